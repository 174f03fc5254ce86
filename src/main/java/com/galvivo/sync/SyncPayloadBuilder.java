/*
 * Turns local database rows into Gson JSON for sync. collectTableRows walks twelve tables in a
 * fixed order, preferences first and geolocations last, asks each source for rows using
 * newestTimestamp and the rows still allowed, and flattens every row into a JsonObject tagged with
 * its table name. buildPayload wraps such an array in one object holding the timestamp and a data
 * array. The row budget is the only state carried from table to table: each table's returned count
 * is subtracted before the next one is asked, so earlier tables take priority when the limit is
 * tight.
 */
package com.galvivo.sync;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.data.dao.CategoriesDB;
import com.galvivo.data.dao.DevicesDb;
import com.galvivo.data.dao.GeolocationDao;
import com.galvivo.data.dao.GoalsDb;
import com.galvivo.data.dao.PreferencesDb;
import com.galvivo.data.dao.RoomsDb;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.data.squidb.models.DevicesRow;
import com.galvivo.data.squidb.models.GeolocationsRow;
import com.galvivo.data.squidb.models.GoalsRow;
import com.galvivo.data.squidb.models.PlacesRow;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.data.squidb.models.RoomsRow;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.data.squidb.models.WifiLocationsRow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class SyncPayloadBuilder {
    /**
     * Read once when the class initializes, so later changes to Preferences.debugMode, such as
     * those initAppInfo makes, are not seen here.
     */
    private static final boolean debugEnabled = Preferences.debugMode;

    /**
     * Wraps every element of allData in one payload next to the timestamp. Any Exception or Error
     * during the build is swallowed. In that case the caller gets the new empty JsonObject created above,
     * never a partial payload.
     */
    public static JsonObject buildPayload(Long timestamp, JsonArray allData) {
        // Stays empty unless the whole loop finishes, because payload is only assigned to it after
        // the last element.
        JsonObject arrObj = new JsonObject();
        try {
            JsonObject payload = new JsonObject();

            // A null timestamp is stored as JSON null by Gson's Number overload rather than
            // failing.
            payload.addProperty("timestamp", timestamp);

            // Move through the items
            for (JsonElement someObj : allData) {
                // An element that is not a JSON object throws ClassCastException here; the catch
                // below then returns the empty object, so one bad element drops the whole payload.
                JsonObject obj = (JsonObject) someObj;
                JsonArray tmp = new JsonArray();
                // From the second element on, data already exists and the same array is reused, so
                // elements keep their order from allData; an empty allData writes no data key at
                // all.
                if (payload.has("data")) {
                    tmp = payload.getAsJsonArray("data");
                }
                tmp.add(obj);
                // After the first pass this stores the same array under the same key again, which
                // changes nothing.
                payload.add("data", tmp);
            }
            arrObj = payload;
        }
        catch (Exception | Error e) {
            // A failed build leaves an empty payload
        }
        if (arrObj.has("data")) {
            arrObj.getAsJsonArray("data").size();
        }
        // Example: timestamp 5 with objects a and b gives timestamp 5 plus data [a, b]; a null
        // allData throws inside the loop and returns an empty object.
        return arrObj;
    }

    /**
     * Returns an empty array for non-premium users or a budget of zero or less; isPremiumUser is
     * unboxed, so null throws NullPointerException. Otherwise rows stay within maxRows as long as
     * each source returns no more rows than it is asked for. No exception is caught, so a failing
     * source or cast escapes and no partial array reaches the caller.
     */
    public static JsonArray collectTableRows(Long newestTimestamp, int maxRows, Boolean isPremiumUser) {
        JsonArray returnedRows = new JsonArray();
        if (isPremiumUser) {
            // Each table fills the remaining row budget in turn
            if (maxRows > 0) {
                // Worked budget: with maxRows 100, 30 preference rows leave 70 for categories; if
                // categories return all 70, the budget reaches 0 and every later table is skipped.
                List<PreferencesRow> prefRows = PreferencesDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // For every pref row
                for (PreferencesRow prefRow : (ArrayList<PreferencesRow>) (ArrayList) prefRows) {
                    JsonObject objNotification = new JsonObject();
                    // Every table shares one result array, so this key is what tells the receiver
                    // which table each flat object came from.
                    objNotification.addProperty("table", PreferencesRow.TABLE.l());
                    objNotification.addProperty(PreferencesRow.ID.l(), prefRow.s());
                    // Casting to Integer or Long picks Gson's Number overload of addProperty, and
                    // a null column becomes JSON null; each cast must match the type the column
                    // really holds, or ClassCastException is thrown.
                    objNotification.addProperty(PreferencesRow.TYPE_SAVE.l(), (Integer)prefRow.c(PreferencesRow.TYPE_SAVE));
                    objNotification.addProperty(PreferencesRow.TYPE_DATA.l(), (Integer)prefRow.c(PreferencesRow.TYPE_DATA));
                    objNotification.addProperty(PreferencesRow.NUM_VALUE.l(), (Long)prefRow.c(PreferencesRow.NUM_VALUE));
                    String prefString = prefRow.c(PreferencesRow.STRING_VALUE);
                    // Unlike other string columns in this method, a missing string value goes out
                    // as an empty string, never JSON null.
                    objNotification.addProperty(PreferencesRow.STRING_VALUE.l(), prefString != null ? prefString : "");
                    objNotification.addProperty(PreferencesRow.DELETED.l(), (Integer)prefRow.c(PreferencesRow.DELETED));
                    allData.add(objNotification);
                 }
                // addAll appends this table's objects, so the result keeps table order first and
                // then the order each source returned.
                returnedRows.addAll(allData);
                // The count actually returned is subtracted, not the request, so unused budget
                // passes on to the next table; a source returning more than asked drives maxRows
                // negative and skips every later table.
                maxRows -= allData.size();
            }
            // Start of categories
            if (maxRows > 0) {
                // Categories get what the preferences left; every table below repeats the same
                // fetch, convert, append and subtract steps.
                List<CategoryRow> categoryRows = CategoriesDB.getInstance().getSyncJson(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for all categories
                for (CategoryRow categoryRow : (ArrayList<CategoryRow>) (ArrayList) categoryRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", CategoryRow.table.l());
                    objNotification.addProperty(CategoryRow.categoryIdColumn.l(), categoryRow.s());
                    // The name goes through the String overload, so a null name becomes JSON null.
                    objNotification.addProperty(CategoryRow.categoryNameColumn.l(), categoryRow.c(CategoryRow.categoryNameColumn));
                    objNotification.addProperty(CategoryRow.colorColumn.l(), (Integer)categoryRow.c(CategoryRow.colorColumn));
                    objNotification.addProperty(CategoryRow.defaultIdColumn.l(), (Integer)categoryRow.c(CategoryRow.defaultIdColumn));
                    objNotification.addProperty(CategoryRow.deletedColumn.l(), (Integer)categoryRow.c(CategoryRow.deletedColumn));
                    allData.add(objNotification);
                 }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of categories
            // Start of activities
            if (maxRows > 0) {
                // Activities come from ActivityCache rather than a DAO singleton, but take the
                // same timestamp and remaining budget.
                List<ActivityRow> activityRows = ActivityCache.getActivityRows(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for all activities
                for (ActivityRow activityRow : (ArrayList<ActivityRow>) (ArrayList) activityRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", ActivityRow.TABLE.l());
                    objNotification.addProperty(ActivityRow.ID.l(), activityRow.s());
                    objNotification.addProperty(ActivityRow.NAME.l(), activityRow.c(ActivityRow.NAME));
                    // Image and alias strings are passed as they are, so null values reach the
                    // receiver as JSON null.
                    objNotification.addProperty(ActivityRow.IMAGE_STRING.l(), activityRow.c(ActivityRow.IMAGE_STRING));
                    objNotification.addProperty(ActivityRow.IMAGE_TYPE.l(), (Integer)activityRow.c(ActivityRow.IMAGE_TYPE));
                    objNotification.addProperty(ActivityRow.CATEGORY.l(), (Long)activityRow.c(ActivityRow.CATEGORY));
                    objNotification.addProperty(ActivityRow.ALIAS_STRING.l(), activityRow.c(ActivityRow.ALIAS_STRING));
                    objNotification.addProperty(ActivityRow.CLASSIFICATION.l(), (Long)activityRow.c(ActivityRow.CLASSIFICATION));
                    objNotification.addProperty(ActivityRow.DEFAULT_ID.l(), (Integer)activityRow.c(ActivityRow.DEFAULT_ID));
                    objNotification.addProperty(ActivityRow.UPDATE_TIMESTAMP.l(), (Long)activityRow.c(ActivityRow.UPDATE_TIMESTAMP));
                    objNotification.addProperty(ActivityRow.TYPE.l(), (Integer)activityRow.c(ActivityRow.TYPE));
                    objNotification.addProperty(ActivityRow.CATEGORY_GUESSED.l(), (Integer)activityRow.c(ActivityRow.CATEGORY_GUESSED));
                    objNotification.addProperty(ActivityRow.MOVE_TYPE.l(), (Integer)activityRow.c(ActivityRow.MOVE_TYPE));
                    objNotification.addProperty(ActivityRow.IGNORED.l(), (Integer)activityRow.c(ActivityRow.IGNORED));
                    objNotification.addProperty(ActivityRow.DELETED.l(), (Integer)activityRow.c(ActivityRow.DELETED));
                    allData.add(objNotification);
                }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of activities
            // Start of devices
            if (maxRows > 0) {
                // Devices are asked only if the first three tables left budget.
                List<DevicesRow> devicesRows = DevicesDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for all devices
                for (DevicesRow deviceRow : (ArrayList<DevicesRow>) (ArrayList) devicesRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", DevicesRow.TABLE.l());
                    objNotification.addProperty(DevicesRow._ID.l(), deviceRow.s());
                    objNotification.addProperty(DevicesRow.EXTERNAL_ID.l(), deviceRow.c(DevicesRow.EXTERNAL_ID));
                    objNotification.addProperty(DevicesRow.NAME.l(), deviceRow.c(DevicesRow.NAME));
                    objNotification.addProperty(DevicesRow.TYPE.l(), (Integer)deviceRow.c(DevicesRow.TYPE));
                    objNotification.addProperty(DevicesRow.DELETED.l(), (Integer)deviceRow.c(DevicesRow.DELETED));
                    allData.add(objNotification);
                 }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of devices
            // Start of places
            if (maxRows > 0) {
                // Places come from PlaceCache with the remaining budget.
                List<PlacesRow> geolocationRows = PlaceCache.loadPlaces(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for each place
                for (PlacesRow geolocationRow : (ArrayList<PlacesRow>) (ArrayList) geolocationRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", PlacesRow.TABLE.l());
                    objNotification.addProperty(PlacesRow.ID.l(), geolocationRow.s());
                    objNotification.addProperty(PlacesRow.ROOMS.l(), (Integer)geolocationRow.c(PlacesRow.ROOMS));
                    objNotification.addProperty(PlacesRow.NAME.l(), geolocationRow.c(PlacesRow.NAME));
                    // Coordinates go out through the Number overload as Double, so they must be
                    // stored as Double for these casts to succeed.
                    objNotification.addProperty(PlacesRow.LATITUDE.l(), (Double)geolocationRow.c(PlacesRow.LATITUDE));
                    objNotification.addProperty(PlacesRow.LONGITUDE.l(), (Double)geolocationRow.c(PlacesRow.LONGITUDE));
                    objNotification.addProperty(PlacesRow.RADIUS.l(), (Integer)geolocationRow.c(PlacesRow.RADIUS));
                    objNotification.addProperty(PlacesRow.WEIGHT.l(), (Integer)geolocationRow.c(PlacesRow.WEIGHT));
                    // Both the creation and update times are sent, cast to Long.
                    objNotification.addProperty(PlacesRow.TIMESTAMP.l(), (Long)geolocationRow.c(PlacesRow.TIMESTAMP));
                    objNotification.addProperty(PlacesRow.TIMESTAMP_UPDATE.l(), (Long)geolocationRow.c(PlacesRow.TIMESTAMP_UPDATE));
                    objNotification.addProperty(PlacesRow.NEARBY_PLACES_CONFIRMED.l(), (Integer)geolocationRow.c(PlacesRow.NEARBY_PLACES_CONFIRMED));
                    objNotification.addProperty(PlacesRow.TYPE.l(), (Integer)geolocationRow.c(PlacesRow.TYPE));
                    objNotification.addProperty(PlacesRow.FOURSQUARE_TIME.l(), (Long)geolocationRow.c(PlacesRow.FOURSQUARE_TIME));
                    objNotification.addProperty(PlacesRow.FOURSQUARE_PLACES.l(), geolocationRow.c(PlacesRow.FOURSQUARE_PLACES));
                    objNotification.addProperty(PlacesRow.FOURSQUARE_ID.l(), geolocationRow.c(PlacesRow.FOURSQUARE_ID));
                    objNotification.addProperty(PlacesRow.FOURSQUARE_CATEGORY.l(), geolocationRow.c(PlacesRow.FOURSQUARE_CATEGORY));
                    objNotification.addProperty(PlacesRow.ARCHIVED.l(), (Integer)geolocationRow.c(PlacesRow.ARCHIVED));
                    objNotification.addProperty(PlacesRow.DELETED.l(), (Integer)geolocationRow.c(PlacesRow.DELETED));
                    allData.add(objNotification);
                 }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of places
            // Start of rooms
            if (maxRows > 0) {
                // Rooms follow places, so a room row can be sent in a later batch than its place
                // when the budget runs out between the two.
                List<RoomsRow> roomsRows = RoomsDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // For each room
                for (RoomsRow roomRow : (ArrayList<RoomsRow>) (ArrayList) roomsRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", RoomsRow.TABLE.l());
                    objNotification.addProperty(RoomsRow.ID.l(), roomRow.s());
                    // Place id is cast to Integer here, while timeslots and wifi locations cast
                    // their place id to Long; each cast must match how its own table stores the
                    // column.
                    objNotification.addProperty(RoomsRow.PLACE_ID.l(), (Integer)roomRow.c(RoomsRow.PLACE_ID));
                    objNotification.addProperty(RoomsRow.ROOM_NAME.l(), roomRow.c(RoomsRow.ROOM_NAME));
                    objNotification.addProperty(RoomsRow.DELETED.l(), (Integer)roomRow.c(RoomsRow.DELETED));
                    allData.add(objNotification);
                }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of rooms
            // Start of detailed stats
            if (maxRows > 0) {
                // Detailed stats are drawn from DetailedStats with the same timestamp and
                // remaining budget.
                List<DetailedStatsRow> detailedStatsRows = DetailedStats.getDetailedStats(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for each stat
                for (DetailedStatsRow detailedStatsRow : (ArrayList<DetailedStatsRow>) (ArrayList) detailedStatsRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", DetailedStatsRow.TABLE.l());
                    objNotification.addProperty(DetailedStatsRow._ID.l(), detailedStatsRow.s());
                    objNotification.addProperty(DetailedStatsRow.TYPE.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.TYPE));
                    objNotification.addProperty(DetailedStatsRow.START_TIME.l(), (Long)detailedStatsRow.c(DetailedStatsRow.START_TIME));
                    objNotification.addProperty(DetailedStatsRow.END_TIME.l(), (Long)detailedStatsRow.c(DetailedStatsRow.END_TIME));
                    objNotification.addProperty(DetailedStatsRow.ACTIVITY_ID.l(), (Long)detailedStatsRow.c(DetailedStatsRow.ACTIVITY_ID));
                    objNotification.addProperty(DetailedStatsRow.DEVICE_ID.l(), (Long)detailedStatsRow.c(DetailedStatsRow.DEVICE_ID));
                    objNotification.addProperty(DetailedStatsRow.DETAILS.l(), detailedStatsRow.c(DetailedStatsRow.DETAILS));
                    objNotification.addProperty(DetailedStatsRow.DELETED.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.DELETED));
                    // The three sync bookkeeping columns are copied as stored, so the receiver
                    // sees this row's own sync timestamp and flags.
                    objNotification.addProperty(DetailedStatsRow.SYNC_TIMESTAMP.l(), (Long)detailedStatsRow.c(DetailedStatsRow.SYNC_TIMESTAMP));
                    objNotification.addProperty(DetailedStatsRow.SYNCHRONIZED.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.SYNCHRONIZED));
                    objNotification.addProperty(DetailedStatsRow.SYNC_SENT.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.SYNC_SENT));
                    allData.add(objNotification);
                 }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of detailed stats
            // Start of calendar events
            if (maxRows > 0) {
                // Calendar events come from CalendarCache; by this point seven tables have already
                // taken their share of the budget.
                List<CalendarEventRow> googleCalendarEventRows = CalendarCache.getEvents(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for each event
                for (CalendarEventRow googleCalendarEventRow : (ArrayList<CalendarEventRow>) (ArrayList) googleCalendarEventRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", CalendarEventRow.table.l());
                    objNotification.addProperty(CalendarEventRow.idColumn.l(), googleCalendarEventRow.s());
                    // Insert and update times are both sent, cast to Long.
                    objNotification.addProperty(CalendarEventRow.timestampInsertColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.timestampInsertColumn));
                    objNotification.addProperty(CalendarEventRow.timestampUpdateColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.timestampUpdateColumn));
                    objNotification.addProperty(CalendarEventRow.eventIdColumn.l(), googleCalendarEventRow.c(CalendarEventRow.eventIdColumn));
                    objNotification.addProperty(CalendarEventRow.instanceIdColumn.l(), googleCalendarEventRow.c(CalendarEventRow.instanceIdColumn));
                    objNotification.addProperty(CalendarEventRow.titleColumn.l(), googleCalendarEventRow.c(CalendarEventRow.titleColumn));
                    objNotification.addProperty(CalendarEventRow.descriptionColumn.l(), googleCalendarEventRow.c(CalendarEventRow.descriptionColumn));
                    objNotification.addProperty(CalendarEventRow.locationColumn.l(), googleCalendarEventRow.c(CalendarEventRow.locationColumn));
                    objNotification.addProperty(CalendarEventRow.beginColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.beginColumn));
                    objNotification.addProperty(CalendarEventRow.endColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.endColumn));
                    // Guessed and corrected place, room and activity go out side by side as six
                    // separate Long values.
                    objNotification.addProperty(CalendarEventRow.guessedPlaceColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.guessedPlaceColumn));
                    objNotification.addProperty(CalendarEventRow.guessedRoomColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.guessedRoomColumn));
                    objNotification.addProperty(CalendarEventRow.guessedActivityColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.guessedActivityColumn));
                    objNotification.addProperty(CalendarEventRow.correctedPlaceColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.correctedPlaceColumn));
                    objNotification.addProperty(CalendarEventRow.correctedRoomColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.correctedRoomColumn));
                    objNotification.addProperty(CalendarEventRow.correctedActivityColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.correctedActivityColumn));
                    // The removed flag and the deleted flag are separate columns and are both
                    // sent.
                    objNotification.addProperty(CalendarEventRow.removedColumn.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.removedColumn));
                    objNotification.addProperty(CalendarEventRow.calendarIdColumn.l(), googleCalendarEventRow.c(CalendarEventRow.calendarIdColumn));
                    objNotification.addProperty(CalendarEventRow.deletedColumn.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.deletedColumn));
                    objNotification.addProperty(CalendarEventRow.syncTimestampColumn.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.syncTimestampColumn));
                    objNotification.addProperty(CalendarEventRow.synchronizedColumn.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.synchronizedColumn));
                    objNotification.addProperty(CalendarEventRow.syncSentColumn.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.syncSentColumn));
                    allData.add(objNotification);
                }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of calendar events
            // Start of time slots
            if (maxRows > 0) {
                // Time slots come from TimeslotCache, after calendar events and before goals.
                List<TimeslotsRow> timeSlotRows = TimeslotCache.loadRows(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for each item
                for (TimeslotsRow timeSlotRow : (ArrayList<TimeslotsRow>) (ArrayList) timeSlotRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", TimeslotsRow.TABLE.l());
                    // The row id feeds ID; DURATION further down takes the slot's own duration.
                    objNotification.addProperty(TimeslotsRow.ID.l(), timeSlotRow.s());
                    objNotification.addProperty(TimeslotsRow.TIMESTAMP.l(), (Long)timeSlotRow.c(TimeslotsRow.TIMESTAMP));
                    objNotification.addProperty(TimeslotsRow.DATE_INT.l(), (Integer)timeSlotRow.c(TimeslotsRow.DATE_INT));
                    objNotification.addProperty(TimeslotsRow.PLACE_ID.l(), (Long)timeSlotRow.c(TimeslotsRow.PLACE_ID));
                    objNotification.addProperty(TimeslotsRow.ROOM_ID.l(), (Long)timeSlotRow.c(TimeslotsRow.ROOM_ID));
                    objNotification.addProperty(TimeslotsRow.IS_MOVING.l(), (Integer)timeSlotRow.c(TimeslotsRow.IS_MOVING));
                    objNotification.addProperty(TimeslotsRow.IS_USER_INPUT.l(), (Integer)timeSlotRow.c(TimeslotsRow.IS_USER_INPUT));
                    objNotification.addProperty(TimeslotsRow.IS_PHONE.l(), (Integer)timeSlotRow.c(TimeslotsRow.IS_PHONE));
                    objNotification.addProperty(TimeslotsRow.IS_COMPUTER.l(), (Integer)timeSlotRow.c(TimeslotsRow.IS_COMPUTER));
                    objNotification.addProperty(TimeslotsRow.IS_LIGHT_OFF.l(), (Integer)timeSlotRow.c(TimeslotsRow.IS_LIGHT_OFF));
                    objNotification.addProperty(TimeslotsRow.IS_DEFAULT.l(), (Integer)timeSlotRow.c(TimeslotsRow.IS_DEFAULT));
                    // This key is a literal with a fixed 0 for every slot; nothing is read from
                    // the row for it.
                    objNotification.addProperty("_is_off", 0);
                    objNotification.addProperty(TimeslotsRow.APP_OFF_REASON.l(), (Integer)timeSlotRow.c(TimeslotsRow.APP_OFF_REASON));
                    objNotification.addProperty(TimeslotsRow.ACTIVITY_ID.l(), (Long)timeSlotRow.c(TimeslotsRow.ACTIVITY_ID));
                    objNotification.addProperty(TimeslotsRow.DURATION.l(), timeSlotRow.getDuration());
                    objNotification.addProperty(TimeslotsRow.NB_STEPS.l(), (Long)timeSlotRow.c(TimeslotsRow.NB_STEPS));
                    // Device and resource ids are cast to Integer here, while detailed stats cast
                    // their device id to Long.
                    objNotification.addProperty(TimeslotsRow.DEVICE_ID.l(), (Integer)timeSlotRow.c(TimeslotsRow.DEVICE_ID));
                    objNotification.addProperty(TimeslotsRow.RESOURCE_ID.l(), (Integer)timeSlotRow.c(TimeslotsRow.RESOURCE_ID));
                    objNotification.addProperty(TimeslotsRow.OFFSET.l(), (Integer)timeSlotRow.c(TimeslotsRow.OFFSET));
                    objNotification.addProperty(TimeslotsRow.CHECKED.l(), (Integer)timeSlotRow.c(TimeslotsRow.CHECKED));
                    objNotification.addProperty(TimeslotsRow.MINUTES.l(), (Integer)timeSlotRow.c(TimeslotsRow.MINUTES));
                    objNotification.addProperty(TimeslotsRow.CALENDAR_EVENT_ID.l(), (Integer)timeSlotRow.c(TimeslotsRow.CALENDAR_EVENT_ID));
                    objNotification.addProperty(TimeslotsRow.DELETED.l(), (Integer)timeSlotRow.c(TimeslotsRow.DELETED));
                    // Secondary activity and category go last, both as Long values.
                    objNotification.addProperty(TimeslotsRow.SECONDARY_ACTIVITY_ID.l(), (Long)timeSlotRow.c(TimeslotsRow.SECONDARY_ACTIVITY_ID));
                    objNotification.addProperty(TimeslotsRow.CATEGORY_ID.l(), (Long)timeSlotRow.c(TimeslotsRow.CATEGORY_ID));
                    allData.add(objNotification);
                 }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of time slots
            // Start of goals
            if (maxRows > 0) {
                // Goals come from GoalsDb with whatever budget the time slots left.
                List<GoalsRow> notificationRows = GoalsDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for each item
                for (GoalsRow notificationRow : (ArrayList<GoalsRow>) (ArrayList) notificationRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", GoalsRow.TABLE.l());
                    objNotification.addProperty(GoalsRow.ID.l(), notificationRow.s());
                    objNotification.addProperty(GoalsRow.TYPE.l(), (Integer)notificationRow.c(GoalsRow.TYPE));
                    objNotification.addProperty(GoalsRow.NAME.l(), notificationRow.c(GoalsRow.NAME));
                    objNotification.addProperty(GoalsRow.ACTIVITY_ID.l(), (Long)notificationRow.c(GoalsRow.ACTIVITY_ID));
                    objNotification.addProperty(GoalsRow.CATEGORY_ID.l(), (Long)notificationRow.c(GoalsRow.CATEGORY_ID));
                    objNotification.addProperty(GoalsRow.MORE.l(), (Integer)notificationRow.c(GoalsRow.MORE));
                    objNotification.addProperty(GoalsRow.TARGET_DURATION.l(), (Long)notificationRow.c(GoalsRow.TARGET_DURATION));
                    objNotification.addProperty(GoalsRow.FREQUENCY.l(), (Integer)notificationRow.c(GoalsRow.FREQUENCY));
                    objNotification.addProperty(GoalsRow.PERIOD.l(), (Integer)notificationRow.c(GoalsRow.PERIOD));
                    objNotification.addProperty(GoalsRow.ENABLED.l(), (Integer)notificationRow.c(GoalsRow.ENABLED));
                    objNotification.addProperty(GoalsRow.NOTIFICATION_ENABLED.l(), (Integer)notificationRow.c(GoalsRow.NOTIFICATION_ENABLED));
                    objNotification.addProperty(GoalsRow.NOTIFICATION_FREQUENCY.l(), (Integer)notificationRow.c(GoalsRow.NOTIFICATION_FREQUENCY));
                    objNotification.addProperty(GoalsRow.NOTIFICATION_MINUTES.l(), (Integer)notificationRow.c(GoalsRow.NOTIFICATION_MINUTES));
                    // The time the last notification was shown is sent as a Long like the other
                    // timestamps.
                    objNotification.addProperty(GoalsRow.LAST_NOTIF_SHOWN.l(), (Long)notificationRow.c(GoalsRow.LAST_NOTIF_SHOWN));
                    objNotification.addProperty(GoalsRow.NOTIFICATION_DAYS.l(), (Integer)notificationRow.c(GoalsRow.NOTIFICATION_DAYS));
                    objNotification.addProperty(GoalsRow.DELETED.l(), (Integer)notificationRow.c(GoalsRow.DELETED));
                    allData.add(objNotification);
                }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of goals
            // Start of wifi locations
            if (maxRows > 0) {
                // Wifi location rows come from ScanCache; only the eleventh table in the order, so
                // they are easily skipped under a small budget.
                List<WifiLocationsRow> wifiLocationRows = ScanCache.getWifiLocationRows(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                for (WifiLocationsRow rawWifiLocationRow : (ArrayList<WifiLocationsRow>) (ArrayList) wifiLocationRows) {
                    JsonObject objWifiLocation = new JsonObject();
                    objWifiLocation.addProperty("table", WifiLocationsRow.table.l());
                    objWifiLocation.addProperty(WifiLocationsRow.id.l(), rawWifiLocationRow.s());
                    objWifiLocation.addProperty(WifiLocationsRow.placeId.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.placeId));
                    objWifiLocation.addProperty(WifiLocationsRow.roomId.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.roomId));
                    objWifiLocation.addProperty(WifiLocationsRow.timestamp.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.timestamp));
                    // The BSSID column is sent as a Long value, not as text.
                    objWifiLocation.addProperty(WifiLocationsRow.wifiBssidLong.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.wifiBssidLong));
                    objWifiLocation.addProperty(WifiLocationsRow.intensity.l(), (Integer)rawWifiLocationRow.c(WifiLocationsRow.intensity));
                    objWifiLocation.addProperty(WifiLocationsRow.saveType.l(), (Integer)rawWifiLocationRow.c(WifiLocationsRow.saveType));
                    objWifiLocation.addProperty(WifiLocationsRow.deleted.l(), (Integer)rawWifiLocationRow.c(WifiLocationsRow.deleted));
                    allData.add(objWifiLocation);
                }
                returnedRows.addAll(allData);
                maxRows -= allData.size();
            }
            // End of wifi locations
            // Start of geolocations
            if (maxRows > 0) {
                // Geolocations come last, so they are the first rows left out when earlier tables
                // use up the budget.
                List<GeolocationsRow> geolocationsRows = GeolocationDao.getInstance().getSyncJson(newestTimestamp, maxRows);
                JsonArray allData = new JsonArray();
                // Do for each item
                for (GeolocationsRow geolocationsRow : (ArrayList<GeolocationsRow>) (ArrayList) geolocationsRows) {
                    JsonObject objNotification = new JsonObject();
                    objNotification.addProperty("table", GeolocationsRow.table.l());
                    objNotification.addProperty(GeolocationsRow.rowId.l(), geolocationsRow.s());
                    objNotification.addProperty(GeolocationsRow.dateInt.l(), (Integer)geolocationsRow.c(GeolocationsRow.dateInt));
                    objNotification.addProperty(GeolocationsRow.timestampFirst.l(), (Long)geolocationsRow.c(GeolocationsRow.timestampFirst));
                    objNotification.addProperty(GeolocationsRow.latitude.l(), (Double)geolocationsRow.c(GeolocationsRow.latitude));
                    objNotification.addProperty(GeolocationsRow.longitude.l(), (Double)geolocationsRow.c(GeolocationsRow.longitude));
                    objNotification.addProperty(GeolocationsRow.timestampLast.l(), (Long)geolocationsRow.c(GeolocationsRow.timestampLast));
                    // The place id here is cast to Integer, unlike the Long place id of wifi
                    // locations.
                    objNotification.addProperty(GeolocationsRow.placeId.l(), (Integer)geolocationsRow.c(GeolocationsRow.placeId));
                    objNotification.addProperty(GeolocationsRow.moveType.l(), (Integer)geolocationsRow.c(GeolocationsRow.moveType));
                    objNotification.addProperty(GeolocationsRow.offset.l(), (Integer)geolocationsRow.c(GeolocationsRow.offset));
                    objNotification.addProperty(GeolocationsRow.accuracy.l(), (Integer)geolocationsRow.c(GeolocationsRow.accuracy));
                    objNotification.addProperty(GeolocationsRow.deleted.l(), (Integer)geolocationsRow.c(GeolocationsRow.deleted));
                    allData.add(objNotification);
                }
                returnedRows.addAll(allData);
                // maxRows is a parameter copy, so this last subtraction never changes the caller's
                // count.
                maxRows -= allData.size();
               }
        }
        // The same array is returned whether or not any table added rows.
        return returnedRows;
    }
}
