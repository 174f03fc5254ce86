/*
 * Tap handler that resets the PlaceModelActivity model before dismissing the owning picker dialog.
 */
package com.galvivo.ui.activitypicker;

import android.view.View;

import com.galvivo.ui.debug.PlaceModelActivity;

class DismissClickListener implements View.OnClickListener {
  final PlacePickerDialog2 owner;

  DismissClickListener(PlacePickerDialog2 owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    PlaceModelActivity.resetModel();
    this.owner.dialog.dismiss();
  }
}
