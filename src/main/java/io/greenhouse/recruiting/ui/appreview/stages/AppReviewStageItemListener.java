/*
 * Launches the application review screen for a chosen job stage. It packs the job id, job name,
 * stage id and application count into an Intent and starts ReviewApplicationsActivity for a
 * result. onItemClick uses the stage's own application count, while the static method lets callers
 * pass any count.
 */
package io.greenhouse.recruiting.ui.appreview.stages;

import android.content.Intent;

import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.stages.ItemListener;

/**
 * Stage item listener that launches the App Review Screen
 *
 */
public class AppReviewStageItemListener implements ItemListener {

	/**
	 * The extra keys are literal strings, so they must match the keys ReviewApplicationsActivity
	 * reads or the values arrive as defaults.
	 */
	public static void launchApplicationDetailsScreen(BaseActivity activity, Job job, InterviewStage stage, int appsInStage){
		Intent intent = new Intent(activity, ReviewApplicationsActivity.class);
		intent.putExtra("key_job_id", job.getId());
		intent.putExtra("key_job_name", job.getName());
		intent.putExtra("key_stage_id", stage.getId());
		intent.putExtra("key_total_applications_count", appsInStage);
		// Request code 0 is what arrives back in the launching activity's result callback.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onItemClick(BaseActivity activity, Job job, InterviewStage stage){
		launchApplicationDetailsScreen(activity, job, stage, stage.getApplicationsCount());
	}

}
