/*
 * Describes the SquiDB model for the calendar_events table: twenty-seven column definitions with
 * their SQL constraints, their order in the column list, model-side zero defaults for the twenty
 * NOT NULL DEFAULT 0 columns, and chaining id setters. Guessed and corrected place, room and
 * activity values sit in separate column pairs, each defaulting to 0. All of it is static, built
 * once during class initialization and shared by every CalendarEventRow.
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;

import d.i.a.a.m_2;
import d.i.a.a.n_2;
import d.i.a.a.o;
import d.i.a.b.C;
import d.i.a.b.D;
import d.i.a.b.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarEventRow extends AndroidTableModel {
    private static final List<w<?>> columnList = new ArrayList<>(27);
    /**
     * Live unmodifiable view: table is built from it on the next line while it is still empty and
     * sees all twenty-seven columns once the static block runs.
     */
    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);
    public static final C table = new C(CalendarEventRow.class, columns, "calendar_events", null, null);
    public static final D tableAlias = new D(CalendarEventRow.class, table.l());
    public static final w.c_2 idColumn = new w.c_2(tableAlias, "_id", "PRIMARY KEY AUTOINCREMENT");
    public static final w.c_2 timestampInsertColumn = new w.c_2(tableAlias, "_timestamp_insert", "NOT NULL DEFAULT 0");
    public static final w.c_2 timestampUpdateColumn = new w.c_2(tableAlias, "_timestamp_update", "NOT NULL DEFAULT 0");
    /**
     * The six text columns (_event_id, _instance_id, _title, _description, _location,
     * _calendar_id) are NOT NULL with no default, here or in the static block, so each row must
     * set them before insert.
     */
    public static final w.f_2 eventIdColumn = new w.f_2(tableAlias, "_event_id", "NOT NULL");
    public static final w.f_2 instanceIdColumn = new w.f_2(tableAlias, "_instance_id", "NOT NULL");
    public static final w.f_2 titleColumn = new w.f_2(tableAlias, "_title", "NOT NULL");
    public static final w.f_2 descriptionColumn = new w.f_2(tableAlias, "_description", "NOT NULL");
    public static final w.f_2 locationColumn = new w.f_2(tableAlias, "_location", "NOT NULL");
    /**
     * _begin and _end are plain longs defaulting to 0; nothing here requires end to be after
     * begin.
     */
    public static final w.c_2 beginColumn = new w.c_2(tableAlias, "_begin", "NOT NULL DEFAULT 0");
    public static final w.c_2 endColumn = new w.c_2(tableAlias, "_end", "NOT NULL DEFAULT 0");
    public static final w.c_2 guessedPlaceColumn = new w.c_2(tableAlias, "_guessed_place", "NOT NULL DEFAULT 0");
    public static final w.c_2 guessedRoomColumn = new w.c_2(tableAlias, "_guessed_room", "NOT NULL DEFAULT 0");
    public static final w.c_2 guessedActivityColumn = new w.c_2(tableAlias, "_guessed_activity", "NOT NULL DEFAULT 0");
    public static final w.c_2 correctedPlaceColumn = new w.c_2(tableAlias, "_corrected_place", "NOT NULL DEFAULT 0");
    public static final w.c_2 correctedRoomColumn = new w.c_2(tableAlias, "_corrected_room", "NOT NULL DEFAULT 0");
    public static final w.c_2 correctedActivityColumn = new w.c_2(tableAlias, "_corrected_activity", "NOT NULL DEFAULT 0");
    /**
     * _removed and _deleted are separate flag columns, both defaulting to 0.
     */
    public static final w.b_2 removedColumn = new w.b_2(tableAlias, "_removed", "NOT NULL DEFAULT 0");
    /**
     * Although named like an id, _calendar_id is declared w.f_2 like the text columns, unlike the
     * w.c_2 guessed and corrected ids.
     */
    public static final w.f_2 calendarIdColumn = new w.f_2(tableAlias, "_calendar_id", "NOT NULL");
    public static final w.b_2 recurringColumn = new w.b_2(tableAlias, "_recurring", "NOT NULL DEFAULT 0");
    public static final w.b_2 allDayColumn = new w.b_2(tableAlias, "_all_day", "NOT NULL DEFAULT 0");
    public static final w.b_2 availabilityColumn = new w.b_2(tableAlias, "_availability", "NOT NULL DEFAULT 0");
    /**
     * _force_start and _force_start_timestamp are independent columns; setting one leaves the
     * other at its default 0.
     */
    public static final w.b_2 forceStartColumn = new w.b_2(tableAlias, "_force_start", "NOT NULL DEFAULT 0");
    public static final w.c_2 forceStartTimestampColumn = new w.c_2(tableAlias, "_force_start_timestamp", "NOT NULL DEFAULT 0");
    public static final w.b_2 deletedColumn = new w.b_2(tableAlias, "_deleted", "NOT NULL DEFAULT 0");
    public static final w.b_2 synchronizedColumn = new w.b_2(tableAlias, "_synchronized", "NOT NULL DEFAULT 0");
    public static final w.b_2 syncSentColumn = new w.b_2(tableAlias, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final w.c_2 syncTimestampColumn = new w.c_2(tableAlias, "_sync_timestamp", "NOT NULL DEFAULT 0");
    private static final o defaultValues = new ContentValuesStorage();
    // Read-only view of the column defaults.
    private static final o valuesStorage = new n_2(defaultValues);
    public static final Parcelable.Creator<CalendarEventRow> CREATOR = new ModelCreator<>(CalendarEventRow.class);

    static {
        // The add order fixes the order of columns; a field left out here is absent from columns
        // and table.
        columnList.add(idColumn);
        columnList.add(timestampInsertColumn);
        columnList.add(timestampUpdateColumn);
        columnList.add(eventIdColumn);
        columnList.add(instanceIdColumn);
        columnList.add(titleColumn);
        columnList.add(descriptionColumn);
        columnList.add(locationColumn);
        columnList.add(beginColumn);
        columnList.add(endColumn);
        columnList.add(guessedPlaceColumn);
        columnList.add(guessedRoomColumn);
        columnList.add(guessedActivityColumn);
        columnList.add(correctedPlaceColumn);
        columnList.add(correctedRoomColumn);
        columnList.add(correctedActivityColumn);
        columnList.add(removedColumn);
        columnList.add(calendarIdColumn);
        columnList.add(recurringColumn);
        columnList.add(allDayColumn);
        columnList.add(availabilityColumn);
        columnList.add(forceStartColumn);
        columnList.add(forceStartTimestampColumn);
        columnList.add(deletedColumn);
        columnList.add(synchronizedColumn);
        columnList.add(syncSentColumn);
        columnList.add(syncTimestampColumn);
        // w.c_2 columns receive 0L through i and w.b_2 columns 0 through g, matching each DEFAULT
        // 0 constraint; id and the text columns get no entry.
        defaultValues.i(timestampInsertColumn.l(), 0L);
        defaultValues.i(timestampUpdateColumn.l(), 0L);
        defaultValues.i(beginColumn.l(), 0L);
        defaultValues.i(endColumn.l(), 0L);
        defaultValues.i(guessedPlaceColumn.l(), 0L);
        defaultValues.i(guessedRoomColumn.l(), 0L);
        defaultValues.i(guessedActivityColumn.l(), 0L);
        defaultValues.i(correctedPlaceColumn.l(), 0L);
        defaultValues.i(correctedRoomColumn.l(), 0L);
        defaultValues.i(correctedActivityColumn.l(), 0L);
        defaultValues.g(removedColumn.l(), 0);
        defaultValues.g(recurringColumn.l(), 0);
        defaultValues.g(allDayColumn.l(), 0);
        defaultValues.g(availabilityColumn.l(), 0);
        defaultValues.g(forceStartColumn.l(), 0);
        defaultValues.i(forceStartTimestampColumn.l(), 0L);
        defaultValues.g(deletedColumn.l(), 0);
        defaultValues.g(synchronizedColumn.l(), 0);
        defaultValues.g(syncSentColumn.l(), 0);
        defaultValues.i(syncTimestampColumn.l(), 0L);
        // Called with idColumn only after all columns are listed.
        table.r(idColumn);
    }

    /**
     * Identical to setId; both pass id to super.u and return this row.
     */
    public CalendarEventRow withId(long id) {
        super.u(id);
        return this;
    }

    @Override
    public o e() {
        // The same read-only defaults object for every CalendarEventRow.
        return valuesStorage;
    }

    @Override
    public w.c_2 t() {
        // Returns idColumn, the column passed to table.r in the static block.
        return idColumn;
    }

    @Override
    public m_2 u(long id) {
        super.u(id);
        return this;
    }

    @Override
    public CalendarEventRow a_5() {
        return (CalendarEventRow) super.a_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to a_5, which declares no checked exception, so CloneNotSupportedException
        // never comes from here.
        return a_5();
    }

    public long getId() {
        return super.s();
    }

    public CalendarEventRow setId(long id) {
        super.u(id);
        return this;
    }
}
