/*
 * Persists Place records in the places table of the DatabaseUpgrader database, including a stored
 * venue response and its time per place. It follows the same soft-delete and sync scheme as goals:
 * remove sets DELETED, reads filter _deleted=0, getSyncJson returns and stamps a batch,
 * confirmSynchro marks it, and the clean methods purge flagged rows. cleanUnusedPlaces finds old
 * places with no linked timeslot and hands each to DataMaintenance.deleteForPlace, then reloads
 * PlaceCache. Before writing, insert and update stamp timestamps, turn null strings into "" and
 * turn NaN coordinates into 0.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;

import d.i.a.a.g_2;
import d.i.a.b.F;
import d.i.a.b.j_2;
import d.i.a.b.m_2;
import d.i.a.b.q;
import d.i.a.b.v;
import d.i.a.b.x;

import com.galvivo.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PlacesDb {

    private static PlacesDb instance;
    /**
     * Static, but assigned in the private constructor, so it holds a value only once getInstance
     * has built the instance.
     */
    private static DatabaseUpgrader mDatabase;
    private static ErrorLogger logger = new ErrorLogger(PlacesDb.class.getSimpleName());

    public static synchronized PlacesDb getInstance() {
        if (instance == null) {
            instance = new PlacesDb();
        }
        return instance;
    }

    private PlacesDb() {
        mDatabase = DatabaseUpgrader.getInstance();
    }

    /**
     * Purges soft-deleted places carried in the batch stamped sentTimestamp. The same three
     * columns are combined as in the goals version, with the nesting grouped differently.
     */
    public void cleanSentDeleted(long sentTimestamp){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        m_2 deleteQuery = m_2.i(PlacesRow.TABLE);
        deleteQuery.k(j_2.d(j_2.d(PlacesRow.DELETED.k(1), PlacesRow.SYNC_SENT.k(1)),
                PlacesRow.SYNC_TIMESTAMP.k(sentTimestamp)));
        mDatabase.i(deleteQuery);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.cleanSentDeleted");
    }

    /**
     * Purges soft-deleted places that no getSyncJson batch ever marked as sent.
     */
    public void cleanUnsentDeleted(){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        m_2 deleteQuery = m_2.i(PlacesRow.TABLE);
        deleteQuery.k(j_2.d(PlacesRow.DELETED.k(1), PlacesRow.SYNC_SENT.k(0)));
        mDatabase.i(deleteQuery);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.cleanUnsentDeleted");
    }

    /**
     * The LEFT JOIN keeps non-deleted places for which no timeslot row met the ON condition, so tt
     * is null for them. Only places whose _timestamp_update (lt) is older than deleteBefore are
     * collected. Example: with deleteBefore 1000, a place with lt 900 is taken and one with lt
     * 1200 is kept.
     */
    public void cleanUnusedPlaces(long deleteBefore){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        CursorWrapper c = (CursorWrapper) mDatabase.J(
                "SELECT DISTINCT places._id AS lp, places._timestamp_update AS lt, timeslots._timestamp AS tt" +
                        " FROM places LEFT JOIN timeslots ON places._id=timeslots._place_id " +
                        " AND tt <> 0 WHERE tt is null AND places._deleted=0",
                null
        );
        ArrayList<Long> pp = new ArrayList<>(c.getCount());
        while (c.moveToNext()) {
            long place = c.getLong(c.getColumnIndex("lp"));
            // The contains check keeps each place id in the list once, even if the query returns
            // it on several rows.
            if (c.getLong(c.getColumnIndex("lt")) < deleteBefore && !pp.contains(place)) {
                pp.add(place);
            }
        }
        c.close();

        // When no place qualifies, both the deletion block and PlaceCache.reload are skipped.
        if (!pp.isEmpty()) {
            // Deletions run between mDatabase.d() and P(), with l() in finally. If any
            // deleteForPlace throws, P() and the cache reload are both skipped and the exception
            // reaches the caller.
            mDatabase.d();
            try {
                for (Long p : pp) {
                    DataMaintenance.deleteForPlace(p);
                }
                mDatabase.P();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                mDatabase.l();
            }
            // Reloaded after the deletions, so the cache no longer lists the removed places.
            PlaceCache.reload();
        }

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.cleanUnusedPlaces");
    }

    /**
     * Sets SYNCHRONIZED to 1 on places whose SYNC_TIMESTAMP matches the value earlier passed to
     * getSyncJson.
     */
    public void confirmSynchro(long timestamp){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(PlacesRow.TABLE);
        query.l(PlacesRow.SYNCHRONIZED, 1);
        StringUtil.whereEquals(timestamp, PlacesRow.SYNC_TIMESTAMP, query);
        mDatabase.R(query);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.confirmSynchro");
    }

    public ArrayList<Place> getAllPlaces(){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        CursorWrapper c = (CursorWrapper) mDatabase.J("SELECT * FROM places WHERE _deleted=0", null);

        // The capacity is the row count plus 5 spare slots.
        ArrayList<Place> res = new ArrayList<>(c.getCount() + 5);
        boolean onFirstRow = true;
        // The column indexes are looked up once, on the first row, and reused for every later row.
        // An empty result never resolves them.
        int idCol = 0,
                nameCol = 0,
                roomsCol = 0,
                latitudeCol = 0,
                longitudeCol = 0,
                radiusCol = 0,
                weightCol = 0,
                timestampFirstCol = 0,
                timestampLastCol = 0,
                confirmedCol = 0,
                typeCol = 0,
                facebookIdCol = 0,
                facebookCategoryCol = 0,
                googleCol = 0,
                ignoredCol = 0,
                correctionsCol = 0,
                checkCol = 0,
                lastCol = 0,
                syncCol = 0;
        while (c.moveToNext()) {
            if (onFirstRow) {
                idCol = c.getColumnIndex("_id");
                nameCol = c.getColumnIndex("_name");
                roomsCol = c.getColumnIndex("_rooms");
                latitudeCol = c.getColumnIndex("_latitude");
                longitudeCol = c.getColumnIndex("_longitude");
                radiusCol = c.getColumnIndex("_radius");
                weightCol = c.getColumnIndex("_weight");
                timestampFirstCol = c.getColumnIndex("_timestamp");
                timestampLastCol = c.getColumnIndex("_timestamp_update");
                confirmedCol = c.getColumnIndex("_nearby_places_confirmed");
                typeCol = c.getColumnIndex("_type");
                facebookIdCol = c.getColumnIndex("_foursquare_id");
                facebookCategoryCol = c.getColumnIndex("_foursquare_category");
                googleCol = c.getColumnIndex("_google_places_type");
                ignoredCol = c.getColumnIndex("_archived");
                correctionsCol = c.getColumnIndex("_recent_corrections");
                checkCol = c.getColumnIndex("_wifi_connected");
                lastCol = c.getColumnIndex("_timestamp_wifi_update");
                syncCol = c.getColumnIndex("_default_activity");

                onFirstRow = false;
            }
            Place t = new Place(c.getInt(idCol), c.getString(nameCol));
            try {
                String _name = c.getString(nameCol);
                t.name = new String(_name.getBytes("UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                t.name = c.getString(nameCol);
            }
            t.name = c.getString(nameCol);
            t.rooms = c.getInt(roomsCol);
            t.latitude = c.getDouble(latitudeCol);
            t.longitude = c.getDouble(longitudeCol);
            t.radius = c.getInt(radiusCol);
            t.weight = c.getInt(weightCol);
            t.timestampFirst = c.getLong(timestampFirstCol);
            t.timestampUpdate = c.getLong(timestampLastCol);
            // _nearby_places_confirmed and _archived are stored as integers (toInt, or 1/0, on
            // write), so any value above 0 maps back to true.
            t.confirmed = c.getInt(confirmedCol) > 0;
            t.type = c.getInt(typeCol);
            t.foursquareId = c.getString(facebookIdCol);
            t.foursquareCategory = c.getString(facebookCategoryCol);
            t.sourceId = c.getInt(googleCol);
            t.ignored = c.getInt(ignoredCol) > 0;
            t.recentCorrections = c.getInt(correctionsCol);
            t.timestampCheck = c.getInt(checkCol);
            t.timestampLast = c.getLong(lastCol);
            t.timestampSync = c.getLong(syncCol);

            res.add(t);
        }
        c.close();


        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.initCache");

        return res;
    }

    /**
     * Returns the stored response time and text for a non-deleted place. When no such row exists
     * it returns (0, null). A place just created by insert gives (0, "").
     */
    public Pair2<Long, String> getFoursquare(long place){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        long time = 0;
        String response = null;
        // The numeric place id is appended directly into the SQL text rather than bound as an
        // argument.
        StringBuilder query = StringUtil.newBuilder("SELECT * FROM places WHERE _id=", place, " AND ", "_deleted").append("=0");
        CursorWrapper cursor = (CursorWrapper)mDatabase.J(query.toString(), null);

        if(cursor.moveToFirst()) {
            time = cursor.getLong(cursor.getColumnIndex("_foursquare_time"));
            response = cursor.getString(cursor.getColumnIndex("_foursquare_places"));
        }
        cursor.close();

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.getFoursquare");

        return new Pair2<>(time, response);
    }

    /**
     * Same batching as the goals version: at most limit pending rows are returned. The same rows
     * are then stamped with SYNC_SENT and timestamp inside the d()/P() bracket, with l() in
     * finally.
     */
    public List<PlacesRow> getSyncJson(long timestamp, int limit){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        List<PlacesRow> result = new ArrayList<>();
        long lastId = 0;
        mDatabase.d();
        try {
            x q = x.w()
                    .y(j_2.e(PlacesRow.SYNCHRONIZED.k(0), PlacesRow.SYNC_TIMESTAMP.n(timestamp))
                    )
                    .u(v.d(PlacesRow.ID))
                    .s(limit);
            d.i.a.a.j_2 cursor = mDatabase.I(PlacesRow.class, q);
            PlacesRow pl = new PlacesRow();
            while (cursor.moveToNext()) {
                pl.p(cursor);
                result.add(pl.a_5());
                // After the loop, lastId holds s() from the final row. It bounds the marking
                // update so rows that became pending later are not stamped.
                lastId = pl.s();
            }
            cursor.close();

            // mark the returned rows as sent with this timestamp
            F query = F.n(PlacesRow.TABLE);
            query.l(PlacesRow.SYNC_SENT, 1);
            query.l(PlacesRow.SYNC_TIMESTAMP, timestamp);
            query.o(j_2.d(j_2.e(PlacesRow.SYNCHRONIZED.k(0), PlacesRow.SYNC_TIMESTAMP.n(timestamp)),
                            PlacesRow.ID.p(lastId)));
            mDatabase.R(query);

            mDatabase.P();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            mDatabase.l();
        }

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.getSyncJson");

        return result;
    }

    /**
     * Mutates the caller's Place. Both timestamps are set to now by two separate clock reads,
     * which can differ by a millisecond, and the null and NaN replacements stay on the object
     * after the call.
     */
    public long insert(Place place){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        place.timestampFirst = System.currentTimeMillis();
        place.timestampUpdate = System.currentTimeMillis();
        if (place.foursquareCategory == null) place.foursquareCategory = "";
        if (place.foursquareId == null) place.foursquareId = "";
        if (Double.isNaN(place.latitude)) place.latitude = 0;
        if (Double.isNaN(place.longitude)) place.longitude = 0;

        g_2 values = new g_2();
        values.l("_name", place.name);
        values.e("_latitude", place.latitude);
        values.e("_longitude", place.longitude);
        values.g("_rooms", place.rooms);
        values.i("_timestamp", place.timestampFirst);
        values.i("_timestamp_update", place.timestampUpdate);
        values.g("_radius", place.radius);
        values.g("_weight", place.weight);
        values.g("_type", place.type);
        // The venue response columns start empty; only updateFoursquare fills them later.
        values.g("_foursquare_time", 0);
        values.l("_foursquare_places", "");
        values.g("_nearby_places_confirmed", GeneralUtils.toInt(place.confirmed));
        values.l("_foursquare_id", place.foursquareId);
        values.l("_foursquare_category", place.foursquareCategory);
        values.g("_google_places_type", place.sourceId);
        values.g("_archived", place.ignored ? 1 : 0);
        values.g("_recent_corrections", place.recentCorrections);
        values.i("_wifi_connected", place.timestampCheck);
        values.i("_timestamp_wifi_update", place.timestampLast);
        values.i("_default_activity", place.timestampSync);

        q insertQuery = q.o(PlacesRow.TABLE);
        insertQuery.k(values);
        // Returns whatever mDatabase.x reports for the insert.
        long result = mDatabase.x(insertQuery);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.insert");

        return result;
    }

    /**
     * Soft delete only. The row stays until cleanSentDeleted or cleanUnsentDeleted removes it.
     */
    public void remove(long place){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(PlacesRow.TABLE);
        query.l(PlacesRow.DELETED, 1);
        StringUtil.whereEquals(place, PlacesRow.ID, query);
        mDatabase.R(query);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.remove");
    }

    public void update(Place place){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        // Refreshing timestampUpdate makes an edited place count as recent, so cleanUnusedPlaces
        // will not collect it until deleteBefore passes this time.
        place.timestampUpdate = System.currentTimeMillis();
        if (place.foursquareCategory == null) place.foursquareCategory = "";
        if (place.foursquareId == null) place.foursquareId = "";
        if (Double.isNaN(place.latitude)) place.latitude = 0;
        if (Double.isNaN(place.longitude)) place.longitude = 0;

        // Neither _timestamp nor the venue response columns are written here, and the sync columns
        // are left as they are. The row is chosen by place.id.
        F query = F.n(PlacesRow.TABLE);
        query.l(PlacesRow.NAME, place.name);
        query.l(PlacesRow.LATITUDE, place.latitude);
        query.l(PlacesRow.LONGITUDE, place.longitude);
        query.l(PlacesRow.ROOMS, place.rooms);
        query.l(PlacesRow.TIMESTAMP_UPDATE, place.timestampUpdate);
        query.l(PlacesRow.RADIUS, place.radius);
        query.l(PlacesRow.WEIGHT, place.weight);
        query.l(PlacesRow.TYPE, place.type);
        query.l(PlacesRow.NEARBY_PLACES_CONFIRMED, GeneralUtils.toInt(place.confirmed));
        query.l(PlacesRow.FOURSQUARE_ID, place.foursquareId);
        query.l(PlacesRow.FOURSQUARE_CATEGORY, place.foursquareCategory);
        query.l(PlacesRow.GOOGLE_PLACES_TYPE, place.sourceId);
        query.l(PlacesRow.ARCHIVED, place.ignored ? 1 : 0);
        query.l(PlacesRow.RECENT_CORRECTIONS, place.recentCorrections);
        query.l(PlacesRow.WIFI_CONNECTED, place.timestampCheck);
        query.l(PlacesRow.TIMESTAMP_WIFI_UPDATE, place.timestampLast);
        query.l(PlacesRow.DEFAULT_ACTIVITY, place.timestampSync);
        StringUtil.whereEquals(place.id, PlacesRow.ID, query);
        mDatabase.R(query);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.update");
    }

    /**
     * Overwrites the stored venue response and its time for the place id, whether or not the row
     * is soft-deleted.
     */
    public void updateFoursquare(long place, long time, String response){
        long start = Preferences.profilePerformance ? System.nanoTime() : 0;

        F query = F.n(PlacesRow.TABLE);
        query.l(PlacesRow.FOURSQUARE_TIME, time);
        query.l(PlacesRow.FOURSQUARE_PLACES, response);
        StringUtil.whereEquals(place, PlacesRow.ID, query);
        mDatabase.R(query);

        if (Preferences.profilePerformance) StringUtil.logElapsed(start, "DBPlaces.updateFoursquare");
    }

    /**
     * The statement names 20 columns. The 18 placeholders cover _id through _sync_timestamp and
     * are filled from json; the literal 1s mark incoming rows as synchronized and sent. Columns
     * outside this list, such as _google_places_type, are not given values by this statement.
     */
    public void replaceFromSync(String json) {
        String s = StringUtil.concat(
                        "INSERT OR REPLACE INTO places (_id,_name,_latitude,_longitude," +
                        "_rooms,_timestamp,_timestamp_update,_radius," +
                        "_weight,_nearby_places_confirmed,_type,_foursquare_time," +
                        "_foursquare_places,_foursquare_id,_foursquare_category,_archived," +
                        "_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (",
                        "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?",
                        ",1,1)"
        );
        StringUtil.insertValues(mDatabase, s, json);
    }

}
