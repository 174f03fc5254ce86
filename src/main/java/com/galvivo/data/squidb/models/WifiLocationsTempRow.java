/*
 * A model for rows of the "location_wifi_records_temp" table. It has four columns: the id plus
 * _timestamp, _wifi_bssid_long and _intensity, with the same names and constraints as in
 * WifiLocationsRow. The static block runs after the fields exist, lists all four columns, stores
 * zero defaults for the three non-id columns in the shared ContentValuesStorage, and passes ID to
 * TABLE.r. Rows read the defaults through storageView from e().
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;

import d.i.a.a.a_2;
import d.i.a.a.m_2;
import d.i.a.a.n_2;
import d.i.a.a.o;
import d.i.a.b.C;
import d.i.a.b.D;
import d.i.a.b.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiLocationsTempRow extends AndroidTableModel {

    /**
     * Capacity 4 equals the four columns added below.
     */
    private static final List<w<?>> columnList = new ArrayList<w<?>>(4);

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
    public static final C TABLE = new C(WifiLocationsTempRow.class, columns, "location_wifi_records_temp", null, null);

    /**
     * Links this model class to its table's name; the column properties below are bound to it.
     */
    public static final D schema = new D(WifiLocationsTempRow.class, TABLE.l());

    public static final w.c_2 ID = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final w.c_2 TIMESTAMP = new w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");

    /**
     * Same column name and constraint as wifiBssidLong in WifiLocationsRow.
     */
    public static final w.c_2 WIFI_BSSID_LONG = new w.c_2(schema, "_wifi_bssid_long", "NOT NULL DEFAULT 0");

    public static final w.b_2 INTENSITY = new w.b_2(schema, "_intensity", "NOT NULL DEFAULT 0");

    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    public static final Parcelable.Creator<WifiLocationsTempRow> CREATOR = new ModelCreator<WifiLocationsTempRow>(WifiLocationsTempRow.class);

    static {
        columnList.add(ID);
        columnList.add(TIMESTAMP);
        columnList.add(WIFI_BSSID_LONG);
        columnList.add(INTENSITY);
        // zero values matching the columns' DEFAULT 0 constraints
        storage.i(TIMESTAMP.l(), 0L);
        storage.i(WIFI_BSSID_LONG.l(), 0L);
        storage.g(INTENSITY.l(), 0);
        // Runs last, once all columns and defaults are in place.
        TABLE.r(ID);
    }

    @Override
    public o e() {
        return storageView;
    }

    @Override
    public w.c_2 t() {
        return ID;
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
     * Declared as a_2, so callers still need their own cast; this cast only checks the copy at run
     * time.
     */
    @Override
    public a_2 a_5() {
        return (WifiLocationsTempRow) super.a_5();
    }

    /**
     * Gives the same copy as a_5(); this body never throws the declared
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (WifiLocationsTempRow) super.a_5();
    }

}
