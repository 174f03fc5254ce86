/*
 * Dismisses the owner's shortcuts popup if one exists. The field is read at click time, so a popup
 * created after this listener was built is still dismissed.
 */
package com.galvivo.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
  final CurrentFragment dialogOwner;

  DismissDialogClickListener(CurrentFragment dialogHolder) {
    this.dialogOwner = dialogHolder;
  }

  @Override
  public void onClick(View v) {
    if (dialogOwner.shortcutsPopup != null) {
      dialogOwner.shortcutsPopup.dismiss();
    }
  }
}
