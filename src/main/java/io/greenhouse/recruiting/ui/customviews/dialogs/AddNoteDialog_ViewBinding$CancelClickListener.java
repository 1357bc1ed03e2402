package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.view.View;

import k2.b_2;

/**
 * Sends clicks on the cancel button to the dialog's setCancelButtonClick.
 */
public final class AddNoteDialog_ViewBinding$CancelClickListener extends b_2 {
  public final AddNoteDialog dialog;

  public AddNoteDialog_ViewBinding$CancelClickListener(AddNoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void a(View view) {
    dialog.setCancelButtonClick();
  }
}
