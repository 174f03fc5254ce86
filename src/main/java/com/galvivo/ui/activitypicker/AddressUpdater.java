/*
 * Shows a reverse-geocoded address in the place list's header, on the UI thread.
 * PlaceAddressLookup builds it and supplies the owning dialog's views and places. A tap on the
 * address is handled by CurrentPlaceClickListener. When the address equals the first listed
 * place's name, or the text view is missing, RemoveHeaderRunnable drops the header instead.
 */
package com.galvivo.ui.activitypicker;

import android.view.View;
import android.widget.TextView;

import com.galvivo.model.Place;
import com.galvivo.phonetime.R;

class AddressUpdater implements Runnable {
  final PlaceAddressLookup lookup;
  final String address;

  AddressUpdater(PlaceAddressLookup lookup,
                 String address) {
    this.lookup = lookup;
    this.address = address;
  }

  @Override public void run() {
    // Null when there are no places. address.equals(null) is false, so the address is then shown.
    String currentAddress = (lookup.owner.places != null && !lookup.owner.places.isEmpty()) ?
                            ((Place) lookup.owner.places.get(0)).name : null;

    if (lookup.owner.currentAddressHeader != null) {
      if (lookup.owner.currentAddressLoading != null) {
        lookup.owner.currentAddressLoading.setVisibility(View.GONE);
      }
      TextView textView = lookup.owner.currentAddressHeader.findViewById(R.id.currentPlaceAddress);

      if (!address.equals(currentAddress) && textView != null) {
        textView.setVisibility(View.VISIBLE);
        lookup.owner.currentAddressHeader.setVisibility(View.VISIBLE);
        textView.setText(address);
        textView.setOnClickListener(new CurrentPlaceClickListener(this));
      } else {
        // Header removal is posted again through runOnUiThread, so it runs after this runnable
        // returns.
        lookup.owner.activity.runOnUiThread(new RemoveHeaderRunnable(this));
      }
    }
  }
}
