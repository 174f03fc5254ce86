/*
 * Tap handler that shows the text from PlaceModelActivity.buildStateText in a long toast over the
 * owning dialog's activity.
 */
package com.galvivo.ui.activitypicker;

import android.view.View;
import android.widget.Toast;

import com.galvivo.ui.debug.PlaceModelActivity;

class ShowToastClickListener implements View.OnClickListener {
  final PlacePickerDialog2 owner;

  ShowToastClickListener(PlacePickerDialog2 owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    String prettyliString = PlaceModelActivity.buildStateText();
    Toast.makeText(this.owner.activity, prettyliString, Toast.LENGTH_LONG).show();
  }
}
