/*
 * Stores timeline events in the events table, exports them as CSV lines and deletes them by age or
 * by the _changes_history flag. Every insert reuses one prepared statement built in the
 * constructor, whose values come from the atomic holders. insert fills all the holders and then
 * runs that statement, so each call overwrites the values left by the previous one.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.EventsRow;
import com.galvivo.event.TimelineEvent;

import com.galvivo.util.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class EventsDb {

    private static EventsDb instance = null;
    private AtomicReference<Long> timestamp = new AtomicReference<Long>(0L);
    private AtomicReference<Integer> type = new AtomicReference<Integer>(0);
    private AtomicReference<Integer> dateInt = new AtomicReference<Integer>(0);
    private AtomicReference<String> detail = new AtomicReference<String>("");
    private AtomicReference<Integer> changesHistory = new AtomicReference<Integer>(0);
    private AtomicReference<Long> nanoTime = new AtomicReference<Long>(0L);
    // Prepared insert bound to the atomic value holders above
    private d.i.a.b.q query;

    /**
     * Builds the prepared insert once, pairing six columns with six holders by position, and sets
     * the static database field, which is ready only after getInstance has built the instance.
     */
    private EventsDb() {
        d.i.a.b.q insert = d.i.a.b.q.o(EventsRow.TABLE);
        insert.j(
                        EventsRow.TIMESTAMP,
                        EventsRow.DATE_INT,
                        EventsRow.TYPE,
                        EventsRow.EVENT,
                        EventsRow.CHANGES_HISTORY,
                        EventsRow.NANO_TIME
                );
        insert.q(
                        timestamp,
                        type,
                        dateInt,
                        detail,
                        changesHistory,
                        nanoTime
                );
        query = insert;
        database = DatabaseUpgrader.getInstance();
    }

    public static synchronized EventsDb getInstance() {
        if (instance == null) {
            instance = new EventsDb();
        }
        return instance;
    }

    private static DatabaseUpgrader database;

    /**
     * The comparison is strict: with 1000 passed, an event at 999 is deleted and one at 1000 is
     * kept.
     */
    public void clearEvents(long dayBeforeYesterdayStart) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        database.m("DELETE FROM events WHERE " + "_timestamp" + "<" + dayBeforeYesterdayStart);

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBEvents.clearEvents");
    }

    /**
     * Keeps only rows whose _changes_history is non-zero; insert writes 1 there for active events
     * and 0 otherwise, so this removes inactive events.
     */
    public void clearNonHistoryEvents() {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        database.m("DELETE FROM events WHERE " + "_changes_history" + "=0");

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBEvents.clearNonHistoryEvents");
    }

    /**
     * Lines come oldest first because of the ascending order on _timestamp, with fields date_int,
     * timestamp, type, quoted _detail, changes_history and nano_time, in that order.
     */
    public ArrayList<String> getExportCsvLines(String separator) {
        long timeStart = Preferences.profilePerformance ? System.nanoTime() : 0;

        String query = "SELECT * FROM events ORDER BY " + "_timestamp" + " ASC";

        CursorWrapper cursor = (CursorWrapper) database.J(query, null);

        int i_timestamp = 0;
        int i_dateInt = 0;
        int i_type = 0;
        int i_event = 0;
        int i_changesHistory = 0;
        int i_nanotime = 0;
        // Sized from the row count; an empty table yields an empty list and no column lookups.
        ArrayList<String> lines = new ArrayList<String>(cursor.getCount());

        boolean first = true;
        while (cursor.moveToNext()) {
            if (first) {
                i_dateInt = cursor.getColumnIndex("_date_int");
                i_timestamp = cursor.getColumnIndex("_timestamp");
                i_type = cursor.getColumnIndex("_type");
                i_event = cursor.getColumnIndex("_detail");
                i_changesHistory = cursor.getColumnIndex("_changes_history");
                i_nanotime = cursor.getColumnIndex("_nano_time");
                first = false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(cursor.getString(i_dateInt))
                    .append(separator)
                    .append(cursor.getLong(i_timestamp))
                    .append(separator)
                    .append(cursor.getInt(i_type))
                    .append(separator)
                    .append("\"").append(cursor.getString(i_event)).append("\"")
                    .append(separator)
                    .append(cursor.getLong(i_changesHistory))
                    .append(separator)
                    .append(cursor.getLong(i_nanotime));
            lines.add(sb.toString());
        }
        cursor.close();

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(timeStart, "DBEvents.getExportCsvString");
        return lines;
    }

    public long insert(TimelineEvent event, int typeOfEvent) {
        // Timing happens only when profiling is on and debug mode is off, and the log call below
        // checks the same pair of flags.
        long timeStart = (Preferences.profilePerformance && !Preferences.debugMode) ? System.nanoTime() : 0;
            timestamp.set(event.time);
            type.set(typeOfEvent);
            dateInt.set(event.type);
            String text = event.text;
            // A null text is stored as an empty string.
            if (text != null) {
                detail.set(text);
            } else {
                detail.set("");
            }
            // The event's active flag becomes 1 or 0 in changesHistory, which
            // clearNonHistoryEvents later tests.
            int active = event.active ? 1 : 0;
            GeneralUtils.toInt(active != 0);
            changesHistory.set(active);
            // The nanoTime holder takes event.duration, not a clock reading.
            nanoTime.set(event.duration);
            // Every holder has been set before this call, and whatever database.x returns for the
            // shared insert is passed back.
            long rowId = database.x(query);
            if (Preferences.profilePerformance && !Preferences.debugMode)
            StringUtil.logElapsed(timeStart, "DBEvents.insertEvent");

        return rowId;
    }
}
