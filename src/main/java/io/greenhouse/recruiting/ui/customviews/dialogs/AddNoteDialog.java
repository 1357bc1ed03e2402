/*
 * Shows a full-screen dialog with a text field for a note, prefilled with a given text. Saving
 * checks that the field is non-empty, marking it with a red border and a toast otherwise, and
 * passes the text to the listener, whose return value decides whether the dialog closes. The field
 * is bound in onCreate, so validation and clicks depend on onCreate having run first.
 */
package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.utils.AnalyticsUtil;

public class AddNoteDialog extends Dialog {
  @BindView(R.id.text_note) protected EditText noteEditText;

  private OnSaveListener listener;

  private String prefilledNote;

  private Context context;

  /**
   * Captured in onCreate so validateNote can restore the field's original look after showing the
   * error border.
   */
  private Drawable defaultEditTextBackground;

  /**
   * Set through setTrackingContext before the dialog is shown; onCreate reports the screen only
   * when it is non-null.
   */
  private Tracking.Screen analyticsContext;

  public AddNoteDialog(Context context, String prefilledNote,
      OnSaveListener listener) {
    super(context, R.style.GHTheme_Light_Dialog_Custom);
    this.context = context;
    this.listener = listener;
    this.prefilledNote = prefilledNote;

    setCancelable(true);
    // A back press still cancels, but touches outside the dialog do not.
    setCanceledOnTouchOutside(false);
  }

  private boolean validateNote() {
    // TextUtils.isEmpty treats only zero-length text as empty, so a note made only of spaces
    // passes.
    boolean isValid = !TextUtils.isEmpty(noteEditText.getText());

    if (isValid) {
      noteEditText.setBackground(defaultEditTextBackground);
    } else {
      noteEditText.setBackground(
          ContextCompat.getDrawable(context, R.drawable.border_red_with_transparent_bg));
    }

    return isValid;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.modal_add_note);

    ButterKnife.bind(this, getWindow().getDecorView());

    // A fresh params object copies the window's current attributes and then widens both dimensions
    // to fill the screen.
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    WindowManager.LayoutParams currentLayoutParams = getWindow().getAttributes();

    if (currentLayoutParams != null) {
      layoutParams.copyFrom(currentLayoutParams);
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      getWindow().setAttributes(layoutParams);
    }

    // make the dialog edge to edge
    getWindow().getDecorView().setPadding(0, 0, 0, 0);

    defaultEditTextBackground = noteEditText.getBackground();

    noteEditText.setText(prefilledNote);

    if (analyticsContext != null) {
      AnalyticsUtil.getInstance().trackScreen(getOwnerActivity(), analyticsContext);
    }
  }

  @OnClick(R.id.button_save) public void setSaveButtonClick() {
    if (validateNote()) {
      if (listener != null) {
        // The dialog closes only when the listener returns true; with no listener, save does
        // nothing beyond validation.
        if (listener.onSaveAndDismiss(this, noteEditText.getText().toString())) {
          dismiss();
        }
      }
    } else {
      Toast.makeText(context, R.string.modal_add_note_error_empty_note, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onStop() {
    context = null;
  }

  @OnClick(R.id.button_cancel) public void setCancelButtonClick() {
    cancel();
  }

  public void setTrackingContext(Tracking.Screen context) {
    analyticsContext = context;
  }

  /**
   * Callback for when a note is saved via this dialog
   */
  public interface OnSaveListener {

    /**
     * the note was saved
     *
     * @param noteText the note text
     */
    boolean onSaveAndDismiss(Dialog dialog, String noteText);
  }
}
