/*
 * Run on its own thread by DeviceInfoHelper.initialize; stores the advertising ID in
 * DeviceInfoHelper.deviceId, or an empty string if the lookup throws.
 */
package com.galvivo.backup;

import com.galvivo.app.ReportBuilder;

class DeviceIdLoader implements Runnable {
    DeviceIdLoader(DeviceInfoHelper helper) {
    }

    @Override
    public void run() {
        try {
            DeviceInfoHelper.deviceId = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(ReportBuilder.appContext).getId();
        } catch (Exception e) {
            DeviceInfoHelper.deviceId = "";
        }

    }
}
