/*
 * A bridge object exposed to page scripts. isApp lets a page detect that it runs inside the app,
 * and setFullscreen posts the change to the UI thread because bridge calls arrive off that thread.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import online.streamengine.app.MainActivity;

public final class WebAppInterface {

    public final MainActivity activity;

    public WebAppInterface(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean isApp() {
        return true;
    }

    @JavascriptInterface
    public void setFullscreen(boolean enable) {
        this.activity.runOnUiThread(new ViewTask(this.activity, enable));
    }
}
