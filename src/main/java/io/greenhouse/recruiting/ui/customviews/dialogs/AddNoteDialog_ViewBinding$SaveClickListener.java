package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.view.View;

import k2.b_2;

/**
 * Sends clicks on the save button to the dialog's setSaveButtonClick.
 */
public final class AddNoteDialog_ViewBinding$SaveClickListener extends b_2 {
  public final AddNoteDialog dialog;

  public AddNoteDialog_ViewBinding$SaveClickListener(AddNoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void a(View view) {
    dialog.setSaveButtonClick();
  }
}
