/*
 * Routes a back press in one of two modes, set by the constructor: mode 0 wraps the main activity
 * and unwinds WebView state, and mode 1 wraps a FragmentManager. In mode 0 the order is fixed:
 * first close an open custom view, then leave fullscreen, then step back in WebView history. Only
 * when there is no history left does the press fall through to the activity's own back handling.
 * Each step returns after acting, so one press undoes one level.
 */
package app.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import online.streamengine.app.MainActivity;

public final class BackHandler {

    public final CopyOnWriteArrayList listeners;
    public boolean consumed;
    public int mode;
    /**
     * Holds a MainActivity in mode 0 and a FragmentManager in mode 1. handleBack casts it
     * according to mode, so the two must match.
     */
    public Object owner;
    public Function0 backCallback;

    public BackHandler(final MainActivity mainActivity) {
        this(true);
        this.mode = 0;
        this.owner = mainActivity;
    }

    public final void handleBack() {
        switch (this.mode) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) this.owner;
                if (mainActivity.customView != null) {
                    final WebView webView = mainActivity.webView;
                    if (webView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }

                    WebChromeClient chromeClient = webView.getWebChromeClient();
                    if (chromeClient != null) {
                        // The chrome client's onHideCustomView clears customView, so the next
                        // press moves on to the fullscreen check.
                        chromeClient.onHideCustomView();
                    }
                    return;
                } else {
                    if (mainActivity.isFullscreen) {
                        mainActivity.setFullscreen(false);
                        return;
                    }

                    final WebView currentWebView = mainActivity.webView;
                    if (currentWebView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }

                    if (currentWebView.canGoBack()) {
                        final WebView webView = mainActivity.webView;
                        if (webView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }

                        webView.goBack();
                    } else {
                        // With no history left, consumed is reset and the optional callback runs
                        // before the activity receives the press.
                        this.consumed = false;
                        Function0 callback = this.backCallback;
                        if (callback != null) {
                            callback.invoke();
                        }

                        mainActivity.onBackPressed();
                    }

                    return;
                }
            }
            default: {
                final FragmentManager manager = (FragmentManager) this.owner;
                // Pending transactions run first, so the enabled state checked next reflects the
                // current back stack.
                manager.execPendingActions(true);
                if (manager.mOnBackPressedCallback.isEnabled()) {
                    manager.popBackStackImmediate();
                } else {
                    manager.mOnBackPressedDispatcher.onBackPressed();
                }
            }
        }
    }

    public BackHandler(final FragmentManager manager) {
        this(false);
        this.mode = 1;
        this.owner = manager;
    }

    /**
     * Both other constructors chain here to set consumed and create the listener list.
     */
    public BackHandler(final boolean consumed) {
        this.consumed = consumed;
        this.listeners = new CopyOnWriteArrayList();
    }
}
