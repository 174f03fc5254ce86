/*
 * Reads and deletes rows of the temporary WiFi table by inclusive timestamp range, using the
 * shared DatabaseUpgrader instance. getScansBetween groups rows that share a timestamp into one
 * Scan holding up to 64 BSSID keys and intensity levels each. removeScanPeriod applies the same
 * range condition to a delete built on the table. Both methods log their elapsed time only when
 * Preferences.profilePerformance is set.
 */
package com.galvivo.data.dao;

import com.galvivo.cluster.Scan;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.WifiLocationsTempRow;

import com.galvivo.util.StringUtil;
import d.i.a.a.c_2;
import d.i.a.b.E;
import d.i.a.b.m_2;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;

public class WifiScanTempStore {
    private static WifiScanTempStore instance;

    private DatabaseUpgrader database;

    private WifiScanTempStore() {
        this.database = DatabaseUpgrader.getInstance();
    }

    public static synchronized WifiScanTempStore getInstance() {
        if (instance == null) {
            instance = new WifiScanTempStore();
        }
        return instance;
    }

    /**
     * Get list of scans between two timestamps (timestamps inclusive)
     *
     * @param fromTime inclusive
     * @param toTime   inclusive
     * @return ordered list of scans between the two timestamps
     */
    public ArrayList<Scan> getScansBetween(long fromTime, long toTime) {
        // The start time is taken only when profiling is on and is read back only under the same
        // flag.
        long profilingStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        E wifiQuery = x.w(WifiLocationsTempRow.TIMESTAMP, WifiLocationsTempRow.WIFI_BSSID_LONG, WifiLocationsTempRow.INTENSITY)
                .l(WifiLocationsTempRow.TABLE)
                .y(d.i.a.b.j_2.d(WifiLocationsTempRow.TIMESTAMP.n(fromTime), WifiLocationsTempRow.TIMESTAMP.p(toTime)))
                .u(v.e(WifiLocationsTempRow.TIMESTAMP));

        c_2 cursor = database.J(wifiQuery.toString(), null);
        ArrayList<Scan> scans = new ArrayList<>();
        // An empty result skips grouping and returns an empty list.
        if (cursor.getCount() != 0) {
            boolean isFirstRow = true;
            int timeColumn, bssidColumn, intensityColumn;
            timeColumn = bssidColumn = intensityColumn = 0;
            long timestamp, lastTimestamp;
            timestamp = lastTimestamp = -1;
            int index = 0;
            Scan currentScan = null;
            while (cursor.moveToNext()) {
                if (isFirstRow) {
                    isFirstRow = false;
                    // Column positions are looked up by name once, on the first row, and reused
                    // for every later row.
                    timeColumn = cursor.getColumnIndex("_timestamp");
                    bssidColumn = cursor.getColumnIndex("_wifi_bssid_long");
                    intensityColumn = cursor.getColumnIndex("_intensity");
                }

                timestamp = cursor.getLong(timeColumn);
                long key = cursor.getLong(bssidColumn);
                int level = cursor.getInt(intensityColumn);
                // Grouping relies on equal timestamps arriving next to each other, so rows
                // (100,A), (100,B), (200,C) give two scans with counts 2 and 1.
                if (timestamp != lastTimestamp) {
                    if (currentScan != null) {
                        // The previous scan's count is fixed only when a new timestamp appears;
                        // the last scan gets it after the loop.
                        currentScan.count = index;
                    }
                    currentScan = new Scan(timestamp);
                    currentScan.keys = new long[64];
                    currentScan.levels = new int[64];
                    index = 0;
                    scans.add(currentScan);
                    // A key of 0 on a scan's first row still creates the scan but stores no entry;
                    // later rows are stored whatever their key.
                    if (key != 0) {
                        currentScan.keys[index] = key;
                        currentScan.levels[index] = level;
                        index++;
                    }
                } else if (index < 64 && currentScan != null) {
                    currentScan.keys[index] = key;
                    currentScan.levels[index] = level;
                    index++;
                }
                lastTimestamp = timestamp;
            }
            if (currentScan != null) currentScan.count = index;
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(profilingStart, "DBWifiLocationsTemp.getScans");
        }

        // Closed after the profiling log, on both the empty and the filled path.
        cursor.close();
        return scans;
    }

    /**
     * Remove all scans in this time period, both timestamps are inclusive
     *
     * @param startTime inclusive
     * @param endTime   inclusive
     */
    public int removeScanPeriod(long startTime, long endTime) {
        long profiling = Preferences.profilePerformance ? System.nanoTime() : 0;
        m_2 query = m_2.i(WifiLocationsTempRow.TABLE);
        query.k(d.i.a.b.j_2.d(WifiLocationsTempRow.TIMESTAMP.n(startTime), WifiLocationsTempRow.TIMESTAMP.p(endTime)));
        // Returns the int that database.i gives for the query, unchanged.
        int removedScans = database.i(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(profiling, "DBWifiLocationsTemp.removeScanPeriod");
        }
        return removedScans;
    }

}
