/*
 * Hosts the two-factor sign-in web page whose URL arrives in the launching intent. onCreate builds
 * the LoginController and hands it to the base activity before the base onCreate runs; onResume
 * then lets the controller set up the WebView and loads the page once. The WebView callbacks call
 * showLoadingState and showLoadedState to swap between the loading layout and the page.
 */
package io.greenhouse.recruiting.ui.login.twofactor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;

/**
 * Displays a wrapper web page for two factor authentication.
 */
public class LoginActivity extends BaseActivity {
    private static final String LOG_TAG = LoginActivity.class.getName();

    /**
     * Intent extra key; its string value is the page URL read in onResume.
     */
    public static final String TWO_FACTOR_PAGE_URL = "key_two_factor_page_url";

    /**
     * Instance field only, so a recreated activity starts false and loads the page again, while
     * plain pause and resume cycles do not.
     */
    private boolean initialized = false;
    private LoginController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AnalyticsUtil analyticsUtil = AnalyticsUtil.getInstance();
        controller = new LoginController(this, analyticsUtil);
        setController(controller);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_two_factor_login);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (initialized) {
            return;
        }

        String pageUrl = getIntent().getStringExtra(TWO_FACTOR_PAGE_URL);
        // Covers both a missing extra (null) and an empty string; either one closes the screen.
        if (TextUtils.isEmpty(pageUrl)) {
            GHLog.w(LOG_TAG, "No 2FA page passed. Exiting!");
            finish();
            return;
        }

        WebView webView = getWebView();
        controller.configureWebView(this, webView);

        GHLog.i(LOG_TAG, "2FA Page Url: " + pageUrl);
        webView.loadUrl(pageUrl);
        initialized = true;
    }

    public void showLoadedState() {
        WebView webView = getWebView();
        webView.setVisibility(View.VISIBLE);

        View loadingLayout = findViewById(R.id.loading_2fa_page);
        loadingLayout.setVisibility(View.GONE);

        webView.requestFocus(View.FOCUS_DOWN);
    }

    public void showLoadingState() {
        WebView webView = getWebView();
        webView.setVisibility(View.GONE);

        View loadingLayout = findViewById(R.id.loading_2fa_page);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public WebView getWebView() {
        return findViewById(R.id.webview_2fa);
    }
}
