package io.greenhouse.recruiting.ui.appreview.applications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.async.Subscriber;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.models.jobs.ReviewableApplications;
import io.greenhouse.recruiting.models.organization.OrganizationConfig;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.customviews.DialogUtil;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.customviews.viewpager.ViewPagerFragmentLifecycleCallbacks;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;

/**
 * The application review screen of one job stage. It pages through the stage's applications, one
 * {@link ApplicationDetailFragment} per application, as the {@link ApplicationsLoader} fetches them.
 * Advancing, rejecting and skipping an application move the pager on to the next one; the screen
 * closes once every application is reviewed.
 * <p>
 * The organization config that the reject dialog is built from is fetched here and kept in an
 * {@link AppReviewDataFragment}.
 */
public class ReviewApplicationsActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<ReviewableApplications>, NetworkTaskLoader.OnErrorListener {

    private static final String LOG_TAG = ReviewApplicationsActivity.class.getCanonicalName();

    public static final String KEY_JOB_ID = "key_job_id";
    public static final String KEY_JOB_NAME = "key_job_name";
    public static final String KEY_STAGE_ID = "key_stage_id";
    public static final String KEY_TOTAL_APPLICATIONS_COUNT = "key_total_applications_count";

    /**
     * ApplicationDetailFragment and RejectFullScreenDialogFragment find the data fragment by this
     * tag.
     */
    public static final String TAG_DATA_FRAGMENT = "tag_data_fragment";

    /**
     * ApplicationDetailFragment looks the loader up under this id.
     */
    static final int LOADER_ID_APPLICATIONS = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * The next page is requested once the page on screen is this close to the last application
     * loaded.
     */
    private static final int PAGES_LEFT_BEFORE_NEXT_FETCH = 2;

    private ViewPager viewPager;
    private ProgressBar progressBar;
    private FullScreenErrorView fullScreenErrorView;

    private ApplicationDetailSlidePagerAdapter pagerAdapter;
    private AppReviewDataFragment dataFragment;

    private final ApplicationsReviewApi api = new ApplicationsReviewApi();

    private long jobId;
    private String jobName;
    private long stageId;
    private int totalApplicationCount;

    /**
     * Set when the last application loaded was reviewed and the pager waits for the next page.
     */
    private boolean waitingForNextPage = false;
    /**
     * Set when a fetch ahead of time was still running as the pager started to wait: that page was
     * asked for before the last review, so a page with nothing new is asked for once more.
     */
    private boolean fetchAgainIfNothingNew = false;
    private boolean skipInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_applications);

        viewPager = findViewById(R.id.viewpager_applications);
        progressBar = findViewById(R.id.progressbar);
        fullScreenErrorView = findViewById(R.id.full_screen_error_view);

        Intent inputIntent = getIntent();
        jobId = inputIntent.getLongExtra(KEY_JOB_ID, -1);
        jobName = inputIntent.getStringExtra(KEY_JOB_NAME);
        stageId = inputIntent.getLongExtra(KEY_STAGE_ID, -1);
        totalApplicationCount = inputIntent.getIntExtra(KEY_TOTAL_APPLICATIONS_COUNT, 0);

        setTitle(jobName);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onApplicationPageSelected(position);
            }
        });

        initializeDataFragment();

        showLoadingIndicator();
        ApplicationsLoader loader = (ApplicationsLoader) getSupportLoaderManager().initLoader(
                LOADER_ID_APPLICATIONS, null, this);
        loader.setErrorListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.getInstance().trackScreen(this, Tracking.Screen.APPREVIEW_APPLICATION_DETAIL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_review_applications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_skip_application) {
            skipApplication();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes an open full-screen dialog the way its own close button does, so its listener
     * hears of it.
     */
    @Override
    public void onBackPressed() {
        FullScreenDialogFragment openDialog = getFullScreenDialogFragment();

        if (openDialog != null) {
            openDialog.onCancel(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always returns RESULT_OK with the job id, so the caller reloads that job's stages.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_JOB_ID, jobId);
        setResult(Activity.RESULT_OK, returnIntent);
        super.finish();
    }

    // ------------------------- Called by the pages and dialogs -------------------------- //

    /**
     * Moves on from an application that was just advanced, rejected or skipped. The screen closes
     * when the whole stage is reviewed or the server has no application left.
     */
    public void goToNextPage() {
        ApplicationsLoader loader = getApplicationsLoader();
        int nextPage = viewPager.getCurrentItem() + 1;

        if (loader.areAllApplicationsReviewed()) {
            finish();
        } else if (nextPage < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(nextPage, true);
        } else if (!loader.areAllApplicationsFetched()) {
            // onLoadFinished moves on once the next page is in.
            waitingForNextPage = true;
            fetchAgainIfNothingNew = loader.isRequestingResource();
            showLoadingIndicator();
            loadNextPage();
        } else {
            finish();
        }
    }

    public int getTotalApplicationCount() {
        return totalApplicationCount;
    }

    public FullScreenDialogFragment getFullScreenDialogFragment() {
        return DialogUtil.getOpenFullScreenDialogFragment(getSupportFragmentManager());
    }

    public boolean isFullScreenDialogFragmentOpen() {
        return DialogUtil.isFullScreenDialogFragmentOpen(getSupportFragmentManager());
    }

    public void setToolbarSubtitle(CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    // ------------------------- Loader -------------------------- //

    @Override
    public Loader<ReviewableApplications> onCreateLoader(int id, Bundle args) {
        return new ApplicationsLoader(this, jobId, stageId, PAGE_SIZE, totalApplicationCount);
    }

    /**
     * Every page is merged into the loader's paginated data, which the pager adapter holds, so a
     * new page only needs the adapter to be told.
     */
    @Override
    public void onLoadFinished(Loader<ReviewableApplications> loader, ReviewableApplications data) {
        hideLoadingIndicator();
        fullScreenErrorView.hide();

        ReviewableApplications reviewableApplications = ((ApplicationsLoader) loader).getPaginatedData();

        // Nothing to review in this stage (any more)
        if (reviewableApplications.getApplications().size() == 0) {
            finish();
            return;
        }

        if (pagerAdapter == null) {
            pagerAdapter = new ApplicationDetailSlidePagerAdapter(getSupportFragmentManager(), reviewableApplications);
            viewPager.setAdapter(pagerAdapter);
            // The first page gets no page-selected callback, so it is resumed once the pager has
            // added it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        onApplicationPageSelected(viewPager.getCurrentItem());
                    }
                }
            });
        } else {
            pagerAdapter.notifyDataSetChanged();

            ViewPagerFragmentLifecycleCallbacks page = getPageFragment(viewPager.getCurrentItem());
            if (page != null) {
                page.onPageCountChanged();
            }
        }

        if (waitingForNextPage) {
            if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
                waitingForNextPage = false;
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            } else if (fetchAgainIfNothingNew) {
                fetchAgainIfNothingNew = false;
                showLoadingIndicator();
                loadNextPage();
            } else {
                // The server sent no application that is not already shown.
                waitingForNextPage = false;
                finish();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ReviewableApplications> loader) {
    }

    @Override
    public void onConnectionError(Loader loader, VolleyError error) {
        if (prepareErrorView()) {
            fullScreenErrorView.onConnectionError(loader, error);
        }
    }

    @Override
    public void onServerError(Loader loader, ApiError error) {
        if (prepareErrorView()) {
            fullScreenErrorView.onServerError(loader, error);
        }
    }

    @Override
    public void onGenericError(Loader loader, Throwable error) {
        if (prepareErrorView()) {
            fullScreenErrorView.onGenericError(loader, error);
        }
    }

    /**
     * The error view is shown when nothing could be loaded yet, or when the pager waits for the
     * page that failed. A failed fetch ahead of time is asked again on the next page change.
     *
     * @return whether the error view should be shown
     */
    private boolean prepareErrorView() {
        hideLoadingIndicator();

        if (pagerAdapter != null && !waitingForNextPage) {
            GHLog.w(LOG_TAG, "Could not fetch the next page of applications ahead of time");
            return false;
        }

        fullScreenErrorView.setRetryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreenErrorView.hide();
                showLoadingIndicator();
                loadNextPage();
            }
        });
        fullScreenErrorView.enableRetryButton();
        return true;
    }

    private ApplicationsLoader getApplicationsLoader() {
        Loader<ReviewableApplications> loader = getSupportLoaderManager().getLoader(LOADER_ID_APPLICATIONS);
        return (ApplicationsLoader) loader;
    }

    /**
     * The loader asks for its current page on every start, and ignores a start while its request
     * is still running. The start is posted: the loader sets its page back to 1 only after a
     * delivery has reached onLoadFinished, so a start from within it would skip a page.
     */
    private void loadNextPage() {
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    getApplicationsLoader().startLoading();
                }
            }
        });
    }

    // ------------------------- Pager -------------------------- //

    private void onApplicationPageSelected(int position) {
        ViewPagerFragmentLifecycleCallbacks page = getPageFragment(position);
        if (page != null) {
            page.onPagerFragmentResume();
        }

        if (position >= pagerAdapter.getCount() - PAGES_LEFT_BEFORE_NEXT_FETCH
                && !getApplicationsLoader().areAllApplicationsFetched()) {
            loadNextPage();
        }
    }

    /**
     * @return the added page fragment at this pager position, or null if the pager holds none
     */
    private ViewPagerFragmentLifecycleCallbacks getPageFragment(int position) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            Bundle arguments = fragment.getArguments();

            if (fragment instanceof ViewPagerFragmentLifecycleCallbacks && fragment.isAdded() && arguments != null
                    && arguments.getInt(ApplicationDetailFragment.KEY_INDEX, -1) == position) {
                return (ViewPagerFragmentLifecycleCallbacks) fragment;
            }
        }
        return null;
    }

    // ------------------------- Skip -------------------------- //

    private void skipApplication() {
        // Ignored before the first page is shown, under a full-screen dialog and while a skip is
        // being sent.
        if (pagerAdapter == null || isFullScreenDialogFragmentOpen() || skipInProgress) {
            return;
        }

        AnalyticsUtil.getInstance().trackButtonEvent(Tracking.Event.Button.APPREVIEW_SKIP);

        final ReviewableApplications reviewableApplications = getApplicationsLoader().getPaginatedData();
        final Application application = reviewableApplications.getApplications().get(viewPager.getCurrentItem());

        skipInProgress = true;
        api.skipApplication(application.getId())
                .then(new Subscriber<EmptyContent>() {
                    @Override
                    public void onSuccess(EmptyContent response) {
                        reviewableApplications.markSkipped(application);

                        if (!isDestroyed()) {
                            goToNextPage();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        GHLog.e(LOG_TAG, "An error occurred while trying to skip the application: " + e.getMessage());

                        if (!isDestroyed()) {
                            Toast.makeText(ReviewApplicationsActivity.this, R.string.error_appreview_skip, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onExit(ExitStatus exitStatus) {
                        skipInProgress = false;
                    }
                });
    }

    // ------------------------- Organization config -------------------------- //

    /**
     * The data fragment is retained, so a config fetched before a rotation is kept.
     */
    private void initializeDataFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_DATA_FRAGMENT);

        if (fragment instanceof AppReviewDataFragment) {
            dataFragment = (AppReviewDataFragment) fragment;
        } else {
            dataFragment = new AppReviewDataFragment();
            fragmentManager.beginTransaction().add(dataFragment, TAG_DATA_FRAGMENT).commitNow();
        }

        if (dataFragment.getOrganizationConfig() == null) {
            fetchOrganizationConfig();
        }
    }

    private void fetchOrganizationConfig() {
        final AppReviewDataFragment organizationDataFragment = dataFragment;

        GreenhouseApplication.getInstance().getUserService().getOrganizationConfig()
                .then(new SimpleSubscriber<OrganizationConfig>() {
                    @Override
                    public void onSuccess(OrganizationConfig organizationConfig) {
                        organizationDataFragment.setOrganizationConfig(organizationConfig);

                        // The page on screen shows its reject button once it reads the data again.
                        if (!isDestroyed() && pagerAdapter != null) {
                            ViewPagerFragmentLifecycleCallbacks page = getPageFragment(viewPager.getCurrentItem());
                            if (page != null) {
                                page.onPagerFragmentResume();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Without the config the reject button stays hidden.
                        GHLog.e(LOG_TAG, "Could not fetch the organization config: " + e.getMessage());
                    }
                });
    }

    // ------------------------- Views -------------------------- //

    private void showLoadingIndicator() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        progressBar.setVisibility(View.GONE);
    }
}
