/*
 * Dialog button handler that passes a place id to PlaceGuesser.userSetWork and closes the
 * LocationConfirmActivity.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.location.schedule.PlaceGuesser;

class LocationConfirmDialogListener implements DialogInterface.OnClickListener {
    final LocationConfirmActivity activity;

    LocationConfirmDialogListener(LocationConfirmActivity locationConfirmActivity) {
        this.activity = locationConfirmActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        long homeId = PlaceGuesser.getHomeId();
        if (homeId != 0) {
            PlaceGuesser.userSetWork(homeId);
            this.activity.finish();
        } else {
            // Reached only when getHomeId returns 0; a zero guess also records nothing, yet the
            // activity still finishes below.
            long guessedHome = PlaceGuesser.getGuessedHome();
            if (guessedHome != 0) {
                PlaceGuesser.userSetWork(guessedHome);
            }
        }
        this.activity.finish();
    }
}
