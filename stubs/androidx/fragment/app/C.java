// Stand-in for the fragment library's manager under its shortened name (the real FragmentManager keeps these members private): a plain back stack.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class C {

    /** The manager's own back callback: on while it has an entry to pop. */
    public final Callback h = new Callback();
    /** The dispatcher that takes a press the manager does not handle. */
    public final Dispatcher g;

    private final ArrayList<String> pending = new ArrayList<>();
    private final ArrayDeque<String> backStack = new ArrayDeque<>();

    public C(Runnable onUnhandledBack) {
        this.g = new Dispatcher(onUnhandledBack);
    }

    /** Queues a transaction that puts an entry on the back stack once pending ones run. */
    public void addToBackStack(String name) {
        this.pending.add(name);
    }

    /** Runs the pending transactions; returns whether there were any. */
    public boolean w(boolean allowStateLoss) {
        boolean ran = !this.pending.isEmpty();
        this.backStack.addAll(this.pending);
        this.pending.clear();
        this.h.a = !this.backStack.isEmpty();
        return ran;
    }

    /** Pops the top entry of the back stack now; returns whether there was one. */
    public boolean J() {
        boolean popped = this.backStack.pollLast() != null;
        this.h.a = !this.backStack.isEmpty();
        return popped;
    }

    public static final class Callback {
        public boolean a;
    }

    public static final class Dispatcher {
        private final Runnable onUnhandledBack;

        Dispatcher(Runnable onUnhandledBack) {
            this.onUnhandledBack = onUnhandledBack;
        }

        /** Hands the press on. */
        public void b() {
            this.onUnhandledBack.run();
        }
    }
}
