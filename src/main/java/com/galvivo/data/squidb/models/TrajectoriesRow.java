/*
 * A model for rows of the "trajectory" table, built like the other row models in this package.
 * Nine column properties bound to schema are gathered into columnList and exposed through the
 * columns view that was handed to table. The static block runs after every field exists. It fills
 * that list, stores a zero in the shared ContentValuesStorage for each of the eight non-id
 * columns, and then passes id to table.r. Rows read those defaults through storageView from e().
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

public class TrajectoriesRow extends AndroidTableModel {

    /**
     * Capacity 9 equals the nine columns added in the static block.
     */
    private static final List<w<?>> columnList = new ArrayList<w<?>>(9);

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
    public static final C table = new C(TrajectoriesRow.class, columns, "trajectory", null, null);

    /**
     * Links this model class to its table's name; the column properties below are bound to it.
     */
    public static final D schema = new D(TrajectoriesRow.class, table.l());

    public static final w.c_2 id = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    /**
     * Unlike DATE_INT in TimeslotsRow, this _date_int has DEFAULT 0 and gets a zero entry in
     * storage.
     */
    public static final w.b_2 dateInt = new w.b_2(schema, "_date_int", "NOT NULL DEFAULT 0");

    public static final w.b_2 hourInt = new w.b_2(schema, "_hour_int", "NOT NULL DEFAULT 0");

    public static final w.c_2 timestampFirst = new w.c_2(schema, "_timestamp_first", "NOT NULL DEFAULT 0");

    public static final w.c_2 timestampLast = new w.c_2(schema, "_timestamp_last", "NOT NULL DEFAULT 0");

    public static final w.b_2 durationInt = new w.b_2(schema, "_duration_int", "NOT NULL DEFAULT 0");

    public static final w.c_2 distance = new w.c_2(schema, "_distance", "NOT NULL DEFAULT 0");

    public static final w.b_2 moveType = new w.b_2(schema, "_move_type", "NOT NULL DEFAULT 0");

    public static final w.c_2 activity = new w.c_2(schema, "_activity", "NOT NULL DEFAULT 0");

    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    public static final Parcelable.Creator<TrajectoriesRow> CREATOR = new ModelCreator<TrajectoriesRow>(TrajectoriesRow.class);

    static {
        columnList.add(id);
        columnList.add(dateInt);
        columnList.add(hourInt);
        columnList.add(timestampFirst);
        columnList.add(timestampLast);
        columnList.add(durationInt);
        columnList.add(distance);
        columnList.add(moveType);
        columnList.add(activity);
        // zero values matching the columns' DEFAULT 0 constraints
        storage.g(dateInt.l(), 0);
        storage.g(hourInt.l(), 0);
        // w.c_2 columns, here the two timestamps, distance and activity, take a long 0L through
        // i(...); w.b_2 columns take an int 0 through g(...).
        storage.i(timestampFirst.l(), 0L);
        storage.i(timestampLast.l(), 0L);
        storage.g(durationInt.l(), 0);
        storage.i(distance.l(), 0L);
        storage.g(moveType.l(), 0);
        storage.i(activity.l(), 0L);
        // Called last, once all columns are listed and all defaults stored.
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
     * The declared return type is a_2, so callers still see a_2; the TrajectoriesRow cast only
     * checks the copy's type at run time.
     */
    @Override
    public a_2 a_5() {
        return (TrajectoriesRow) super.a_5();
    }

    /**
     * Gives the same copy as a_5(), returned as Object; this body never throws the declared
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (TrajectoriesRow) super.a_5();
    }

}
