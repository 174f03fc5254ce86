/*
 * Click handler that asks the owning MyDevicesActivity to rebuild its header through updateHeader
 * on each click.
 */
package com.galvivo.ui;

import android.view.View;

class MyDevicesRefreshClickListener implements View.OnClickListener {
    final MyDevicesActivity owner;

    MyDevicesRefreshClickListener(MyDevicesActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View view) {
        this.owner.updateHeader();
    }
}
