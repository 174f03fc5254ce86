package com.galvivo.backup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.i_2;

class PlacesDialogRunnable implements Runnable {
	final Activity activity;
	final String message;

	PlacesDialogRunnable(Activity activity, String message) {
		this.activity = activity;
    this.message = message;
  }

	@Override
	public void run() {
		// Skips the dialog when the activity is null, finishing or destroyed, because showing a
		// dialog needs a live window.
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			i_2.a_2 builder = new i_2.a_2(activity);
			builder.r("Google places");
			builder.h(message).o("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.v();
		}
	}
}
