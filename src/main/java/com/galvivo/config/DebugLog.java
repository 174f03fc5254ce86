package com.galvivo.config;

import android.net.wifi.WifiManager;

import com.galvivo.activity.Preferences;
import com.galvivo.logging.LogRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.cluster.Scan;
import com.galvivo.service.WifiScanManager;

import java.util.HashMap;
import java.util.Locale;

public class DebugLog {
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagG;
    public static int wifiState;
    public static boolean enabled;
    private static long timestamp;
    public static Scan currentScan = new Scan(System.currentTimeMillis());
    /** Copy of the last stored scan, null until one is stored. */
    public static Scan lastScan;
    public static int previousCount = -1;
    public static long updatedAt;
    public static long lastScanTime;
    public static boolean scanInProgress;
    public static boolean retryPending;
    public static boolean scanPending;
    public static boolean nextLocationRequested;
    public static int scanState;
    private static long wifiId;
    private static long connectedTime;
    public static long lastEventTime = -1L;
    public static long lastScanStart = -1L;
    public static int lastCode = -1;
    private static HashMap<String,Long> hexCache = new HashMap<>(128);
    private static HashMap<Long,Boolean> deviceCache = new HashMap<>(128);
    public static void clearCaches() {
        hexCache.clear();
        deviceCache.clear();
    }

    public static long getScanTime() {return timestamp;}

    /**
     * Reads hex digits two at a time and skips the character after each pair, so "0a:1b" gives
     * 0x0a1b = 2587. Null gives 0. Results are cached per string until clearCaches.
     */
    public static long hashBssid(String text) {
        if (text == null)
            return 0;
        Long l2 = hexCache.get(text);
        if (l2 != null)
            return l2.longValue();
        long l = 0;
        int length = text.length();
        for (int i=0; i < length; i++) {
            l = l * 16 + Character.digit(text.charAt(i), 16);
            // every third character is a separator
            if (i % 3 == 1)
                ++i;
        }
        hexCache.put(text, l);
        return l;
    }

    public static boolean isFiltered(long x, String text) {
        // Cached by x alone, so text is ignored once x has an entry; on a miss, text must be
        // non-null.
        Boolean bool = deviceCache.get(x);
        if (bool != null)
            return bool.booleanValue();
        String s = text.toLowerCase(Locale.US);
        bool = false;
        if (s.contains("android") || s.contains("macbook") || s.contains("iphone"))
            bool = true;
        deviceCache.put(x, bool);
        return bool;
    }

    public static void setTimestamp(long time) {
        timestamp = time;
    }

    /**
     * Ends the scan in currentScan with count networks: its time becomes the scan time and a copy
     * becomes lastScan.
     */
    public static void storeScan(int count) {
        currentScan.count = count;
        setTimestamp(currentScan.time);
        lastScan = currentScan.clone();
        updatedAt = System.currentTimeMillis();
        lastScanTime = 0;
        scanInProgress = false;
    }

    /**
     * Id of the connected access point, 0 when none; a new id stamps the connection time.
     */
    public static void setWifiId(long id) {
        if (id != wifiId)
            connectedTime = id != 0 ? System.currentTimeMillis() : 0;
        wifiId = id;
    }

    public static long lastConnectedTime() {
        return connectedTime;
    }

    /**
     * Writes one line to the debug log.
     */
    public static void log(String message) {
        LogRegistry.debugLog.log(message);
    }

    public static void startWifiScan(String message) {
        // Wi-Fi state 1 does nothing. The first call only fetches the WifiManager and starts no scan.
        // Later scans need key 27 set and more than 150 ms since the last start.
        if (wifiState != 1) {
            if (ReportBuilder.wifiManager == null) {
                ReportBuilder.wifiManager = (WifiManager) ReportBuilder.appContext.getSystemService("wifi");
            } else if (Preferences.getBoolean(27) && System.currentTimeMillis() - lastScanStart > 150L) {
                try {
                    ReportBuilder.wifiManager.startScan();
                } catch (NullPointerException | SecurityException e) {
                    e.printStackTrace();

                    // Resets only when the scan time is at least 300000 ms (five minutes) ahead of
                    // now.
                    if (currentScan.time >= System.currentTimeMillis() + 300000L)
                        WifiScanManager.resetScan();
                }
                // Set even when startScan threw, so a retry still waits 150 ms.
                lastScanStart = System.currentTimeMillis();
            }
        }
    }

    public static void refreshScan() {
        WifiScanManager.onScanResults();
    }

    /**
     * Level 5 or more gives mode 5, levels 1 to 4 give mode 4, and 0 or below gives mode 3.
     */
    public static void updateMode(int level) {
        int m = DebugLog.wifiState;
        // skip if mode 0,1,6
        if (m != 0 && m != 1 && m != 6)
            if (level >= 5)
                DebugLog.wifiState = 5;
            else if (level > 0)
                DebugLog.wifiState = 4;
            else
                DebugLog.wifiState = 3;
    }
}
