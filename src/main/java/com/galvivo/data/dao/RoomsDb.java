/*
 * Keeps rooms in the rooms table, each tied to a place through _place_id, under the same sync
 * cycle as preferences. loadRooms reads every row with _deleted=0 into a HashMap of NameRecord
 * keyed by id. insert, update, markDeleted and markDeletedByPlace write single rooms or all rooms
 * of a place, and update resets the sync columns so the row is sent again. cleanOrphanRooms finds
 * rooms without a live timeslot, passes each to several caches and DataStore, then calls
 * DataStore.loadRooms.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.DataStore;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.RoomsRow;
import com.galvivo.model.NameRecord;

import com.galvivo.util.StringUtil;
import d.i.a.b.F;
import d.i.a.b.j_2;
import d.i.a.b.m_2;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomsDb {

    private DatabaseUpgrader database;

    private static RoomsDb instance;

    private RoomsDb() {
        database = DatabaseUpgrader.getInstance();
    }

    public static synchronized RoomsDb getInstance() {
        if (instance == null) {
            instance = new RoomsDb();
        }
        return instance;
    }

    public void cleanSentDeleted(long timestamp) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        m_2 delete = m_2.i(RoomsRow.TABLE);
        // Matches only deleted rooms sent under exactly this timestamp; SYNC_SENT 0 rows belong to
        // cleanUnsentDeleted.
        delete.k(j_2.d(RoomsRow.DELETED.k(1), RoomsRow.SYNC_SENT.k(1), RoomsRow.SYNC_TIMESTAMP.k(timestamp)));
        database.i(delete);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.cleanSentDeleted");
        }
    }

    public void cleanUnsentDeleted() {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        m_2 delete = m_2.i(RoomsRow.TABLE);
        delete.k(j_2.d(RoomsRow.DELETED.k(1), RoomsRow.SYNC_SENT.k(0)));
        database.i(delete);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.cleanUnsentDeleted");
        }
    }

    /**
     * Finds non-deleted rooms that the LEFT JOIN pairs with no timeslot having a non-zero
     * _timestamp, so tt comes back null. A room whose only timeslots have timestamp 0 still counts
     * as an orphan.
     */
    public void cleanOrphanRooms() {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query =
                "SELECT DISTINCT rooms._id AS lp, timeslots._timestamp AS tt " +
                        "FROM rooms " +
                        "LEFT JOIN timeslots ON rooms._id=timeslots._room_id AND tt <> 0 " +
                        "WHERE tt is null AND rooms._deleted=0";
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        List<Long> orphans = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            long room = cursor.getLong(cursor.getColumnIndex("lp"));
            // DISTINCT already collapses identical pairs, but this check keeps each room id once
            // in the list, at the cost of a linear scan per row.
            if (!orphans.contains(room)) {
                orphans.add(room);
            }
        }
        cursor.close();

        if (!orphans.isEmpty()) {
            database.d();
            try {
                for (long roomId : orphans) {
                    // The place id is read before DataStore.removeRoom runs, then handed to
                    // ScanCache and PlaceCache for that room.
                    long place = DataStore.getRoomPlaceId(roomId);
                    // Room id 0 is skipped, so for it only the place lookup happens.
                    if (roomId != 0) {
                        ActivityDispatcher.updateRoom(roomId, 0);
                        TimeslotCache.updateDevice(roomId, 0);
                        ScanCache.removeAllScansForPlace(place, roomId);
                        DataStore.removeRoom(roomId);
                        PlaceCache.updateLevel(place);
                    }
                }
                // Reached only when every orphan went through without throwing. Otherwise the
                // trace is printed and the exception rethrown, and database.l() still runs.
                database.P();
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
                database.l();
            }
            // Runs only when at least one orphan was found and the loop finished without an
            // exception.
            DataStore.loadRooms();
        }
        if (Preferences.profilePerformance) {
            // Logged under the "DBRooms.insert" label, the same one insert, markDeletedByPlace,
            // markDeleted and update use.
            StringUtil.logElapsed(startProfile, "DBRooms.insert");
        }
    }

    public void confirmSynchro(long timestamp) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F update = F.n(RoomsRow.TABLE);
        update.l(RoomsRow.SYNCHRONIZED, 1);
        StringUtil.whereEquals(timestamp, RoomsRow.SYNC_TIMESTAMP, update);
        database.R(update);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.confirmSynchro");
        }
    }

    public HashMap<Long, NameRecord> loadRooms() {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        CursorWrapper cursor = (CursorWrapper) database.J("SELECT * FROM rooms WHERE _deleted=0", null);
        boolean firstRun = true;
        int columnId = 0;
        int columnPlace = 0;
        int columnRoomName = 0;
        int columnRoomCorrections = 0;
        int columnRoomWifiTimestamp = 0;

        // Sized so the rows fit under HashMap's default 0.75 load factor without resizing. For
        // example, 30 rows give ceil(40.0) + 3 = 43, and an empty cursor gives 3.
        int initCap = (int) Math.ceil(cursor.getCount() / 0.75) + 3;
        HashMap<Long, NameRecord> rooms = new HashMap<>(initCap);

        while (cursor.moveToNext()) {
            if (firstRun) {
                columnId = cursor.getColumnIndex("_id");
                columnPlace = cursor.getColumnIndex("_place_id");
                columnRoomName = cursor.getColumnIndex("_room_name");
                columnRoomCorrections = cursor.getColumnIndex("_recent_corrections");
                columnRoomWifiTimestamp = cursor.getColumnIndex("_timestamp_wifi_update");
                firstRun = false;
            }
            long id = cursor.getLong(columnId);
            long placeId = cursor.getLong(columnPlace);
            String name = cursor.getString(columnRoomName);
            int recentCorrections = cursor.getInt(columnRoomCorrections);
            long wifiTimestamp = cursor.getLong(columnRoomWifiTimestamp);
            // A repeated _id would replace the earlier NameRecord in the map.
            rooms.put(id, new NameRecord(id, placeId, name, recentCorrections, wifiTimestamp));
        }
        cursor.close();

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.fillCache");
        }
        return rooms;
    }

    public List<RoomsRow> getSyncJson(long timestamp, int limit) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        List<RoomsRow> data = new ArrayList<>();
        long idLong = 0L;
        database.d();
        try {
            // Same batching as the preferences version but with no TYPE_SAVE condition:
            // SYNCHRONIZED with 0 and SYNC_TIMESTAMP with timestamp, ordered by ID and capped at
            // limit.
            x q = x.w()
                    .y(j_2.e(RoomsRow.SYNCHRONIZED.k(0), RoomsRow.SYNC_TIMESTAMP.n(timestamp)))
                    .u(v.d(RoomsRow.ID))
                    .s(limit);
            d.i.a.a.j_2 cursor = database.I(RoomsRow.class, q);

            // The row object is refilled for each cursor row and the list gets a_5's result each
            // time. idLong ends as s() of the last row, or 0 when none is read.
            RoomsRow row = new RoomsRow();

            while (cursor.moveToNext()) {
                row.p(cursor);
                data.add(row.a_5());
                idLong = row.s();
            }
            cursor.close();

            F updateQuery = F.n(RoomsRow.TABLE);
            updateQuery.l(RoomsRow.SYNC_SENT, 1);
            updateQuery.l(RoomsRow.SYNC_TIMESTAMP, timestamp);
            // The stamp reuses the select's conditions plus an ID condition against idLong, the
            // last ID in ID order.
            updateQuery.o(j_2.d(j_2.e(RoomsRow.SYNCHRONIZED.k(0), RoomsRow.SYNC_TIMESTAMP.n(timestamp)),
                    RoomsRow.ID.p(idLong)));
            database.R(updateQuery);

            database.P();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            database.l();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.getSyncJson");
        }
        return data;
    }

    public long insert(long placeId, String name) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;

        // Only _place_id and _room_name are supplied; _deleted and the sync columns are not set
        // here.
        d.i.a.a.g_2 values = new d.i.a.a.g_2();
        values.i("_place_id", placeId);
        values.l("_room_name", name);

        d.i.a.b.q insertQuery = d.i.a.b.q.o(RoomsRow.TABLE);
        insertQuery.k(values);
        long rowId = database.x(insertQuery);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.insert");
        }
        return rowId;
    }

    public void markDeletedByPlace(long placeId) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F update = F.n(RoomsRow.TABLE);
        update.l(RoomsRow.DELETED, 1);
        // Applies to every room of the place at once. loadRooms then leaves these rooms out, since
        // it reads only _deleted=0.
        update.o(RoomsRow.PLACE_ID.k(placeId));
        database.R(update);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.insert");
        }
    }

    public void markDeleted(long roomId) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F update = F.n(RoomsRow.TABLE);
        // Only DELETED is paired with a value here; SYNCHRONIZED and SYNC_TIMESTAMP are left as
        // they are, unlike in update.
        update.l(RoomsRow.DELETED, 1);
        StringUtil.whereEquals(roomId, RoomsRow.ID, update);
        database.R(update);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.insert");
        }
    }

    public void update(NameRecord room) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F update = F.n(RoomsRow.TABLE);

        // NameRecord fields go to columns as follows: timestamp to PLACE_ID, name to ROOM_NAME,
        // type to RECENT_CORRECTIONS, and duration to TIMESTAMP_WIFI_UPDATE.
        update.l(RoomsRow.PLACE_ID, room.timestamp);
        update.l(RoomsRow.ROOM_NAME, room.name);
        update.l(RoomsRow.RECENT_CORRECTIONS, room.type);
        update.l(RoomsRow.TIMESTAMP_WIFI_UPDATE, room.duration);
        // Pairing SYNCHRONIZED and SYNC_TIMESTAMP with 0 gives the row the 0 that getSyncJson
        // passes for SYNCHRONIZED, so an edited room is sent again.
        update.l(RoomsRow.SYNCHRONIZED, 0);
        update.l(RoomsRow.SYNC_TIMESTAMP, 0);
        StringUtil.whereEquals(room.id, RoomsRow.ID, update);
        database.R(update);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBRooms.insert");
        }
    }

    // id holds every column value but the last two, which are set to 1
    public void insertOrReplace(String id) {
        // The fixed 1 for _synchronized and _sync_sent keeps rows written here from carrying the 0
        // that getSyncJson looks for in SYNCHRONIZED.
        String query = "INSERT OR REPLACE INTO rooms (_id,_place_id,_room_name,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (?,?,?,?,?,1,1)";
        StringUtil.insertValues(database, query, id);
    }
}
