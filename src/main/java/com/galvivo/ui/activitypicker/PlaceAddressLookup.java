/*
 * Resolves the dialog's latitude and longitude to an address. While reverseGeocode runs in this
 * run call, a delayed main-thread post shows a searching message. A non-empty result goes to
 * AddressUpdater on the UI thread. A null or empty result removes the address header from the
 * place list.
 */
package com.galvivo.ui.activitypicker;

import com.galvivo.core.AppComponents;
import com.galvivo.backup.DeviceInfoHelper;

class PlaceAddressLookup implements Runnable {
  final PlacePickerDialog2 owner;

  PlaceAddressLookup(PlacePickerDialog2 owner) {
    this.owner = owner;
  }

  @Override public void run() {
    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
      @Override public void run() {
        if (owner.addressLabel != null) {
          owner.activity.runOnUiThread(new Runnable() {
            @Override public void run() {
              owner.addressLabel.setText("Searching place address");
            }
          });

        }
      }
    }, 200);

    String address = ((DeviceInfoHelper) AppComponents.scheduler)
        .reverseGeocode(owner.latitude,
                        owner.longitude);

    if (address != null && !address.isEmpty()) {
      // The address is dropped when the dialog has no activity left to post to.
      if (owner.activity != null) {
        owner.activity.runOnUiThread(new AddressUpdater(this, address));
      }
    } else {
      owner.activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          owner.placeList.removeHeaderView(owner.currentAddressHeader);
        }
      });
    }
  }
}
