/*
 * Describes the daily_stats table as a SquiDB AndroidTableModel. Column objects are built against
 * one schema and gathered into a list that the table object sees. Each column then gets an entry
 * in a static ContentValuesStorage, and the day column is handed to the table in the last static
 * block. Java runs static initializers in textual order, so the schema must exist before any
 * column, and the columns must exist before they are listed or registered. The instance methods
 * hand class-wide objects, the wrapped storage and the day column, back to inherited code.
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;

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

public class DailyStatsRow extends AndroidTableModel {
  private static final List<w<?>> columnList = new ArrayList<>(17);
  /**
   * Collections.unmodifiableList returns a read-only view, not a copy. The table built below
   * receives it while it is still empty, yet sees all 17 columns once the static block adds them.
   */
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  public static final C table = new C(DailyStatsRow.class, columns, "daily_stats", null, null);
  /**
   * Uses table.l(), so it must stay below table. Each column below takes this schema, and a column
   * declared above this line would be built with null.
   */
  public static final D schema = new D(DailyStatsRow.class, table.l());

  public static final w.c_2 day = new w.c_2(schema, "_day", "PRIMARY KEY AUTOINCREMENT");
  public static final w.b_2 applicationStarts = new w.b_2(schema, "_application_starts", "NOT NULL DEFAULT 0");
  public static final w.b_2 offTime = new w.b_2(schema, "_off_time", "NOT NULL DEFAULT 0");

  public static final w.b_2 mainActivityStarts = new w.b_2(schema, "_main_activity_starts", "NOT NULL DEFAULT 0");
  public static final w.b_2 mainActivityTime = new w.b_2(schema, "_main_activity_time", "NOT NULL DEFAULT 0");
  public static final w.b_2 editStarts = new w.b_2(schema, "_edit_starts", "NOT NULL DEFAULT 0");
  public static final w.b_2 editTime = new w.b_2(schema, "_edit_time", "NOT NULL DEFAULT 0");
  public static final w.b_2 firstDay = new w.b_2(schema, "_first_day", "NOT NULL DEFAULT 0");
  public static final w.b_2 version = new w.b_2(schema, "_version", "NOT NULL DEFAULT 0");
  public static final w.b_2 installDays = new w.b_2(schema, "_install_days", "NOT NULL DEFAULT 0");
  public static final w.b_2 engagement = new w.b_2(schema, "_engagement", "NOT NULL DEFAULT 0");
  public static final w.b_2 premium = new w.b_2(schema, "_premium", "NOT NULL DEFAULT 0");
  public static final w.b_2 active = new w.b_2(schema, "_active", "NOT NULL DEFAULT 0");

  public static final w.b_2 deleted = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 synced = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 syncSent = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  public static final w.c_2 syncTimestamp = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

  static {
    columnList.add(day);
    columnList.add(applicationStarts);
    columnList.add(offTime);
    columnList.add(mainActivityStarts);
    columnList.add(mainActivityTime);
    columnList.add(editStarts);
    columnList.add(editTime);
    columnList.add(firstDay);
    columnList.add(version);
    columnList.add(installDays);
    columnList.add(engagement);
    columnList.add(premium);
    columnList.add(active);

    columnList.add(deleted);
    columnList.add(synced);
    columnList.add(syncSent);
    columnList.add(syncTimestamp);
  }

  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<DailyStatsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(DailyStatsRow.class);

  // Default values of the columns
  static {
    // Values mirror the DEFAULT in each constraint string: int 0 for every w.b_2 column and long
    // 0L for the w.c_2 syncTimestamp. The key column day gets no entry.
    values.g(applicationStarts.l(), 0);
    values.g(offTime.l(), 0);
    values.g(mainActivityStarts.l(), 0);
    values.g(mainActivityTime.l(), 0);
    values.g(editStarts.l(), 0);
    values.g(editTime.l(), 0);
    values.g(firstDay.l(), 0);
    values.g(version.l(), 0);
    values.g(installDays.l(), 0);
    values.g(engagement.l(), 0);
    values.g(premium.l(), 0);
    values.g(active.l(), 0);

    values.g(deleted.l(), 0);
    values.g(synced.l(), 0);
    values.g(syncSent.l(), 0);
    values.i(syncTimestamp.l(), 0L);
  }

  // Row id column of the table
  static {
    table.r(DailyStatsRow.day);
  }

  @Override
  public a_2 a_5() {
    // The declared return type stays a_2, so callers get no DailyStatsRow type without their own
    // cast. The cast here throws ClassCastException if super.a_5() yields another class.
    return (DailyStatsRow) super.a_5();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return (DailyStatsRow) super.a_5();
  }

  @Override
  public o e() {
    return storage;
  }

  @Override
  public w.c_2 t() {
    return day;
  }

  @Override
  public m_2 u(long id) {
    // The result of super.u is dropped and this object is returned, so a caller can chain further
    // calls on the same row.
    super.u(id);
    return this;
  }
}
