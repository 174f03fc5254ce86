/*
 * Keeps the activities table in step with in-memory Activity2 objects, sync state and cleanup,
 * using a lazily created shared instance that wraps the DatabaseUpgrader singleton. initCache
 * loads every row not flagged DELETED into a map keyed by activity id, while insert, update and
 * insertOrReplace write rows back. getSyncJson stamps a batch of rows with a sync timestamp and
 * confirmSynchro later sets SYNCHRONIZED on rows carrying that same timestamp, so the two are
 * called in that order with one value. removeActivity only flags rows as DELETED, and the clean
 * methods act on flagged or unreferenced rows afterwards.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.ErrorLogger;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.model.Activity2;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;

import d.i.a.b.F;
import d.i.a.b.v;
import d.i.a.b.x;
import com.galvivo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesDB {

	private static ActivitiesDB instance = null;
	private static ErrorLogger log = new ErrorLogger(ActivitiesDB.class.getSimpleName());
	private DatabaseUpgrader db = DatabaseUpgrader.getInstance();

	/**
	 * Synchronized so that concurrent first calls cannot each build an instance; every caller then
	 * shares the same db handle.
	 */
	public static synchronized ActivitiesDB getInstance() {
		if (instance == null)
			instance = new ActivitiesDB();
		return instance;
	}

	private ActivitiesDB() {

	}

	public void cleanSentDeleted(long beforeTimestamp){
		// When profiling is off the stopwatch stays 0 and is never read, because logging is
		// guarded by the same flag.
		long stopwatch = Preferences.profilePerformance ? System.nanoTime() : 0;
		d.i.a.b.m_2 query = d.i.a.b.m_2.i(ActivityRow.TABLE);
		// The filter combines DELETED 1, SENT 1 and beforeTimestamp on SYNC_TIMESTAMP, so rows
		// removed but not yet sent are left to cleanUnsentDeleted.
		query.k(d.i.a.b.j_2.d(ActivityRow.DELETED.k(1), ActivityRow.SENT.k(1), ActivityRow.SYNC_TIMESTAMP.k(beforeTimestamp)));
		db.i(query);
		if (Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "DBActivities.cleanSentDeleted");
	}

	public void cleanUnsentDeleted(){
		long stopwatch = Preferences.profilePerformance ? System.nanoTime() : 0;
		d.i.a.b.m_2 query = d.i.a.b.m_2.i(ActivityRow.TABLE);
		query.k(d.i.a.b.j_2.d(ActivityRow.DELETED.k(1), ActivityRow.SENT.k(0)));
		db.i(query);
		if (Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "DBActivities.cleanUnsentDeleted");
	}

	public void cleanUnusedActivities(final long oldUpdateTimestamp) {
		long stopwatch = Preferences.profilePerformance ? System.nanoTime() : 0;
		// The query keeps only activities that are not deleted, have DEFAULT_ID 0 and a non-zero
		// type, and have no matching timeslot row, since the left join leaves tt null.
		d.i.a.a.c_2 cursor = db.J(
				"SELECT DISTINCT activities._id AS aa, activities._update_timestamp AS at,activities._classification AS ac,timeslots._timestamp AS tt FROM activities LEFT JOIN timeslots ON activities._id=timeslots._activity_id  AND tt <> 0 WHERE tt is null AND activities._deleted=0 AND activities._default_id=0 AND activities._type<>0",
				null
		);
		CursorWrapper c = (CursorWrapper) cursor;
		ArrayList<Long> ids = new ArrayList<>(c.getCount());
		while (c.moveToNext()) {
			long activityId = c.getLong(c.getColumnIndex("aa"));
			long updateTimestamp = c.getLong(c.getColumnIndex("at"));
			long classificationId = c.getLong(c.getColumnIndex("ac"));
			// Rows updated at or after the cutoff are kept: with oldUpdateTimestamp 1000, a row at
			// 1000 is skipped and one at 999 stays a candidate.
			if (updateTimestamp >= oldUpdateTimestamp) {
				continue;
			}
			if (ids.contains(activityId)) {
				continue;
			}
			// Activities with any positive classification are never treated as unused.
			if (classificationId > 0) {
				continue;
			}
			ids.add(activityId);
		}
		c.close();

		if (!ids.isEmpty()) {
			// Ids still referenced by in-memory timeslots or detailed stats are spared even though
			// the database shows no timeslot. Since id is a Long, remove(Object) drops the value,
			// not an index.
			for (Long id : TimeslotCache.getAllActivityIds()) {
				if (ids.contains(id)) {
					ids.remove(id);
				}
			}
			for (Long id : DetailedStats.getActivityIds()) {
				if (ids.contains(id)) {
					ids.remove(id);
				}
			}

			// d and P bracket the deletions: P is reached only if every deleteForLocation call
			// returns, and l always runs in finally, even when the exception is rethrown.
			db.d();
			try {
				for (long activityId : ids) {
					ActivityCache.getKey(activityId);
					DataMaintenance.deleteForLocation(activityId);
				}
				db.P();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				db.l();
			}
		}
		if (Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "ActivitiesDB.cleanUnusedActivities");
	}

	public void confirmSynchro(long timestamp){
		long stopwatch = Preferences.profilePerformance ? System.nanoTime() : 0;
		F update = F.n(ActivityRow.TABLE);
		update.l(ActivityRow.SYNCHRONIZED, 1);
		// Matches rows by SYNC_TIMESTAMP, so only the batch stamped by getSyncJson with this same
		// timestamp is marked SYNCHRONIZED.
		StringUtil.whereEquals(timestamp, ActivityRow.SYNC_TIMESTAMP, update);
		db.R(update);

		if (Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "DBActivities.confirmSynchro");
	}

	public gnu.trove.map.hash.TLongObjectHashMap<Activity2> initCache(){
		// Profiling also requires Preferences.available, so the cache can be built before
		// preferences are loaded.
		long stopwatch = Preferences.available && Preferences.profilePerformance ? System.nanoTime() : 0;

		x query = x.w().y(ActivityRow.DELETED.k(0));
		d.i.a.a.j_2 aCursor = db.I(ActivityRow.class, query);
		// Capacity is the row count plus a small margin, so the map needs no rehash while filling.
		gnu.trove.map.hash.TLongObjectHashMap<Activity2> result = new gnu.trove.map.hash.TLongObjectHashMap<>(aCursor.getCount() + 5);
		try{
			ActivityRow a = new ActivityRow();

			while(aCursor.moveToNext()){
				// One ActivityRow is refilled per cursor row; the values are copied into a fresh
				// Activity2 each time, so reuse does not carry data across entries.
				a.p(aCursor);
				Activity2 activity = new Activity2(a.c(ActivityRow.TYPE).intValue(), a.s(), a.c(ActivityRow.NAME));
				activity.imageType = a.c(ActivityRow.IMAGE_TYPE).intValue();
				activity.imageString = a.c(ActivityRow.IMAGE_STRING);
				activity.category = a.c(ActivityRow.CATEGORY).longValue();
				activity.aliasString = a.c(ActivityRow.ALIAS_STRING);
				activity.classification = a.c(ActivityRow.CLASSIFICATION).longValue();
				activity.defaultId = a.c(ActivityRow.DEFAULT_ID).intValue();
				activity.updateTimestamp = a.c(ActivityRow.UPDATE_TIMESTAMP).longValue();
				// Flag columns are stored as integers, and any positive value reads as true, so 2
				// and 1 both give true and 0 gives false.
				activity.categoryGuessed = a.c(ActivityRow.CATEGORY_GUESSED).intValue() > 0;
				activity.moveType = a.c(ActivityRow.MOVE_TYPE).intValue();
				activity.ignored = a.c(ActivityRow.IGNORED).intValue() > 0;
				activity.pinned = a.c(ActivityRow.PINNED).intValue() > 0;
				activity.userDefined = a.c(ActivityRow.USER_DEFINED).intValue() > 0;

				result.put(activity.id, activity);
			}
		}finally{
			aCursor.close();
		}
		if (Preferences.available && Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "DBActivities.initCache");
		return result;
	}

	public List<ActivityRow> getSyncJson(long timestamp, int limit){
		long timer  = Preferences.profilePerformance ? System.nanoTime() : 0;
		final ArrayList<ActivityRow> result = new ArrayList<>();
		long lastId = 0;
		db.d();
		try {

			// Reads unsynchronized rows filtered by the timestamp, ordered by ID, and passes limit
			// to the query so that at most one batch is returned.
			x query = x.w().y(d.i.a.b.j_2.e(ActivityRow.SYNCHRONIZED.k(0),
					ActivityRow.SYNC_TIMESTAMP.n(timestamp)))
					.u(v.d(ActivityRow.ID))
					.s(limit);
			d.i.a.a.j_2 cursor = db.I(ActivityRow.class, query);
			ActivityRow activity = new ActivityRow();

			while (cursor.moveToNext()) {
				activity.p(cursor);
				activity.toString();
				result.add(activity.a_5());
				// lastId ends as the ID of the last row read; with no rows it stays 0 and the
				// update below still runs with that bound.
				lastId = activity.s();
			}
			cursor.close();

			F update = F.n(ActivityRow.TABLE);
			update.l(ActivityRow.SENT, 1);
			update.l(ActivityRow.SYNC_TIMESTAMP, timestamp);
			// Uses the same SYNCHRONIZED and SYNC_TIMESTAMP condition as the read, further bounded
			// by lastId, then sets SENT and stamps the rows with timestamp for confirmSynchro.
			update.o(d.i.a.b.j_2.d(d.i.a.b.j_2.e(ActivityRow.SYNCHRONIZED.k(0), ActivityRow.SYNC_TIMESTAMP.n(timestamp)), ActivityRow.ID.p(lastId)));
			db.R(update);

			db.P();
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.l();
		}

		if (Preferences.profilePerformance)
			StringUtil.logElapsed(timer, "DBActivities.getSyncJson");
		return result;
	}

	public long insert(final Activity2 activity){
		// Mutates the caller's object so that the cached Activity2 and the stored row agree on an
		// empty alias instead of null.
		if (activity.aliasString == null)
			activity.aliasString = "";

		d.i.a.a.l_2 insert = db;
		d.i.a.b.q query = d.i.a.b.q.o(ActivityRow.TABLE);

		query.j(ActivityRow.NAME,
				ActivityRow.IMAGE_STRING,
				ActivityRow.IMAGE_TYPE,
				ActivityRow.CATEGORY,
				ActivityRow.ALIAS_STRING,
				ActivityRow.CLASSIFICATION,
				ActivityRow.DEFAULT_ID,
				ActivityRow.UPDATE_TIMESTAMP,
				ActivityRow.TYPE,
				ActivityRow.CATEGORY_GUESSED,
				ActivityRow.MOVE_TYPE,
				ActivityRow.IGNORED,
				ActivityRow.USER_DEFINED);

		// Values must stay in the same order as the thirteen columns above; booleans are stored as
		// 1 or 0.
		query.q(activity.name,
				activity.imageString,
				activity.imageType,
				activity.category,
				GeneralUtils.nullToEmpty(activity.aliasString),
				activity.classification,
				activity.defaultId,
				activity.updateTimestamp,
				activity.type,
				activity.categoryGuessed ? 1 : 0,
				activity.moveType,
				activity.ignored ? 1 : 0,
				activity.userDefined ? 1 : 0);

		return insert.x(query);
	}

	/**
	 * Only flags the row as DELETED, so it drops out of initCache and is left for the clean
	 * methods to handle.
	 */
	public void removeActivity(long activityId){
		long stopwatch = Preferences.profilePerformance ? System.nanoTime() : 0;
		F update = F.n(ActivityRow.TABLE);
		update.l(ActivityRow.DELETED, 1);
		StringUtil.whereEquals(activityId, ActivityRow.ID, update);
		db.R(update);
		if (Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "DBActivities.removeActivity");
	}

	public void removeCategory(long categoryId){
		long stopwatch = Preferences.profilePerformance ? System.nanoTime() : 0;
		F update = F.n(ActivityRow.TABLE);
		// Moves every activity of the given category to category 0; for example categoryId 7 sets
		// all rows with CATEGORY 7 to 0.
		update.l(ActivityRow.CATEGORY, 0);
		StringUtil.whereEquals(categoryId, ActivityRow.CATEGORY, update);
		db.R(update);
		if (Preferences.profilePerformance)
			StringUtil.logElapsed(stopwatch, "DBActivities.removeCategory");
	}

	public void update(final Activity2 activity){
		if (activity.aliasString == null)
			activity.aliasString = "";

		ActivityRow row = new ActivityRow();
		row.u(activity.id);
		row.q(ActivityRow.NAME, activity.name);
		row.q(ActivityRow.IMAGE_STRING, activity.imageString);
		row.q(ActivityRow.IMAGE_TYPE, activity.imageType);
		row.q(ActivityRow.CATEGORY, activity.category);
		row.q(ActivityRow.ALIAS_STRING, activity.aliasString);
		row.q(ActivityRow.CLASSIFICATION, activity.classification);
		row.q(ActivityRow.DEFAULT_ID, activity.defaultId);
		row.q(ActivityRow.UPDATE_TIMESTAMP, activity.updateTimestamp);
		row.q(ActivityRow.TYPE, activity.type);
		int categoryGuessed = activity.categoryGuessed ? 1 : 0;
		GeneralUtils.toInt(categoryGuessed != 0);
		row.q(ActivityRow.CATEGORY_GUESSED, categoryGuessed);
		row.q(ActivityRow.MOVE_TYPE, activity.moveType);
		row.q(ActivityRow.IGNORED, activity.ignored ? 1 : 0);
		row.q(ActivityRow.USER_DEFINED, activity.userDefined ? 1 : 0);
		// Resetting SYNCHRONIZED and SYNC_TIMESTAMP to 0 makes the edited row a candidate for
		// getSyncJson's selection again.
		row.q(ActivityRow.SYNCHRONIZED, 0);
		row.q(ActivityRow.SYNC_TIMESTAMP, 0L);

		row.u(activity.id);

		d.i.a.a.l_2 update = db;
		if(!update.G(row)){
			String failure = "failed to update " + activity;
		}
	}

	public void insertOrReplace(final String values){
		StringBuilder queryBuilder = StringUtil.newBuilder("INSERT OR REPLACE INTO ");
		queryBuilder.append(ActivityRow.TABLE.l());
		queryBuilder.append(" (");
		StringUtil.appendColumn(ActivityRow.ID, queryBuilder, ",");
		queryBuilder.append(ActivityRow.NAME.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.IMAGE_STRING.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.IMAGE_TYPE.l());
		queryBuilder.append(",");
		StringUtil.appendColumn(ActivityRow.CATEGORY, queryBuilder, ",");
		queryBuilder.append(ActivityRow.ALIAS_STRING.l());
		queryBuilder.append(",");
		StringUtil.appendColumn(ActivityRow.CLASSIFICATION, queryBuilder, ",");
		queryBuilder.append(ActivityRow.DEFAULT_ID.l());
		queryBuilder.append(",");
		StringUtil.appendColumn(ActivityRow.UPDATE_TIMESTAMP, queryBuilder, ",");
		queryBuilder.append(ActivityRow.TYPE.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.CATEGORY_GUESSED.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.MOVE_TYPE.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.IGNORED.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.DELETED.l());
		queryBuilder.append(",");
		StringUtil.appendColumn(ActivityRow.SYNC_TIMESTAMP, queryBuilder, ",");
		queryBuilder.append(ActivityRow.SYNCHRONIZED.l());
		queryBuilder.append(",");
		queryBuilder.append(ActivityRow.SENT.l());
		queryBuilder.append(") VALUES (");
		// Fifteen placeholders plus the two literal 1s give seventeen values, one per column
		// listed, so SYNCHRONIZED and SENT are written as 1 for every row inserted this way.
		queryBuilder.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
		queryBuilder.append(",");
		queryBuilder.append(1);
		queryBuilder.append(",");
		queryBuilder.append(1);
		queryBuilder.append(")");

		d.i.a.a.l_2 query = db;
		// The values string must supply fields in the column order above; INSERT OR REPLACE
		// overwrites any existing row with the same ID.
		StringUtil.insertValues(query, queryBuilder.toString(), values);
	}
}
