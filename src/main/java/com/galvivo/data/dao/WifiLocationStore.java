/*
 * Keeps the location_wifi_records table of Wi-Fi readings, one row per device seen in a scan, and
 * rebuilds Scan objects from those rows inside a DeviceTracker. A single lazily created instance
 * holds the DatabaseUpgrader and one prepared insert statement that insertScan reuses for every
 * row. The other methods build selections over the place, room, timestamp and flag columns and
 * pass them to the database object. getSyncJson reads a batch and then writes the given timestamp
 * into it, and confirmSynchro later works from that same timestamp. The data methods, apart from
 * restoreRecord, time themselves with System.nanoTime when Preferences.profilePerformance is set.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.cluster.DeviceTracker;
import com.galvivo.util.StringUtil;
import com.galvivo.cluster.Scan;
import com.galvivo.cluster.ScanCluster;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.WifiLocationsRow;

import d.i.a.a.c_2;
import d.i.a.a.f_2;
import d.i.a.b.F;
import d.i.a.b.j_2;
import d.i.a.b.m_2;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.List;

public class WifiLocationStore {
    /**
     * Created on the first getInstance call and never cleared here; getInstance is synchronized so
     * two first calls at once cannot build two stores, each with its own prepared statement.
     */
    private static WifiLocationStore instance;
    private DatabaseUpgrader database;
    /**
     * Compiled once from the SQL in the constructor and shared by every insertScan call; its six
     * placeholders follow the column order _place_id, _room_id, _timestamp, _wifi_bssid_long,
     * _intensity, _save_type.
     */
    private f_2 insertStatement;

    private WifiLocationStore() {
        database = DatabaseUpgrader.getInstance();
        insertStatement = database.H("INSERT INTO location_wifi_records (_place_id, _room_id, _timestamp, _wifi_bssid_long, _intensity, _save_type) VALUES (?,?,?,?,?,?);");
    }

    public static synchronized WifiLocationStore getInstance() {
        if (instance == null) {
            instance = new WifiLocationStore();
        }
        return instance;
    }

    /**
     * Builds its selection by pairing deleted and syncSent with 1 and syncTimestamp with the given
     * value, so one sync round's timestamp takes part, then hands the query to the database
     * object.
     */
    public void deleteSentRecords(long syncTimestamp) {
        // now stays 0 unless profiling is on, in which case it is the start time later passed to
        // logElapsed.
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        m_2 query = m_2.i(WifiLocationsRow.table);
        j_2 where = j_2.d(
                WifiLocationsRow.deleted.k(1),
                WifiLocationsRow.syncSent.k(1),
                WifiLocationsRow.syncTimestamp.k(syncTimestamp));
        query.k(where);
        database.i(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.cleanSentDeleted");
        }
    }

    /**
     * Same shape as deleteSentRecords, but syncSent is paired with 0 and no timestamp takes part
     * in the selection.
     */
    public void deleteUnsentRecords() {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        m_2 query = m_2.i(WifiLocationsRow.table);
        j_2 where = j_2.d(
                WifiLocationsRow.deleted.k(1),
                WifiLocationsRow.syncSent.k(0));
        query.k(where);
        database.i(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.cleanUnsentDeleted");
        }
    }

    /**
     * Pairs synced with 1 for the rows StringUtil.whereEquals selects by syncTimestamp, the column
     * getSyncJson writes its timestamp into for the batch it returns.
     */
    public void confirmSynchro(long timestamp) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.synced, 1);
        StringUtil.whereEquals(timestamp, WifiLocationsRow.syncTimestamp, query);
        database.R(query);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.confirmSynchro");
        }
    }

    public void correctPlaceId(long currentPlaceId, long matchedPlaceId, long timestamp) {
        // Zero ids and an unchanged id end the call before any database work; for example
        // correctPlaceId(7, 7, t) and correctPlaceId(0, 3, t) both return at once.
        if (currentPlaceId == 0 || matchedPlaceId == 0 || currentPlaceId == matchedPlaceId) {
            return;
        }

        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        // The new id is written together with 0 for synced and syncTimestamp, the same 0 that
        // getSyncJson's selection pairs with synced.
        query.l(WifiLocationsRow.placeId, matchedPlaceId);
        query.l(WifiLocationsRow.synced, 0);
        query.l(WifiLocationsRow.syncTimestamp, 0);
        // Unlike correctRoomId, the selection also takes the timestamp column and the passed
        // timestamp into account, not only the current place id.
        j_2 sel = j_2.d(
                WifiLocationsRow.placeId.k(currentPlaceId),
                WifiLocationsRow.timestamp.n(timestamp));
        query.o(sel);
        database.R(query);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.correctPlaceId");
        }
    }

    /**
     * Same guard and reset of synced and syncTimestamp as correctPlaceId, but rows are chosen by
     * room id alone through StringUtil.whereEquals, with no time term.
     */
    public void correctRoomId(long currentRoomId, long matchedRoomId) {
        if (currentRoomId == 0 || matchedRoomId == 0 || currentRoomId == matchedRoomId) {
            return;
        }

        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.roomId, matchedRoomId);
        query.l(WifiLocationsRow.synced, 0);
        query.l(WifiLocationsRow.syncTimestamp, 0);
        StringUtil.whereEquals(currentRoomId, WifiLocationsRow.roomId, query);
        database.R(query);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.correctRoomId");
        }
    }

    /**
     * Parameters come as till, then from. The selection pairs placeId with 0 and the timestamp
     * column with from and till; the new placeId goes in with synced and syncTimestamp reset to 0,
     * and the int from the database call is returned unchanged.
     */
    public int updateScanPeriod(long till, long from, long placeId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.placeId, placeId);
        query.l(WifiLocationsRow.synced, 0);
        query.l(WifiLocationsRow.syncTimestamp, 0);
        j_2 sel = j_2.d(
                WifiLocationsRow.placeId.k(0),
                WifiLocationsRow.timestamp.p(from),
                WifiLocationsRow.timestamp.n(till));
        query.o(sel);
        int amount = database.R(query);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.correctScanPeriod");
        }
        return amount;
    }

    /**
     * Reads room id, timestamp, BSSID, intensity and save type for the place and folds consecutive
     * rows with the same room id and timestamp into one Scan. Each row is compared only with the
     * one before it, so a scan's rows must arrive next to each other or it is split into several
     * scans.
     */
    public DeviceTracker getScanList(long placeId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        // Prepare result
        DeviceTracker list = new DeviceTracker(placeId);
        String query = x.w(
                WifiLocationsRow.roomId,
                WifiLocationsRow.timestamp,
                WifiLocationsRow.wifiBssidLong,
                WifiLocationsRow.intensity,
                WifiLocationsRow.saveType)
                .l(WifiLocationsRow.table)
                .y(j_2.d(
                        WifiLocationsRow.placeId.k(placeId),
                        WifiLocationsRow.deleted.k(0)))
                .u(v.e(WifiLocationsRow.roomId),
                        v.e(WifiLocationsRow.timestamp))
                .toString();

        // Read
        c_2 db = database.J(query, null);
        CursorWrapper cursor = (CursorWrapper) db;
        // An empty result skips the loop; the tracker is still recounted and returned with no
        // scans added by this method.
        if (cursor.getCount() != 0) {
            // Scan info
            long prevTime = -1;
            // Starting at -1 means the first row opens a new scan unless its room id and timestamp
            // are both -1, in which case info is still null and that row is skipped.
            long prevLocation = -1;
            long curTime;
            long curLocation;
            long curDevice;
            int curPower;
            int count = 0;
            int sumPower = 0;
            Scan info = null;

            // Scan order
            int rowLocation = 0;
            int rowTime = 0;
            int rowDevice = 0;
            int rowPower = 0;
            int rowType = 0;

            // Read and parse cursor
            boolean first = true;
            while (cursor.moveToNext()) {
                // If this was the first entry put indexes to internal vars
                if (first) {
                    // Column indexes are looked up once, on the first row, and reused for the
                    // rest; the names must match the table's columns, since getColumnIndex returns
                    // -1 for a name it cannot find.
                    rowLocation = cursor.getColumnIndex("_room_id");
                    rowTime = cursor.getColumnIndex("_timestamp");
                    rowDevice = cursor.getColumnIndex("_wifi_bssid_long");
                    rowPower = cursor.getColumnIndex("_intensity");
                    rowType = cursor.getColumnIndex("_save_type");
                    first = false;
                } // First cursor entry processing

                // Test devices number
                curLocation = cursor.getLong(rowLocation);
                curTime = cursor.getLong(rowTime);

                curDevice = cursor.getLong(rowDevice);
                curPower = cursor.getInt(rowPower);

                // A row with the same room and time as the open scan adds one more device to it;
                // devices past the 64th are read but dropped, because the arrays hold 64 entries
                // and count stops growing at 64.
                if (curLocation == prevLocation && curTime == prevTime) {

                    if (count < 64 && info != null) {
                        info.keys[count] = curDevice;
                        info.levels[count] = curPower;

                        // Store stats about scan
                        sumPower += curPower;
                        count++;
                    }
                    continue;
                } // If this is part of the same scan

                // If this is a new scan, update count
                // that was measured for the prev one
                if (info != null) {
                    // A scan's count and duration are assigned only when the next scan starts or
                    // after the loop ends. duration is sumPower plus 90 per device: readings -70,
                    // -80 and -60 give -210 + 270 = 60.
                    info.count = count;
                    info.duration = sumPower - count * -90;
                }

                info = new Scan(curTime);
                prevLocation = curLocation;
                info.ownerId = placeId;
                info.groupId = prevLocation;
                // The save type comes from the first row of each group; later rows of the same
                // scan are not checked for a different value.
                info.type = cursor.getInt(rowType);

                // Allocate new arrays on heap
                info.keys = new long[64];
                info.levels = new int[64];
                list.add(info, false);

                // Start new count
                sumPower = curPower;
                count = 0;

                // Store the first device in the first element
                info.keys[count] = curDevice;
                info.levels[count] = curPower;
                count++;
                prevTime = curTime;
            } // While cursor contains unread rows

            // Setup count for the last scan
            if (info != null) {
                info.count = count;
                info.duration = sumPower - count * -90;
            }
        }

        // recount runs on every cluster the tracker holds, also when no rows were read.
        for (ScanCluster cluster : list.clusters) {
            cluster.recount();
        }

        // Report
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.feedScanList");
        }
        cursor.close();
        return list;
    }

    /**
     * Returns each place id that has a row with _deleted=0 for the given BSSID value, once thanks
     * to DISTINCT; an unknown BSSID gives an empty list, never null. The long is appended to the
     * SQL as decimal text.
     */
    public ArrayList<Long> getPlaceIdsForWifi(long bssidLong) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }
        ArrayList<Long> locationIds = new ArrayList<>(8);

        // Read all identifiers that should fit
        String query = new StringBuilder("SELECT DISTINCT _place_id FROM location_wifi_records WHERE _wifi_bssid_long=")
                .append(bssidLong)
                .append(" AND ").append("_deleted").append("=0")
                .toString();

        // Make request
        c_2 db = database.J(query, null);
        CursorWrapper cursor = (CursorWrapper) db;

        // Read locations
        long placeId;
        while (cursor.moveToNext()) {
            // Column 0 is _place_id, the only column the query selects.
            placeId = cursor.getLong(0);
            locationIds.add(placeId);
        }
        cursor.close();

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.getPlacesForWifi");
        }
        return locationIds;
    }

    /**
     * Reads up to maxCount rows whose selection combines synced 0 with the given timestamp, then
     * pairs syncSent with 1 and syncTimestamp with the timestamp for that batch. Both steps sit
     * between d() and l(), and P() is reached only when neither throws.
     */
    public List<WifiLocationsRow> getSyncJson(long timestamp, int maxCount) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }
        List<WifiLocationsRow> results = new ArrayList<>();

        database.d();
        try {
            // Create query
            x query = x.w().y(
                    j_2.e(WifiLocationsRow.synced.k(0),
                            WifiLocationsRow.syncTimestamp.n(timestamp)))
                    .u(v.d(WifiLocationsRow.id))
                    .s(maxCount);

            // Make request and separate into records
            d.i.a.a.j_2 recordReader = database.I(WifiLocationsRow.class, query);
            long lastId = 0;
            // One row object is refilled from the reader on every step; results gets whatever
            // a_5() returns for it, and lastId ends as s() of the last row read, or 0 when none
            // was read.
            WifiLocationsRow record = new WifiLocationsRow();
            while (recordReader.moveToNext()) {
                record.p(recordReader);
                results.add(record.a_5());
                lastId = record.s();
            }

            recordReader.close();

            // Mark the read records as sent
            F updateQuery = F.n(WifiLocationsRow.table);
            updateQuery.l(WifiLocationsRow.syncSent, 1);
            updateQuery.l(WifiLocationsRow.syncTimestamp, timestamp);
            // The update repeats the read selection and adds a term comparing id with lastId,
            // tying the marking to the last id of the batch just read.
            updateQuery.o(j_2.d(
                    j_2.e(WifiLocationsRow.synced.k(0),
                            WifiLocationsRow.syncTimestamp.n(timestamp)),
                    WifiLocationsRow.id.p(lastId)));
            database.R(updateQuery);

            database.P();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.l();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.getSyncJson");
        }
        return results;
    }

    /**
     * Writes one row for each of the first scan.count entries of keys and levels. Every row gets
     * the same owner, group, time and type, so all device rows of one scan share its timestamp,
     * which updateScan and removeScan later use in their selections.
     */
    public void insertScan(Scan scan) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        // Start transaction
        database.d();
        try {
            // Insert a record for every device of the scan
            for (int i = 0; i < scan.count; i++) {
                long mac = scan.keys[i];
                int power = scan.levels[i];

                // Bind variables to STMT
                insertStatement.e(1, scan.ownerId);
                insertStatement.e(2, scan.groupId);
                insertStatement.e(3, scan.time);
                insertStatement.e(4, mac);
                insertStatement.e(5, power);
                insertStatement.e(6, scan.type);
                insertStatement.g();
                insertStatement.f();
            } // For all devices in the scan

            database.P();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.l();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.insertScan");
        }
    }

    /**
     * Pairs deleted with 1 for rows chosen by place id through whereEquals; returns true only when
     * the database call reports a count above 0.
     */
    public boolean removePlace(long placeId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.deleted, 1);
        StringUtil.whereEquals(placeId, WifiLocationsRow.placeId, query);
        int count = database.R(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.removePlace");
        }
        return count > 0;
    }

    /**
     * Same as removePlace, but rows are chosen by room id.
     */
    public boolean removeRoom(long roomId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.deleted, 1);
        StringUtil.whereEquals(roomId, WifiLocationsRow.roomId, query);
        int count = database.R(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.removeRoom");
        }
        return count > 0;
    }

    /**
     * Combines place, room and the scan's timestamp in one selection; a scan stored by insertScan
     * has all its device rows under that one timestamp.
     */
    public boolean removeScan(long placeId, long roomId, long startTime) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.deleted, 1);
        j_2 sel = j_2.d(
                WifiLocationsRow.placeId.k(placeId),
                WifiLocationsRow.roomId.k(roomId),
                WifiLocationsRow.timestamp.k(startTime));
        query.o(sel);
        int count = database.R(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.removeScan");
        }
        return count > 0;
    }

    /**
     * Arguments come as till, then from; unlike updateScanPeriod, no place or room enters the
     * selection, so rows of every place fall under the period, and the raw count is returned.
     */
    public int removeScanPeriod(long till, long from) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.deleted, 1);
        j_2 sel = j_2.d(
                WifiLocationsRow.timestamp.p(from),
                WifiLocationsRow.timestamp.n(till));
        query.o(sel);
        int count = database.R(query);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.removeScanPeriod");
        }
        return count;
    }

    /**
     * Pairs deleted with 1 for the place's rows whose room id is paired with 0, and returns the
     * count the database reports.
     */
    public int removeScansWithoutRooms(long placeId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.deleted, 1);
        j_2 sel = j_2.d(
                WifiLocationsRow.placeId.k(placeId),
                WifiLocationsRow.roomId.k(0));
        query.o(sel);
        int count = database.R(query);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.removeScansWithoutRooms");
        }
        return count;
    }

    /**
     * Rows are chosen by timestamp alone, so every row written with that time, whatever its place
     * or room, gets the new place, room and save type; synced and syncTimestamp go back to 0 as in
     * the correct methods.
     */
    public void updateScan(long timestamp, long placeId, long roomId, int saveType) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        F query = F.n(WifiLocationsRow.table);
        query.l(WifiLocationsRow.placeId, placeId);
        query.l(WifiLocationsRow.roomId, roomId);
        query.l(WifiLocationsRow.saveType, saveType);
        query.l(WifiLocationsRow.synced, 0);
        query.l(WifiLocationsRow.syncTimestamp, 0);
        StringUtil.whereEquals(timestamp, WifiLocationsRow.timestamp, query);
        database.R(query);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWifiLocations.updateScan");
        }
    }

    /**
     * The record string fills the nine placeholders, _id through _sync_timestamp, by way of
     * StringUtil.insertValues, while _synchronized and _sync_sent are fixed at 1 in the SQL
     * itself. With INSERT OR REPLACE, SQLite replaces a row that conflicts on a uniqueness
     * constraint instead of failing the insert.
     */
    public void restoreRecord(String record) {
        String sql = "INSERT OR REPLACE INTO location_wifi_records "
                + "(_id,_place_id,_room_id,_timestamp,_wifi_bssid_long,_intensity,_save_type,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES ("
                + "?,?,?,?,?,?,?,?,?,1,1)";
        StringUtil.insertValues(database, sql, record);
    }
}
