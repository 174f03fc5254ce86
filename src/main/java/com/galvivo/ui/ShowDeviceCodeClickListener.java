package com.galvivo.ui;

import android.view.View;

import com.galvivo.ui.tutorial.DeviceCodeDialogFragment;

class ShowDeviceCodeClickListener implements View.OnClickListener {
    final MyDevicesActivity owner;

    ShowDeviceCodeClickListener(MyDevicesActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click builds a fresh DeviceCodeDialogFragment and shows it with an empty tag.
        new DeviceCodeDialogFragment().show(this.owner.getSupportFragmentManager(), "");
    }
}
