/*
 * Looks up the fragment's refresh layout and web view by id inside a given view and assigns them
 * to its fields. unbind nulls those fields and may run only once, throwing on a second call.
 */
package io.greenhouse.recruiting.ui.web;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

public final class GreenhouseWebViewFragment_ViewBinding implements Unbinder {
    private GreenhouseWebViewFragment target;

    public GreenhouseWebViewFragment_ViewBinding(GreenhouseWebViewFragment target, View source) {
        this.target = target;

        // findRequiredView fails when an id is absent from source, so the layout must contain both
        // views.
        target.swipeRefreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout_webview_wrapper, "field 'swipeRefreshLayout'"), R.id.refresh_layout_webview_wrapper, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.webView = Utils.castView(Utils.findRequiredView(source, R.id.webview, "field 'webView'"), R.id.webview, "field 'webView'", WebView.class);
    }

    public void unbind() {
        GreenhouseWebViewFragment target = this.target;
        // Clearing target first makes any later unbind call throw instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.webView = null;
    }
}
