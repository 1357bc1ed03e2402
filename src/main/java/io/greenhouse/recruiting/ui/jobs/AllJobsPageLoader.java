package io.greenhouse.recruiting.ui.jobs;

import android.content.Context;

import io.greenhouse.recruiting.api.JobsApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.loaders.PageLoader;

import java.util.List;

/**
 * An implementation of {@link PageLoader} to execute and load
 * a {@link List<Job>} (for ALL jobs) via {@link NetworkRequestDeferred}.
 *
 */

public class AllJobsPageLoader extends PageLoader<List<Job>> {
    private final JobsApi api = new JobsApi();
    /**
     * Search text from the bar. It is null until a search runs and is passed unchanged to the jobs
     * API.
     */
    private String jobNameFilter;

    public AllJobsPageLoader(Context context, int pageRequested, int pageSize, String jobNameFilter) {
        super(context, pageRequested, pageSize);
        this.jobNameFilter = jobNameFilter;
    }

    @Override
    public NetworkRequestDeferred executeNetworkCall() {
        // The filter is fixed for this loader's life, so a new query needs a new loader.
        return api.getJobs(getPageRequested(), getPageSize(), jobNameFilter);
    }
}
