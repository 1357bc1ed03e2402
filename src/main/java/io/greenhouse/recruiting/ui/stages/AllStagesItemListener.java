/*
 * Opens the candidate list for a tapped stage, passing the job and stage ids as long extras on an
 * intent.
 */
package io.greenhouse.recruiting.ui.stages;

import android.content.Intent;

import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.candidates.CandidateListActivity;

public class AllStagesItemListener implements ItemListener {

    @Override
    public void onItemClick(BaseActivity activity, Job job, InterviewStage stage) {
        Intent intent = new Intent(activity, CandidateListActivity.class);
        intent.putExtra("key_job_id", job.getId());
        intent.putExtra("key_stage_id", stage.getId());
        // The "key_job_id" key equals StagesListActivity.KEY_JOB_ID. The activity is started for a
        // result, so the caller's onActivityResult runs when it returns.
        activity.startActivityForResult(intent, 0);
    }
}
