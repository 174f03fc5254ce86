package com.galvivo.ui;

import android.view.View;

/**
 * Each click asks the outer activity to rebuild its header through updateHeader().
 */
class MyDevicesRefreshClickListener implements View.OnClickListener {
    final DevicesAdapter owner;

    MyDevicesRefreshClickListener(DevicesAdapter devicesAdapter) {
        this.owner = devicesAdapter;
    }

    @Override
    public void onClick(View view) {
        this.owner.outer.updateHeader();
    }
}
