/*
 * Reads and writes location fixes in the geolocation_positions table through one shared
 * DatabaseUpgrader instance. It turns rows into LocationFix objects, GeolocationsRow objects or
 * CSV lines. Rows are soft-deleted by setting _deleted to 1, and every read here except
 * getSyncJson filters them out; the LocationFix reads also drop rows whose coordinates are both
 * exactly 0. A sync round goes through getSyncJson, which stamps the rows it returns with a sync
 * time, then confirmSynchro with that same time, and the clean methods that physically remove
 * deleted rows. The insert and update statements are compiled once in the private constructor and
 * rebound on each call.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.GeolocationsRow;
import com.galvivo.model.Episode;
import com.galvivo.model.LocationFix;

import com.galvivo.util.StringUtil;
import d.i.a.b.F;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeolocationDao {

    private static GeolocationDao instance;
    /**
     * Every query and statement in this class goes through this one handle, taken from
     * DatabaseUpgrader's singleton when the DAO is built.
     */
    private DatabaseUpgrader database = DatabaseUpgrader.getInstance();

    /**
     * Compiled once, with ten placeholders in the column order of the INSERT text; insert rebinds
     * positions 1 to 10 on every call.
     */
    private d.i.a.a.f_2 insertStatement;
    /**
     * Thirteen placeholders: the ten columns shared with the insert, then _synchronized,
     * _sync_timestamp and finally the _id of the WHERE clause.
     */
    private d.i.a.a.f_2 updateStatement;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances, each compiling its own statements.
     */
    public static synchronized GeolocationDao getInstance() {
        if(instance == null) {
            instance = new GeolocationDao();
        }

        return instance;
    }

    private GeolocationDao() {
        // These positions fix how insert binds: _accuracy is position 9 and _offset is 10, an
        // order that differs from the column list in insertOrReplace.
        insertStatement = this.database.H("INSERT INTO geolocation_positions (_date_int, _timestamp_first, _timestamp_last, _latitude, _longitude, _place_id, _move_type, _discarded, _accuracy, _offset) VALUES (?,?,?,?,?,?,?,?,?,?);");

        updateStatement = this.database.H("UPDATE geolocation_positions SET _date_int=?, _timestamp_first=?, _timestamp_last=?, _latitude=?, _longitude=?, _place_id=?, _move_type=?, _discarded=?, _accuracy=?, _offset=?, _synchronized=?, _sync_timestamp=? WHERE _id= ?");
    }

    /**
     * Physically removes rows, unlike delete, which only flags them. The condition pairs the
     * deleted column with 1 and syncTimestamp with the argument, so the timestamp passed should be
     * one that getSyncJson wrote into syncTimestamp.
     */
    public void cleanSentDeleted(long syncTimestamp) {
        // The flag is read here to take a start time and read again below before logging, so if it
        // turns on in between, the elapsed time is measured from 0.
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        d.i.a.b.m_2 delete = d.i.a.b.m_2.i(GeolocationsRow.table);
        delete.k(d.i.a.b.j_2.d(GeolocationsRow.deleted.k(1), GeolocationsRow.syncTimestamp.k(syncTimestamp)));
        this.database.i(delete);
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.cleanSentDeleted");
        }

    }

    /**
     * Same physical removal as cleanSentDeleted, but the second condition pairs syncSent with 0,
     * the column getSyncJson sets to 1, instead of matching a sync timestamp.
     */
    public void cleanUnsentDeleted() {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        d.i.a.b.m_2 delete = d.i.a.b.m_2.i(GeolocationsRow.table);
        delete.k(d.i.a.b.j_2.d(GeolocationsRow.deleted.k(1), GeolocationsRow.syncSent.k(0)));
        this.database.i(delete);
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.cleanUnsentDeleted");
        }

    }

    /**
     * Sets isSynchronized to 1 on rows whose syncTimestamp is compared with the given value
     * through StringUtil.whereEquals; passing the time used in getSyncJson confirms the rows that
     * call stamped.
     */
    public void confirmSynchro(long syncTimestamp) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        F update = F.n(GeolocationsRow.table);
        update.l(GeolocationsRow.isSynchronized, 1);
        StringUtil.whereEquals(syncTimestamp, GeolocationsRow.syncTimestamp, update);
        this.database.R(update);
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.confirmSynchro");
        }

    }

    /**
     * Moves rows from one place id to another only where the row's span overlaps the given range:
     * _timestamp_first must be at or before timestampLast and _timestamp_last at or after
     * timestampFirst. A row spanning 100 to 200 with a range of 150 to 300 passes both tests
     * (100<=300, 200>=150) and is updated, while one spanning 310 to 400 is not. The _deleted flag
     * is not part of the condition.
     */
    public void correctPlace(long previousPlaceId, long newPlaceId, long timestampFirst, long timestampLast) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        StringBuilder builder = StringUtil.newBuilder("UPDATE geolocation_positions SET _place_id=", newPlaceId, " WHERE ", "_place_id");
        StringUtil.appendValue(builder, "=", previousPlaceId, " AND ");
        StringBuilder query = builder.append("_timestamp_first");
        query.append("<=");
        query.append(timestampLast);
        query.append(" AND ");
        query.append("_timestamp_last");
        query.append(">=");
        query.append(timestampFirst);
        String sql = query.toString();
        this.database.m(sql);
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.correctPlace");
        }

    }

    /**
     * Counts only rows whose _deleted is 0; when the cursor has no first row the count stays 0.
     */
    public int countRecords() {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        String sql = "SELECT COUNT(*) FROM " + "geolocation_positions" + " WHERE _deleted=0";
        CursorWrapper cursor = (CursorWrapper)this.database.J(sql, null);
        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.countRecords");
        }

        return count;
    }

    /**
     * Same count restricted to rows starting at or after timestampMin, passed as a bound argument
     * instead of being concatenated into the SQL; this method does no profiling.
     */
    public int countSince(long timestampMin) {
        CursorWrapper cursor = (CursorWrapper)this.database.J("SELECT COUNT(*) FROM geolocation_positions WHERE _deleted=0 AND _timestamp_first>=?", new Object[]{timestampMin});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Soft delete: only sets _deleted to 1 on the row with the fix's id, so the row stays in the
     * table until a clean method removes it and drops out of every read except getSyncJson. An id
     * with no matching row changes nothing.
     */
    public void delete(LocationFix locationFix) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        StringBuilder builder = StringUtil.newBuilder("UPDATE geolocation_positions SET _deleted=1 WHERE _id=");
        builder.append(locationFix.id);
        String sql = builder.toString();
        this.database.m(sql);
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.delete");
        }

    }

    /**
     * Produces one text line per non-deleted row, with no header line. The fields are date int,
     * first timestamp, that timestamp as quoted Date text, latitude, longitude, place name, move
     * type name and accuracy.
     */
    public ArrayList<String> getExportCsvString(String separator) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        String sql = "SELECT _date_int,_timestamp_first,_latitude,_longitude,_place_id,_move_type,_accuracy FROM geolocation_positions WHERE _deleted=0";
        boolean firstRow = true;
        CursorWrapper cursor = (CursorWrapper)this.database.J(sql, null);
        // Sized from the row count, since every row yields exactly one line.
        ArrayList<String> lines = new ArrayList<>(cursor.getCount());
        int dateIntIndex = 0;
        int timestampFirstIndex = 0;
        int latitudeIndex = 0;
        int longitudeIndex = 0;
        int placeIdIndex = 0;
        int moveTypeIndex = 0;
        int accuracyIndex = 0;
        while(cursor.moveToNext()) {
            // Column positions are looked up once, on the first row, and reused for the rest; with
            // no rows the loop never runs and an empty list is returned.
            if(firstRow) {
                dateIntIndex = cursor.getColumnIndex("_date_int");
                timestampFirstIndex = cursor.getColumnIndex("_timestamp_first");
                latitudeIndex = cursor.getColumnIndex("_latitude");
                longitudeIndex = cursor.getColumnIndex("_longitude");
                placeIdIndex = cursor.getColumnIndex("_place_id");
                moveTypeIndex = cursor.getColumnIndex("_move_type");
                accuracyIndex = cursor.getColumnIndex("_accuracy");
                firstRow = false;
            }

            long timestampFirst = cursor.getLong(timestampFirstIndex);
            // Date.toString renders in the default time zone, so the same timestamp exports as
            // different text under different zone settings; the text contains spaces and is
            // wrapped in quotes.
            Date date = new Date(timestampFirst);
            String placeName = PlaceCache.nameOf(cursor.getLong(placeIdIndex));
            StringBuilder line = new StringBuilder();
            line.append(cursor.getString(dateIntIndex));
            line.append(separator);
            line.append(timestampFirst);
            line.append(separator);
            line.append("\"");
            line.append(date.toString());
            line.append("\"");
            line.append(separator);
            line.append(cursor.getDouble(latitudeIndex));
            line.append(separator);
            line.append(cursor.getDouble(longitudeIndex));
            // The separator before the place name is handed to appendQuoted rather than appended
            // here, so the field layout depends on that helper.
            StringUtil.appendQuoted(line, separator, "\"", placeName, "\"");
            line.append(separator);
            line.append(Episode.moveTypeName(cursor.getInt(moveTypeIndex)));
            line.append(separator);
            line.append(cursor.getInt(accuracyIndex));
            lines.add(line.toString());
        }

        cursor.close();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.getExportCsvString");
        }

        return lines;
    }

    /**
     * Selects by the integer date column over an inclusive interval. Equal ends use a single
     * equality test; otherwise 5 and 7 cover 5, 6 and 7, and a begin greater than the end matches
     * nothing.
     */
    public ArrayList<LocationFix> getGeoloc(int intervalBegin, int intervalEnd) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        String sql;
        if(intervalBegin == intervalEnd) {
            sql = "SELECT * FROM geolocation_positions WHERE _date_int = " + intervalBegin + " AND _deleted=0";
        } else {
            sql = "SELECT * FROM geolocation_positions WHERE _date_int >= " + intervalBegin + " AND _date_int <= " + intervalEnd
                    + " AND _deleted=0";
        }

        boolean firstRow = true;
        CursorWrapper cursor = (CursorWrapper)this.database.J(sql, null);
        // getCount is only an upper bound on the list size, because rows at 0,0 are skipped below.
        ArrayList<LocationFix> fixes = new ArrayList<>(cursor.getCount());
        int timestampLastIndex = 0;
        int placeIdIndex = 0;
        int moveTypeIndex = 0;
        int discardedIndex = 0;
        int offsetIndex = 0;
        int dateIntIndex = 0;
        int latitudeIndex = 0;
        int longitudeIndex = 0;
        int timestampFirstIndex = 0;
        int accuracyIndex = 0;
        int idIndex = 0;
        while(cursor.moveToNext()) {
            // Positions are read once on the first row; SELECT * keeps them the same for every row
            // of this cursor.
            if(firstRow) {
                dateIntIndex = cursor.getColumnIndex("_date_int");
                timestampFirstIndex = cursor.getColumnIndex("_timestamp_first");
                latitudeIndex = cursor.getColumnIndex("_latitude");
                longitudeIndex = cursor.getColumnIndex("_longitude");
                idIndex = cursor.getColumnIndex("_id");
                timestampLastIndex = cursor.getColumnIndex("_timestamp_last");
                placeIdIndex = cursor.getColumnIndex("_place_id");
                moveTypeIndex = cursor.getColumnIndex("_move_type");
                discardedIndex = cursor.getColumnIndex("_discarded");
                accuracyIndex = cursor.getColumnIndex("_accuracy");
                offsetIndex = cursor.getColumnIndex("_offset");
                firstRow = false;
            }

            double latitude = cursor.getDouble(latitudeIndex);
            double longitude = cursor.getDouble(longitudeIndex);
            // A row is skipped only when both coordinates are exactly 0.0; latitude 0.0 with
            // longitude 12.5 is kept.
            if(latitude != 0.0D || longitude != 0.0D) {
                // The constructor takes _date_int and _offset. The other columns are copied field
                // by field: _timestamp_first into time, _timestamp_last into updateTime, _place_id
                // into groupId and _move_type into sourceType.
                LocationFix fix = new LocationFix(cursor.getInt(dateIntIndex), cursor.getInt(offsetIndex));
                fix.id = cursor.getLong(idIndex);
                fix.time = cursor.getLong(timestampFirstIndex);
                fix.updateTime = cursor.getLong(timestampLastIndex);
                fix.latitude = latitude;
                fix.longitude = longitude;
                fix.groupId = cursor.getLong(placeIdIndex);
                fix.sourceType = cursor.getInt(moveTypeIndex);
                // _discarded is stored as an integer, and any positive value reads as ignored.
                fix.ignored = cursor.getInt(discardedIndex) > 0;
                fix.accuracy = cursor.getDouble(accuracyIndex);
                fixes.add(fix);
            }
        }

        cursor.close();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.getGeoloc");
        }

        return fixes;
    }

    /**
     * Returns non-deleted fixes whose span overlaps the range rather than only those lying wholly
     * inside it: _timestamp_last must be at or after fromUnix and _timestamp_first at or before
     * toUnix. A fix spanning 100 to 200 is returned for 150 to 300 even though it starts before
     * 150.
     */
    public ArrayList<LocationFix> getGeolocBetweenPeriods(long fromUnix, long toUnix) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        StringBuilder builder = StringUtil.newBuilder("SELECT * FROM geolocation_positions WHERE _timestamp_last>=", fromUnix, " AND ",
                "_timestamp_first");
        StringUtil.appendValue(builder, " <= ", toUnix, " AND ");
        String sql = StringUtil.appendAndBuild(builder, "_deleted", "=0");
        CursorWrapper cursor = (CursorWrapper)this.database.J(sql, null);
        ArrayList<LocationFix> fixes = new ArrayList<>(cursor.getCount());
        int idIndex = 0;
        int timestampLastIndex = 0;
        int placeIdIndex = 0;
        int moveTypeIndex = 0;
        int discardedIndex = 0;
        int offsetIndex = 0;
        int dateIntIndex = 0;
        int latitudeIndex = 0;
        int longitudeIndex = 0;
        int timestampFirstIndex = 0;
        boolean firstRow = true;
        int accuracyIndex = 0;
        while(cursor.moveToNext()) {
            if(firstRow) {
                dateIntIndex = cursor.getColumnIndex("_date_int");
                timestampFirstIndex = cursor.getColumnIndex("_timestamp_first");
                latitudeIndex = cursor.getColumnIndex("_latitude");
                longitudeIndex = cursor.getColumnIndex("_longitude");
                firstRow = false;
                idIndex = cursor.getColumnIndex("_id");
                timestampLastIndex = cursor.getColumnIndex("_timestamp_last");
                placeIdIndex = cursor.getColumnIndex("_place_id");
                moveTypeIndex = cursor.getColumnIndex("_move_type");
                discardedIndex = cursor.getColumnIndex("_discarded");
                accuracyIndex = cursor.getColumnIndex("_accuracy");
                offsetIndex = cursor.getColumnIndex("_offset");
            }

            double latitude = cursor.getDouble(latitudeIndex);
            double longitude = cursor.getDouble(longitudeIndex);
            // Same 0,0 filter and field mapping as getGeoloc, so a change to the row layout has to
            // be made in each of these readers.
            if(latitude != 0.0D || longitude != 0.0D) {
                LocationFix fix = new LocationFix(cursor.getInt(dateIntIndex), cursor.getInt(offsetIndex));
                fix.id = cursor.getLong(idIndex);
                fix.time = cursor.getLong(timestampFirstIndex);
                fix.updateTime = cursor.getLong(timestampLastIndex);
                fix.latitude = latitude;
                fix.longitude = longitude;
                fix.groupId = cursor.getLong(placeIdIndex);
                fix.sourceType = cursor.getInt(moveTypeIndex);
                fix.ignored = cursor.getInt(discardedIndex) > 0;
                fix.accuracy = cursor.getDouble(accuracyIndex);
                fixes.add(fix);
            }
        }

        cursor.close();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "GeolocationDB.getGeolocBetweenPeriods");
        }

        return fixes;
    }

    /**
     * Builds the same overlap query as getGeolocBetweenPeriods from startTs and endTs and maps
     * rows identically; only the profiling label differs.
     */
    public ArrayList<LocationFix> getGeolocForGpsMiningApi(long startTs, long endTs) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        StringBuilder builder = StringUtil.newBuilder("SELECT * FROM geolocation_positions WHERE _timestamp_last>=", startTs, " AND ",
                "_timestamp_first");
        StringUtil.appendValue(builder, " <= ", endTs, " AND ");
        String sql = StringUtil.appendAndBuild(builder, "_deleted", "=0");
        CursorWrapper cursor = (CursorWrapper)this.database.J(sql, null);
        ArrayList<LocationFix> fixes = new ArrayList<>(cursor.getCount());
        int idIndex = 0;
        int timestampLastIndex = 0;
        int placeIdIndex = 0;
        int moveTypeIndex = 0;
        int discardedIndex = 0;
        int offsetIndex = 0;
        int dateIntIndex = 0;
        int latitudeIndex = 0;
        int longitudeIndex = 0;
        int timestampFirstIndex = 0;
        boolean firstRow = true;
        int accuracyIndex = 0;
        while(cursor.moveToNext()) {
            if(firstRow) {
                dateIntIndex = cursor.getColumnIndex("_date_int");
                timestampFirstIndex = cursor.getColumnIndex("_timestamp_first");
                latitudeIndex = cursor.getColumnIndex("_latitude");
                longitudeIndex = cursor.getColumnIndex("_longitude");
                firstRow = false;
                idIndex = cursor.getColumnIndex("_id");
                timestampLastIndex = cursor.getColumnIndex("_timestamp_last");
                placeIdIndex = cursor.getColumnIndex("_place_id");
                moveTypeIndex = cursor.getColumnIndex("_move_type");
                discardedIndex = cursor.getColumnIndex("_discarded");
                accuracyIndex = cursor.getColumnIndex("_accuracy");
                offsetIndex = cursor.getColumnIndex("_offset");
            }

            double latitude = cursor.getDouble(latitudeIndex);
            double longitude = cursor.getDouble(longitudeIndex);
            if(latitude != 0.0D || longitude != 0.0D) {
                LocationFix fix = new LocationFix(cursor.getInt(dateIntIndex), cursor.getInt(offsetIndex));
                fix.id = cursor.getLong(idIndex);
                fix.time = cursor.getLong(timestampFirstIndex);
                fix.updateTime = cursor.getLong(timestampLastIndex);
                fix.latitude = latitude;
                fix.longitude = longitude;
                fix.groupId = cursor.getLong(placeIdIndex);
                fix.sourceType = cursor.getInt(moveTypeIndex);
                fix.ignored = cursor.getInt(discardedIndex) > 0;
                fix.accuracy = cursor.getDouble(accuracyIndex);
                fixes.add(fix);
            }
        }

        cursor.close();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.getGeolocForGPSMiningAPI");
        }

        return fixes;
    }

    /**
     * Returns up to limit rows chosen by a condition on isSynchronized and syncTimestamp and
     * ordered on rowId. Between the same d() and P() calls it stamps rows with syncSent 1 and the
     * given time, which confirmSynchro and cleanSentDeleted later match on.
     */
    public List<GeolocationsRow> getSyncJson(long time, int limit) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        ArrayList<GeolocationsRow> rows = new ArrayList<>();
        // d() is paired with P() at the end of the try block and l() in the finally, which runs on
        // every path, thrown exception included, so the select and the update are grouped between
        // these calls.
        this.database.d();

        try {
            x query = x.w().y(d.i.a.b.j_2.e(GeolocationsRow.isSynchronized.k(0), GeolocationsRow.syncTimestamp.n(time))).u(v.d(GeolocationsRow.rowId)).s(limit);
            d.i.a.a.j_2 cursor = this.database.I(GeolocationsRow.class, query);
            long lastRowId = 0L;
            // One row object is refilled by p for every cursor row; the list stores what a_5
            // returns, not row itself.
            GeolocationsRow row = new GeolocationsRow();

            while(cursor.moveToNext()) {
                row.p(cursor);
                rows.add(row.a_5());
                // Ends as the rowId of the last row read and stays 0 when the query returns
                // nothing; it feeds the update's condition below.
                lastRowId = row.getRowId();
            }

            cursor.close();
            // Flag the rows read above as sent with this sync timestamp
            F update = F.n(GeolocationsRow.table);
            update.l(GeolocationsRow.syncSent, 1);
            update.l(GeolocationsRow.syncTimestamp, time);
            // Combines the same isSynchronized and syncTimestamp condition as the select with a
            // rowId test against lastRowId, so any change to the select's filter or ordering has
            // to be mirrored here.
            update.o(d.i.a.b.j_2.d(d.i.a.b.j_2.e(GeolocationsRow.isSynchronized.k(0), GeolocationsRow.syncTimestamp.n(time)), GeolocationsRow.rowId.p(lastRowId)));
            this.database.R(update);
            this.database.P();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            this.database.l();
        }

        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.getSyncJson");
        }

        return rows;
    }

    /**
     * Binding follows the INSERT column order: type goes to _date_int, time and updateTime to the
     * two timestamps, groupId to _place_id, sourceType to _move_type, ignored to _discarded and
     * startTime to _offset.
     */
    public long insert(LocationFix locationFix) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        this.insertStatement.e(1, locationFix.type);
        this.insertStatement.e(2, locationFix.time);
        this.insertStatement.e(3, locationFix.updateTime);
        this.insertStatement.d(4, locationFix.latitude);
        this.insertStatement.d(5, locationFix.longitude);
        this.insertStatement.e(6, locationFix.groupId);
        this.insertStatement.e(7, locationFix.sourceType);
        d.i.a.a.f_2 statement = this.insertStatement;
        // ignored is stored as 1 or 0.
        int discardedValue = locationFix.ignored ? 1 : 0;
        GeneralUtils.toInt(discardedValue != 0);
        statement.e(8, discardedValue);
        // Accuracy is truncated toward zero and floored at 0: 12.9 binds 12, and -3.7 truncates to
        // -3 and then becomes 0.
        this.insertStatement.e(9, Math.max(0, (int)locationFix.accuracy));
        this.insertStatement.e(10, locationFix.startTime);
        long rowId = this.insertStatement.g();
        this.insertStatement.f();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.insert");
        }

        return rowId;
    }

    /**
     * Soft-deletes rather than removing: sets deleted to 1 under a condition pairing
     * timestampFirst with unixFrom and testing deleted against 0, so rows already flagged stay out
     * of the update.
     */
    public int removeDataBeforeTimestamp(long unixFrom) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        F update = F.n(GeolocationsRow.table);
        update.l(GeolocationsRow.deleted, 1);
        update.o(d.i.a.b.j_2.d(GeolocationsRow.timestampFirst.p(unixFrom), GeolocationsRow.deleted.k(0)));
        int updatedCount = this.database.R(update);
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.removeDataBeforeTimestamp");
        }

        return updatedCount;
    }

    /**
     * Rewrites every stored column of the row with the fix's id, using the same mapping as insert,
     * and writes 0 to _synchronized and _sync_timestamp, dropping the sync state that getSyncJson
     * or confirmSynchro gave the row.
     */
    public void update(LocationFix locationFix) {
        boolean profiling = Preferences.profilePerformance;
        long startTime = 0L;
        if(profiling) {
            startTime = System.nanoTime();
        }

        this.updateStatement.e(1, locationFix.type);
        this.updateStatement.e(2, locationFix.time);
        this.updateStatement.e(3, locationFix.updateTime);
        this.updateStatement.d(4, locationFix.latitude);
        this.updateStatement.d(5, locationFix.longitude);
        this.updateStatement.e(6, locationFix.groupId);
        this.updateStatement.e(7, locationFix.sourceType);
        d.i.a.a.f_2 statement = this.updateStatement;
        int discardedValue = locationFix.ignored ? 1 : 0;
        GeneralUtils.toInt(discardedValue != 0);
        statement.e(8, discardedValue);
        // Same truncation and floor at 0 as in insert.
        this.updateStatement.e(9, Math.max(0, (int)locationFix.accuracy));
        this.updateStatement.e(10, locationFix.startTime);
        this.updateStatement.e(11, 0L);
        this.updateStatement.e(12, 0L);
        // The thirteenth placeholder is the _id of the WHERE clause; an id with no matching row
        // leaves the table unchanged.
        this.updateStatement.e(13, locationFix.id);
        this.updateStatement.b();
        this.updateStatement.f();
        if(Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "DBGeolocations.update");
        }

    }

    // values holds the leading column values as SQL literals, bound as parameters; the last two columns are set to 1
    public void insertOrReplace(String values) {
        // Since _id is among the columns, SQLite's INSERT OR REPLACE deletes any row with the same
        // _id and inserts the new one in its place. The values must supply twelve entries in this
        // column order, from _id through _sync_timestamp, and here _accuracy comes before
        // _place_id, unlike the insert statement.
        String sql = StringUtil.concat("INSERT OR REPLACE INTO geolocation_positions (_id,_date_int,_timestamp_first,_timestamp_last,_latitude,_longitude,_accuracy,_place_id,_move_type,_offset,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (",
                "?,?,?,?,?,?,?,?,?,?,?,?", ",1,1)");
        StringUtil.insertValues(this.database, sql, values);
    }
}
