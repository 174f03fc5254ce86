package com.galvivo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugLog;
import com.galvivo.logging.LogRegistry;

/**
 * Wi-Fi tracker of the service: receives the system's scan results and marks them pending, so the
 * next location check reads and processes them (DebugLog.refreshScan). The receiver is one for the
 * process, like the service's trackers, so a tracker the service drops leaves no second one.
 */
public class WifiScanReceiver extends WifiScanManager {

    private static boolean registered;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogRegistry.wifiLog.log("scan results available");
            DebugLog.scanPending = true;
        }
    };

    /**
     * Listens for scan results and asks the system for a scan.
     */
    @Override
    public void startScanning() {
        if (!registered) {
            ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registered = true;
        }
        DebugLog.startWifiScan("start scanning");
    }

    /**
     * Releases the scan-only Wi-Fi lock that acquireWifiLock takes; results of later scans are
     * still received.
     */
    @Override
    public void stopScanning() {
        if (wifiLock != null && wifiLock.isHeld()) {
            LogRegistry.wifiLog.log("releaseWifiLock");
            wifiLock.release();
        }
    }
}
