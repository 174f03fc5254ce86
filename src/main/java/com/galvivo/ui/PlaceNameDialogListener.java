/*
 * Save handler for a place-name dialog. It reads the typed name and, if it is not empty, adds a
 * named marker at the stored point through PlacesMapActivity.addPlaceMarker. It then clears focus,
 * hides the keyboard and dismisses the dialog.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.galvivo.AppUtils;

class PlaceNameDialogListener implements View.OnClickListener {

    final PlacesMapActivity activity;

    final EditText nameInput;

    final LatLng latLng;

    final AlertDialog dialog;

    PlaceNameDialogListener(PlacesMapActivity activity, EditText nameInput, LatLng latLng,
                            AlertDialog dialog) {

        this.activity = activity;
        this.nameInput = nameInput;
        this.latLng = latLng;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String placeName = nameInput.getText().toString();

        // An empty name leaves the dialog open with nothing changed. Text of only spaces is not
        // empty, so it is accepted.
        if (!placeName.isEmpty()) {
            PlacesMapActivity.addPlaceMarker(activity, placeName, latLng);

            nameInput.clearFocus();
            AppUtils.hideKeyboard(activity);
            dialog.dismiss();
        }
    }
}
