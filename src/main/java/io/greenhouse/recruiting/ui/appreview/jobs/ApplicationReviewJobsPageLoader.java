/*
 * Loads one page of jobs for application review. The paging base class supplies the page number
 * and page size given to the constructor, and executeNetworkCall passes them to the
 * applications-review API and returns its deferred request.
 */
package io.greenhouse.recruiting.ui.appreview.jobs;

import android.content.Context;

import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.loaders.PageLoader;

import java.util.List;

public class ApplicationReviewJobsPageLoader extends PageLoader<List<Job>> {

  /**
   * Each loader creates its own API client.
   */
  private final ApplicationsReviewApi api = new ApplicationsReviewApi();

  public ApplicationReviewJobsPageLoader(Context context, int pageRequested, int pageSize) {
    super(context, pageRequested, pageSize);
  }

  @Override
  public NetworkRequestDeferred executeNetworkCall() {
    return api.getJobs(getPageRequested(), getPageSize());
  }
}
