package com.galvivo.config;

import android.net.wifi.WifiManager;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.cluster.Scan;
import com.galvivo.service.WifiScanManager;

import java.util.HashMap;
import java.util.Locale;

public class DebugLog {
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagG;
    public static int mode;
    public static boolean trackOn;
    private static long timestamp;
    public static Scan scan = new Scan(System.currentTimeMillis());
    public static long lastEventTime = -1L;
    public static long lastScanStart = -1L;
    public static int lastCode = -1;
    private static HashMap<String,Long> hexCache = new HashMap<>(128);
    private static HashMap<Long,Boolean> deviceCache = new HashMap<>(128);
    public static void clearCaches() {
        hexCache.clear();
        deviceCache.clear();
    }

    public static long getTimestamp() {return timestamp;}

    /**
     * Reads hex digits two at a time and skips the character after each pair, so "0a:1b" gives
     * 0x0a1b = 2587. Null gives 0. Results are cached per string until clearCaches.
     */
    public static long parseHex(String text) {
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

    public static boolean isAndroidDevice(long x, String text) {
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

    public static void startWifiScan(String message) {
        // Mode 1 does nothing. The first call only fetches the WifiManager and starts no scan.
        // Later scans need key 27 set and more than 150 ms since the last start.
        if (mode != 1) {
            if (ReportBuilder.wifiManager == null) {
                ReportBuilder.wifiManager = (WifiManager) ReportBuilder.appContext.getSystemService("wifi");
            } else if (Preferences.getBoolean(27) && System.currentTimeMillis() - lastScanStart > 150L) {
                try {
                    ReportBuilder.wifiManager.startScan();
                } catch (NullPointerException | SecurityException e) {
                    e.printStackTrace();

                    // Resets only when the scan time is at least 300000 ms (five minutes) ahead of
                    // now.
                    if (scan.time >= System.currentTimeMillis() + 300000L)
                        WifiScanManager.resetScan();
                }
                // Set even when startScan threw, so a retry still waits 150 ms.
                lastScanStart = System.currentTimeMillis();
            }
        }
    }

    public static void onScanResults() {
        WifiScanManager.onScanResults();
    }

    /**
     * Level 5 or more gives mode 5, levels 1 to 4 give mode 4, and 0 or below gives mode 3.
     */
    public static void updateMode(int level) {
        int m = DebugLog.mode;
        // skip if mode 0,1,6
        if (m != 0 && m != 1 && m != 6)
            if (level >= 5)
                DebugLog.mode = 5;
            else if (level > 0)
                DebugLog.mode = 4;
            else
                DebugLog.mode = 3;
    }
}
