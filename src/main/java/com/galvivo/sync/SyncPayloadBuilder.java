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

import d.e.d.l_2;
import d.e.d.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns rows from the local tables into objects for sync, and wraps them with a timestamp.
 */
public class SyncPayloadBuilder {
    /**
     * Read once when the class loads, so later changes to Preferences.debugMode are not seen here.
     */
    private static final boolean debugEnabled = Preferences.debugMode;

    /**
     * Wraps every element of allData in one payload next to the timestamp. Any Exception or Error
     * during the build is swallowed. In that case the caller gets the new empty r created above,
     * never a partial payload.
     */
    public static r buildPayload(Long timestamp, l_2 allData) {
        r arrObj = new r();
        try {
            r payload = new r();

            // The timestamp is set before any item, so a successful build carries it even when
            // allData is empty.
            payload.c("timestamp", timestamp);

            // Move through the items
            for (d.e.d.o someObj : allData) {
                // This cast throws ClassCastException for any other element type, and that
                // discards the whole payload.
                r obj = (r) someObj;
                l_2 tmp = new l_2();
                if (payload.h("data")) {
                    tmp = payload.g("data");
                }
                tmp.b(obj);
                payload.b("data", tmp);
            }
            // Assigned only after the loop completes, so a failure midway never leaks a
            // half-filled payload.
            arrObj = payload;
        }
        catch (Exception | Error e) {
            // A failed build leaves an empty payload
        }
        if (arrObj.h("data")) {
            arrObj.g("data").size();
        }
        return arrObj;
    }

    /**
     * Queries each synced table in a fixed order, passing newestTimestamp and the remaining row
     * budget to every query. Non-premium users get an empty result without any query.
     * isPremiumUser is unboxed here, so a null value throws NullPointerException. Each table that
     * is reached adds one group to returnedRows, even when that group is empty.
     */
    public static l_2 collectTableRows(Long newestTimestamp, int maxRows, Boolean isPremiumUser) {
        l_2 returnedRows = new l_2();
        if (isPremiumUser) {
            // Each table fills the remaining row budget in turn
            if (maxRows > 0) {
                List<PreferencesRow> prefRows = PreferencesDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // For every pref row
                for (PreferencesRow prefRow : (ArrayList<PreferencesRow>) (ArrayList) prefRows) {
                    r objNotification = new r();
                    objNotification.e("table", PreferencesRow.j.l());
                    objNotification.c(PreferencesRow.l.l(), prefRow.w());
                    // The boxed casts pick the overload that matches each column's type. A stored
                    // value of another type throws ClassCastException and aborts the whole
                    // collection.
                    objNotification.c(PreferencesRow.m.l(), (Integer)prefRow.c(PreferencesRow.m));
                    objNotification.c(PreferencesRow.n.l(), (Integer)prefRow.c(PreferencesRow.n));
                    objNotification.c(PreferencesRow.o.l(), (Long)prefRow.c(PreferencesRow.o));
                    String prefString = prefRow.c(PreferencesRow.p);
                    // A null string is replaced by an empty string here only. String columns in
                    // the other blocks are passed through as they are, null included.
                    objNotification.e(PreferencesRow.p.l(), prefString != null ? prefString : "");
                    objNotification.c(PreferencesRow.q.l(), (Integer)prefRow.c(PreferencesRow.q));
                    allData.b(objNotification);
                 }
                returnedRows.c(allData);
                // Subtracts the rows actually returned, not the number asked for. A table with
                // fewer rows therefore leaves its unused budget to the next table.
                maxRows -= allData.size();
            }
            // Start of categories
            if (maxRows > 0) {
                // Categories get only what the preferences left over, so a full preferences batch
                // leaves none for them.
                List<CategoryRow> categoryRows = CategoriesDB.getInstance().getSyncJson(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for all categories
                for (CategoryRow categoryRow : (ArrayList<CategoryRow>) (ArrayList) categoryRows) {
                    r objNotification = new r();
                    objNotification.e("table", CategoryRow.j.l());
                    objNotification.c(CategoryRow.l.l(), categoryRow.w());
                    objNotification.e(CategoryRow.m.l(), categoryRow.c(CategoryRow.m));
                    objNotification.c(CategoryRow.n.l(), (Integer)categoryRow.c(CategoryRow.n));
                    objNotification.c(CategoryRow.o.l(), (Integer)categoryRow.c(CategoryRow.o));
                    objNotification.c(CategoryRow.p.l(), (Integer)categoryRow.c(CategoryRow.p));
                    allData.b(objNotification);
                 }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of categories
            // Start of activities
            if (maxRows > 0) {
                // Activities come from ActivityCache rather than a DB instance, but the same
                // budget rule applies.
                List<ActivityRow> activityRows = ActivityCache.getActivityRows(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for all activities
                for (ActivityRow activityRow : (ArrayList<ActivityRow>) (ArrayList) activityRows) {
                    r objNotification = new r();
                    objNotification.e("table", ActivityRow.j.l());
                    objNotification.c(ActivityRow.l.l(), activityRow.w());
                    objNotification.e(ActivityRow.m.l(), activityRow.c(ActivityRow.m));
                    objNotification.e(ActivityRow.n.l(), activityRow.c(ActivityRow.n));
                    objNotification.c(ActivityRow.o.l(), (Integer)activityRow.c(ActivityRow.o));
                    objNotification.c(ActivityRow.p.l(), (Long)activityRow.c(ActivityRow.p));
                    objNotification.e(ActivityRow.q.l(), activityRow.c(ActivityRow.q));
                    objNotification.c(ActivityRow.r.l(), (Long)activityRow.c(ActivityRow.r));
                    objNotification.c(ActivityRow.s.l(), (Integer)activityRow.c(ActivityRow.s));
                    objNotification.c(ActivityRow.t.l(), (Long)activityRow.c(ActivityRow.t));
                    objNotification.c(ActivityRow.u.l(), (Integer)activityRow.c(ActivityRow.u));
                    objNotification.c(ActivityRow.v.l(), (Integer)activityRow.c(ActivityRow.v));
                    objNotification.c(ActivityRow.w.l(), (Integer)activityRow.c(ActivityRow.w));
                    objNotification.c(ActivityRow.x.l(), (Integer)activityRow.c(ActivityRow.x));
                    objNotification.c(ActivityRow.A.l(), (Integer)activityRow.c(ActivityRow.A));
                    allData.b(objNotification);
                }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of activities
            // Start of devices
            if (maxRows > 0) {
                List<DevicesRow> devicesRows = DevicesDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for all devices
                for (DevicesRow deviceRow : (ArrayList<DevicesRow>) (ArrayList) devicesRows) {
                    r objNotification = new r();
                    objNotification.e("table", DevicesRow.j.l());
                    objNotification.c(DevicesRow.l.l(), deviceRow.w());
                    objNotification.e(DevicesRow.m.l(), deviceRow.c(DevicesRow.m));
                    objNotification.e(DevicesRow.n.l(), deviceRow.c(DevicesRow.n));
                    objNotification.c(DevicesRow.o.l(), (Integer)deviceRow.c(DevicesRow.o));
                    objNotification.c(DevicesRow.p.l(), (Integer)deviceRow.c(DevicesRow.p));
                    allData.b(objNotification);
                 }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of devices
            // Start of places
            if (maxRows > 0) {
                // Places come from PlaceCache; the list holds PlacesRow despite the variable's
                // name.
                List<PlacesRow> geolocationRows = PlaceCache.loadPlaces(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for each place
                for (PlacesRow geolocationRow : (ArrayList<PlacesRow>) (ArrayList) geolocationRows) {
                    r objNotification = new r();
                    objNotification.e("table", PlacesRow.j.l());
                    objNotification.c(PlacesRow.l.l(), geolocationRow.w());
                    objNotification.c(PlacesRow.p.l(), (Integer)geolocationRow.c(PlacesRow.p));
                    objNotification.e(PlacesRow.m.l(), geolocationRow.c(PlacesRow.m));
                    // Double casts here pick the overload for floating-point columns. An Integer
                    // or Long stored in these columns would throw ClassCastException.
                    objNotification.c(PlacesRow.n.l(), (Double)geolocationRow.c(PlacesRow.n));
                    objNotification.c(PlacesRow.o.l(), (Double)geolocationRow.c(PlacesRow.o));
                    objNotification.c(PlacesRow.s.l(), (Integer)geolocationRow.c(PlacesRow.s));
                    objNotification.c(PlacesRow.t.l(), (Integer)geolocationRow.c(PlacesRow.t));
                    objNotification.c(PlacesRow.q.l(), (Long)geolocationRow.c(PlacesRow.q));
                    objNotification.c(PlacesRow.r.l(), (Long)geolocationRow.c(PlacesRow.r));
                    objNotification.c(PlacesRow.u.l(), (Integer)geolocationRow.c(PlacesRow.u));
                    objNotification.c(PlacesRow.v.l(), (Integer)geolocationRow.c(PlacesRow.v));
                    objNotification.c(PlacesRow.w.l(), (Long)geolocationRow.c(PlacesRow.w));
                    objNotification.e(PlacesRow.x.l(), geolocationRow.c(PlacesRow.x));
                    objNotification.e(PlacesRow.y.l(), geolocationRow.c(PlacesRow.y));
                    objNotification.e(PlacesRow.z.l(), geolocationRow.c(PlacesRow.z));
                    objNotification.c(PlacesRow.B.l(), (Integer)geolocationRow.c(PlacesRow.B));
                    objNotification.c(PlacesRow.G.l(), (Integer)geolocationRow.c(PlacesRow.G));
                    allData.b(objNotification);
                 }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of places
            // Start of rooms
            if (maxRows > 0) {
                List<RoomsRow> roomsRows = RoomsDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // For each room
                for (RoomsRow roomRow : (ArrayList<RoomsRow>) (ArrayList) roomsRows) {
                    r objNotification = new r();
                    objNotification.e("table", RoomsRow.j.l());
                    objNotification.c(RoomsRow.l.l(), roomRow.w());
                    objNotification.c(RoomsRow.m.l(), (Integer)roomRow.c(RoomsRow.m));
                    objNotification.e(RoomsRow.n.l(), roomRow.c(RoomsRow.n));
                    objNotification.c(RoomsRow.q.l(), (Integer)roomRow.c(RoomsRow.q));
                    allData.b(objNotification);
                }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of rooms
            // Start of detailed stats
            if (maxRows > 0) {
                List<DetailedStatsRow> detailedStatsRows = DetailedStats.getDetailedStats(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for each stat
                for (DetailedStatsRow detailedStatsRow : (ArrayList<DetailedStatsRow>) (ArrayList) detailedStatsRows) {
                    r objNotification = new r();
                    objNotification.e("table", DetailedStatsRow.j.l());
                    objNotification.c(DetailedStatsRow.l.l(), detailedStatsRow.w());
                    objNotification.c(DetailedStatsRow.m.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.m));
                    objNotification.c(DetailedStatsRow.n.l(), (Long)detailedStatsRow.c(DetailedStatsRow.n));
                    objNotification.c(DetailedStatsRow.o.l(), (Long)detailedStatsRow.c(DetailedStatsRow.o));
                    objNotification.c(DetailedStatsRow.p.l(), (Long)detailedStatsRow.c(DetailedStatsRow.p));
                    objNotification.c(DetailedStatsRow.q.l(), (Long)detailedStatsRow.c(DetailedStatsRow.q));
                    objNotification.e(DetailedStatsRow.r.l(), detailedStatsRow.c(DetailedStatsRow.r));
                    objNotification.c(DetailedStatsRow.s.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.s));
                    objNotification.c(DetailedStatsRow.v.l(), (Long)detailedStatsRow.c(DetailedStatsRow.v));
                    objNotification.c(DetailedStatsRow.t.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.t));
                    objNotification.c(DetailedStatsRow.u.l(), (Integer)detailedStatsRow.c(DetailedStatsRow.u));
                    allData.b(objNotification);
                 }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of detailed stats
            // Start of calendar events
            if (maxRows > 0) {
                // Calendar events share the same budget, so they are only sent once every earlier
                // table has fewer rows than the remaining limit.
                List<CalendarEventRow> googleCalendarEventRows = CalendarCache.getEvents(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for each event
                for (CalendarEventRow googleCalendarEventRow : (ArrayList<CalendarEventRow>) (ArrayList) googleCalendarEventRows) {
                    r objNotification = new r();
                    objNotification.e("table", CalendarEventRow.j.l());
                    objNotification.c(CalendarEventRow.l.l(), googleCalendarEventRow.w());
                    objNotification.c(CalendarEventRow.m.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.m));
                    objNotification.c(CalendarEventRow.n.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.n));
                    objNotification.e(CalendarEventRow.o.l(), googleCalendarEventRow.c(CalendarEventRow.o));
                    objNotification.e(CalendarEventRow.p.l(), googleCalendarEventRow.c(CalendarEventRow.p));
                    objNotification.e(CalendarEventRow.q.l(), googleCalendarEventRow.c(CalendarEventRow.q));
                    objNotification.e(CalendarEventRow.r.l(), googleCalendarEventRow.c(CalendarEventRow.r));
                    objNotification.e(CalendarEventRow.s.l(), googleCalendarEventRow.c(CalendarEventRow.s));
                    objNotification.c(CalendarEventRow.t.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.t));
                    objNotification.c(CalendarEventRow.u.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.u));
                    objNotification.c(CalendarEventRow.v.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.v));
                    objNotification.c(CalendarEventRow.w.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.w));
                    objNotification.c(CalendarEventRow.x.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.x));
                    objNotification.c(CalendarEventRow.y.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.y));
                    objNotification.c(CalendarEventRow.z.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.z));
                    objNotification.c(CalendarEventRow.A.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.A));
                    objNotification.c(CalendarEventRow.B.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.B));
                    objNotification.e(CalendarEventRow.C.l(), googleCalendarEventRow.c(CalendarEventRow.C));
                    objNotification.c(CalendarEventRow.I.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.I));
                    objNotification.c(CalendarEventRow.L.l(), (Long)googleCalendarEventRow.c(CalendarEventRow.L));
                    objNotification.c(CalendarEventRow.J.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.J));
                    objNotification.c(CalendarEventRow.K.l(), (Integer)googleCalendarEventRow.c(CalendarEventRow.K));
                    allData.b(objNotification);
                }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of calendar events
            // Start of time slots
            if (maxRows > 0) {
                List<TimeslotsRow> timeSlotRows = TimeslotCache.loadRows(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for each item
                for (TimeslotsRow timeSlotRow : (ArrayList<TimeslotsRow>) (ArrayList) timeSlotRows) {
                    r objNotification = new r();
                    objNotification.e("table", TimeslotsRow.j.l());
                    // Unlike the other blocks, column l here comes from z(), and w() feeds column
                    // y further down. Keep the two in step when editing this block.
                    objNotification.c(TimeslotsRow.l.l(), timeSlotRow.z());
                    objNotification.c(TimeslotsRow.m.l(), (Long)timeSlotRow.c(TimeslotsRow.m));
                    objNotification.c(TimeslotsRow.n.l(), (Integer)timeSlotRow.c(TimeslotsRow.n));
                    objNotification.c(TimeslotsRow.o.l(), (Long)timeSlotRow.c(TimeslotsRow.o));
                    objNotification.c(TimeslotsRow.p.l(), (Long)timeSlotRow.c(TimeslotsRow.p));
                    objNotification.c(TimeslotsRow.q.l(), (Integer)timeSlotRow.c(TimeslotsRow.q));
                    objNotification.c(TimeslotsRow.r.l(), (Integer)timeSlotRow.c(TimeslotsRow.r));
                    objNotification.c(TimeslotsRow.s.l(), (Integer)timeSlotRow.c(TimeslotsRow.s));
                    objNotification.c(TimeslotsRow.t.l(), (Integer)timeSlotRow.c(TimeslotsRow.t));
                    objNotification.c(TimeslotsRow.u.l(), (Integer)timeSlotRow.c(TimeslotsRow.u));
                    objNotification.c(TimeslotsRow.v.l(), (Integer)timeSlotRow.c(TimeslotsRow.v));
                    // "_is_off" is sent as the constant 0 for every time slot, whatever the row
                    // holds.
                    objNotification.c("_is_off", 0);
                    objNotification.c(TimeslotsRow.w.l(), (Integer)timeSlotRow.c(TimeslotsRow.w));
                    objNotification.c(TimeslotsRow.x.l(), (Long)timeSlotRow.c(TimeslotsRow.x));
                    objNotification.c(TimeslotsRow.y.l(), timeSlotRow.w());
                    objNotification.c(TimeslotsRow.z.l(), (Long)timeSlotRow.c(TimeslotsRow.z));
                    objNotification.c(TimeslotsRow.B.l(), (Integer)timeSlotRow.c(TimeslotsRow.B));
                    objNotification.c(TimeslotsRow.C.l(), (Integer)timeSlotRow.c(TimeslotsRow.C));
                    objNotification.c(TimeslotsRow.D.l(), (Integer)timeSlotRow.c(TimeslotsRow.D));
                    objNotification.c(TimeslotsRow.E.l(), (Integer)timeSlotRow.c(TimeslotsRow.E));
                    objNotification.c(TimeslotsRow.A.l(), (Integer)timeSlotRow.c(TimeslotsRow.A));
                    objNotification.c(TimeslotsRow.F.l(), (Integer)timeSlotRow.c(TimeslotsRow.F));
                    objNotification.c(TimeslotsRow.I.l(), (Integer)timeSlotRow.c(TimeslotsRow.I));
                    objNotification.c(TimeslotsRow.G.l(), (Long)timeSlotRow.c(TimeslotsRow.G));
                    objNotification.c(TimeslotsRow.H.l(), (Long)timeSlotRow.c(TimeslotsRow.H));
                    allData.b(objNotification);
                 }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of time slots
            // Start of goals
            if (maxRows > 0) {
                // The variable names say notification, but these are goal rows from GoalsDb.
                List<GoalsRow> notificationRows = GoalsDb.getInstance().getSyncJson(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for each item
                for (GoalsRow notificationRow : (ArrayList<GoalsRow>) (ArrayList) notificationRows) {
                    r objNotification = new r();
                    objNotification.e("table", GoalsRow.j.l());
                    objNotification.c(GoalsRow.l.l(), notificationRow.w());
                    objNotification.c(GoalsRow.m.l(), (Integer)notificationRow.c(GoalsRow.m));
                    objNotification.e(GoalsRow.n.l(), notificationRow.c(GoalsRow.n));
                    objNotification.c(GoalsRow.o.l(), (Long)notificationRow.c(GoalsRow.o));
                    objNotification.c(GoalsRow.p.l(), (Long)notificationRow.c(GoalsRow.p));
                    objNotification.c(GoalsRow.q.l(), (Integer)notificationRow.c(GoalsRow.q));
                    objNotification.c(GoalsRow.r.l(), (Long)notificationRow.c(GoalsRow.r));
                    objNotification.c(GoalsRow.s.l(), (Integer)notificationRow.c(GoalsRow.s));
                    objNotification.c(GoalsRow.t.l(), (Integer)notificationRow.c(GoalsRow.t));
                    objNotification.c(GoalsRow.u.l(), (Integer)notificationRow.c(GoalsRow.u));
                    objNotification.c(GoalsRow.v.l(), (Integer)notificationRow.c(GoalsRow.v));
                    objNotification.c(GoalsRow.w.l(), (Integer)notificationRow.c(GoalsRow.w));
                    objNotification.c(GoalsRow.x.l(), (Integer)notificationRow.c(GoalsRow.x));
                    objNotification.c(GoalsRow.y.l(), (Long)notificationRow.c(GoalsRow.y));
                    objNotification.c(GoalsRow.z.l(), (Integer)notificationRow.c(GoalsRow.z));
                    objNotification.c(GoalsRow.A.l(), (Integer)notificationRow.c(GoalsRow.A));
                    allData.b(objNotification);
                }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of goals
            // Start of wifi locations
            if (maxRows > 0) {
                // Wi-fi location rows come from ScanCache and follow the same budget rule as the
                // other tables.
                List<WifiLocationsRow> wifiLocationRows = ScanCache.getWifiLocationRows(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                for (WifiLocationsRow rawWifiLocationRow : (ArrayList<WifiLocationsRow>) (ArrayList) wifiLocationRows) {
                    r objWifiLocation = new r();
                    objWifiLocation.e("table", WifiLocationsRow.j.l());
                    objWifiLocation.c(WifiLocationsRow.l.l(), rawWifiLocationRow.w());
                    objWifiLocation.c(WifiLocationsRow.m.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.m));
                    objWifiLocation.c(WifiLocationsRow.n.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.n));
                    objWifiLocation.c(WifiLocationsRow.o.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.o));
                    objWifiLocation.c(WifiLocationsRow.p.l(), (Long)rawWifiLocationRow.c(WifiLocationsRow.p));
                    objWifiLocation.c(WifiLocationsRow.q.l(), (Integer)rawWifiLocationRow.c(WifiLocationsRow.q));
                    objWifiLocation.c(WifiLocationsRow.r.l(), (Integer)rawWifiLocationRow.c(WifiLocationsRow.r));
                    objWifiLocation.c(WifiLocationsRow.s.l(), (Integer)rawWifiLocationRow.c(WifiLocationsRow.s));
                    allData.b(objWifiLocation);
                }
                returnedRows.c(allData);
                maxRows -= allData.size();
            }
            // End of wifi locations
            // Start of geolocations
            if (maxRows > 0) {
                // Geolocations are last, so they are the first table to be left out when the
                // budget runs short.
                List<GeolocationsRow> geolocationsRows = GeolocationDao.getInstance().getSyncJson(newestTimestamp, maxRows);
                l_2 allData = new l_2();
                // Do for each item
                for (GeolocationsRow geolocationsRow : (ArrayList<GeolocationsRow>) (ArrayList) geolocationsRows) {
                    r objNotification = new r();
                    objNotification.e("table", GeolocationsRow.j.l());
                    objNotification.c(GeolocationsRow.l.l(), geolocationsRow.w());
                    objNotification.c(GeolocationsRow.m.l(), (Integer)geolocationsRow.c(GeolocationsRow.m));
                    objNotification.c(GeolocationsRow.n.l(), (Long)geolocationsRow.c(GeolocationsRow.n));
                    objNotification.c(GeolocationsRow.p.l(), (Double)geolocationsRow.c(GeolocationsRow.p));
                    objNotification.c(GeolocationsRow.q.l(), (Double)geolocationsRow.c(GeolocationsRow.q));
                    objNotification.c(GeolocationsRow.o.l(), (Long)geolocationsRow.c(GeolocationsRow.o));
                    objNotification.c(GeolocationsRow.r.l(), (Integer)geolocationsRow.c(GeolocationsRow.r));
                    objNotification.c(GeolocationsRow.s.l(), (Integer)geolocationsRow.c(GeolocationsRow.s));
                    objNotification.c(GeolocationsRow.u.l(), (Integer)geolocationsRow.c(GeolocationsRow.u));
                    objNotification.c(GeolocationsRow.v.l(), (Integer)geolocationsRow.c(GeolocationsRow.v));
                    objNotification.c(GeolocationsRow.w.l(), (Integer)geolocationsRow.c(GeolocationsRow.w));
                    allData.b(objNotification);
                }
                returnedRows.c(allData);
                maxRows -= allData.size();
               }
        }
        // The result holds one group per table that was queried, in the order above. Tables
        // reached after the budget ran out add no group at all, so a reader cannot assume every
        // table's group is present.
        return returnedRows;
    }
}
