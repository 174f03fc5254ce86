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
 * next location check reads and processes them (DebugLog.refreshScan).
 */
public class WifiScanReceiver extends WifiScanManager {

    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogRegistry.wifiLog.log("scan results available");
            DebugLog.scanPending = true;
        }
    };

    @Override
    public void startScanning() {
        if (!registered) {
            ReportBuilder.appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            registered = true;
        }
    }

    @Override
    public void stopScanning() {
        if (registered) {
            ReportBuilder.appContext.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
