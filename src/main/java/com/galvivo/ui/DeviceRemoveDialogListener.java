/*
 * Dialog button handler that removes the chosen device user through MyDevicesActivity.deleteDevice
 * and then closes the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.api.models.DeviceUser;

class DeviceRemoveDialogListener implements DialogInterface.OnClickListener {
    final MyDevicesActivity activity;
    final DeviceUser user;

    DeviceRemoveDialogListener(MyDevicesActivity myDevicesActivity, DeviceUser deviceUser) {
        this.activity = myDevicesActivity;
        this.user = deviceUser;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // deleteDevice is called before dismiss, so the dialog stays open until that call returns.
        MyDevicesActivity.deleteDevice(this.activity, this.user);
        dialogInterface.dismiss();
    }
}
