/*
 * Shows, on the thread that runs it, an alert dialog titled "Google places" with a prepared
 * message and a Cancel button that dismisses it; GooglePlacesHelper posts it to the main handler.
 */
package com.galvivo.backup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class PlacesDialogRunnable implements Runnable {
	final Activity activity;
	final String message;

	PlacesDialogRunnable(Activity activity, String message) {
		this.activity = activity;
    this.message = message;
  }

	@Override
	public void run() {
		// Skipped when the activity is null, finishing or destroyed.
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Google places");
			builder.setMessage(message).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
}
