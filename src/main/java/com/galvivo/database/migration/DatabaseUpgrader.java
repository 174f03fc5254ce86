/*
 * Defines one SQLite database for the app as a subclass of l_2. The class supplies a fixed name,
 * the table models, a list of named column entries and an open helper obtained from
 * DatabaseProvider. E runs version-gated steps against an existing database: raw SQL strings,
 * query builders, a column-dropping table rebuild, and preference work posted to the main thread
 * after a delay. createAllTables drops and recreates the tables from hand-written SQL, then passes
 * every entry from r to Q, with d called before the statements and l called after them. Every SQL
 * call goes through the static instance field rather than through this.
 */
package com.galvivo.database.migration;

import android.database.CursorWrapper;
import android.text.TextUtils;

import com.galvivo.ErrorLogger;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.data.dao.ActivitiesDB;
import com.galvivo.data.dao.CategoriesDB;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.data.squidb.models.DailyStatsRow;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.data.squidb.models.EventsRow;
import com.galvivo.data.squidb.models.GeolocationsRow;
import com.galvivo.data.squidb.models.GoalsRow;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.data.squidb.models.RawGpsRow;
import com.galvivo.data.squidb.models.RoomsRow;
import com.galvivo.data.squidb.models.Tag;
import com.galvivo.data.squidb.models.Task;
import com.galvivo.data.squidb.models.TimeslotTrajectoryRow;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.data.squidb.models.TrajectoriesRow;
import com.galvivo.data.squidb.models.WaypointsRow;
import com.galvivo.data.squidb.models.WifiLocationsRow;
import com.galvivo.data.squidb.models.WifiLocationsTempRow;

import d.i.a.a.l_2;
import d.i.a.b.C;
import d.i.a.b.F;
import d.i.a.b.p;
import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The constructor is private, so objects come only from getInstance or from E, and both store the
 * object in the static instance field.
 */
public class DatabaseUpgrader extends l_2 {

	private static ErrorLogger logger = new ErrorLogger(DatabaseUpgrader.class.getSimpleName());
	/**
	 * Null until getInstance or E first runs; after that it holds the single object that every SQL
	 * call in this class uses.
	 */
	private static DatabaseUpgrader instance = null;

	/**
	 * Removes columns by copying the table. It reads the current column names, renames the table
	 * aside, runs the supplied CREATE statement s, copies the surviving columns by name, and drops
	 * the renamed copy. s must create a table named tableName that contains every old column not
	 * listed in excludedColumns, or the copy step fails.
	 */
	private void rebuildTableWithoutColumns(DatabaseUpgrader upgrader, String s, String tableName, String[] excludedColumns) {
		ArrayList<String> cols = new ArrayList<String>(32);
		CursorWrapper cursor = (CursorWrapper) upgrader.J("pragma table_info(" + tableName + ");", null);
		while (cursor.moveToNext()) {
			cols.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		// removeAll strips every occurrence of each excluded name and ignores names that are not
		// present. If the table never had the excluded columns, every column is copied unchanged.
		cols.removeAll(Arrays.asList(excludedColumns));
		// The same joined list is used on both sides of the INSERT, so values are matched by
		// column name and not by position in either table.
		String commaSejoinedCols = TextUtils.join(",", cols);
		// The rename must come before s runs. s uses CREATE TABLE IF NOT EXISTS with the same
		// name, which would do nothing while the original still held that name. The suffix is
		// appended with no separator, for example gps_debug_positionsold.
		upgrader.m("ALTER TABLE " + tableName + " RENAME TO " + tableName + "old;");
		upgrader.m(s); // creates table with new schema definition, without the columns
		// Columns that exist in the new table but not in the old one get their declared defaults,
		// because the INSERT lists only the copied columns.
		String s2 = "INSERT INTO " + tableName + "(" + commaSejoinedCols + ") SELECT " + commaSejoinedCols +
			" FROM " + tableName + "old;";
		upgrader.m(s2);
		// The renamed copy is dropped only after the INSERT, so the data is removed only once it
		// has been moved.
		upgrader.m("DROP TABLE " + tableName + "old;");
	}

	/**
	 * Synchronized lazy creation: concurrent callers of this method all receive the same object.
	 */
	public static synchronized DatabaseUpgrader getInstance() {
		if (instance == null) {
			instance = new DatabaseUpgrader();
		}
		return instance;
	}

	private DatabaseUpgrader() {
	}

	// ==========================
	//           SquiDB
	// ==========================

	@Override
	protected String getName() {
		// Fixed name string returned to the base class.
		return "Galvivo.db";
	}

	@Override
	protected int w() {
		// Returns 97, which equals the highest threshold tested in E (oldVersion < 97).
		return 97;
	}

	@Override
	protected C[] v() {
		// Returns the static table field of each row model in a fixed order. Several of these
		// models also supply the entries that r returns.
		return new C[]{
			Task.TABLE,
			Tag.TABLE,
			ActivityRow.TABLE,
			CalendarEventRow.table,
			CategoryRow.table,
			DailyStatsRow.table,
			DetailedStatsRow.TABLE,
			DevicesRow.TABLE,
			EventsRow.TABLE,
			GeolocationsRow.table,
			GoalsRow.TABLE,
			PlacesRow.TABLE,
			PreferencesRow.TABLE,
			RawGpsRow.table,
			RoomsRow.TABLE,
			TimeslotsRow.TABLE,
			TimeslotTrajectoryRow.table,
			TrajectoriesRow.table,
			WaypointsRow.table,
			WifiLocationsRow.table,
			WifiLocationsTempRow.TABLE
		};
	}

	@Override
	protected p[] r() {
		// Each entry is built by calling q on a model's table with a name string and one of that
		// model's columns. Some tables supply several entries; for example trajectories and
		// waypoints supply four each. createAllTables loops over this same array, so an entry
		// added here is also passed to Q there.
		return new p[]{
			Tag.TABLE.q("tag_taskid_idx", Tag.TASK_ID),
			GeolocationsRow.table.q("geoloc_dateint_idx", GeolocationsRow.dateInt),
			TimeslotsRow.TABLE.q("timeslots_dateint_idx", TimeslotsRow.DATE_INT),
			TrajectoriesRow.table.q("trajectory_dateint_idx", TrajectoriesRow.dateInt),
			TrajectoriesRow.table.q("trajectory_movetype_idx", TrajectoriesRow.moveType),
			TrajectoriesRow.table.q("trajectory_activity_idx", TrajectoriesRow.activity),
			TrajectoriesRow.table.q("trajectory_hour_idx", TrajectoriesRow.hourInt),
			WaypointsRow.table.q("waypoints_traj_id_idx", WaypointsRow.trajectoryId),
			WaypointsRow.table.q("waypoints_movetype_idx", WaypointsRow.moveType),
			WaypointsRow.table.q("waypoints_longitude_idx", WaypointsRow.longitude),
			WaypointsRow.table.q("waypoints_latitude_idx", WaypointsRow.latitude),
			WifiLocationsRow.table.q("wifiloc_placeid_idx", WifiLocationsRow.placeId),
			WifiLocationsRow.table.q("wifiloc_wifibssidlong_idx", WifiLocationsRow.wifiBssidLong),
			TimeslotTrajectoryRow.table.q("timeslottraj_timeslotid_idx", TimeslotTrajectoryRow.timeslotIdColumn),
			TimeslotTrajectoryRow.table.q("timeslottraj_trajectoryid_idx", TimeslotTrajectoryRow.trajectoryIdColumn),
			RawGpsRow.table.q("rawgps_dateint_idx", RawGpsRow.dateIntColumn),
			DailyStatsRow.table.q("dailystats_day_idx", DailyStatsRow.day)
		};
	}

	@Override
	protected d.i.a.a.e_2 h(String name, l_2.d_2 openParams, int version) {
		// Delegates entirely to DatabaseProvider, passing the name, the open parameters and the
		// version through unchanged.
		return DatabaseProvider.getInstance().createOpenHelper(name, openParams, version);
	}

	@Override
	protected void D(d.i.a.a.d_2 db) {
		// The categories DAO is assigned to DataStore before default categories are seeded. Then
		// ActivityCache is given the activities DAO before reloadAll(true) is called on it.
		DataStore.setCategoryDao(CategoriesDB.getInstance());
		DataStore.seedDefaultCategories();
		ActivityCache.initialize(ActivitiesDB.getInstance());
		ActivityCache.reloadAll(true);
	}

	@Override
	protected boolean E(d.i.a.a.d_2 db, int oldVersion, int newVersion) {
		// The steps below send SQL through the static instance field, not through this. If the
		// field is still empty, a new object is created first.
		if (instance == null) {
			instance = new DatabaseUpgrader();
		}

		// The thresholds do not exclude one another, so every block whose number is above
		// oldVersion runs, in ascending order. For example, oldVersion 90 runs blocks 91 through
		// 97 and skips 71 through 90. Blocks that use postOnMainThread do not run their bodies
		// here; they only schedule them with the given delay argument.
		if (oldVersion < 71) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					DataStore.mergeDevicesByInstallId();
				}
			}, 5000L);
		}
		// The NOT NULL column has a default, so SQLite fills existing timeslot rows with 0 and the
		// ALTER succeeds on a non-empty table.
		if (oldVersion < 72) {
			instance.m("ALTER TABLE timeslots ADD COLUMN _secondary_activity_id long not null default 0");
		}
		if (oldVersion < 73) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Both preference ids are synchronized inside the posted Runnable, so this
					// runs after the delay rather than during this call.
					Preferences.synchronize(211);
					Preferences.synchronize(14);
				}
			}, 5000L);
		}
		if (oldVersion < 74) {
			// Existing goal rows receive 127, the same default that the goals table declares in
			// createAllTables.
			instance.m("ALTER TABLE goals ADD COLUMN _notification_days integer not null default 127");
		}
		if (oldVersion < 75) {
			instance.m("ALTER TABLE timeslots ADD COLUMN _app_off_reason integer not null default 0");
			// The ALTER must precede this UPDATE, because the UPDATE writes into the new column by
			// copying _is_off row by row.
			instance.m("UPDATE timeslots SET _app_off_reason=_is_off");
		}
		if (oldVersion < 76) {
			// Both tables gain the same column with default 0, matching the places and rooms
			// definitions in createAllTables.
			instance.m("ALTER TABLE places ADD COLUMN _timestamp_wifi_update long default 0 not null");
			instance.m("ALTER TABLE rooms ADD COLUMN _timestamp_wifi_update long default 0 not null");
		}
		if (oldVersion < 77) {
			// Only activities with _classification -2 are archived; every other row keeps its
			// _archived value.
			instance.m("UPDATE activities SET _archived=1 WHERE _classification=-2");
		}
		if (oldVersion < 78) {
			// Only changes preference 153, and only when its current value is 2; any other value
			// is left alone.
			instance.m("UPDATE preferences SET _num_value=99 "+
				"WHERE _id=153 AND _num_value=2");
		}
		if (oldVersion < 79) {
			// Set the save type of some preferences to 1
			instance.m("UPDATE preferences SET _type_save=1 WHERE _id=130");
			instance.m("UPDATE preferences SET _type_save=1 WHERE _id=131");
			instance.m("UPDATE preferences SET _type_save=1 WHERE _id=233");
			instance.m("UPDATE preferences SET _type_save=1 WHERE _id=225");
			instance.m("UPDATE preferences SET _type_save=1 WHERE _id=226");
		}
		if (oldVersion < 80) {
			// IF NOT EXISTS makes this a no-op when the table is already present. The definition
			// matches the one in createAllTables and the one used by the rebuild in block 93.
			instance.m("CREATE TABLE IF NOT EXISTS gps_debug_positions (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_place_id integer default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_discarded integer default 0 not null, " +
				"_offset integer default 0 not null, " +
				"_accuracy integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
		}
		if (oldVersion < 81) {
			// Two independent changes: -1 values in _is_moving become 0, and activities gain a
			// _private column that defaults to 0.
			instance.m("UPDATE timeslots SET _is_moving=0 WHERE _is_moving=-1");
			instance.m("ALTER TABLE activities ADD COLUMN _private integer default 0 not null");
		}
		if (oldVersion < 82) {
			// Unarchive default activities and reset negative activity ids of timeslots
			instance.m("UPDATE activities SET _archived=0 WHERE _default_id>0");
			instance.m("UPDATE timeslots SET _activity_id=0 WHERE _activity_id<0");
		}
		if (oldVersion < 83) {
			// Mark timeslots with a negative timestamp as deleted
			instance.m("UPDATE timeslots "+
				"SET _synchronized=0, "+
				"_deleted=1, _sync_timestamp=0 "+
				"WHERE _timestamp<0");
		}
		// Repeats block 83's changes and also resets _sync_sent. An upgrade from below 83 runs
		// both blocks, and the second one covers the column the first left alone.
		if (oldVersion < 84) {
			// Mark timeslots with a negative timestamp as deleted and not sent
			instance.m("UPDATE timeslots " +
				"SET _sync_sent="+0+", "+
				"_synchronized=0, " +
				"_deleted=1, "+
				"_sync_timestamp=0 " +
				"WHERE _timestamp<0");
		}
		// The sync timestamp column here is _synctimestamp without an underscore, matching the
		// column name in the phone_stats CREATE in createAllTables.
		if (oldVersion < 85) {
			// Similar to previous version
			instance.m("UPDATE phone_stats " +
				"SET _sync_sent="+0+", "+
				"_synchronized=0, " +
				"_deleted=1, "+
				"_synctimestamp=0 " +
				"WHERE _start_time<0");
		}
		if (oldVersion < 86) {
			// Existing timeslot rows get _category_id 0.
			instance.m("ALTER TABLE timeslots ADD COLUMN _category_id long not null default 0");
		}
		if (oldVersion < 87) {
			// Existing activity rows get _custom_categories 0.
			instance.m("ALTER TABLE activities ADD COLUMN _custom_categories integer not null default 0");
		}
		if (oldVersion < 88) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Preference 273 is set only when 205 is true; there is no else branch, so 273
					// is otherwise left as it was.
					if (Preferences.getBoolean(205)) {
						Preferences.setBoolean(273, true);
					}
				}
			}, 1000L);
		}
		if (oldVersion < 89) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Sets preference 276 unconditionally once the delay has passed.
					Preferences.setBoolean(276, true);
				}
			}, 1000L);
		}
		if (oldVersion < 90) {
			// Block 92 issues this same ALTER again inside a try, so an upgrade from below 90
			// reaches that statement with the column already present.
			instance.m("ALTER TABLE places ADD COLUMN _default_activity long not null default 0");
		}
		if (oldVersion < 91) {
			// Reset the sync state of deleted timeslots
			F updateTimeslot = F.n(TimeslotsRow.TABLE);
			// Each of the three sync columns is given 0 through l. The o call with DELETED.n(1) is
			// applied only to this timeslot builder; the activities builder below has no o call.
			updateTimeslot.l(TimeslotsRow.SYNCHRONIZED, 0);
			updateTimeslot.l(TimeslotsRow.SYNC_SENT, 0);
			updateTimeslot.l(TimeslotsRow.SYNC_TIMESTAMP, 0);
			updateTimeslot.o(TimeslotsRow.DELETED.n(1));
			// Both builders are handed to R; the timeslot one goes first, then the activities one.
			instance.R(updateTimeslot);

			// Reset the sync state of all activities
			F updateActivity = F.n(ActivityRow.TABLE);
			updateActivity.l(ActivityRow.SYNCHRONIZED, 0);
			updateActivity.l(ActivityRow.SENT, 0);
			updateActivity.l(ActivityRow.SYNC_TIMESTAMP, 0);
			instance.R(updateActivity);

			// The new places column is added after both builders have been passed to R.
			instance.m("ALTER TABLE places ADD COLUMN _google_places_type int not null default 0");
		}
		if (oldVersion < 92) {
			// Any exception thrown by this call is discarded, so the blocks after 92 still run.
			try {
				// The column may already exist
				instance.m("ALTER TABLE places ADD COLUMN _default_activity long not null default 0");
			} catch (Exception e) {
			}
		}
		if (oldVersion < 93) {
			// Rebuild the tables without the _latitude_bis and _longitude_bis columns
			String[] columnsToDropFromTable;
			// A single array is shared by both rebuild calls, so both tables lose the same two
			// columns.
			columnsToDropFromTable = new String[]{"_latitude_bis", "_longitude_bis"};
			// The CREATE text passed here must list every column the old table keeps, because
			// rebuildTableWithoutColumns copies all of them by name.
			rebuildTableWithoutColumns(instance, "CREATE TABLE IF NOT EXISTS geolocation_positions (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_place_id integer default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_discarded integer default 0 not null, " +
				"_offset integer default 0 not null, " +
				"_accuracy integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);", "geolocation_positions", columnsToDropFromTable);
			// Same schema and column exclusions as the call above. When the table was created by
			// block 80 without those columns, nothing is excluded and every column is copied.
			rebuildTableWithoutColumns(instance, "CREATE TABLE IF NOT EXISTS gps_debug_positions (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_place_id integer default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_discarded integer default 0 not null, " +
				"_offset integer default 0 not null, " +
				"_accuracy integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);", "gps_debug_positions", columnsToDropFromTable);
		}
		if (oldVersion < 94) {
			// Sets preference 311 to 1 whatever its previous value.
			instance.m("UPDATE preferences SET _num_value=1 WHERE _id=311");
		}
		if (oldVersion < 95) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					// When preference 316 is true, preference 23 is set and 316 is cleared, so a
					// later run of this Runnable would skip the branch.
					if (Preferences.getBoolean(316)) {
						Preferences.setBoolean(23, true);
						Preferences.setBoolean(316, false);
					}
					if (!Preferences.getBoolean(241) && Preferences.getInt(207) >= 20180628) {
						Preferences.setBoolean(241, false);
					}
				}
			}, 1000L);
		}
		if (oldVersion < 96) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Preference 344 is set only while 351 is false.
					if (!Preferences.getBoolean(351)) {
						Preferences.setBoolean(344, true);
					}
					if (!Preferences.getBoolean(241) && Preferences.getInt(207) >= 20180628) {
						Preferences.setBoolean(241, true);
					}
				}
			}, 1000L);
		}
		if (oldVersion < 97) {
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					// The longer delay argument, 5000, matches blocks 71 and 73, which also call
					// synchronize.
					Preferences.synchronize(34);
				}
			}, 5000L);
		}

		// Returns true for every oldVersion; newVersion is never read.
		return true;
	}

	public void createAllTables() {
		// d is called before the try and l in the finally, so l runs whether or not a statement
		// below throws.
		instance.d();
		try {
			// Drops run before any CREATE. devices and location_wifi_records_temp are created
			// below but never dropped here, so if those tables already exist they keep their rows,
			// because CREATE TABLE IF NOT EXISTS leaves them alone.
			instance.m("DROP TABLE preferences");
			instance.m("DROP TABLE events");
			instance.m("DROP TABLE location_wifi_records");
			instance.m("DROP TABLE timeslots");
			instance.m("DROP TABLE activities");
			instance.m("DROP TABLE places");
			instance.m("DROP TABLE rooms");
			instance.m("DROP TABLE goals");
			instance.m("DROP TABLE geolocation_positions");
			instance.m("DROP TABLE categories");
			instance.m("DROP TABLE calendar_events");

			instance.m("DROP TABLE trajectory");
			instance.m("DROP TABLE waypoint");
			instance.m("DROP TABLE gps_debug_positions");
			instance.m("DROP TABLE traj_timeslot");
			instance.m("DROP TABLE daily_stats");
			instance.m("DROP TABLE phone_stats");

			// Each CREATE uses IF NOT EXISTS, but every table dropped above is absent at this
			// point, so these statements build them fresh.
			instance.m("CREATE TABLE IF NOT EXISTS waypoint (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_trajectory_id long default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_offset integer default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS gps_debug_positions (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_place_id integer default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_discarded integer default 0 not null, " +
				"_offset integer default 0 not null, " +
				"_accuracy integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS trajectory (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_hour_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_duration_int long default 0 not null, " +
				"_distance long default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_activity long default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS traj_timeslot (" +
				"_id integer primary key autoincrement, " +
				"_timeslot_id long default 0 not null, " +
				"_trajectory_id long default 0 not null);");
			// _id is a plain integer primary key without autoincrement, so preference rows are
			// stored under the ids that callers supply.
			instance.m("CREATE TABLE IF NOT EXISTS preferences (" +
				"_id integer primary key, " +
				"_type_save integer not null, " +
				"_type_data integer not null, " +
				"_num_value integer default 0 not null, " +
				"_string_value text, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS events (" +
				"_id integer primary key autoincrement, " +
				"_timestamp long default 0 not null, " +
				"_date_int integer not null, " +
				"_type integer not null, " +
				"_detail text, " +
				"_changes_history integer default 0 not null, " +
				"_nano_time long default 0 not null);");
			// The column set matches WifiLocationsRow's bssid and placeId columns, which r pairs
			// with names.
			instance.m("CREATE TABLE IF NOT EXISTS location_wifi_records (" +
				"_id integer primary key autoincrement, " +
				"_place_id long default 0 not null, " +
				"_room_id long default 0 not null, " +
				"_timestamp long default 0 not null, " +
				"_wifi_bssid_long long default 0 not null, " +
				"_intensity int default 0 not null, " +
				"_save_type int default 0 not null, " +
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// Has no sync columns, unlike most tables created here.
			instance.m("CREATE TABLE IF NOT EXISTS location_wifi_records_temp (" +
				"_id integer primary key autoincrement, " +
				"_timestamp long default 0 not null, " +
				"_wifi_bssid_long long default 0 not null, " +
				"_intensity int default 0 not null);");
			// Includes _app_off_reason, _secondary_activity_id and _category_id, the columns that
			// E adds in blocks 75, 72 and 86. A column added in E must also appear here, or fresh
			// and upgraded databases will differ.
			instance.m("CREATE TABLE IF NOT EXISTS timeslots (" +
				"_id integer primary key autoincrement, " +
				"_timestamp long default 0 not null, " +
				"_date_int integer not null, " +
				"_place_id long default 0 not null, " +
				"_room_id long default 0 not null, " +
				"_is_moving integer default 0 not null, " +
				"_is_user_input integer default 0 not null, " +
				"_is_phone integer default 0 not null, " +
				"_is_computer integer default 0 not null, " +
				"_is_light_off integer default 0 not null, " +
				"_is_default integer default 0 not null, " +
				"_app_off_reason integer default 0 not null, " +
				"_activity_id long default 0 not null, " +
				"_duration long default 0 not null, " +
				"_nb_steps long default 0 not null, " +
				"_minutes integer default 0 not null, " +
				"_device_id integer default 0 not null, "+
				"_resource_id integer default 0 not null, " +
				"_offset integer default 0 not null, " +
				"_checked integer default 0 not null, " +
				"_calendar_event_id integer default 0 not null, " +
				"_secondary_activity_id long default 0 not null, "+
				"_category_id long default 0 not null, "+
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// Includes _private and _custom_categories from blocks 81 and 87.
			instance.m("CREATE TABLE IF NOT EXISTS activities (" +
				"_id integer primary key autoincrement, " +
				"_name text not null, " +
				"_image text not null, " +
				"_image_type integer default 0 not null, " +
				"_category_id integer default 0 not null, " +
				"_activity_aliases text not null, " +
				"_classification integer default 0 not null, " +
				"_default_id integer default 0 not null, " +
				"_update_timestamp long default 0 not null, " +
				"_type integer default 0 not null, " +
				"_guessed_category integer default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_archived integer default 0 not null, " +
				"_private integer default 0 not null, "+
				"_custom_categories integer default 0 not null, "+
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// Includes _timestamp_wifi_update, _default_activity and _google_places_type from
			// blocks 76, 90 and 91.
			instance.m("CREATE TABLE IF NOT EXISTS places (" +
				"_id integer primary key autoincrement, " +
				"_name text not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_rooms integer default 0 not null, " +
				"_timestamp long default 0 not null, " +
				"_timestamp_update long default 0 not null, " +
				"_radius integer default 0 not null, " +
				"_weight integer default 0 not null, " +
				"_nearby_places_confirmed integer default 0 not null, " +
				"_type integer default 0 not null, " +
				"_foursquare_time long default 0 not null, " +
				"_foursquare_places text not null, " +
				"_foursquare_id text not null, " +
				"_foursquare_category text not null, " +
				"_google_places_type integer default 0 not null, " +
				"_archived integer default 0 not null, " +
				"_recent_corrections integer default 0 not null, " +
				"_wifi_connected integer default 0 not null, " +
				"_timestamp_wifi_update long default 0 not null, "+
				"_default_activity long default 0 not null, "+
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS rooms (" +
				"_id integer primary key autoincrement, " +
				"_place_id integer default 0 not null, " +
				"_room_name text not null, " +
				"_recent_corrections integer default 0 not null, " +
				"_timestamp_wifi_update long default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// _notification_days defaults to 127, the same default block 74 gives existing rows.
			instance.m("CREATE TABLE IF NOT EXISTS goals (" +
				"_id integer primary key autoincrement, " +
				"_type integer default 1 not null, " +
				"_name text not null, " +
				"_activity_id long default 0 not null, " +
				"_category_id long default 0 not null, "+
				"_more integer default 0 not null, " +
				"_target_duration long default 0 not null, " +
				"_frequency integer default 1 not null, " +
				"_period integer default 1 not null, " +
				"_enabled integer default 0 not null, " +
				"_notification_enabled integer default 0 not null, " +
				"_notification_frequency integer default 1 not null, " +
				"_notification_minutes integer default 0 not null, " +
				"_last_notif_shown long default 0 not null, "+
				"_notification_days integer default 127 not null, "+
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// Same definition as the rebuild schema in block 93, without _latitude_bis and
			// _longitude_bis.
			instance.m("CREATE TABLE IF NOT EXISTS geolocation_positions (" +
				"_id integer primary key autoincrement, " +
				"_date_int integer default 0 not null, " +
				"_timestamp_first long default 0 not null, " +
				"_timestamp_last long default 0 not null, " +
				"_latitude double default 0 not null, " +
				"_longitude double default 0 not null, " +
				"_place_id integer default 0 not null, " +
				"_move_type integer default 0 not null, " +
				"_discarded integer default 0 not null, " +
				"_offset integer default 0 not null, " +
				"_accuracy integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS categories (" +
				"_category_id integer primary key autoincrement, " +
				"_category_name text not null, " +
				"_category_color integer default 0 not null, " +
				"_default_id integer default 0 not null, "+
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			instance.m("CREATE TABLE IF NOT EXISTS calendar_events (" +
				"_id integer primary key autoincrement, " +
				"_timestamp_insert long default 0 not null, " +
				"_timestamp_update long default 0 not null, " +
				"_event_id text not null, " +
				"_instance_id text not null, " +
				"_title text not null, " +
				"_description text not null, " +
				"_location text not null, " +
				"_begin long default 0 not null, " +
				"_end long default 0 not null, " +
				"_guessed_place long default 0 not null, " +
				"_guessed_room long default 0 not null, " +
				"_guessed_activity long default 0 not null, " +
				"_corrected_place long default 0 not null, " +
				"_corrected_room long default 0 not null, " +
				"_corrected_activity long default 0 not null, " +
				"_removed int default 0 not null, "+
				"_calendar_id text not null, " +
				"_recurring int default 0 not null, " +
				"_all_day int default 0 not null, " +
				"_availability int default 0 not null, " +
				"_force_start int default 0 not null, " +
				"_force_start_timestamp long default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// Because devices is not dropped above, an existing devices table and its rows are
			// left as they were.
			instance.m("CREATE TABLE IF NOT EXISTS devices (" +
				"_device_id integer primary key autoincrement, " +
				"_device_external_id text not null default \"\", " +
				"_device_name text not null default \"\", " +
				"_device_type integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// _day is the primary key, so there can be at most one row per _day value.
			instance.m("CREATE TABLE IF NOT EXISTS daily_stats (" +
				"_day integer primary key, " +
				"_application_starts integer default 0 not null, " +
				"_off_time integer default 0 not null, " +
				"_main_activity_starts integer default 0 not null, " +
				"_main_activity_time integer default 0 not null, " +
				"_edit_starts integer default 0 not null, " +
				"_edit_time integer default 0 not null, " +
				"_version integer default 0 not null, " +
				"_first_day integer default 0 not null, " +
				"_install_days integer default 0 not null, " +
				"_engagement integer default 0 not null, " +
				"_premium integer default 0 not null, " +
				"_active integer default 0 not null, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_sync_timestamp long default 0 not null);");
			// Uses _synctimestamp, the name that block 85 updates.
			instance.m("CREATE TABLE IF NOT EXISTS phone_stats (" +
				"_id integer primary key autoincrement, " +
				"_type integer default 0 not null, " +
				"_start_time long default 0 not null, " +
				"_end_time long default 0 not null, " +
				"_activity_id integer default 0 not null, " +
				"_device_id integer default 0 not null, " +
				"_details text, " +
				// Sync columns:
				"_deleted integer default 0 not null, " +
				"_synchronized integer default 0 not null, " +
				"_sync_sent integer default 0 not null, " +
				"_synctimestamp long default 0 not null);");

			// Uses the same array that r returns, so every named column entry is passed to Q once,
			// after all tables exist.
			for (p index : r()) {
				instance.Q(index);
			}
			// P is reached only when every DROP, CREATE and Q call above has completed without
			// throwing.
			instance.P();
		} catch (Exception e) {
			// The stack trace is printed and the same exception is rethrown, so callers still see
			// the failure after l runs in the finally.
			e.printStackTrace();
			throw e;
		} finally {
			instance.l();
		}
	}
}
