package io.greenhouse.recruiting.ui.login.twofactor;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.utils.GHLog;

/**
 * The {@link WebViewClient} uses this to navigate to the other views.
 */
public class WebViewCallbacks implements io.greenhouse.recruiting.ui.web.WebViewCallbacks {
    private static String LOG_TAG = WebViewCallbacks.class.getName();

    private LoginActivity activity;
    private WebView webView;
    private ProgressBar progressBar;

    public WebViewCallbacks(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }


    @Override
    public WebView getWebView() {
        // This always asks the activity, so it returns the view from the current layout.
        return activity.getWebView();
    }

    @Override
    public void onContentUrlClick(Intent i) {
        // Nothing to do here.
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Errors are only logged, and the loading or loaded state is not changed here.
        GHLog.e(LOG_TAG, "Ran into a HTTP " + errorCode + " when requesting " + failingUrl + ". Response: " + description);
    }

    @Override
    public void onPageLoadFinished(boolean encounteredConnectionErrorForPage) {
        // The page replaces the loading layout. The error flag is not used on this screen.
        activity.showLoadedState();
    }

    @Override
    public void onPageLoadStarted() {
        activity.showLoadingState();
    }

    @Override
    public void onUrlClick(Navigation navigation) {

    }
}
