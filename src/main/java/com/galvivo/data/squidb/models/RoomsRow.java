/*
 * Defines the "rooms" table as a SquiDB row model with nine columns. It uses the same layout as
 * PlacesRow: static column objects tied to one schema, a read-only column view handed to the
 * table, and one shared storage of defaults filled at class load. Instances expose their id
 * through getId() and can be copied or carried in a Parcel.
 */
package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

public class RoomsRow extends com.yahoo.squidb.android.AndroidTableModel {

	/**
	 * Capacity 9 matches the columns added in the static block.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(9);
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	/**
	 * Gets the column view while it is still empty; the static block fills it before the class is
	 * used.
	 */
	public static final d.i.a.b.C TABLE = new d.i.a.b.C(RoomsRow.class, columns, "rooms", null, null);
	public static final d.i.a.b.D schema = new d.i.a.b.D(RoomsRow.class, TABLE.l());
	
	public static final d.i.a.b.w.c_2 ID = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	/**
	 * Named like RawGpsRow's placeIdColumn and built with the same b_2 type and DEFAULT 0.
	 */
	public static final d.i.a.b.w.b_2 PLACE_ID = new d.i.a.b.w.b_2(schema, "_place_id", "NOT NULL DEFAULT 0");
	/**
	 * NOT NULL without a DEFAULT, so no default is stored for it below.
	 */
	public static final d.i.a.b.w.f_2 ROOM_NAME = new d.i.a.b.w.f_2(schema, "_room_name", "NOT NULL");
	public static final d.i.a.b.w.b_2 RECENT_CORRECTIONS = new d.i.a.b.w.b_2(schema, "_recent_corrections", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 TIMESTAMP_WIFI_UPDATE = new d.i.a.b.w.c_2(schema, "_timestamp_wifi_update", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 DELETED = new d.i.a.b.w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 SYNCHRONIZED = new d.i.a.b.w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 SYNC_SENT = new d.i.a.b.w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 SYNC_TIMESTAMP = new d.i.a.b.w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

	/**
	 * One storage for the whole class; every instance sees the defaults written here.
	 */
	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	public static final android.os.Parcelable.Creator<RoomsRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(RoomsRow.class);

	public RoomsRow() {
	}

	static{
		columnList.add(ID);
		columnList.add(PLACE_ID);
		columnList.add(ROOM_NAME);
		columnList.add(RECENT_CORRECTIONS);
		columnList.add(TIMESTAMP_WIFI_UPDATE);
		columnList.add(DELETED);
		columnList.add(SYNCHRONIZED);
		columnList.add(SYNC_SENT);
		columnList.add(SYNC_TIMESTAMP);
		// Default column values
		contentValuesStorage.g(PLACE_ID.l(), 0);
		// Each default matches its column's DEFAULT: int 0 for b_2 columns and 0L for c_2 ones; ID
		// and ROOM_NAME are left out.
		contentValuesStorage.g(RECENT_CORRECTIONS.l(), 0);
		contentValuesStorage.i(TIMESTAMP_WIFI_UPDATE.l(), 0L);
		contentValuesStorage.g(DELETED.l(), 0);
		contentValuesStorage.g(SYNCHRONIZED.l(), 0);
		contentValuesStorage.g(SYNC_SENT.l(), 0);
		contentValuesStorage.i(SYNC_TIMESTAMP.l(), 0L);
		// Registers the same ID column that t() returns, after the columns are listed.
		TABLE.r(ID);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Returns a_5(), so clone() yields a RoomsRow.
		return a_5();
	}

	@Override
	public RoomsRow a_5()
	{
		return ((RoomsRow)super.a_5());
	}

	public long getId()
	{
		// Reads the id through the inherited s() rather than a field of this class.
		return super.s();
	}

	@Override
	public d.i.a.a.o e()
	{
		// Returns the shared wrapper, so the defaults are not held per row.
		return wrappedStorage;
	}

	@Override
	public d.i.a.b.w.c_2 t()
	{
		return ID;
	}

	@Override
	public d.i.a.a.m_2 u(long paramLong)
	{
		// Sets the id in the superclass and returns this instance for chaining.
		super.u(paramLong);
		return this;
	}
}
