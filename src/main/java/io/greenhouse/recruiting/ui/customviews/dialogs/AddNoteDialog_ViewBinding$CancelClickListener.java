/*
 * Forwards clicks on the cancel button to the dialog's cancel handler, with repeated clicks
 * debounced by the base class.
 */
package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public final class AddNoteDialog_ViewBinding$CancelClickListener extends DebouncingOnClickListener {
  public final AddNoteDialog dialog;

  public AddNoteDialog_ViewBinding$CancelClickListener(AddNoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void doClick(View view) {
    dialog.setCancelButtonClick();
  }
}
