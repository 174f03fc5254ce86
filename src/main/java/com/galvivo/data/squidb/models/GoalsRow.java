/*
 * Describes the goals table as a SquiDB AndroidTableModel, the largest of these row models with
 * nineteen columns. Static fields run in textual order: table, schema, column objects on that
 * schema, the column list the table sees through its read-only view, entries in one shared
 * ContentValuesStorage, and the registration of ID. Several columns default to nonzero values, and
 * each such number appears twice, once in a constraint string and once in the entry block.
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

public class GoalsRow extends AndroidTableModel {
  private static final List<w<?>> columnList = new ArrayList<>(19);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  public static final C TABLE = new C(GoalsRow.class, columns, "goals", null, null);
  public static final D schema = new D(GoalsRow.class, TABLE.l());

  public static final w.c_2 ID = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
  /**
   * DEFAULT 1, not 0. The entry block repeats 1 for TYPE, and also for FREQUENCY, PERIOD and
   * NOTIFICATION_FREQUENCY.
   */
  public static final w.b_2 TYPE = new w.b_2(schema, "_type", "NOT NULL DEFAULT 1");
  /**
   * NOT NULL with no DEFAULT and no entry below, so nothing in this class supplies a name.
   */
  public static final w.f_2 NAME = new w.f_2(schema, "_name", "NOT NULL");
  public static final w.c_2 ACTIVITY_ID = new w.c_2(schema, "_activity_id", "NOT NULL DEFAULT 0");
  public static final w.c_2 CATEGORY_ID = new w.c_2(schema, "_category_id", "NOT NULL DEFAULT 0");
  public static final w.b_2 MORE = new w.b_2(schema, "_more", "NOT NULL DEFAULT 0");
  public static final w.c_2 TARGET_DURATION = new w.c_2(schema, "_target_duration", "NOT NULL DEFAULT 0");
  public static final w.b_2 FREQUENCY = new w.b_2(schema, "_frequency", "NOT NULL DEFAULT 1");
  public static final w.b_2 PERIOD = new w.b_2(schema, "_period", "NOT NULL DEFAULT 1");
  public static final w.b_2 ENABLED = new w.b_2(schema, "_enabled", "NOT NULL DEFAULT 0");
  public static final w.b_2 NOTIFICATION_ENABLED = new w.b_2(schema, "_notification_enabled", "NOT NULL DEFAULT 0");
  public static final w.b_2 NOTIFICATION_FREQUENCY = new w.b_2(schema, "_notification_frequency", "NOT NULL DEFAULT 1");
  public static final w.b_2 NOTIFICATION_MINUTES = new w.b_2(schema, "_notification_minutes", "NOT NULL DEFAULT 0");
  public static final w.c_2 LAST_NOTIF_SHOWN = new w.c_2(schema, "_last_notif_shown", "NOT NULL DEFAULT 0");
  /**
   * DEFAULT 127 here and 127 in the entry block; editing one without the other would make the
   * class-side entry and the SQL default differ.
   */
  public static final w.b_2 NOTIFICATION_DAYS = new w.b_2(schema, "_notification_days", "NOT NULL DEFAULT 127");
  public static final w.b_2 DELETED = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 SYNCHRONIZED = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 SYNC_SENT = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  public static final w.c_2 SYNC_TIMESTAMP = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

  /**
   * Public accessor over the inherited s().
   */
  public long getRowId() {
    return super.s();
  }

  static {
    columnList.add(ID);
    columnList.add(TYPE);
    columnList.add(NAME);
    columnList.add(ACTIVITY_ID);
    columnList.add(CATEGORY_ID);
    columnList.add(MORE);
    columnList.add(TARGET_DURATION);
    columnList.add(FREQUENCY);
    columnList.add(PERIOD);
    columnList.add(ENABLED);
    columnList.add(NOTIFICATION_ENABLED);
    columnList.add(NOTIFICATION_FREQUENCY);
    columnList.add(NOTIFICATION_MINUTES);
    columnList.add(LAST_NOTIF_SHOWN);
    columnList.add(NOTIFICATION_DAYS);
    columnList.add(DELETED);
    columnList.add(SYNCHRONIZED);
    columnList.add(SYNC_SENT);
    columnList.add(SYNC_TIMESTAMP);
  }

  /**
   * One static storage for all GoalsRow instances, filled once by the block below and returned by
   * e().
   */
  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<GoalsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(GoalsRow.class);

  // Default values of the columns
  static {
    // Each value matches the DEFAULT in its column's constraint string, with long literals for
    // every w.c_2 column and int literals for every w.b_2 column. ID and NAME get no entry.
    values.g(TYPE.l(), 1);
    values.i(ACTIVITY_ID.l(), 0L);
    values.i(CATEGORY_ID.l(), 0L);
    values.g(MORE.l(), 0);
    values.i(TARGET_DURATION.l(), 0L);
    values.g(FREQUENCY.l(), 1);
    values.g(PERIOD.l(), 1);
    values.g(ENABLED.l(), 0);
    values.g(NOTIFICATION_ENABLED.l(), 0);
    values.g(NOTIFICATION_FREQUENCY.l(), 1);
    values.g(NOTIFICATION_MINUTES.l(), 0);
    values.i(LAST_NOTIF_SHOWN.l(), 0L);
    values.g(NOTIFICATION_DAYS.l(), 127);
    values.g(DELETED.l(), 0);
    values.g(SYNCHRONIZED.l(), 0);
    values.g(SYNC_SENT.l(), 0);
    values.i(SYNC_TIMESTAMP.l(), 0L);
  }

  // Row id column of the table
  static {
    // Uses ID, the field t() also returns; the two must name the same column.
    TABLE.r(ID);
  }

  @Override
  public GoalsRow a_5() {
    return (GoalsRow) super.a_5();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Goes through a_5() instead of Object.clone, so the result is already cast to GoalsRow.
    return a_5();
  }

  @Override
  public o e() {
    return storage;
  }

  @Override
  public w.c_2 t() {
    return ID;
  }

  @Override
  public m_2 u(long id) {
    super.u(id);
    return this;
  }
}
