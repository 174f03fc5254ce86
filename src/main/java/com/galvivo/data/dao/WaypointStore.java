/*
 * Stores and reads GPS waypoints of trajectories in the waypoint table through the shared
 * DatabaseUpgrader instance, with one process-wide instance handed out by getInstance. Writes turn
 * each LocationFix into one row per point, and reads turn rows back into GeoPoint objects built
 * from the _date_int and _offset columns, with the timestamp, latitude and longitude filled in
 * afterwards. Rows whose latitude and longitude are both exactly 0 are never returned by the list
 * queries. When Preferences.profilePerformance is set, every method takes a nanoTime reading first
 * and logs the elapsed time under its own label at the end.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.util.StringUtil;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.WaypointsRow;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.LocationFix;

import d.i.a.a.c_2;
import d.i.a.a.g_2;
import d.i.a.b.q;

import java.util.ArrayList;

public class WaypointStore {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static WaypointStore instance;
    private DatabaseUpgrader database;

    private WaypointStore() {
        database = DatabaseUpgrader.getInstance();
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build their own
     * store.
     */
    public static synchronized WaypointStore getInstance() {
        if (instance == null) {
            instance = new WaypointStore();
        }
        return instance;
    }

    public void clearAll() {
        // The timer stays 0 unless profiling is on, and it is only read by logElapsed under that
        // same flag.
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }
        // There is no WHERE clause, so this removes the waypoints of every trajectory, not just
        // one.
        String sql = "DELETE FROM waypoint";
        database.m(sql);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWaypoints.clear");
        }
    }

    public int countRecords() {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }
        String sql = "SELECT COUNT(*) FROM waypoint";
        c_2 c = database.J(sql, null);
        // The result is used as a CursorWrapper, and the COUNT(*) value sits in column 0 of its
        // only row.
        CursorWrapper wrapper = (CursorWrapper) c;
        int count = 0;
        // If there is no first row, the count stays 0; the cursor is closed before timing is
        // logged, on both paths.
        if (wrapper.moveToFirst()) {
            count = wrapper.getInt(0);
        }
        wrapper.close();
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWaypoints.countRecords");
        }
        return count;
    }

    public int countRecordsOfTrajectoryPoint(long pointId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }
        // The filter is on the row's _id column, so with pointId 42 the statement ends in WHERE
        // _id=42 and the result is the number of rows carrying that id.
        String sql = "SELECT COUNT(*) FROM waypoint WHERE _id=" + pointId;
        c_2 c = database.J(sql, null);
        CursorWrapper wrapper = (CursorWrapper) c;
        int count = 0;
        if (wrapper.moveToFirst()) {
            count = wrapper.getInt(0);
        }
        wrapper.close();
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWaypoints.countRecordsOfPath");
        }
        return count;
    }

    public void deleteByTrajectory(long trajectoryId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }
        // Removes every waypoint whose _trajectory_id equals the given id; the other trajectories
        // are left untouched.
        String sql = "DELETE FROM waypoint WHERE _trajectory_id=" + trajectoryId;
        database.m(sql);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWaypoints.deleteSameTraj");
        }
    }

    /**
     * Returns the points of one trajectory that lie inside a box, with both ends included: for
     * latitude 10 to 20 and longitude 30 to 40, a point at latitude 20.0 and longitude 30.0 is
     * kept. Note that the parameters come in longitude-then-latitude order.
     */
    public ArrayList<GeoPoint> getWaypointsInBounds(long trajectoryId, double minLon, double minLat, double maxLon, double maxLat) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        // Create query
        String sql = new StringBuilder("SELECT * FROM waypoint")
                .append(" WHERE _trajectory_id=")
                .append(trajectoryId).append(" AND ")
                .append("_latitude").append(">=").append(minLat).append(" AND ")
                .append("_latitude").append("<=").append(maxLat).append(" AND ")
                .append("_longitude").append(">=").append(minLon).append(" AND ")
                .append("_longitude").append("<=").append(maxLon)
                .toString();

        // Make requests and fill in data
        c_2 c = database.J(sql, null);
        CursorWrapper wrapper = (CursorWrapper) c;
        // The row count only sizes the list in advance; the list can end up shorter because points
        // at 0,0 are skipped.
        int size = wrapper.getCount();
        ArrayList<GeoPoint> list = new ArrayList<>(size);
        // Column indexes are looked up once, on the first row, and reused for every later row of
        // the same cursor.
        boolean firstLoop = true;
        int idDate = 0;
        int idOffset = 0;
        int idSource = 0;
        int idFirstTime = 0;
        int idLastTime = 0;
        int idLat = 0;
        int idLon = 0;
        int idTrajectoryId = 0;
        int idDbId = 0;

        while (wrapper.moveToNext()) {
            // Get indexes on first run
            if (firstLoop) {
                idDate = wrapper.getColumnIndex("_date_int");
                idFirstTime = wrapper.getColumnIndex("_timestamp_first");
                idLat = wrapper.getColumnIndex("_latitude");
                idLon = wrapper.getColumnIndex("_longitude");
                idDbId = wrapper.getColumnIndex("_id");
                idLastTime = wrapper.getColumnIndex("_timestamp_last");
                idTrajectoryId = wrapper.getColumnIndex("_trajectory_id");
                idSource = wrapper.getColumnIndex("_move_type");
                idOffset = wrapper.getColumnIndex("_offset");
                firstLoop = false;
            } // End index init

            // Exclude zero coordinates
            double latitude = wrapper.getDouble(idLat);
            double longitude = wrapper.getDouble(idLon);
            // A point at exactly 0,0 is taken as having no position and is skipped; a point with
            // only one of the two at 0 is kept.
            if (latitude == 0D && longitude == 0D) {
                continue;
            }

            // Create waypoint
            GeoPoint waypoint = new GeoPoint(
                    wrapper.getInt(idDate),
                    wrapper.getLong(idOffset));

            // Initialize waypoint
            long dbId = wrapper.getLong(idDbId);
            // The GeoPoint was built from _date_int and _offset; only its timestamp (from
            // _timestamp_first), latitude and longitude are set from the rest of the row.
            waypoint.timestamp = wrapper.getLong(idFirstTime);

            long lastTimestamp = wrapper.getLong(idLastTime);
            waypoint.latitude = latitude;
            waypoint.longitude = longitude;
            long otherTrajectoryId = wrapper.getLong(idTrajectoryId);
            int source = wrapper.getInt(idSource);
            list.add(waypoint);
        } // End wrapper loop
        // Closed only after the loop has read every row.
        wrapper.close();

        // Report
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWaypoints.getBoundedWaypoints");
        }

        // Return waypoints
        return list;
    }

    /**
     * Same row-to-GeoPoint mapping as getWaypointsInBounds, but with no bounding box, so every
     * point of the trajectory is returned except those at 0,0.
     */
    public ArrayList<GeoPoint> getWaypointsOfTrajectory(long trajectoryId) {
        long now = 0;
        if (Preferences.profilePerformance) {
            now = System.nanoTime();
        }

        // Create query
        String sql = "SELECT * FROM waypoint WHERE _trajectory_id="
                + trajectoryId;

        // Make requests and fill in data
        c_2 c = database.J(sql, null);
        CursorWrapper wrapper = (CursorWrapper) c;
        int size = wrapper.getCount();
        ArrayList<GeoPoint> list = new ArrayList<>(size);
        int idId = 0;
        int idDate = 0;
        int idOffset = 0;
        int idSource = 0;
        int idFistTime = 0;
        int idLastTime = 0;
        int idLat = 0;
        int idLon = 0;
        int idTrajectoryId = 0;
        boolean first = true;

        // Loops over every row once; on an empty result it does nothing and the list stays empty.
        while (wrapper.moveToNext()) {
            // Get indexes on first run
            if (first) {
                idDate = wrapper.getColumnIndex("_date_int");
                idFistTime = wrapper.getColumnIndex("_timestamp_first");
                idLat = wrapper.getColumnIndex("_latitude");
                idLon = wrapper.getColumnIndex("_longitude");
                idId = wrapper.getColumnIndex("_id");
                idLastTime = wrapper.getColumnIndex("_timestamp_last");
                idTrajectoryId = wrapper.getColumnIndex("_trajectory_id");
                idSource = wrapper.getColumnIndex("_move_type");
                idOffset = wrapper.getColumnIndex("_offset");
                first = false;
            }

            // Exclude zero coordinates
            double latitude = wrapper.getDouble(idLat);
            double longitude = wrapper.getDouble(idLon);
            if (latitude == 0D & longitude == 0D) {
                continue;
            }

            // Create waypoint
            GeoPoint waypoint = new GeoPoint(
                    wrapper.getInt(idDate),
                    wrapper.getLong(idOffset));

            // Initialize waypoint
            long id = wrapper.getLong(idId);
            long timestamp = wrapper.getLong(idFistTime);
            waypoint.timestamp = timestamp;
            long timestampLast = wrapper.getLong(idLastTime);
            waypoint.latitude = latitude;
            waypoint.longitude = longitude;
            long trajId = wrapper.getLong(idTrajectoryId);
            int src = wrapper.getInt(idSource);
            list.add(waypoint);
        } // End wrapper loop
        wrapper.close();

        // Report
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(now, "DBWaypoints.getWaypointsOfSameTrajectory");
        }

        // Return waypoints
        return list;
    }

    public void insertWaypoints(ArrayList<LocationFix> waypoints, long trajectoryId) {
        // Each point is inserted and timed on its own, so with profiling on a list of 10 points
        // logs 10 separate elapsed times.
        for (LocationFix point : waypoints) {
            long now = 0;
            if (Preferences.profilePerformance) {
                now = System.nanoTime();
            }
            // Column mapping: type goes to _date_int, time to _timestamp_first, updateTime to
            // _timestamp_last, sourceType to _move_type and startTime to _offset; the reads
            // rebuild GeoPoint from _date_int and _offset.
            g_2 values = new g_2();
            values.g("_date_int", point.type);
            values.i("_timestamp_first", point.time);
            values.i("_timestamp_last", point.updateTime);
            values.e("_latitude", point.latitude);
            values.e("_longitude", point.longitude);
            values.i("_trajectory_id", trajectoryId);
            values.g("_move_type", point.sourceType);
            values.i("_offset", point.startTime);
            q insert = q.o(WaypointsRow.table);
            insert.k(values);
            long id = database.x(insert);
            // This changes the caller's LocationFix: its id field is overwritten with the value
            // returned for its insert.
            point.id = id;

            if (Preferences.profilePerformance) {
                StringUtil.logElapsed(now, "DBWaypoints.insert");
            }
        } // For all waypoints
    }
}
