/*
 * Handles the save button of a place dialog: it calls loadPublicPlaces with the stored position,
 * removes focus from the name field, hides the soft keyboard using the field's window token and
 * dismisses the dialog. The text of the name field is not read here.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.galvivo.app.ReportBuilder;

class PlaceSaveListener implements View.OnClickListener {
    final PlacesMapActivity activity;
    final LatLng latLng;
    final EditText nameField;
    final androidx.appcompat.app.AlertDialog dialog;

    PlaceSaveListener(PlacesMapActivity activity, LatLng latLng, EditText nameField, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.latLng = latLng;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PlacesMapActivity.loadPublicPlaces(activity, latLng);
        nameField.clearFocus();
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        dialog.dismiss();
    }

}
