/*
 * Describes the events table as a SquiDB AndroidTableModel, built in the same static order as the
 * other row models. It carries none of the _deleted or _synchronized columns the other tables
 * have, and its a_5() and clone() are declared like DailyStatsRow's.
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

public class EventsRow extends AndroidTableModel {
  private static final List<w<?>> columnList = new ArrayList<>(7);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  public static final C TABLE = new C(EventsRow.class, columns, "events", null, null);
  public static final D schema = new D(EventsRow.class, TABLE.l());

  public static final w.c_2 rowId = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final w.c_2 TIMESTAMP = new w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");
  /**
   * DATE_INT, TYPE and EVENT are NOT NULL without a DEFAULT clause and get no entry below, so
   * nothing in this class supplies their values.
   */
  public static final w.b_2 DATE_INT = new w.b_2(schema, "_date_int", "NOT NULL");
  public static final w.b_2 TYPE = new w.b_2(schema, "_type", "NOT NULL");
  /**
   * The field EVENT maps to the SQL column _detail.
   */
  public static final w.f_2 EVENT = new w.f_2(schema, "_detail", "NOT NULL");
  public static final w.b_2 CHANGES_HISTORY = new w.b_2(schema, "_changes_history", "NOT NULL DEFAULT 0");
  public static final w.c_2 NANO_TIME = new w.c_2(schema, "_nano_time", "NOT NULL DEFAULT 0");

  static {
    columnList.add(rowId);
    columnList.add(TIMESTAMP);
    columnList.add(DATE_INT);
    columnList.add(TYPE);
    columnList.add(EVENT);
    columnList.add(CHANGES_HISTORY);
    columnList.add(NANO_TIME);
  }

  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<EventsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(EventsRow.class);

  // Default values of the columns
  static {
    // Only the three columns whose constraint strings carry DEFAULT 0 get entries: long 0L for the
    // w.c_2 columns and int 0 for CHANGES_HISTORY.
    values.i(TIMESTAMP.l(), 0L);
    values.g(CHANGES_HISTORY.l(), 0);
    values.i(NANO_TIME.l(), 0L);
  }

  // Row id column of the table
  static {
    TABLE.r(rowId);
  }

  @Override
  public a_2 a_5() {
    // Declared to return a_2, so callers need their own cast to reach EventsRow; clone() repeats
    // the same cast.
    return (EventsRow) super.a_5();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return (EventsRow) super.a_5();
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
