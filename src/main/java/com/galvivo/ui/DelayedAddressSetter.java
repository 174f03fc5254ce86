/*
 * Second stage of filling an address field: it keeps the address found by PlaceAddressFiller and,
 * when run, posts an AddressTextSetter to ReportBuilder.handler, which writes the address only
 * into a field that is still empty.
 */
package com.galvivo.ui;


import com.galvivo.core.AppComponents;

import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.Scheduler;

class DelayedAddressSetter implements Runnable {
    final String address;
    final PlaceAddressFiller filler;

    DelayedAddressSetter(PlaceAddressFiller placeAddressFiller, String str) {
        this.filler = placeAddressFiller;
        this.address = str;
    }

    @Override
    public void run() {
        Scheduler scheduler = AppComponents.scheduler;
        AddressTextSetter addressTextSetter = new AddressTextSetter(this);
        // A null scheduler ends run() with a NullPointerException, and nothing is posted.
        if (((DeviceInfoHelper) scheduler) == null) {
            throw null;
        }
        ReportBuilder.handler.post(addressTextSetter);
    }
}
