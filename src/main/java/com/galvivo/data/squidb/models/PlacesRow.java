/*
 * Defines the "places" table as a SquiDB row model. Twenty-five column objects are built against a
 * shared schema and gathered into one list that the table object receives. One class-wide storage
 * is filled with default values. All of this static state is set up once at class load, in textual
 * order. Every instance gets the same wrapped storage from e(), can be copied through clone(), and
 * is rebuilt from a Parcel through CREATOR.
 */
package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

public class PlacesRow extends com.yahoo.squidb.android.AndroidTableModel {

	/**
	 * Mutable backing list, sized for exactly the 25 columns added in the static block; it is
	 * still empty when the next three fields are built and is filled only afterwards.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(25);
	/**
	 * Read-only view over columnList rather than a copy, so TABLE sees the columns the static
	 * block adds later; callers cannot add or remove columns through it.
	 */
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	/**
	 * Table named "places", built from the column view; it must be initialized before schema,
	 * which reads TABLE.l() while it is constructed.
	 */
	public static final d.i.a.b.C TABLE = new d.i.a.b.C(PlacesRow.class, columns, "places", null, null);
	/**
	 * Every column below takes schema as its first argument, so this field must stay above them:
	 * Java runs static initializers in textual order, and moving it lower would hand the columns
	 * null.
	 */
	public static final d.i.a.b.D schema = new d.i.a.b.D(PlacesRow.class, TABLE.l());
	
	/**
	 * Primary key column; the static block passes this same object to TABLE.r, and t() returns it.
	 */
	public static final d.i.a.b.w.c_2 ID = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	/**
	 * Declared NOT NULL with no DEFAULT, like the three FOURSQUARE_* columns built with f_2, so
	 * the static block stores no default for it.
	 */
	public static final d.i.a.b.w.f_2 NAME = new d.i.a.b.w.f_2(schema, "_name", "NOT NULL");
	public static final d.i.a.b.w.a_2 LATITUDE = new d.i.a.b.w.a_2(schema, "_latitude", "NOT NULL DEFAULT 0.0");
	public static final d.i.a.b.w.a_2 LONGITUDE = new d.i.a.b.w.a_2(schema, "_longitude", "NOT NULL DEFAULT 0.0");
	public static final d.i.a.b.w.b_2 ROOMS = new d.i.a.b.w.b_2(schema, "_rooms", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 TIMESTAMP = new d.i.a.b.w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 TIMESTAMP_UPDATE = new d.i.a.b.w.c_2(schema, "_timestamp_update", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 RADIUS = new d.i.a.b.w.b_2(schema, "_radius", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 WEIGHT = new d.i.a.b.w.b_2(schema, "_weight", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 NEARBY_PLACES_CONFIRMED = new d.i.a.b.w.b_2(schema, "_nearby_places_confirmed", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 TYPE = new d.i.a.b.w.b_2(schema, "_type", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 FOURSQUARE_TIME = new d.i.a.b.w.c_2(schema, "_foursquare_time", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.f_2 FOURSQUARE_PLACES = new d.i.a.b.w.f_2(schema, "_foursquare_places", "NOT NULL");
	public static final d.i.a.b.w.f_2 FOURSQUARE_ID = new d.i.a.b.w.f_2(schema, "_foursquare_id", "NOT NULL");
	public static final d.i.a.b.w.f_2 FOURSQUARE_CATEGORY = new d.i.a.b.w.f_2(schema, "_foursquare_category", "NOT NULL");
	/**
	 * The only column here declared DEFAULT 0 without NOT NULL, so the database column may hold
	 * NULL, yet the static block still stores 0 for it.
	 */
	public static final d.i.a.b.w.b_2 GOOGLE_PLACES_TYPE = new d.i.a.b.w.b_2(schema, "_google_places_type", "DEFAULT 0");
	public static final d.i.a.b.w.b_2 ARCHIVED = new d.i.a.b.w.b_2(schema, "_archived", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 RECENT_CORRECTIONS = new d.i.a.b.w.b_2(schema, "_recent_corrections", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 WIFI_CONNECTED = new d.i.a.b.w.b_2(schema, "_wifi_connected", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 TIMESTAMP_WIFI_UPDATE = new d.i.a.b.w.c_2(schema, "_timestamp_wifi_update", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 DEFAULT_ACTIVITY = new d.i.a.b.w.c_2(schema, "_default_activity", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 DELETED = new d.i.a.b.w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 SYNCHRONIZED = new d.i.a.b.w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 SYNC_SENT = new d.i.a.b.w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 SYNC_TIMESTAMP = new d.i.a.b.w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

	/**
	 * One storage shared by every PlacesRow; the static block writes the defaults into it, so any
	 * change to it reaches all instances.
	 */
	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	/**
	 * Wrapper around contentValuesStorage; e() hands out this wrapper, not the raw storage.
	 */
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	/**
	 * Android looks up a public static field named CREATOR when rebuilding a Parcelable from a
	 * Parcel, so this name must not change.
	 */
	public static final android.os.Parcelable.Creator<PlacesRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(PlacesRow.class);

	public PlacesRow() {
	}

	static{
		// Columns are added in declaration order, which fixes their order in columns and so in
		// TABLE.
		columnList.add(ID);
		columnList.add(NAME);
		columnList.add(LATITUDE);
		columnList.add(LONGITUDE);
		columnList.add(ROOMS);
		columnList.add(TIMESTAMP);
		columnList.add(TIMESTAMP_UPDATE);
		columnList.add(RADIUS);
		columnList.add(WEIGHT);
		columnList.add(NEARBY_PLACES_CONFIRMED);
		columnList.add(TYPE);
		columnList.add(FOURSQUARE_TIME);
		columnList.add(FOURSQUARE_PLACES);
		columnList.add(FOURSQUARE_ID);
		columnList.add(FOURSQUARE_CATEGORY);
		columnList.add(GOOGLE_PLACES_TYPE);
		columnList.add(ARCHIVED);
		columnList.add(RECENT_CORRECTIONS);
		columnList.add(WIFI_CONNECTED);
		columnList.add(TIMESTAMP_WIFI_UPDATE);
		columnList.add(DEFAULT_ACTIVITY);
		columnList.add(DELETED);
		columnList.add(SYNCHRONIZED);
		columnList.add(SYNC_SENT);
		columnList.add(SYNC_TIMESTAMP);
		// Default column values
		contentValuesStorage.e(LATITUDE.l(), 0.0);
		// Like LATITUDE above, each default mirrors the DEFAULT in its column's constraint: 0.0
		// for a_2 columns, int 0 for b_2 and long 0L for c_2; ID and the NOT NULL columns without
		// a DEFAULT are left out.
		contentValuesStorage.e(LONGITUDE.l(), 0.0);
		contentValuesStorage.g(ROOMS.l(), 0);
		contentValuesStorage.i(TIMESTAMP.l(), 0L);
		contentValuesStorage.i(TIMESTAMP_UPDATE.l(), 0L);
		contentValuesStorage.g(RADIUS.l(), 0);
		contentValuesStorage.g(WEIGHT.l(), 0);
		contentValuesStorage.g(NEARBY_PLACES_CONFIRMED.l(), 0);
		contentValuesStorage.g(TYPE.l(), 0);
		contentValuesStorage.i(FOURSQUARE_TIME.l(), 0L);
		contentValuesStorage.g(GOOGLE_PLACES_TYPE.l(), 0);
		contentValuesStorage.g(ARCHIVED.l(), 0);
		contentValuesStorage.g(RECENT_CORRECTIONS.l(), 0);
		contentValuesStorage.g(WIFI_CONNECTED.l(), 0);
		contentValuesStorage.i(TIMESTAMP_WIFI_UPDATE.l(), 0L);
		contentValuesStorage.i(DEFAULT_ACTIVITY.l(), 0L);
		contentValuesStorage.g(DELETED.l(), 0);
		contentValuesStorage.g(SYNCHRONIZED.l(), 0);
		contentValuesStorage.g(SYNC_SENT.l(), 0);
		contentValuesStorage.i(SYNC_TIMESTAMP.l(), 0L);
		// Runs last, after all columns are in the list, and passes the same ID object that t()
		// returns.
		TABLE.r(ID);
	}

	/**
	 * Delegates to a_5, so clone() and a_5() both yield the PlacesRow cast from the superclass's
	 * a_5().
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return a_5();
	}

	/**
	 * Narrows the inherited return type to PlacesRow by casting the result of super.a_5().
	 */
	@Override
	public PlacesRow a_5()
	{
		return ((PlacesRow)super.a_5());
	}

	/**
	 * Reads the id through the inherited s(); this class keeps no id field of its own.
	 */
	public long getId()
	{
		return super.s();
	}

	/**
	 * Every instance returns the same static wrapper, so the defaults are shared by the whole
	 * class rather than held per row.
	 */
	@Override
	public d.i.a.a.o e()
	{
		return wrappedStorage;
	}

	@Override
	public d.i.a.b.w.c_2 t()
	{
		return ID;
	}

	/**
	 * Passes the id to the superclass, then returns this same instance so calls can be chained.
	 */
	@Override
	public d.i.a.a.m_2 u(long paramLong)
	{
		super.u(paramLong);
		return this;
	}
}
