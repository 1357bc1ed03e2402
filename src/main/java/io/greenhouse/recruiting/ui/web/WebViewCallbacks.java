package io.greenhouse.recruiting.ui.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import io.greenhouse.recruiting.models.Navigation;

/**
 * Callbacks for web view events used for interfaces to respond to certain interactions <ul>
 *   <li> Page loaded or loading events. </li>
 *   <li> Page error events </li>
 *   <li> URL click events </li>
 *   <li> When a link with content is clicked </li> </ul>
 */
public interface WebViewCallbacks {

    /**
     * Paired with onPageLoadFinished for each load.
     */
    void onPageLoadStarted();

    /**
     * encounteredConnectionErrorForPage tells whether a connection failure hit the page itself.
     */
    void onPageLoadFinished(boolean encounteredConnectionErrorForPage);

    /**
     * errorCode and description come with the URL that failed.
     */
    void onPageError(int errorCode, String description, String failingUrl);

    void onUrlClick(final Navigation navigation);

    void onContentUrlClick(Intent intent);

    WebView getWebView();

    Context getContext();
}
