package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

/**
 * Model for the SQL table "places". Java runs these static initializers top to bottom, so the
 * order of the fields below matters.
 */
public class PlacesRow extends com.yahoo.squidb.android.AndroidTableModel {

	/**
	 * Capacity 25 matches the 25 columns the static block adds. A new column needs both a field
	 * and its own add below.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(25);
	/**
	 * Read-only view of columnList, so the adds made later in the static block still show through
	 * columns and through the table built from it.
	 */
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	public static final d.i.a.b.C table = new d.i.a.b.C(PlacesRow.class, columns, "places", null, null);
	public static final d.i.a.b.D schema = new d.i.a.b.D(PlacesRow.class, table.l());
	
	/**
	 * Column fields stay below schema because their constructors take it. Declared above it, they
	 * would receive null.
	 */
	public static final d.i.a.b.w.c_2 idColumn = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final d.i.a.b.w.f_2 nameColumn = new d.i.a.b.w.f_2(schema, "_name", "NOT NULL");
	/**
	 * An unset row reads as 0.0, 0.0, which is also a real point on the globe and cannot be told
	 * apart from a true position there.
	 */
	public static final d.i.a.b.w.a_2 latitudeColumn = new d.i.a.b.w.a_2(schema, "_latitude", "NOT NULL DEFAULT 0.0");
	public static final d.i.a.b.w.a_2 longitudeColumn = new d.i.a.b.w.a_2(schema, "_longitude", "NOT NULL DEFAULT 0.0");
	public static final d.i.a.b.w.b_2 roomsColumn = new d.i.a.b.w.b_2(schema, "_rooms", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 timestampColumn = new d.i.a.b.w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 timestampUpdateColumn = new d.i.a.b.w.c_2(schema, "_timestamp_update", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 radiusColumn = new d.i.a.b.w.b_2(schema, "_radius", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 weightColumn = new d.i.a.b.w.b_2(schema, "_weight", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 nearbyPlacesConfirmedColumn = new d.i.a.b.w.b_2(schema, "_nearby_places_confirmed", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 typeColumn = new d.i.a.b.w.b_2(schema, "_type", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 foursquareTimeColumn = new d.i.a.b.w.c_2(schema, "_foursquare_time", "NOT NULL DEFAULT 0");
	/**
	 * The NOT NULL text columns have no DEFAULT and get no entry in the defaults below, so SQLite
	 * rejects an insert that leaves them out.
	 */
	public static final d.i.a.b.w.f_2 foursquarePlacesColumn = new d.i.a.b.w.f_2(schema, "_foursquare_places", "NOT NULL");
	public static final d.i.a.b.w.f_2 foursquareIdColumn = new d.i.a.b.w.f_2(schema, "_foursquare_id", "NOT NULL");
	public static final d.i.a.b.w.f_2 foursquareCategoryColumn = new d.i.a.b.w.f_2(schema, "_foursquare_category", "NOT NULL");
	/**
	 * This is the only column here without NOT NULL, so SQL accepts null in it, though the
	 * defaults below still store 0.
	 */
	public static final d.i.a.b.w.b_2 googlePlacesTypeColumn = new d.i.a.b.w.b_2(schema, "_google_places_type", "DEFAULT 0");
	public static final d.i.a.b.w.b_2 archivedColumn = new d.i.a.b.w.b_2(schema, "_archived", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 recentCorrectionsColumn = new d.i.a.b.w.b_2(schema, "_recent_corrections", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 wifiConnectedColumn = new d.i.a.b.w.b_2(schema, "_wifi_connected", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 timestampWifiUpdateColumn = new d.i.a.b.w.c_2(schema, "_timestamp_wifi_update", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 defaultActivityColumn = new d.i.a.b.w.c_2(schema, "_default_activity", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 deletedColumn = new d.i.a.b.w.b_2(schema, "_deleted", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 synchronizedColumn = new d.i.a.b.w.b_2(schema, "_synchronized", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.b_2 syncSentColumn = new d.i.a.b.w.b_2(schema, "_sync_sent", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 syncTimestampColumn = new d.i.a.b.w.c_2(schema, "_sync_timestamp", "NOT NULL DEFAULT 0");

	/**
	 * Static, so every PlacesRow shares this one store of defaults and the wrapper built on it.
	 */
	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	/**
	 * Android finds a Parcelable's creator through a public static field named CREATOR, so the
	 * name and modifiers must stay.
	 */
	public static final android.os.Parcelable.Creator<PlacesRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(PlacesRow.class);

	public PlacesRow() {
	}

	static{
		columnList.add(idColumn);
		columnList.add(nameColumn);
		columnList.add(latitudeColumn);
		columnList.add(longitudeColumn);
		columnList.add(roomsColumn);
		columnList.add(timestampColumn);
		columnList.add(timestampUpdateColumn);
		columnList.add(radiusColumn);
		columnList.add(weightColumn);
		columnList.add(nearbyPlacesConfirmedColumn);
		columnList.add(typeColumn);
		columnList.add(foursquareTimeColumn);
		columnList.add(foursquarePlacesColumn);
		columnList.add(foursquareIdColumn);
		columnList.add(foursquareCategoryColumn);
		columnList.add(googlePlacesTypeColumn);
		columnList.add(archivedColumn);
		columnList.add(recentCorrectionsColumn);
		columnList.add(wifiConnectedColumn);
		columnList.add(timestampWifiUpdateColumn);
		columnList.add(defaultActivityColumn);
		columnList.add(deletedColumn);
		columnList.add(synchronizedColumn);
		columnList.add(syncSentColumn);
		columnList.add(syncTimestampColumn);
		// Default column values
		contentValuesStorage.e(latitudeColumn.l(), 0.0);
		// Each value mirrors the DEFAULT clause of its column. Its Java type follows the column
		// type: 0.0 for doubles, 0 for ints, 0L for longs. Change both together.
		contentValuesStorage.e(longitudeColumn.l(), 0.0);
		contentValuesStorage.g(roomsColumn.l(), 0);
		contentValuesStorage.i(timestampColumn.l(), 0L);
		contentValuesStorage.i(timestampUpdateColumn.l(), 0L);
		contentValuesStorage.g(radiusColumn.l(), 0);
		contentValuesStorage.g(weightColumn.l(), 0);
		contentValuesStorage.g(nearbyPlacesConfirmedColumn.l(), 0);
		contentValuesStorage.g(typeColumn.l(), 0);
		contentValuesStorage.i(foursquareTimeColumn.l(), 0L);
		contentValuesStorage.g(googlePlacesTypeColumn.l(), 0);
		contentValuesStorage.g(archivedColumn.l(), 0);
		contentValuesStorage.g(recentCorrectionsColumn.l(), 0);
		contentValuesStorage.g(wifiConnectedColumn.l(), 0);
		contentValuesStorage.i(timestampWifiUpdateColumn.l(), 0L);
		contentValuesStorage.i(defaultActivityColumn.l(), 0L);
		contentValuesStorage.g(deletedColumn.l(), 0);
		contentValuesStorage.g(synchronizedColumn.l(), 0);
		contentValuesStorage.g(syncSentColumn.l(), 0);
		contentValuesStorage.i(syncTimestampColumn.l(), 0L);
		// Runs last, after every column is already in columnList.
		table.r(idColumn);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return a_5();
	}

	/**
	 * Narrows the return type so callers get a PlacesRow without a cast. clone() returns this
	 * result.
	 */
	@Override
	public PlacesRow a_5()
	{
		return ((PlacesRow)super.a_5());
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

	/**
	 * Returns the same idColumn that the static block passes to table.r.
	 */
	@Override
	public d.i.a.b.w.c_2 t()
	{
		return idColumn;
	}

	/**
	 * Returns this row rather than the superclass result, so callers keep the PlacesRow type when
	 * chaining.
	 */
	@Override
	public d.i.a.a.m_2 u(long paramLong)
	{
		super.u(paramLong);
		return this;
	}
}
