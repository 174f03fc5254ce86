/*
 * Defines the "gps_debug_positions" table as a SquiDB row model with fifteen columns, named in
 * camelCase with a Column suffix instead of upper case. Static fields are built in textual order:
 * the list, its read-only view, the table and the schema, then the columns that take the schema.
 * The static block fills the list and a class-wide default storage, then registers idColumn with
 * the table. Unlike PlacesRow, this class has no getId(), and its a_5() keeps the broader
 * d.i.a.a.a_2 return type.
 */
package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

public class RawGpsRow extends com.yahoo.squidb.android.AndroidTableModel {

	/**
	 * Capacity 15 equals the number of columns the static block adds.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(15);
	/**
	 * A live read-only view: the table sees the columns that the static block adds after this line
	 * runs.
	 */
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	public static final d.i.a.b.C table = new d.i.a.b.C(RawGpsRow.class, columns, "gps_debug_positions", null, null);
	/**
	 * Must stay above the column fields, since each column constructor receives schema and would
	 * get null if schema were not yet initialized.
	 */
	public static final d.i.a.b.D schema = new d.i.a.b.D(RawGpsRow.class, table.l());
	
	/**
	 * Primary key; the same object is passed to table.r and returned by t().
	 */
	public static final d.i.a.b.w.c_2 idColumn = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final d.i.a.b.w.b_2 dateIntColumn = new d.i.a.b.w.b_2(schema, "_date_int", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 timestampFirstColumn = new d.i.a.b.w.c_2(schema, "_timestamp_first", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 timestampLastColumn = new d.i.a.b.w.c_2(schema, "_timestamp_last", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.a_2 latitudeColumn = new d.i.a.b.w.a_2(schema, "_latitude", "NOT NULL DEFAULT 0.0");
	public static final d.i.a.b.w.a_2 longitudeColumn = new d.i.a.b.w.a_2(schema, "_longitude", "NOT NULL DEFAULT 0.0");
	/**
	 * Declared with NOT NULL DEFAULT 0 like most columns here, and given int 0 in the static
	 * block.
	 */
	public static final d.i.a.b.w.b_2 placeIdColumn = new d.i.a.b.w.b_2(schema, "_place_id", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 moveTypeColumn = new d.i.a.b.w.b_2(schema, "_move_type", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 discardedColumn = new d.i.a.b.w.b_2(schema, "_discarded", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 offsetColumn = new d.i.a.b.w.b_2(schema, "_offset", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 accuracyColumn = new d.i.a.b.w.b_2(schema, "_accuracy", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 deletedColumn = new d.i.a.b.w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 synchronizedColumn = new d.i.a.b.w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 syncSentColumn = new d.i.a.b.w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 syncTimestampColumn = new d.i.a.b.w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

	/**
	 * Single storage shared by all RawGpsRow instances, holding the defaults set in the static
	 * block.
	 */
	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	/**
	 * Wrapped once at class load; e() returns this wrapper to every instance.
	 */
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	/**
	 * Android finds this creator by the field name CREATOR when unparcelling, so the name is
	 * fixed.
	 */
	public static final android.os.Parcelable.Creator<RawGpsRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(RawGpsRow.class);

	public RawGpsRow() {
	}

	static{
		// Order of these calls sets the column order in columns and table.
		columnList.add(idColumn);
		columnList.add(dateIntColumn);
		columnList.add(timestampFirstColumn);
		columnList.add(timestampLastColumn);
		columnList.add(latitudeColumn);
		columnList.add(longitudeColumn);
		columnList.add(placeIdColumn);
		columnList.add(moveTypeColumn);
		columnList.add(discardedColumn);
		columnList.add(offsetColumn);
		columnList.add(accuracyColumn);
		columnList.add(deletedColumn);
		columnList.add(synchronizedColumn);
		columnList.add(syncSentColumn);
		columnList.add(syncTimestampColumn);
		// Default column values
		contentValuesStorage.g(dateIntColumn.l(), 0);
		// Like dateIntColumn above, each default matches its column's DEFAULT: 0L for c_2
		// timestamps, 0.0 for a_2 coordinates and int 0 for b_2 columns; idColumn is the only
		// column without one.
		contentValuesStorage.i(timestampFirstColumn.l(), 0L);
		contentValuesStorage.i(timestampLastColumn.l(), 0L);
		contentValuesStorage.e(latitudeColumn.l(), 0.0);
		contentValuesStorage.e(longitudeColumn.l(), 0.0);
		contentValuesStorage.g(placeIdColumn.l(), 0);
		contentValuesStorage.g(moveTypeColumn.l(), 0);
		contentValuesStorage.g(discardedColumn.l(), 0);
		contentValuesStorage.g(offsetColumn.l(), 0);
		contentValuesStorage.g(accuracyColumn.l(), 0);
		contentValuesStorage.g(deletedColumn.l(), 0);
		contentValuesStorage.g(synchronizedColumn.l(), 0);
		contentValuesStorage.g(syncSentColumn.l(), 0);
		contentValuesStorage.i(syncTimestampColumn.l(), 0L);
		// Last step of the static block, after every column is listed.
		table.r(idColumn);
	}

	/**
	 * Casts super.a_5() to RawGpsRow but declares the wider d.i.a.a.a_2 type, so callers get no
	 * narrowed type from it.
	 */
	@Override
	public d.i.a.a.a_2 a_5()
	{
		return ((RawGpsRow)super.a_5());
	}

	/**
	 * Calls super.a_5() directly rather than this.a_5(), with the same cast, so both methods
	 * return a RawGpsRow.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return ((RawGpsRow)super.a_5());
	}

	@Override
	public d.i.a.a.o e()
	{
		return wrappedStorage;
	}

	@Override
	public d.i.a.b.w.c_2 t()
	{
		return idColumn;
	}

	/**
	 * Passes the id up and returns this instance, allowing chained calls.
	 */
	@Override
	public d.i.a.a.m_2 u(long paramLong)
	{
		super.u(paramLong);
		return this;
	}
}
