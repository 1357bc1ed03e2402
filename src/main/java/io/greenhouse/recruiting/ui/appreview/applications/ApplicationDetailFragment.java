/*
 * Shows one reviewable job application as a page inside the host review activity's pager, with
 * candidate info, feedback, application answers, the candidate's other jobs, and
 * advance/reject/feedback actions. The page's position comes from the KEY_INDEX argument, and
 * initializeData uses it to pick the current application from the paginated data held by the
 * activity's loader. setViews then fills each section, so initializeData must run first. The pager
 * callbacks re-read that data, refresh the "remaining" toolbar subtitle and reattach listeners to
 * any open full-screen dialog. Advancing calls the API directly, while rejecting and feedback go
 * through full-screen dialogs whose listeners update the shared data and move the pager.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.Subscriber;
import io.greenhouse.recruiting.debug.DevelopmentHelpers;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.UserPermission;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.models.jobs.QuestionAnswer;
import io.greenhouse.recruiting.models.jobs.ReviewableApplications;
import io.greenhouse.recruiting.models.jobs.interview.Scorecard;
import io.greenhouse.recruiting.network.InternetConnectionListener;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.appreview.applications.doc.DocumentViewerActivity;
import io.greenhouse.recruiting.ui.appreview.applications.feedback.FeedbackFullScreenDialogFragment;
import io.greenhouse.recruiting.ui.appreview.applications.feedback.FeedbackItemsAdapter;
import io.greenhouse.recruiting.ui.appreview.applications.reject.RejectFullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.DialogUtil;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.viewpager.ViewPagerFragmentLifecycleCallbacks;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.DateUtil;
import io.greenhouse.recruiting.utils.FontUtil;
import io.greenhouse.recruiting.utils.GHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

/**
 * The fragment that shows a candidate's data and an application, for review. It shows different
 * sections where the candidate info is shown, including Name, application date and source, plus all
 * of the stored feedback for this candidate for this application.
 * <p>
 * The user can review the different documents if there are any, and choose to leave a feedback
 * for the candidate, to advance this application or to reject it.
 *
 */
public class ApplicationDetailFragment extends Fragment implements ViewPagerFragmentLifecycleCallbacks, InternetConnectionListener {

    private static final String LOG_TAG = ApplicationDetailFragment.class.getCanonicalName();

    /**
     * Argument key for this page's position in the loaded application list; onCreate reads it and
     * falls back to 0 when it or the arguments bundle is missing.
     */
    public static final String KEY_INDEX = "key_index";

    @BindView(R.id.layout_reviewable_application) ViewGroup rootLayout;

    @BindView(R.id.banner_error) ViewGroup errorBannerContainer;
    @BindView(R.id.text_banner_error) TextView errorBannerTextView;

    /**
     * The whole action bar is hidden while offline and after a successful advance, so no action
     * can be taken on an application that is leaving the screen.
     */
    @BindView(R.id.button_bar_appreview_actions) ButtonBarLayout actionsButtonBar;
    @BindView(R.id.button_advance) Button advanceButton;
    @BindView(R.id.button_reject) Button rejectButton;
    @BindView(R.id.button_feedback) Button feedbackButton;

    @BindView(R.id.text_candidate_name) TextView candidateNameTextView;
    @BindView(R.id.text_application_date_and_source) TextView applicationDateAndSourceTextView;
    @BindView(R.id.button_appreview_view_documents) Button viewDocumentsButton;

    @BindView(R.id.container_application_questions) ViewGroup applicationQuestionsLayout;
    @BindView(R.id.list_questions_answers) ListView questionsAnswersListView;

    @BindView(R.id.container_feedback) ViewGroup feedbackContainerLayout;
    @BindView(R.id.list_feedback) ListView feedbackListView;

    @BindView(R.id.container_other_jobs) ViewGroup otherJobsContainerLayout;
    @BindView(R.id.list_other_jobs) ListView otherJobsListView;

    /**
     * These three fields are not saved with the fragment: initializeData re-reads them from the
     * loader on every resume, pager resume and page count change, so they follow the latest
     * paginated data.
     */
    private ReviewableApplications reviewableApplications;
    private Application currentApplication;
    /**
     * Counts the current application too, e.g. a total of 10 with currentIndex 3 gives 7, shown as
     * "7 remaining".
     */
    private int remainingApplicationsCount;

    private int currentIndex;
    private final ApplicationsReviewApi api = new ApplicationsReviewApi();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // ButterKnife.bind fills every @BindView field, and none of them may be touched before
        // this runs.
        View fragmentView = inflater.inflate(R.layout.fragment_reviewable_application, container, false);
        ButterKnife.bind(this, fragmentView);

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            currentIndex = arguments.getInt(KEY_INDEX, 0);
        } else {
            currentIndex = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initializeData must come before setViews, because setViews dereferences
        // currentApplication, which only initializeData assigns.
        initializeData();
        setViews();

        // The cast assumes the host is a BaseActivity; the isAdded check keeps getActivity from
        // being used while detached. This sets the starting state of the action bar from the
        // current connection.
        if (isAdded()) {
            if (((BaseActivity) getActivity()).hasInternetConnection()) {
                onInternetConnectionEstablished();
            } else {
                onInternetConnectionLost();
            }
        }
    }

    @Override
    public void onPagerFragmentResume() {
        initializeData();
        updateToolbar();
        restoreDialogState();
    }

    @Override
    public void onPagerFragmentPause() {
        // Do nothing
    }

    @Override
    public void onPageCountChanged() {
        initializeData();
        updateToolbar();
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns the empty extras object instead of the fragment's default, so view models
        // created through this fragment's default factory get no extras from it.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onInternetConnectionEstablished() {
        actionsButtonBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInternetConnectionLost() {
        actionsButtonBar.setVisibility(View.GONE);
    }

    // ------------------------- Butterknife Click handlers -------------------------- //

    @OnClick(R.id.button_advance)
    public void onAdvanceButtonClick() {
        // Clears a banner left by an earlier failed attempt before retrying.
        hideBannerError();
        AnalyticsUtil.getInstance().trackButtonEvent(Tracking.Event.Button.APPREVIEW_ADVANCE);

        // The blocking progress dialog is dismissed in onExit, not inside the success or failure
        // branches.
        final MaterialDialog loadingDialog = DialogUtil.getMaterialIndeterminateLoadingDialog(
                getContext(), R.string.modal_appreview_advance_candidate, R.string.modal_please_wait);
        loadingDialog.show();

        api.advanceApplicationToNextStage(currentApplication.getId())
                .then(new Subscriber<EmptyContent>() {
                    @Override
                    public void onSuccess(EmptyContent response) {
                        // The response can arrive after the fragment has been detached; without
                        // this guard, views and the activity would be touched while gone.
                        if (isAdded()) {
                            actionsButtonBar.setVisibility(View.GONE);

                            ReviewApplicationsActivity reviewApplicationsActivity = getAppReviewActivity();
                            // The application is marked advanced in the shared data before the
                            // pager moves on, so the next page sees the updated state.
                            reviewableApplications.markAdvanced(currentApplication);

                            reviewApplicationsActivity.goToNextPage();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (isAdded()) {
                            GHLog.e(LOG_TAG, "An error occurred while trying to advance candidate: " + e.getCause().getMessage());
                            // Failure keeps the user on this page with the action bar still
                            // visible, so they can try again.
                            showBannerError();
                        }
                    }

                    @Override
                    public void onExit(ExitStatus exitStatus) {
                        loadingDialog.dismiss();
                    }
                });
    }

    @OnClick(R.id.button_feedback)
    public void onFeedbackButtonClick() {
        hideBannerError();
        launchFeedbackDialog();
    }

    @OnClick(R.id.button_reject)
    public void onRejectButtonClick() {
        if (!isAdded()) {
            return;
        }

        // The activity holds the full-screen dialog that is currently open; the check below also
        // uses whether the button is enabled, to stop a double tap from stacking a second reject
        // dialog.
        boolean isRejectFSDOpen = getAppReviewActivity().getFullScreenDialogFragment() instanceof RejectFullScreenDialogFragment;

        // Trying to prevent opening the Rejection dialog multiple times, due to double taps, etc.
        if (rejectButton.isEnabled() && !isRejectFSDOpen) {
            AnalyticsUtil.getInstance().trackButtonEvent(Tracking.Event.Button.APPREVIEW_LAUNCH_REJECTION_SCREEN);
            hideBannerError();
            launchRejectDialog();
        }
    }

    @OnClick(R.id.button_appreview_view_documents)
    public void onViewDocumentsButtonClick() {
        // With no attachments nothing is launched; setViews also hides the button in that case.
        if (currentApplication.getAttachments().size() > 0) {
            Intent viewDocumentIntent = new Intent(getContext(), DocumentViewerActivity.class);
            // The attachment list is wrapped with Parceler so it can travel as an Intent extra,
            // alongside the application id.
            viewDocumentIntent.putExtra("key_files", Parcels.wrap(currentApplication.getAttachments()));
            viewDocumentIntent.putExtra("key_application_id", currentApplication.getId());

            startActivity(viewDocumentIntent);
        }
    }

    /**
     * Cancelling leaves the page as it is. Dismissal rebuilds the feedback section, which picks up
     * a scorecard added by the save listener.
     */
    private FullScreenDialogFragment.FullScreenDialogListener getFeedbackDialogListener() {
        return new FullScreenDialogFragment.FullScreenDialogListener() {
            @Override
            public void onDialogCancelled() {
                // Do nothing
            }

            @Override
            public void onDialogDismissed() {
                setupFeedbackSection();
            }
        };
    }

    /**
     * Saving only appends the scorecard to the current application's list. The visible refresh
     * waits for the dialog's dismissal callback, so the list does not change under the dialog's
     * slide-down animation.
     */
    private FeedbackFullScreenDialogFragment.FeedbackListener getFeedbackSaveListener() {
        return new FeedbackFullScreenDialogFragment.FeedbackListener() {
            @Override
            public void onFeedbackSaved(Scorecard savedScorecard) {
                if (isAdded()) {
                    currentApplication.getScorecards().add(savedScorecard);
                    // The call to setupFeedbackSection() should be done when the dialog
                    // calls its own onDismissed() callback, when it fully slides back down.
                }
            }
        };
    }

    /**
     * Dismissal counts as a completed rejection: the application is marked rejected before any
     * attach check, so the shared data is updated even when this page is already detached.
     * Cancelling changes nothing.
     */
    private FullScreenDialogFragment.FullScreenDialogListener getRejectionDialogListener() {
        return new FullScreenDialogFragment.FullScreenDialogListener() {
            @Override
            public void onDialogCancelled() {
                // Do nothing
            }

            @Override
            public void onDialogDismissed() {
                reviewableApplications.markRejected(currentApplication);
                // A dialog from before a rotation reports to this page after it is detached.
                if (isAdded()) {
                    getAppReviewActivity().goToNextPage();
                }
            }
        };
    }

    // ------------------------- Business logic -------------------------- //

    private void restoreDialogState() {
        // Dialog listeners point at a particular fragment instance, so an open dialog is given
        // fresh listeners bound to this one. The feedback dialog needs both its save and dismissal
        // listeners.
        if (isAdded()) {
            FullScreenDialogFragment openDialog = getAppReviewActivity().getFullScreenDialogFragment();

            if (openDialog != null) {
                if (openDialog instanceof RejectFullScreenDialogFragment) {
                    ((RejectFullScreenDialogFragment) openDialog).setDialogListener(getRejectionDialogListener());
                } else if (openDialog instanceof FeedbackFullScreenDialogFragment) {
                    ((FeedbackFullScreenDialogFragment) openDialog).setFeedbackListener(getFeedbackSaveListener());
                    ((FeedbackFullScreenDialogFragment) openDialog).setDialogListener(getFeedbackDialogListener());
                }
            }
        }
    }

    /**
     * Launches the appropriate FullScreenDialog for the user to leave feedback in the Application
     * that is currently on display.
     */
    private void launchFeedbackDialog() {
        // The dialog gets the application id and this page's index, so it can find the same
        // application.
        Bundle args = new Bundle();
        args.putLong("key_application_id", currentApplication.getId());
        args.putInt("key_application_index", currentIndex);

        FeedbackFullScreenDialogFragment fsDialog = new FeedbackFullScreenDialogFragment();
        fsDialog.setArguments(args);
        fsDialog.setFeedbackListener(getFeedbackSaveListener());

        DialogUtil.launchFullScreenDialog(getFragmentManager(), fsDialog, getFeedbackDialogListener());
    }

    private void launchRejectDialog() {
        Bundle args = new Bundle();
        // The candidate's email list is wrapped with Parceler because it is not itself a
        // Parcelable; the ids and name are passed as plain values.
        args.putParcelable("key_candidate_email", Parcels.wrap(currentApplication.getCandidate().getEmailAddresses()));
        args.putLong("key_candidate_id", currentApplication.getCandidate().getId());
        args.putString("key_candidate_name", currentApplication.getCandidate().getFullName());
        args.putLong("key_application_id", currentApplication.getId());

        RejectFullScreenDialogFragment rejectFSDialogFragment = new RejectFullScreenDialogFragment();
        rejectFSDialogFragment.setArguments(args);

        DialogUtil.launchFullScreenDialog(getFragmentManager(), rejectFSDialogFragment, getRejectionDialogListener());
    }

    /**
     * The data is handled by a Loader that is housed inside the host Activity (ReviewApplicationsActivity).
     *
     * @return the applications loader, or null if the fragment isn't added
     */
    private ApplicationsLoader getLoader() {
        // Returns null when detached. initializeData calls this only inside its own isAdded check,
        // so the loader call there does not see null.
        if (isAdded()) {
            Loader<ReviewableApplications> loader = getAppReviewActivity().getSupportLoaderManager().getLoader(ReviewApplicationsActivity.LOADER_ID_APPLICATIONS);
            // loader should already have been initialized by the parent activity
            DevelopmentHelpers.assertTrue(loader != null, "Loader should already have been initialized by the parent activity!");

            return (ApplicationsLoader) loader;
        }

        // Not attached to an activity
        GHLog.w(LOG_TAG, "Trying to access the loader when the fragment isn't even added. " +
                "Ignoring...");
        return null;
    }

    /**
     * Builds the candidate's jobs other than this application's one. For example, job ids [5, 8,
     * 9] with current job 8, and a jobs map holding 5 but not 9, give [job 5] and a warning for 9.
     * A null id array gives an empty list, and a repeated id adds the same job twice.
     */
    private List<Job> getOtherJobsForCandidate() {
        final List<Job> otherJobs = new ArrayList<>();
        final HashMap<Long, Job> jobsDictionary = reviewableApplications.getJobs();

        final long[] candidateJobIdsArray = currentApplication.getCandidate().getJobIds();

        if (candidateJobIdsArray != null) {
            for (int i = 0; i < candidateJobIdsArray.length; i++) {
                final boolean isJobIdForCurrentApplication = candidateJobIdsArray[i] == currentApplication.getJobId();

                // If this job ID is NOT the one for the application being shown, it is an
                // "other job" for this candidate.
                if (!isJobIdForCurrentApplication) {
                    final Job job = jobsDictionary.get(candidateJobIdsArray[i]);

                    if (job != null) {
                        otherJobs.add(job);
                    } else {
                        GHLog.w(LOG_TAG, "The job id referenced is not in the `jobs` array returned in API endpoint");
                    }
                }
            }
        }

        return otherJobs;
    }

    /**
     * The cast assumes the host is a ReviewApplicationsActivity; callers that may run while
     * detached must handle the null return.
     */
    public ReviewApplicationsActivity getAppReviewActivity() {
        if (!isAdded()) {
            return null;
        }

        return (ReviewApplicationsActivity) getActivity();
    }

    @Nullable
    public AppReviewDataFragment getAppReviewDataFragment() {
        // The data fragment is found by tag in this fragment's manager. A missing manager, a
        // missing fragment or a fragment of another type all give null.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("tag_data_fragment");

            if (fragment instanceof AppReviewDataFragment) {
                return (AppReviewDataFragment) fragment;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private void onOrgDataAvailable() {
        // The reject button depends on the organization config being loaded, so it is shown or
        // hidden here on each data refresh.
        GHLog.i(LOG_TAG, "Organization data available. Enabling the reject button if disabled");
        rejectButton.setClickable(true);
        rejectButton.setVisibility(View.VISIBLE);
    }

    private void onOrgDataNotAvailable() {
        GHLog.i(LOG_TAG, "Organization data not available. Hiding reject button for now");
        rejectButton.setClickable(false);
        rejectButton.setVisibility(View.GONE);
    }

    public void initializeData() {
        if (isAdded()) {
            AppReviewDataFragment appReviewDataFragment = getAppReviewDataFragment();

            // With no data fragment, or no organization config yet, the reject button stays hidden
            // until a later refresh finds one.
            if (appReviewDataFragment != null && appReviewDataFragment.getOrganizationConfig() != null) {
                onOrgDataAvailable();
            } else {
                onOrgDataNotAvailable();
            }

            ApplicationsLoader loader = getLoader();
            ReviewApplicationsActivity reviewApplicationsActivity = getAppReviewActivity();

            // currentIndex must lie inside the loaded applications list, because the get below
            // does no bounds check.
            reviewableApplications = loader.getPaginatedData();
            // Example: a total of 25 applications with currentIndex 4 gives 21.
            remainingApplicationsCount = reviewApplicationsActivity.getTotalApplicationCount() - currentIndex;
            currentApplication = reviewableApplications.getApplications().get(currentIndex);
            // The config may have just shown the reject button: a missing permission hides it again.
            setupActionButtonsSection();
        } else {
            GHLog.w(LOG_TAG,
                    "Tried to access Loader data when fragment wasn't " +
                            "attached to the activity! Ignoring..."
            );
        }
    }

    private void setViews() {
        // The documents button is hidden for an application with no attachments.
        if (currentApplication.getAttachments().size() == 0) {
            viewDocumentsButton.setVisibility(View.GONE);
        }

        setupBasicCandidateInfoSection();
        setupFeedbackSection();
        setupApplicationQuestionsSection();
        setupOtherJobsSection();
        setupActionButtonsSection();
    }

    private void setupBasicCandidateInfoSection() {
        candidateNameTextView.setText(currentApplication.getCandidate().getFullName());

        // The text becomes the applied date plus " via " and the source name, e.g. the date
        // followed by " via Referral".
        String applicationDateText = DateUtil.getSimpleDateString(currentApplication.getDateApplied());

        // A null source, or a source with an empty name, leaves just the date.
        String sourceName = (currentApplication.getSource() != null) ? currentApplication.getSource().getName() : null;

        if (!TextUtils.isEmpty(sourceName)) {
            applicationDateText += " via " + sourceName;
        }

        applicationDateAndSourceTextView.setText(applicationDateText);
    }

    private void setupFeedbackSection() {
        // This section has three cases. No scorecards hides it. With no adapter yet, one is
        // created from the list. With an adapter already set, it is only notified, because it
        // keeps using the list it was given, which the save listener appends to.
        List<Scorecard> scorecards = currentApplication.getScorecards();

        User currentUser = GreenhouseApplication.getInstance().getUserService().getCurrentUser();

        ListAdapter adapter = feedbackListView.getAdapter();

        if (scorecards.size() == 0) {
            feedbackContainerLayout.setVisibility(View.GONE);
        } else if (adapter == null) {
            feedbackListView.setAdapter(new FeedbackItemsAdapter(scorecards, currentUser));
            feedbackContainerLayout.setVisibility(View.VISIBLE);
        } else {
            ((FeedbackItemsAdapter) adapter).notifyDataSetChanged();
            feedbackContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupOtherJobsSection() {
        // The section is hidden when the candidate has no other jobs that resolve in the jobs map.
        List<Job> otherJobs = getOtherJobsForCandidate();

        if (otherJobs.size() == 0) {
            otherJobsContainerLayout.setVisibility(View.GONE);
        } else {
            otherJobsListView.setAdapter(new OtherJobsAdapter(otherJobs));
        }
    }

    private void setupApplicationQuestionsSection() {
        List<QuestionAnswer> answers = currentApplication.getAnswers();

        if (answers.size() == 0) {
            // Applications without question answers hide the whole questions section instead of
            // showing an empty list.
            applicationQuestionsLayout.setVisibility(View.GONE);
        } else {
            questionsAnswersListView.setAdapter(new ApplicationQuestionsAdapter(answers));
        }
    }

    private void setupActionButtonsSection() {
        // This never shows the buttons. It only hides advance and reject when no permission allows
        // acting on this application's job.
        boolean userCanActOnApplication = canUserAdvanceOrRejectApplication(reviewableApplications.getUserPermissions());

        if (!userCanActOnApplication) {
            advanceButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
        }
    }

    public boolean canUserAdvanceOrRejectApplication(List<UserPermission> userPermissions) {
        // Returns true on the first permission whose resource is set and whose advance/reject
        // rights cover the current job id; an empty list returns false.
        for (UserPermission userPermission : userPermissions) {
            if (userPermission.getResource() != null && UserPermission.hasAdvanceRejectPermissions(userPermission, currentApplication.getJobId())) {
                return true;
            }
        }
        return false;
    }

    private void updateToolbar() {
        if (isAdded()) {
            // The subtitle is left untouched while a full-screen dialog is open, and only set when
            // no dialog is showing.
            if (!getAppReviewActivity().isFullScreenDialogFragmentOpen()) {
                FontUtil fontUtil = new FontUtil(getContext());
                // The count is rendered bold at 0.7 times the normal text size, e.g. "7
                // remaining".
                getAppReviewActivity().setToolbarSubtitle(
                        fontUtil.getTextAsRelativeSpannable(
                                remainingApplicationsCount + " remaining", 0.7f, FontUtil.FontWeight.BOLD
                        )
                );
            }
        }
    }

    private void showBannerError() {
        Context context = getContext();
        // This is only reached from the advance failure path, after its isAdded check, so the
        // context is expected to be present.
        DevelopmentHelpers.assertTrue(context != null, "Context shouldn't be null here. Fragment should still be attached");

        errorBannerContainer.setVisibility(View.VISIBLE);
        errorBannerTextView.setText(context.getString(R.string.error_modal_appreview_advance_candidate));
    }

    private void hideBannerError() {
        errorBannerContainer.setVisibility(View.GONE);
    }

}
