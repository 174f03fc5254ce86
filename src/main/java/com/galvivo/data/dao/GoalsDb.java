/*
 * Reads and writes goal records in the goals table of the shared DatabaseUpgrader database and
 * tracks each row's sync state. Deletion is soft: removeGoal sets DELETED, the raw-SQL reads skip
 * rows with _deleted set, and cleanSentDeleted or cleanUnsentDeleted purge flagged rows later.
 * Outgoing sync starts with getSyncJson, which returns up to a limit of pending rows and stamps
 * them with SYNC_SENT and the timestamp; confirmSynchro with that same timestamp then sets
 * SYNCHRONIZED. Each method times itself only when Preferences.profilePerformance is on.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.GoalsRow;
import com.galvivo.model.Goal;

import d.i.a.a.g_2;
import d.i.a.a.l_2;
import d.i.a.b.F;
import d.i.a.b.j_2;
import d.i.a.b.m_2;
import d.i.a.b.q;
import d.i.a.b.v;
import d.i.a.b.x;

import com.galvivo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GoalsDb {

    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls still
     * build only one.
     */
    private static GoalsDb instance;
    /**
     * Taken from DatabaseUpgrader.getInstance() once in the constructor and used for every query
     * in this class.
     */
    private DatabaseUpgrader database;

    private GoalsDb(){
        database = DatabaseUpgrader.getInstance();
    }

    public static synchronized GoalsDb getInstance(){
        if(instance == null){
            instance = new GoalsDb();
        }
        return instance;
    }

    /**
     * Purges soft-deleted goals that went out in the batch stamped sentTimestamp, so the condition
     * combines DELETED, SYNC_SENT and SYNC_TIMESTAMP. Rows deleted after that batch keep a
     * different stamp and survive until a later call.
     */
    public void cleanSentDeleted(long sentTimestamp){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        m_2 deleteQuery = m_2.i(GoalsRow.TABLE);
        deleteQuery.k(j_2.d(GoalsRow.DELETED.k(1), j_2.d(GoalsRow.SYNC_SENT.k(1), GoalsRow.SYNC_TIMESTAMP.k(sentTimestamp))));
        database.i(deleteQuery);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.cleanSentDeleted");
    }

    /**
     * Purges soft-deleted goals whose SYNC_SENT is still 0, meaning no getSyncJson batch ever
     * carried them.
     */
    public void cleanUnsentDeleted(){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        m_2 deleteQuery = m_2.i(GoalsRow.TABLE);
        deleteQuery.k(j_2.d(GoalsRow.DELETED.k(1), GoalsRow.SYNC_SENT.k(0)));
        database.i(deleteQuery);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.cleanUnsentDeleted");
    }

    /**
     * Sets SYNCHRONIZED to 1 on rows whose SYNC_TIMESTAMP matches the timestamp, via
     * StringUtil.whereEquals. It should receive the same value earlier passed to getSyncJson,
     * since that call wrote the stamp.
     */
    public void confirmSynchro(long timestamp){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(GoalsRow.TABLE);
        query.l(GoalsRow.SYNCHRONIZED, 1);
        StringUtil.whereEquals(timestamp, GoalsRow.SYNC_TIMESTAMP, query);
        database.R(query);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.confirmSynchro");
    }

    public ArrayList<Goal> getAllGoals(){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        CursorWrapper c = (CursorWrapper) database.J("SELECT * FROM goals WHERE _deleted=0", null);
        // The cursor count is only an upper bound for the capacity, because rows of other types
        // are dropped below.
        ArrayList<Goal> result = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            int type = c.getInt(c.getColumnIndex("_type"));
            // only goal types 2 and 3 are kept, rows of any other type are removed
            if (type == 2 || type == 3) {
                Goal g = new Goal(type);
                g.databaseId = c.getLong(c.getColumnIndex("_id"));
                g.name = c.getString(c.getColumnIndex("_name"));
                g.activityId = c.getLong(c.getColumnIndex("_activity_id"));
                g.categoryId = c.getLong(c.getColumnIndex("_category_id"));
                // Boolean fields are stored as integers (GeneralUtils.toLong on write), so any
                // value above 0 reads back as true.
                g.more = c.getInt(c.getColumnIndex("_more")) > 0;
                g.targetDurationMs = c.getLong(c.getColumnIndex("_target_duration"));
                g.frequency = c.getInt(c.getColumnIndex("_frequency"));
                g.historyLength = c.getInt(c.getColumnIndex("_period"));
                g.enabled = c.getInt(c.getColumnIndex("_enabled")) > 0;
                g.notificationMode = c.getInt(c.getColumnIndex("_notification_enabled"));
                g.notificationFrequency = c.getInt(c.getColumnIndex("_notification_frequency"));
                g.notificationMinutes = c.getInt(c.getColumnIndex("_notification_minutes"));
                g.lastNotificationShown = c.getLong(c.getColumnIndex("_last_notif_shown"));
                g.notificationDays = c.getInt(c.getColumnIndex("_notification_days"));
                result.add(g);
            } else {
                // Soft-deletes the unsupported row while the cursor is still open. It disappears
                // from later reads but stays in the table until a clean method purges it.
                removeGoal(c.getLong(c.getColumnIndex("_id")));
            }
        }
        c.close();

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "GoalsDB.getAllGoals");

        return result;
    }

    /**
     * The selection uses SYNCHRONIZED with 0 and SYNC_TIMESTAMP against timestamp, capped at limit
     * rows. Example: with 120 pending rows and limit 50, at most 50 come back, and the marking
     * update is tied to the last returned ID so the remaining rows stay pending for the next call.
     */
    public List<GoalsRow> getSyncJson(long timestamp, int limit){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        List<GoalsRow> result = new ArrayList<>();
        // If no row matches, lastId stays 0 and the marking update still runs with that value.
        long lastId = 0;
        // The read and the marking sit between database.d() and database.P(). database.l() is in
        // finally, so it runs after success and after a rethrown failure alike; P() is reached
        // only when both steps succeed.
        database.d();
        try {

            x q = x.w()
                    .y(j_2.e(GoalsRow.SYNCHRONIZED.k(0), GoalsRow.SYNC_TIMESTAMP.n(timestamp))
                    )
                    .u(v.d(GoalsRow.ID))
                    .s(limit);
            d.i.a.a.j_2 cursor = database.I(GoalsRow.class, q);
            // One GoalsRow is refilled by p() at each cursor position. The list receives a_5()'s
            // result rather than t itself, and lastId ends holding s() from the final row.
            GoalsRow t = new GoalsRow();
            while (cursor.moveToNext()) {
                t.p(cursor);
                result.add(t.a_5());
                lastId = t.s();
            }
            cursor.close();

            // mark the returned rows as sent with this timestamp
            F query = F.n(GoalsRow.TABLE);
            query.l(GoalsRow.SYNC_SENT, 1);
            query.l(GoalsRow.SYNC_TIMESTAMP, timestamp);
            // Repeats the selection condition and adds the ID bound, so rows that became pending
            // after the read are not stamped as sent.
            query.o(j_2.d(j_2.e(GoalsRow.SYNCHRONIZED.k(0), GoalsRow.SYNC_TIMESTAMP.n(timestamp)),
                            GoalsRow.ID.p(lastId)));
            database.R(query);

            database.P();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.l();
        }

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.getSyncJson");

        return result;
    }

    /**
     * Boolean fields go through GeneralUtils.toLong. The sync and deleted columns are not set
     * here, and the method returns whatever db.x reports for the insert.
     */
    public long insertGoal(Goal goal){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        g_2 values = new g_2();
        values.g("_type", goal.type);
        values.l("_name", goal.name);
        values.i("_activity_id", goal.activityId);
        values.i("_category_id", goal.categoryId);
        values.i("_more", GeneralUtils.toLong(goal.more));
        values.i("_target_duration", goal.targetDurationMs);
        values.g("_frequency", goal.frequency);
        values.g("_period", goal.historyLength);
        values.i("_enabled", GeneralUtils.toLong(goal.enabled));
        values.g("_notification_enabled", goal.notificationMode);
        values.g("_notification_frequency", goal.notificationFrequency);
        values.g("_notification_minutes", goal.notificationMinutes);
        values.i("_last_notif_shown", goal.lastNotificationShown);
        values.g("_notification_days", goal.notificationDays);

        l_2 db = database;
        q insertQuery = q.o(GoalsRow.TABLE);
        insertQuery.k(values);
        long result = db.x(insertQuery);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.insertGoal");

        return result;
    }

    public boolean exists(long id){
        // The id is a bound argument. A soft-deleted goal counts as absent, and a cursor with no
        // first row also yields false.
        CursorWrapper cursor = (CursorWrapper) database.J("SELECT COUNT(*) FROM goals WHERE _id=? AND _deleted=0", new Object[]{id});
        boolean found = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return found;
    }

    /**
     * Soft delete only. The result is whether database.R returned more than 0.
     */
    public boolean removeGoal(long id){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        boolean result;
        F query = F.n(GoalsRow.TABLE);
        query.l(GoalsRow.DELETED, 1);
        StringUtil.whereEquals(id, GoalsRow.ID, query);
        result = database.R(query) > 0;

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.removeGoal");

        return result;
    }

    public void updateGoal(Goal goal){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(GoalsRow.TABLE);
        query.l(GoalsRow.TYPE, goal.type);
        query.l(GoalsRow.NAME, goal.name);
        query.l(GoalsRow.ACTIVITY_ID, goal.activityId);
        query.l(GoalsRow.CATEGORY_ID, goal.categoryId);
        query.l(GoalsRow.MORE, GeneralUtils.toLong(goal.more));
        query.l(GoalsRow.TARGET_DURATION, goal.targetDurationMs);
        query.l(GoalsRow.FREQUENCY, goal.frequency);
        query.l(GoalsRow.PERIOD, goal.historyLength);
        query.l(GoalsRow.ENABLED, GeneralUtils.toLong(goal.enabled));
        query.l(GoalsRow.NOTIFICATION_ENABLED, goal.notificationMode);
        query.l(GoalsRow.NOTIFICATION_FREQUENCY, goal.notificationFrequency);
        query.l(GoalsRow.NOTIFICATION_MINUTES, goal.notificationMinutes);
        query.l(GoalsRow.LAST_NOTIF_SHOWN, goal.lastNotificationShown);
        query.l(GoalsRow.NOTIFICATION_DAYS, goal.notificationDays);
        // Resetting both sync columns to 0 puts an edited goal back into the unsynchronized state
        // that getSyncJson selects from.
        query.l(GoalsRow.SYNCHRONIZED, 0);
        query.l(GoalsRow.SYNC_TIMESTAMP, 0);
        StringUtil.whereEquals(goal.databaseId, GoalsRow.ID, query);
        database.R(query);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBGoals.updateGoal");
    }

    /**
     * The statement names 19 columns. The 17 placeholders cover _id through _sync_timestamp and
     * are filled from json by StringUtil.insertValues; the two literal 1s set _synchronized and
     * _sync_sent, so incoming rows are never sent back out. Adding a column needs both a name and
     * a placeholder, or the values shift.
     */
    public void replaceFromSync(String json) {
        String s = StringUtil.concat(
                        "INSERT OR REPLACE INTO goals (_id,_type,_name,_activity_id," +
                        "_category_id,_more,_target_duration,_frequency," +
                        "_period,_enabled,_notification_enabled,_notification_frequency," +
                        "_notification_minutes,_last_notif_shown,_notification_days," +
                        "_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (",
                        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?",
                        ",1,1)"
        );
        StringUtil.insertValues(database, s, json);
    }

}
