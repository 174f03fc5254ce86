/*
 * Click listener that closes the parameters popup and then opens the calculation measure screen.
 */
package com.galvivo.ui.debug;

import android.content.Intent;
import android.view.View;

class OpenCalculationMeasureListener implements View.OnClickListener {
    final LocationRoomActivity activity;

    OpenCalculationMeasureListener(LocationRoomActivity locationRoomActivity) {
        activity = locationRoomActivity;
    }

    public void onClick(View v) {
        activity.parametersPopup.dismiss();
        // The activity itself is the launching context.
        activity.startActivity(new Intent(activity, CalculationMeasureActivity.class));
    }
}
