// Stand-in for the fragment library's FragmentManager (the real one keeps the members that BackHandler calls private): a plain back stack.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class FragmentManager {

    /** The manager's own back callback: enabled while it has an entry to pop. */
    public final OnBackPressedCallback mOnBackPressedCallback = new OnBackPressedCallback();
    /** The dispatcher that takes a press the manager does not handle. */
    public final OnBackPressedDispatcher mOnBackPressedDispatcher;

    private final ArrayList<String> pending = new ArrayList<>();
    private final ArrayDeque<String> backStack = new ArrayDeque<>();

    public FragmentManager(Runnable onUnhandledBack) {
        this.mOnBackPressedDispatcher = new OnBackPressedDispatcher(onUnhandledBack);
    }

    /** Queues a transaction that puts an entry on the back stack once pending ones run. */
    public void addToBackStack(String name) {
        this.pending.add(name);
    }

    /** Runs the pending transactions; returns whether there were any. */
    public boolean execPendingActions(boolean allowStateLoss) {
        boolean ran = !this.pending.isEmpty();
        this.backStack.addAll(this.pending);
        this.pending.clear();
        this.mOnBackPressedCallback.enabled = !this.backStack.isEmpty();
        return ran;
    }

    /** Pops the top entry of the back stack now; returns whether there was one. */
    public boolean popBackStackImmediate() {
        boolean popped = this.backStack.pollLast() != null;
        this.mOnBackPressedCallback.enabled = !this.backStack.isEmpty();
        return popped;
    }

    public static final class OnBackPressedCallback {
        private boolean enabled;

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    public static final class OnBackPressedDispatcher {
        private final Runnable onUnhandledBack;

        OnBackPressedDispatcher(Runnable onUnhandledBack) {
            this.onUnhandledBack = onUnhandledBack;
        }

        /** Hands the press on. */
        public void onBackPressed() {
            // This always runs the fallback, unlike the library, which first gives the press to an
            // enabled registered callback.
            this.onUnhandledBack.run();
        }
    }
}
