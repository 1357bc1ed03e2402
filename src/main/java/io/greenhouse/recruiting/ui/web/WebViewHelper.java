package io.greenhouse.recruiting.ui.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util methods for webview
 */
public class WebViewHelper {
    public static final String LOG_TAG = WebViewHelper.class.getName();

    public static void hardenWebView(WebSettings webSettings) {
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
    }

    /**
     * Sets `window.Mobile.appEnv` in the page, which contains the auth token and the app agent.
     * <p>
     * The script is posted to the WebView and only runs when its current `url` is a Greenhouse
     * web url.
     *
     * @param webView the WebView we want to receive the JavaScript snippet
     */
    public static void injectAuthHeadersIntoPage(WebView webView) {
        final GreenhouseApplication app = GreenhouseApplication.getInstance();
        final JSONObject authJson = new JSONObject();
        // The URL is read inside the posted runnable, so the check applies to whatever page is
        // loaded when it runs on the UI thread, not at call time.
        webView.post(new Runnable() {
            @Override
            public void run() {
                final String url = webView.getUrl();
                try {
                    // Empty URLs and non-Greenhouse URLs (such as about:blank) get nothing, so the
                    // token never reaches other origins.
                    if (!TextUtils.isEmpty(url) && UrlUtil.isGreenhouseWebUrl(Uri.parse(url))) {
                        authJson.put("authToken", app.getUserService().getAuthToken());
                        authJson.put("appAgent", Environment.getAppAgent());
                        String env = authJson.toString();
                        GHLog.d(LOG_TAG, "Injecting auth headers into `window.Mobile.appEnv`");

                        // JSONObject.quote turns the JSON text into a JavaScript string literal.
                        // For example, {"a":"b"} becomes "{\"a\":\"b\"}", so JSON.parse receives
                        // the exact text. The assignment's value becomes the script result checked
                        // by EnvValueCallback.
                        webView.evaluateJavascript(
                                "window.Mobile = window.Mobile || {}; " +
                                        "window.Mobile.appEnv = JSON.parse(" + JSONObject.quote(env) + ");",
                                new EnvValueCallback()
                        );
                    }
                } catch (JSONException je) {
                    GHLog.e(LOG_TAG, "Ran into an exception when trying to craft the auth token", je);
                }
            }
        });
    }
}
