/*
 * Callback for a tapped stage row, given the host activity, its job and stage.
 */
package io.greenhouse.recruiting.ui.stages;

import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;

public interface ItemListener {

    void onItemClick(BaseActivity activity, Job job, InterviewStage stage);
}
