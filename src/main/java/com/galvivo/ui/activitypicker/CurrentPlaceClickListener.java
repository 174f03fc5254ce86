/*
 * Tap handler for the geocoded address header. It turns the address into a Place from PlaceCache,
 * stamps it with the coordinates that were geocoded, reports it as selected and closes the picker.
 */
package com.galvivo.ui.activitypicker;

import android.view.View;

import com.galvivo.activity.PlaceCache;
import com.galvivo.model.Place;

class CurrentPlaceClickListener implements View.OnClickListener {
  final AddressUpdater updater;

  CurrentPlaceClickListener(AddressUpdater updater) {
    this.updater = updater;
  }

  @Override public void onClick(View v) {
    Place onFlyPlace = PlaceCache.getOrNew(updater.address);
    onFlyPlace.latitude = updater.lookup.owner.latitude;
    onFlyPlace.longitude = updater.lookup.owner.longitude;
    // The address also becomes the normalized name, so filtering can match this place by its
    // address text.
    onFlyPlace.setNormalizedName(updater.address);
    updater.lookup.owner.selectionListener.onSelected(onFlyPlace, true);
    updater.lookup.owner.dialog.dismiss();
  }
}
