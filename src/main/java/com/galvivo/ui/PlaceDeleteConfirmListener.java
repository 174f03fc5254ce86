/*
 * Confirm-button handler used in PlaceActivity. It first passes the selected place id and the
 * activity's own place id to DataMaintenance.mergeRooms, then renames that own place in PlaceCache
 * to its current name. It then hands the place to the open timeslot editor, closes any open place
 * picker and refreshes all views. Last, it dismisses the dialog and ends the action mode.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.PlaceCache;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;

class PlaceDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PlaceActivity place;
	final long placeId;
	final ActionMode mode;

	PlaceDeleteConfirmListener(PlaceActivity place2, long placeId2, ActionMode mode2) {
		this.place = place2;
		this.placeId = placeId2;
		this.mode = mode2;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		DataMaintenance.mergeRooms(this.placeId, this.place.place.id, null);
		PlaceCache.rename(this.place.place.id, this.place.place.name, null);
		// The editor and picker are static registry entries that may be null when not open, so
		// each is checked before use.
		TimeslotEditor2 timeslotEditor2 = ActivityRegistry.listAdapter;
		if (timeslotEditor2 != null) {
			timeslotEditor2.setPlace(this.place.place);
		}
		PlacePickerDialog2 placePickerDialog2 = ActivityRegistry.placePickerDialog;
		if (placePickerDialog2 != null) {
			placePickerDialog2.dismissDialog();
		}
		ActivityDispatcher.refreshAll(false);
		arg0.dismiss();
		this.mode.finish();
	}
}
