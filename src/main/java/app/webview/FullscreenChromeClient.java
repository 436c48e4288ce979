/*
 * Shows and removes the full-screen view that web content requests. Showing stores the view and
 * its callback on the activity, adds the view to the activity's container at full size, shows the
 * container in place of the swipe-refresh layout and enters fullscreen. Hiding undoes the same
 * steps and notifies the callback. Because the state lives in the activity's customView field,
 * BackHandler can detect an open view through that field and close it through onHideCustomView.
 */
package app.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import online.streamengine.app.MainActivity;

public final class FullscreenChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public FullscreenChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        MainActivity mainActivity = this.activity;
        // A second request while a view is open closes the current view instead of stacking a new
        // one; the newly offered view is not shown.
        if (mainActivity.customView != null) {
            onHideCustomView();
            return;
        }

        mainActivity.customView = view;
        mainActivity.customViewCallback = callback;

        ViewGroup viewGroup = mainActivity.customViewContainer;
        if (viewGroup != null) {
            viewGroup.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("customViewContainer");
            throw null;
        }

        ViewGroup viewGroup2 = mainActivity.customViewContainer;
        if (viewGroup2 != null) {
            viewGroup2.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("customViewContainer");
            throw null;
        }

        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }

        mainActivity.setFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        MainActivity mainActivity = this.activity;
        if (mainActivity.customView == null) {
            // The early return when nothing is shown makes repeated calls harmless, for example a
            // back press after the view has already closed.
            return;
        }

        ViewGroup viewGroup = mainActivity.customViewContainer;
        if (viewGroup != null) {
            viewGroup.removeView(mainActivity.customView);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("customViewContainer");
            throw null;
        }

        // Cleared before the callback runs, so a re-entrant call from onCustomViewHidden hits the
        // early return above.
        mainActivity.customView = null;

        ViewGroup viewGroup2 = mainActivity.customViewContainer;
        if (viewGroup2 != null) {
            viewGroup2.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("customViewContainer");
            throw null;
        }

        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }

        CustomViewCallback callback = mainActivity.customViewCallback;
        if (callback != null) {
            // Tells the WebView that the custom view is gone. Dropping the reference afterwards
            // keeps a later hide from calling it a second time.
            callback.onCustomViewHidden();
        }
        mainActivity.customViewCallback = null;

        mainActivity.setFullscreen(false);
    }
}
