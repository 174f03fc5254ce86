/*
 * Gives a single shared DetailedStatsDb over the phone_stats table. Counts, range reads, the
 * activity id list and the CSV export run raw SQL strings. Inserts, updates, cleanup and sync go
 * through the query builder types. Sync is spread over several calls that use the SYNCHRONIZED,
 * SYNC_SENT, SYNC_TIMESTAMP and DELETED columns: getSyncJson returns a batch for a date,
 * confirmSynchro later takes that same value, and the two cleanup methods build their conditions
 * from the same flags. update puts SYNCHRONIZED and SYNC_TIMESTAMP back to 0, the values the
 * getSyncJson filter is built against, while replace writes incoming rows with both sync flags
 * already at 1.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.model.DetailedStatsItem;

import com.galvivo.util.StringUtil;
import d.i.a.b.F;
import d.i.a.b.v;
import d.i.a.b.w;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailedStatsDb {

    private static DetailedStatsDb instance = null;

    private DetailedStatsDb() { }

    /**
     * Builds the instance on first use; the method is synchronized so two threads arriving first
     * cannot each construct one.
     */
    public static synchronized DetailedStatsDb getInstance() {
        if (instance == null) {
            instance = new DetailedStatsDb();
        }
        return instance;
    }


    /**
     * Set while the singleton is built, so DatabaseUpgrader.getInstance is first reached from the
     * first getInstance call.
     */
    private DatabaseUpgrader database = DatabaseUpgrader.getInstance();

    /**
     * Hands database.i a condition built from DELETED and SYNC_SENT, both against 1, and from
     * SYNC_TIMESTAMP against syncTime. syncTime is therefore expected to be the date given to an
     * earlier getSyncJson, which pairs that date with the same column.
     */
    public void cleanSentDeleted(long syncTime) {
        // timeStart is read only when profiling is on, so the 0 otherwise is never used.
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        d.i.a.b.m_2 query = d.i.a.b.m_2.i(DetailedStatsRow.TABLE);
        query.k(d.i.a.b.j_2.d(
                        DetailedStatsRow.DELETED.k(1),
                        DetailedStatsRow.SYNC_SENT.k(1),
                        DetailedStatsRow.SYNC_TIMESTAMP.k(syncTime)
                ));
        database.i(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.cleanSentDeleted");
    }

    /**
     * Like cleanSentDeleted but with SYNC_SENT against 0 and no timestamp term, so rows are picked
     * whatever their SYNC_TIMESTAMP holds.
     */
    public void cleanUnsentDeleted() {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        d.i.a.b.m_2 query = d.i.a.b.m_2.i(DetailedStatsRow.TABLE);
        query.k(d.i.a.b.j_2.d(
                    DetailedStatsRow.DELETED.k(1),
                    DetailedStatsRow.SYNC_SENT.k(0)
            ));
        database.i(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.cleanUnsentDeleted");
    }

    /**
     * rowId is matched against SYNC_TIMESTAMP, not _ID. The caller passes a sync date, and every
     * row carrying it gets SYNCHRONIZED set to 1, not a single row.
     */
    public void confirmSynchro(long rowId) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(DetailedStatsRow.TABLE);
        query.l(DetailedStatsRow.SYNCHRONIZED, 1);
        StringUtil.whereEquals(rowId, DetailedStatsRow.SYNC_TIMESTAMP, query);

        database.R(query);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.confirmSynchro");
    }

    /**
     * Counts rows of one type, leaving out rows whose _deleted is not 0; returns 0 if the cursor
     * has no first row.
     */
    public int countByType(int type) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        String sql = "SELECT COUNT(*) FROM phone_stats" + " WHERE "
                + "_type" + "=" + type
                + " AND " + "_deleted" + "=0";

        CursorWrapper cursor = (CursorWrapper) database.J(sql, null);

        int count = cursor.moveToFirst()
                ? cursor.getInt(0)
                : 0;

        cursor.close();

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailedStats.count");

        return count;
    }

    /**
     * Counts rows lying fully inside the range: the query fragments ask for _start_time >=
     * startTime and _end_time <= endTime, plus the type and _deleted=0. With a range of 100..200,
     * a row of 150..250 is not counted here, though getDetailedStatsByTimestamp returns it.
     */
    public int countInRange(long startTime, long endTime, int type) {
        StringBuilder sql = StringUtil.newBuilder("SELECT COUNT(*) FROM phone_stats WHERE "
                + "_start_time" + ">=", startTime, " AND ", "_end_time");
        StringUtil.appendValue(sql, "<=", endTime, " AND ");
        String query = StringUtil.appendAndBuild(sql.append("_type").append("=").append(type).append("  AND "),
                "_deleted", "=0");

        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        // A COUNT(*) query yields one row, so moveToNext on the fresh cursor reaches it directly.
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Has no _deleted filter, so ids used only by deleted rows are listed too; DISTINCT gives each
     * id once.
     */
    public List<Long> getActivityIds() {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;
        ArrayList<Long> results = new ArrayList<Long>();

        String sql = "SELECT DISTINCT " + "_activity_id" + "  FROM phone_stats";

        CursorWrapper cursor = (CursorWrapper) database.J(sql, null);
        while (cursor.moveToNext()) {
            results.add(cursor.getLong(0));
        }
        cursor.close();

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.getActivitiesUsedByDetailedStats");
        return results;
    }

    /**
     * Returns every live row of typeStat that overlaps the range: its end is at or after startTime
     * and its start is at or before endTime.
     */
    public List<DetailedStatsItem> getDetailedStatsByTimestamp(long startTime, long endTime, int typeStat) {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;
        ArrayList<DetailedStatsItem> results = new ArrayList<DetailedStatsItem>();

        StringBuilder sql = StringUtil.newBuilder("SELECT * FROM phone_stats WHERE "
                + "_end_time" + ">=", startTime, " AND ", "_start_time");
        StringUtil.appendValue(sql, "<=", endTime, " AND ");
        String query = StringUtil.appendAndBuild(sql.append("_type").append("=").append(typeStat).append("  AND "),
                "_deleted", "=0");

        CursorWrapper cursor = (CursorWrapper) database.J(query, null);

        boolean first = true;

        int indexId = -1;
        int indexStartTime = -1;
        int indexType = -1;
        int indexActivityId = -1;
        int indexDetailedStatsEndTime = -1;
        int indexDeviceId = -1;
        int indexDetails = -1;

        while (cursor.moveToNext()) {
            // Column indexes are looked up once, on the first row, and reused for the rest because
            // every row shares the same layout.
            if (first) {
                indexId = cursor.getColumnIndex("_id");
                indexType = cursor.getColumnIndex("_type");
                indexStartTime = cursor.getColumnIndex("_start_time");
                indexDetailedStatsEndTime = cursor.getColumnIndex("_end_time");
                indexActivityId = cursor.getColumnIndex("_activity_id");
                indexDeviceId = cursor.getColumnIndex("_device_id");
                indexDetails = cursor.getColumnIndex("_details");

                first = false;
            }

            // Times are clamped to the requested range
            DetailedStatsItem item = new DetailedStatsItem(cursor.getLong(indexId));
            item.type = cursor.getInt(indexType);
            // With a range of 100..200, a stored row of 50..150 becomes 100..150, and a row of
            // 150..250 becomes 150..200.
            item.startTime = Math.max(cursor.getLong(indexStartTime), startTime);
            item.endTime = Math.min(cursor.getLong(indexDetailedStatsEndTime), endTime);
            item.activityId = cursor.getLong(indexActivityId);
            item.deviceId = cursor.getLong(indexDeviceId);
            item.details = cursor.getString(indexDetails);
            results.add(item);
        }

        cursor.close();

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.getDetailedStatsByTimestamp");
        return results;
    }

    /**
     * Builds one text line per live row of the given type: device label, quoted activity alias,
     * the activity real name passed through StringUtil.appendQuoted, the start as a quoted Date
     * string, the start in milliseconds, then the duration.
     */
    public ArrayList<String> getExportCsvLines(String separator, int type) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        String sql = "SELECT " + "_device_id" + ","
                + "_activity_id" + ","
                + "_start_time" + ","
                + "_end_time"
                + " FROM phone_stats"
                + " WHERE " + "_type" + "=" + type
                + " AND " + "_deleted" + "=0";

        CursorWrapper cursor = (CursorWrapper) database.J(sql, null);

        int i_currentDeviceId = 0;
        int i_currentActivityId = 0;
        int i_startTime = 0;
        int i_endTime = 0;

        // Sized from the row count, since the loop adds exactly one line per row.
        ArrayList<String> lines = new ArrayList<String>(cursor.getCount());
        new ArrayList<String>();

        boolean first = true;
        while (cursor.moveToNext()) {
            if (first) {
                i_currentDeviceId = cursor.getColumnIndex("_device_id");
                i_currentActivityId = cursor.getColumnIndex("_activity_id");
                i_startTime = cursor.getColumnIndex("_start_time");
                i_endTime = cursor.getColumnIndex("_end_time");
                first = false;
            }
            long currentDeviceId = cursor.getLong(i_currentDeviceId);
            // A device with no label still gets a line, beginning with an empty field.
            String deviceLabel = DataStore.getDeviceLabel(currentDeviceId);
            if (deviceLabel == null)
                deviceLabel = "";

            long currentActivityId = cursor.getLong(i_currentActivityId);
            String activityAlias = ActivityCache.getKey(currentActivityId);
            String activityRealName = ActivityCache.getName(currentActivityId);

            long startTimestampMs = cursor.getLong(i_startTime);
            long startTime = startTimestampMs;
            long endTime = cursor.getLong(i_endTime);

            StringBuilder sb = new StringBuilder();
            sb.append(deviceLabel)
                    .append(separator)
                    .append("\"").append(activityAlias).append("\"");
            StringUtil.appendQuoted(sb, separator, "\"", activityRealName, "\"");

            // Date.toString formats in the JVM default time zone. The last field is end minus
            // start, so a row from 1000 to 61000 ends with 60000.
            sb.append(separator)
                    .append("\"")
                    .append((new Date(startTimestampMs)).toString())
                    .append("\"")
                    .append(separator)
                    .append(startTime)
                    .append(separator)
                    .append(endTime - startTime);
            lines.add(sb.toString());
        }
        cursor.close();

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailedStats.getExportCsvString");
        return lines;

    }

    /**
     * Reads a batch of DetailedStatsRow objects through a filter on SYNCHRONIZED and on
     * SYNC_TIMESTAMP against date, using _ID and limit in the query. It then builds an update of
     * SYNC_SENT and SYNC_TIMESTAMP using that same filter combined with a term on _ID against
     * lastId.
     */
    public List<DetailedStatsRow> getSyncJson(long date, int limit) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;
        ArrayList<DetailedStatsRow> list = new ArrayList<DetailedStatsRow>();

        // Holds the value taken from the last row read; with no rows it stays 0, and that 0 goes
        // into the update condition.
        long lastId = 0;

        // d() is paired with l() in the finally block, so l() runs whether or not the body throws;
        // P() is reached only after both the read and the update have completed.
        database.d();
        try {
            x query = x.w()
                    .y(d.i.a.b.j_2.e(
                            DetailedStatsRow.SYNCHRONIZED.k(0),
                            DetailedStatsRow.SYNC_TIMESTAMP.n(date)
                    ))
                    .u(v.d(DetailedStatsRow._ID))
                    .s(limit);
            d.i.a.a.j_2 cursor = database.I(DetailedStatsRow.class, query);

            // One model object serves every row: each row is loaded into it with p(cursor), and
            // the result of a_5() is what goes into the list.
            DetailedStatsRow model = new DetailedStatsRow();

            while (cursor.moveToNext()) {
                model.p(cursor);
                list.add(model.a_5());
                lastId = model.s();
            }

            cursor.close();

            // Mark the returned rows as sent with this sync timestamp
            F update = F.n(DetailedStatsRow.TABLE);
            update.l(DetailedStatsRow.SYNC_SENT, 1);
            update.l(DetailedStatsRow.SYNC_TIMESTAMP, date);
            update.o(
                    d.i.a.b.j_2.d(
                            d.i.a.b.j_2.e(
                                    DetailedStatsRow.SYNCHRONIZED.k(0),
                                    DetailedStatsRow.SYNC_TIMESTAMP.n(date)
                            ),
                            DetailedStatsRow._ID.p(lastId)
                    )
            );

            database.R(update);

            database.P();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing, so the caller still sees the failure and the finally block
            // still runs.
            throw e;
        } finally {
            database.l();
        }
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.getSyncJson");
        return list;
    }

    /**
     * Writes the item's fields into a new row and returns whatever database.x gives back; no sync
     * columns are set here.
     */
    public long insert(DetailedStatsItem dt) {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;

        d.i.a.a.g_2 values = new d.i.a.a.g_2();
        values.g("_type", dt.type);
        values.i("_start_time", dt.startTime);
        values.i("_end_time", dt.endTime);
        values.i("_activity_id", dt.activityId);
        values.i("_device_id", dt.deviceId);
        // details goes through GeneralUtils.nullToEmpty, so a null in the item does not reach the
        // column as given.
        values.l("_details", GeneralUtils.nullToEmpty(dt.details));
        d.i.a.b.q insert = d.i.a.b.q.o(DetailedStatsRow.TABLE);
        insert.k(values);
        long returnValue = database.x(insert);

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.insert");

        return returnValue;
    }

    /**
     * Rewrites every data column of the row whose _ID equals dt.id.
     */
    public void update(DetailedStatsItem dt) {
        long timeStart = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(DetailedStatsRow.TABLE);
        query.l(DetailedStatsRow.TYPE, dt.type);
        query.l(DetailedStatsRow.START_TIME, dt.startTime);
        query.l(DetailedStatsRow.END_TIME, dt.endTime);
        query.l(DetailedStatsRow.ACTIVITY_ID, dt.activityId);
        query.l(DetailedStatsRow.DEVICE_ID, dt.deviceId);
        query.l(DetailedStatsRow.DETAILS, GeneralUtils.nullToEmpty(dt.details));
        // Resets the two columns the getSyncJson filter reads, so the edited row is matched by
        // that filter again.
        query.l(DetailedStatsRow.SYNCHRONIZED, 0);
        query.l(DetailedStatsRow.SYNC_TIMESTAMP, 0);
        w.c_2 rowIdProperty = DetailedStatsRow._ID;
        StringUtil.whereEquals(dt.id, rowIdProperty, query);

        database.R(query);

        if (Preferences.available && Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBDetailsStats.update");
    }

    /**
     * The nine placeholders line up with the first nine columns, from _id to _synctimestamp, and
     * the two literal 1s fill _synchronized and _sync_sent. values is handed with the statement to
     * StringUtil.insertValues.
     */
    public void replace(String values) {
        String sql = StringUtil.concat("INSERT OR REPLACE INTO phone_stats ("
                + "_id"
                + "," + "_type"
                + "," + "_start_time"
                + "," + "_end_time"
                + "," + "_activity_id"
                + "," + "_device_id"
                + "," + "_details"
                + "," + "_deleted"
                + "," + "_synctimestamp"
                + "," + "_synchronized"
                + "," + "_sync_sent"
                + ") VALUES (", "?,?,?,?,?,?,?,?,?", ",1,1)");
        StringUtil.insertValues(database, sql, values);
    }
}
