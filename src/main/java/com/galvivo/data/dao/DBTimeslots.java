/*
 * Maps in-memory Episode objects to rows of the timeslots table and back, and runs counts,
 * per-activity duration rankings, CSV export lines and sync batches over that table. A single
 * lazily created instance holds the database object from DatabaseUpgrader and two statements built
 * once from INSERT and UPDATE text. saveTimeslot chooses between those two statements by whether
 * the episode already carries a row id in idleTime, and getTimeslot reads the same column-to-field
 * mapping back. The sync methods share the _synchronized, _sync_sent and _sync_timestamp columns:
 * getSyncJson stamps a batch, confirmSynchro and the clean methods act on a stamp, and the
 * correct*Id methods zero the sync columns on rows they change. Most methods time themselves with
 * System.nanoTime and queue the elapsed nanoseconds on EventQueue under a "DBTimeslots.<method>"
 * label when Preferences.profilePerformance is set.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.EventQueue;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.model.Episode;
import com.galvivo.util.StringUtil;

import com.galvivo.core.AppComponents;
import d.i.a.a.f_2;
import d.i.a.a.l_2;
import d.i.a.b.E;
import d.i.a.b.F;
import d.i.a.b.j_2;
import d.i.a.b.m_2;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DBTimeslots {
    /**
     * Set to Boolean.valueOf(false) in the static block and never reassigned, so it is always
     * false.
     */
    private static final Boolean falseFlag;
    private static ErrorLogger logger;

    static  {
        ErrorLogger appLogger = AppComponents.errorLogger;
        String simpleName = DBTimeslots.class.getSimpleName();
        // Class initialisation needs AppComponents.errorLogger to be set first: when it is null,
        // throw null raises a NullPointerException here, and the class cannot be used afterwards.
        if (appLogger == null) {
            throw null;
        }
        // This logger is tagged with the simple class name "DBTimeslots" and is separate from the
        // application-wide errorLogger checked above.
        logger = new ErrorLogger(simpleName);
        falseFlag = Boolean.valueOf(false);
    }

    /**
     * Holds the one shared instance once getInstance has run, and stays null until then.
     */
    private static DBTimeslots instance;
    /**
     * Looked up once, when the singleton is constructed, so DatabaseUpgrader must be usable before
     * the first getInstance call; every query and statement in this class goes through this
     * object.
     */
    private DatabaseUpgrader database = DatabaseUpgrader.getInstance();
    /**
     * Built once and reused by every insert. Its 22 placeholders follow the column order written
     * here, and saveTimeslot fills positions 1 to 22 in exactly that order; _synchronized,
     * _sync_timestamp and _deleted are not in this list.
     */
    private f_2 insertStatement = this.database.H("INSERT INTO timeslots (_timestamp, _date_int, _place_id, _room_id, _is_moving, _is_user_input, _is_phone, _is_computer, _is_light_off, _is_default, _app_off_reason, _activity_id, _duration, _nb_steps, _minutes, _device_id, _offset, _checked, _resource_id, _calendar_event_id, _secondary_activity_id, _category_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
    /**
     * Built once and reused by every update. It uses the same 22 columns in the same order as the
     * INSERT, then _synchronized as position 23 and _sync_timestamp as 24, and the WHERE _id as
     * position 25.
     */
    private f_2 updateStatement = this.database.H("UPDATE timeslots SET _timestamp=?, _date_int=?, _place_id=?, _room_id=?, _is_moving=?, _is_user_input=?, _is_phone=?, _is_computer=?, _is_light_off=?, _is_default=?, _app_off_reason=?, _activity_id=?, _duration=?, _nb_steps=?, _minutes=?, _device_id=?, _offset=?, _checked=?, _resource_id=?, _calendar_event_id=?, _secondary_activity_id=?, _category_id=?, _synchronized=?, _sync_timestamp=? WHERE _id= ?");

    private DBTimeslots() {
    }

    /**
     * The method lock and the inner synchronized block use the same monitor, DBTimeslots.class.
     * The first call creates the instance, and every later call returns that same object.
     */
    public static synchronized DBTimeslots getInstance() {
        DBTimeslots dBTimeslots;
        synchronized (DBTimeslots.class) {
            if (instance == null) {
                instance = new DBTimeslots();
            }
            dBTimeslots = instance;
        }
        return dBTimeslots;
    }

    /**
     * Returns the count from this.database.R unchanged. Unlike removeTimeslot, it leaves
     * TimeslotCache untouched.
     */
    public int removeDataBeforeTimestamp(long timestamp) {
        // Despite its name, this variable holds System.nanoTime(), or 0 when profiling is off. The
        // queued value is the nanosecond difference at the end, and the same pattern repeats in
        // the methods below.
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.DELETED, 1);
        select.o(j_2.d(TimeslotsRow.TIMESTAMP.p(timestamp), TimeslotsRow.DELETED.k(0)));
        int count = this.database.R(select);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.removeDataBeforeTimestamp", System.nanoTime() - currentTimeMillis);
        }
        return count;
    }

    public int removeTimeslot(long id) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.DELETED, 1);
        select.o(TimeslotsRow.ID.k(id));
        int count = this.database.R(select);
        // The small caches are cleared on every call, even when the returned count is 0.
        TimeslotCache.clearSmallCaches();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.removeTimeslot", System.nanoTime() - currentTimeMillis);
        }
        return count;
    }

    /**
     * Writes the episodes in ActivityDispatcher's linked list, starting at first and following
     * next. When sourceType is 0 every episode is considered; otherwise only episodes whose
     * sourceType field matches are considered. Returns true when at least one saveTimeslot call
     * was made.
     */
    public boolean saveHistory(int sourceType, boolean updateEnd) {
        boolean result;
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        // d, P and l bracket the whole loop. P is reached only when every save succeeded, and l
        // runs in the finally block whether or not something threw.
        this.database.d();
        boolean saved = false;
        Episode episode = ActivityDispatcher.first;
        try {
            for (; episode != null; episode = episode.next) {
                // episode.sourceType is the field that saveTimeslot writes into _date_int, so this
                // filter compares against that stored value.
                if (sourceType != 0 && episode.sourceType != sourceType) continue;
                if (updateEnd) {
                    // getEndTime is called only for its effect on the episode, and its return
                    // value is discarded. It runs before the skip test, so episodes that are
                    // skipped next still get this call.
                    episode.getEndTime(ReportBuilder.cleanResult);
                }
                // Skips an episode that is both dirty and already has a row id in idleTime.
                // saveTimeslot sets dirty to true, so an episode written once is skipped by later
                // calls until dirty is set back to false.
                if (episode.dirty && episode.idleTime != 0L) continue;
                this.saveTimeslot(episode);
                saved = true;
            }
            this.database.P();
            result = saved;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // The exception is printed and then rethrown, and the finally block still runs l
            // first.
            throw exception;
        }
        finally {
            this.database.l();
        }
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.saveHistory", System.nanoTime() - currentTimeMillis);
        }
        return result;
    }

    /**
     * Writes one episode through the shared statements. It returns 0 when it updates an existing
     * row (idleTime > 0) and 1 when it inserts a new one (idleTime 0 or negative). Either way it
     * marks the episode dirty.
     */
    public int saveTimeslot(Episode episode) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        try {
            int result;
            if (episode.idleTime > 0L) {
                // Episode field names do not match the columns. Position 1 is _timestamp from
                // startTime, 2 is _date_int from sourceType, 3 is _place_id from numberId, 4 is
                // _room_id from eventTime, and 5 is _is_moving from moveType. getTimeslot reads
                // these back the same way.
                this.updateStatement.e(1, episode.startTime);
                this.updateStatement.e(2, episode.sourceType);
                this.updateStatement.e(3, episode.numberId);
                this.updateStatement.e(4, episode.eventTime);
                this.updateStatement.e(5, episode.moveType);
                // Positions 6 to 10 turn booleans into longs through GeneralUtils.toLong: split
                // goes to _is_user_input, phoneType to _is_phone, computerType to _is_computer,
                // active to _is_light_off and locked to _is_default.
                this.updateStatement.e(6, GeneralUtils.toLong(episode.split));
                this.updateStatement.e(7, GeneralUtils.toLong(episode.phoneType));
                this.updateStatement.e(8, GeneralUtils.toLong(episode.computerType));
                this.updateStatement.e(9, GeneralUtils.toLong(episode.active));
                this.updateStatement.e(10, GeneralUtils.toLong(episode.locked));
                this.updateStatement.e(11, episode.offReason);
                this.updateStatement.e(12, episode.activityId);
                // elapsedTime goes to _duration, pendingTime to _nb_steps, durationSeconds to
                // _minutes, contactRef to _device_id and zoneOffset to _offset.
                this.updateStatement.e(13, episode.elapsedTime);
                this.updateStatement.e(14, episode.pendingTime);
                this.updateStatement.e(15, episode.durationSeconds);
                this.updateStatement.e(16, episode.contactRef);
                this.updateStatement.e(17, episode.zoneOffset);
                this.updateStatement.e(18, GeneralUtils.toLong(episode.extended));
                // relatedRef goes to _resource_id, and placeId goes to _calendar_event_id, not
                // _place_id (that one comes from numberId at position 3).
                this.updateStatement.e(19, episode.relatedRef);
                this.updateStatement.e(20, episode.placeId);
                this.updateStatement.e(21, episode.secondaryActivityId);
                this.updateStatement.e(22, episode.explicitCategoryId);
                // _synchronized and _sync_timestamp are both written as 0 on every update. That
                // puts the row back in the unsynchronized set that getSyncJson selects.
                this.updateStatement.e(23, 0L);
                this.updateStatement.e(24, 0L);
                // Position 25 is the WHERE _id placeholder, so idleTime acts as the row id here.
                this.updateStatement.e(25, episode.idleTime);
                this.updateStatement.b();
                this.updateStatement.f();
                result = 0;
                if (Preferences.profilePerformance) {
                    EventQueue.queueEvent("DBTimeslots.saveTimeslot.update", System.nanoTime() - currentTimeMillis);
                }
            } else {
                this.insertStatement.e(1, episode.startTime);
                this.insertStatement.e(2, episode.sourceType);
                this.insertStatement.e(3, episode.numberId);
                this.insertStatement.e(4, episode.eventTime);
                this.insertStatement.e(5, episode.moveType);
                this.insertStatement.e(6, GeneralUtils.toLong(episode.split));
                this.insertStatement.e(7, GeneralUtils.toLong(episode.phoneType));
                this.insertStatement.e(8, GeneralUtils.toLong(episode.computerType));
                this.insertStatement.e(9, GeneralUtils.toLong(episode.active));
                this.insertStatement.e(10, GeneralUtils.toLong(episode.locked));
                this.insertStatement.e(11, episode.offReason);
                this.insertStatement.e(12, episode.activityId);
                this.insertStatement.e(13, episode.elapsedTime);
                this.insertStatement.e(14, episode.pendingTime);
                this.insertStatement.e(15, episode.durationSeconds);
                this.insertStatement.e(16, episode.contactRef);
                this.insertStatement.e(17, episode.zoneOffset);
                this.insertStatement.e(18, GeneralUtils.toLong(episode.extended));
                this.insertStatement.e(19, episode.relatedRef);
                this.insertStatement.e(20, episode.placeId);
                this.insertStatement.e(21, episode.secondaryActivityId);
                this.insertStatement.e(22, episode.explicitCategoryId);
                // The value from g is stored in idleTime. As long as it is positive, the next save
                // of this same episode takes the update branch and uses it as _id.
                episode.idleTime = this.insertStatement.g();
                this.insertStatement.f();
                result = 1;
                if (Preferences.profilePerformance) {
                    EventQueue.queueEvent("DBTimeslots.saveTimeslot.insert", System.nanoTime() - currentTimeMillis);
                }
            }
            // Set on both branches. This is the flag that saveHistory tests together with idleTime
            // to decide whether to skip an episode.
            episode.dirty = true;
            return result;
        }
        catch (Exception exception) {
            throw exception;
        }
        catch (Error error) {
            throw error;
        }
    }

    /**
     * Hands the whole values string to StringUtil.insertValues together with this statement. The
     * column order here differs from insertStatement: _id comes first, _category_id appears after
     * _is_default, and _offset, _checked, _deleted and _sync_timestamp come last. The 25
     * placeholders must be filled in this order, while _synchronized and _sync_sent are fixed at
     * 1. OR REPLACE lets a row that conflicts with a stored one replace it instead of failing.
     */
    public void insertOrReplace(String values) {
        StringUtil.insertValues(this.database, "INSERT OR REPLACE INTO timeslots (_id,_timestamp,_date_int,_place_id,_room_id,_is_moving,_is_user_input,_is_phone,_is_computer,_is_light_off,_is_default,_category_id,_activity_id,_duration,_nb_steps,_minutes,_device_id,_resource_id,_calendar_event_id,_secondary_activity_id,_category_id,_offset,_checked,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,1)", values);
    }

    /**
     * Works on the rows whose DELETED is 1, SYNC_SENT is 1 and SYNC_TIMESTAMP is syncSent.
     * SYNC_TIMESTAMP is the column getSyncJson stamps with its maxTimestamp, so passing that same
     * value ties this call to one sent batch.
     */
    public void cleanSentDeleted(long syncSent) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        m_2 delete = m_2.i(TimeslotsRow.TABLE);
        delete.k(j_2.d(TimeslotsRow.DELETED.k(1), TimeslotsRow.SYNC_SENT.k(1), TimeslotsRow.SYNC_TIMESTAMP.k(syncSent)));
        this.database.i(delete);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.cleanSentDeleted", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Works on the rows whose DELETED is 1 and SYNC_SENT is 0, with no timestamp condition, so it
     * is not tied to any batch.
     */
    public void cleanUnsentDeleted() {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        m_2 delete = m_2.i(TimeslotsRow.TABLE);
        delete.k(j_2.d(TimeslotsRow.DELETED.k(1), TimeslotsRow.SYNC_SENT.k(0)));
        this.database.i(delete);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.cleanUnsentDeleted", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Sets SYNCHRONIZED to 1 on the rows whose SYNC_TIMESTAMP matches the given value, the same
     * column getSyncJson stamps with maxTimestamp.
     */
    public void confirmSynchro(long syncTimestamp) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.SYNCHRONIZED, 1);
        select.o(TimeslotsRow.SYNC_TIMESTAMP.k(syncTimestamp));
        this.database.R(select);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.confirmSynchro", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Moves every row from oldId to newId in ACTIVITY_ID, whatever its _deleted value.
     * SYNCHRONIZED and SYNC_TIMESTAMP are zeroed together with the change. TimeslotCache is not
     * cleared here.
     */
    public void correctActivityId(long oldId, long newId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.ACTIVITY_ID, newId);
        select.l(TimeslotsRow.SYNCHRONIZED, 0);
        select.l(TimeslotsRow.SYNC_TIMESTAMP, 0);
        select.o(TimeslotsRow.ACTIVITY_ID.k(oldId));
        this.database.R(select);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.correctActivityId", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Same shape as correctActivityId, applied to DEVICE_ID.
     */
    public void correctDeviceId(long oldId, long newId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.DEVICE_ID, newId);
        select.l(TimeslotsRow.SYNCHRONIZED, 0);
        select.l(TimeslotsRow.SYNC_TIMESTAMP, 0);
        select.o(TimeslotsRow.DEVICE_ID.k(oldId));
        this.database.R(select);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.correctDeviceId", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Like the other correct methods, but the condition also involves TIMESTAMP with
     * beforeTimestamp, so only part of the place's rows are targeted rather than all of them.
     */
    public void correctPlaceId(long oldId, long newId, long beforeTimestamp) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.PLACE_ID, newId);
        select.l(TimeslotsRow.SYNCHRONIZED, 0);
        select.l(TimeslotsRow.SYNC_TIMESTAMP, 0);
        select.o(j_2.d(TimeslotsRow.PLACE_ID.k(oldId), TimeslotsRow.TIMESTAMP.p(beforeTimestamp)));
        this.database.R(select);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.correctPlaceId", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Same shape as correctActivityId, applied to ROOM_ID.
     */
    public void correctRoomId(long oldId, long newId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F select = F.n(TimeslotsRow.TABLE);
        select.l(TimeslotsRow.ROOM_ID, newId);
        select.l(TimeslotsRow.SYNCHRONIZED, 0);
        select.l(TimeslotsRow.SYNC_TIMESTAMP, 0);
        select.o(TimeslotsRow.ROOM_ID.k(oldId));
        this.database.R(select);
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.correctRoomId", System.nanoTime() - currentTimeMillis);
        }
    }

    /**
     * Counts rows with _deleted=0. When onlyTimestamped is true, it also requires _timestamp>0.
     * Returns 0 when the cursor has no first row. The cursor is closed and the timing queued on
     * both return paths.
     */
    public int countRecords(boolean onlyTimestamped) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query = "SELECT COUNT(*) FROM timeslots WHERE _deleted=0";
        if (onlyTimestamped) {
            query = "SELECT COUNT(*) FROM timeslots WHERE _deleted=0" + " AND _timestamp>0";
        }
        CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            if (Preferences.profilePerformance) {
                EventQueue.queueEvent("DBTimeslots.countRecords", System.nanoTime() - currentTimeMillis);
            }
            return count;
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.countRecords", System.nanoTime() - currentTimeMillis);
        }
        return 0;
    }

    /**
     * dateInt is concatenated straight into the SQL. Only rows with _deleted=0 for that _date_int
     * are counted, and the result is 0 when nothing comes back.
     */
    public int countTimeslotsOfDay(int dateInt) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query = "SELECT COUNT(*) FROM timeslots WHERE _date_int=" + dateInt + " AND _deleted=0";
        CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            if (Preferences.profilePerformance) {
                EventQueue.queueEvent("DBTimeslots.countTimeslotsOfDay", System.nanoTime() - currentTimeMillis);
            }
            return count;
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.countTimeslotsOfDay", System.nanoTime() - currentTimeMillis);
        }
        return 0;
    }

    /**
     * Returns true when some non-deleted row at placeId lies strictly outside the window. For
     * placeId 5, start 1000 and end 2000, the query is SELECT COUNT(*) FROM timeslots WHERE
     * _place_id=5 AND (_timestamp<1000 OR _timestamp>2000) AND _deleted=0. Rows exactly at 1000 or
     * 2000 do not count.
     */
    public boolean hasOtherActivities(long placeId, long startTimestamp, long endTimestamp) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        StringBuilder builder = new StringBuilder().append("SELECT COUNT(*) FROM timeslots WHERE _place_id=").append(placeId).append(" AND (").append("_timestamp");
        builder.append("<").append(startTimestamp).append(" OR ");
        CursorWrapper cursor = (CursorWrapper) this.database.J(builder.append("_timestamp").append(">").append(endTimestamp).append(") AND ").append("_deleted").append("=0").toString(), null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            long count = cursor.getLong(0);
            falseFlag.booleanValue();
            if (count > 0L) {
                result = true;
            }
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.hasOtherActivities", System.nanoTime() - currentTimeMillis);
        }
        return result;
    }

    public void fillEmptyActivities(long placeId, long activityId) {
        // When either id is 0, nothing happens at all, not even profiling.
        if (placeId != 0L && activityId != 0L) {
            long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
            F select = F.n(TimeslotsRow.TABLE);
            select.l(TimeslotsRow.ACTIVITY_ID, activityId);
            select.l(TimeslotsRow.SYNCHRONIZED, 0);
            select.l(TimeslotsRow.SYNC_TIMESTAMP, 0);
            // The target rows are those at placeId whose ACTIVITY_ID is 0. The new activityId is
            // written together with zeroed sync columns.
            select.o(j_2.d(TimeslotsRow.PLACE_ID.k(placeId), TimeslotsRow.ACTIVITY_ID.k(0)));
            // The cache is cleared only when R reports more than 0 rows.
            if (this.database.R(select) > 0) {
                TimeslotCache.clearSmallCaches();
            }
            if (Preferences.profilePerformance) {
                EventQueue.queueEvent("DBTimeslots.fillEmptyActivities", System.nanoTime() - currentTimeMillis);
            }
        }
    }

    /**
     * Maps each _activity_id to its summed _duration over non-deleted rows with _is_moving equal
     * to moveType and _timestamp >= fromTimestamp. GROUP BY means each key appears once, and
     * activity id 0 is kept as a key if such rows exist.
     */
    public HashMap<Long, Long> getActivitiesDurationForMoveType(long moveType, long fromTimestamp) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _is_moving=").append(moveType).append(" AND ").append("_timestamp");
        builder.append(">=").append(fromTimestamp).append(" AND ");
        CursorWrapper cursor = (CursorWrapper) this.database.J(builder.append("_deleted").append("=0 GROUP BY ").append("_activity_id").toString(), null);
        // The map is pre-sized to the number of grouped rows the cursor reports.
        HashMap<Long, Long> hashMap = new HashMap<Long, Long>(cursor.getCount());
        while (cursor.moveToNext()) {
            hashMap.put(cursor.getLong(0), cursor.getLong(1));
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getActivitiesDurationForMoveType", System.nanoTime() - currentTimeMillis);
        }
        return hashMap;
    }

    /**
     * Returns activity ids for one place and room, ordered by total _duration from largest to
     * smallest. Only rows marked as user input or default are used, and phone, computer and
     * deleted rows are excluded.
     */
    public ArrayList<Long> getActivitiesFromLocation(long placeId, long roomId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query;
        // With placeId 0, rows with _is_moving>0 are accepted as well. With any other placeId,
        // moving rows are not added by that OR.
        if (placeId == 0L) {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND (");
            builder.append("_is_user_input").append("=1 OR ").append("_is_default").append("=1 OR ");
            builder.append("_is_moving").append(">0) AND ").append("_is_phone").append("=0 AND ");
            builder.append("_is_computer").append("=0 AND ").append("_deleted").append("=0 GROUP BY ");
            query = builder.append("_activity_id").append(" ORDER BY SUM(").append("_duration").append(") DESC").toString();
        } else {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND (");
            builder.append("_is_user_input").append("=1 OR ").append("_is_default").append("=1) AND ");
            builder.append("_is_phone").append("=0 AND ").append("_is_computer").append("=0 AND ");
            builder.append("_deleted").append("=0 GROUP BY ").append("_activity_id").append(" ORDER BY SUM(");
            query = builder.append("_duration").append(") DESC").toString();
        }
        CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
        ArrayList<Long> arrayList = new ArrayList<Long>(cursor.getCount());
        while (cursor.moveToNext()) {
            long activityId = cursor.getLong(0);
            // Activity id 0 is dropped after the query, so the list can be shorter than
            // cursor.getCount() while the order of the rest stays the same.
            if (activityId == 0L) continue;
            arrayList.add(activityId);
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getActivitiesFromLocation", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    /**
     * Lists each distinct _secondary_activity_id across all rows, deleted ones included. Nothing
     * filters out 0, so it can appear in the list.
     */
    public ArrayList<Long> getActivitiesUsedBySecondary() {
        // Timing happens only when both Preferences.profilePerformance and Preferences.available
        // are true.
        long currentTimeMillis = Preferences.profilePerformance && Preferences.available ? System.nanoTime() : 0L;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        CursorWrapper cursor = (CursorWrapper) this.database.J("SELECT DISTINCT _secondary_activity_id  FROM timeslots", null);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getLong(0));
        }
        cursor.close();
        if (Preferences.available && Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getActivitiesUsedBySecondary", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    /**
     * Builds one CSV line per exported row, oldest first. The fields are joined with separator,
     * and the text fields are wrapped in double quotes without any escaping of their contents.
     */
    public ArrayList<String> getExportCsvString(String separator) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        // _timestamp>1 together with _timestamp<>'' keeps only rows with a real, non-empty
        // timestamp. Deleted rows are excluded.
        CursorWrapper cursor = (CursorWrapper) this.database.J("SELECT _timestamp,_date_int,_place_id,_room_id,_is_moving,_activity_id,_secondary_activity_id,_duration,_nb_steps,_device_id FROM timeslots WHERE _timestamp>1 AND _timestamp<>'' AND _deleted=0 ORDER BY _timestamp ASC", null);
        ArrayList<String> arrayList = new ArrayList<String>(cursor.getCount());
        int timestampIndex = 0;
        int secondaryIndex = 0;
        int durationIndex = 0;
        int roomIndex = 0;
        int movingIndex = 0;
        int activityIndex = 0;
        int deviceIndex = 0;
        int placeIndex = 0;
        int stepsIndex = 0;
        int firstRow = 1;
        int dateIntIndex = 0;
        while (cursor.moveToNext()) {
            StringBuilder stringBuilder;
            // Column indexes are looked up once, on the first row, and reused for the rest of the
            // cursor.
            if (firstRow != 0) {
                timestampIndex = cursor.getColumnIndex("_timestamp");
                dateIntIndex = cursor.getColumnIndex("_date_int");
                placeIndex = cursor.getColumnIndex("_place_id");
                roomIndex = cursor.getColumnIndex("_room_id");
                movingIndex = cursor.getColumnIndex("_is_moving");
                activityIndex = cursor.getColumnIndex("_activity_id");
                secondaryIndex = cursor.getColumnIndex("_secondary_activity_id");
                durationIndex = cursor.getColumnIndex("_duration");
                stepsIndex = cursor.getColumnIndex("_nb_steps");
                deviceIndex = cursor.getColumnIndex("_device_id");
                firstRow = 0;
            }
            long timestamp = cursor.getLong(timestampIndex);
            // The timestamp is read as epoch milliseconds for java.util.Date. Date.toString
            // formats it in the JVM default time zone.
            Date date = new Date(timestamp);
            long activityId = cursor.getLong(activityIndex);
            String activityName = ActivityCache.getName(activityId);
            String categoryName = DataStore.getCategoryName(ActivityCache.getGroupId(activityId));
            String placeName = PlaceCache.nameOf(cursor.getLong(placeIndex));
            String roomName = DataStore.getRoomName(cursor.getLong(roomIndex));
            String deviceName = DataStore.getDeviceLabel(cursor.getLong(deviceIndex));
            String device = deviceName;
            // Only the device label gets an empty-string fallback. A null place, room, activity or
            // category name is appended by StringBuilder as the text null.
            if (deviceName == null) {
                device = "";
            }

            // When preference 235 is true, each line has 14 fields: the secondary activity name
            // and its category name are inserted after the primary category. Otherwise each line
            // has 12 fields. The general shape is
            // dateInt,timestamp,"date","place","room","activity","category",[secondary
            // fields,]duration,steps,moveShortName,"device".
            if (Preferences.getBoolean(235)) {
                long secondaryId = cursor.getLong(secondaryIndex);
                String secondaryName = ActivityCache.getName(secondaryId);
                String secondaryCategoryName = DataStore.getCategoryName(ActivityCache.getGroupId(secondaryId));
                stringBuilder = new StringBuilder();
                stringBuilder.append(cursor.getString(dateIntIndex));
                stringBuilder.append(separator);
                stringBuilder.append(timestamp);
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(date.toString());
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(placeName);
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(roomName);
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(activityName);
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(categoryName);
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(secondaryName);
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(secondaryCategoryName);
                stringBuilder.append("\"");
                stringBuilder.append(separator);
                stringBuilder.append(cursor.getLong(durationIndex));
                stringBuilder.append(separator);
                stringBuilder.append(cursor.getLong(stepsIndex));
                stringBuilder.append(separator);
                // The _is_moving integer is turned into text through Episode.moveTypeShortName
                // rather than written as a number.
                stringBuilder.append(Episode.moveTypeShortName(cursor.getInt(movingIndex)));
                stringBuilder.append(separator);
                stringBuilder.append("\"");
                stringBuilder.append(device);
                stringBuilder.append("\"");
                arrayList.add(stringBuilder.toString());
                continue;
            }
            stringBuilder = new StringBuilder();
            stringBuilder.append(cursor.getString(dateIntIndex));
            stringBuilder.append(separator);
            stringBuilder.append(timestamp);
            stringBuilder.append(separator);
            stringBuilder.append("\"");
            stringBuilder.append(date.toString());
            stringBuilder.append("\"");
            stringBuilder.append(separator);
            stringBuilder.append("\"");
            stringBuilder.append(placeName);
            stringBuilder.append("\"");
            stringBuilder.append(separator);
            stringBuilder.append("\"");
            stringBuilder.append(roomName);
            stringBuilder.append("\"");
            stringBuilder.append(separator);
            stringBuilder.append("\"");
            stringBuilder.append(activityName);
            stringBuilder.append("\"");
            stringBuilder.append(separator);
            stringBuilder.append("\"");
            stringBuilder.append(categoryName);
            stringBuilder.append("\"");
            stringBuilder.append(separator);
            stringBuilder.append(cursor.getLong(durationIndex));
            stringBuilder.append(separator);
            stringBuilder.append(cursor.getLong(stepsIndex));
            stringBuilder.append(separator);
            stringBuilder.append(Episode.moveTypeShortName(cursor.getInt(movingIndex)));
            stringBuilder.append(separator);
            stringBuilder.append("\"");
            stringBuilder.append(device);
            stringBuilder.append("\"");
            arrayList.add(stringBuilder.toString());
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getExportCsvString", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }
    /**
     * Returns up to limit activity ids ranked by summed _duration. It considers only non-deleted,
     * non-phone, non-computer rows marked as user input or default, and excludes activity id 0.
     * limit is concatenated after LIMIT 0, so the first limit groups are returned.
     */
    public ArrayList<Long> getMostFrequentActivity(int limit) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        CursorWrapper cursor = (CursorWrapper) this.database.J("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _activity_id<>0 AND (_is_user_input=1 OR _is_default=1) AND _is_phone=0 AND _is_computer=0 AND _deleted=0 GROUP BY _activity_id ORDER BY count DESC LIMIT 0," + limit, null);
        // The capacity is limit, so a negative limit makes this ArrayList constructor throw
        // IllegalArgumentException after the query has already run.
        ArrayList<Long> arrayList = new ArrayList<Long>(limit);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getLong(0));
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getMostFrequentActivity", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    public ArrayList<Long> getMostFrequentActivityFromPlace(long placeId, int limit, long excludedId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query;
        // The same split as in getActivitiesFromLocation. With placeId 0, moving rows
        // (_is_moving>0) are also accepted. With any other place, the query requires _is_moving=0.
        if (placeId == 0L) {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_activity_id");
            builder.append("<>0 AND (").append("_is_user_input").append("=1 OR ").append("_is_default");
            builder.append("=1 OR ").append("_is_moving").append(">0) AND ").append("_is_phone");
            builder.append("=0 AND ").append("_is_computer").append("=0 AND ").append("_deleted");
            // excludedId is compared with _id, so it leaves out one row from the sums, not a whole
            // activity.
            query = builder.append("=0  AND ").append("_id").append("<>").append(excludedId).append(" GROUP BY ")
                    .append("_activity_id").append(" ORDER BY count DESC LIMIT 0,").append(limit).toString();
        } else {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_activity_id");
            builder.append("<>0 AND (").append("_is_user_input").append("=1 OR ").append("_is_default");
            builder.append("=1) AND ").append("_is_moving").append("=0 AND ").append("_is_phone");
            builder.append("=0 AND ").append("_is_computer").append("=0 AND ").append("_deleted");
            query = builder.append("=0  AND ").append("_id").append("<>").append(excludedId).append(" GROUP BY ")
                    .append("_activity_id").append(" ORDER BY count DESC LIMIT 0,").append(limit).toString();
        }
        CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
        ArrayList<Long> arrayList = new ArrayList<Long>(limit);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getLong(0));
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getMostFrequentActivityFromPlace", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    /**
     * Same ranking as getMostFrequentActivityFromPlace, narrowed further to one _room_id. It uses
     * the same placeId 0 rule for moving rows and the same single-row exclusion by _id.
     */
    public ArrayList<Long> getMostFrequentActivityFromRoom(long placeId, long roomId, int limit, long excludedId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query;
        if (placeId == 0L) {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND ");
            builder.append("_activity_id").append("<>0 AND (").append("_is_user_input").append("=1 OR ");
            builder.append("_is_default").append("=1 OR ").append("_is_moving").append(">0) AND ");
            builder.append("_is_phone").append("=0 AND ").append("_is_computer").append("=0 AND ");
            builder.append("_deleted").append("=0 AND ").append("_id").append("<>");
            query = builder.append(excludedId).append(" GROUP BY ").append("_activity_id").append(" ORDER BY count DESC LIMIT 0,")
                    .append(limit).toString();
        } else {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND ");
            builder.append("_activity_id").append("<>0 AND (").append("_is_user_input").append("=1 OR ");
            builder.append("_is_default").append("=1) AND ").append("_is_moving").append("=0 AND ");
            builder.append("_is_phone").append("=0 AND ").append("_is_computer").append("=0 AND ");
            builder.append("_deleted").append("=0 AND ").append("_id").append("<>");
            query = builder.append(excludedId).append(" GROUP BY ").append("_activity_id").append(" ORDER BY count DESC LIMIT 0,")
                    .append(limit).toString();
        }
        CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
        ArrayList<Long> arrayList = new ArrayList<Long>(limit);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getLong(0));
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getMostFrequentActivityFromRoom", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }
    /**
     * Ranks activities as in getMostFrequentActivityFromRoom, but keeps only rows whose _minutes
     * falls strictly within 60 of minutes. The window is taken on a 1440-minute day.
     */
    public ArrayList<Long> getMostFrequentActivityFromRoomMinutes(long placeId, long roomId, int minutes, int limit, long excludedId) {
        boolean wraps;
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        // one hour before and after the given minute of the day, wrapping around midnight
        int lowerBound = minutes - 60;
        int upperBound = minutes + 60;
        // For minutes 30, the lower bound of -30 becomes 1410, and the filter is _minutes > 1410
        // OR _minutes < 90. For minutes 1400, the upper bound of 1460 becomes 20, giving _minutes
        // > 1340 OR _minutes < 20. For minutes 600, the filter is _minutes > 540 AND _minutes <
        // 660.
        boolean belowZero = lowerBound < 0;
        // The test is strictly greater than 1440, so for minutes 1380 the upper bound stays 1440
        // and no wrap happens.
        boolean aboveDay = upperBound > 1440;
        if (belowZero) {
            wraps = true;
            lowerBound += 1440;
        } else {
            wraps = false;
        }
        if (aboveDay) {
            wraps = true;
            upperBound = upperBound - 1440;
        }
        // The wrapped form uses OR inside parentheses, so it stays joined to the rest of the WHERE
        // clause by the filter's own leading AND.
        String minutesFilter = wraps ? new StringBuilder().append("AND (_minutes > ").append(lowerBound).append(" OR ").append("_minutes").append(" < ").append(upperBound).append(")").toString() : "AND _minutes > " + lowerBound + " AND _minutes < " + upperBound;
        String query;
        if (placeId == 0L) {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND ");
            builder.append("_activity_id").append("<>0 AND (").append("_is_user_input").append("=1 OR ");
            // The trailing space after >0) and after =0 in the other branch separates the filter's
            // leading AND from the text before it.
            builder.append("_is_default").append("=1 OR ").append("_is_moving").append(">0) ");
            builder.append(minutesFilter).append(" AND ").append("_is_phone").append("=0 AND ");
            builder.append("_is_computer").append("=0 AND ").append("_deleted").append("=0 AND ");
            query = builder.append("_id").append("<>").append(excludedId).append(" GROUP BY ").append("_activity_id")
                    .append(" ORDER BY count DESC LIMIT 0,").append(limit).toString();
        } else {
            StringBuilder builder = new StringBuilder().append("SELECT _activity_id, SUM(_duration) As count FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND ");
            builder.append("_activity_id").append("<>'' AND (").append("_is_user_input").append("=1 OR ");
            builder.append("_is_default").append("=1) AND ").append("_is_moving").append("=0 ");
            builder.append(minutesFilter).append(" AND ").append("_is_phone").append("=0 AND ");
            builder.append("_is_computer").append("=0 AND ").append("_deleted").append("=0 AND ");
            query = builder.append("_id").append("<>").append(excludedId).append(" GROUP BY ").append("_activity_id")
                    .append(" ORDER BY count DESC LIMIT 0,").append(limit).toString();
        }
        CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
        ArrayList<Long> arrayList = new ArrayList<Long>(limit);
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getLong(0));
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getMostFrequentActivityFromRoomMinutes", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    /**
     * Maps every _activity_id at placeId, 0 included, to its summed _duration over non-deleted
     * rows, with no flag filters. One entry is kept per group.
     */
    public HashMap<Long, Long> getActivityDurationsAtPlace(long placeId) {
        HashMap<Long, Long> hashMap = new HashMap<Long, Long>(8);
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        CursorWrapper cursor = (CursorWrapper) this.database.J(new StringBuilder().append("SELECT _activity_id, SUM(_duration) FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_deleted").append("=0 GROUP BY ").append("_activity_id").toString(), null);
        while (cursor.moveToNext()) {
            long activityId = cursor.getLong(0);
            long duration = cursor.getLong(1);
            hashMap.put(activityId, duration);
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            // The timing is queued under the label "DBTimeslots.hasOtherActivities", so it shares
            // that entry name with hasOtherActivities.
            EventQueue.queueEvent("DBTimeslots.hasOtherActivities", System.nanoTime() - currentTimeMillis);
        }
        return hashMap;
    }

    /**
     * Reads up to limit rows ordered through TimeslotsRow.ID, stamps them with SYNC_SENT 1 and
     * SYNC_TIMESTAMP maxTimestamp, and then returns copies with favourite-activity rows folded
     * away. Their durations are added onto the next kept row. The read, the stamp and P all happen
     * between d and the l in the finally block.
     */
    public List<TimeslotsRow> getSyncJson(long maxTimestamp, int limit) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        ArrayList arrayList = new ArrayList();
        ArrayList<TimeslotsRow> arrayList2 = new ArrayList<TimeslotsRow>();
        // keep only non-synchronized rows, or rows whose sync timestamp is before maxTimestamp
        database.d();
        try {
                x select = x
                        .w()
                        .y(j_2.e(TimeslotsRow.SYNCHRONIZED.k(0), TimeslotsRow.SYNC_TIMESTAMP.n(maxTimestamp)))
                        .u(v.d(TimeslotsRow.ID))
                        .s(limit);
                d.i.a.a.j_2 cursor = database.I(TimeslotsRow.class, select);
                // A single TimeslotsRow is refilled for each cursor row, so the list holds
                // whatever a_5 returns for each pass. The cast in the later loop needs those
                // values to be TimeslotsRow.
                TimeslotsRow timeslot = new TimeslotsRow();
                // copy each result row into the list
                long lastId = 0;
                while (cursor.moveToNext()) {
                    timeslot.p(cursor);
                    // Ends as the id of the last row read, or 0 when the cursor was empty.
                    lastId = timeslot.s();
                    arrayList.add(timeslot.a_5());
                }
                cursor.close();

                // mark the selected records as sent
                F update = F.n(TimeslotsRow.TABLE);
                update.l(TimeslotsRow.SYNC_SENT, 1);
                update.l(TimeslotsRow.SYNC_TIMESTAMP, maxTimestamp);
                // The stamp's condition repeats the selection test and adds a test on ID against
                // lastId, so it is tied to the rows just read rather than applied to the whole
                // unsynchronized set.
                update.o(j_2.d(
                        j_2.e(
                                TimeslotsRow.SYNCHRONIZED.k(0),
                                TimeslotsRow.SYNC_TIMESTAMP.n(maxTimestamp)),
                        TimeslotsRow.ID.p(lastId)));
                this.database.R(update);
                // P is called before the favourites filtering below. The filtering still runs
                // inside the try, so l in the finally block runs after it.
                this.database.P();

                // rows whose activity is in this list are left out
                List<Long> favorites = ActivityCache.getFavoriteIds();
                long offset = 0;
                Long duration;
                for (Object values : arrayList) {
                    final TimeslotsRow timeslot2 = (TimeslotsRow) values;
                    final Long activityId = (Long)timeslot2.c(TimeslotsRow.ACTIVITY_ID);
                    // Durations 10 and 5 on two favourite rows, followed by 20 on a kept row, send
                    // 35 for the kept row. A duration on a favourite row after the last kept row
                    // is dropped, because offset is discarded when the loop ends.
                    if (favorites.contains(activityId)) {
                        // carry the skipped duration over to the next kept row
                        offset += timeslot2.getDuration();
                        continue;
                    }
                    duration = timeslot2.getDuration();
                    // Math.max clamps the result at 0. A stored duration of -50 with an offset of
                    // 10 is sent as 0.
                    duration = Math.max(duration + offset, 0L);
                    offset = 0;
                    timeslot2.q(TimeslotsRow.DURATION, duration);
                    arrayList2.add(timeslot2);
                }
            }catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            } finally {
                database.l();
            }
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getSyncJson", System.nanoTime() - currentTimeMillis);
        }
        return arrayList2;
    }
    /**
     * Returns the episode for row id, or null when no row matches. The query text comes from
     * select.toString() and is ordered by TIMESTAMP.
     */
    public Episode getTimeslot(long id) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        Episode episode = null;
        l_2 db = database;
        E select = x.w().l(TimeslotsRow.TABLE).y(TimeslotsRow.ID.k(id)).u(v.e(TimeslotsRow.TIMESTAMP));
        boolean firstRow = true;
        CursorWrapper cursor = (CursorWrapper) db.J(select.toString(), null);
        while (cursor.moveToNext()) {
            // Only the first row is mapped. Later rows, if any, are stepped over and still
            // consumed.
            if (!firstRow) continue;
            int timestampIndex = cursor.getColumnIndex("_timestamp");
            int dateIntIndex = cursor.getColumnIndex("_date_int");
            int idIndex = cursor.getColumnIndex("_id");
            int placeIndex = cursor.getColumnIndex("_place_id");
            int roomIndex = cursor.getColumnIndex("_room_id");
            int movingIndex = cursor.getColumnIndex("_is_moving");
            int userInputIndex = cursor.getColumnIndex("_is_user_input");
            int phoneIndex = cursor.getColumnIndex("_is_phone");
            int computerIndex = cursor.getColumnIndex("_is_computer");
            int lightOffIndex = cursor.getColumnIndex("_is_light_off");
            int defaultIndex = cursor.getColumnIndex("_is_default");
            int offReasonIndex = cursor.getColumnIndex("_app_off_reason");
            int activityIndex = cursor.getColumnIndex("_activity_id");
            int durationIndex = cursor.getColumnIndex("_duration");
            int stepsIndex = cursor.getColumnIndex("_nb_steps");
            int deviceIndex = cursor.getColumnIndex("_device_id");
            int offsetIndex = cursor.getColumnIndex("_offset");
            int checkedIndex = cursor.getColumnIndex("_checked");
            int minutesIndex = cursor.getColumnIndex("_minutes");
            int resourceIndex = cursor.getColumnIndex("_resource_id");
            int calendarEventIndex = cursor.getColumnIndex("_calendar_event_id");
            int secondaryIndex = cursor.getColumnIndex("_secondary_activity_id");
            int categoryIndex = cursor.getColumnIndex("_category_id");
            long timestamp = cursor.getLong(timestampIndex);
            int dateInt = cursor.getInt(dateIntIndex);
            // The Episode is built from _timestamp and _date_int. The rest of the mapping mirrors
            // saveTimeslot's positions, for example _id into idleTime, _place_id into numberId,
            // _room_id into eventTime and _calendar_event_id into placeId.
            episode = new Episode(timestamp, dateInt);
            episode.idleTime = cursor.getLong(idIndex);
            episode.numberId = cursor.getLong(placeIndex);
            episode.eventTime = cursor.getLong(roomIndex);
            episode.moveType = cursor.getInt(movingIndex);
            // Flag columns become booleans by testing > 0, so any positive stored value reads back
            // as true.
            episode.split = cursor.getInt(userInputIndex) > 0;
            episode.phoneType = cursor.getInt(phoneIndex) > 0;
            episode.computerType = cursor.getInt(computerIndex) > 0;
            episode.active = cursor.getInt(lightOffIndex) > 0;
            episode.locked = cursor.getInt(defaultIndex) > 0;
            // _app_off_reason goes through setOffReason rather than a direct field write.
            episode.setOffReason(cursor.getInt(offReasonIndex));
            episode.activityId = cursor.getLong(activityIndex);
            episode.elapsedTime = cursor.getLong(durationIndex);
            episode.pendingTime = cursor.getLong(stepsIndex);
            episode.contactRef = cursor.getLong(deviceIndex);
            episode.zoneOffset = cursor.getInt(offsetIndex);
            episode.extended = cursor.getInt(checkedIndex) > 0;
            episode.durationSeconds = cursor.getInt(minutesIndex);
            episode.relatedRef = cursor.getLong(resourceIndex);
            episode.placeId = cursor.getLong(calendarEventIndex);
            episode.secondaryActivityId = cursor.getLong(secondaryIndex);
            episode.explicitCategoryId = cursor.getLong(categoryIndex);
            // With dirty true and a non-zero idleTime, saveHistory skips this episode if it is in
            // the dispatcher list, while a direct saveTimeslot call takes the UPDATE branch.
            episode.dirty = true;
            firstRow = false;
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getTimeslot", System.nanoTime() - currentTimeMillis);
        }
        return episode;
    }

    /**
     * Lists each distinct non-deleted _activity_id, leaving out 0, in whatever order GROUP BY
     * gives.
     */
    public ArrayList<Long> getAllActivities() {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        CursorWrapper cursor = (CursorWrapper) this.database.J("SELECT _activity_id FROM timeslots WHERE _deleted=0 GROUP BY _activity_id", null);
        ArrayList<Long> arrayList = new ArrayList<Long>(cursor.getCount());
        while (cursor.moveToNext()) {
            long activityId = cursor.getLong(0);
            if (activityId == 0L) continue;
            arrayList.add(activityId);
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.getAllActivities", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    /**
     * Collects the first column of the joined result, which is the first timeslots column, for
     * every timeslot linked through _calendar_event_id to an event of calendarId. An empty list
     * means none were found, and deleted timeslots are not filtered out.
     */
    public List<Long> isCalendarHaveTimeslots(String calendarId) {
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        ArrayList<Long> arrayList = new ArrayList<Long>();
        // calendarId is passed in the array beside the SQL text, matching the single ?
        // placeholder, rather than being concatenated into the query.
        CursorWrapper cursor = (CursorWrapper) this.database.J("SELECT * FROM timeslots JOIN calendar_events ON timeslots._calendar_event_id = calendar_events._id WHERE calendar_events._calendar_id = ? ", new String[]{calendarId});
        while (cursor.moveToNext()) {
            arrayList.add(cursor.getLong(0));
        }
        cursor.close();
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.isCalendarHaveTimeslots", System.nanoTime() - currentTimeMillis);
        }
        return arrayList;
    }

    /**
     * Decides whether activityId is common enough at a place, and at a room too when roomId is not
     * 0. It compares the number of matching rows with the number of all non-deleted, non-computer
     * rows at that location.
     */
    public boolean isLocationActivityMatch(long placeId, long roomId, long activityId, boolean strict, long excludedId) {
        int matchCount;
        int totalCount;
        long currentTimeMillis = Preferences.profilePerformance ? System.nanoTime() : 0L;
        // With roomId 0 the room is ignored and both counts cover the whole place. With any other
        // roomId, both counts are also limited to that room.
        if (roomId != 0L) {
            StringBuilder builder = new StringBuilder().append("SELECT COUNT(_id) FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_room_id");
            builder.append("=").append(roomId).append(" AND ");
            builder.append("_activity_id");
            builder.append("=");
            builder.append(activityId);
            builder.append(" AND ").append("_deleted").append("=0 AND ").append("_is_computer");
            builder.append("=0 AND ").append("_is_computer").append("=0 AND ").append("_id");
            // Only the match count leaves out the row with _id excludedId. The total count
            // includes it.
            String query = builder.append("<>").append(excludedId).toString();
            CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
            matchCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            StringBuilder totalBuilder = new StringBuilder();
            totalBuilder.append("SELECT COUNT(_id) FROM timeslots WHERE _place_id=");
            totalBuilder.append(placeId);
            totalBuilder.append(" AND ");
            totalBuilder.append("_room_id");
            totalBuilder.append("=");
            totalBuilder.append(roomId);
            totalBuilder.append(" AND ").append("_deleted").append("=0 AND ").append("_is_computer");
            String totalQuery = totalBuilder.append("=0 AND ").append("_is_computer").append("=0").toString();
            CursorWrapper totalCursor = (CursorWrapper) this.database.J(totalQuery, null);
            totalCount = totalCursor.moveToFirst() ? totalCursor.getInt(0) : 0;
            totalCursor.close();
        } else {
            StringBuilder builder = new StringBuilder().append("SELECT COUNT(_id) FROM timeslots WHERE _place_id=").append(placeId).append(" AND ").append("_activity_id");
            builder.append("=").append(activityId).append(" AND ");
            builder.append("_deleted").append("=0 AND ").append("_is_computer").append("=0 AND ");
            builder.append("_is_computer").append("=0 AND ").append("_id").append("<>");
            String query = builder.append(excludedId).toString();
            CursorWrapper cursor = (CursorWrapper) this.database.J(query, null);
            matchCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            StringBuilder totalBuilder = new StringBuilder();
            totalBuilder.append("SELECT COUNT(_id) FROM timeslots WHERE _place_id=");
            totalBuilder.append(placeId);
            totalBuilder.append(" AND ");
            totalBuilder.append("_deleted").append("=0 AND ").append("_is_computer").append("=0 AND ");
            String totalQuery = totalBuilder.append("_is_computer").append("=0").toString();
            CursorWrapper totalCursor = (CursorWrapper) this.database.J(totalQuery, null);
            totalCount = totalCursor.moveToFirst() ? totalCursor.getInt(0) : 0;
            totalCursor.close();
        }
        ErrorLogger appLogger = AppComponents.errorLogger;
        PlaceCache.nameOf(placeId);
        DataStore.getRoomName(roomId);
        ActivityCache.getName(activityId);
        // Throws a NullPointerException when AppComponents.errorLogger is null, before any result
        // is returned. The three lookups above run first either way.
        if (appLogger == null) {
            throw null;
        }
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBTimeslots.isLocationActivityMatch", System.nanoTime() - currentTimeMillis);
        }
        // Strict mode returns false below 10 rows in total. Lenient mode returns true for 10 rows
        // or fewer, with no division. Beyond those limits both return false when the share is 0.04
        // or less: with 50 rows in total, 2 matches give 0.04 and return false, while 3 matches
        // give 0.06 and return true. A total of 0 never reaches the division.
        if (strict) {
            if (totalCount < 10) return false;
            if ((float)matchCount / (float)totalCount <= 0.04f) return false;
        } else {
            if (totalCount <= 10) return true;
            if ((float)matchCount / (float)totalCount <= 0.04f) return false;
        }
        return true;
    }
}
