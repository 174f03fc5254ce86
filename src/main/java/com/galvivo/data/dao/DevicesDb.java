/*
 * Gives a single shared DevicesDb over the devices table, following the same sync steps as the
 * stats table: getSyncJson returns a batch for a date, confirmSynchro takes that date afterwards,
 * and two cleanup methods build conditions from the DELETED and SYNC_SENT flags. remove and update
 * change a row in place and set SYNCHRONIZED and SYNC_TIMESTAMP back to 0, while replace writes
 * incoming rows with both sync flags at 1. getDevicesMap loads the devices not marked deleted into
 * a map keyed by device id.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.model.Device;

import com.galvivo.util.StringUtil;
import d.i.a.b.F;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevicesDb {

    private static DevicesDb instance = null;

    /**
     * The constructor assigns the static database field, so it is set once getInstance has run.
     */
    private DevicesDb() {
        database = DatabaseUpgrader.getInstance();
    }

    public static synchronized DevicesDb getInstance() {
        if (instance == null) {
            instance = new DevicesDb();
        }
        return instance;
    }

    private static DatabaseUpgrader database;


    /**
     * Passes database.i a condition built from DELETED and SYNC_SENT against 1 and SYNC_TIMESTAMP
     * against syncTime, the date an earlier getSyncJson used.
     */
    public void cleanSentDeleted(long syncTime) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        d.i.a.b.m_2 query = d.i.a.b.m_2.i(DevicesRow.TABLE);
        query.k(d.i.a.b.j_2.d(
                        DevicesRow.DELETED.k(1),
                        DevicesRow.SYNC_SENT.k(1),
                        DevicesRow.SYNC_TIMESTAMP.k(syncTime)
                ));
        database.i(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDailyStats.cleanSentDeleted");
    }

    /**
     * Differs from cleanSentDeleted by testing SYNC_SENT against 0 and having no timestamp term.
     */
    public void cleanUnsentDeleted() {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        d.i.a.b.m_2 query = d.i.a.b.m_2.i(DevicesRow.TABLE);
        query.k(d.i.a.b.j_2.d(
                        DevicesRow.DELETED.k(1),
                        DevicesRow.SYNC_SENT.k(0)
                ));
        database.i(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDailyStats.cleanUnsentDeleted");
    }

    /**
     * rowId is compared with SYNC_TIMESTAMP, so every device carrying that sync date gets
     * SYNCHRONIZED set to 1.
     */
    public void confirmSynchro(long rowId) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(DevicesRow.TABLE);
        query.l(DevicesRow.SYNCHRONIZED, 1);
        StringUtil.whereEquals(rowId, DevicesRow.SYNC_TIMESTAMP, query);

        database.R(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDailyStats.confirmSynchro");
    }

    public HashMap<Long, Device> getDevicesMap() {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;

        String sql = "SELECT * FROM devices WHERE "
                + "_deleted" + "=0";

        CursorWrapper cursor = (CursorWrapper) database.J(sql, null);
        // The capacity leaves room for the default 0.75 load factor: 10 rows give ceil(13.33) + 3
        // = 17.
        HashMap<Long, Device> hashMap = new HashMap<Long, Device>((int) Math.ceil(cursor.getCount() / 0.75) + 3);

        int indexId = 0;
        int indexExternalId = 0;
        int indexType = 0;
        int indexName = 0;

        while (cursor.moveToNext()) {
            // Indexes are looked up again on every row; the result is the same on each row.
            indexId = cursor.getColumnIndex("_device_id");
            indexName = cursor.getColumnIndex("_device_name");
            indexExternalId = cursor.getColumnIndex("_device_external_id");
            indexType = cursor.getColumnIndex("_device_type");
            long id = cursor.getLong(indexId);
            String externalId = cursor.getString(indexExternalId);
            String name = cursor.getString(indexName);
            int type = cursor.getInt(indexType);
            // Rows with the same _device_id overwrite each other, and the last one read stays in
            // the map.
            hashMap.put(id, new Device(id, externalId, name, type));
        }
        cursor.close();

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DevicesDB.fillCache");
        return hashMap;
    }

    public List<DevicesRow> getSyncJson(long date, int limit) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        ArrayList<DevicesRow> list = new ArrayList<DevicesRow>();
        // Holds the value from the last row read; with no rows it stays 0 and goes into the update
        // condition as 0.
        long lastId = 0;

        // d() is paired with l() in finally, and P() runs only if the read and the update both
        // complete.
        database.d();
        try {
            x query = x.w()
                    .y(d.i.a.b.j_2.e(
                            DevicesRow.SYNCHRONIZED.k(0),
                            DevicesRow.SYNC_TIMESTAMP.n(date)
                    ))
                    .u(v.d(DevicesRow._ID))
                    .s(limit);
            d.i.a.a.j_2 cursor = database.I(DevicesRow.class, query);

            DevicesRow model = new DevicesRow();

            while (cursor.moveToNext()) {
                model.p(cursor);
                list.add(model.a_5());
                lastId = model.s();
            }

            cursor.close();

            // Mark the returned rows as sent with this sync timestamp
            F update = F.n(DevicesRow.TABLE);
            update.l(DevicesRow.SYNC_SENT, 1);
            update.l(DevicesRow.SYNC_TIMESTAMP, date);
            update.o(
                    d.i.a.b.j_2.d(
                            d.i.a.b.j_2.e(
                                    DevicesRow.SYNCHRONIZED.k(0),
                                    DevicesRow.SYNC_TIMESTAMP.n(date)
                            ),
                            DevicesRow._ID.p(lastId)
                    )
            );
            database.R(update);
            database.P();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so callers see the failure, while finally still calls l().
            throw e;
        } finally {
            database.l();
        }
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBActivities.getSyncJson");
        return list;
    }

    /**
     * Stores the three fields in a new row and returns whatever database.x gives back.
     */
    public long insert(String externalId, String deviceName, int type) {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;


        d.i.a.a.g_2 values = new d.i.a.a.g_2();
        values.l("_device_external_id", externalId);
        values.l("_device_name", deviceName);
        values.g("_device_type", type);
        d.i.a.b.q insert = d.i.a.b.q.o(DevicesRow.TABLE);
        insert.k(values);
        long returnValue = database.x(insert);

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DevicesDB.insert");

        return returnValue;
    }

    /**
     * Marks the device deleted in place and resets its sync columns; the row stays in the table,
     * and the _deleted=0 filter in getDevicesMap leaves it out.
     */
    public void remove(long id) {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(DevicesRow.TABLE);
        query.l(DevicesRow.DELETED, 1);
        query.l(DevicesRow.SYNCHRONIZED, 0);
        query.l(DevicesRow.SYNC_TIMESTAMP, 0);
        StringUtil.whereEquals(id, DevicesRow._ID, query);

        database.R(query);

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DeviceDB.remove");
    }

    /**
     * Overwrites the external id, name and type of the row with this _ID and resets SYNCHRONIZED
     * and SYNC_TIMESTAMP to 0.
     */
    public void update(long id, String externalId, String newName, int newType) {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(DevicesRow.TABLE);
        query.l(DevicesRow.EXTERNAL_ID, externalId);
        query.l(DevicesRow.NAME, newName);
        query.l(DevicesRow.TYPE, newType);
        query.l(DevicesRow.SYNCHRONIZED, 0);
        query.l(DevicesRow.SYNC_TIMESTAMP, 0);
        StringUtil.whereEquals(id, DevicesRow._ID, query);

        database.R(query);

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DevicesDB.update");
    }

    /**
     * The six placeholders fill the columns from _device_id to _sync_timestamp, and the two
     * literal 1s set _synchronized and _sync_sent for each incoming row.
     */
    public void replace(String values) {
        String sql = StringUtil.concat("INSERT OR REPLACE INTO devices ("
                + "_device_id"
                + "," + "_device_external_id"
                + "," + "_device_name"
                + "," + "_device_type"
                + "," + "_deleted"
                + "," + "_sync_timestamp"
                + "," + "_synchronized"
                + "," + "_sync_sent"
                + ") VALUES (", "?,?,?,?,?,?", ",1,1)");
        StringUtil.insertValues(database, sql, values);
    }
}
