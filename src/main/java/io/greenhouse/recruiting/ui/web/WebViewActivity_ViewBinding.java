/*
 * Assigns the activity's drawer list view and drawer layout by view id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and each lookup must find
 * a view of the expected class.
 */
package io.greenhouse.recruiting.ui.web;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Both fields are required; a missing or wrongly typed view makes the lookup fail.
     */
    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.drawerListView =
                Utils.castView(Utils.findRequiredView(source, R.id.nav_drawer, "field 'drawerListView'"), R.id.nav_drawer,
                        "field 'drawerListView'", ListView.class);
        target.drawerLayout =
                Utils.castView(Utils.findRequiredView(source, R.id.hub_drawer_layout, "field 'drawerLayout'"), R.id.hub_drawer_layout,
                        "field 'drawerLayout'", DrawerLayout.class);
    }

    /**
     * Works only once: a second call throws because the target was already cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.drawerListView = null;
        target.drawerLayout = null;
    }
}
