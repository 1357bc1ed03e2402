/*
 * Shows one Greenhouse web page in a bare web view that slides in from the top and out at the
 * bottom. onCreate reads the URL and optional title from the launch intent and closes at once if
 * the URL fails the Greenhouse check. Otherwise it hides the action bar, enables JavaScript with
 * the shared hardening and loads the URL without extra headers.
 */
package io.greenhouse.recruiting.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.utils.UrlUtil;

public class RescueScreenWebViewActivity extends BaseActivity {

    /**
     * Bound in onCreate, after setContentView.
     */
    @BindView(R.id.webview)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewHelper.hardenWebView(webView.getSettings());
    }

    private void configureActivityAsDialog() {
        ActionBar actionBar = getSupportActionBar();

        // The action bar can be absent depending on the theme; hiding is then skipped.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Slides in from the top when entering.
     */
    @Override
    public Transition getEnterTransition() {
        Transition enterTransition = new Slide(Gravity.TOP);
        enterTransition.setInterpolator(new AccelerateInterpolator());
        return enterTransition;
    }

    /**
     * Slides out towards the bottom when exiting.
     */
    @Override
    public Transition getExitTransition() {
        Transition exitTransition = new Slide(Gravity.BOTTOM);
        exitTransition.setInterpolator(new DecelerateInterpolator());
        return exitTransition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rescue_screen);
        // Binding must follow setContentView, since views are looked up in the inflated layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra(WebViewActivity.KEY_WEBVIEW_URL);
        String title = intent.getStringExtra(WebViewActivity.KEY_WEBVIEW_TITLE);

        // Only Greenhouse web URLs may be loaded here
        if (!UrlUtil.isGreenhouseWebUrl(url)) {
            // Returning right after finish keeps the rest of setup from running for a rejected
            // URL.
            finish();
            return;
        }

        // An empty or missing title keeps the activity's default title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        configureActivityAsDialog();
        configureWebView();

        // Loaded without headers, unlike the main web view fragment.
        webView.loadUrl(url);
    }
}
