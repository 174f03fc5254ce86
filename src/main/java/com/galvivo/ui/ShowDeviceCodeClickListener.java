package com.galvivo.ui;

import android.view.View;

import com.galvivo.ui.tutorial.DeviceCodeDialogFragment;

class ShowDeviceCodeClickListener implements View.OnClickListener {
    final DevicesAdapter owner;

    ShowDeviceCodeClickListener(DevicesAdapter devicesAdapter) {
        this.owner = devicesAdapter;
    }

    @Override
    public void onClick(View view) {
        // Each click builds a fresh DeviceCodeDialogFragment and passes an empty string to R0.
        new DeviceCodeDialogFragment().R0(this.owner.outer.x(), "");
    }
}
