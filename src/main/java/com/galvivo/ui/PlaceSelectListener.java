/*
 * Picker callback that reports the chosen place to PlaceGuesser, stores it in the dialog fragment
 * and shows its name. It then shows the room input and icon only when the place has rooms.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.adapters.PickerCallback;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;

class PlaceSelectListener implements PickerCallback {

	final EditMultiDialogFragment fragment;

	PlaceSelectListener(EditMultiDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelected(Place place, boolean searched) {
		PlaceGuesser.onPlaceAdded(place);
		fragment.place = place;
		fragment.tvInputPlace.setText(fragment.place.name);
		// hasRoom is true only for a positive room count, so zero or negative counts hide both
		// room views.
		fragment.hasRoom = fragment.place.rooms > 0;

		if (fragment.hasRoom) {
			fragment.tvInputRoom.setVisibility(View.VISIBLE);
			fragment.iconRoom.setVisibility(View.VISIBLE);
		} else {
			fragment.tvInputRoom.setVisibility(View.GONE);
			fragment.iconRoom.setVisibility(View.GONE);
		}
	}
}
