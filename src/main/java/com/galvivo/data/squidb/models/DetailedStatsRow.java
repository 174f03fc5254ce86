/*
 * Describes the phone_stats table as a SquiDB AndroidTableModel, using the same static order as
 * the other row models: schema, columns, column list, shared ContentValuesStorage entries, then
 * key registration. Instances expose the row id through getRowId and return the class-wide storage
 * and _ID column to inherited code.
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;

import d.i.a.a.m_2;
import d.i.a.a.n_2;
import d.i.a.a.o;
import d.i.a.b.C;
import d.i.a.b.D;
import d.i.a.b.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailedStatsRow extends AndroidTableModel {
  private static final List<w<?>> columnList = new ArrayList<>(11);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  /**
   * The SQL table is named phone_stats, not after the class, so raw queries must use that name.
   */
  public static final C TABLE = new C(DetailedStatsRow.class, columns, "phone_stats", null, null);
  public static final D schema = new D(DetailedStatsRow.class, TABLE.l());

  public static final w.c_2 _ID = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final w.b_2 TYPE = new w.b_2(schema, "_type", "NOT NULL DEFAULT 0");
  public static final w.c_2 START_TIME = new w.c_2(schema, "_start_time", "NOT NULL DEFAULT 0");
  public static final w.c_2 END_TIME = new w.c_2(schema, "_end_time", "NOT NULL DEFAULT 0");
  public static final w.c_2 ACTIVITY_ID = new w.c_2(schema, "_activity_id", "NOT NULL DEFAULT 0");
  public static final w.c_2 DEVICE_ID = new w.c_2(schema, "_device_id", "NOT NULL DEFAULT 0");
  /**
   * The only NOT NULL column here without a DEFAULT clause, and it gets no entry in the static
   * block below, so nothing in this class supplies its value.
   */
  public static final w.f_2 DETAILS = new w.f_2(schema, "_details", "NOT NULL");

  public static final w.b_2 DELETED = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 SYNCHRONIZED = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 SYNC_SENT = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  public static final w.c_2 SYNC_TIMESTAMP = new w.c_2(schema, "_synctimestamp", "NOT NULL DEFAULT 0");

  /**
   * Public accessor over the inherited s(); DailyStatsRow and EventsRow have no such method.
   */
  public long getRowId() {
    return super.s();
  }

  static {
    columnList.add(_ID);
    columnList.add(TYPE);
    columnList.add(START_TIME);
    columnList.add(END_TIME);
    columnList.add(ACTIVITY_ID);
    columnList.add(DEVICE_ID);
    columnList.add(DETAILS);
    columnList.add(DELETED);
    columnList.add(SYNCHRONIZED);
    columnList.add(SYNC_SENT);
    columnList.add(SYNC_TIMESTAMP);
  }

  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  /**
   * Android rebuilds Parcelable objects through a public static field named CREATOR; this one is
   * given the class object.
   */
  public static final Parcelable.Creator<DetailedStatsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(DetailedStatsRow.class);

  // Default values of the columns
  static {
    values.g(TYPE.l(), 0);
    values.i(START_TIME.l(), 0L);
    values.i(END_TIME.l(), 0L);
    values.i(ACTIVITY_ID.l(), 0L);
    values.i(DEVICE_ID.l(), 0L);

    values.g(DELETED.l(), 0);
    values.g(SYNCHRONIZED.l(), 0);
    values.g(SYNC_SENT.l(), 0);
    values.i(SYNC_TIMESTAMP.l(), 0L);
  }

  // Row id column of the table
  static {
    TABLE.r(_ID);
  }

  @Override
  public DetailedStatsRow a_5() {
    return (DetailedStatsRow) super.a_5();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Routes through a_5() instead of Object.clone, so both give the same result, already cast to
    // DetailedStatsRow.
    return a_5();
  }

  @Override
  public o e() {
    return storage;
  }

  @Override
  public w.c_2 t() {
    return _ID;
  }

  @Override
  public m_2 u(long id) {
    super.u(id);
    return this;
  }
}
