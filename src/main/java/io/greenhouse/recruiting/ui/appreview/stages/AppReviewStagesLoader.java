/*
 * Loads the review stages of one job by calling ApplicationsReviewApi.getStages with the job id
 * fixed at construction, whenever NetworkTaskLoader asks for its network call.
 */
package io.greenhouse.recruiting.ui.appreview.stages;

import android.content.Context;

import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;

import java.util.List;

/**
 * Loader that retrieves App Review stages information for a given job.
 *
 */
public class AppReviewStagesLoader extends NetworkTaskLoader<List<InterviewStage>> {

	private final ApplicationsReviewApi api;
	private final long jobId;

	public AppReviewStagesLoader(Context context, long jobId){
		super(context);
		// Each loader builds its own API instance, and the job id cannot change afterwards.
		this.api = new ApplicationsReviewApi();
		this.jobId = jobId;
	}

	@Override
	public NetworkRequestDeferred executeNetworkCall(){
		// The deferred request is returned as is; this class does not read its result.
		return api.getStages(jobId);
	}

}
