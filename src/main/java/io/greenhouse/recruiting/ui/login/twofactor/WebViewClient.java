/*
 * Intercepts navigation inside the two-factor WebView. Both overrides follow the same path: the
 * URL goes first to the controller's processLoginDeeplink, and only when that returns false does
 * GreenhouseWebViewClient decide. The String overload serves older platform versions that still
 * call it, while the WebResourceRequest overload is used from Android N.
 */
package io.greenhouse.recruiting.ui.login.twofactor;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import io.greenhouse.recruiting.ui.login.DeeplinkLoginController;
import io.greenhouse.recruiting.ui.web.GreenhouseWebViewClient;

public class WebViewClient extends GreenhouseWebViewClient {
    private static String LOG_TAG = WebViewClient.class.getName();
    private DeeplinkLoginController controller;

    public WebViewClient(WebViewCallbacks callbacks, DeeplinkLoginController controller) {
        super(callbacks, false);
        this.controller = controller;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Returning true tells the WebView not to load this URL itself, because the controller has
        // taken it as a login deeplink.
        if (controller.processLoginDeeplink(request.getUrl())) {
            return true;
        }

        // For any other links, we ask GreenhouseWebViewClient the appropriate action.
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (controller.processLoginDeeplink(Uri.parse(url))) {
            return true;
        }

        // For any other links, we ask GreenhouseWebViewClient the appropriate action.
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
