/*
 * Describes the geolocation_positions table as a SquiDB AndroidTableModel. Static fields run in
 * textual order: the table and schema come first, then fifteen column objects built on that
 * schema. Next come the column list the table sees through its view and the entries in one shared
 * ContentValuesStorage, with the key registration last. Instance methods return those class-wide
 * objects to inherited code and expose the row id.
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

public class GeolocationsRow extends AndroidTableModel {
  /**
   * Capacity 15 matches the fifteen add calls below; it only sizes the backing array, and the list
   * still grows past it.
   */
  private static final List<w<?>> columnList = new ArrayList<>(15);
  public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

  /**
   * The SQL table is geolocation_positions, so raw queries must use that name rather than the
   * class name.
   */
  public static final C table = new C(GeolocationsRow.class, columns, "geolocation_positions", null, null);
  public static final D schema = new D(GeolocationsRow.class, table.l());

  public static final w.c_2 rowId = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final w.b_2 dateInt = new w.b_2(schema, "_date_int", "NOT NULL DEFAULT 0");
  public static final w.c_2 timestampFirst = new w.c_2(schema, "_timestamp_first", "NOT NULL DEFAULT 0");
  public static final w.c_2 timestampLast = new w.c_2(schema, "_timestamp_last", "NOT NULL DEFAULT 0");
  /**
   * latitude and longitude are the only w.a_2 columns. Their DEFAULT 0.0 is mirrored below with
   * the double literal 0.0 passed to values.e, while int and long columns go through g and i.
   */
  public static final w.a_2 latitude = new w.a_2(schema, "_latitude", "NOT NULL DEFAULT 0.0");
  public static final w.a_2 longitude = new w.a_2(schema, "_longitude", "NOT NULL DEFAULT 0.0");
  public static final w.b_2 placeId = new w.b_2(schema, "_place_id", "NOT NULL DEFAULT 0");
  public static final w.b_2 moveType = new w.b_2(schema, "_move_type", "NOT NULL DEFAULT 0");
  public static final w.b_2 discarded = new w.b_2(schema, "_discarded", "NOT NULL DEFAULT 0");
  public static final w.b_2 offset = new w.b_2(schema, "_offset", "NOT NULL DEFAULT 0");
  public static final w.b_2 accuracy = new w.b_2(schema, "_accuracy", "NOT NULL DEFAULT 0");
  public static final w.b_2 deleted = new w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
  public static final w.b_2 isSynchronized = new w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
  public static final w.b_2 syncSent = new w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
  public static final w.c_2 syncTimestamp = new w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

  /**
   * Public accessor over the inherited s().
   */
  public long getRowId() {
    return super.s();
  }

  static {
    columnList.add(rowId);
    columnList.add(dateInt);
    columnList.add(timestampFirst);
    columnList.add(timestampLast);
    columnList.add(latitude);
    columnList.add(longitude);
    columnList.add(placeId);
    columnList.add(moveType);
    columnList.add(discarded);
    columnList.add(offset);
    columnList.add(accuracy);
    columnList.add(deleted);
    columnList.add(isSynchronized);
    columnList.add(syncSent);
    columnList.add(syncTimestamp);
  }

  private static final o values = new ContentValuesStorage();
  /**
   * Static, so every GeolocationsRow returns this same object from e().
   */
  private static final o storage = new n_2(values);

  public static final Parcelable.Creator<GeolocationsRow> CREATOR = new com.yahoo.squidb.android.c_2<>(GeolocationsRow.class);

  // Default values of the columns
  static {
    values.g(dateInt.l(), 0);
    values.i(timestampFirst.l(), 0L);
    values.i(timestampLast.l(), 0L);
    values.e(latitude.l(), 0.0);
    values.e(longitude.l(), 0.0);
    values.g(placeId.l(), 0);
    values.g(moveType.l(), 0);
    values.g(discarded.l(), 0);
    values.g(offset.l(), 0);
    values.g(accuracy.l(), 0);
    values.g(deleted.l(), 0);
    values.g(isSynchronized.l(), 0);
    values.g(syncSent.l(), 0);
    values.i(syncTimestamp.l(), 0L);
  }

  // Row id column of the table
  static {
    // Registers rowId, the same field t() returns; changing one without the other would leave them
    // naming different key columns.
    table.r(rowId);
  }

  @Override
  public GeolocationsRow a_5() {
    return (GeolocationsRow) super.a_5();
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
    // Drops the result of super.u and returns this row for chaining.
    super.u(id);
    return this;
  }
}
