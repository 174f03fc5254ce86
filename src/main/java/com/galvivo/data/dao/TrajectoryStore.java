/*
 * Reads and writes rows of the trajectory table as DaySummary objects through one lazily created
 * shared instance bound to the DatabaseUpgrader singleton. The four read methods follow one
 * pattern: run a SELECT, resolve the column indices on the first row, skip rows where neither
 * distance nor duration is positive, and copy the remaining rows into DaySummary fields. insert
 * and update write the same field-to-column pairing that the readers use, so a stored DaySummary
 * comes back with the same values. Loading the class fails if AppComponents.errorLogger is null,
 * and every method logs its elapsed time when Preferences.profilePerformance is set.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.TrajectoriesRow;
import com.galvivo.model.DaySummary;
import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

import d.i.a.a.g_2;
import d.i.a.b.F;
import d.i.a.b.q;

import java.util.ArrayList;

public class TrajectoryStore {
    /**
     * Created on the first getInstance call and shared by all callers afterwards.
     */
    private static TrajectoryStore theOne;
    private DatabaseUpgrader database;

    // Initializes AppComponents.errorLogger and fails when its value is missing
    static {
        // This block only checks the field and never assigns it. throw null raises a
        // NullPointerException during class initialization, so the first use of TrajectoryStore
        // fails with ExceptionInInitializerError, and any later use fails with
        // NoClassDefFoundError.
        if (AppComponents.errorLogger == null) {
            throw null;
        }
    }

    private TrajectoryStore() {
        database = DatabaseUpgrader.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized TrajectoryStore getInstance() {
        if (theOne == null) {
            theOne = new TrajectoryStore();
        }
        return theOne;
    }

    public void clear() {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Removes every trajectory row unconditionally.
        database.m("DELETE FROM trajectory");

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.clear");
    }

    public int count() {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        String query = "SELECT COUNT(*) FROM trajectory";
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);

        int result = 0;
        // An empty cursor leaves result at 0.
        final boolean empty = !cursor.moveToFirst();
        if (!empty) {
            result = cursor.getInt(0);
        }
        cursor.close();

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.countRecords");

        return result;
    }

    public void delete(DaySummary path) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Only rowId selects the row; the other DaySummary fields are not consulted.
        String query = StringUtil.newBuilder("DELETE FROM trajectory WHERE _id=")
                .append(path.rowId).toString();
        database.m(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.delete");
    }

    public void deleteById(long id) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Does the same as delete when only the id is at hand, and logs under the same label.
        String query = "DELETE FROM trajectory WHERE _id=" + id;
        database.m(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.delete");
    }

    public ArrayList<DaySummary> getAllPaths() {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Reads the whole table, with no ordering or limit.
        String query = "SELECT * FROM trajectory";
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        int date = 0;
        int hour = 0;
        int startTime = 0;
        int endTime = 0;
        int duration = 0;
        int distance = 0;
        int moveType = 0;
        int id = 0;
        int activity = 0;
        boolean colsFilled = false;

        // The list is sized to the raw row count, which can be larger than the final size because
        // skipped rows are not added.
        ArrayList<DaySummary> paths = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // getColumnIndex runs only once, since every row of one cursor has the same column
            // layout.
            if (!colsFilled) {
                id = cursor.getColumnIndex("_id");
                date = cursor.getColumnIndex("_date_int");
                hour = cursor.getColumnIndex("_hour_int");
                startTime = cursor.getColumnIndex("_timestamp_first");
                endTime = cursor.getColumnIndex("_timestamp_last");
                duration = cursor.getColumnIndex("_duration_int");
                distance = cursor.getColumnIndex("_distance");
                moveType = cursor.getColumnIndex("_move_type");
                activity = cursor.getColumnIndex("_activity");
                colsFilled = true;
            }
            // Rows with neither distance nor duration are skipped
            if (cursor.getInt(distance) > 0 || cursor.getInt(duration) > 0) {
                // The date column goes through the constructor. The other columns map as follows:
                // _hour_int to durationMinutes, _timestamp_first to dayStart, _timestamp_last to
                // startTimeMillis, _duration_int to elapsedMillis, _distance to distanceMeters and
                // _activity to labelActivityId. insert and update use the same pairing.
                DaySummary path = new DaySummary(cursor.getInt(date));
                path.rowId = cursor.getLong(id);
                path.durationMinutes = cursor.getInt(hour);
                path.dayStart = cursor.getLong(startTime);
                path.startTimeMillis = cursor.getLong(endTime);
                path.distanceMeters = cursor.getLong(distance);
                path.elapsedMillis = cursor.getLong(duration);
                path.moveType = cursor.getInt(moveType);
                path.labelActivityId = cursor.getLong(activity);
                paths.add(path);
            }
        }
        cursor.close();
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.getPaths");
        return paths;
    }

    public ArrayList<DaySummary> getPathsByMoveType(int moveType) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Filters by exact move type and then applies the same skip rule and mapping as
        // getAllPaths.
        String query = "SELECT * FROM trajectory WHERE _move_type = " + moveType;
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        int date = 0;
        int hour = 0;
        int startTime = 0;
        int endTime = 0;
        int duration = 0;
        int distance = 0;
        int moveTypeCol = 0;
        int id = 0;
        int activity = 0;
        boolean colsFilled = false;

        ArrayList<DaySummary> paths = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            if (!colsFilled) {
                id = cursor.getColumnIndex("_id");
                date = cursor.getColumnIndex("_date_int");
                hour = cursor.getColumnIndex("_hour_int");
                startTime = cursor.getColumnIndex("_timestamp_first");
                endTime = cursor.getColumnIndex("_timestamp_last");
                duration = cursor.getColumnIndex("_duration_int");
                distance = cursor.getColumnIndex("_distance");
                moveTypeCol = cursor.getColumnIndex("_move_type");
                activity = cursor.getColumnIndex("_activity");
                colsFilled = true;
            }
            if (cursor.getInt(distance) > 0 || cursor.getInt(duration) > 0) {
                DaySummary path = new DaySummary(cursor.getInt(date));
                path.rowId = cursor.getLong(id);
                path.durationMinutes = cursor.getInt(hour);
                path.dayStart = cursor.getLong(startTime);
                path.startTimeMillis = cursor.getLong(endTime);
                path.distanceMeters = cursor.getLong(distance);
                path.elapsedMillis = cursor.getLong(duration);
                path.moveType = cursor.getInt(moveTypeCol);
                path.labelActivityId = cursor.getLong(activity);
                paths.add(path);
            }
        }
        cursor.close();
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.getPathsBasedOnMvt");
        return paths;
    }

    public ArrayList<DaySummary> getPathsByDateRange(int dateFrom, int dateTo) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Both bounds are inclusive. With dateFrom 5 and dateTo 7, rows dated 5, 6 and 7 match; if
        // dateFrom is greater than dateTo, nothing matches and the list is empty.
        String query = "SELECT * FROM trajectory WHERE _date_int >= " + dateFrom + " AND _date_int <= " + dateTo;
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        int date = 0;
        int hour = 0;
        int startTime = 0;
        int endTime = 0;
        int duration = 0;
        int distance = 0;
        int moveType = 0;
        int id = 0;
        int activity = 0;
        boolean colsFilled = false;

        ArrayList<DaySummary> paths = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            if (!colsFilled) {
                id = cursor.getColumnIndex("_id");
                date = cursor.getColumnIndex("_date_int");
                hour = cursor.getColumnIndex("_hour_int");
                startTime = cursor.getColumnIndex("_timestamp_first");
                endTime = cursor.getColumnIndex("_timestamp_last");
                duration = cursor.getColumnIndex("_duration_int");
                distance = cursor.getColumnIndex("_distance");
                moveType = cursor.getColumnIndex("_move_type");
                activity = cursor.getColumnIndex("_activity");
                colsFilled = true;
            }
            if (cursor.getInt(distance) > 0 || cursor.getInt(duration) > 0) {
                DaySummary path = new DaySummary(cursor.getInt(date));
                path.rowId = cursor.getLong(id);
                path.durationMinutes = cursor.getInt(hour);
                path.dayStart = cursor.getLong(startTime);
                path.startTimeMillis = cursor.getLong(endTime);
                path.distanceMeters = cursor.getLong(distance);
                path.elapsedMillis = cursor.getLong(duration);
                path.moveType = cursor.getInt(moveType);
                path.labelActivityId = cursor.getLong(activity);
                paths.add(path);
            }
        }
        cursor.close();
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.getPaths");
        return paths;
    }

    public ArrayList<DaySummary> getPathById(long id) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Returns a list rather than a single DaySummary. The list is empty when no row has this
        // id, or when the matching row has no positive distance or duration.
        String query = "SELECT * FROM trajectory WHERE _id = " + id;
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        int date = 0;
        int hour = 0;
        int startTime = 0;
        int endTime = 0;
        int duration = 0;
        int distance = 0;
        int moveType = 0;
        int pathId = 0;
        int activity = 0;
        boolean colsFilled = false;

        ArrayList<DaySummary> paths = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            if (!colsFilled) {
                pathId = cursor.getColumnIndex("_id");
                date = cursor.getColumnIndex("_date_int");
                hour = cursor.getColumnIndex("_hour_int");
                startTime = cursor.getColumnIndex("_timestamp_first");
                endTime = cursor.getColumnIndex("_timestamp_last");
                duration = cursor.getColumnIndex("_duration_int");
                distance = cursor.getColumnIndex("_distance");
                moveType = cursor.getColumnIndex("_move_type");
                activity = cursor.getColumnIndex("_activity");
                colsFilled = true;
            }
            if (cursor.getInt(distance) > 0 || cursor.getInt(duration) > 0) {
                DaySummary path = new DaySummary(cursor.getInt(date));
                path.rowId = cursor.getLong(pathId);
                path.durationMinutes = cursor.getInt(hour);
                path.dayStart = cursor.getLong(startTime);
                path.startTimeMillis = cursor.getLong(endTime);
                path.distanceMeters = cursor.getLong(distance);
                path.elapsedMillis = cursor.getLong(duration);
                path.moveType = cursor.getInt(moveType);
                path.labelActivityId = cursor.getLong(activity);
                paths.add(path);
            }
        }
        cursor.close();
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.getPathsBasedOnMvt");
        return paths;
    }

    public long insert(DaySummary path) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        g_2 values = new g_2();
        // The values mirror the read mapping; rowId is not written, so the id in the return value
        // is the caller's only link to the new row.
        values.g("_date_int", path.day);
        values.g("_hour_int", path.durationMinutes);
        values.i("_timestamp_first", path.dayStart);
        values.i("_timestamp_last", path.startTimeMillis);
        values.i("_duration_int", path.elapsedMillis);
        values.i("_distance", path.distanceMeters);
        values.g("_move_type", path.moveType);
        values.i("_activity", path.labelActivityId);
        q query = q.o(TrajectoriesRow.table);
        query.k(values);
        long id = database.x(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.insert");

        return id;
    }

    public void update(DaySummary path) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Overwrites all eight data columns at once, so any field left unset on path replaces the
        // stored value.
        F update = F.n(TrajectoriesRow.table);
        update.l(TrajectoriesRow.dateInt, path.day);
        update.l(TrajectoriesRow.hourInt, path.durationMinutes);
        update.l(TrajectoriesRow.timestampFirst, path.dayStart);
        update.l(TrajectoriesRow.timestampLast, path.startTimeMillis);
        update.l(TrajectoriesRow.durationInt, path.elapsedMillis);
        update.l(TrajectoriesRow.distance, path.distanceMeters);
        update.l(TrajectoriesRow.moveType, path.moveType);
        update.l(TrajectoriesRow.activity, path.labelActivityId);
        // rowId is the only field not written as a column; it is passed to StringUtil.whereEquals
        // with the id column, so the row to change is chosen by rowId.
        StringUtil.whereEquals(path.rowId, TrajectoriesRow.id, update);
        database.R(update);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTrajectories.update");
    }
}
