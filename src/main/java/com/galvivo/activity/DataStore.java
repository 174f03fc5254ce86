/*
 * Keeps process-wide static caches of categories, devices and rooms, and sends all other reads and
 * writes for events, locations, route points, places, devices and daily stats to DAO objects
 * injected through the set*Dao methods. Each set*Dao call must come before any method that uses
 * that DAO. The room, category and device setters also replace their cache with an empty map, so
 * the matching load* method must run afterwards to fill it. Cache writes keep the in-memory entry
 * and its database row in step. The sync helpers confirm, purge and import records, and the import
 * helpers take record lines with fixed-length prefixes.
 */
package com.galvivo.activity;

import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.data.squidb.models.EventsRow;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.dao.CategoriesDB;
import com.galvivo.data.dao.DailyStatsDB;
import com.galvivo.data.dao.DevicesDb;
import com.galvivo.data.dao.EventsDb;
import com.galvivo.data.dao.GeolocationDao;
import com.galvivo.data.dao.GeolocationDb;
import com.galvivo.data.dao.GoalsDb;
import com.galvivo.data.dao.RoomsDb;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;
import com.galvivo.app.ReportBuilder;
import com.galvivo.cluster.RoomTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.EventQueue;
import com.galvivo.core.GeneralUtils;
import com.galvivo.logging.RoomHistoryLog;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.model.Device;
import com.galvivo.model.Episode;
import com.galvivo.model.Goal;
import com.galvivo.model.LocationFix;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Pair2;
import com.galvivo.model.UsageStats2;
import com.galvivo.event.EventList;
import com.galvivo.event.RawEvent;
import com.galvivo.event.TimelineEvent;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.timeslot.TimeslotShortcuts;
import com.galvivo.ui.tutorial.ColorUtils;
import com.galvivo.util.StringUtil;
import com.galvivo.InstallationId;
import com.galvivo.core.AppComponents;
import d.i.a.b.F;
import d.i.a.b.v;
import d.i.a.b.x;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every field and method is static, so all callers share one set of DAOs and caches for the whole
 * process; nothing here is per-instance.
 */
public class DataStore {

    //cache
    public static LinkedHashMap<Long, Category> categories;
    /**
     * Keyed by the device's database row id, which is the value that getOrCreateDeviceId returns
     * and that getDeviceLabel looks up.
     */
    public static HashMap<Long, Device> devices;
    /**
     * Keyed by room id. Each NameRecord's timestamp field holds the id of the place the room
     * belongs to, which is what getRoomPlaceId, countRoomsInPlace and the per-place lookups
     * compare against.
     */
    private static HashMap<Long, NameRecord> rooms;
    private static GeolocationDao locationDao;
    /**
     * Separate from locationDao: this DAO stores the route segment points read by getRouteSegments
     * and written by addRouteSegment.
     */
    private static GeolocationDb routeDao;
    private static CategoriesDB categoryDao;
    private static RoomsDb roomDao;
    private static GoalsDb placeDao;
    private static DevicesDb deviceDao;
    private static EventsDb eventDao;
    private static DailyStatsDB categoryStatDao;

    public static void correctLocationPlace(long rangeStartMs, long rangeEndMs, long oldPlaceId, long assignedPlaceId) {
        // Passes the time range and both place ids to the DAO unchanged; the DAO does the
        // re-assignment.
        locationDao.correctPlace(rangeStartMs, rangeEndMs, oldPlaceId, assignedPlaceId);
    }

    public static long insertEvent(final TimelineEvent event, int status) {
        //The DAO may not be set yet
        EventsDb dao = eventDao;
        // The field is read once into a local, so the null check and the insert use the same
        // reference even if setEventDao runs in between. When no DAO is set, the event is not
        // stored and 0 is returned.
        if( dao!=null )
            return dao.insert(event, status);
        return 0;
    }

    public static ArrayList<Goal> getPlaces() {
        return placeDao.getAllGoals();
    }

    public static void savePlace(Goal place) {
        // A databaseId of 0 marks a place that has never been stored. The insert's returned id is
        // written back, so a second save of the same object takes the update branch. Both branches
        // set savedDb.
        if( place.databaseId==0 ) {
            place.databaseId = placeDao.insertGoal(place);
            place.savedDb = true;
        } else {
            placeDao.updateGoal(place);
            place.savedDb = true;
        }
    }

    public static boolean hasPlace(long placeId) {
        return placeDao.exists(placeId);
    }

    /**
     * The cache is reset to an empty map, so room lookups return ""/0/null until loadRooms runs.
     */
    public static void setRoomDao(final RoomsDb roomDb) {
        roomDao = roomDb;
        rooms = new HashMap<>(0);
    }
    /**
     * The cache is emptied here. loadCategories must follow before getCategoryName and similar
     * lookups return anything other than their defaults.
     */
    public static void setCategoryDao(final CategoriesDB categoriesDb) {
        categoryDao = categoriesDb;
        categories = new LinkedHashMap<>(0);
    }
    /**
     * The device cache starts empty after this call and is filled by loadDevices.
     */
    public static void setDeviceDao(final DevicesDb devicesDb) {
        deviceDao = devicesDb;
        devices = new HashMap<>(0);
    }
    public static void setLocationDao(final GeolocationDao geolocDao) {
        locationDao = geolocDao;
    }
    public static void setRouteDao(final GeolocationDb routeDb) {
        routeDao = routeDb;
    }
    public static void setEventDao(final EventsDb eventsDb) {
        eventDao = eventsDb;
    }
    public static void setPlaceDao(final GoalsDb goalsDb) {
        placeDao = goalsDb;
    }
    public static void setCategoryStatDao(final DailyStatsDB categoryStatsDb) {
        categoryStatDao = categoryStatsDb;
    }

    //region Reading

    public static String getRoomName(long roomId) {
        // Id 0 and unknown ids both give "" rather than null, so callers can show the result
        // directly.
        if( roomId==0 )
            return "";
        NameRecord rm = rooms.get(roomId);
        if( rm!=null )
            return rm.name;
        return "";
    }

    /**
     * Returns the record's normalizedName, with the same ""-on-miss rules as getRoomName.
     */
    public static String getRoomNote(long roomId) {
        if( roomId==0 )
            return "";
        NameRecord rm = rooms.get(roomId);
        if( rm!=null )
            return rm.normalizedName;
        return "";
    }

    /**
     * The room's place id is kept in the timestamp field; 0 means the room is not cached.
     */
    public static long getRoomPlaceId(long roomId) {
        NameRecord rm = rooms.get(roomId);
        if( rm!=null )
            return rm.timestamp;
        return 0;
    }

    public static NameRecord getRoom(long roomId) {
        return rooms.get(roomId);
    }

    /**
     * Reads only. If there is no row for endDay it returns 0 and does not create one, unlike
     * getOrCreateStat.
     */
    public static int getStatCount(int endDay) {
        UsageStats2 stat = categoryStatDao.getByDay(endDay);
        return stat!=null ? stat.weeklyCount : 0;
    }

    /**
     * A 0 id is always appended after the real ids. For example, three cached categories give four
     * entries, the last being 0. The real ids follow the map's iteration order.
     */
    public static ArrayList<Long> getCategoryIds() {
        ArrayList<Long> list = new ArrayList<>(categories.size());
        for( Category cat : categories.values() )
            list.add(cat.categoryId);
        list.add(0L);
        return list;
    }

    /**
     * A linear scan over the cached rooms; the count is 0 for an unknown place.
     */
    public static int countRoomsInPlace(long placeId) {
        int count = 0;
        for( NameRecord r : rooms.values() )
            if( r.timestamp==placeId )
                count++;
        return count;
    }

    /**
     * The ranked order is used only when sorting is asked for, the place is non-zero, it equals
     * PlaceTracker.placeId, and RoomTracker.roomScores exists. Otherwise the rooms of the place
     * are filtered from the cache and sorted with LabelComparator.
     */
    public static ArrayList<NameRecord> getRoomsForPlace(final long placeId, boolean sorted) {
        ArrayList<NameRecord> result = new ArrayList<>(8);
        if( sorted  &&  placeId!=0  &&  placeId==PlaceTracker.placeId ) {
            LinkedHashMap<Long,Integer> map = RoomTracker.roomScores;
            if( map!=null ) {
                // Every id in the score map that is still in the cache is added in the map's key
                // order, without checking its place.
                for( Long roomId : map.keySet() ) {
                    NameRecord rm = getRoom(roomId);
                    if( rm!=null )
                        result.add(rm);
                }
                //Safeguard: make sure all rooms are there.
                for( NameRecord rm : rooms.values() )
                    if( rm.timestamp==placeId  &&  !result.contains(rm) )
                        result.add(rm);
                // Returns before the sort below so the score order is kept; the second loop only
                // appends this place's rooms that the score map lacked.
                return result;
            }
        }
        for( NameRecord rm: rooms.values() )
            if( rm.timestamp==placeId )
                result.add(rm);
        Collections.sort(result, new LabelComparator());
        return result;
    }

    public static ArrayList<String> getRoomNamesForPlace(final long placeId, boolean sorted) {
        ArrayList<String> result = new ArrayList<>(8);
        // Uses the same conditions as getRoomsForPlace. Here names are de-duplicated by their
        // capitalized text, so two rooms whose names capitalize the same appear once in the ranked
        // path.
        if( sorted  &&  placeId!=0  &&  placeId==PlaceTracker.placeId ) {
            LinkedHashMap<Long,Integer> map = RoomTracker.roomScores;
            if( map!=null ) {
                for( Long roomId : map.keySet() )
                    result.add(GeneralUtils.capitalize(getRoomName(roomId)));
                //Safeguard: make sure all rooms are there.
                for( NameRecord rm : rooms.values() )
                    if( rm.timestamp==placeId ) {
                        String name = GeneralUtils.capitalize(rm.name);
                        if( !result.contains(name) )
                            result.add(name);
                    }
                return result;
            }
        }
        // In the fallback path duplicate names are kept, and the result is sorted with String's
        // natural order after capitalization.
        for( NameRecord rm: rooms.values() )
            if( rm.timestamp==placeId )
                result.add(GeneralUtils.capitalize(rm.name));
        Collections.sort(result);
        return result;
    }

    public static Category getCategory(long categoryId) {
        return categories.get(categoryId);
    }

    public static String getCategoryName(long categoryId) {
        Category cat = categories.get(categoryId);
        // A missing id gives the fixed text "No category" rather than null.
        return ( cat!=null )? cat.name: "No category";
    }

    public static int getCategoryColor(long categoryId) {
        Category cat = categories.get(categoryId);
        // The category's color is stored in its weight field, the same field setCategoryColor
        // writes. Unknown ids give a fixed fallback color value.
        return ( cat!=null )? cat.weight: 0xFFCCCCCC;
    }

    public static long findCategoryIdByName(String name) {
        // name must not be null, since it is trimmed before comparing. The first case-insensitive
        // match in iteration order wins, and 0 means not found.
        name = name.trim();
        for( Category cat : categories.values() )
            if( GeneralUtils.sameTextIgnoreCase(name, cat.name) ) {
                return cat.categoryId;
            }
        return 0;
    }

    public static long findCategoryId(int priority) {
        // priority holds the default-category number that seedDefaultCategories assigns, 1 to 10.
        // A 0 never matches, and the first category with that number wins.
        if( priority==0 )
            return 0;
        for( Category cat : categories.values() )
            if( cat.priority==priority )
                return cat.categoryId;
        return 0;
    }

    public static Category findCategoryByType(int priority) {
        // Same lookup as findCategoryId but returns the Category object, or null when priority is
        // 0 or unmatched.
        if( priority==0 )
            return null;
        for( Category cat : categories.values() )
            if( cat.priority==priority )
                return cat;
        return null;
    }

    public static long findCategoryIdByType(int priority) {
        // Gives the same result as findCategoryId for every input.
        if( priority==0 )
            return 0;
        for( Category cat : categories.values() )
            if( cat.priority==priority )
                return cat.categoryId;
        return 0;
    }

    public static String getCurrentDeviceName() {
        //Try matching the deviceId
        String deviceId = InstallationId.getInstallationId();
        // The comparison ignores case. Only when no cached device has this installation id is the
        // scheduler asked for a name.
        for( Device dev : devices.values() )
            if( GeneralUtils.sameTextIgnoreCase(dev.deviceId, deviceId) )
                return dev.label;
        //Not found by deviceId, try creating the record with automatic name
        String deviceName = AppComponents.scheduler.getDeviceName();
        // Registers the name as a type-0 device. If a device with that label already exists,
        // getOrCreateDeviceId gives it this installation id instead of inserting a new row.
        getOrCreateDeviceId(deviceId, deviceName, 0);
        return deviceName;
    }

    public static String getDeviceLabel(long deviceId) {
        // Unlike the room lookups, a missing or 0 id gives null rather than "".
        if( deviceId!=0 ) {
            Device dev = devices.get(deviceId);
            if( dev!=null )
                return dev.label;
        }
        return null;
    }

    public static EventList getEvents(final CalendarDate day, boolean ascending, boolean historyOnly) {
        x query = x.w().y(EventsRow.DATE_INT.k(day.toInt()));
        // The ascending flag picks which of two orderings on EventsRow.TIMESTAMP is applied; the
        // day's int form is the only filter.
        x sortedQuery = ascending ? query.u(v.d(EventsRow.TIMESTAMP)) : query.u(v.e(EventsRow.TIMESTAMP));
        EventList result = new EventList();
        d.i.a.a.j_2 cursor = DatabaseUpgrader.getInstance().I(EventsRow.class, sortedQuery);
        while( cursor.moveToNext() ) {
            // Any positive _changes_history count marks the event as edited.
            boolean hasHistory = cursor.getInt(cursor.getColumnIndex("_changes_history")) > 0;
            int type = cursor.getInt(cursor.getColumnIndex("_type"));
            //When only history is wanted, keep edited events and those of type 34
            if( historyOnly  &&  !hasHistory  &&  type!=34 )
                continue;
            long timestamp = cursor.getLong(cursor.getColumnIndex("_timestamp"));
            String detail = cursor.getString(cursor.getColumnIndex("_detail"));
            long nanoTime = cursor.getLong(cursor.getColumnIndex("_nano_time"));
            // Rows become RawEvent objects in cursor order. The EventList is returned even when it
            // is empty.
            result.events.add(new RawEvent(timestamp, type, detail, hasHistory, nanoTime));
        }
        cursor.close();
        return result;
    }

    public static ArrayList<LocationFix> getLocationsByRange(int min, int max) {
        // When both bounds name StayTracker's current activity and its in-memory points exist,
        // that list itself is returned rather than a database read. Changes the caller makes to it
        // therefore affect StayTracker.points.
        if( min==max  &&  min==StayTracker.activityId )
            if( StayTracker.points!=null )
                return StayTracker.points;
        return locationDao.getGeoloc(min, max);
    }

    public static void loadDevices() {
        // Replaces the whole device cache with a fresh map from the DAO.
        devices = deviceDao.getDevicesMap();
    }

    public static ArrayList<LocationFix> getLocationsInRange(final long fromTime, final long toTime) {
        return locationDao.getGeolocBetweenPeriods(fromTime, toTime);
    }

    public static ArrayList<LocationFix> getLocationsInPeriod(final long fromTime, final long toTime) {
        // Differs from getLocationsInRange only in which DAO query serves the same time bounds.
        return locationDao.getGeolocForGpsMiningApi(fromTime, toTime);
    }

    public static ArrayList<LocationFix> getRouteSegments(final int segmentId1, final int segmentId2) {
        return routeDao.getGeolocations(segmentId1, segmentId2);
    }

    /**
     * Treats each fix as covering the span from time to updateTime. It returns the fix that
     * contains midTime, or a linear blend across the gap before the next fix, or the nearest fix
     * when there is no gap to blend across. It returns null when there are no points. The scan
     * gives meaningful results only for fixes in time order.
     */
    public static Pair2<Double,Double> interpolateLocation(final int currentSegmentId, final long midTime) {
        //Get the location list for this segment
        ArrayList<LocationFix>    geolocs;
        // The segment equal to ReportBuilder.cleanResult reads StayTracker.points directly instead
        // of going through getLocationsByRange.
        if( currentSegmentId!= ReportBuilder.cleanResult)
              geolocs = getLocationsByRange(currentSegmentId, currentSegmentId);
        else  geolocs = StayTracker.points;
        //
        //Interpolate the received coordinates
        LocationFix       prevLoc = null;
        if( geolocs!=null ) {
            for( LocationFix loc : geolocs ) {
                //Is target within this slot?
                if( loc.time<=midTime  &&  midTime<=loc.updateTime )
                    return new Pair2<>(loc.latitude, loc.longitude);
                if( loc.time>midTime ) {
                    // Interpolation needs a real gap after the previous fix. When this is the
                    // first fix, or the fixes touch or overlap, the later fix is used as it is.
                    if( prevLoc!=null  &&  loc.time>prevLoc.updateTime ) {
                        //Interpolate between these two.
                        double                span = loc.time - prevLoc.updateTime;
                        // Weights by distance in time: previous updateTime 1000 at latitude 10,
                        // next time 2000 at latitude 20, midTime 1250 gives span 1000, ratios 0.25
                        // and 0.75, so latitude 0.75*10 + 0.25*20 = 12.5.
                        double                posRatio1 = (midTime - prevLoc.updateTime) / span;
                        double                posRatio2 = (loc.time - midTime) / span;
                        double                itplLat = posRatio2 * prevLoc.latitude + posRatio1 * loc.latitude;
                        double                itplLng = posRatio2 * prevLoc.longitude + posRatio1 * loc.longitude;
                        return new Pair2<>(itplLat, itplLng);
                    } else {
                        //No exact hit, no interpolation: just use the first point in the future.
                        return new Pair2<>(loc.latitude, loc.longitude);
                    }
                }
                //Keep searching for the bounding pair
                prevLoc = loc;
            }
            //Past the last point: use it
            if( prevLoc!=null )
                return new Pair2<>(prevLoc.latitude, prevLoc.longitude);
        }
        return null;
    }

    public static int countLocations() {
        return locationDao.countRecords();
    }

    public static int countLocationsSince(final long timestampMin) {
        return locationDao.countSince(timestampMin);
    }

    public static HashMap<Long,NameRecord> getRooms() {
        // Returns the live cache map, not a copy, so changes through it affect every room lookup
        // here.
        return rooms;
    }
    //endregion

    //region Writing

    public static void updateRoom(NameRecord room) {
        // Writes the record to the database only; the rooms map is not touched here.
        roomDao.update(room);
    }

    public static void touchRoom(long roomId) {
        NameRecord rm = rooms.get(roomId);
        if( rm!=null ) {
            // The duration field is overwritten with the current wall-clock time in milliseconds,
            // then saved.
            rm.duration = System.currentTimeMillis();
            roomDao.update(rm);
        }
    }

    public static void addStatBytes(int status, long count) {
        // The int argument is the key getOrCreateStat looks rows up by, so a missing row is
        // created first. Each call is a read, add and update of that one row.
        UsageStats2 stat = getOrCreateStat(status);
        stat.lastSyncTime += count;
        categoryStatDao.update(stat);
    }

    public static void addStatDuration(int status, long duration) {
        UsageStats2 stat = getOrCreateStat(status);
        stat.lastRunTime += duration;
        // Forces eventCount to at least 1 once any duration has been added. A count that is
        // already non-zero is left alone.
        if( stat.eventCount==0 )
            stat.eventCount = 1;
        categoryStatDao.update(stat);
    }

    public static void recordSession(int status) {
        UsageStats2 stat = getOrCreateStat(status);
        // A session adds 1 to weeklyCount and also 1 to lastRunTime.
        stat.weeklyCount++;
        stat.lastRunTime += 1;
        if( stat.eventCount==0 )
            stat.eventCount = 1;
        categoryStatDao.update(stat);
    }

    public static void incrementCount(int status) {
        UsageStats2 stat = getOrCreateStat(status);
        stat.dailyCount++;
        categoryStatDao.update(stat);
    }

    public static void incrementEventCount(int status) {
        UsageStats2 stat = getOrCreateStat(status);
        stat.retryCount++;
        categoryStatDao.update(stat);
    }

    public static void addEditDuration(int status, long duration) {
        UsageStats2 stat = getOrCreateStat(status);
        // Edit time accumulates in the startTime field of the day's row.
        stat.startTime += duration;
        categoryStatDao.update(stat);
    }

    public static void addOffTime(int status, long duration) {
        UsageStats2 stat = getOrCreateStat(status);
        // Adds to lastSyncTime, the same field addStatBytes adds to.
        stat.lastSyncTime += duration;
        categoryStatDao.update(stat);
    }

    public static void addStatTime(int status, long duration) {
        UsageStats2 stat = getOrCreateStat(status);
        stat.lastRunTime += duration;
        categoryStatDao.update(stat);
    }

    public static void resetStats(int status) {
        UsageStats2 stat = getOrCreateStat(status);
        // Runs collectStats on the existing or newly created row and saves the result.
        stat.collectStats();
        categoryStatDao.update(stat);
    }

    public static void loadRooms() {
        // Replaces the room cache with the DAO's map; rooms cached only in memory are dropped.
        rooms = roomDao.loadRooms();
    }

    public static void renameRoom(final long roomId, final String name) {
        final NameRecord rm = rooms.get(roomId);
        // An unknown id is skipped for the update. The refresh check below still runs.
        if( rm!=null ) {
            rm.name = name;
            roomDao.update(rm);
        }
        Episode current = ActivityDispatcher.current;
        // The current episode's eventTime is compared with the room id. When they are equal, every
        // activity view is refreshed so the new name shows.
        if( current!=null  &&  current.eventTime==roomId )
            AppComponents.activityRegistry.refreshAll(true);
    }

    public static void moveRoomsToPlace(final long fromPlaceId, final long toPlaceId) {
        // Each room of fromPlaceId gets its place id, held in timestamp, rewritten and is saved
        // one row at a time.
        for( NameRecord rm : rooms.values() )
            if( rm.timestamp==fromPlaceId ) {
                rm.timestamp = toPlaceId;
                roomDao.update(rm);
            }
    }

    public static void resetRooms() {
        roomDao.cleanOrphanRooms();
    }

    public static long updateDeviceLabel(final String deviceId, final String label) {
        // Only the first device whose installation id matches, ignoring case, is relabelled. The
        // result is its row id, or 0 when none matches.
        for( Device dev : devices.values() )
            if( GeneralUtils.sameTextIgnoreCase(dev.deviceId, deviceId) ) {
                dev.label = label;
                deviceDao.update(dev.id, dev.deviceId, label, dev.type);
                return dev.id;
            }
        return 0;
    }

    /**
     * Ensures the ten default categories exist, each with a fixed name, color and number 1 to 10.
     * Existing categories are matched first by number, then by name ignoring case. A matched
     * category gets the default name and number but keeps its own color. Unmatched defaults are
     * inserted and cached.
     */
    public static void seedDefaultCategories() {
        ArrayList<Category> defaultCats = new ArrayList<>();
        defaultCats.add(new Category("Art & Entertainment", ColorUtils.parseColor("#FF7986CB"), 1));
        defaultCats.add(new Category("Chores", ColorUtils.parseColor("#FFF0D250"), 2));
        defaultCats.add(new Category("Health & Hygiene", ColorUtils.parseColor("#FFAAC85A"), 3));
        defaultCats.add(new Category("Hobbies", ColorUtils.parseColor("#FFA596D7"), 4));
        defaultCats.add(new Category("Personal Life", ColorUtils.parseColor("#FFD282B4"), 5));
        defaultCats.add(new Category("Professional Life", ColorUtils.parseColor("#FFE6465A"), 6));
        defaultCats.add(new Category("Resting", ColorUtils.parseColor("#FF0097A7"), 7));
        defaultCats.add(new Category("Social", ColorUtils.parseColor("#FFA5559B"), 8));
        defaultCats.add(new Category("Sport & Fitness", ColorUtils.parseColor("#FFFF9100"), 9));
        defaultCats.add(new Category("Transport", ColorUtils.parseColor("#FF78BEEB"), 10));
        for( Category cat : defaultCats ) {
            //Check for a category of the same type
            Category existing = null;
            // There is no break, so if several categories share the number, the last one in
            // iteration order is used.
            for( Category oldCat : categories.values() )
                if( oldCat.priority==cat.priority )
                    existing = oldCat;
            //Check if we'd have to rename a category
            if( existing==null )
                for( Category oldCat : categories.values() )
                    if( GeneralUtils.sameTextIgnoreCase(oldCat.name, cat.name) )
                        existing = oldCat;
            //Finally add or substitute a default category
            if( existing!=null ) {
                // For example, an existing "chores" with number 0 is found by name and becomes
                // "Chores" with number 2. This row is saved through CategoriesDB.getInstance()
                // rather than categoryDao.
                existing.name = cat.name;
                existing.priority = cat.priority;
                CategoriesDB.getInstance().update(existing);
            } else {
                //Add the missing default category
                Category newCat = new Category(cat.name, cat.weight, cat.priority);
                // A fresh Category is inserted. insertCategory sets its categoryId, which is then
                // used as the cache key.
                long id = insertCategory(newCat);
                categories.put(id, newCat);
            }
        }
    }

    public static void setCategoryColor(long categoryId, int color) {
        Category cat = categories.get(categoryId);
        // Nothing happens for unknown ids or an unchanged color. A real change also sets
        // TimeslotShortcuts.enabled before the row is saved.
        if( cat!=null )
            if( cat.weight!=color ) {
                TimeslotShortcuts.enabled = true;
                cat.weight = color;
                categoryDao.update(cat);
            }
    }

    public static void renameCategory(long categoryId, String newName) {
        // newName must not be null. After trimming it is compared exactly, so a change of letter
        // case alone is still saved.
        newName = newName.trim();
        Category cat = categories.get(categoryId);
        if( cat!=null )
            if( !newName.equals(cat.name) ) {
                cat.name = newName;
                categoryDao.update(cat);
            }
    }

    public static void loadCategories() {
        // The map is sorted by name after loading. Seeding runs only when the table gave no
        // categories at all, and the map is sorted again because seeding appends its new entries
        // at the end.
        categories = categoryDao.getCategoryMap();
        categories = GeneralUtils.sortByName(categories);
        if( categories.isEmpty() ) {
            seedDefaultCategories();
            categories = GeneralUtils.sortByName(categories);
        }
    }

    public static void saveLocation(final LocationFix location) {
        // The id the DAO returns is written back into the LocationFix so later updates and deletes
        // can refer to it.
        long id = locationDao.insert(location);
        location.id = id;
    }

    public static void deleteLocation(final LocationFix location) {
        locationDao.delete(location);
    }

    public static void updateLocation(final LocationFix location) {
        locationDao.update(location);
    }

    public static void addRouteSegment(final LocationFix segment) {
        routeDao.insert(segment);
    }

    public static void exportEvents(final String path, final String separator) throws IOException {
        ArrayList<String> lines = eventDao.getExportCsvLines(separator);
        // The file at path is created or overwritten. Text is encoded as UTF-8, and the stream is
        // closed only after all rows are written.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),
                Charset.forName("UTF-8").newEncoder()));
        // The header has six columns; each exported line from the DAO is written after it as
        // given.
        writer.append("Day").append(separator).append("Timestamp").append(separator).append("Type").append(separator)
                .append("Detail").append(separator).append("History").append(separator).append("NanoTime");
        writer.newLine();
        for( String line : lines ) {
            writer.append(line);
            writer.newLine();
        }
        //Events still waiting to be written to the database
        for( TimelineEvent event : EventQueue.pending ) {
            // Queued events that are not yet in the database follow. Their Day column is empty,
            // their text is wrapped in quotes, active fills History and duration fills the
            // NanoTime column.
            writer.append("").append(separator).append(Long.toString(event.time)).append(separator)
                    .append(RawEvent.typeName(event.type)).append(separator).append("\"").append(event.text)
                    .append("\"").append(separator).append(Boolean.toString(event.active)).append(separator)
                    .append(Long.toString(event.duration));
            writer.newLine();
        }
        writer.close();
    }

    public static void exportLocations(final String path, final String separator) throws IOException {
        ArrayList<String> lines = locationDao.getExportCsvString(separator);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),
                Charset.forName("UTF-8").newEncoder()));
        // Eight header columns, followed by the DAO's lines exactly as it formats them.
        writer.append("Date").append(separator).append("Timestamp UTC ms").append(separator).append("Time")
                .append(separator).append("Latitude").append(separator).append("Longitude").append(separator)
                .append("Place").append(separator).append("Move").append(separator).append("Accuracy");
        writer.newLine();
        for( String line : lines ) {
            writer.append(line);
            writer.newLine();
        }
        writer.close();
    }

    public static void deleteRoom(long roomId) {
        // Works on the database only; the rooms cache is not changed. removeRoom is the call that
        // also drops the cached entry.
        roomDao.cleanSentDeleted(roomId);
    }

    public static void removeRoom(long roomId) {
        // The room leaves the cache at once, while the database row is only marked deleted.
        rooms.remove(roomId);
        roomDao.markDeleted(roomId);
    }

    public static void deleteLocation(long syncId) {
        locationDao.cleanSentDeleted(syncId);
    }

    public static void cleanSentDeletedCategories(long syncId) {
        // Timing is measured only while Preferences.profilePerformance is set; start is read only
        // under the same flag.
        long start = Preferences.profilePerformance ? System.nanoTime() : 0L;
        d.i.a.b.m_2 delete = d.i.a.b.m_2.i(CategoryRow.table);
        delete.k(d.i.a.b.j_2.d(CategoryRow.deletedColumn.k(1), CategoryRow.syncSentColumn.k(1), CategoryRow.syncTimestampColumn.k(syncId)));
        DatabaseUpgrader.getInstance().i(delete);
        if( Preferences.profilePerformance )
            StringUtil.logElapsed(start, "DBCategories.cleanSentDeleted");
    }

    public static void clearCategories() {
        long start = Preferences.profilePerformance ? System.nanoTime() : 0L;
        d.i.a.b.m_2 delete = d.i.a.b.m_2.i(CategoryRow.table);
        // Uses the same three-part pattern as cleanSentDeletedCategories, but with 0 in place of 1
        // for syncSentColumn and with no sync id term.
        delete.k(d.i.a.b.j_2.d(CategoryRow.deletedColumn.k(1), CategoryRow.syncSentColumn.k(0)));
        DatabaseUpgrader.getInstance().i(delete);
        if( Preferences.profilePerformance )
            StringUtil.logElapsed(start, "DBCategories.cleanUnsentDeleted");
    }

    public static void deletePlace(long syncId) {
        placeDao.cleanSentDeleted(syncId);
    }

    public static void deleteStat(long statId) {
        categoryStatDao.cleanSentDeleted(statId);
    }

    public static void deleteEvent(long timestampMax) {
        // Passes the timestamp bound to clearEvents; which events go is up to the DAO.
        eventDao.clearEvents(timestampMax);
    }

    public static void deleteDevice(long deviceId) {
        deviceDao.cleanSentDeleted(deviceId);
    }

    /**
     * Groups cached devices whose installation ids match ignoring case. In each group one device
     * is chosen to keep: the last in iteration order whose label is neither "Phone" nor
     * "Computer", or else the device that started the group. The others' time slots are moved to
     * it and the others are deleted.
     */
    public static void mergeDevicesByInstallId() {
        //Merge all devices sharing the same installation ID
        ArrayList<String>     installIds = new ArrayList<>();
        ArrayList<Long>          prevBranches = new ArrayList<>();
        for( Device dev : devices.values() ) {
            // Devices with an empty installation id are never merged. Each id string starts a
            // group only once.
            if( !dev.deviceId.isEmpty()  &&  !installIds.contains(dev.deviceId) ) {
                installIds.add(dev.deviceId);
                //This deviceId has never been processed by this loop: search for sibling ones
                ArrayList<Device>     group = new ArrayList<>();
                Device                representative = dev;
                for( Device dev2 : devices.values() )
                    if( GeneralUtils.sameTextIgnoreCase(dev.deviceId, dev2.deviceId) ) {
                        group.add(dev2);
                        //Prefer a device whose label isn't one of the automatic ones
                        if( GeneralUtils.sameTextIgnoreCase(dev2.label, "Phone")  ||  GeneralUtils.sameTextIgnoreCase(dev2.label, "Computer") )
                            continue;
                        representative = dev2;
                    }
                //Move all the other devices to the representative
                for( Device dev2 : group )
                    if( dev2.id!=representative.id ) {
                        // Cached time slots are re-pointed first. The loop below then walks the
                        // episode list from ActivityDispatcher.first and rewrites every slot whose
                        // contactRef names the duplicate.
                        TimeslotCache.updateDevice(dev2.id, representative.id);
                        //Now also update the Time Slot history
                        for( Episode slot = ActivityDispatcher.first; slot!=null; ) {
                            // next is read before the slot is updated, so the walk continues from
                            // the link as it was.
                            Episode   next = slot.next;
                            if( slot.contactRef==dev2.id ) {
                                slot.contactRef = representative.id;
                                TimelineManager.updateSlot(slot);
                            }
                            slot = next;
                        }
                        //Finally delete this duplicate
                        prevBranches.add(dev2.id);
                    }
            }
        }
        // Deletion waits until iteration over devices is finished, because removing entries from a
        // HashMap during its for-each would throw ConcurrentModificationException.
        for( long id : prevBranches ) {
            devices.remove(id);
            deviceDao.remove(id);
        }
    }

    public static void confirmCategorySynchro(long syncId) {
        // The confirm methods each pass their id to the matching DAO's confirmSynchro and keep no
        // state here.
        categoryDao.confirmSynchro(syncId);
    }

    public static void confirmStat(long refId) {
        categoryStatDao.confirmSynchro(refId);
    }

    public static void confirmDeviceSynchro(long deviceId) {
        deviceDao.confirmSynchro(deviceId);
    }

    public static void confirmLocationSynchro(long syncId) {
        locationDao.confirmSynchro(syncId);
    }

    public static void confirmPlaceSynchro(long syncId) {
        placeDao.confirmSynchro(syncId);
    }

    public static void confirmRoomSynchro(long syncId) {
        roomDao.confirmSynchro(syncId);
    }

    public static void removePlaceRooms(long placeId) {
        //Immediate delete from the set, even if synchronization will take some time
        Iterator<Map.Entry<Long, NameRecord>> it = rooms.entrySet().iterator();
        // Removing through the iterator is the only way to drop entries while looping without a
        // ConcurrentModificationException. The database rows are then marked deleted by place in
        // one call.
        while( it.hasNext() ) {
            if( it.next().getValue().timestamp==placeId )
                it.remove();
        }
        roomDao.markDeletedByPlace(placeId);
    }
    //endregion


    //region Table internals

    public static void clearStats() {
        // The clear methods each hand off to the DAO's cleanup routine and leave the caches as
        // they are.
        categoryStatDao.cleanUnsentDeleted();
    }

    public static void clearDevices() {
        deviceDao.cleanUnsentDeleted();
    }

    public static void clearLocations() {
        locationDao.cleanUnsentDeleted();
    }

    public static void clearPlaces() {
        placeDao.cleanUnsentDeleted();
    }

    public static void clearRooms() {
        roomDao.cleanUnsentDeleted();
    }

    public static void clearEvents() {
        eventDao.clearNonHistoryEvents();
    }

    /**
     * The int is the day key. A new row is created with collectStats applied and inserted before
     * it is returned, so the add/increment methods never see null.
     */
    public static UsageStats2 getOrCreateStat(final int endDay) {
        UsageStats2 stat = categoryStatDao.getByDay(endDay);
        if( stat!=null )
            return stat;
        stat = new UsageStats2(endDay);
        stat.collectStats();
        categoryStatDao.insert(stat);
        return stat;
    }

    public static long findRoomIdForPlace(long placeId, String roomName) {
        //Lookup only: doesn't create rooms
        if( placeId==0 || roomName==null || roomName.isEmpty() )
            return 0;
        // Only the query is trimmed. It matches a room of this place ignoring case, and the first
        // match wins.
        roomName = roomName.trim();
        for( NameRecord rm : rooms.values() )
            if( rm.timestamp==placeId  &&  GeneralUtils.sameTextIgnoreCase(roomName, rm.name) )
                return rm.id;
        return 0;
    }

    /**
     * Uses the same lookup as findRoomIdForPlace. On a miss, the trimmed name is inserted for the
     * place and cached with the place id in the timestamp slot, and the new id is returned.
     */
    public static long findOrCreateNewRoomId(long placeId, String roomName) {
        if( placeId==0 || roomName==null || roomName.isEmpty() )
            return 0;
        roomName = roomName.trim();
        for( NameRecord rm : rooms.values() )
            if( rm.timestamp==placeId  &&  GeneralUtils.sameTextIgnoreCase(roomName, rm.name) )
                return rm.id;
        //This is a new room for this place
        RoomHistoryLog.log("Inserting room " + roomName + " for place " + PlaceCache.nameOf(placeId));
        // The log line is written before the insert, so it also appears if the insert fails.
        long res = roomDao.insert(placeId, roomName);
        rooms.put(res, new NameRecord(res, placeId, roomName,0,0));
        return res;
    }

    public static void importRoomRecord(String recordLine) {
        // The first 6 characters of the line are dropped and the rest goes to the DAO. A line
        // shorter than that throws StringIndexOutOfBoundsException.
        roomDao.insertOrReplace(recordLine.substring(6));
    }

    public static void importCategoryRecord(String recordLine) {
        // The first 11 characters are dropped; the rest are the values for the statement's six
        // placeholders.
        String values = recordLine.substring(11);
        StringBuilder builder = new StringBuilder("INSERT OR REPLACE INTO ");
        builder.append(CategoryRow.table.l());
        builder.append(" (");
        builder.append(CategoryRow.categoryIdColumn.l());
        builder.append(",");
        builder.append(CategoryRow.categoryNameColumn.l());
        builder.append(",");
        builder.append(CategoryRow.colorColumn.l());
        builder.append(",");
        builder.append(CategoryRow.defaultIdColumn.l());
        builder.append(",");
        builder.append(CategoryRow.deletedColumn.l());
        builder.append(",");
        builder.append(CategoryRow.syncTimestampColumn.l());
        builder.append(",");
        String sql = builder.append(CategoryRow.synchronizedColumn.l()).append(",").append(CategoryRow.syncSentColumn.l())
                .append(") VALUES (?,?,?,?,?,?,1,1)").toString();
        StringUtil.insertValues(DatabaseUpgrader.getInstance(), sql, values);
    }

    public static void importDevice(String recordLine) {
        // Drops an 8-character prefix; the place and location imports below drop 6 and 22.
        deviceDao.replace(recordLine.substring(8));
    }

    public static void importPlaceRecord(String recordLine) {
        placeDao.replaceFromSync(recordLine.substring(6));
    }

    public static void importLocationRecord(String recordLine) {
        locationDao.insertOrReplace(recordLine.substring(22));
    }

    /**
     * Null id and label become "". A device is found by installation id with the same type, or
     * else by label with the same type. On a miss a new row is inserted and cached. The returned
     * value is always a row id.
     */
    public static long getOrCreateDeviceId(final String deviceId, final String label, int type) {
        long        matchingId = 0;
        String         finalId = ( deviceId!=null )? deviceId: "";
        String          finalLabel = ( label!=null )? label: "";
        //Case 1.   First seek a device of this type using the same Installation ID, regardless of its name
        if( !finalId.isEmpty() ) {
            for( Device dev : devices.values() )
                if( GeneralUtils.sameTextIgnoreCase(dev.deviceId, finalId) )
                    if( dev.type==type ) {
                        matchingId = dev.id;
                        //Little bending of the rules: but if the existing name was blank, replace it.
                        if( dev.label.isEmpty() && !finalLabel.isEmpty() ) {
                            dev.label = finalLabel;
                            deviceDao.update(dev.id,dev.deviceId,finalLabel,dev.type);
                        }
                        return matchingId;
                    }
        }
        //Case 2:  If not, seek a device using only the same name, and fill its Installation ID
        if( matchingId==0  &&  !finalLabel.isEmpty() )
            for( Device dev : devices.values() )
                if( GeneralUtils.sameTextIgnoreCase(dev.label, finalLabel) )
                    if( dev.type==type ) {
                        matchingId = dev.id;
                        //Little bending of the rules: if the name was found, complete the device ID
                        if( !finalId.isEmpty() ) {
                            dev.deviceId = finalId;
                            deviceDao.update(dev.id,finalId,dev.label,dev.type);
                        }
                        return matchingId;
                    }
        //Case 3:  If still not found, create it from scratch
        if( matchingId==0  &&  finalLabel.isEmpty()  &&  type==0 )
            finalLabel = "Phone";
        if( matchingId==0  &&  finalLabel.isEmpty()  &&  type==1 )
            finalLabel = "Computer";
        long res = deviceDao.insert(finalId, finalLabel, type);
        devices.put(res, new Device(res,finalId,finalLabel,type));
        Device created = new Device(res,finalId,finalLabel,type);
        devices.put(res, created);
        return res;
    }

    public static long getOrCreateCategoryId(String categoryName) {
        // Null or empty names give 0. The trimmed name matches a cached category ignoring case
        // before a new one is inserted with only a name.
        if( categoryName==null  ||  categoryName.isEmpty() )
            return 0;
        categoryName = categoryName.trim();
        for( Category cat : categories.values() ) {
            if (GeneralUtils.sameTextIgnoreCase(categoryName, cat.name) )
                return cat.categoryId;
        }
        //This is a new category
        Category  cat = new Category(categoryName);
        long id = insertCategory(cat);
        categories.put(id, cat);
        return id;
    }

    public static void addCategory(String categoryName, int color, int autoFlag) {
        // There is no duplicate check, so repeated calls add several rows with the same name.
        // categoryName must not be null.
        categoryName = categoryName.trim();
        Category  cat = new Category(categoryName, color, autoFlag);
        long id = insertCategory(cat);
        categories.put(id, cat);
    }
    /**
     * Writes name, color (weight) and priority to three columns. The value returned by the insert
     * call is stored into record.categoryId and also returned.
     */
    public static long insertCategory(Category record) {
        d.i.a.a.l_2 db = DatabaseUpgrader.getInstance();
        d.i.a.b.q  action = d.i.a.b.q.o(CategoryRow.table);
        action.j(CategoryRow.categoryNameColumn, CategoryRow.colorColumn, CategoryRow.defaultIdColumn);
        action.q(record.name, record.weight, record.priority);
        return record.categoryId = db.x(action);
    }

    public static void removeCategoryById(long categoryId) {
        //Marks the category as deleted, synchronization will remove it later
        long start = 0L;
        // Id 0 is ignored entirely. Otherwise the row is updated first and only then removed from
        // the cache, so a failing update leaves the cache unchanged.
        if( categoryId!=0 ) {
            if( Preferences.profilePerformance )
                start = System.nanoTime();
            F update = F.n(CategoryRow.table);
            update.l(CategoryRow.deletedColumn, 1);
            update.o(CategoryRow.categoryIdColumn.k(categoryId));
            DatabaseUpgrader.getInstance().R(update);
            if( Preferences.profilePerformance )
                StringUtil.logElapsed(start, "DBCategories.remove");
            categories.remove(categoryId);
        }
    }
    //endregion
}
