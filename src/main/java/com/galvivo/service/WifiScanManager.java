/*
 * Reads Wi-Fi scan results into DebugLog.currentScan and watches for a sudden drop in the number
 * of visible networks. onScanResults returns early while DebugLog.scanInProgress is set, and reads
 * results only when the location permission state is 1. It then either handles a suspected
 * connection loss, perhaps rescanning under a Wi-Fi lock after a 10 s doze check, or stores the
 * strong networks and updates DebugLog.previousCount. acquireWifiLock makes a scan-only lock once
 * and holds it. resetScan stores an empty scan. connectionLossPending links one call to the next.
 */
package com.galvivo.service;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationTracker;
import com.galvivo.logging.LogRegistry;
import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

import java.util.List;

/**
 * Subclasses supply startScanning and stopScanning; the static helpers share one lock and one
 * pending flag.
 */
public abstract class WifiScanManager {

    /**
     * Wifi lock
     */
    public static WifiManager.WifiLock wifiLock;

    /**
     * True when connection loss detected by onScanResults
     */
    private static boolean connectionLossPending;

    public abstract void startScanning();
    public abstract void stopScanning();
    /**
     * Each early return logs its reason and leaves the lock untouched. Scanning goes ahead if
     * Wi-Fi is on or Android allows scanning while Wi-Fi is off.
     */
    public static void acquireWifiLock() {
        if(DebugLog.wifiState == 6) {
            LogRegistry.wifiLog.log("hotspot mode");
            return;
        }
        if(DebugLog.wifiState == WifiManager.WIFI_STATE_DISABLED) {
            LogRegistry.wifiLog.log("wifi off");
            return;
        }

        if(DebugFlags.airplaneMode) {
            LogRegistry.wifiLog.log("airplane mode");
            return;
        }

        if(!ReportBuilder.wifiManager.isWifiEnabled()
                && !ReportBuilder.wifiManager.isScanAlwaysAvailable()) {
            LogRegistry.wifiLog.log("wifi disabled");
            return;
        }

        // Made once and reused.
        if(wifiLock == null) {
            wifiLock = ReportBuilder.wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "Daylog location");
        }
        // A WifiLock is reference-counted by default, so acquiring only when it is not held keeps
        // a single count.
        if(!wifiLock.isHeld()) {
            LogRegistry.wifiLog.log("acquireWifiLock");
            wifiLock.acquire();
        }
    }

    /**
     * Clears the pending loss and stores an empty scan stamped with the current time.
     */
    public static void resetScan() {
        // Connection loss detected or no results, reset networks
        connectionLossPending = false;
        DebugLog.currentScan.time = System.currentTimeMillis();
        DebugLog.currentScan.count = 0;
        DebugLog.currentScan.duration = 0;
        DebugLog.scanInProgress = true;
        DebugLog.storeScan(0);
    }

    public static void onScanResults() {
        // Analyses BSSIDs and signal strength of the latest scan results

        // Ignore if already in progress
        if(DebugLog.scanInProgress) {
            return;
        }

        // Timing
        long startTime = 0;
        if(Preferences.profilePerformance)
            startTime = System.nanoTime();

        // Start scan analysis
        if(DebugLog.lastScanTime > 0) {
            // Scan in progress, reuse time of scan start
            DebugLog.currentScan.time = DebugLog.lastScanTime;
        } else {
            DebugLog.currentScan.time = System.currentTimeMillis();
        }
        // Set before reading, so a call that overlaps this one returns at the check above.
        DebugLog.scanInProgress = true;

        List<ScanResult> scanResult = null;

        // A SecurityException, or a permission state other than 1, leaves scanResult null; the
        // final else then resets the scan.
        if(DriveBackupHelper.locationPermissionState(null) == 1) {
            try {
                scanResult = ReportBuilder.wifiManager.getScanResults();
            } catch(SecurityException ignored) {
                LogRegistry.wifiLog.log("scan results null Permission ACCESS_FINE_LOCATION granted with SecurityException");
                DebugLog.storeScan(0);
            }
        } else {
            LogRegistry.wifiLog.log("scan results null Permission ACCESS_FINE_LOCATION Denied");
            DebugLog.storeScan(0);
        }

        if(scanResult != null) {
            // A loss means more than 4 networks before and fewer than a third of that now, with no
            // loss already pending. For example, a previous count of 12 gives a threshold of 4, so
            // 0 to 3 networks count as a loss.
            int networks = scanResult.size();

            // Detect connection loss
            if(DebugLog.previousCount != -1 && DebugLog.previousCount > 4 && networks < DebugLog.previousCount / 3
                    && !connectionLossPending) {

                // These loss branches skip storing and leave previousCount unchanged. While a loss
                // is pending, the next low result goes through the normal path and is stored as
                // real.
                if(LocationTracker.getStatus() == 1) {
                    LogRegistry.wifiLog.log("Wifi connection loss : " + DebugLog.previousCount + " > " + networks
                            + " (geoloc disabled)(updated " + DebugLog.updatedAt + ")");
                    connectionLossPending = true;
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ReportBuilder.powerManager.isDeviceIdleMode()) {
                    // In doze mode, check again later
                    LogRegistry.wifiLog.log("Wifi connection loss : " + DebugLog.previousCount + " > " + networks
                            + " (doze mode)(updated " + DebugLog.updatedAt + ")");
                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Still idle after 10 s drops the loss; otherwise the scan is retried
                            // under the lock.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && ReportBuilder.powerManager.isDeviceIdleMode()) {
                                LogRegistry.wifiLog.log("Still in doze mode, abort and do not handle");
                                connectionLossPending = false;
                            } else {
                                LogRegistry.wifiLog.log("Retry");
                                connectionLossPending = true;
                                acquireWifiLock();
                                DebugLog.startWifiScan("wifi connection loss");
                                DebugLog.retryPending = true;
                            }
                        }
                    }, 10000);
                } else if(networks == 0 && DebugLog.lastConnectedTime() != 0) {
                    // No networks while connected to one
                    LogRegistry.wifiLog.log("Wifi connection loss : " + DebugLog.previousCount + " > " + networks
                            + " (connected to a network)");
                    connectionLossPending = false;
                } else {
                    LogRegistry.wifiLog.log("Wifi connection loss : " + DebugLog.previousCount + " > " + networks
                            + " (updated " + DebugLog.updatedAt + ")");
                    connectionLossPending = true;
                    acquireWifiLock();
                    DebugLog.startWifiScan("wifi connection loss");
                    DebugLog.retryPending = true;
                }
            } else {
                // Everything fine, keep going
                connectionLossPending = false;
                int stored = 0;
                int intensity = 0;

                // Expand data arrays if needed
                int totalDataSize = networks + 2;
                // The arrays are replaced, not grown, only when networks exceed capacity; the new
                // size is networks + 2, capped at 64. For example, 70 networks gives capacity 64.
                if(networks > DebugLog.currentScan.capacity) {
                    DebugLog.currentScan.capacity = Math.min(64, totalDataSize);
                    DebugLog.currentScan.keys = new long[DebugLog.currentScan.capacity];
                    DebugLog.currentScan.levels = new int[DebugLog.currentScan.capacity];
                }

                // Store networks above the noise level
                for (ScanResult scan : scanResult) {
                    // Levels are in dBm; only those stronger than -90 are kept.
                    if (scan.level > -90) { // Ignore very weak hotspots
                        long id = DebugLog.hashBssid(scan.BSSID);
                        if (!DebugLog.isFiltered(id, scan.SSID)) {
                            // At most capacity networks are stored; the rest are dropped.
                            if (stored < DebugLog.currentScan.capacity) {
                                DebugLog.currentScan.keys[stored] = id;
                                DebugLog.currentScan.levels[stored] = scan.level;
                                intensity += scan.level;
                                stored++;
                            }
                        }
                    }
                }

                // Calculate intensity
                DebugLog.currentScan.count = stored;
                // Intensity is each level's margin above -90, added up. For example, -60 and -70
                // give -130 - (2 × -90) = 50.
                int intensityWithoutNoise =
                        intensity - DebugLog.currentScan.count * -90;
                DebugLog.currentScan.duration = intensityWithoutNoise;
                DebugLog.currentScan.scaleLevels();

                // isDeviceIdleMode needs API 23, so doze state is logged only from that level up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogRegistry.wifiLog.log("Received : " + DebugLog.currentScan.count + " networks, " + DebugLog.currentScan.duration +
                            " intensity (updated " + DebugLog.updatedAt + ")(doze " + ReportBuilder.powerManager.isDeviceIdleMode() + ")");
                } else {
                    LogRegistry.wifiLog.log("Received : " + DebugLog.currentScan.count + " networks, " + DebugLog.currentScan.duration +
                            " intensity (updated " + DebugLog.updatedAt + ")");
                }

                // Store current scan
                DebugLog.storeScan(stored);

                // Set previous present count as next previous value
                DebugLog.previousCount = networks;
            }
        } else {
            // No results, reset scan
            LogRegistry.wifiLog.log("Wifi scan results null");
            resetScan();
        }

        // Log timing
        if(Preferences.profilePerformance)
            StringUtil.logElapsed(startTime, "updateWifiIntensityValues");
    }
}
