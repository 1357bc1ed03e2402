package io.greenhouse.recruiting.ui.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.android.volley.VolleyError;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.OnSuccessSubscriber;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.Feature;
import io.greenhouse.recruiting.ui.appreview.jobs.AppReviewJobItemListener;
import io.greenhouse.recruiting.ui.appreview.jobs.ApplicationReviewJobsPageLoader;
import io.greenhouse.recruiting.ui.customviews.InfiniteRecyclerViewScrollListener;
import io.greenhouse.recruiting.ui.customviews.PaginatedRecyclerView;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.customviews.errors.NoResultsErrorView;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;
import io.greenhouse.recruiting.ui.loaders.PageLoader;
import io.greenhouse.recruiting.ui.search.SearchActivity;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An activity for displaying Jobs
 * in the application. The built in RecyclerView, {@link #jobsListRecyclerView},
 * handles paginated network calls and loads Jobs into
 * the view. Currently, this activity handle displaying jobs for two features:
 * <p/>
 * {@link Feature#APPLICATION_REVIEW} - when a deep-linking uri of "{@link #DEEPLINK_URI_APPREVIEW_JOBS}"
 * is used
 * {@link Feature#ALL_JOBS}            - when a deep-linking uri of "{@link #DEEPLINK_URI_ALL_JOBS}"
 * is used (displays a set of jobs with search configuration enabled)
 * <p/>
 * When a user clicks on a job item in the view, the click is handled by the
 * {@link ItemListener} chosen for the current feature. Network pagination (via {@link PageLoader}s), is
 * consistent inside {@link JobsListActivity#onCreateLoader(int, Bundle)}, where logic
 * specific to the two feature types are considered.
 */
@DeepLink({JobsListActivity.DEEPLINK_URI_APPREVIEW_JOBS, JobsListActivity.DEEPLINK_URI_ALL_JOBS})
public class JobsListActivity extends SearchActivity implements InfiniteRecyclerViewScrollListener.PaginationListener, LoaderManager.LoaderCallbacks<List<Job>>,
        NetworkTaskLoader.OnErrorListener {

    public static final String DEEPLINK_URI_APPREVIEW_JOBS = "greenhouse://application_review/jobs";
    public static final String DEEPLINK_URI_ALL_JOBS = "greenhouse://alljobs";

    private static final String LOG_TAG = JobsListActivity.class.getName();

    private final ApplicationsReviewApi api = new ApplicationsReviewApi();

    // Also the last-page test. A response shorter than this ends pagination.
    public static final int PAGE_SIZE = 30;

    @BindView(R.id.list_jobs)
    protected PaginatedRecyclerView jobsListRecyclerView;
    private JobsAdapter jobsAdapter;
    private HashMap<Long, Job> paginatedJobsMap;
    private List<Job> jobs;

    private User currentUser;

    private Feature currentFeature = Feature.ALL_JOBS;

    // view logic for handling full screen and no results error
    @BindView(R.id.full_screen_error_view)
    protected FullScreenErrorView fullScreenErrorView;

    @BindView(R.id.container_no_results)
    protected NoResultsErrorView noResultsErrorView;

    // current search query string from the search bar
    private String searchQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_list);
        ButterKnife.bind(this);

        // set the current feature type
        currentUser = GreenhouseApplication.getInstance().getUserService().getCurrentUser();
        String deeplinkUri = getIntent().getStringExtra("deep_link_uri");

        // Any value other than exactly the all-jobs URI, including a missing extra, selects
        // APPLICATION_REVIEW.
        if (deeplinkUri != null && deeplinkUri.equals(DEEPLINK_URI_ALL_JOBS)) {
            currentFeature = Feature.ALL_JOBS;
        } else {
            currentFeature = Feature.APPLICATION_REVIEW;
        }

        // initialize RecyclerView data
        initializeState(false);
    }

    public void initializeState(boolean reset) {
        if (reset) {
            // destroy all loaders and call reset() on the jobsListRecyclerView
            LoaderManager lm = getSupportLoaderManager();
            // Loader ids are page numbers starting at 1. The loop stops at the first id without a
            // loader.
            int id = 1;
            while(lm.getLoader(id) != null) {
                destroyLoader(lm, id++);
            }

            jobsListRecyclerView.reset();
        }

        // Order matters. The list and adapter must exist before page 1 is requested, because
        // onLoadFinished appends to them.
        initializeJobsList();
        initializeData();
        initializeErrorView();
    }

    /**
     * No-op
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<Job>> loader) {
    }

    @Override
    public Loader<List<Job>> onCreateLoader(int id, Bundle args) {
        if (currentFeature == Feature.ALL_JOBS) {
            // The loader id is the page number. The current searchQuery is fixed into the loader
            // here.
            return new AllJobsPageLoader(JobsListActivity.this, id, PAGE_SIZE, searchQuery);
        } else {
            return new ApplicationReviewJobsPageLoader(JobsListActivity.this, id, PAGE_SIZE);
        }
    }

    /**
     * Helper method for destroying active loaders.
     *
     * @param lm
     *         the loader manager owning the loader
     * @param loaderId
     *         the id of the loader to destroy
     */
    private void destroyLoader(LoaderManager lm, int loaderId) {
        lm.destroyLoader(loaderId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Job>> loader, List<Job> response) {
        /*
            loop through all returned jobs items and only
            add items that HAVE NOT previously been added. The jobs response (i.e. List)
            could return the SAME jobs AS prior pages because of the
            asynchronous nature of back-end data transactions. These operation can co-occur, resulting
            in accidental item duplication.
            */
        ArrayList<Job> jobs = new ArrayList<>();

        for (Job job : response) {
            // Ids are tracked across every page since the last initializeData, so a job already
            // shown is never added twice.
            if (paginatedJobsMap.get(job.getId()) == null) {
                jobs.add(job);
                paginatedJobsMap.put(job.getId(), job);
            }
        }

        addListAndUpdateView(jobs);

        // reached past last page, no more results
        if (response.size() < PAGE_SIZE) {
            GHLog.i(LOG_TAG, "Reached past last page. No more results");
            jobsListRecyclerView.onAllPagesFetched();
        }

        jobsListRecyclerView.onFinishLoad();
    }

    /**
     * Inserts the {@link List} of Job items to the UI
     */
    private void addListAndUpdateView(List<Job> response) {
        int sizeBeforeInsert = jobs.size(); // Get current amount of jobs in the list
        jobs.addAll(response);
        // Example: with 30 jobs already shown and 12 new, the call is notifyPageInserted(30, 12).
        // An all-duplicate page notifies with a count of 0.
        jobsAdapter.notifyPageInserted(sizeBeforeInsert, response.size());
    }

    /**
     * RecyclerView Helpers
     */

    /**
     * Initializes the RecyclerView to prepare for pagination
     */
    private void initializeJobsList() {
        jobs = new ArrayList<>();

        ItemListener itemListener = null;
        switch (currentFeature) {
            case ALL_JOBS:
                itemListener = new AllJobsItemListener();
                break;
            case APPLICATION_REVIEW:
            default:
                itemListener = new AppReviewJobItemListener();
        }

        jobsAdapter = new JobsAdapter(JobsListActivity.this, jobs, currentUser, itemListener);

        // enable PaginatedRecyclerView attributes
        jobsListRecyclerView.enableDividerDecoration()
                .setPaginationThreshold(5)
                .setPageLoadCallback(this)
                .enablePagination(1);

        jobsListRecyclerView.setAdapter(jobsAdapter);

        // set empty no results layout
        jobsListRecyclerView.setEmptyView(noResultsErrorView);
    }

    /**
     * Initializes the loader and triggers the network call
     */
    private void initializeData() {
        // A fresh map on each initialization keeps jobs seen under an earlier search from being
        // filtered out of a new one.
        paginatedJobsMap = new HashMap<>(); // Create map to check for duplicates in each page
        loadNextPage(1); // Load Page 1;
    }

    @Override
    public void loadNextPage(int requestedPage) {
        // Page numbers double as loader ids, and both start at 1.
        if (requestedPage <= 0) {
            return; // invalid page to be requested. no action
        }

        GHLog.i(LOG_TAG, "Loading Page: " + requestedPage);

        jobsListRecyclerView.onStartLoad();

        // initLoader reuses an existing loader with the same id instead of making a new one. The
        // cast holds because onCreateLoader only returns PageLoaders.
        PageLoader<List<Job>> pageLoader = (PageLoader<List<Job>>) getSupportLoaderManager().initLoader(requestedPage, null, this);
        pageLoader.setErrorListener(this);
    }

    /**
     * Callback invoked upon receiving a network error response
     *
     * @param loader
     *         the loader that encountered an error
     * @param volleyError
     *         the {@link VolleyError} that occurred
     */
    @Override
    public void onConnectionError(Loader loader, VolleyError volleyError) {
        // Only a failed first page replaces the list with the full-screen error. Later page
        // failures keep the loaded items and only signal onErrorLoad.
        if (((PageLoader) loader).getPageRequested() == 1) {
            // trigger connection error screen
            fullScreenErrorView.onConnectionError(loader, volleyError);
            jobsListRecyclerView.setVisibility(View.GONE);
        }

        GHLog.e(LOG_TAG, "Encountered an error: " + volleyError.getMessage());
        jobsListRecyclerView.onErrorLoad();
    }

    /**
     * Callback invoked upon receiving a network error response
     *
     * @param loader
     *         the loader that encountered an error
     * @param error
     *         the generic {@link Throwable} that occurred
     */
    @Override
    public void onGenericError(Loader loader, Throwable error) {
        if (((PageLoader) loader).getPageRequested() == 1) {
            // trigger generic error screen
            fullScreenErrorView.onGenericError(loader, error);
            jobsListRecyclerView.setVisibility(View.GONE);
        }

        GHLog.e(LOG_TAG, "Encountered an error: " + error.getMessage());
        jobsListRecyclerView.onErrorLoad();
    }

    /**
     * Callback invoked upon receiving a network error response
     *
     * @param loader
     *         the loader that encountered an error
     * @param error
     *         the {@link ApiError} returned from the server
     */
    @Override
    public void onServerError(Loader loader, ApiError error) {
        if (((PageLoader) loader).getPageRequested() == 1) {
            // trigger server error screen
            fullScreenErrorView.onServerError(loader, error);
            jobsListRecyclerView.setVisibility(View.GONE);
        }

        GHLog.e(LOG_TAG, "Encountered an error: " + error.getMessage());
        jobsListRecyclerView.onErrorLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only application review refreshes a job after returning from another screen.
        if (currentFeature != Feature.APPLICATION_REVIEW) {
            return;
        }

        if (data == null) {
            return;
        }

        // -1 is the default when the extra is absent. Any negative id means there is nothing to
        // refresh.
        final long jobId = data.getLongExtra("key_job_id", -1);
        if (jobId < 0) {
            return;
        }

        int itemPosition = -1;
        for (int i = 0; i < jobs.size(); i++) {
            if (jobs.get(i).getId() == jobId) {
                itemPosition = i;
                break;
            }
        }

        if (itemPosition < 0) {
            return;
        }

        final int jobIndex = itemPosition;
        // refresh the job's stages; drop the job when it has none left
        api.getStages(jobId).then(new OnSuccessSubscriber<List<InterviewStage>>() {
            @Override
            public void onSuccess(List<InterviewStage> stages) {
                Job job = jobs.get(jobIndex);
                // A job with no stages left is removed from the list.
                if (stages.size() == 0) {
                    jobs.remove(jobIndex);
                    jobsAdapter.notifyItemRemoved(jobIndex);
                } else {
                    // The job's review count is the sum over its stages. Stages with 2, 0 and 5 to
                    // review give 7.
                    int appCount = 0;
                    for (InterviewStage stage:stages) {
                        appCount += stage.getApplicationsToReviewCount();
                    }
                    job.setApplicationsToReviewCount(appCount);
                    job.setStages(stages);
                    jobsAdapter.notifyItemChanged(jobIndex);
                }
            }
        });
    }

    /**
     * Initializes the {@link FullScreenErrorView} so that its retry button
     * reloads the page that failed.
     */
    private void initializeErrorView() {
        fullScreenErrorView.setRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader for the failed page is destroyed first. Otherwise initLoader would
                // hand back the same failed loader instead of requesting again.
                int pageToRequest = jobsListRecyclerView.getCurrentPageToRequest();
                clearError();
                destroyLoader(getSupportLoaderManager(), pageToRequest);
                loadNextPage(pageToRequest);
            }
        });
    }

    /**
     * Clears the error screen by hiding the {@link FullScreenErrorView}
     * and making the original {@link #jobsListRecyclerView} visible.
     */
    private void clearError() {
        fullScreenErrorView.hide();
        jobsListRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getSearchMenuView() {
        return R.menu.menu_jobs;
    }

    @Override
    public void onSearchRequested(String query, boolean isResetAllowed) {
        searchQuery = query;
        // When reset is true, every page loader is destroyed so page 1 is requested again with the
        // new query.
        initializeState(isResetAllowed); // destroy and recreate the loaders
    }

    @Override
    public boolean isSearchEnabled() {
        // Search is offered only for ALL_JOBS.
        return currentFeature == Feature.ALL_JOBS;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsUtil analyticsUtil = AnalyticsUtil.getInstance();

        // track which type of activity is being shown via screen variations
        switch (currentFeature) {
            case ALL_JOBS:
                analyticsUtil.trackScreen(this, Tracking.Screen.ALL_JOBS);
                break;
            case APPLICATION_REVIEW:
                analyticsUtil.trackScreen(this, Tracking.Screen.APPREVIEW_JOBS);
                break;
        }
    }
}
