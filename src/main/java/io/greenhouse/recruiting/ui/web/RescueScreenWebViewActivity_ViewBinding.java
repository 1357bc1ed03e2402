/*
 * Binds the activity's web view by id, searching the window's decor view unless a source view is
 * given. unbind nulls the field and throws if called twice.
 */
package io.greenhouse.recruiting.ui.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

public class RescueScreenWebViewActivity_ViewBinding implements Unbinder {
    private RescueScreenWebViewActivity target;

    public RescueScreenWebViewActivity_ViewBinding(RescueScreenWebViewActivity target) {
        // Defaults the source to the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RescueScreenWebViewActivity_ViewBinding(RescueScreenWebViewActivity target, View source) {
        this.target = target;

        target.webView = Utils.castView(Utils.findRequiredView(source, R.id.webview, "field 'webView'"), R.id.webview, "field 'webView'", WebView.class);
    }

    public void unbind() {
        RescueScreenWebViewActivity target = this.target;
        // Clearing target first makes any later unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
