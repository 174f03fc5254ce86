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

/**
 * Model for the "timeslots" table. Each static property below is one column, and the static block
 * registers them in declaration order.
 */
public class TimeslotsRow extends AndroidTableModel {

    /**
     * Capacity 27 equals the number of columns added in the static block. A new column must be
     * declared, added there, and preset there if its SQL has a DEFAULT.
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
    public static final C table = new C(TimeslotsRow.class, columns, "timeslots", null, null);

    /**
     * Links this model class to its table's name; the column properties below are bound to it.
     */
    public static final D schema = new D(TimeslotsRow.class, table.l());

    /**
     * Column properties must stay below schema. Static fields initialise in textual order, so a
     * property placed above it would receive a null schema.
     */
    public static final w.c_2 id = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final w.c_2 timestamp = new w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");

    /**
     * This column is NOT NULL with no DEFAULT, and unlike the other columns it gets no zero preset
     * in the static block. A value must be set before a row is inserted, or the database rejects
     * the insert.
     */
    public static final w.b_2 dateInt = new w.b_2(schema, "_date_int", "NOT NULL");

    public static final w.c_2 placeId = new w.c_2(schema, "_place_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 roomId = new w.c_2(schema, "_room_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 isMoving = new w.b_2(schema, "_is_moving", "NOT NULL DEFAULT 0");

    public static final w.b_2 isUserInput = new w.b_2(schema, "_is_user_input", "NOT NULL DEFAULT 0");

    public static final w.b_2 isPhone = new w.b_2(schema, "_is_phone", "NOT NULL DEFAULT 0");

    public static final w.b_2 isComputer = new w.b_2(schema, "_is_computer", "NOT NULL DEFAULT 0");

    public static final w.b_2 isLightOff = new w.b_2(schema, "_is_light_off", "NOT NULL DEFAULT 0");

    public static final w.b_2 isDefault = new w.b_2(schema, "_is_default", "NOT NULL DEFAULT 0");

    public static final w.b_2 appOffReason = new w.b_2(schema, "_app_off_reason", "NOT NULL DEFAULT 0");

    public static final w.c_2 activityId = new w.c_2(schema, "_activity_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 duration = new w.c_2(schema, "_duration", "NOT NULL DEFAULT 0");

    public static final w.c_2 nbSteps = new w.c_2(schema, "_nb_steps", "NOT NULL DEFAULT 0");

    public static final w.b_2 minutes = new w.b_2(schema, "_minutes", "NOT NULL DEFAULT 0");

    public static final w.b_2 deviceId = new w.b_2(schema, "_device_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 resourceId = new w.b_2(schema, "_resource_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 offset = new w.b_2(schema, "_offset", "NOT NULL DEFAULT 0");

    public static final w.b_2 checked = new w.b_2(schema, "_checked", "NOT NULL DEFAULT 0");

    public static final w.b_2 calendarEventId = new w.b_2(schema, "_calendar_event_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 secondaryActivityId = new w.c_2(schema, "_secondary_activity_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 categoryId = new w.c_2(schema, "_category_id", "NOT NULL DEFAULT 0");

    public static final w.b_2 deleted = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");

    /**
     * The field name and the column name differ here; SQL and stored data use "_synchronized".
     */
    public static final w.b_2 synced = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");

    public static final w.b_2 syncSent = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");

    public static final w.c_2 syncTimestamp = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

    /**
     * A single storage instance is shared by every TimeslotsRow. The static block fills it once,
     * and e() hands out storageView, which wraps it.
     */
    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    public static final Parcelable.Creator<TimeslotsRow> CREATOR = new ModelCreator<TimeslotsRow>(TimeslotsRow.class);

    static {
        // columns is an unmodifiable view over columnList, so the table built above still sees the
        // columns added here.
        columnList.add(id);
        columnList.add(timestamp);
        columnList.add(dateInt);
        columnList.add(placeId);
        columnList.add(roomId);
        columnList.add(isMoving);
        columnList.add(isUserInput);
        columnList.add(isPhone);
        columnList.add(isComputer);
        columnList.add(isLightOff);
        columnList.add(isDefault);
        columnList.add(appOffReason);
        columnList.add(activityId);
        columnList.add(duration);
        columnList.add(nbSteps);
        columnList.add(minutes);
        columnList.add(deviceId);
        columnList.add(resourceId);
        columnList.add(offset);
        columnList.add(checked);
        columnList.add(calendarEventId);
        columnList.add(secondaryActivityId);
        columnList.add(categoryId);
        columnList.add(deleted);
        columnList.add(synced);
        columnList.add(syncSent);
        columnList.add(syncTimestamp);
        // zero values matching the columns' DEFAULT 0 constraints
        storage.i(timestamp.l(), 0L);
        storage.i(placeId.l(), 0L);
        storage.i(roomId.l(), 0L);
        // Long columns (w.c_2) get 0L and int columns (w.b_2) get 0. Keep the literal type
        // matching the property class when adding a column.
        storage.g(isMoving.l(), 0);
        storage.g(isUserInput.l(), 0);
        storage.g(isPhone.l(), 0);
        storage.g(isComputer.l(), 0);
        storage.g(isLightOff.l(), 0);
        storage.g(isDefault.l(), 0);
        storage.g(appOffReason.l(), 0);
        storage.i(activityId.l(), 0L);
        storage.i(duration.l(), 0L);
        storage.i(nbSteps.l(), 0L);
        storage.g(minutes.l(), 0);
        storage.g(deviceId.l(), 0);
        storage.g(resourceId.l(), 0);
        storage.g(offset.l(), 0);
        storage.g(checked.l(), 0);
        storage.g(calendarEventId.l(), 0);
        storage.i(secondaryActivityId.l(), 0L);
        storage.i(categoryId.l(), 0L);
        storage.g(deleted.l(), 0);
        storage.g(synced.l(), 0);
        storage.g(syncSent.l(), 0);
        storage.i(syncTimestamp.l(), 0L);
        // This runs after every property is initialised, so id is non-null when the table receives
        // it.
        table.r(id);
    }

    @Override
    public o e() {
        return storageView;
    }

    @Override
    public w.c_2 t() {
        return id;
    }

    @Override
    public m_2 u(long id) {
        super.u(id);
        return this;
    }

    @Override
    public TimeslotsRow a_5() {
        return (TimeslotsRow) super.a_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return a_5();
    }

    public Long getDuration() {
        return c(duration);
    }

    /**
     * Returns a primitive long, unlike getDuration, which returns a boxed Long.
     */
    public long getRowId() {
        return super.s();
    }
}
