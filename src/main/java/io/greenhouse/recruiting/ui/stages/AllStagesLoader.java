/*
 * Loader for the interview stages of one job, fetched through JobsApi. It fixes the job id at
 * construction and hands the base NetworkTaskLoader, whose result type is the stage list, the
 * request it should run.
 */
package io.greenhouse.recruiting.ui.stages;

import android.content.Context;

import io.greenhouse.recruiting.api.JobsApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;

import java.util.List;

/**
 * Loads all {@link InterviewStage}s for a {@link io.greenhouse.recruiting.models.jobs.Job}
 */
public class AllStagesLoader extends NetworkTaskLoader<List<InterviewStage>> {

    private final long jobId;
    private final JobsApi api = new JobsApi();

    public AllStagesLoader(Context context, long jobId) {
        super(context);
        this.jobId = jobId;
    }

    @Override
    public NetworkRequestDeferred executeNetworkCall() {
        // The request is always for the jobId fixed in the constructor; a loader cannot be pointed
        // at another job.
        return api.getStages(jobId);
    }
}
