/*
 * Fills the three view fields of JobsListActivity from a view tree by resource id, checking that
 * each view exists and has the expected class, and clears them again on unbind. Unbind works only
 * once per binding.
 */
package io.greenhouse.recruiting.ui.jobs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.PaginatedRecyclerView;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.customviews.errors.NoResultsErrorView;

public class JobsListActivity_ViewBinding implements Unbinder {
  private JobsListActivity target;

  @UiThread
  public JobsListActivity_ViewBinding(JobsListActivity target) {
    // The window's decor view is the root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobsListActivity_ViewBinding(JobsListActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class fails here, not later at first use.
    target.jobsListRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.list_jobs, "field 'jobsListRecyclerView'"), R.id.list_jobs, "field 'jobsListRecyclerView'", PaginatedRecyclerView.class);
    target.fullScreenErrorView = Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"), R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
    target.noResultsErrorView = Utils.castView(Utils.findRequiredView(source, R.id.container_no_results, "field 'noResultsErrorView'"), R.id.container_no_results, "field 'noResultsErrorView'", NoResultsErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target makes a second unbind throw at the check above.
    this.target = null;

    target.jobsListRecyclerView = null;
    target.fullScreenErrorView = null;
    target.noResultsErrorView = null;
  }
}
