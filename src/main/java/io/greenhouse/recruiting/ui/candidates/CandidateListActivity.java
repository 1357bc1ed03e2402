/*
 * Shows a paginated list of the candidates who applied to one job stage, with search. The job and
 * stage ids come from Intent extras. If they are valid, onSearchRequested rebuilds the list state
 * and starts page 1 through LoaderManager, using the page number as the loader id. Each
 * ApplicationsPageLoader gets the applications gathered so far. onLoadFinished appends that page's
 * candidates and records each candidate id's application in a map shared with the adapter. A page
 * shorter than PAGE_SIZE ends pagination, and the retry button reloads the failed page.
 */
package io.greenhouse.recruiting.ui.candidates;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.models.Candidate;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.ui.applications.ApplicationsPageLoader;
import io.greenhouse.recruiting.ui.customviews.InfiniteRecyclerViewScrollListener;
import io.greenhouse.recruiting.ui.customviews.PaginatedRecyclerView;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.customviews.errors.NoResultsErrorView;
import io.greenhouse.recruiting.ui.loaders.PageLoader;
import io.greenhouse.recruiting.ui.search.SearchActivity;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that displays a list of candidates that applied to a job in a specific stage
 *
 */
public class CandidateListActivity extends SearchActivity implements InfiniteRecyclerViewScrollListener.PaginationListener, LoaderManager.LoaderCallbacks<List<Application>> {

	private static final String LOG_TAG = CandidateListActivity.class.getName();
	/**
	 * Used both as the requested page size and as the end test: a page of 30 means more may
	 * follow, and a page of 12 ends paging.
	 */
	private static final int PAGE_SIZE = 30;

	public static final String KEY_JOB_ID = "key_job_id";
	public static final String KEY_STAGE_ID = "key_stage_id";

	private List<Candidate> candidates;
	private List<Application> applications;
	private CandidatesAdapter candidatesAdapter;
	private String searchQuery;
	private long jobId;
	private long stageId;
	/**
	 * The adapter holds this same map by reference and reads each row's applied-on date from it.
	 */
	private HashMap<Long, Application> candidateApplicationsMap;

	@BindView(R.id.list_candidates) protected PaginatedRecyclerView candidatesListRecyclerView;
	@BindView(R.id.full_screen_error_view) protected FullScreenErrorView fullScreenErrorView;
	@BindView(R.id.container_no_results) protected NoResultsErrorView noResultsErrorView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_candidate_list);
		ButterKnife.bind(this);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The -1 defaults make a missing extra fail the check below.
			jobId = extras.getLong(KEY_JOB_ID, -1);
			stageId = extras.getLong(KEY_STAGE_ID, -1);
			if (jobId <= 0 || stageId <= 0) {
				showInvalidArgumentsError();
			} else {
				// A null query with newQuery false loads unfiltered results without touching any
				// existing loaders.
				onSearchRequested(null, false);
			}
		} else {
			showInvalidArgumentsError();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		AnalyticsUtil.getInstance().trackScreen(this, Tracking.Screen.ALL_CANDIDATES);
	}

	@Override
	public void onSearchRequested(String query, boolean newQuery){
		searchQuery = query;
		if (newQuery) {
			LoaderManager loaderManager = getSupportLoaderManager();
			// Loader ids equal page numbers starting at 1, so this walks 1, 2, 3 and so on. It
			// stops at the first missing id, which means only a contiguous run of loaders is
			// destroyed. They must go because initLoader would otherwise reuse a loader built for
			// the old query.
			for (int i = 1; loaderManager.getLoader(i) != null; i++) {
				destroyLoader(loaderManager, i);
			}
			candidatesListRecyclerView.reset();
		}
		initializeList();
		initializeData();
		initializeErrorView();
	}

	@Override
	public Loader<List<Application>> onCreateLoader(int id, Bundle args){
		// The loader id is the page number, and it receives the running applications list and the
		// current query.
		return new ApplicationsPageLoader(this, jobId, stageId, id, PAGE_SIZE, applications, searchQuery);
	}

	@Override
	public void onLoadFinished(Loader<List<Application>> loader, List<Application> result){
		List<Candidate> candidateList = new ArrayList<>();
		List<Application> allApplications = ((ApplicationsPageLoader) loader).getAllPaginatedApplications();
		// List hashCode depends on content, so a delivery whose accumulated list matches the one
		// already held appends nothing. This prevents the same page from being added twice.
		if (result != null && allApplications.hashCode() != applications.hashCode()) {
			applications = allApplications;
			for (Application application : result) {
				Candidate candidate = application.getCandidate();
				// An application without a candidate is skipped, but it still counts toward
				// result.size() in the last-page test below.
				if (candidate == null) {
					continue;
				}
				candidateApplicationsMap.put(candidate.getId(), application);
				candidateList.add(candidate);
			}
		}
		addListAndUpdateView(candidateList);
		if (result == null || result.size() < PAGE_SIZE) {
			GHLog.i(LOG_TAG, "Reached past last page. No more results");
			candidatesListRecyclerView.onAllPagesFetched();
		}
		candidatesListRecyclerView.onFinishLoad();
	}

	private void addListAndUpdateView(List<Candidate> list){
		// Only the new range is announced. With 30 rows already shown and 30 new ones, the insert
		// starts at position 30 with a count of 30.
		int startInsert = candidates.size();
		candidates.addAll(list);
		candidatesAdapter.notifyPageInserted(startInsert, list.size());
	}

	@Override
	public void onLoaderReset(Loader loader){
		//no op
	}

	/**
	 * These are fresh lists and a fresh map, so a new search starts empty. The adapter gets the
	 * same instances that onLoadFinished later appends to.
	 */
	private void initializeList(){
		candidates = new ArrayList<>();
		applications = new ArrayList<>();
		candidateApplicationsMap = new HashMap<>();
		candidatesAdapter = new CandidatesAdapter(this, candidates, candidateApplicationsMap);
		candidatesListRecyclerView.enableDividerDecoration()
				.setPaginationThreshold(5)
				.setPageLoadCallback(this)
				.enablePagination(1);
		candidatesListRecyclerView.setAdapter(candidatesAdapter);
		candidatesListRecyclerView.setEmptyView(noResultsErrorView);
	}

	private void initializeData(){
		clearError();
		loadNextPage(1);
	}

	private void initializeErrorView(){
		fullScreenErrorView.setRetryButtonClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// This is read before clearing the error so the same failed page is requested
				// again.
				int pageToReset = candidatesListRecyclerView.getCurrentPageToRequest();
				clearError();
				// The page's loader is destroyed first so initLoader builds a new one instead of
				// returning the failed loader.
				destroyLoader(getSupportLoaderManager(), pageToReset);
				loadNextPage(pageToReset);
			}
		});
	}

	private void destroyLoader(LoaderManager loaderManager, int pageToReset){
		loaderManager.destroyLoader(pageToReset);
	}

	private void clearError(){
		fullScreenErrorView.hide();
		candidatesListRecyclerView.showLoadedState();
	}

	private void showInvalidArgumentsError(){
		fullScreenErrorView.show(R.string.full_screen_error_title, R.string.error_candidates_invalid_arguments, null);
		candidatesListRecyclerView.setVisibility(View.GONE);
	}

	@Override
	public void loadNextPage(int page){
		// Ids of zero or below are ignored, because page ids start at 1.
		if (page <= 0) {
			return;
		}
		GHLog.i(LOG_TAG, "Loading Page: " + page);
		candidatesListRecyclerView.onStartLoad();
		// If a loader with this page id already exists, initLoader reuses it and may deliver its
		// earlier result. The error listener is attached again on every call.
		PageLoader pageLoader = (PageLoader) getSupportLoaderManager().initLoader(page, null, this);
		pageLoader.setErrorListener(fullScreenErrorView);
	}

	@Override
	public int getSearchMenuView(){
		return R.menu.menu_candidates;
	}
}
