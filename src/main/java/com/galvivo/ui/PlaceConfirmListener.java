/*
 * Confirm-button handler for a place dialog: it hides the activity's place in PlaceCache, marks
 * the activity's action result ready, then ends the action mode.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.galvivo.activity.PlaceCache;

class PlaceConfirmListener implements DialogInterface.OnClickListener {
	final PlaceActivity activity;
	final ActionMode mode;

	PlaceConfirmListener(PlaceActivity activity, ActionMode mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PlaceCache.setHidden(activity.place.id, true);
		dialog.dismiss();
		// Set before finishing the mode, so the flag is already true when the mode's teardown
		// runs.
		activity.actionResult.ready = true;
		mode.finish();
	}
}
