package io.greenhouse.recruiting.ui.jobs;

import android.content.Intent;

import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.stages.StagesListActivity;

import org.parceler.Parcels;

/**
 * A listener implementation special to this feature providing
 * custom onClick behaviors for {@link Job}s in the RecyclerView
 */

public class AllJobsItemListener implements ItemListener {

    /**
     * Launch the {@link StagesListActivity}.
     *
     * @param job
     *         the job
     */
    private void launchStagesScreen(BaseActivity activity, Job job) {
        Intent intent = new Intent(activity, StagesListActivity.class);
        intent.putExtra("key_job_id", job.getId());
        intent.putExtra("key_job_name", job.getName());

        // Stages are passed Parcels-wrapped under "key_stages". The receiving screen must read the
        // same three keys.
        intent.putExtra("key_stages", Parcels.wrap(job.getStages()));

        // JobsListActivity only handles results for APPLICATION_REVIEW, so this result is dropped.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(BaseActivity activity, Job job) {
        // Clicks on jobs whose application count is zero or less are ignored, and nothing is
        // launched.
        if (job.getApplicationCount() > 0) {
            launchStagesScreen(activity, job);
        }
    }
}
