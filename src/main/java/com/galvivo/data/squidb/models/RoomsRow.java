package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

/**
 * Model for the SQL table "rooms". The static fields are built in declaration order.
 */
public class RoomsRow extends com.yahoo.squidb.android.AndroidTableModel {

	/**
	 * Capacity 9 equals the nine adds below.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(9);
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	public static final d.i.a.b.C table = new d.i.a.b.C(RoomsRow.class, columns, "rooms", null, null);
	public static final d.i.a.b.D schema = new d.i.a.b.D(RoomsRow.class, table.l());
	
	/**
	 * Column fields stay below schema, since their constructors take it.
	 */
	public static final d.i.a.b.w.c_2 idColumn = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final d.i.a.b.w.b_2 placeIdColumn = new d.i.a.b.w.b_2(schema, "_place_id", "NOT NULL DEFAULT 0");
	/**
	 * NOT NULL with no DEFAULT and no entry in the defaults, so SQLite rejects an insert that
	 * leaves the room name out.
	 */
	public static final d.i.a.b.w.f_2 roomNameColumn = new d.i.a.b.w.f_2(schema, "_room_name", "NOT NULL");
	public static final d.i.a.b.w.b_2 recentCorrectionsColumn = new d.i.a.b.w.b_2(schema, "_recent_corrections", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 timestampWifiUpdateColumn = new d.i.a.b.w.c_2(schema, "_timestamp_wifi_update", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 deletedColumn = new d.i.a.b.w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 synchronizedColumn = new d.i.a.b.w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 syncSentColumn = new d.i.a.b.w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 syncTimestampColumn = new d.i.a.b.w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

	/**
	 * Static, so the defaults are shared by every RoomsRow.
	 */
	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	public static final android.os.Parcelable.Creator<RoomsRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(RoomsRow.class);

	public RoomsRow() {
	}

	static{
		columnList.add(idColumn);
		columnList.add(placeIdColumn);
		columnList.add(roomNameColumn);
		columnList.add(recentCorrectionsColumn);
		columnList.add(timestampWifiUpdateColumn);
		columnList.add(deletedColumn);
		columnList.add(synchronizedColumn);
		columnList.add(syncSentColumn);
		columnList.add(syncTimestampColumn);
		// Default column values
		contentValuesStorage.g(placeIdColumn.l(), 0);
		// Each default matches its column's SQL DEFAULT and Java type: int columns get 0, long
		// columns 0L.
		contentValuesStorage.g(recentCorrectionsColumn.l(), 0);
		contentValuesStorage.i(timestampWifiUpdateColumn.l(), 0L);
		contentValuesStorage.g(deletedColumn.l(), 0);
		contentValuesStorage.g(synchronizedColumn.l(), 0);
		contentValuesStorage.g(syncSentColumn.l(), 0);
		contentValuesStorage.i(syncTimestampColumn.l(), 0L);
		table.r(idColumn);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return a_5();
	}

	/**
	 * Narrows the type so callers get a RoomsRow. clone() returns this result.
	 */
	@Override
	public RoomsRow a_5()
	{
		return ((RoomsRow)super.a_5());
	}

	public long getId()
	{
		return super.s();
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
	 * Returns this so callers keep the RoomsRow when chaining.
	 */
	@Override
	public d.i.a.a.m_2 u(long paramLong)
	{
		super.u(paramLong);
		return this;
	}
}
