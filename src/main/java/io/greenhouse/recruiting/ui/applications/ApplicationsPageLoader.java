/*
 * Loads one page of applications for a job stage and keeps a running list of every page seen so
 * far. The constructor seeds that list with the first page. Each later page fetched by
 * executeNetworkCall is appended in deliverResult before being passed on. As a result,
 * getAllPaginatedApplications returns all pages in load order.
 */
package io.greenhouse.recruiting.ui.applications;

import android.content.Context;

import io.greenhouse.recruiting.api.JobsApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.ui.loaders.PageLoader;

import java.util.ArrayList;
import java.util.List;

public class ApplicationsPageLoader extends PageLoader<List<Application>> {
    private final long jobId;
    private final long stageId;
    private final String applicationsFilter;

    private final JobsApi api = new JobsApi();

    private List<Application> paginatedApplications;

    public ApplicationsPageLoader(Context context, long jobId, long stageId, int pageRequested, int pageSize,
                                  List<Application> firstPage, String filter) {
        super(context, pageRequested, pageSize);
        this.jobId = jobId;
        this.stageId = stageId;
        applicationsFilter = filter;

        // Copying into a new list means later appends never modify the caller's firstPage list.
        paginatedApplications = new ArrayList<>();
        paginatedApplications.addAll(firstPage);
    }

    @Override
    public NetworkRequestDeferred executeNetworkCall() {
        return api.getApplicationsForStage(jobId, stageId, getPageRequested(), getPageSize(), applicationsFilter);
    }

    @Override
    public void deliverResult(List<Application> data) {
        // Keep every loaded page
        paginatedApplications.addAll(data);

        // Then deliver the result to client
        super.deliverResult(data);
    }

    /**
     * Returns the live list rather than a copy, so pages loaded afterwards appear in it.
     */
    public List<Application> getAllPaginatedApplications() {
        return paginatedApplications;
    }
}
