/*
 * Describes the devices table as a SquiDB AndroidTableModel, built in the same static order as the
 * other row models: schema, columns, column list, shared ContentValuesStorage entries, then key
 * registration. Its instance methods return those class-wide objects.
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

public class DevicesRow extends AndroidTableModel {
  private static final List<w<?>> columnList = new ArrayList<>(8);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  public static final C TABLE = new C(DevicesRow.class, columns, "devices", null, null);
  public static final D schema = new D(DevicesRow.class, TABLE.l());

  /**
   * Its SQL name is _device_id rather than _id, the same text DetailedStatsRow uses for its
   * DEVICE_ID column.
   */
  public static final w.c_2 _ID = new w.c_2(schema, "_device_id", "PRIMARY KEY AUTOINCREMENT");
  /**
   * EXTERNAL_ID and NAME are NOT NULL with no DEFAULT and get no entry in the static block, so
   * nothing in this class supplies their values.
   */
  public static final w.f_2 EXTERNAL_ID = new w.f_2(schema, "_device_external_id", "NOT NULL");
  public static final w.f_2 NAME = new w.f_2(schema, "_device_name", "NOT NULL");
  public static final w.b_2 TYPE = new w.b_2(schema, "_device_type", "NOT NULL DEFAULT 0");

  public static final w.b_2 DELETED = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 SYNCHRONIZED = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 SYNC_SENT = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  public static final w.c_2 SYNC_TIMESTAMP = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

  public long getRowId() {
    return super.s();
  }

  static {
    columnList.add(_ID);
    columnList.add(EXTERNAL_ID);
    columnList.add(NAME);
    columnList.add(TYPE);

    columnList.add(DELETED);
    columnList.add(SYNCHRONIZED);
    columnList.add(SYNC_SENT);
    columnList.add(SYNC_TIMESTAMP);
  }

  /**
   * Filled once at class load and shared by every DevicesRow, since e() returns the one storage
   * that wraps it.
   */
  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<DevicesRow> CREATOR = new com.yahoo.squidb.android.c_2<>(DevicesRow.class);

  // Default values of the columns
  static {
    values.g(TYPE.l(), 0);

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
  public DevicesRow a_5() {
    return (DevicesRow) super.a_5();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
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
    // Returns this, not the result of super.u, so calls can be chained.
    super.u(id);
    return this;
  }
}
