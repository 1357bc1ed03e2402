/*
 * Binds views in the application-detail fragment's layout to the fragment's fields, wires four
 * buttons to the fragment's click handlers, and undoes all of it on unbind. The constructor finds
 * each view by id in the source hierarchy and casts it to the field's type, so an absent id or a
 * wrong view type throws during construction rather than later. The four clickable views are also
 * kept in this object's own fields, because unbind has to reach them to detach their listeners
 * after the fragment's fields are nulled. unbind works once; a second call throws.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

@SuppressWarnings("all")
public class ApplicationDetailFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
     */
    private ApplicationDetailFragment target;
    /**
     * Kept so unbind can remove the click listener from this view; the fragment's own button field
     * is nulled separately.
     */
    private View viewDocumentsButtonView;
    private View advanceButtonView;
    private View feedbackButtonView;
    private View rejectButtonView;

    /**
     * The fragment fields are assigned directly from this class, so they cannot be private in the
     * fragment; source is the view hierarchy searched for every id.
     */
    public ApplicationDetailFragment_ViewBinding(final ApplicationDetailFragment target, View source) {
        this.target = target;

        // The quoted description appears only in the exception message when the id is missing or
        // the view is not the expected type.
        target.errorBannerContainer = Utils.castView(Utils.findRequiredView(source, R.id.banner_error, "field 'errorBannerContainer'"), R.id.banner_error, "field 'errorBannerContainer'", ViewGroup.class);
        target.errorBannerTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_banner_error, "field 'errorBannerTextView'"), R.id.text_banner_error, "field 'errorBannerTextView'", TextView.class);
        target.rootLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_reviewable_application, "field 'rootLayout'"), R.id.layout_reviewable_application, "field 'rootLayout'", ViewGroup.class);
        target.candidateNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_candidate_name, "field 'candidateNameTextView'"), R.id.text_candidate_name, "field 'candidateNameTextView'", TextView.class);
        target.applicationDateAndSourceTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_application_date_and_source, "field 'applicationDateAndSourceTextView'"), R.id.text_application_date_and_source, "field 'applicationDateAndSourceTextView'", TextView.class);
        target.feedbackContainerLayout = Utils.castView(Utils.findRequiredView(source, R.id.container_feedback, "field 'feedbackContainerLayout'"), R.id.container_feedback, "field 'feedbackContainerLayout'", ViewGroup.class);
        target.feedbackListView = Utils.castView(Utils.findRequiredView(source, R.id.list_feedback, "field 'feedbackListView'"), R.id.list_feedback, "field 'feedbackListView'", ListView.class);
        target.otherJobsContainerLayout = Utils.castView(Utils.findRequiredView(source, R.id.container_other_jobs, "field 'otherJobsContainerLayout'"), R.id.container_other_jobs, "field 'otherJobsContainerLayout'", ViewGroup.class);
        target.otherJobsListView = Utils.castView(Utils.findRequiredView(source, R.id.list_other_jobs, "field 'otherJobsListView'"), R.id.list_other_jobs, "field 'otherJobsListView'", ListView.class);
        target.applicationQuestionsLayout = Utils.castView(Utils.findRequiredView(source, R.id.container_application_questions, "field 'applicationQuestionsLayout'"), R.id.container_application_questions, "field 'applicationQuestionsLayout'", ViewGroup.class);
        target.questionsAnswersListView = Utils.castView(Utils.findRequiredView(source, R.id.list_questions_answers, "field 'questionsAnswersListView'"), R.id.list_questions_answers, "field 'questionsAnswersListView'", ListView.class);
        target.actionsButtonBar = Utils.castView(Utils.findRequiredView(source, R.id.button_bar_appreview_actions, "field 'actionsButtonBar'"), R.id.button_bar_appreview_actions, "field 'actionsButtonBar'", ButtonBarLayout.class);

        // view is reused for each button in turn: it is found once, cast into the fragment field,
        // kept in the matching field here, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.button_appreview_view_documents, "field 'viewDocumentsButton' and method 'onViewDocumentsButtonClick'");
        target.viewDocumentsButton = Utils.castView(view, R.id.button_appreview_view_documents, "field 'viewDocumentsButton'", Button.class);
        viewDocumentsButtonView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, so a rapid double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                // Uses the final constructor parameter rather than this.target, so the listener
                // keeps a reference to the fragment until unbind removes it.
                target.onViewDocumentsButtonClick();
            }
        });

        // Same pattern as the documents button: field, kept view, then a listener calling
        // onAdvanceButtonClick.
        view = Utils.findRequiredView(source, R.id.button_advance, "field 'advanceButton' and method 'onAdvanceButtonClick'");
        target.advanceButton = Utils.castView(view, R.id.button_advance, "field 'advanceButton'", Button.class);
        advanceButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onAdvanceButtonClick();
            }
        });

        // Same pattern, wired to onFeedbackButtonClick.
        view = Utils.findRequiredView(source, R.id.button_feedback, "field 'feedbackButton' and method 'onFeedbackButtonClick'");
        target.feedbackButton = Utils.castView(view, R.id.button_feedback, "field 'feedbackButton'", Button.class);
        feedbackButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onFeedbackButtonClick();
            }
        });

        // Same pattern, wired to onRejectButtonClick; this is the last view bound.
        view = Utils.findRequiredView(source, R.id.button_reject, "field 'rejectButton' and method 'onRejectButtonClick'");
        target.rejectButton = Utils.castView(view, R.id.button_reject, "field 'rejectButton'", Button.class);
        rejectButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onRejectButtonClick();
            }
        });
    }

    /**
     * Clears this.target before anything else, so a second call fails fast instead of repeating
     * the work. It then nulls every bound field so the fragment holds no views after its hierarchy
     * is gone, and removes the four click listeners.
     */
    @Override
    public void unbind() {
        ApplicationDetailFragment target = this.target;
        // Reached on the second call, since the first one set the field to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorBannerContainer = null;
        target.errorBannerTextView = null;
        target.rootLayout = null;
        target.candidateNameTextView = null;
        target.applicationDateAndSourceTextView = null;
        target.feedbackContainerLayout = null;
        target.feedbackListView = null;
        target.otherJobsContainerLayout = null;
        target.otherJobsListView = null;
        target.applicationQuestionsLayout = null;
        target.questionsAnswersListView = null;
        target.actionsButtonBar = null;
        target.viewDocumentsButton = null;
        target.advanceButton = null;
        target.feedbackButton = null;
        target.rejectButton = null;

        // Each listener captured the fragment, so clearing it drops the view's reference back to
        // the fragment.
        viewDocumentsButtonView.setOnClickListener(null);
        viewDocumentsButtonView = null;
        advanceButtonView.setOnClickListener(null);
        advanceButtonView = null;
        feedbackButtonView.setOnClickListener(null);
        feedbackButtonView = null;
        rejectButtonView.setOnClickListener(null);
        rejectButtonView = null;
    }
}
