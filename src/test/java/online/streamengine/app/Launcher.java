/*
 * Builds MainActivity under Robolectric the way a launcher start would, then prints instead of
 * asserts: the URL the WebView last loaded, the object bound under the name Android, and whether
 * each of the three views is shown, so start-up state can be read from the console.
 */
package online.streamengine.app;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as a launcher would and prints what it shows: mvn test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        System.out.println("Loaded page: " + web.getLastLoadedUrl());
        System.out.println("JavaScript interface: Android -> " + web.getJavascriptInterface("Android"));
        System.out.println("WebView shown: " + activity.webView.isShown());
        System.out.println("Refresh layout shown: " + activity.swipeRefreshLayout.isShown());
        System.out.println("Video container shown: " + activity.customViewContainer.isShown());
    }
}
