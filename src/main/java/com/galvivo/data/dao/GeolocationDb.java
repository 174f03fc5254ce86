/*
 * Maps LocationFix objects to and from rows of the gps_debug_positions table through the shared
 * DatabaseUpgrader. getInstance creates the single instance the first time it is called, and the
 * constructor prepares the ten-parameter insert once so that every insert call reuses it.
 * getGeolocations runs a plain SQL select over an inclusive day range and builds a LocationFix for
 * each usable row. insert binds a fix's fields to the prepared statement and stores the returned
 * value back as the fix's id. Both methods time themselves only when
 * Preferences.profilePerformance is set.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.LocationFix;

import com.galvivo.util.StringUtil;
import d.i.a.a.f_2;

import java.util.ArrayList;

public class GeolocationDb {

    private DatabaseUpgrader database;

    private static GeolocationDb instance;
    /**
     * Built once in the constructor and shared by every insert call, so binds from one call stay
     * on it until the next call replaces them. Parameter positions 1 to 10 follow the column list
     * in its SQL string.
     */
    private f_2 insertStatement;

    private GeolocationDb() {
        database = DatabaseUpgrader.getInstance();
        insertStatement = database.H("INSERT INTO gps_debug_positions (_date_int, _timestamp_first, _timestamp_last, " +
                "_latitude, _longitude, _place_id, _move_type, _discarded, _accuracy, _offset) VALUES (?,?,?,?,?,?,?,?,?,?);");
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each construct an
     * instance and prepare a second statement.
     */
    public static synchronized GeolocationDb getInstance() {
        if (instance == null) {
            instance = new GeolocationDb();
        }
        return instance;
    }

    /**
     * Both bounds are inclusive, and rows flagged _deleted are left out. For example, dayFrom 5
     * and dayTo 7 match _date_int 5, 6 and 7. When dayFrom is greater than dayTo, no row matches
     * and the returned list is empty.
     */
    public ArrayList<LocationFix> getGeolocations(int dayFrom, int dayTo) {
        // nanoTime is read only while profiling is on. Otherwise the start value stays 0 and is
        // never used.
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query = "SELECT * FROM gps_debug_positions WHERE " +
                "_date_int >= " + dayFrom +
                " AND _date_int <= " + dayTo +
                " AND _deleted=0";
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        // Sized to the cursor's row count, which is an upper bound because rows at 0,0 are skipped
        // below.
        ArrayList<LocationFix> list = new ArrayList<>(cursor.getCount());
        boolean firstRun = true;
        int columnDateInt = 0;
        int columnTimestampFirst = 0;
        int columnTimestampLast = 0;
        int columnLatitude = 0;
        int columnLongitude = 0;
        int columnId = 0;
        int columnPlace = 0;
        int columnMoveType = 0;
        int columnDiscarded = 0;
        int columnAccuracy = 0;
        int columnOffset = 0;

        while (cursor.moveToNext()) {
            // Column indexes are looked up once, on the first row, and reused for the rest. With
            // no rows the loop body never runs, so the zero defaults are never read.
            if (firstRun) {
                columnDateInt = cursor.getColumnIndex("_date_int");
                columnTimestampFirst = cursor.getColumnIndex("_timestamp_first");
                columnLatitude = cursor.getColumnIndex("_latitude");
                columnLongitude = cursor.getColumnIndex("_longitude");
                columnId = cursor.getColumnIndex("_id");
                columnTimestampLast = cursor.getColumnIndex("_timestamp_last");
                columnPlace = cursor.getColumnIndex("_place_id");
                columnMoveType = cursor.getColumnIndex("_move_type");
                columnDiscarded = cursor.getColumnIndex("_discarded");
                columnAccuracy = cursor.getColumnIndex("_accuracy");
                columnOffset = cursor.getColumnIndex("_offset");
                firstRun = false;
            }

            double latitude = cursor.getDouble(columnLatitude);
            double longitude = cursor.getDouble(columnLongitude);
            // A row lying exactly at latitude 0 and longitude 0 is dropped. A row with only one
            // coordinate at 0, such as 0.0 and 12.5, is kept.
            if (latitude != 0 || longitude != 0) {
                LocationFix fix = new LocationFix(cursor.getInt(columnDateInt), cursor.getInt(columnOffset));
                fix.id = cursor.getLong(columnId);
                fix.time = cursor.getLong(columnTimestampFirst);
                fix.updateTime = cursor.getLong(columnTimestampLast);
                fix.latitude = latitude;
                fix.longitude = longitude;
                fix.groupId = cursor.getLong(columnPlace);
                fix.sourceType = cursor.getInt(columnMoveType);
                // Any positive _discarded value marks the fix as ignored; 0 or a negative value
                // leaves it unignored.
                fix.ignored = cursor.getInt(columnDiscarded) > 0;
                fix.accuracy = cursor.getDouble(columnAccuracy);
                list.add(fix);
            }
        }

        cursor.close();
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "GeolocationDB.getGeoloc");
        }
        return list;
    }

    public void insert(LocationFix fix) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;

        insertStatement.e(1, fix.type);
        insertStatement.e(2, fix.time);
        insertStatement.e(3, fix.updateTime);
        insertStatement.d(4, fix.latitude);
        insertStatement.d(5, fix.longitude);
        insertStatement.e(6, fix.groupId);
        insertStatement.e(7, fix.sourceType);
        insertStatement.e(8, GeneralUtils.toInt(fix.ignored));
        // Accuracy is truncated toward zero and then floored at 0. So 12.9 binds 12, and -3.5
        // casts to -3 and then binds 0.
        insertStatement.e(9, Math.max(0, (int) fix.accuracy));
        insertStatement.e(10, fix.startTime);
        // The value returned by g() becomes fix.id, so the caller's object carries it after the
        // call. f() is called on the statement afterwards, once per insert.
        fix.id = insertStatement.g();

        insertStatement.f();
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "GeolocationDB.insert");
        }
    }
}
