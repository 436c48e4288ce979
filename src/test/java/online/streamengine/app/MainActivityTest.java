/*
 * Drives MainActivity under Robolectric by calling the clients, bridge and back handler that
 * onCreate installed, and reads the results through Robolectric shadows. Each test gets a fresh
 * activity from start(), so no state carries over between tests. The last test builds its own
 * FragmentManager and BackHandler.
 */
package online.streamengine.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import app.webview.AppWebViewClient;
import app.webview.BackHandler;
import app.webview.FullscreenChromeClient;
import app.webview.ViewTask;
import app.webview.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** One test a job, each through the parts as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ShadowWebView web;
    private AppWebViewClient client;
    private FullscreenChromeClient chrome;

    /**
     * setup() takes the activity through create, start and resume, so the home page is already
     * loaded. The clients are read back from the shadow and cast, and a cast fails here if
     * onCreate installs other types.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf(activity.webView);
        client = (AppWebViewClient) web.getWebViewClient();
        chrome = (FullscreenChromeClient) web.getWebChromeClient();
    }

    /**
     * Builds a main-frame GET request with a gesture and no headers, so only the URL differs
     * between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startLoadsHomePageWithBridgeAndClients() {
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("Android") instanceof WebAppInterface);
        assertTrue(activity.webView.getWebViewClient() instanceof AppWebViewClient);
        assertTrue(activity.webView.getWebChromeClient() instanceof FullscreenChromeClient);
        assertEquals(View.GONE, activity.customViewContainer.getVisibility());
    }

    @Test
    public void adRequestGetsEmptyAnswerAndPageRequestPasses() {
        // An ad host gets an empty 200 text/plain answer with a wildcard CORS header. The home
        // page gets null, which lets the WebView load it normally.
        WebResourceResponse blocked = client.shouldInterceptRequest(activity.webView, request("https://x.doubleclick.net/ad.js"));
        assertEquals(200, blocked.getStatusCode());
        assertEquals("text/plain", blocked.getMimeType());
        assertEquals("*", blocked.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertNull(client.shouldInterceptRequest(activity.webView, request(MainActivity.HOME_URL)));
    }

    @Test
    public void linksAreCancelledLoadedInPlaceOrHandedToApps() {
        // Covers three outcomes in turn: an ad host is cancelled, an allowed embed host loads in
        // the WebView, and any other site is cancelled without starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://popads.net/go")));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://vidsrc.to/embed/1")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The intent URL names a component, yet the started intent must carry the browsable
        // category and no component.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
            request("intent://chat#Intent;scheme=tg;component=online.streamengine.app/.MainActivity;end")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, (WebResourceRequest) null));
    }

    @Test
    public void pageFinishedStopsSpinnerAndReplacesPopups() {
        // Refreshing is set first so the test can see onPageFinished turn the spinner off.
        activity.swipeRefreshLayout.setRefreshing(true);
        client.onPageFinished(activity.webView, MainActivity.HOME_URL);
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
        assertTrue(web.getLastEvaluatedJavascript().contains("window.open = function() { return null; }"));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        // SwipeRefreshLayout has no public getter for its listener, so the field is read by
        // reflection to fire the lambda that onCreate set. A different field name makes
        // getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void videoShowsFullscreenAndSecondShowOnlyClosesIt() {
        // The callback counts its calls, which proves the first view is hidden exactly once.
        View video = new View(activity);
        int[] hidden = {0};
        WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;
        chrome.onShowCustomView(video, callback);
        assertSame(activity.customViewContainer, video.getParent());
        assertEquals(View.VISIBLE, activity.customViewContainer.getVisibility());
        assertEquals(View.GONE, activity.swipeRefreshLayout.getVisibility());
        assertTrue(activity.isFullscreen);

        // A second show while a video is up does not swap views: it closes the first one, restores
        // the layout and system bars, and calls the callback once.
        chrome.onShowCustomView(new View(activity), callback);
        assertNull(activity.customView);
        assertEquals(0, activity.customViewContainer.getChildCount());
        assertEquals(View.GONE, activity.customViewContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.swipeRefreshLayout.getVisibility());
        assertFalse(activity.isFullscreen);
        assertEquals(1, hidden[0]);
    }

    @Test
    public void backStepsOutOfVideoFullscreenHistoryThenFinishes() {
        // Each press removes one layer: the video, then fullscreen, then one history step. The
        // activity finishes only when no history is left.
        chrome.onShowCustomView(new View(activity), () -> { });
        activity.onBackPressed();
        assertNull(activity.customView);

        activity.setFullscreen(true);
        activity.onBackPressed();
        assertFalse(activity.isFullscreen);

        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeSaysAppAndTogglesFullscreen() {
        WebAppInterface bridge = (WebAppInterface) web.getJavascriptInterface("Android");
        assertTrue(bridge.isApp());
        bridge.setFullscreen(true);
        // Idling the main looper runs any work the bridge queued there before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFullscreen);
        bridge.setFullscreen(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFullscreen);
    }

    @Test
    public void viewTaskShowsKeyboard() {
        // Adding the EditText to the container puts it in the activity's window. The shadow input
        // manager then reports whether running ViewTask showed the soft keyboard.
        EditText edit = new EditText(activity);
        activity.customViewContainer.addView(edit);
        new ViewTask(edit).run();
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void fragmentManagerBackPopsThenHandsOn() {
        int[] handedOn = {0};
        // The Runnable is what the dispatcher runs for a press the manager does not handle, so its
        // count shows when back gets past the manager.
        FragmentManager manager = new FragmentManager(() -> handedOn[0]++);
        // This only queues the entry; execPendingActions must run before it reaches the back stack
        // and enables the manager's callback.
        manager.addToBackStack("details");
        BackHandler back = new BackHandler(manager);
        // The first press is expected to be taken by the queued entry, and the second, with the
        // stack empty, to reach the dispatcher.
        back.handleBack();
        assertEquals(0, handedOn[0]);
        back.handleBack();
        assertEquals(1, handedOn[0]);
    }
}
