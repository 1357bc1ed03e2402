/*
 * Shows the interview stages of one job in one of two modes, chosen by the Feature extra. In
 * ALL_STAGES mode it shows a progress bar and fetches the stages through the LoaderManager. In
 * APPLICATION_REVIEW mode it lists the stages passed in the intent, then reloads them through
 * AppReviewStagesLoader whenever a started activity returns. onCreateLoader, onLoadFinished and
 * initializeList share the jobId, jobName, stages and currentFeature fields, and currentFeature
 * also picks the row click listener and the analytics screen. Every finish hands the job id back
 * to the caller.
 */
package io.greenhouse.recruiting.ui.stages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.Feature;
import io.greenhouse.recruiting.ui.appreview.stages.AppReviewStageItemListener;
import io.greenhouse.recruiting.ui.appreview.stages.AppReviewStagesLoader;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.utils.AnalyticsUtil;

import org.parceler.Parcels;

import java.util.List;

public class StagesListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<InterviewStage>> {

    public static final String LOG_TAG = StagesListActivity.class.getName();

    /**
     * onCreateLoader ignores the id and picks the loader from currentFeature, so these ids only
     * keep the two loads apart in the LoaderManager.
     */
    public static final int LOADER_ID_ALL_STAGES = 1;
    public static final int LOADER_ID_APP_REVIEW = 2;

    public static final String KEY_JOB_ID = "key_job_id";
    public static final String KEY_JOB_NAME = "key_job_name";
    public static final String KEY_FEATURE = "key_feature";
    public static final String KEY_STAGES = "key_stages";

    @BindView(R.id.list_stages) protected RecyclerView stagesRecyclerView;
    @BindView(R.id.progressbar) protected ProgressBar progressBar;
    @BindView(R.id.full_screen_error_view) protected FullScreenErrorView fullScreenErrorView;
    @BindView(R.id.container_no_apps_for_stage) protected ViewGroup noAppsMessageContainer;

    private List<InterviewStage> stages;
    private long jobId;
    private String jobName;
    /**
     * Stays in force when the intent has no Feature extra, or one of another type.
     */
    private Feature currentFeature = Feature.ALL_STAGES;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stages_list);
        ButterKnife.bind(this);

        Intent inputIntent = getIntent();

        // A missing id reads as -1, which fails the jobId > 0 check below and leads to the error
        // view.
        jobId = inputIntent.getLongExtra(KEY_JOB_ID, -1);
        jobName = inputIntent.getStringExtra(KEY_JOB_NAME);
        stages = Parcels.unwrap(inputIntent.getParcelableExtra(KEY_STAGES));

        // Both checks are needed: a key holding a non-Feature value is ignored rather than cast.
        if (inputIntent.hasExtra(KEY_FEATURE)) {
            if (inputIntent.getSerializableExtra(KEY_FEATURE) instanceof Feature) {
                currentFeature = (Feature) inputIntent.getSerializableExtra(KEY_FEATURE);
            }
        }

        // ALL_STAGES needs only a positive id and a name, since it fetches its own stages. Other
        // modes also need a non-empty stage list from the intent. Example: APPLICATION_REVIEW with
        // id 5, a name and an empty list goes to the error view.
        if (jobId > 0 && jobName != null && ((stages != null && stages.size() != 0) || currentFeature == Feature.ALL_STAGES)) {

            if (currentFeature == Feature.ALL_STAGES) {
                getDataFromServer();
            } else {
                initializeList();
            }
        } else {
            fallbackToErrorView();
        }
    }

    @Override public void onResume() {
        super.onResume();
        trackScreen();
    }

    private void getDataFromServer() {
        LoaderManager loaderManager = getSupportLoaderManager();
        showLoadingIndicator();
        // The cast holds because this method is only called in ALL_STAGES mode, where
        // onCreateLoader returns an AllStagesLoader. initLoader reuses an existing loader with
        // this id instead of creating a new one.
        final AllStagesLoader networkTaskLoader = (AllStagesLoader) loaderManager.initLoader(
                LOADER_ID_ALL_STAGES, null, this);
        // The full-screen error view is registered as the loader's error listener.
        networkTaskLoader.setErrorListener(fullScreenErrorView);

    }

    private void initializeList() {
        ItemListener listener;
        // The listener decides where a row tap leads. Any feature other than ALL_STAGES gets the
        // app-review listener.
        switch (currentFeature) {
            case ALL_STAGES:
                listener = new AllStagesItemListener();
                break;

            case APPLICATION_REVIEW:
            default:
                listener = new AppReviewStageItemListener();
                break;

        }
        // onLoadFinished calls this again, so each reload swaps in a new adapter over the current
        // stages list.
        InterviewStagesAdapter adapter = new InterviewStagesAdapter(this, jobId, jobName, stages, listener);
        stagesRecyclerView.setAdapter(adapter);

        stagesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider);
        divider.setDrawable(drawable);
        // A reload builds the list again, but the divider is added once.
        if (stagesRecyclerView.getItemDecorationCount() == 0) {
            stagesRecyclerView.addItemDecoration(divider);
        }
        stagesRecyclerView.setHasFixedSize(true);
    }

    /**
     * Shows the list and hides the other three views. The four views are switched together, so
     * only one state shows at a time.
     */
    private void hideLoadingIndicator() {
        progressBar.setVisibility(View.GONE);
        stagesRecyclerView.setVisibility(View.VISIBLE);
        fullScreenErrorView.hide();
        noAppsMessageContainer.setVisibility(View.GONE);
    }

    private void showLoadingIndicator() {
        progressBar.setVisibility(View.VISIBLE);
        stagesRecyclerView.setVisibility(View.GONE);
        fullScreenErrorView.hide();
        noAppsMessageContainer.setVisibility(View.GONE);
    }

    /**
     * Used only when onCreate rejects the intent extras. No loader has been started at that point,
     * and the retry button is disabled.
     */
    private void fallbackToErrorView() {
        stagesRecyclerView.setVisibility(View.GONE);
        fullScreenErrorView.show();
        noAppsMessageContainer.setVisibility(View.GONE);

        fullScreenErrorView.disableRetryButton();
        fullScreenErrorView.setErrorIcon(R.drawable.ic_report_problem_black);
        fullScreenErrorView.show(R.string.full_screen_error_title, R.string.error_stages_no_data_available, null);
    }

    /**
     * Shown in place of the list when an app-review reload returns no stages.
     */
    private void showAllAppsReviewedForStageView() {
        stagesRecyclerView.setVisibility(View.GONE);
        fullScreenErrorView.hide();
        noAppsMessageContainer.setVisibility(View.VISIBLE);
    }

    private void trackScreen() {
        // Runs on every resume, so the screen view is logged again after returning from a started
        // activity.
        AnalyticsUtil analytics = AnalyticsUtil.getInstance();
        switch (currentFeature) {
            case APPLICATION_REVIEW:
                analytics.trackScreen(this, Tracking.Screen.APPREVIEW_STAGES);
                break;

            case ALL_STAGES:
                analytics.trackScreen(this, Tracking.Screen.ALL_STAGES);
                break;

            default:
                break;
        }
    }

    @Override
    public Loader<List<InterviewStage>> onCreateLoader(int loaderId, Bundle args) {
        // The loader is chosen by currentFeature, not by loaderId. ALL_STAGES and
        // APPLICATION_REVIEW are the only features given a loader.
        switch (currentFeature) {
            case ALL_STAGES:
                return new AllStagesLoader(this, jobId);

            case APPLICATION_REVIEW:
                return new AppReviewStagesLoader(this, jobId);

            default:
                return null;
        }

    }

    @Override public void onLoadFinished(Loader<List<InterviewStage>> loader, List<InterviewStage> data) {
        hideLoadingIndicator();

        // The loaded list replaces the stages from the intent, so later rebuilds use the fresh
        // data.
        stages = data;

        // An empty result from AllStagesLoader still builds the list, with zero rows. An empty
        // app-review result shows the no-apps message instead.
        if (stages.size() == 0 && loader instanceof AppReviewStagesLoader) {
            showAllAppsReviewedForStageView();
        } else {
            initializeList();
        }
    }

    @Override public void onLoaderReset(Loader<List<InterviewStage>> loader) {
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Request and result codes are ignored. In app-review mode any return restarts the loader,
     * which discards the old one and loads afresh, and onLoadFinished then rebuilds the list.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentFeature == Feature.APPLICATION_REVIEW) {
            getSupportLoaderManager().restartLoader(LOADER_ID_APP_REVIEW, null, StagesListActivity.this);
        }
    }

    @Override public void finish() {
        // Every finish reports RESULT_OK with the job id under KEY_JOB_ID, whatever path led here.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_JOB_ID, jobId);
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
    }
}
