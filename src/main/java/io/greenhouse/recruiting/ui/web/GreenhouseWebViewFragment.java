/*
 * Hosts the app's main web view inside pull-to-refresh. It loads pages with auth and device-agent
 * headers and reacts to load events reported back through WebViewCallbacks. onCreate builds the
 * JavaScript bridge and the web clients, and onActivityCreated attaches them to the bound views.
 * The URL to load is the stashed failed URL, else the current page, else the launch-intent URL,
 * else the environment's default home. When the current page can't be reached, it swaps in a blank
 * placeholder, remembers the failed URL and shows a retry banner; a later error-free load of a
 * real page clears both.
 */
package io.greenhouse.recruiting.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.api.HeadersBuilder;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.ui.customviews.ConnectionErrorBannerBuilder;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.UrlUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class GreenhouseWebViewFragment extends Fragment implements WebViewCallbacks,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound in onActivityCreated against the activity's decor view, so this field and the web view
     * are null before then.
     */
    @BindView(R.id.refresh_layout_webview_wrapper)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.webview)
    protected WebView webView;

    /**
     * The bridge and both clients are built in onCreate and attached to the web view in
     * onActivityCreated.
     */
    private WebPageHooks webPageHooks;
    private GreenhouseWebViewClient greenhouseWebViewClient;
    /**
     * Replaced with a fresh snapshot of the web view's state on every pause.
     */
    private Bundle webViewBundle;
    /**
     * The latest banner built; hideConnectionErrorBanner dismisses only this one.
     */
    private Snackbar connectionErrorBanner;

    /**
     * True by default, so every resume reloads unless turned off through setRefreshOnResume.
     */
    private boolean refreshOnResume = true;
    private static String TAG = "GreenhouseWebViewFragment";
    private GreenhouseWebChromeClient greenhouseChromeClient;
    /**
     * Set by showBlankPage, returned first by urlToLoad, and cleared once a non-placeholder page
     * finishes without a connection error.
     */
    protected String stashedUrl;//field for restoring failed urls in case of re-connect to the
    // network


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getGreenhouseActivity();
        // Views are looked up in the activity's whole window, so the fragment's layout must
        // already be in it.
        ButterKnife.bind(this, activity.getWindow().getDecorView());

        // Pages reach the bridge under the name given by JAVASCRIPT_NAMESPACE.
        webView.addJavascriptInterface(webPageHooks, WebPageHooks.JAVASCRIPT_NAMESPACE);
        webView.setWebViewClient(greenhouseWebViewClient);
        webView.setWebChromeClient(greenhouseChromeClient);
        webView.setTransitionGroup(true);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // JavaScript is switched on first, and the helper then applies its settings on top.
        WebViewHelper.hardenWebView(settings);

        swipeRefreshLayout.setOnRefreshListener(this);
    }




    private WebViewActivity getGreenhouseActivity() {
        // Unchecked cast: the host must be a WebViewActivity, and this returns null when detached.
        return (WebViewActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge and the web client both report back to this fragment.
        webPageHooks = new WebPageHooks(this);

        // Set up Web Clients
        greenhouseWebViewClient = new GreenhouseWebViewClient(this);

        // Set up Web Chrome Clients
        greenhouseChromeClient = new GreenhouseWebChromeClient();

        // Retained, so these objects and the stashed URL survive configuration changes.
        setRetainInstance(true);
    }



    private void loadContent() {
        loadPageInWebView(urlToLoad());
    }


    /**
     * Order is the stashed failed URL, then the current page, then a launch-intent URL that passes
     * the Greenhouse check, then the default home. For example, while the blank placeholder is
     * shown after a failure, the stashed URL wins.
     */
    private String urlToLoad() {
        if (stashedUrl != null) {
            return stashedUrl;
        }

        String url = getWebView().getUrl();

        if (url == null) {
            GreenhouseApplication application = GreenhouseApplication.getInstance();

            // Without an attached activity there is no intent to read, so the default home is
            // used.
            if (isAdded()) {
                final Intent launchIntent = getActivity().getIntent();
                final String launchUrl = launchIntent.getStringExtra(WebViewActivity.KEY_WEBVIEW_URL);

                if (UrlUtil.isGreenhouseWebUrl(launchUrl)) {
                    return launchUrl;
                }
            }

            Navigation defaultHomeNavigation = Navigation.defaultPathNavigation(application.getEnvironment());
            return defaultHomeNavigation.getWebViewUrl();
        }

        return url;
    }



    @Override
    public void onContentUrlClick(Intent linkToLoad) {
        startActivity(linkToLoad);
    }


    public boolean isRefreshOnResumeEnabled() {
        return refreshOnResume;
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Only the 401 and synthetic connection-failure codes change state; everything else is
        // logged.
        switch (errorCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                URL baseWebviewUrl = GreenhouseApplication.getInstance().getEnvironment().getBaseWebviewUrl();
                // Signs out only when the failing URL contains the environment's base web view
                // URL.
                if (baseWebviewUrl != null && failingUrl.contains(baseWebviewUrl.toString())) {
                    GHLog.e(TAG, "Unauthorized");
                    GreenhouseApplication.getInstance().getUserService()
                            .signout();
                } else {
                    GHLog.i(TAG, "401 returned by a domain that does not belong to Greenhouse. Ignoring");
                }
                break;

            // The page itself could not be reached
            case GreenhouseWebViewClient.STATUS_GENERIC_CONNECTION_FAILURE_FOR_PAGE:
                GHLog.e(TAG, String.format("%s error occurred when trying to connect to %s\n%s", errorCode,
                        failingUrl, description));
                // Stashing must happen before the placeholder replaces the URL, so the banner's
                // retry can load the failed page again.
                showBlankPage();
                showConnectionErrorBanner();
                break;

            default:
                GHLog.e(TAG, "Error occurred while trying to connect to " + failingUrl + "\n" +
                        description);
                break;

        }
    }


    private void showBlankPage() {
        // Skipped when the placeholder is already shown, so a second failure doesn't stash the
        // placeholder itself.
        if (!webView.getUrl().equals(WebViewActivity.BLANK_PAGE_URL)) {
            stashedUrl = webView.getUrl();
            webView.loadUrl(WebViewActivity.BLANK_PAGE_URL);
        }
    }


    public void setRefreshOnResume(boolean refreshOnResume) {
        this.refreshOnResume = refreshOnResume;
    }


    @Override
    public void onPause() {
        super.onPause();
        webViewBundle = new Bundle();
        webView.saveState(webViewBundle);
    }

    @Override
    /* Pull-to-refresh reloads the current page */
    public void onRefresh() {
        // When offline, the spinner stops at once and nothing is loaded.
        if (!isConnectedToInternet()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Uses urlToLoad, so a stashed failed URL is retried before the current page.
            loadPageInWebView(urlToLoad());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload when the web view has no page (e.g. the app was purged from
        // memory) or when refreshing on resume is enabled.
        boolean appWasPurgedFromMemory = webView.getUrl() == null;
        if (appWasPurgedFromMemory || refreshOnResume) {
            // When offline, the banner is shown instead of loading.
            if (isConnectedToInternet()) {
                loadContent();
            } else {
                showNoConnectionBanner();
            }
        }
    }

    @Override
    public void onUrlClick(Navigation navigation) {
        WebViewActivity greenhouseActivity = getGreenhouseActivity();

        // Null when detached, in which case the request is dropped.
        if (greenhouseActivity != null) {
            greenhouseActivity.launchWebActivityFor(navigation);
        }
    }


    public void onInternetConnectionLost() {
        showNoConnectionBanner();
    }

    public void showNoConnectionBanner() {

        // Only show the banner while attached to an activity
        if (!isAdded()) {
            return;
        }
        Context context = getContext();

        String noConnectionMessage = context.getString(R.string.connection_offline_message);
        // The new banner becomes the one hideConnectionErrorBanner will dismiss.
        connectionErrorBanner = new ConnectionErrorBannerBuilder()
                .setText(noConnectionMessage).build(context, swipeRefreshLayout);
        connectionErrorBanner.show();
    }

    @Override
    public void onPageLoadStarted() {
        // The spinner runs from page start until onPageLoadFinished stops it.
        swipeRefreshLayout.setRefreshing(true);
    }

    public boolean isConnectedToInternet() {
        // Requires an attached WebViewActivity.
        WebViewActivity greenhouseActivity = ((WebViewActivity) getActivity());
        return greenhouseActivity.isConnectedToInternet();
    }


    @Override
    public void onPageLoadFinished(boolean encounteredConnectionErrorForPage) {
        swipeRefreshLayout.setRefreshing(false);
        // After a page-level connection failure the banner stays up. Any load without one hides
        // it, except about:blank's.
        if (!encounteredConnectionErrorForPage) {
            // A page that loaded is the one to come back to; about:blank is only the failure
            // placeholder, so it keeps the stashed URL and the banner shown with it.
            if (!WebViewActivity.BLANK_PAGE_URL.equals(webView.getUrl())) {
                hideConnectionErrorBanner();
                stashedUrl = null;
            }
        }
    }

    public void onInternetConnectionReestablished() {
        // Clear Cache and reload last screen
        webView.clearCache(true);
        // Goes through urlToLoad, so the stashed failed page, if any, is what reloads.
        loadPageInWebView(urlToLoad());
        hideConnectionErrorBanner();
    }

    public void showConnectionErrorBanner() {
        // Only show the banner while attached to an activity
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        GHLog.i(TAG, "Showing connection error banner");
        String connectionErrorMessage = context.getString(R.string.connection_error_message);
        connectionErrorBanner = new ConnectionErrorBannerBuilder()
                .setText(connectionErrorMessage)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPageInWebView(urlToLoad());
                    }
                })
                .build(context, swipeRefreshLayout);
        connectionErrorBanner.show();
    }

    public void hideConnectionErrorBanner() {
        // Null until a banner has been built.
        if (connectionErrorBanner != null) {
            connectionErrorBanner.dismiss();
        }
    }


    public void loadPageInWebView(String path) {
        GreenhouseApplication application = GreenhouseApplication
                .getInstance();
        UserService userService = application.getUserService();

        // Headers are rebuilt on every load from the current auth token.
        Map<String, String> headers = new HeadersBuilder()
                .setAuthorizationHeader(userService.getAuthToken())
                .setDeviceAgentHeader(Environment.getAppAgent())
                .build();

        GHLog.i(TAG, "Loading url: " + path);
        webView.loadUrl(path, headers);
        // Every load, including retries and refreshes, is tracked as a screen view for its path.
        AnalyticsUtil.getInstance().trackScreenByUrl(requireActivity(), path);
    }


    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives view models empty creation extras in place of the fragment's defaults.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Context getContext() {
        // Returns the host cast to WebViewActivity, so callers get null when detached.
        return getGreenhouseActivity();
    }


    @Override
    public WebView getWebView() {
        // Lets the web client reach the web view whose URL it compares against failing URLs.
        return webView;
    }
}
