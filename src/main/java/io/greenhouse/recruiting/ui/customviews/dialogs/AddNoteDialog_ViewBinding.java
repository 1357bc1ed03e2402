/*
 * Binds an AddNoteDialog to its views. It looks up the note field and the save and cancel buttons
 * under a source view, failing if any is missing, and attaches click listeners that call the
 * dialog's handlers. unbind reverses this once, clearing the field and both listeners; a second
 * call throws.
 */
package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;

public class AddNoteDialog_ViewBinding implements Unbinder {
  private AddNoteDialog target;

  private View view1;

  private View view2;

  public AddNoteDialog_ViewBinding(AddNoteDialog target) {
    // Uses the window's decor view as the search root, the same root that AddNoteDialog.onCreate
    // binds with.
    this(target, target.getWindow().getDecorView());
  }

  public AddNoteDialog_ViewBinding(final AddNoteDialog target, View source) {
    this.target = target;

    View view;
    target.noteEditText = Utils.castView(Utils.findRequiredView(source, R.id.text_note, "field 'noteEditText'"), R.id.text_note, "field 'noteEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'setCancelButtonClick'");
    view1 = view;
    view.setOnClickListener(new AddNoteDialog_ViewBinding$CancelClickListener(target));
    view = Utils.findRequiredView(source, R.id.button_save, "method 'setSaveButtonClick'");
    view2 = view;
    view.setOnClickListener(new AddNoteDialog_ViewBinding$SaveClickListener(target));
  }

  @Override
  public void unbind() {
    AddNoteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteEditText = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
