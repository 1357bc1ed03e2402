/*
 * Ties the two-factor screen to the deeplink login flow: the constructor sets the deeplink path
 * the base controller works with, configureWebView prepares the page's WebView, and onCreate
 * records the 2FA sign-in screen view after the base setup.
 */
package io.greenhouse.recruiting.ui.login.twofactor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.ui.login.DeeplinkLoginController;
import io.greenhouse.recruiting.ui.web.GreenhouseWebChromeClient;
import io.greenhouse.recruiting.ui.web.WebViewHelper;
import io.greenhouse.recruiting.utils.AnalyticsUtil;

public class LoginController extends DeeplinkLoginController {
    private final Activity activity;
    private final AnalyticsUtil analyticsUtil;

    public LoginController(Activity activity, AnalyticsUtil analyticsUtil) {
        super(activity);
        this.activity = activity;
        setDeeplinkPath("/signin/fastlogin");
        this.analyticsUtil = analyticsUtil;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureWebView(LoginActivity loginActivity, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        WebViewHelper.hardenWebView(webSettings);

        // The client gets this controller so every intercepted URL is offered to
        // processLoginDeeplink, and callbacks bound to the activity so page start and finish
        // toggle its loading layout.
        webView.setWebViewClient(new WebViewClient(new WebViewCallbacks(loginActivity), this));
        webView.setWebChromeClient(new GreenhouseWebChromeClient());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsUtil.trackScreen(activity, Tracking.Screen.SIGN_IN_2FA);
    }
}
