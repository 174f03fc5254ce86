/*
 * Turns a LatLng into an address through DeviceInfoHelper.reverseGeocode. It then schedules a
 * DelayedAddressSetter to write that address into the given EditText 3000 ms later.
 */
package com.galvivo.ui;

import android.widget.EditText;

import com.galvivo.core.AppComponents;

import com.google.android.gms.maps.model.LatLng;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.Scheduler;

class PlaceAddressFiller implements Runnable {
    final LatLng latLng;
    final EditText editText;

    PlaceAddressFiller(PlacesMapActivity activity, LatLng latLng, EditText editText) {
        this.latLng = latLng;
        this.editText = editText;
    }

    @Override
    public void run() {
        Scheduler scheduler = AppComponents.scheduler;
        String address = ((DeviceInfoHelper) scheduler).reverseGeocode(latLng.latitude, latLng.longitude);
        // A null or empty lookup result ends the run with nothing scheduled, so the field keeps
        // whatever it holds.
        if (address == null || address.isEmpty()) {
            return;
        }
        ((DeviceInfoHelper) scheduler).postOnMainThread(new DelayedAddressSetter(this, address), 3000L);
    }
}
