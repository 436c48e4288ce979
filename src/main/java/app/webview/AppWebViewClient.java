/*
 * Hooks the WebView's page lifecycle to block ad traffic and limit navigation. Every subresource
 * request and every top-level navigation goes through AdBlocker. Blocked subresources get an empty
 * success response, and blocked navigations are cancelled. When a page finishes loading, the
 * activity's pull-to-refresh spinner is stopped and the page's window.open and window.alert are
 * replaced with no-ops. Navigation stays inside the WebView only for a fixed set of host
 * fragments; app-link schemes are handed to other apps and all other navigations are dropped.
 */
package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import online.streamengine.app.MainActivity;

public final class AppWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The activity's views are read directly from its fields. A null field means they were
        // never set up, and the Kotlin intrinsic throws instead of skipping the step.
        MainActivity mainActivity = this.activity;
        
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        
        WebView webView = mainActivity.webView;
        if (webView != null) {
            // Runs after every load, so each new page gets its pop-up and alert calls turned into
            // no-ops. The try/catch keeps a page that locks those properties from raising a script
            // error.
            webView.evaluateJavascript(
                "(function() {\n" +
                "    try {\n" +
                "        window.open = function() { return null; };\n" +
                "        window.alert = function() {};\n" +
                "    } catch(e) {}\n" +
                "})();", null
            );
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url;
        if (request != null && request.getUrl() != null) {
            url = request.getUrl().toString();
        } else {
            url = null;
        }
        
        if (AdBlocker.isAdUrl(url)) {
            // Returning an empty 200 response instead of null stops the network fetch while the
            // page still sees a successful, empty result. The wildcard CORS header lets
            // cross-origin scripted fetches read that result without a CORS error.
            Map<String, String> headers = Collections.singletonMap("Access-Control-Allow-Origin", "*");
            byte[] bytes = "".getBytes(Charsets.UTF_8);
            ByteArrayInputStream data = new ByteArrayInputStream(bytes);
            
            return new WebResourceResponse("text/plain", "UTF-8", 200, "OK", headers, data);
        }
        
        // The default returns null, which lets the WebView fetch the resource normally.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (url != null) {
                String host;
                String parsedHost = Uri.parse(url).getHost();
                if (parsedHost != null) {
                    host = parsedHost.toLowerCase(Locale.ROOT);
                } else {
                    host = "";
                }

                if (AdBlocker.isAdUrl(url)) {
                    // Returning true cancels the navigation. The ad check runs before the
                    // allow-list, so an ad URL on an allowed host is still blocked.
                    return true;
                }
                
                // These are substring matches on the host, so any host containing one of these
                // words, such as "a.vidsrc.to", qualifies.
                boolean isAllowedHost = host.contains("player-site.example") || 
                                        host.contains("vidsrc") || 
                                        host.contains("zxcstream") || 
                                        host.contains("vidstuck") || 
                                        host.contains("bingr") || 
                                        host.contains("tgvid") || 
                                        host.contains("autoembed");

                if (isAllowedHost) {
                    return false;
                }
                
                // The final return true drops the navigation in every case: known schemes are
                // launched in another app, and all other hosts go nowhere.
                if (url.startsWith("intent:") || url.startsWith("market:") || url.startsWith("tg:")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Only let web content reach components that accept browsable links
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector and adding BROWSABLE makes the
                        // intent resolve like a link click rather than reach an explicitly named
                        // component. Unparsable URIs and intents with no matching activity are
                        // swallowed.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        this.activity.startActivity(intent);
                    } catch (Exception ignored) {}
                }
                return true;
            }
        }
        // A request without a URL is left to the WebView.
        return false;
    }
}
