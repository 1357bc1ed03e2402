/*
 * Passes web view page events and load errors to a WebViewCallbacks owner. Each error callback
 * goes through onError. It replaces the code of a connection-level failure on the page being shown
 * with one synthetic status. A per-page flag is reset when a page starts, set by such a failure
 * and reported when the page finishes, so the owner knows whether that page failed. After each
 * finished page it can also inject auth headers into the page.
 */
package io.greenhouse.recruiting.ui.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.greenhouse.recruiting.models.Environment;

import java.net.HttpURLConnection;

public class GreenhouseWebViewClient extends WebViewClient {

    /**
     * Synthetic status sent to onPageError in place of the real code when a connection failure
     * hits the page itself rather than a subresource.
     */
    public final static int STATUS_GENERIC_CONNECTION_FAILURE_FOR_PAGE = 550;
    protected final WebViewCallbacks callbacks;
    /**
     * Defaults to true; only the two-argument constructor can turn off header injection in
     * onPageFinished.
     */
    private boolean viewingAuthenticatedPages = true;
    /**
     * Set by onError, cleared by onPageStarted and read by onPageFinished, so it describes only
     * the current load.
     */
    private boolean encounteredConnectionErrorForPage = false;

    public GreenhouseWebViewClient(WebViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    /**
     * Only the code may change; every error, matched or not, still reaches onPageError.
     */
    private void onError(int errorCode, String description, String failingUrl) {
        int newErrorCode = errorCode;
        // A null URL becomes an empty string so the equals checks below cannot throw.
        String currentUrl = callbacks.getWebView().getUrl() != null ?
                callbacks.getWebView().getUrl() : "";


        // Mixes the negative WebViewClient error constants with HTTP 502 and 503, because both the
        // resource-error and HTTP-error callbacks end up here.
        if (errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == HttpURLConnection.HTTP_BAD_GATEWAY ||
                errorCode == HttpURLConnection.HTTP_UNAVAILABLE) {

            // True when the failing URL is the page on screen, or when the blank placeholder is
            // already shown; for example, a 503 for an image on the page keeps code 503 and leaves
            // the flag false.
            boolean pageUrlIsAffected = currentUrl.equals(failingUrl) || currentUrl.equals(WebViewActivity.BLANK_PAGE_URL);
            if (pageUrlIsAffected) {// We only want to show the connection error banner for actual page
                // level events
                encounteredConnectionErrorForPage = true;
                newErrorCode = STATUS_GENERIC_CONNECTION_FAILURE_FOR_PAGE;
            }
        }

        callbacks.onPageError(newErrorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Report whether a connection error occurred for this page
        callbacks.onPageLoadFinished(encounteredConnectionErrorForPage);

        // Runs after the owner has been told the load finished.
        if (viewingAuthenticatedPages) {
            WebViewHelper.injectAuthHeadersIntoPage(callbacks.getWebView());
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cleared before notifying the owner so a new load never inherits the previous page's
        // failure.
        encounteredConnectionErrorForPage = false;
        callbacks.onPageLoadStarted();
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Unpacks the request-based form into the code, description and URL that onError takes.
        String description = error.getDescription().toString();
        String failedUrl = request.getUrl().toString();
        onError(error.getErrorCode(), description, failedUrl);
    }

    /**
     * Bypass SSL certificate errors in debug builds.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (Environment.getBuildVariantType().isDebugBuild()) {
            // In other builds the WebViewClient default handles the error.
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(
            WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // HTTP statuses share the path, so a 502 or 503 for the current page also becomes the
        // synthetic status.
        int errorCode = errorResponse.getStatusCode();
        String failedUrl = request.getUrl().toString();
        String description = errorResponse.getReasonPhrase();
        onError(errorCode, description, failedUrl);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Older callback form whose values arrive already separated.
        onError(errorCode, description, failingUrl);
    }


    /**
     * Passing false skips auth header injection after each page finishes.
     */
    public GreenhouseWebViewClient(WebViewCallbacks callbacks, boolean viewingAuthenticatedPages) {
        this(callbacks);
        this.viewingAuthenticatedPages = viewingAuthenticatedPages;
    }
}
