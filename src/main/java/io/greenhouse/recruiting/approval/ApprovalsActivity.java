/*
 * Shows one job or offer approval opened from a deep link and lets the current user approve or
 * reject it with an optional note. The id and requested version come from the launch intent.
 * fetchApproval loads the approval through ApprovalsApi, and the result picks either
 * showJobApproval or showOfferApproval, which fill the header, field lists, approver steps and
 * notes. Approve and reject submit the decision, and on success updateApprovalStatus swaps the
 * buttons for a status banner and a change-of-mind link. The loaded approval, its type and its
 * status survive recreation through the saved state bundle: the approval is stored as JSON, the
 * type and status as serializable enums.
 */
package io.greenhouse.recruiting.approval;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.api.ApprovalsApi;
import io.greenhouse.recruiting.api.RequestDispatcher;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.async.Subscriber;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.Candidate;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.approvals.Approval;
import io.greenhouse.recruiting.models.approvals.Offer;
import io.greenhouse.recruiting.models.approvals.Step;
import io.greenhouse.recruiting.models.fields.CustomField;
import io.greenhouse.recruiting.models.fields.StringValue;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.customviews.EmptyableRecyclerView;
import io.greenhouse.recruiting.ui.customviews.HeaderView;
import io.greenhouse.recruiting.ui.customviews.ProgressButton;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;
import io.greenhouse.recruiting.volley.BinaryVolleyRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Each pattern is given for http, https and the greenhouse scheme, and the {id} and {version}
 * segments are read by initializeFromIntent from the intent extras.
 */
@DeepLink({
        "http://{hostname}/approvals/{id}",
        "http://{hostname}/approvals/{id}/{action}",
        "http://{hostname}/approvals/{id}/versions/{version}",
        "http://{hostname}/approvals/{id}/versions/{version}/{action}",
        "https://{hostname}/approvals/{id}",
        "https://{hostname}/approvals/{id}/{action}",
        "https://{hostname}/approvals/{id}/versions/{version}",
        "https://{hostname}/approvals/{id}/versions/{version}/{action}",
        "greenhouse://approvals/{id}",
        "greenhouse://approvals/{id}/{action}",
        "greenhouse://approvals/{id}/versions/{version}",
        "greenhouse://approvals/{id}/versions/{version}/{action}"
})
public class ApprovalsActivity extends BaseActivity {
    private static final String TAG = ApprovalsActivity.class.getName();
    // These are the saved-state keys. onSaveInstanceState writes the approval as JSON plus the
    // status and type enums, and onRestoreInstanceState reads them back.
    private static final String BUNDLE_APPROVAL_KEY = "APPROVAL_OBJECT";
    private static final String BUNDLE_APPROVAL_STATUS_KEY = "APPROVAL_STATUS";
    private static final String BUNDLE_APPROVAL_TYPE_KEY = "APPROVAL_TYPE";
    @BindView(R.id.attachment_layout)
    View attachmentLayout;
    @BindView(R.id.approval_header)
    HeaderView approvalHeader;
    @BindView(R.id.approval_groups_label)
    TextView approvalGroupsLabel;
    @BindView(R.id.approval_status)
    TextView approvalStatusText;
    @BindView(R.id.changed_mind_message)
    TextView changedMindMessage;
    @BindView(R.id.approver_groups)
    RecyclerView approverGroupsView;
    @BindView(R.id.job_custom_fields)
    RecyclerView jobFieldsListView;
    @BindView(R.id.offer_custom_fields)
    RecyclerView offerFieldsListView;
    @BindView(R.id.attachment_list)
    ListView attachmentList;
    @BindView(R.id.list_approval_notes)
    EmptyableRecyclerView approvalNotesList;
    @BindView(R.id.text_no_approval_notes)
    TextView noNotesLabelTextView;
    @BindView(R.id.layout_full_screen_error)
    ViewGroup fullScreenError;
    @BindView(R.id.approval_root)
    ViewGroup rootLayout;
    @BindView(R.id.job_details)
    ViewGroup jobDetailsLayout;
    @BindView(R.id.offer_details)
    ViewGroup offerDetailsLayout;
    @BindView(R.id.candidate_inforamtion)
    ViewGroup offerCandidateCard;
    @BindView(R.id.approval_note_edit_text)
    EditText noteField;
    @BindView(R.id.approvals_btn_approve)
    ProgressButton approveButton;
    @BindView(R.id.approvals_btn_reject)
    ProgressButton rejectButton;
    @BindView(R.id.approve_reject_buttons)
    View approveRejectButtons;
    @BindView(R.id.approvals_content)
    LinearLayout approvalsContentContainer;
    @BindView(R.id.changed_mind_button)
    View changedMindButton;
    @BindView(R.id.loading_approvals)
    MaterialProgressBar progressBar;
    // Holds the last approval that was fetched or rebuilt from saved JSON. isOfferOutdated and
    // onSaveInstanceState both read it.
    private Approval approvalRef;
    // This id is sent with the details request and with every approve and reject call, and it is 0
    // when the link carried none.
    private long approvalId;
    // Holds the offer version named in the link, 1 by default. A loaded offer with a lower version
    // triggers the version-updated snackbar.
    private long requestedJobOfferVersion;
    // Stays null until an approval loads. Approve and reject do nothing while it is null, and
    // onRestoreInstanceState takes null as the signal to fetch again.
    private ApprovalType approvalType;
    // Holds the current decision, which is UNDECIDED until a submission succeeds. reverseDecision
    // reads it to choose the opposite call.
    private ApprovalStatus approvalStatus;
    private final ApprovalsApi api = new ApprovalsApi();
    private RequestDispatcher dispatcher;
    // Rebuilt by each show method. A successful approve or reject appends the submitted note to
    // it.
    private NoteAdapter noteAdapter;
    // Records the last action submitted, so the failure snackbar can word its message and Retry
    // can replay that action.
    private ApprovalAction approvalAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals);
        // Binding must come after setContentView so the annotated views exist, and the dispatcher
        // must be set before fetchApproval uses it.
        ButterKnife.bind(this);
        dispatcher = GreenhouseApplication.getInstance().getRequestDispatcher();

        approvalStatus = ApprovalStatus.UNDECIDED;
        approvalAction = ApprovalAction.NA;

        // The id and version are read before any fetch, because fetchApproval sends approvalId.
        initializeFromIntent(getIntent());
        // Only a fresh start tracks the screen and hits the network. After recreation the content
        // is rebuilt from the saved JSON instead, or fetched again if none had loaded.
        if (savedInstanceState == null) {
            AnalyticsUtil.getInstance().trackScreen(this, Tracking.Screen.APPROVAL);
            fetchApproval();
        }
        offerFieldsListView.setNestedScrollingEnabled(false);
        jobFieldsListView.setNestedScrollingEnabled(false);
        approverGroupsView.setNestedScrollingEnabled(false);
        approvalNotesList.setNestedScrollingEnabled(false);

        approvalNotesList.setEmptyView(noNotesLabelTextView);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so these saved values replace the defaults set there.
        approvalStatus = (ApprovalStatus) savedInstanceState.getSerializable(BUNDLE_APPROVAL_STATUS_KEY);
        approvalType = (ApprovalType) savedInstanceState.getSerializable(BUNDLE_APPROVAL_TYPE_KEY);

        // If a decision had been made, this re-applies the banner and hides the buttons. UNDECIDED
        // changes no views.
        updateApprovalStatus(approvalStatus);
        // No approval had loaded before recreation, so it is fetched again.
        if (approvalType == null) {
            fetchApproval();
            return;
        }

        // Any exception while parsing or displaying is only logged, which leaves the screen
        // without restored content.
        String serializedApproval = savedInstanceState.getString(BUNDLE_APPROVAL_KEY);
        try {
            approvalRef = JsonUtil.JSON_MAPPER.readValue(serializedApproval, Approval.class);
            // The stored type chooses the same display path that the original fetch took.
            switch (approvalType) {
                case JOB:
                    showJobApproval(approvalRef);
                    break;
                case OFFER:
                    // The saved offer already holds the start date and version added for display.
                    approvalRef.getOffer().getFields().subList(0, 2).clear();
                    showOfferApproval(approvalRef);
                    break;
            }
        } catch (Exception ex) {
            GHLog.e(TAG, ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUNDLE_APPROVAL_STATUS_KEY, approvalStatus);
        outState.putSerializable(BUNDLE_APPROVAL_TYPE_KEY, approvalType);
        try {
            // For an offer, this JSON includes the start date and version rows that
            // convertOfferDetailsToCustomFields inserted.
            String approvalJson = JsonUtil.JSON_MAPPER.writeValueAsString(approvalRef);
            outState.putString(BUNDLE_APPROVAL_KEY, approvalJson);
        } catch (IOException e) {
            GHLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }


    // Extras arrive as strings from the deep link. A missing id becomes 0, a missing version
    // becomes 1, and non-numeric text is only logged, leaving the rest unread.
    public void initializeFromIntent(Intent launchIntent) {
        Bundle params = launchIntent.getExtras();
        if (params != null) {
            try {
                // Example: a link with id "42" and no version gives approvalId 42 and
                // requestedJobOfferVersion 1.
                approvalId = Long.parseLong(params.getString("id", "0"));
                requestedJobOfferVersion = Integer.parseInt(params.getString("version", "1"));
            } catch (NumberFormatException e) {
                GHLog.w(TAG, "The link's id or version is not a number: " + e.getMessage());
            }
            // Clears the last action so that a Retry has nothing stale to replay.
            approvalAction = ApprovalAction.NA;
        } else {
            GHLog.w(TAG, "No information was sent with the Intent!");
        }
    }

    private void fetchApproval() {
        // While loading, only the spinner is visible, and both the content and any earlier error
        // are hidden.
        progressBar.setVisibility(View.VISIBLE);
        approvalsContentContainer.setVisibility(View.GONE);
        hideErrorScreen();
        api.approvalDetails(approvalId, dispatcher).then(new SimpleSubscriber<Approval>() {
            @Override
            public void onFailure(Exception error) {
                GHLog.e(TAG, "Failed to get approval", error);
                // The error screen receives the cause, and its caption shows text only when that
                // cause is an ApiError.
                showErrorScreen(error.getCause());

                progressBar.setVisibility(View.GONE);
                approvalsContentContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Approval approval) {
                approvalRef = approval;
                // isOfferApproval decides both the stored type, which later selects job or offer
                // status values, and which display method runs.
                if (approval.isOfferApproval()) {
                    setApprovalType(ApprovalType.OFFER);
                    showOfferApproval(approval);
                } else {
                    setApprovalType(ApprovalType.JOB);
                    showJobApproval(approval);
                }

                progressBar.setVisibility(View.GONE);
                hideErrorScreen();
                approvalsContentContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideErrorScreen() {
        fullScreenError.setVisibility(View.GONE);
    }

    private void showErrorScreen(Throwable error) {
        // The caption is cleared first so that a non-API error does not keep the message from an
        // earlier ApiError.
        resetErrorCaption();
        setErrorCaption(error);
        fullScreenError.setVisibility(View.VISIBLE);
    }

    private void setErrorCaption(Throwable error) {
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            TextView caption = (TextView)
                    fullScreenError.findViewById(R.id.full_screen_connection_error_caption);
            if (caption != null) {
                caption.setText(apiError.getMessage());
            }
        }
    }

    private void resetErrorCaption() {
        TextView caption = (TextView)
                fullScreenError.findViewById(R.id.full_screen_connection_error_caption);
        if (caption != null) {
            caption.setText("");
        }
    }

    private void showJobApproval(Approval approval) {
        Job job = approval.getJob();
        List<CustomField> jobFields = job.getFields();
        List<Step> steps = approval.getSteps();

        RecyclerView.Adapter approvalStepAdapter = new ApprovalStepAdapter(this, approval, steps);
        RecyclerView.Adapter jobFieldsAdapter = new CustomFieldAdapter(this, jobFields);
        noteAdapter = new NoteAdapter(this, approval.getApprovalNotes());

        approverGroupsView.setAdapter(approvalStepAdapter);
        jobFieldsListView.setAdapter(jobFieldsAdapter);
        approvalNotesList.setAdapter(noteAdapter);

        approvalGroupsLabel.setText(getString(R.string.job_approval_groups_label));
        String opening = job.getName();
        approvalHeader.setCaptionViewText(R.string.approval_new_job_opening_header_caption);
        approvalHeader.setTitleViewText(opening);

        // A job approval shows only the job section, and the offer section is hidden.
        offerDetailsLayout.setVisibility(View.GONE);
        jobDetailsLayout.setVisibility(View.VISIBLE);
    }

    private void showOfferApproval(Approval approval) {
        Job job = approval.getJob();
        Offer offer = approval.getOffer();
        // This must run before the offer fields are read, so that start date and version become
        // the first two rows. Example: fields [salary, bonus] become [start date, version, salary,
        // bonus].
        convertOfferDetailsToCustomFields(offer);
        Candidate candidate = approval.getCandidate();

        List<CustomField> offerFields = offer.getFields();
        List<CustomField> jobFields = job.getFields();
        List<Step> steps = approval.getSteps();

        CustomFieldAdapter offerFieldsAdapter = new CustomFieldAdapter(this, offerFields);
        CustomFieldAdapter jobFieldsAdapter = new CustomFieldAdapter(this, jobFields);
        ApprovalStepAdapter approvalStepAdapter = new ApprovalStepAdapter(this, approval, steps);
        noteAdapter = new NoteAdapter(this, approval.getApprovalNotes());
        // The avatar loads asynchronously, while the rest of the candidate card is filled right
        // away.
        fetchAvatar(candidate);

        approvalGroupsLabel.setText(getString(R.string.offer_approval_groups_label));
        offerCandidateCard.setVisibility(View.VISIBLE);
        TextView candidateNameText = (TextView)
                offerCandidateCard.findViewById(R.id.card_candidate_name);
        candidateNameText.setText(candidate.getFullName());
        offerFieldsListView.setAdapter(offerFieldsAdapter);
        jobFieldsListView.setAdapter(jobFieldsAdapter);
        approverGroupsView.setAdapter(approvalStepAdapter);
        approvalNotesList.setAdapter(noteAdapter);

        String jobName = job.getName();
        approvalHeader.setTitleViewText(jobName);
        approvalHeader.setCaptionViewText(R.string.offer_approval_header_caption);

        // The attachment section is made visible only when the offer has attachments; otherwise
        // its layout keeps whatever visibility it had.
        if (offer.hasAttachments()) {
            AttachmentAdapter attachmentAdapter =
                    new AttachmentAdapter(this, (ArrayList) offer.getAttachments());
            attachmentList.setAdapter(attachmentAdapter);
            attachmentLayout.setVisibility(View.VISIBLE);
        }

        offerDetailsLayout.setVisibility(View.VISIBLE);
        jobDetailsLayout.setVisibility(View.VISIBLE);
        // This runs after approvalRef is set, because isOfferOutdated reads the field and not the
        // approval parameter.
        if (isOfferOutdated()) {
            Snackbar.make(rootLayout,
                    rootLayout.getResources().getText(R.string.approval_version_updated),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    private boolean isOfferOutdated() {
        // Example: a link asking for version 3 on an offer now at version 2 gives 2 < 3, so the
        // result is true. A job approval always gives false.
        return (approvalRef.isOfferApproval() &&
                approvalRef.getOffer().getVersion() < requestedJobOfferVersion);
    }

    private void fetchAvatar(Candidate candidate) {
        // Without a photo URL no request is made, and the avatar view is left as it is.
        if (candidate.getPhotoUrl() == null) {
            return;
        }
        ImageView avatar = (ImageView)
                findViewById(R.id.candidate_avatar);
        String photoUrl = candidate.getPhotoUrl();
        // The response bytes go to AvatarResponseListener, which sets the decoded image on the
        // avatar view found above.
        BinaryVolleyRequest avatarRequest =
                new BinaryVolleyRequest(
                        Request.Method.GET,
                        photoUrl,
                        new AvatarResponseListener(avatar),
                        null,
                        null,
                        null);
        dispatcher.execute(avatarRequest);

    }

    @OnClick(R.id.changed_mind_button)
    public void onChangeMindLinkClick() {
        reverseDecision();
    }

    // Sends the opposite of the recorded decision: approved leads to reject, rejected leads to
    // approve, and UNDECIDED sends nothing.
    private void reverseDecision() {
        switch (approvalStatus) {
            case JOB_APPROVED:
            case OFFER_APPROVED:
                reject();
                break;
            case JOB_REJECTED:
            case OFFER_REJECTED:
                approve();
                break;
        }
    }

    @OnClick(R.id.approvals_btn_approve)
    public void approve() {
        // Nothing is sent until an approval has loaded and set its type.
        if (approvalType == null){
            return;
        }
        // The note is captured before the request, so later edits to the field change neither what
        // is sent nor what is added to the list.
        final Note approvalNote = getApprovalNote();
        approveButton.beginProgress();
        // The action is recorded before the request so that a failure message and Retry know which
        // action was attempted.
        approvalAction = ApprovalAction.APPROVE;
        api.approve(approvalId, dispatcher, approvalNote).then(new Subscriber<EmptyContent>() {
            @Override
            public void onFailure(Exception error) {
                GHLog.e(TAG, "Approval failed.", error);
                onApprovalSubmissionFailure();
            }

            @Override
            public void onSuccess(EmptyContent approval) {
                GHLog.d(TAG, "Approval was approved: " + approvalId);
                // The stored type selects the job or offer form of the approved status.
                updateApprovalStatus(approvalType == ApprovalType.JOB
                        ? ApprovalStatus.JOB_APPROVED : ApprovalStatus.OFFER_APPROVED);
                // The note is added to the list locally, without fetching the approval again.
                noteAdapter.addNote(approvalNote);
                noteField.setText("");
            }

            @Override
            public void onExit(Subscriber.ExitStatus status) {
                // The button's progress ends in onExit rather than inside each outcome handler.
                approveButton.endProgress();
            }
        });
    }

    @OnClick(R.id.approvals_btn_reject)
    public void reject() {
        if (approvalType == null) {
            return;
        }
        // Mirrors approve but uses the reject button and the rejected statuses.
        approvalAction = ApprovalAction.REJECT;
        rejectButton.beginProgress();
        final Note approvalNote = getApprovalNote();
        api.reject(approvalId, dispatcher, approvalNote).then(new Subscriber<EmptyContent>() {
            @Override
            public void onFailure(Exception error) {
                GHLog.e(TAG, "Rejection failed.", error);
                onApprovalSubmissionFailure();
            }

            @Override
            public void onSuccess(EmptyContent approval) {
                GHLog.d(TAG, "Approval was rejected: " + approvalId);
                updateApprovalStatus(approvalType == ApprovalType.JOB
                        ? ApprovalStatus.JOB_REJECTED : ApprovalStatus.OFFER_REJECTED);
                noteAdapter.addNote(approvalNote);
                noteField.setText("");
            }

            @Override
            public void onExit(Subscriber.ExitStatus status) {
                rejectButton.endProgress();
            }
        });
    }

    private void onApprovalSubmissionFailure() {
        // The message follows the last attempted action, and NA falls through to the generic text.
        String failureString = null;
        switch (approvalAction) {
            case APPROVE:
                failureString = getString(R.string.text_approvals_approve_action_failure);
                break;
            case REJECT:
                failureString = getString(R.string.text_approvals_reject_action_failure);
                break;
            default:
                failureString = getString(R.string.text_approvals_generic_action_failure);
                break;
        }

        int textColor = ContextCompat.getColor(
                ApprovalsActivity.this, android.R.color.white);
        ForegroundColorSpan whiteTextColor = new ForegroundColorSpan(
                textColor);
        // A span covering the whole text colors the message white.
        Spannable whiteText = new SpannableStringBuilder(failureString);
        whiteText.setSpan(whiteTextColor, 0, whiteText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // An indefinite snackbar stays on screen, so the Retry action remains available until it
        // is used or dismissed.
        Snackbar snackbar = Snackbar.make(rootLayout, whiteText, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry replays the recorded action through completePendingActions, which calls
                // approve or reject again.
                completePendingActions();
                snackbar.dismiss();
            }
        });

        ViewGroup snackbarView = (ViewGroup) snackbar.getView();
        // The action button is reached through the snackbar's first child, a
        // SnackbarContentLayout, so that it can be colored yellow.
        TextView actionTextView = ((SnackbarContentLayout) snackbarView.getChildAt(0)).getActionView();
        actionTextView.setTextColor(Color.YELLOW);

        snackbar.show();
    }

    private Note getApprovalNote() {
        String noteText = getApprovalNoteText();
        // An empty field yields a null note, and that null is what the approve or reject call
        // sends. Otherwise the note is authored by the current user.
        return noteText != null ? new Note(noteText, currentUser()) : null;
    }

    private String getApprovalNoteText() {
        String text = noteField.getText().toString();
        return text.isEmpty() ? null : text;
    }

    private void completePendingActions() {
        // NA replays nothing.
        switch (approvalAction) {
            case APPROVE:
                approve();
                break;
            case REJECT:
                reject();
                break;
        }
    }

    private void setApprovalType(ApprovalType approvalType) {
        this.approvalType = approvalType;
    }

    @OnClick(R.id.full_screen_connection_error_retry_btn)
    public void onRetryButtonClick(View view) {
        fetchApproval();
    }

    private void updateApprovalStatus(ApprovalStatus status) {
        // The status is stored even when it is UNDECIDED, and this stored value is what
        // onSaveInstanceState writes.
        this.approvalStatus = status;
        CharSequence status_text = "";
        CharSequence message_text = "";
        int color_shade = Color.TRANSPARENT;
        // Approved statuses use medium green and rejected ones use the reject-button color. Each
        // case also picks the matching change-of-mind message.
        switch (status) {
            case JOB_APPROVED:
                status_text = getText(R.string.approval_job_approved_status);
                message_text = getText(R.string.changed_mind_approve_job_message);
                color_shade = ContextCompat.getColor(
                        ApprovalsActivity.this,
                        R.color.gh_green_medium);
                break;
            case JOB_REJECTED:
                status_text = getText(R.string.approval_job_rejected_status);
                message_text = getText(R.string.changed_mind_reject_job_message);
                color_shade = ContextCompat.getColor(
                        ApprovalsActivity.this,
                        R.color.gh_button_reject_normal);
                break;
            case OFFER_APPROVED:
                status_text = getText(R.string.approval_offer_approved_status);
                message_text = getText(R.string.changed_mind_approve_offer_message);
                color_shade = ContextCompat.getColor(
                        ApprovalsActivity.this,
                        R.color.gh_green_medium);
                break;
            case OFFER_REJECTED:
                status_text = getText(R.string.approval_offer_rejected_status);
                message_text = getText(R.string.changed_mind_reject_offer_message);
                color_shade = ContextCompat.getColor(
                        ApprovalsActivity.this,
                        R.color.gh_button_reject_normal);
                break;
        }
        // UNDECIDED leaves every view as it was, so it never brings back the approve and reject
        // buttons once they are hidden.
        if (status != ApprovalStatus.UNDECIDED) {
            approvalStatusText.setText(status_text);
            approvalStatusText.setBackgroundColor(color_shade);

            approvalStatusText.setVisibility(View.VISIBLE);
            approveRejectButtons.setVisibility(View.GONE);
            changedMindButton.setVisibility(View.VISIBLE);
            changedMindMessage.setText(message_text);
        }
    }

    // Inserts into the offer's own field list in place, with start date at index 0 and version at
    // index 1. Calling it twice on the same offer inserts both rows twice, which is why restore
    // removes the first two before showing the offer.
    public void convertOfferDetailsToCustomFields(Offer offer) {
        List<CustomField> offerFields = offer.getFields();
        StringValue startDate = new StringValue();
        startDate.setName(getString(R.string.label_approvals_custom_field_start_date));
        startDate.setType("date");
        startDate.setValue(offer.getStartDate());
        offerFields.add(0, startDate);
        StringValue versionField = new StringValue();
        versionField.setName(getString(R.string.label_approvals_custom_field_version));
        versionField.setType("short_text");
        versionField.setValue(Long.toString(offer.getVersion()));
        offerFields.add(1, versionField);
    }


    // Saved in the bundle. UNDECIDED is the starting state and the only one that leaves the
    // approve and reject buttons visible.
    public enum ApprovalStatus {
        JOB_APPROVED,
        JOB_REJECTED,
        OFFER_APPROVED,
        OFFER_REJECTED,
        UNDECIDED,
    }

    // Set from isOfferApproval after a fetch and saved across recreation.
    public enum ApprovalType {
        JOB,
        OFFER
    }

    // Records the last submitted action, where NA means there is nothing to retry.
    public enum ApprovalAction {
        APPROVE,
        REJECT,
        NA
    }

    // Supplies the author attached to notes built by getApprovalNote.
    public User currentUser() {
        return GreenhouseApplication.getInstance().getUserService().getCurrentUser();
    }
}
