package com.galvivo.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.activity.ActivityCache;

final class ConfirmClickListener implements View.OnClickListener {

    final String text;

    final AlertDialog dialog;

    ConfirmClickListener(String text, AlertDialog dialog) {
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Uses the static ActivityIconLoader.pickerActivityId, so it renames whichever activity was set
        // last, not one captured here.
        String newName = text;
        ActivityCache.getKey(ActivityIconLoader.pickerActivityId);
        ActivityCache.setTypeAndName(ActivityIconLoader.pickerActivityId, newName, 2);
        ActivityIconLoader.evictIcon(ActivityIconLoader.pickerActivityId);
        dialog.dismiss();
    }
}
