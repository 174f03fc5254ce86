/*
 * Defines the "preferences" table as a SquiDB row model with nine columns. It follows the same
 * static set-up order as the other row models: the list, its read-only view, the table, the
 * schema, then the columns that need the schema. A shared storage holds the defaults, which the
 * static block fills in alongside the column list. Instances come from the public constructor or
 * from CREATOR.
 */
package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

public class PreferencesRow extends AndroidTableModel {

	/**
	 * Capacity 9 matches the nine columns added in the static block.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(9);
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	/**
	 * Receives the read-only view while it is still empty; the static block fills it before the
	 * class is used.
	 */
	public static final d.i.a.b.C TABLE = new d.i.a.b.C(PreferencesRow.class, columns, "preferences", null, null);
	public static final d.i.a.b.D schema = new d.i.a.b.D(PreferencesRow.class, TABLE.l());
	
	public static final d.i.a.b.w.c_2 ID = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final d.i.a.b.w.b_2 TYPE_SAVE = new d.i.a.b.w.b_2(schema, "_type_save", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 TYPE_DATA = new d.i.a.b.w.b_2(schema, "_type_data", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 NUM_VALUE = new d.i.a.b.w.c_2(schema, "_num_value", "NOT NULL DEFAULT 0");
	/**
	 * NOT NULL with no DEFAULT, so the static block stores no default for it and a value must come
	 * from elsewhere.
	 */
	public static final d.i.a.b.w.f_2 STRING_VALUE = new d.i.a.b.w.f_2(schema, "_string_value", "NOT NULL");
	public static final d.i.a.b.w.b_2 DELETED = new d.i.a.b.w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 SYNCHRONIZED = new d.i.a.b.w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 SYNC_SENT = new d.i.a.b.w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 SYNC_TIMESTAMP = new d.i.a.b.w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

	/**
	 * Shared by every PreferencesRow; the defaults below live here once, not per instance.
	 */
	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	public static final android.os.Parcelable.Creator<PreferencesRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(PreferencesRow.class);

	public PreferencesRow() {
	}

	static{
		columnList.add(ID);
		columnList.add(TYPE_SAVE);
		columnList.add(TYPE_DATA);
		columnList.add(NUM_VALUE);
		columnList.add(STRING_VALUE);
		columnList.add(DELETED);
		columnList.add(SYNCHRONIZED);
		columnList.add(SYNC_SENT);
		columnList.add(SYNC_TIMESTAMP);
		// Default column values
		contentValuesStorage.g(TYPE_SAVE.l(), 0);
		// Together with TYPE_SAVE above, these defaults match each column's DEFAULT 0: int 0 for
		// b_2 columns and 0L for c_2 ones, with ID and STRING_VALUE left out.
		contentValuesStorage.g(TYPE_DATA.l(), 0);
		contentValuesStorage.i(NUM_VALUE.l(), 0L);
		contentValuesStorage.g(DELETED.l(), 0);
		contentValuesStorage.g(SYNCHRONIZED.l(), 0);
		contentValuesStorage.g(SYNC_SENT.l(), 0);
		contentValuesStorage.i(SYNC_TIMESTAMP.l(), 0L);
		// Called after the columns are listed, with the same ID column that t() returns.
		TABLE.r(ID);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return a_5();
	}

	@Override
	public PreferencesRow a_5()
	{
		// Narrows the return type by casting super.a_5(); clone() above reaches the same result
		// through this method.
		return ((PreferencesRow)super.a_5());
	}

	public long getId()
	{
		return super.s();
	}

	@Override
	public d.i.a.a.o e()
	{
		// Returns the class-wide wrapper, so all instances see the same defaults.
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
		// Hands the id to the superclass and returns this instance for chaining.
		super.u(paramLong);
		return this;
	}
}
