/*
 * Stores calendar events in the calendar_events table and prepares them for sync, with every
 * method going through the one DatabaseUpgrader kept in the database field of a lazily created
 * singleton. Sync state lives in per-row columns: deleted, syncSent, syncTimestamp and
 * synchronized. remove pairs deleted with 1 and update pairs synchronized and syncTimestamp with
 * 0. getSyncJson stamps the rows it reads with syncSent 1 and a new timestamp, confirmSynchro then
 * pairs synchronized with 1 for that timestamp, and the two clean methods drop deleted rows.
 * insert, update and getSavedEvents pair CalendarEventInstance fields with the same columns, while
 * insertOrReplace writes rows from a sub-query with synchronized and syncSent fixed at 1.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.model.CalendarEventInstance;

import d.i.a.a.c_2;
import d.i.a.a.g_2;
import d.i.a.a.l_2;
import d.i.a.b.F;
import d.i.a.b.m_2;
import d.i.a.b.q;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventsDB {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static CalendarEventsDB instance;
    private static ErrorLogger logger;

    static {
        // When AppComponents.errorLogger is still null, throw null raises a NullPointerException
        // that fails class initialisation, so that component must be set before this class is
        // first touched.
        ErrorLogger defaultLogger = AppComponents.errorLogger;
        String simpleName = CategoriesDB.class.getSimpleName();
        if (defaultLogger == null) {
            throw null;
        }
        logger = new ErrorLogger(simpleName);
    }

    /**
     * Fetched once in the constructor and kept for the singleton's whole life; every method below
     * goes through it.
     */
    private DatabaseUpgrader database;

    private CalendarEventsDB() {
        database = DatabaseUpgrader.getInstance();
    }

    /**
     * synchronized so two threads arriving together cannot both see null and each build an
     * instance.
     */
    public static synchronized CalendarEventsDB getInstance() {
        if (instance == null)
            instance = new CalendarEventsDB();
        return instance;
    }

    /**
     * Purges rows flagged deleted that were sent with the sync timestamp maxTime;
     * cleanUnsentDeleted purges the deleted rows never sent.
     */
    public void cleanSentDeleted(long maxTime) {
        // The start time is read only while profiling is on; if the flag turns on between here and
        // the check at the end, logElapsed receives 0 as the start.
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        m_2 delete = m_2.i(CalendarEventRow.table);
        // The conditions name deletedColumn with 1, syncSentColumn with 1 and syncTimestampColumn
        // with maxTime, so a deleted row stamped with another timestamp by a later getSyncJson
        // call stays until that timestamp is passed here.
        delete.k(d.i.a.b.j_2.d(
                CalendarEventRow.deletedColumn.k(1),
                CalendarEventRow.syncSentColumn.k(1),
                CalendarEventRow.syncTimestampColumn.k(maxTime)));
        database.i(delete);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCalendarEvents.cleanSentDeleted");
        }
    }

    public void cleanUnsentDeleted() {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        m_2 delete = m_2.i(CalendarEventRow.table);
        // No timestamp condition is given, so matching rows are chosen only by their deleted and
        // syncSent values.
        delete.k(d.i.a.b.j_2.d(
                CalendarEventRow.deletedColumn.k(1),
                CalendarEventRow.syncSentColumn.k(0)));
        database.i(delete);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCalendarEvents.cleanUnsentDeleted");
        }
    }

    /**
     * cleans up events not updated since the given time that have 0 time slots
     */
    public void cleanUnusedEvents(long analyzeTime) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        // The LEFT JOIN keeps every non-deleted event and attaches only timeslots with a non-zero
        // timestamp; an event with no such timeslot gets a null tt, and WHERE tt is null keeps
        // just those events. Example: an event whose only timeslots have _timestamp 0 qualifies,
        // while one with any non-zero timeslot is dropped.
        final String sql =
                "SELECT DISTINCT"
                        + " calendar_events._id AS lp, "
                        + "calendar_events._timestamp_update AS lt, "
                        + "timeslots._timestamp AS tt"
                        + " FROM calendar_events"
                        + " LEFT JOIN timeslots ON calendar_events._id=timeslots._calendar_event_id"
                        + "  AND tt <> 0"
                        + " WHERE tt is null AND calendar_events._deleted=0";

        c_2 c = database.J(sql, null);
        // Sized to the cursor's row count, which is an upper bound on how many ids can be
        // collected.
        ArrayList<Long> toDelete = new ArrayList<>(((CursorWrapper) c).getCount());
        while (((CursorWrapper) c).moveToNext()) {

            long id = ((CursorWrapper) c).getLong(((CursorWrapper) c).getColumnIndex("lp"));
            long ts = ((CursorWrapper) c).getLong(((CursorWrapper) c).getColumnIndex("lt"));
            // Only events whose _timestamp_update is strictly earlier than analyzeTime are
            // collected; one updated at exactly analyzeTime is kept.
            if (ts < analyzeTime) {
                if (!toDelete.contains(id)) // multiple rows otherwise
                    toDelete.add(id);
            }
        }
        ((CursorWrapper) c).close();

        // With nothing collected, database.d(), P() and l() are not called at all.
        if (!toDelete.isEmpty()) {
            // d() comes before the loop and l() sits in finally, so l() runs even when a removal
            // throws, while P() is reached only after every id was handled without an exception.
            database.d();
            try {
                for (Long id : toDelete) {
                    // Each collected id is handed to CalendarCache.removeCalendar, one call per
                    // id, inside the d()/l() bracket.
                    CalendarCache.removeCalendar(id);
                }

                database.P();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing e compiles without a throws clause because the try body can throw
                // only unchecked exceptions; the caller still gets it after l() has run.
                throw e;
            } finally {
                database.l();
            }
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "CalendarEventsDB.cleanUnusedEvents");
        }
    }

    public void confirmSynchro(long syncTime) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        // Rows are chosen through StringUtil.whereEquals on syncTimestampColumn, so the argument
        // has to be the newTs that getSyncJson stamped on the batch being confirmed.
        F u = F.n(CalendarEventRow.table);
        u.l(CalendarEventRow.synchronizedColumn, 1);
        StringUtil.whereEquals(syncTime, CalendarEventRow.syncTimestampColumn, u);
        database.R(u);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCalendarEvents.confirmSynchro");
        }
    }

    public List<CalendarEventRow> getSyncJson(long newTs, int count) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        // maxId ends as row.s() of the last row read, the same value getSavedEvents stores as
        // eventId; with no rows it stays 0.
        ArrayList<CalendarEventRow> list = new ArrayList<>();
        long maxId = 0;
        // The read and the stamp share one d()/P()/l() bracket: l() in finally runs on every path,
        // and P() only when neither step threw.
        database.d();
        try {

            // These two conditions reappear in the stamp below; if they ever differ, the rows
            // stamped will not be the rows returned.
            x q = x.w()
                    .y(d.i.a.b.j_2.e(
                            CalendarEventRow.synchronizedColumn.k(0),
                            CalendarEventRow.syncTimestampColumn.n(newTs)))
                    .u(v.d(CalendarEventRow.idColumn))
                    .s(count);

            d.i.a.a.j_2 cursor = database.I(CalendarEventRow.class, q);

            // One row object is refilled from the cursor at each step, and the list receives
            // whatever row.a_5() returns for it.
            CalendarEventRow row = new CalendarEventRow();
            while (cursor.moveToNext()) {
                row.p(cursor);
                list.add(row.a_5());
                maxId = row.s();
            }
            cursor.close();

            F u = F.n(CalendarEventRow.table);
            u.l(CalendarEventRow.syncSentColumn, 1);
            u.l(CalendarEventRow.syncTimestampColumn, newTs);
            // Besides repeating the query's two conditions, this adds an idColumn condition
            // against maxId, which ties the stamp to the batch just read; when nothing was read,
            // the condition is built with 0.
            u.o(d.i.a.b.j_2.d(
                    d.i.a.b.j_2.e(
                            CalendarEventRow.synchronizedColumn.k(0),
                            CalendarEventRow.syncTimestampColumn.n(newTs)),
                    CalendarEventRow.idColumn.p(maxId)));
            database.R(u);

            database.P();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.l();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCalendarEvents.getSyncJson");
        }

        return list;
    }

    public ArrayList<CalendarEventInstance> getSavedEvents() {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        // Only rows with deletedColumn 0 are listed, so events passed to remove drop out of this
        // list while their rows still exist.
        x q = x.w()
                .y(CalendarEventRow.deletedColumn.k(0))
                .u(v.e(CalendarEventRow.timestampUpdateColumn));

        d.i.a.a.j_2 cursor = database.I(CalendarEventRow.class, q);

        ArrayList<CalendarEventInstance> list = new ArrayList<>(16);
        // try/finally closes the cursor even when building an event throws part-way through.
        try {
            CalendarEventRow row = new CalendarEventRow();
            while (cursor.moveToNext()) {
                row.p(cursor);

                CalendarEventInstance event = new CalendarEventInstance();
                // Each field is read from the same column that insert and update write it to, for
                // example allDay with recurringColumn and recurring with forceStartColumn. A
                // change to one pairing must be made in all three methods, or saved values come
                // back in the wrong fields.
                event.eventId = row.s();
                event.calendarKey = row.c(CalendarEventRow.eventIdColumn);
                event.calendarName = row.c(CalendarEventRow.instanceIdColumn);
                event.eventTitle = row.c(CalendarEventRow.titleColumn);
                event.description = row.c(CalendarEventRow.descriptionColumn);
                event.location = row.c(CalendarEventRow.locationColumn);
                event.startTime = row.c(CalendarEventRow.beginColumn);
                event.endTime = row.c(CalendarEventRow.endColumn);
                event.extractedActivityId = row.c(CalendarEventRow.guessedPlaceColumn);
                event.pendingActivityId = row.c(CalendarEventRow.guessedRoomColumn);
                event.activityId = row.c(CalendarEventRow.guessedActivityColumn);
                event.correctedActivityId = row.c(CalendarEventRow.correctedActivityColumn);
                // Flags are stored as integers; insert and update write 1 or 0, and any stored
                // value above 0 reads back as true.
                event.hidden = row.c(CalendarEventRow.removedColumn) > 0;
                event.calendarOwner = row.c(CalendarEventRow.calendarIdColumn);
                event.allDay = row.c(CalendarEventRow.recurringColumn) > 0;
                event.accessLevel = row.c(CalendarEventRow.allDayColumn);
                event.status = row.c(CalendarEventRow.availabilityColumn);
                event.recurring = row.c(CalendarEventRow.forceStartColumn) > 0;
                event.lastModified = row.c(CalendarEventRow.forceStartTimestampColumn);
                list.add(event);
            }
        } finally {
            cursor.close();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCalendarEvents.getSavedEvents");
        }
        return list;
    }

    public long insert(CalendarEventInstance event) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        // Null title and description are replaced by empty strings on the caller's own object, so
        // the caller sees the change after the call.
        if (event.eventTitle == null)
            event.eventTitle = "";
        if (event.description == null)
            event.description = "";

        g_2 v = new g_2();
        // currentTimeMillis is called separately for each timestamp, so the insert and update
        // times can differ by a millisecond.
        v.i("_timestamp_insert", System.currentTimeMillis());
        v.i("_timestamp_update", System.currentTimeMillis());
        v.l("_event_id", event.calendarKey);
        v.l("_instance_id", event.calendarName);
        v.l("_title", event.eventTitle);
        v.l("_description", event.description);
        v.l("_location", event.location);
        v.i("_begin", event.startTime);
        v.i("_end", event.endTime);
        v.i("_guessed_place", event.extractedActivityId);
        v.i("_guessed_room", event.pendingActivityId);
        v.i("_guessed_activity", event.activityId);
        int hidden = event.hidden ? 1 : 0;
        GeneralUtils.toInt(hidden != 0);
        v.g("_removed", hidden);
        v.l("_calendar_id", event.calendarOwner);
        v.g("_recurring", event.allDay ? 1 : 0);
        v.g("_all_day", event.accessLevel);
        v.g("_availability", event.status);
        v.g("_force_start", event.recurring ? 1 : 0);
        v.i("_force_start_timestamp", event.lastModified);

        q insert = q.o(CalendarEventRow.table);
        insert.k(v);
        // Whatever database.x returns for the insert is passed back to the caller unchanged.
        long result = database.x(insert);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCalendarEvents.insert");
        }

        return result;
    }

    public void remove(long id) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        F u = F.n(CalendarEventRow.table);
        // Only the deleted flag changes; the row stays in the table until cleanSentDeleted or
        // cleanUnsentDeleted removes it.
        u.l(CalendarEventRow.deletedColumn, 1);
        StringUtil.whereEquals(id, CalendarEventRow.idColumn, u);
        database.R(u);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "CalendarEventsDB.remove");
        }
    }

    public void update(CalendarEventInstance event) {
        if (event.eventTitle == null)
            event.eventTitle = "";
        if (event.description == null)
            event.description = "";

        l_2 db = database;
        CalendarEventRow r = new CalendarEventRow();
        // event.eventId has to be the id that getSavedEvents read back, since it is what
        // identifies the row handed to database.G.
        r.u(event.eventId);
        r.q(CalendarEventRow.timestampInsertColumn, System.currentTimeMillis());
        r.q(CalendarEventRow.timestampUpdateColumn, System.currentTimeMillis());
        r.q(CalendarEventRow.eventIdColumn, event.calendarKey);
        r.q(CalendarEventRow.instanceIdColumn, event.calendarName);
        r.q(CalendarEventRow.titleColumn, event.eventTitle);
        r.q(CalendarEventRow.descriptionColumn, event.description);
        r.q(CalendarEventRow.locationColumn, event.location);
        r.q(CalendarEventRow.beginColumn, event.startTime);
        r.q(CalendarEventRow.endColumn, event.endTime);
        r.q(CalendarEventRow.guessedPlaceColumn, event.extractedActivityId);
        r.q(CalendarEventRow.guessedRoomColumn, event.pendingActivityId);
        r.q(CalendarEventRow.guessedActivityColumn, event.activityId);
        r.q(CalendarEventRow.correctedActivityColumn, event.correctedActivityId);
        int hidden = event.hidden ? 1 : 0;
        GeneralUtils.toInt(hidden != 0);
        r.q(CalendarEventRow.removedColumn, hidden);
        r.q(CalendarEventRow.calendarIdColumn, event.calendarOwner);
        r.q(CalendarEventRow.recurringColumn, event.allDay ? 1 : 0);
        r.q(CalendarEventRow.allDayColumn, event.accessLevel);
        r.q(CalendarEventRow.availabilityColumn, event.status);
        r.q(CalendarEventRow.forceStartColumn, event.recurring ? 1 : 0);
        r.q(CalendarEventRow.forceStartTimestampColumn, event.lastModified);
        // Pairing synchronizedColumn with 0 and syncTimestampColumn with 0 puts an edited event
        // back on the same synchronized value that getSyncJson's query names.
        r.q(CalendarEventRow.synchronizedColumn, 0);
        r.q(CalendarEventRow.syncTimestampColumn, 0L);
        r.u(event.eventId);
        if (!db.G(r)) {
            String message = "failed to update " + event;
        }
    }

    public void insertOrReplace(String subQuery) {
        // The column list holds 22 names: 20 running from id through syncTimestamp, then
        // synchronized and syncSent. Because idColumn is among them, a sub-query row whose id
        // already exists replaces that row under SQLite's OR REPLACE rule.
        StringBuilder query = StringUtil.newBuilder("INSERT OR REPLACE INTO ");
        query.append(CalendarEventRow.table.l());

        query.append(" (");
        StringUtil.appendColumn(CalendarEventRow.idColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.timestampInsertColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.timestampUpdateColumn, query, ",");
        query.append(CalendarEventRow.eventIdColumn.l()).append(",");
        query.append(CalendarEventRow.instanceIdColumn.l()).append(",");
        query.append(CalendarEventRow.titleColumn.l()).append(",");
        query.append(CalendarEventRow.descriptionColumn.l()).append(",");
        query.append(CalendarEventRow.locationColumn.l()).append(",");
        StringUtil.appendColumn(CalendarEventRow.beginColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.endColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.guessedPlaceColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.guessedRoomColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.guessedActivityColumn, query, ",");
        // correctedPlace and correctedRoom are written here but appear in none of insert, update
        // or getSavedEvents.
        StringUtil.appendColumn(CalendarEventRow.correctedPlaceColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.correctedRoomColumn, query, ",");
        StringUtil.appendColumn(CalendarEventRow.correctedActivityColumn, query, ",");
        query.append(CalendarEventRow.removedColumn.l()).append(",");
        query.append(CalendarEventRow.calendarIdColumn.l()).append(",");

        query.append(CalendarEventRow.deletedColumn.l()).append(",");
        StringUtil.appendColumn(CalendarEventRow.syncTimestampColumn, query, ",");
        query.append(CalendarEventRow.synchronizedColumn.l()).append(",");
        query.append(CalendarEventRow.syncSentColumn.l());

        query.append(")");
        query.append(" VALUES (");
        // The values of subQuery are bound to these 20 parameters.
        query.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
        // These two literals fill synchronized and syncSent, so every row written this way counts
        // as already sent and synchronized; the order of the last two column names must stay as it
        // is.
        query.append(",1,1");
        query.append(")");

        // The finished statement text and subQuery are passed, together with the shared database,
        // to StringUtil.insertValues.
        StringUtil.insertValues(database, query.toString(), subQuery);
    }

}
