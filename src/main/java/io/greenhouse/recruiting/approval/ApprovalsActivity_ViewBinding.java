/*
 * Connects an ApprovalsActivity to the views of its layout. The constructor looks up each required
 * view by id, casts it to the type of the matching activity field and stores it there. It also
 * attaches debounced click listeners that forward to the activity's approve, reject,
 * change-of-mind and retry handlers. Four of those clicked views are also kept in this object so
 * that unbind can detach their listeners. unbind nulls every field it set and may run once per
 * binding.
 */
package io.greenhouse.recruiting.approval;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.EmptyableRecyclerView;
import io.greenhouse.recruiting.ui.customviews.HeaderView;
import io.greenhouse.recruiting.ui.customviews.ProgressButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Implements Unbinder so the owner can release all bindings with one call to unbind once the
 * activity is done with its views.
 */
public class ApprovalsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null and uses that to reject a second call.
   */
  private ApprovalsActivity target;

  /**
   * view7f0a005e through view7f0a0116 keep the four views that got click listeners, because unbind
   * needs them to call setOnClickListener(null). The retry view is kept only here because the
   * activity has no field for it.
   */
  private View view7f0a005e;

  private View view7f0a005f;

  private View view7f0a00a7;

  private View view7f0a0116;

  public ApprovalsActivity_ViewBinding(ApprovalsActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window. The content view has to be set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ApprovalsActivity_ViewBinding(final ApprovalsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup passes a description naming the field, which Utils uses in the error it raises
    // when the id is missing or the view is not of the requested class.
    target.fullScreenError = Utils.castView(Utils.findRequiredView(source, R.id.layout_full_screen_error, "field 'fullScreenError'"), R.id.layout_full_screen_error, "field 'fullScreenError'", ViewGroup.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.loading_approvals, "field 'progressBar'"), R.id.loading_approvals, "field 'progressBar'", MaterialProgressBar.class);
    target.approvalsContentContainer = Utils.castView(Utils.findRequiredView(source, R.id.approvals_content, "field 'approvalsContentContainer'"), R.id.approvals_content, "field 'approvalsContentContainer'", LinearLayout.class);
    target.noteField = Utils.castView(Utils.findRequiredView(source, R.id.approval_note_edit_text, "field 'noteField'"), R.id.approval_note_edit_text, "field 'noteField'", EditText.class);
    target.approvalHeader = Utils.castView(Utils.findRequiredView(source, R.id.approval_header, "field 'approvalHeader'"), R.id.approval_header, "field 'approvalHeader'", HeaderView.class);
    target.approvalStatusText = Utils.castView(Utils.findRequiredView(source, R.id.approval_status, "field 'approvalStatusText'"), R.id.approval_status, "field 'approvalStatusText'", TextView.class);
    // The approve button is both stored and clicked, so its description names the field and the
    // method. The one found view is reused for the cast, the saved reference and the listener.
    view = Utils.findRequiredView(source, R.id.approvals_btn_approve, "field 'approveButton' and method 'approve'");
    target.approveButton = Utils.castView(view, R.id.approvals_btn_approve, "field 'approveButton'", ProgressButton.class);
    view7f0a005e = view;
    // The listener calls through the final target parameter, not this.target, so it stays tied to
    // this activity. DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.approve();
      }
    });
    view = Utils.findRequiredView(source, R.id.approvals_btn_reject, "field 'rejectButton' and method 'reject'");
    target.rejectButton = Utils.castView(view, R.id.approvals_btn_reject, "field 'rejectButton'", ProgressButton.class);
    view7f0a005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.reject();
      }
    });
    target.offerFieldsListView = Utils.castView(Utils.findRequiredView(source, R.id.offer_custom_fields, "field 'offerFieldsListView'"), R.id.offer_custom_fields, "field 'offerFieldsListView'", RecyclerView.class);
    target.jobFieldsListView = Utils.castView(Utils.findRequiredView(source, R.id.job_custom_fields, "field 'jobFieldsListView'"), R.id.job_custom_fields, "field 'jobFieldsListView'", RecyclerView.class);
    target.approverGroupsView = Utils.castView(Utils.findRequiredView(source, R.id.approver_groups, "field 'approverGroupsView'"), R.id.approver_groups, "field 'approverGroupsView'", RecyclerView.class);
    target.attachmentList = Utils.castView(Utils.findRequiredView(source, R.id.attachment_list, "field 'attachmentList'"), R.id.attachment_list, "field 'attachmentList'", ListView.class);
    // attachmentLayout and approveRejectButtons are stored as plain Views, without the castView step
    // the typed fields go through.
    target.attachmentLayout = Utils.findRequiredView(source, R.id.attachment_layout, "field 'attachmentLayout'");
    target.approvalNotesList = Utils.castView(Utils.findRequiredView(source, R.id.list_approval_notes, "field 'approvalNotesList'"), R.id.list_approval_notes, "field 'approvalNotesList'", EmptyableRecyclerView.class);
    target.noNotesLabelTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_no_approval_notes, "field 'noNotesLabelTextView'"), R.id.text_no_approval_notes, "field 'noNotesLabelTextView'", TextView.class);
    target.approveRejectButtons = Utils.findRequiredView(source, R.id.approve_reject_buttons, "field 'approveRejectButtons'");
    view = Utils.findRequiredView(source, R.id.changed_mind_button, "field 'changedMindButton' and method 'onChangeMindLinkClick'");
    // changedMindButton is assigned the found view directly, with no cast, and the same view gets
    // the change-of-mind listener below.
    target.changedMindButton = view;
    view7f0a00a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onChangeMindLinkClick();
      }
    });
    target.changedMindMessage = Utils.castView(Utils.findRequiredView(source, R.id.changed_mind_message, "field 'changedMindMessage'"), R.id.changed_mind_message, "field 'changedMindMessage'", TextView.class);
    target.offerCandidateCard = Utils.castView(Utils.findRequiredView(source, R.id.candidate_inforamtion, "field 'offerCandidateCard'"), R.id.candidate_inforamtion, "field 'offerCandidateCard'", ViewGroup.class);
    target.rootLayout = Utils.castView(Utils.findRequiredView(source, R.id.approval_root, "field 'rootLayout'"), R.id.approval_root, "field 'rootLayout'", ViewGroup.class);
    target.offerDetailsLayout = Utils.castView(Utils.findRequiredView(source, R.id.offer_details, "field 'offerDetailsLayout'"), R.id.offer_details, "field 'offerDetailsLayout'", ViewGroup.class);
    target.jobDetailsLayout = Utils.castView(Utils.findRequiredView(source, R.id.job_details, "field 'jobDetailsLayout'"), R.id.job_details, "field 'jobDetailsLayout'", ViewGroup.class);
    target.approvalGroupsLabel = Utils.castView(Utils.findRequiredView(source, R.id.approval_groups_label, "field 'approvalGroupsLabel'"), R.id.approval_groups_label, "field 'approvalGroupsLabel'", TextView.class);
    // The retry button's description names only the method because no activity field receives it;
    // its handler, unlike the others, is given the clicked view.
    view = Utils.findRequiredView(source, R.id.full_screen_connection_error_retry_btn, "method 'onRetryButtonClick'");
    view7f0a0116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onRetryButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ApprovalsActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field set in the constructor means the activity no longer holds any part of
    // the view tree after unbinding.
    target.fullScreenError = null;
    target.progressBar = null;
    target.approvalsContentContainer = null;
    target.noteField = null;
    target.approvalHeader = null;
    target.approvalStatusText = null;
    target.approveButton = null;
    target.rejectButton = null;
    target.offerFieldsListView = null;
    target.jobFieldsListView = null;
    target.approverGroupsView = null;
    target.attachmentList = null;
    target.attachmentLayout = null;
    target.approvalNotesList = null;
    target.noNotesLabelTextView = null;
    target.approveRejectButtons = null;
    target.changedMindButton = null;
    target.changedMindMessage = null;
    target.offerCandidateCard = null;
    target.rootLayout = null;
    target.offerDetailsLayout = null;
    target.jobDetailsLayout = null;
    target.approvalGroupsLabel = null;

    // Removing the listeners breaks the path from each view back to the activity, since every
    // listener captured target. The saved references are then cleared too.
    view7f0a005e.setOnClickListener(null);
    view7f0a005e = null;
    view7f0a005f.setOnClickListener(null);
    view7f0a005f = null;
    view7f0a00a7.setOnClickListener(null);
    view7f0a00a7 = null;
    view7f0a0116.setOnClickListener(null);
    view7f0a0116 = null;
  }
}
