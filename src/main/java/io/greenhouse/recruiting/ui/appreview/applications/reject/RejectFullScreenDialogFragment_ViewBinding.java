/*
 * Wires the reject-application dialog fragment to its layout by looking up each required view in
 * the given root, casting it to the expected widget type and assigning it to the fragment's field.
 * For the interactive views it also attaches listeners that forward clicks, and the note's touch
 * events, to the fragment's handler methods. Views that carry a listener are kept in this object's
 * own fields so unbind can detach them later. unbind is meant to run once, after the constructor:
 * it nulls the fragment's view fields, removes every listener and marks the binding as cleared, so
 * a second call throws.
 */
package io.greenhouse.recruiting.ui.appreview.applications.reject;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaredrummler.materialspinner.MaterialSpinner;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.form.RadioButtonListView;

public class RejectFullScreenDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set in the constructor and nulled in unbind, where null means
   * the bindings are already cleared.
   */
  private RejectFullScreenDialogFragment target;

  /**
   * Each view that gets a listener is kept here so unbind can remove that listener even after the
   * fragment's own fields have been nulled.
   */
  private View view7f0a007e;

  private View view7f0a008e;

  private View view7f0a029f;

  private View view7f0a0086;

  private View view7f0a008d;

  private View view7f0a008c;

  /**
   * Suppresses the lint warning about a touch listener that never calls performClick, which the
   * note text view's touch listener below would otherwise raise.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RejectFullScreenDialogFragment_ViewBinding(final RejectFullScreenDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent from source, naming the field in its message,
    // so a layout missing any of these views fails at binding time rather than with a null later;
    // castView then checks the widget type.
    target.errorBannerContainer = Utils.castView(Utils.findRequiredView(source, R.id.banner_error, "field 'errorBannerContainer'"), R.id.banner_error, "field 'errorBannerContainer'", ViewGroup.class);
    target.bannerErrorTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_banner_error, "field 'bannerErrorTextView'"), R.id.text_banner_error, "field 'bannerErrorTextView'", TextView.class);
    target.scrollViewForm = Utils.castView(Utils.findRequiredView(source, R.id.scrollview_form, "field 'scrollViewForm'"), R.id.scrollview_form, "field 'scrollViewForm'", ScrollView.class);
    target.rejectionReasonLabel = Utils.castView(Utils.findRequiredView(source, R.id.label_rejection_reason, "field 'rejectionReasonLabel'"), R.id.label_rejection_reason, "field 'rejectionReasonLabel'", TextView.class);
    target.rejectionReasonsContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_rejection_reason_spinner, "field 'rejectionReasonsContainer'"), R.id.container_rejection_reason_spinner, "field 'rejectionReasonsContainer'", ViewGroup.class);
    target.rejectionReasonDropdown = Utils.castView(Utils.findRequiredView(source, R.id.spinner_rejection_reasons, "field 'rejectionReasonDropdown'"), R.id.spinner_rejection_reasons, "field 'rejectionReasonDropdown'", MaterialSpinner.class);
    target.rejectionTemplateDropdown = Utils.castView(Utils.findRequiredView(source, R.id.spinner_rejection_templates, "field 'rejectionTemplateDropdown'"), R.id.spinner_rejection_templates, "field 'rejectionTemplateDropdown'", MaterialSpinner.class);
    // For views with a handler, one lookup result is cast into the fragment field, kept in a
    // listener field, then given a listener, which is why the description names both the field and
    // the method.
    view = Utils.findRequiredView(source, R.id.button_add_note, "field 'addNoteButton' and method 'onAddNoteButtonClick'");
    target.addNoteButton = Utils.castView(view, R.id.button_add_note, "field 'addNoteButton'", Button.class);
    view7f0a007e = view;
    // The debouncing listener ignores a click that arrives right after another debounced click, so
    // a fast double tap does not call onAddNoteButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onAddNoteButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_remove_note, "field 'removeNoteButton' and method 'onRemoveNoteButtonClick'");
    target.removeNoteButton = Utils.castView(view, R.id.button_remove_note, "field 'removeNoteButton'", ImageButton.class);
    view7f0a008e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onRemoveNoteButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_rejection_note, "field 'rejectionNoteTextView' and method 'onRejectionNoteTap'");
    target.rejectionNoteTextView = Utils.castView(view, R.id.text_rejection_note, "field 'rejectionNoteTextView'", TextView.class);
    view7f0a029f = view;
    // A touch listener instead of a click listener: the fragment sees every MotionEvent on the
    // note view, and its boolean result tells Android whether the event is consumed; returning
    // true keeps the view's own touch handling from running.
    view.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRejectionNoteTap(p0, p1);
      }
    });
    target.emailFieldsDisabledContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_email_fields_disabled, "field 'emailFieldsDisabledContainer'"), R.id.container_email_fields_disabled, "field 'emailFieldsDisabledContainer'", ViewGroup.class);
    target.emailFieldsContainer = Utils.castView(Utils.findRequiredView(source, R.id.container_email_fields, "field 'emailFieldsContainer'"), R.id.container_email_fields, "field 'emailFieldsContainer'", ViewGroup.class);
    target.emailFromDropdown = Utils.castView(Utils.findRequiredView(source, R.id.spinner_email_from, "field 'emailFromDropdown'"), R.id.spinner_email_from, "field 'emailFromDropdown'", MaterialSpinner.class);
    target.emailToDropdown = Utils.castView(Utils.findRequiredView(source, R.id.spinner_email_to, "field 'emailToDropdown'"), R.id.spinner_email_to, "field 'emailToDropdown'", MaterialSpinner.class);
    target.radioButtonListView = Utils.castView(Utils.findRequiredView(source, R.id.radiobuttongroup_send_email_time, "field 'radioButtonListView'"), R.id.radiobuttongroup_send_email_time, "field 'radioButtonListView'", RadioButtonListView.class);
    target.sendEmailCustomTimeTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_send_email_custom_time, "field 'sendEmailCustomTimeTextView'"), R.id.text_send_email_custom_time, "field 'sendEmailCustomTimeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_preview_email, "field 'renderPreviewEmailButton' and method 'onPreviewEmailButtonClick'");
    target.renderPreviewEmailButton = Utils.castView(view, R.id.button_preview_email, "field 'renderPreviewEmailButton'", Button.class);
    view7f0a0086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onPreviewEmailButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_reject_and_email, "field 'rejectAndEmailButton' and method 'onRejectAndEmailButtonClick'");
    target.rejectAndEmailButton = Utils.castView(view, R.id.button_reject_and_email, "field 'rejectAndEmailButton'", Button.class);
    view7f0a008d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onRejectAndEmailButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_reject_and_dont_email, "field 'rejectAndDontEmailButton' and method 'onRejectWithoutEmailButtonClick'");
    target.rejectAndDontEmailButton = Utils.castView(view, R.id.button_reject_and_dont_email, "field 'rejectAndDontEmailButton'", Button.class);
    view7f0a008c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onRejectWithoutEmailButtonClick();
      }
    });
  }

  public void unbind() {
    RejectFullScreenDialogFragment target = this.target;
    // Calling unbind a second time throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy serves the rest of the method, so the field can be cleared first to mark the
    // binding as cleared.
    this.target = null;

    // Nulling the fragment's view fields lets the views be released while the fragment object
    // itself stays alive.
    target.errorBannerContainer = null;
    target.bannerErrorTextView = null;
    target.scrollViewForm = null;
    target.rejectionReasonLabel = null;
    target.rejectionReasonsContainer = null;
    target.rejectionReasonDropdown = null;
    target.rejectionTemplateDropdown = null;
    target.addNoteButton = null;
    target.removeNoteButton = null;
    target.rejectionNoteTextView = null;
    target.emailFieldsDisabledContainer = null;
    target.emailFieldsContainer = null;
    target.emailFromDropdown = null;
    target.emailToDropdown = null;
    target.radioButtonListView = null;
    target.sendEmailCustomTimeTextView = null;
    target.renderPreviewEmailButton = null;
    target.rejectAndEmailButton = null;
    target.rejectAndDontEmailButton = null;

    // Removing the listeners matters because each anonymous listener captured the final target
    // parameter, so the views would otherwise keep the fragment reachable; each stored view was
    // set in the constructor, so none is null here.
    view7f0a007e.setOnClickListener(null);
    view7f0a007e = null;
    view7f0a008e.setOnClickListener(null);
    view7f0a008e = null;
    view7f0a029f.setOnTouchListener(null);
    view7f0a029f = null;
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
    view7f0a008d.setOnClickListener(null);
    view7f0a008d = null;
    view7f0a008c.setOnClickListener(null);
    view7f0a008c = null;
  }
}
