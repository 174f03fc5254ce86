package com.galvivo.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class HideViewAndEnableButtonListener implements View.OnClickListener {
    final AlertDialog dialog;

    HideViewAndEnableButtonListener(MyActivitiesFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Hides the clicked view (GONE), then passes -1, the DialogInterface.BUTTON_POSITIVE
     * value, to c and enables the result.
     */
    public void onClick(View view) {
        view.setVisibility(View.GONE);
        this.dialog.getButton(-1).setEnabled(true);
    }
}
