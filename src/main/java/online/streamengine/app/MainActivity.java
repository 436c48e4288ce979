package online.streamengine.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webview.AppWebViewClient;
import app.webview.BackHandler;
import app.webview.FullscreenChromeClient;
import app.webview.WebAppInterface;

/**
 * The app's one screen: the streaming site in a WebView inside a pull-to-refresh layout, with a
 * container over it for full-screen video. It joins the parts in app.webview.
 */
public class MainActivity extends Activity {

    /**
     * Public so the tests can check that this is the first page loaded.
     */
    public static final String HOME_URL = "https://player-site.example/";

    /**
     * Public so the classes in app.webview, another package, can read and change the screen's
     * state.
     */
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FrameLayout customViewContainer;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public boolean isFullscreen;

    /**
     * Built with the field initializers, before onCreate has found any view.
     */
    public final BackHandler backHandler = new BackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.webView = findViewById(R.id.webView);
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.customViewContainer = findViewById(R.id.customViewContainer);

        // The bridge and the script that onPageFinished runs need JavaScript.
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        this.webView.setWebViewClient(new AppWebViewClient(this));
        this.webView.setWebChromeClient(new FullscreenChromeClient(this));
        // Pages reach the bridge as window.Android; the tests look it up by the same name.
        this.webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // The spinner this starts stays on until onPageFinished turns it off.
        this.swipeRefreshLayout.setOnRefreshListener(() -> this.webView.reload());
        // Loaded last, so the first page already goes through the clients and the bridge.
        this.webView.loadUrl(HOME_URL);
    }

    /**
     * Hides (true) or shows (false) the status and navigation bars. While they are hidden, a swipe
     * shows them for a moment.
     */
    public void setFullscreen(boolean enable) {
        this.isFullscreen = enable;
        WindowInsetsControllerCompat controller =
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        if (enable) {
            // Set before hiding, so the bars are swipe-transient from the moment they go.
            controller.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * The back handler steps out of video, fullscreen and history while it is on. Once it turns
     * itself off, the press takes the default and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.backHandler.consumed) {
            this.backHandler.handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
