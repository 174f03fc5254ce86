/*
 * Background job that reads calendar instances from the Android calendar provider for a window
 * around a given time and hands them to CalendarStatus. A first query over
 * CalendarContract.Instances builds one CalendarEventInstance per row with times, owner and a
 * status derived from three status columns. A second query per event key fills title, description,
 * location, access level and all-day from CalendarContract.Events. The finished list is posted to
 * the main thread, where it replaces CalendarStatus.events and runs updateEvents and then
 * updateCurrentEvent.
 */
package com.galvivo.config;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Episode;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

import java.util.ArrayList;

/**
 * Holds the arguments of one refreshCalendarEvents call; time is the moment the refresh was
 * requested and anchors the query window.
 */
final class EventRefresher implements Runnable { final long time;

    final String reason;
    final boolean forceRefresh;
    final Episode episode;
    /**
     * Passed on as saveEventCorrection, so a new event updates history immediately instead of
     * after a delay.
     */
    final boolean syncNow;

    EventRefresher(long time, String reason, boolean forceRefresh, Episode episode, boolean syncNow) {
    this.time = time;
    this.reason = reason;
    this.forceRefresh = forceRefresh;
    this.episode = episode;
    this.syncNow = syncNow;
}

	@Override
	public void run() {
    // The window runs from 24 hours before to 4 hours after the request time and is appended as
    // begin and end to the Instances URI.
    long start = time - 1000 * 60 * 60 * 24; // 24 hours before
    long end = time + 1000 * 60 * 60 * 4;  // 4 hours after

    long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;
    long loadTime = Preferences.profilePerformance ? System.nanoTime() : 0;
    final ArrayList<CalendarEventInstance> list = new ArrayList<CalendarEventInstance>(4);
    ArrayList<String> keys = new ArrayList<String>(4);
    boolean hasPermission = ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    if (hasPermission) {
        try {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            Cursor cursor = ReportBuilder.appContext.getContentResolver()
                    .query(builder.build(), DeviceInfoHelper.EVENT_PROJECTION,
                            null, null, "begin ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CalendarEventInstance newEvent = new CalendarEventInstance();
                    newEvent.calendarName = Long.toString(cursor.getLong(0));
                    newEvent.calendarKey = Long.toString(cursor.getLong(1));
                    newEvent.startTime = cursor.getLong(2);
                    newEvent.endTime = cursor.getLong(3);
                    newEvent.instanceTitle = cursor.getString(4);
                    newEvent.calendarOwner = cursor.getString(6);
                    newEvent.accessLevel = cursor.getInt(7);
                    int eventStatus = cursor.getInt(8);
                    int instanceStatus = cursor.getInt(9);
                    // Mapping as the code traces it: instance status 1 or event status 2 gives
                    // free; otherwise availability 1 gives busy, 0 tentative, 2 unavailable, and
                    // any other value not supported.
                    int instanceAvailability = cursor.getInt(10);
                    // app status: 0 busy, 1 free, 2 tentative, 3 not supported, 4 unavailable
                    newEvent.status = instanceStatus == 1 || eventStatus == 2 ? 1 :
                            instanceAvailability == 1 ? 0 :
                                    instanceAvailability == 0 ? 2 :
                                            instanceAvailability == 2 ? 4 : 3;
                    list.add(newEvent);
                    // Keys are collected in row order for the detail pass; a key shared by several
                    // instances appears once per instance.
                    keys.add(newEvent.calendarKey);
                }
                cursor.close();
            }
        }
        catch (SecurityException e) {
            // A failure stops reading; rows already read stay in the list, and the result is still
            // posted.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }
    for (String key : keys) {
        long phasePerf = Preferences.profilePerformance ? System.nanoTime() : 0;
        Cursor calCursor = null;
        try {
            // fill missing data with a second request
            String selection = CalendarContract.Events._ID + " = ?";
            String[] selectionArgs = new String[]{key};
            Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
            calCursor = ReportBuilder.appContext.getContentResolver()
                    .query(builder.build(), DeviceInfoHelper.EVENT_DETAIL_PROJECTION,
                            selection, selectionArgs, null);

            if (calCursor != null) {
                String name = null;
                int id = -1;
                String time = null;
                String description = null;
                String location = null;
                // If several rows come back, the last one wins; with no rows, the matching
                // instances get a null title, description and location and an accessLevel of -1.
                while (calCursor.moveToNext()) {
                    name = calCursor.getString(1);
                    name = name == null ? "" : name.trim();
                    description = calCursor.getString(3);
                    description = description == null ? "" : description.trim();
                    location = calCursor.getString(2);
                    location = location == null ? "" : location.trim();
                    id = calCursor.getInt(4);
                    time = calCursor.getString(5);
                }
                calCursor.close();
                for (CalendarEventInstance event : list) {
                    if (event.calendarKey.equals(key)) {
                        event.eventTitle = name;
                        event.description = description;
                        event.location = location;
                        // The accessLevel read in the first pass is overwritten here with column 4
                        // of the detail projection.
                        event.accessLevel = id;
                        // allDay is true whenever column 5 holds any non-empty text.
                        event.allDay = time != null && !time.isEmpty();
                    }
                }
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }

        if (Preferences.profilePerformance) StringUtil.logElapsed(phasePerf, "AndroidDevice.fillEvent");
    }
    if (Preferences.profilePerformance) StringUtil.logElapsed(loadTime, "AndroidDevice.getCalendarEvents");

    if (Preferences.profilePerformance) StringUtil.logElapsed(startTime, "CalendarSatus.refreshEvents");

    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread with no delay: the list replaces events before updateEvents
            // copies stored state, and scoring runs last so that it sees the merged fields.
            CalendarStatus.events = list;
            CalendarStatus.updateEvents();
            CalendarStatus.lastRefreshTime = System.currentTimeMillis();

            String message = forceRefresh ? "forceRefresh: " + reason : reason;

            CalendarStatus.updateCurrentEvent(episode, syncNow, message);
            CalendarStatus.lastCalculateTime = System.currentTimeMillis();
        }
    }, 0L);
}
}
