/*
 * Loads reviewable applications for one job stage page by page and merges them into a single
 * ReviewableApplications. executeNetworkCall requests the inherited current page, appendPageData
 * folds each result into the first stored page and skips application ids already seen, and
 * deliverResult counts deliveries and resets the page counter. Callers compare the merged data
 * against the total passed to the constructor to learn whether everything has been fetched or
 * reviewed.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import android.content.Context;
import android.util.LongSparseArray;

import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.models.jobs.ReviewableApplications;
import io.greenhouse.recruiting.ui.loaders.PaginatedNetworkTaskLoader;

import java.util.List;

public class ApplicationsLoader extends PaginatedNetworkTaskLoader<ReviewableApplications> {

    private final long jobId;
    private final long stageId;
    private final int pageSize;
    /**
     * Expected total supplied by the caller; nothing in this class updates it.
     */
    private int totalApplicationsToReviewCount;

    /**
     * Incremented once per deliverResult and exposed through getFetchCount.
     */
    private int fetchCount = 0;

    private final ApplicationsReviewApi api = new ApplicationsReviewApi();
    /**
     * Ids of applications already merged; the Boolean value only marks presence.
     */
    private LongSparseArray<Boolean> applicationsMap;

    public ApplicationsLoader(Context context, long jobId, long stageId, int pageSize, int totalApplicationsToReviewCount) {
        super(context);
        this.jobId = jobId;
        this.stageId = stageId;
        this.pageSize = pageSize;
        this.totalApplicationsToReviewCount = totalApplicationsToReviewCount;
        applicationsMap = new LongSparseArray<>();
    }

    public boolean areAllApplicationsReviewed() {
        ReviewableApplications paginatedData = getPaginatedData();

        int total = totalApplicationsToReviewCount;
        int rejected = paginatedData.getRejectedApplicationCount();
        int advanced = paginatedData.getAdvancedApplicationCount();
        int skipped = paginatedData.getSkippedApplicationCount();

        // For example, total 10 with 4 rejected, 3 advanced and 3 skipped gives 10 <= 10, so all
        // are reviewed.
        return total <= rejected + advanced + skipped;
    }

    public ReviewableApplications getPaginatedData() {
        // The merged object always sits at index 0; with no pages yet, a new
        // ReviewableApplications is returned instead of null.
        return getAllPaginatedData().size() == 0 ? new ReviewableApplications() : (ReviewableApplications) getAllPaginatedData().get(0);
    }

    @Override
    public List appendPageData(List pages, ReviewableApplications data) {
        // A null or empty page leaves the list unchanged.
        if(data != null && data.getApplications().size() != 0) {
            // The first non-empty page becomes the merged container itself, and its ids are
            // recorded.
            if (pages.size() == 0) {
                pages.add(data);
                for (Application application : data.getApplications()) {
                    applicationsMap.put(application.getId(), true);
                }
            } else {
                ReviewableApplications reviewableApplications = (ReviewableApplications) pages.get(0);
                for (Application application : data.getApplications()) {
                    // Only unseen ids are appended; if page 1 held ids 1, 2 and 3 and page 2
                    // returns 3 and 4, only 4 is added.
                    if (applicationsMap.get(application.getId()) == null) {
                        applicationsMap.put(application.getId(), true);
                        reviewableApplications.getApplications().add(application);
                    }
                }
                // Permissions and jobs from every later page are merged into the first page, even
                // when all of its applications were duplicates.
                reviewableApplications.getUserPermissions().addAll(data.getUserPermissions());
                reviewableApplications.getJobs().putAll(data.getJobs());
            }
        }

        return pages;
    }

    @Override
    public void deliverResult(ReviewableApplications data) {
        fetchCount++;
        super.deliverResult(data);
        // Set after delivery, so the next request starts again from page 1.
        currentPageToRequest = 1;
    }

    public boolean areAllApplicationsFetched() {
        ReviewableApplications data = getPaginatedData();
        // For example, a total of 25 with 25 merged applications returns true.
        return totalApplicationsToReviewCount <= data.getApplications().size();
    }


    public int getFetchCount() {
        return fetchCount;
    }

    @Override
    public NetworkRequestDeferred executeNetworkCall() {
        // The page number comes from the inherited counter that deliverResult resets.
        return api.getApplicationsForStage(getCurrentPageToRequest(), pageSize, jobId, stageId);
    }
}
