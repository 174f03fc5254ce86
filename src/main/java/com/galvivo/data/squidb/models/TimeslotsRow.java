/*
 * A SquiDB AndroidTableModel subclass for rows of the "timeslots" table. The 27 column properties
 * are static fields bound to schema, and the static block gathers them into columnList. They are
 * published through the columns view, which was handed to TABLE. Java runs static initializers in
 * textual order, so TABLE and schema exist before any column, and the static block runs last. One
 * ContentValuesStorage shared by all instances holds the zero defaults, and each row reaches it
 * through storageView from e(). Rows are rebuilt from a Parcel through CREATOR and copied with
 * a_5() or clone().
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

public class TimeslotsRow extends AndroidTableModel {

    /**
     * Capacity 27 equals the number of columnList.add calls below. A new column needs its field,
     * an add call and, if it has a DEFAULT, a storage entry.
     */
    private static final List<w<?>> columnList = new ArrayList<w<?>>(27);

    /**
     * The columns associated with this table.  Mirrors the static initializations in this class.
     * Unmodifiable.
     */
    @SuppressWarnings("hiding")
    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

    /**
     * The table represented by this class.
     */
    @SuppressWarnings("hiding")
    public static final C TABLE = new C(TimeslotsRow.class, columns, "timeslots", null, null);

    /**
     * Links this model class to its table's name; the column properties below are bound to it.
     */
    public static final D schema = new D(TimeslotsRow.class, TABLE.l());

    /**
     * ID has no NOT NULL and no default in storage; the static block hands it to TABLE.r, and t()
     * returns it.
     */
    public static final w.c_2 ID = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final w.c_2 TIMESTAMP = new w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");

    /**
     * DATE_INT is the only NOT NULL column here with no DEFAULT, and storage gets no zero for it,
     * unlike every other column except ID.
     */
    public static final w.b_2 DATE_INT = new w.b_2(schema, "_date_int", "NOT NULL");

    public static final w.c_2 PLACE_ID = new w.c_2(schema, "_place_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 ROOM_ID = new w.c_2(schema, "_room_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 IS_MOVING = new w.b_2(schema, "_is_moving", "NOT NULL DEFAULT 0");

    public static final w.b_2 IS_USER_INPUT = new w.b_2(schema, "_is_user_input", "NOT NULL DEFAULT 0");

    public static final w.b_2 IS_PHONE = new w.b_2(schema, "_is_phone", "NOT NULL DEFAULT 0");

    public static final w.b_2 IS_COMPUTER = new w.b_2(schema, "_is_computer", "NOT NULL DEFAULT 0");

    public static final w.b_2 IS_LIGHT_OFF = new w.b_2(schema, "_is_light_off", "NOT NULL DEFAULT 0");

    public static final w.b_2 IS_DEFAULT = new w.b_2(schema, "_is_default", "NOT NULL DEFAULT 0");

    public static final w.b_2 APP_OFF_REASON = new w.b_2(schema, "_app_off_reason", "NOT NULL DEFAULT 0");

    public static final w.c_2 ACTIVITY_ID = new w.c_2(schema, "_activity_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 DURATION = new w.c_2(schema, "_duration", "NOT NULL DEFAULT 0");

    public static final w.c_2 NB_STEPS = new w.c_2(schema, "_nb_steps", "NOT NULL DEFAULT 0");

    public static final w.b_2 MINUTES = new w.b_2(schema, "_minutes", "NOT NULL DEFAULT 0");

    public static final w.b_2 DEVICE_ID = new w.b_2(schema, "_device_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 RESOURCE_ID = new w.b_2(schema, "_resource_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 OFFSET = new w.b_2(schema, "_offset", "NOT NULL DEFAULT 0");

    public static final w.b_2 CHECKED = new w.b_2(schema, "_checked", "NOT NULL DEFAULT 0");

    public static final w.b_2 CALENDAR_EVENT_ID = new w.b_2(schema, "_calendar_event_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 SECONDARY_ACTIVITY_ID = new w.c_2(schema, "_secondary_activity_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 CATEGORY_ID = new w.c_2(schema, "_category_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 DELETED = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");

    public static final w.b_2 SYNCHRONIZED = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");

    public static final w.b_2 SYNC_SENT = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");

    public static final w.c_2 SYNC_TIMESTAMP = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

    /**
     * Static, so one storage object, filled once in the static block, serves every TimeslotsRow.
     */
    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    /**
     * Android looks up a public static CREATOR field to rebuild Parcelable objects, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<TimeslotsRow> CREATOR = new ModelCreator<TimeslotsRow>(TimeslotsRow.class);

    static {
        // columns and TABLE were built while this list was still empty; columns, being an
        // unmodifiable view, reflects these adds.
        columnList.add(ID);
        columnList.add(TIMESTAMP);
        columnList.add(DATE_INT);
        columnList.add(PLACE_ID);
        columnList.add(ROOM_ID);
        columnList.add(IS_MOVING);
        columnList.add(IS_USER_INPUT);
        columnList.add(IS_PHONE);
        columnList.add(IS_COMPUTER);
        columnList.add(IS_LIGHT_OFF);
        columnList.add(IS_DEFAULT);
        columnList.add(APP_OFF_REASON);
        columnList.add(ACTIVITY_ID);
        columnList.add(DURATION);
        columnList.add(NB_STEPS);
        columnList.add(MINUTES);
        columnList.add(DEVICE_ID);
        columnList.add(RESOURCE_ID);
        columnList.add(OFFSET);
        columnList.add(CHECKED);
        columnList.add(CALENDAR_EVENT_ID);
        columnList.add(SECONDARY_ACTIVITY_ID);
        columnList.add(CATEGORY_ID);
        columnList.add(DELETED);
        columnList.add(SYNCHRONIZED);
        columnList.add(SYNC_SENT);
        columnList.add(SYNC_TIMESTAMP);
        // zero values matching the columns' DEFAULT 0 constraints
        storage.i(TIMESTAMP.l(), 0L);
        storage.i(PLACE_ID.l(), 0L);
        storage.i(ROOM_ID.l(), 0L);
        // The w.c_2 columns above and below take a long 0L through i(...), while w.b_2 columns
        // such as this one take an int 0 through g(...).
        storage.g(IS_MOVING.l(), 0);
        storage.g(IS_USER_INPUT.l(), 0);
        storage.g(IS_PHONE.l(), 0);
        storage.g(IS_COMPUTER.l(), 0);
        storage.g(IS_LIGHT_OFF.l(), 0);
        storage.g(IS_DEFAULT.l(), 0);
        storage.g(APP_OFF_REASON.l(), 0);
        storage.i(ACTIVITY_ID.l(), 0L);
        storage.i(DURATION.l(), 0L);
        storage.i(NB_STEPS.l(), 0L);
        storage.g(MINUTES.l(), 0);
        storage.g(DEVICE_ID.l(), 0);
        storage.g(RESOURCE_ID.l(), 0);
        storage.g(OFFSET.l(), 0);
        storage.g(CHECKED.l(), 0);
        storage.g(CALENDAR_EVENT_ID.l(), 0);
        storage.i(SECONDARY_ACTIVITY_ID.l(), 0L);
        storage.i(CATEGORY_ID.l(), 0L);
        storage.g(DELETED.l(), 0);
        storage.g(SYNCHRONIZED.l(), 0);
        storage.g(SYNC_SENT.l(), 0);
        storage.i(SYNC_TIMESTAMP.l(), 0L);
        // Runs only after every column is listed and every default stored.
        TABLE.r(ID);
    }

    /**
     * Every instance returns the same class-wide view, so defaults come from one shared place.
     */
    @Override
    public o e() {
        return storageView;
    }

    @Override
    public w.c_2 t() {
        return ID;
    }

    /**
     * Delegates to the superclass, then returns this row so calls can be chained.
     */
    @Override
    public m_2 u(long id) {
        super.u(id);
        return this;
    }

    /**
     * The covariant return type spares callers a cast; this cast checks the super.a_5() copy at
     * run time.
     */
    @Override
    public TimeslotsRow a_5() {
        return (TimeslotsRow) super.a_5();
    }

    /**
     * Returns the a_5() copy rather than calling Object.clone, so this body never throws the
     * declared CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return a_5();
    }

    /**
     * Reads DURATION through the inherited c(...) accessor as a boxed Long.
     */
    public Long getDuration() {
        return c(DURATION);
    }

    public long getRowId() {
        return super.s();
    }
}
