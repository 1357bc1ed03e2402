/*
 * Wires the feedback dialog fragment's view fields to views found under an inflated root, and
 * later clears them. The constructor looks up nine views by resource ID, casts each to its
 * declared type and assigns it to the fragment. unbind drops the held fragment and sets the same
 * nine fields back to null. Construction must follow inflation of the layout, and unbind may run
 * only once per instance.
 */
package io.greenhouse.recruiting.ui.appreview.applications.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

/**
 * ButterKnife binding class for {@link FeedbackFullScreenDialogFragment}.
 */
public class FeedbackFullScreenDialogFragment_ViewBinding implements Unbinder
{
    /**
     * Fragment whose fields are filled; it becomes null after unbind, which is how a second unbind
     * is detected.
     */
    private FeedbackFullScreenDialogFragment target;

    /**
     * source must be the inflated root containing every listed ID. findRequiredView throws an
     * IllegalStateException naming the field when an ID is missing, and castView throws likewise
     * when the view has another class. A layout mismatch therefore fails here, not later when the
     * fragment uses the view.
     */
    public FeedbackFullScreenDialogFragment_ViewBinding(FeedbackFullScreenDialogFragment target,
            View source)
    {
        this.target = target;

        target.errorBanner = Utils.castView(Utils.findRequiredView(source, R.id.banner_error, "field 'errorBanner'"),
                R.id.banner_error, "field 'errorBanner'", ViewGroup.class);
        target.saveErrorTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_banner_error, "field 'saveErrorTextView'"),
                R.id.text_banner_error, "field 'saveErrorTextView'", TextView.class);
        target.nothingSelectedValidationTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_validation_nothing_selected,
                "field 'nothingSelectedValidationTextView'"),
                R.id.text_validation_nothing_selected, "field 'nothingSelectedValidationTextView'", TextView.class);
        target.feedbackButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_feedback_buttons,
                "field 'feedbackButtonContainer'"),
                R.id.container_feedback_buttons, "field 'feedbackButtonContainer'", ViewGroup.class);
        target.feedbackNoteEditText = Utils.castView(Utils.findRequiredView(source, R.id.text_appreview_feedback, "field 'feedbackNoteEditText'"),
                R.id.text_appreview_feedback, "field 'feedbackNoteEditText'", EditText.class);
        // The four rating buttons are bound one by one, separately from the container bound above.
        target.strongNoFeedbackBtn = Utils.castView(Utils.findRequiredView(source, R.id.button_rating_strong_no, "field 'strongNoFeedbackBtn'"),
                R.id.button_rating_strong_no, "field 'strongNoFeedbackBtn'", ImageButton.class);
        target.noFeedbackBtn = Utils.castView(Utils.findRequiredView(source, R.id.button_rating_no, "field 'noFeedbackBtn'"),
                R.id.button_rating_no, "field 'noFeedbackBtn'", ImageButton.class);
        target.yesFeedbackBtn = Utils.castView(Utils.findRequiredView(source, R.id.button_rating_yes, "field 'yesFeedbackBtn'"),
                R.id.button_rating_yes, "field 'yesFeedbackBtn'", ImageButton.class);
        target.strongYesFeedbackBtn = Utils.castView(Utils.findRequiredView(source, R.id.button_rating_strong_yes, "field 'strongYesFeedbackBtn'"),
                R.id.button_rating_strong_yes, "field 'strongYesFeedbackBtn'", ImageButton.class);
    }

    @Override
    public void unbind()
    {
        FeedbackFullScreenDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated unbind throws instead of touching the
        // fragment again.
        this.target = null;

        // Nulling every view field lets the fragment outlive its views without keeping references
        // to them.
        target.errorBanner = null;
        target.saveErrorTextView = null;
        target.nothingSelectedValidationTextView = null;
        target.feedbackButtonContainer = null;
        target.feedbackNoteEditText = null;
        target.strongNoFeedbackBtn = null;
        target.noFeedbackBtn = null;
        target.yesFeedbackBtn = null;
        target.strongYesFeedbackBtn = null;
    }
}
