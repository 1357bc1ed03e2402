/*
 * Exposes methods to page JavaScript and turns the URL strings they receive into navigation.
 * navigateTo sends web targets to the owner's onUrlClick and native ones out as VIEW intents.
 * deeplinkTo sends native targets and non-Greenhouse web URLs out as VIEW intents, so Greenhouse
 * pages never leave through it. hasLoaded only logs.
 */
package io.greenhouse.recruiting.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.UrlUtil;

public class WebPageHooks {

    private static final String LOG_TAG = WebPageHooks.class.getName();
    public static final String JAVASCRIPT_NAMESPACE = "Android";

    private final WebViewCallbacks callbacks;


    public WebPageHooks(WebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void requestDeeplink(String url) {
        // The VIEW intent goes to the owner, which starts it as an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        callbacks.onContentUrlClick(intent);
    }


    /**
     * Invoked by page JavaScript on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void navigateTo(String targetUrl) {
        Navigation navigation = new Navigation(targetUrl);

        if (navigation.isWeb()) {
            callbacks.onUrlClick(navigation);
        } else if (navigation.isNative()) {
            requestDeeplink(navigation.getNativeUri());
        } else {
            GHLog.e(LOG_TAG, "Url isn't specified in the JSON! Ignoring navigate request");
        }
    }


    @JavascriptInterface
    public void deeplinkTo(String url) {
        Navigation navigation = new Navigation(url);

        if (navigation.isNative()) {
            requestDeeplink(navigation.getNativeUri());
        } else if (navigation.isWeb() && !UrlUtil.isGreenhouseWebUrl(Uri.parse(navigation.getWebViewUrl()))) {
            requestDeeplink(navigation.getWebViewUrl());
        } else {
            GHLog.e(LOG_TAG, "Empty URI received from Javascript. Ignoring Request");
        }
    }


    @JavascriptInterface
    public void hasLoaded(int loadProgress) {
        GHLog.d(LOG_TAG, "Load progress: " + loadProgress);
    }
}
