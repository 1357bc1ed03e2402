/*
 * Binds the activity's four view fields by looking each id up in a source view and casting it to
 * the field's type, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as the source, so the content view must be set first, as onCreate does
 * before ButterKnife.bind.
 */
package io.greenhouse.recruiting.ui.stages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;

public class StagesListActivity_ViewBinding implements Unbinder {
    private StagesListActivity target;

    public StagesListActivity_ViewBinding(StagesListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public StagesListActivity_ViewBinding(StagesListActivity target, View source) {
        this.target = target;

        // Each lookup requires the id to be present in the source view. The description string
        // names the field in any failure message.
        target.stagesRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.list_stages, "field 'stagesRecyclerView'"), R.id.list_stages, "field 'stagesRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progressbar, "field 'progressBar'"), R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.fullScreenErrorView = Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"), R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
        target.noAppsMessageContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_no_apps_for_stage, "field 'noAppsMessageContainer'"), R.id.container_no_apps_for_stage, "field 'noAppsMessageContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        StagesListActivity target = this.target;
        // A second unbind throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stagesRecyclerView = null;
        target.progressBar = null;
        target.fullScreenErrorView = null;
        target.noAppsMessageContainer = null;
    }
}
