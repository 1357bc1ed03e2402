/*
 * Forwards clicks on the save button to the dialog's save handler, with repeated clicks debounced
 * by the base class.
 */
package io.greenhouse.recruiting.ui.customviews.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public final class AddNoteDialog_ViewBinding$SaveClickListener extends DebouncingOnClickListener {
  public final AddNoteDialog dialog;

  public AddNoteDialog_ViewBinding$SaveClickListener(AddNoteDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void doClick(View view) {
    dialog.setSaveButtonClick();
  }
}
