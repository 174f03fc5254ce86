/*
 * Keeps one row of app-usage counters per day in the daily_stats table, with _day as the lookup
 * and update key. getByDay reads a row into a UsageStats2, while insert and update write one back.
 * The three sync methods use the same deleted, syncSent, syncTimestamp and synced columns as the
 * calendar and category tables. The same thirteen column-to-field pairings appear in getByDay,
 * insert and update, so a change to one must be repeated in the other two.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.util.StringUtil;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.DailyStatsRow;
import com.galvivo.model.UsageStats2;

import d.i.a.a.l_2;
import d.i.a.b.F;
import d.i.a.b.m_2;
import d.i.a.b.q;

public class DailyStatsDB {

    private static DailyStatsDB instance;

    /**
     * Taken once in the constructor and shared by every method for the singleton's whole life.
     */
    private DatabaseUpgrader database;

    private DailyStatsDB() {
        database = DatabaseUpgrader.getInstance();
    }

    /**
     * synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized DailyStatsDB getInstance() {
        if (instance == null)
            instance = new DailyStatsDB();
        return instance;
    }

    /**
     * Purges deleted rows sent with the sync timestamp maxTime; cleanUnsentDeleted purges the
     * deleted rows never sent.
     */
    public void cleanSentDeleted(long maxTime) {
        // The start time is read only while profiling is on; if the flag turns on before the end
        // check, logElapsed receives 0 as the start.
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        m_2 delete = m_2.i(DailyStatsRow.table);
        // A deleted, sent row is dropped only when its syncTimestamp equals maxTime; rows stamped
        // with any other value stay.
        delete.k(d.i.a.b.j_2.d(
                DailyStatsRow.deleted.k(1),
                DailyStatsRow.syncSent.k(1),
                DailyStatsRow.syncTimestamp.k(maxTime)));
        database.i(delete);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBDailyStats.cleanSentDeleted");
        }
    }

    public void cleanUnsentDeleted() {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        m_2 delete = m_2.i(DailyStatsRow.table);
        // With no timestamp condition, matching rows are chosen only by their deleted and syncSent
        // values.
        delete.k(d.i.a.b.j_2.d(
                DailyStatsRow.deleted.k(1),
                DailyStatsRow.syncSent.k(0)));
        database.i(delete);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBDailyStats.cleanUnsentDeleted");
        }
    }

    public void confirmSynchro(long syncTime) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        F u = F.n(DailyStatsRow.table);
        u.l(DailyStatsRow.synced, 1);
        // Rows are chosen by syncTimestamp through StringUtil.whereEquals, so rows carrying any
        // other timestamp keep their synced value.
        StringUtil.whereEquals(syncTime, DailyStatsRow.syncTimestamp, u);
        database.R(u);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBDailyStats.confirmSynchro");
        }
    }

    public UsageStats2 getByDay(int day) {

        // day is an int, so the concatenated text holds only a number; rows flagged _deleted are
        // skipped.
        final String sql = "SELECT * FROM daily_stats"
                + " WHERE _day=" + day
                + " AND _deleted=0";

        // Stays null when no matching row exists, so callers must handle a null result.
        UsageStats2 stat = null;
        CursorWrapper c = (CursorWrapper) database.J(sql, null);
        // Only the first row is read; if several non-deleted rows share the day, the others are
        // ignored.
        if (c.moveToFirst()) {
            int index;
            stat = new UsageStats2(day);
            // level is the field that insert and update write to the day column, so it has to
            // equal the day asked for.
            stat.level = day;
            index = c.getColumnIndex("_application_starts");
            stat.dailyCount = c.getInt(index);
            // _off_time is the only column read with getLong; the other counters are read with
            // getInt.
            index = c.getColumnIndex("_off_time");
            stat.lastSyncTime = c.getLong(index);
            index = c.getColumnIndex("_main_activity_starts");
            stat.weeklyCount = c.getInt(index);
            index = c.getColumnIndex("_main_activity_time");
            stat.lastRunTime = c.getInt(index);
            index = c.getColumnIndex("_edit_starts");
            stat.retryCount = c.getInt(index);
            index = c.getColumnIndex("_edit_time");
            stat.startTime = c.getInt(index);
            index = c.getColumnIndex("_version");
            stat.totalCount = c.getInt(index);
            index = c.getColumnIndex("_first_day");
            stat.hourOfDay = c.getInt(index);
            index = c.getColumnIndex("_install_days");
            stat.dayOfWeek = c.getInt(index);
            index = c.getColumnIndex("_engagement");
            stat.batteryLevel = c.getInt(index);
            index = c.getColumnIndex("_premium");
            stat.networkType = c.getInt(index);
            index = c.getColumnIndex("_active");
            stat.eventCount = c.getInt(index);

        }
        c.close();

        return stat;
    }

    public void insert(UsageStats2 usageStats) {
        long time = Preferences.profilePerformance && Preferences.profilePerformance ? System.nanoTime() : 0L;

        l_2 db = database;
        q insert = q.o(DailyStatsRow.table);
        // The thirteen columns here and the thirteen values below are matched by position. For
        // example, the first column, day, takes usageStats.level, and the third, offTime, takes
        // lastSyncTime. Adding or reordering a column needs the same change in the value list, in
        // update and in getByDay.
        insert.j(DailyStatsRow.day, DailyStatsRow.applicationStarts, DailyStatsRow.offTime,
                DailyStatsRow.mainActivityStarts, DailyStatsRow.mainActivityTime,
                DailyStatsRow.editStarts, DailyStatsRow.editTime,
                DailyStatsRow.version, DailyStatsRow.firstDay, DailyStatsRow.installDays,
                DailyStatsRow.engagement, DailyStatsRow.premium, DailyStatsRow.active);
        insert.q(usageStats.level, usageStats.dailyCount,
                usageStats.lastSyncTime, usageStats.weeklyCount, usageStats.lastRunTime,
                usageStats.retryCount, usageStats.startTime, usageStats.totalCount,
                usageStats.hourOfDay, usageStats.dayOfWeek, usageStats.batteryLevel,
                usageStats.networkType, usageStats.eventCount);
        db.x(insert);

        if (Preferences.profilePerformance && Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBDailyStats.insert");
        }
    }

    public void update(UsageStats2 usageStats) {
        long time = Preferences.profilePerformance && Preferences.profilePerformance ? System.nanoTime() : 0L;

        l_2 db = database;
        F u = F.n(DailyStatsRow.table);
        u.l(DailyStatsRow.day, usageStats.level);
        u.l(DailyStatsRow.applicationStarts, usageStats.dailyCount);
        u.l(DailyStatsRow.offTime, usageStats.lastSyncTime);
        u.l(DailyStatsRow.mainActivityStarts, usageStats.weeklyCount);
        u.l(DailyStatsRow.mainActivityTime, usageStats.lastRunTime);
        u.l(DailyStatsRow.editStarts, usageStats.retryCount);
        u.l(DailyStatsRow.editTime, usageStats.startTime);
        u.l(DailyStatsRow.version, usageStats.totalCount);
        u.l(DailyStatsRow.firstDay, usageStats.hourOfDay);
        u.l(DailyStatsRow.installDays, usageStats.dayOfWeek);
        u.l(DailyStatsRow.engagement, usageStats.batteryLevel);
        u.l(DailyStatsRow.premium, usageStats.networkType);
        u.l(DailyStatsRow.active, usageStats.eventCount);
        // The row is found by day alone, with no _deleted condition, so a deleted row for that day
        // is changed too; since day is also set to level, the key itself stays the same.
        u.o(DailyStatsRow.day.k(usageStats.level));
        db.R(u);

        if (Preferences.profilePerformance && Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBDailyStats.insert");
        }
    }

}
