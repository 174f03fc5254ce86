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
 * Model for the "goals" table. Several columns default to 1 or 127 rather than 0, and each default
 * is written both in its DEFAULT clause and in the static block below.
 */
public class GoalsRow extends AndroidTableModel {
  /**
   * Capacity 19 equals the columns added in the static block below.
   */
  private static final List<w<?>> columnList = new ArrayList<>(19);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  public static final C table = new C(GoalsRow.class, columns, "goals", null, null);
  public static final D schema = new D(GoalsRow.class, table.l());

  public static final w.c_2 rowId = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final w.b_2 type = new w.b_2(schema, "_type", "NOT NULL DEFAULT 1");
  /**
   * name is the only column here that is NOT NULL without a default, so it must be set before a
   * row is inserted.
   */
  public static final w.f_2 name = new w.f_2(schema, "_name", "NOT NULL");
  public static final w.c_2 activityId = new w.c_2(schema, "_activity_id", "NOT NULL DEFAULT 0");
  public static final w.c_2 categoryId = new w.c_2(schema, "_category_id", "NOT NULL DEFAULT 0");
  public static final w.b_2 more = new w.b_2(schema, "_more", "NOT NULL DEFAULT 0");
  public static final w.c_2 targetDuration = new w.c_2(schema, "_target_duration", "NOT NULL DEFAULT 0");
  public static final w.b_2 frequency = new w.b_2(schema, "_frequency", "NOT NULL DEFAULT 1");
  public static final w.b_2 period = new w.b_2(schema, "_period", "NOT NULL DEFAULT 1");
  public static final w.b_2 enabled = new w.b_2(schema, "_enabled", "NOT NULL DEFAULT 0");
  public static final w.b_2 notificationEnabled = new w.b_2(schema, "_notification_enabled", "NOT NULL DEFAULT 0");
  public static final w.b_2 notificationFrequency = new w.b_2(schema, "_notification_frequency", "NOT NULL DEFAULT 1");
  public static final w.b_2 notificationMinutes = new w.b_2(schema, "_notification_minutes", "NOT NULL DEFAULT 0");
  public static final w.c_2 lastNotifShown = new w.c_2(schema, "_last_notif_shown", "NOT NULL DEFAULT 0");
  /**
   * 127 appears both in this DEFAULT clause and in the default entry below. Keep both equal when
   * changing it.
   */
  public static final w.b_2 notificationDays = new w.b_2(schema, "_notification_days", "NOT NULL DEFAULT 127");
  public static final w.b_2 deleted = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 synced = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 syncSent = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  public static final w.c_2 syncTimestamp = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

  public long getRowId() {
    return super.s();
  }

  static {
    columnList.add(rowId);
    columnList.add(type);
    columnList.add(name);
    columnList.add(activityId);
    columnList.add(categoryId);
    columnList.add(more);
    columnList.add(targetDuration);
    columnList.add(frequency);
    columnList.add(period);
    columnList.add(enabled);
    columnList.add(notificationEnabled);
    columnList.add(notificationFrequency);
    columnList.add(notificationMinutes);
    columnList.add(lastNotifShown);
    columnList.add(notificationDays);
    columnList.add(deleted);
    columnList.add(synced);
    columnList.add(syncSent);
    columnList.add(syncTimestamp);
  }

  private static final o values = new ContentValuesStorage();
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<GoalsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(GoalsRow.class);

  // Default values of the columns
  static {
    // Each entry copies the DEFAULT clause of its column: type, frequency, period and
    // notificationFrequency start at 1, notificationDays at 127, and the rest at 0.
    values.g(type.l(), 1);
    values.i(activityId.l(), 0L);
    values.i(categoryId.l(), 0L);
    values.g(more.l(), 0);
    values.i(targetDuration.l(), 0L);
    values.g(frequency.l(), 1);
    values.g(period.l(), 1);
    values.g(enabled.l(), 0);
    values.g(notificationEnabled.l(), 0);
    values.g(notificationFrequency.l(), 1);
    values.g(notificationMinutes.l(), 0);
    values.i(lastNotifShown.l(), 0L);
    values.g(notificationDays.l(), 127);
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
  public GoalsRow a_5() {
    return (GoalsRow) super.a_5();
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
    return rowId;
  }

  @Override
  public m_2 u(long id) {
    super.u(id);
    // Returns this, so calls on the row can be chained.
    return this;
  }
}
