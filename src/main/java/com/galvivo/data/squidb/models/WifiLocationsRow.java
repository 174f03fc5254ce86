/*
 * A model for rows of the "location_wifi_records" table, with eleven column properties bound to
 * schema. The static block gathers them into columnList, which is exposed through the columns view
 * handed to table. Every column except id gets a zero default in a ContentValuesStorage shared by
 * all rows, and e() exposes it through storageView. It has the same _place_id, _room_id, _deleted,
 * _synchronized, _sync_sent and _sync_timestamp columns as TimeslotsRow. Unlike TrajectoriesRow,
 * its a_5() is declared to return WifiLocationsRow, and it adds getRowId().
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

public class WifiLocationsRow extends AndroidTableModel {

    /**
     * Capacity 11 equals the eleven columns added in the static block.
     */
    private static final List<w<?>> columnList = new ArrayList<w<?>>(11);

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
    public static final C table = new C(WifiLocationsRow.class, columns, "location_wifi_records", null, null);

    /**
     * Links this model class to its table's name; the column properties below are bound to it.
     */
    public static final D schema = new D(WifiLocationsRow.class, table.l());

    public static final w.c_2 id = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final w.c_2 placeId = new w.c_2(schema, "_place_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 roomId = new w.c_2(schema, "_room_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 timestamp = new w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");

    /**
     * Stored through i(...) with a long 0L, the same as every other w.c_2 column here.
     */
    public static final w.c_2 wifiBssidLong = new w.c_2(schema, "_wifi_bssid_long", "NOT NULL DEFAULT 0");

    public static final w.b_2 intensity = new w.b_2(schema, "_intensity", "NOT NULL DEFAULT 0");

    public static final w.b_2 saveType = new w.b_2(schema, "_save_type", "NOT NULL DEFAULT 0");

    public static final w.b_2 deleted = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");

    /**
     * The Java name is synced, but the column is "_synchronized", the same name TimeslotsRow uses
     * for its SYNCHRONIZED field.
     */
    public static final w.b_2 synced = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");

    public static final w.b_2 syncSent = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");

    public static final w.c_2 syncTimestamp = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    public static final Parcelable.Creator<WifiLocationsRow> CREATOR = new ModelCreator<WifiLocationsRow>(WifiLocationsRow.class);

    static {
        columnList.add(id);
        columnList.add(placeId);
        columnList.add(roomId);
        columnList.add(timestamp);
        columnList.add(wifiBssidLong);
        columnList.add(intensity);
        columnList.add(saveType);
        columnList.add(deleted);
        columnList.add(synced);
        columnList.add(syncSent);
        columnList.add(syncTimestamp);
        // zero values matching the columns' DEFAULT 0 constraints
        storage.i(placeId.l(), 0L);
        storage.i(roomId.l(), 0L);
        storage.i(timestamp.l(), 0L);
        storage.i(wifiBssidLong.l(), 0L);
        storage.g(intensity.l(), 0);
        storage.g(saveType.l(), 0);
        storage.g(deleted.l(), 0);
        storage.g(synced.l(), 0);
        storage.g(syncSent.l(), 0);
        storage.i(syncTimestamp.l(), 0L);
        // Called last, after every column and default is in place.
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

    /**
     * Delegates to the superclass and returns this row so calls can be chained.
     */
    @Override
    public m_2 u(long id) {
        super.u(id);
        return this;
    }

    /**
     * The covariant return type lets callers use the copy without a cast, the same as in
     * TimeslotsRow.
     */
    @Override
    public WifiLocationsRow a_5() {
        return (WifiLocationsRow) super.a_5();
    }

    /**
     * Returns the a_5() copy; this body never throws the declared CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return a_5();
    }

    /**
     * Exposes the inherited s() result as a primitive long.
     */
    public long getRowId() {
        return super.s();
    }
}
