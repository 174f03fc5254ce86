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

/**
 * Model for the "phone_stats" table. The SQL name differs from the class name, so raw queries must
 * use "phone_stats".
 */
public class DetailedStatsRow extends AndroidTableModel {
  /**
   * Capacity 11 equals the columns added in the static block below.
   */
  private static final List<w<?>> columnList = new ArrayList<>(11);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  public static final C table = new C(DetailedStatsRow.class, columns, "phone_stats", null, null);
  public static final D schema = new D(DetailedStatsRow.class, table.l());

  public static final w.c_2 rowId = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final w.b_2 type = new w.b_2(schema, "_type", "NOT NULL DEFAULT 0");
  public static final w.c_2 startTime = new w.c_2(schema, "_start_time", "NOT NULL DEFAULT 0");
  public static final w.c_2 endTime = new w.c_2(schema, "_end_time", "NOT NULL DEFAULT 0");
  public static final w.c_2 activityId = new w.c_2(schema, "_activity_id", "NOT NULL DEFAULT 0");
  public static final w.c_2 deviceId = new w.c_2(schema, "_device_id", "NOT NULL DEFAULT 0");
  /**
   * This column is NOT NULL with no DEFAULT and no default entry below, so the database rejects a
   * row inserted without details.
   */
  public static final w.f_2 details = new w.f_2(schema, "_details", "NOT NULL");

  public static final w.b_2 deleted = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 synced = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 syncSent = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  /**
   * This is spelled "_synctimestamp", unlike "_sync_timestamp" in the sibling tables. SQL written
   * for several tables must use this spelling here.
   */
  public static final w.c_2 syncTimestamp = new w.c_2(schema, "_synctimestamp", "NOT NULL DEFAULT 0");

  public long getRowId() {
    return super.s();
  }

  static {
    columnList.add(rowId);
    columnList.add(type);
    columnList.add(startTime);
    columnList.add(endTime);
    columnList.add(activityId);
    columnList.add(deviceId);
    columnList.add(details);
    columnList.add(deleted);
    columnList.add(synced);
    columnList.add(syncSent);
    columnList.add(syncTimestamp);
  }

  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<DetailedStatsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(DetailedStatsRow.class);

  // Default values of the columns
  static {
    // These entries mirror the DEFAULT clauses above. details has no entry because its column has
    // no default.
    values.g(type.l(), 0);
    values.i(startTime.l(), 0L);
    values.i(endTime.l(), 0L);
    values.i(activityId.l(), 0L);
    values.i(deviceId.l(), 0L);

    values.g(deleted.l(), 0);
    values.g(synced.l(), 0);
    values.g(syncSent.l(), 0);
    values.i(syncTimestamp.l(), 0L);
  }

  // Row id column of the table
  static {
    table.r(rowId);
  }

  @Override
  public DetailedStatsRow a_5() {
    return (DetailedStatsRow) super.a_5();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to a_5, so both give the same result.
    return a_5();
  }

  @Override
  public o e() {
    return storage;
  }

  @Override
  public w.c_2 t() {
    return rowId;
  }

  @Override
  public m_2 u(long id) {
    super.u(id);
    return this;
  }
}
