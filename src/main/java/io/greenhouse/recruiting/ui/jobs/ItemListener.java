package io.greenhouse.recruiting.ui.jobs;

import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;

/**
 * Defines a common interface for handling of onClick
 * events for {@link Job}s within the jobs list.
 */
public interface ItemListener {
    /**
     * A callback to be invoked when an item in {@link JobsListActivity#jobsListRecyclerView} has been
     * clicked.
     *
     * @param activity
     *         the activity showing the list
     * @param job
     *         the {@link Job} whose position was clicked
     */
    void onItemClick(BaseActivity activity, Job job);
}
