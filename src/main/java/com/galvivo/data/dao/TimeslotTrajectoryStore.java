/*
 * Stores and reads rows of the traj_timeslot table, which pairs a timeslot id with a trajectory
 * id, using TimeRange objects as carriers. One lazily created shared instance holds the
 * DatabaseUpgrader singleton, and every method hands its SQL string or built query to that object.
 * When the row is read back, id holds the row id, endTime holds the timeslot id and startTime
 * holds the trajectory id; insert writes the same two fields to the same two columns, so a pair
 * round-trips unchanged. Each method logs its elapsed time when Preferences.profilePerformance is
 * set.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.TimeslotTrajectoryRow;
import com.galvivo.model.TimeRange;
import com.galvivo.util.StringUtil;
import d.i.a.a.g_2;
import d.i.a.b.q;

import java.util.ArrayList;

public class TimeslotTrajectoryStore {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TimeslotTrajectoryStore theOne;
    private DatabaseUpgrader database;

    private TimeslotTrajectoryStore() {
        database = DatabaseUpgrader.getInstance();
    }

    /**
     * Synchronized so that two threads making the first call at once still end up sharing one
     * instance.
     */
    public static synchronized TimeslotTrajectoryStore getInstance() {
        if (theOne == null) {
            theOne = new TimeslotTrajectoryStore();
        }
        return theOne;
    }

    public void clear() {
        // The timestamp is taken only when profiling is on; otherwise start stays 0 and is read
        // only if the flag has been switched on before the method ends.
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;
        // There is no WHERE clause, so every pairing row is removed.
        database.m("DELETE FROM traj_timeslot");
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTimeslotsTrajectories.clear");
    }

    public int count() {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        String query = "SELECT COUNT(*) FROM traj_timeslot";
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);

        int result = 0;
        // If the cursor has no first row, result keeps its default of 0.
        final boolean empty = !cursor.moveToFirst();
        if (!empty) {
            result = cursor.getInt(0);
        }
        cursor.close();

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTimeslotsTrajectories.countRecords");

        return result;
    }

    public void delete(TimeRange path) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Only path.id selects the row; endTime and startTime are ignored here.
        String query = StringUtil.newBuilder("DELETE FROM traj_timeslot WHERE _id=")
                .append(path.id).toString();
        database.m(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTimeslotsTrajectories.delete");
    }

    public ArrayList<TimeRange> getPathsByTrajectoryId(long id) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Every pairing for this trajectory is returned; when none match, the result is an empty
        // list, not null.
        String query = "SELECT * FROM traj_timeslot WHERE _trajectory_id = " + id;
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        int startTimeCol = 0;
        int endTimeCol = 0;
        int idCol = 0;
        boolean colsFilled = false;

        // The row count is used as the initial capacity, so the list does not grow while it is
        // filled.
        ArrayList<TimeRange> paths = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Column indices are looked up once, on the first row
            if (!colsFilled) {
                idCol = cursor.getColumnIndex("_id");
                startTimeCol = cursor.getColumnIndex("_timeslot_id");
                endTimeCol = cursor.getColumnIndex("_trajectory_id");
                colsFilled = true;
            }
            TimeRange path = new TimeRange();
            path.id = cursor.getLong(idCol);
            // The timeslot column goes into endTime and the trajectory column into startTime,
            // mirroring insert. For example, a row with _id=5, _timeslot_id=12 and
            // _trajectory_id=40 yields id 5, endTime 12 and startTime 40.
            path.endTime = cursor.getLong(startTimeCol);
            path.startTime = cursor.getLong(endTimeCol);
            paths.add(path);
        }
        cursor.close();
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTimeslotsTrajectories.getPaths");
        return paths;
    }

    public ArrayList<TimeRange> getPathsByTimeslotId(long id) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Uses the same row-to-TimeRange mapping as getPathsByTrajectoryId, filtered by timeslot
        // instead, and logs under the same label.
        String query = "SELECT * FROM traj_timeslot WHERE _timeslot_id = " + id;
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        int startTimeCol = 0;
        int endTimeCol = 0;
        int idCol = 0;
        boolean colsFilled = false;

        ArrayList<TimeRange> paths = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Column indices are looked up once, on the first row
            if (!colsFilled) {
                idCol = cursor.getColumnIndex("_id");
                startTimeCol = cursor.getColumnIndex("_timeslot_id");
                endTimeCol = cursor.getColumnIndex("_trajectory_id");
                colsFilled = true;
            }
            TimeRange path = new TimeRange();
            path.id = cursor.getLong(idCol);
            path.endTime = cursor.getLong(startTimeCol);
            path.startTime = cursor.getLong(endTimeCol);
            paths.add(path);
        }
        cursor.close();
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTimeslotsTrajectories.getPaths");
        return paths;
    }

    public long insert(TimeRange path) {
        final long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        g_2 values = new g_2();
        // endTime fills _timeslot_id and startTime fills _trajectory_id; path.id is not written
        // and is not updated, so callers must take the row id from the return value.
        values.i("_timeslot_id", path.endTime);
        values.i("_trajectory_id", path.startTime);
        q query = q.o(TimeslotTrajectoryRow.table);
        query.k(values);
        long id = database.x(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(start, "DBTimeslotsTrajectories.insert");

        return id;
    }
}
