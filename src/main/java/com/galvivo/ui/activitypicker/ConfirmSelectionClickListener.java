/*
 * Dialog button listener that records the given place as the chosen one for the stored mode,
 * through PlacePickerDialog2.saveChosenPlace. It then dismisses the dialog whose button was
 * clicked, after the save has returned.
 */
package com.galvivo.ui.activitypicker;

import android.content.DialogInterface;

import com.galvivo.model.Place;

class ConfirmSelectionClickListener implements DialogInterface.OnClickListener {
  final PlacePickerDialog2 owner;
  final int mode;
  final Place place;


  ConfirmSelectionClickListener(PlacePickerDialog2 owner,
                                int mode,
                                Place place) {
    this.owner = owner;
    this.mode = mode;
    this.place = place;
  }

  @Override public void onClick(DialogInterface dialog,
                                int which) {
    PlacePickerDialog2.saveChosenPlace(owner, mode, place);
    dialog.dismiss();
  }
}
