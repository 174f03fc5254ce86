package com.galvivo.ui.activitypicker;

import android.content.DialogInterface;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.model.Place;

class SaveNewPlaceClickListener implements DialogInterface.OnClickListener {
  final PlacePickerDialog2 owner;
  final Place place;
  final String name;
  final int mode;

  SaveNewPlaceClickListener(PlacePickerDialog2 owner,
                            Place place,
                            String name,
                            int mode) {
    this.owner = owner;
    this.place = place;
    this.name = name;
    this.mode = mode;
  }

  /**
   * Renames the place and clears its external ids and source. It sets timestampSync from the type
   * id (102 when mode is 1, otherwise 100), writes the place with PlaceCache.update, saves it as chosen and
   * closes the dialog.
   */
  @Override public void onClick(DialogInterface dialog,
                                int which) {
    place.name = name;
    place.foursquareId = "";
    place.foursquareCategory = "";
    place.sourceId = 0;
    if (mode==1)
      place.timestampSync = ActivityCache.getTypeId(102);
    else
      place.timestampSync = ActivityCache.getTypeId(100);

    PlaceCache.update(place);
    PlacePickerDialog2.saveChosenPlace(owner, mode, place);
    dialog.dismiss();
  }
}
