/*
 * Handles a tap on a job in the application-review job list by choosing the next screen from how
 * many interview stages the job has. More than one stage opens a stage picker, exactly one goes
 * straight to application details for that stage, and a job with no stages matches neither branch,
 * so the tap does nothing.
 */
package io.greenhouse.recruiting.ui.appreview.jobs;

import android.content.Intent;

import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.Feature;
import io.greenhouse.recruiting.ui.appreview.stages.AppReviewStageItemListener;
import io.greenhouse.recruiting.ui.jobs.ItemListener;
import io.greenhouse.recruiting.ui.stages.StagesListActivity;

import java.util.List;

import org.parceler.Parcels;

public class AppReviewJobItemListener implements ItemListener {

  @Override
  public void onItemClick(final BaseActivity activity, final Job job) {

    final List<InterviewStage> stages = job.getStages();

    // If job has multiple stages, launch a screen to choose a stage...
    if (stages.size() > 1) {
      launchStagesScreen(activity, job);
    }
    // Else, launch application details screen right away
    else if (stages.size() == 1) {
      final InterviewStage stage = stages.get(0);
      // The stage's count of applications to review is passed on as the total for the details
      // screen.
      final int totalApplications = stage.getApplicationsToReviewCount();
      AppReviewStageItemListener.launchApplicationDetailsScreen(activity, job, stage, totalApplications);
    }
  }

  // Launches the Stages page
  private void launchStagesScreen(final BaseActivity activity, final Job job) {
    Intent intent = new Intent(activity, StagesListActivity.class);
    intent.putExtra("key_job_id", job.getId());
    intent.putExtra("key_job_name", job.getName());
    // The stage list is wrapped with Parceler so the whole list can travel as one Parcelable extra
    // under this key.
    intent.putExtra("key_stages", Parcels.wrap(job.getStages()));
    intent.putExtra("key_feature", Feature.APPLICATION_REVIEW);
    // The launch uses request code 0, so any result comes back to this activity's onActivityResult
    // with that code.
    activity.startActivityForResult(intent, 0);
  }
}
