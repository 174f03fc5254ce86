/*
 * Runnable that passes its constructor value to the activity, place and calendar cache cleanups
 * and then resets rooms. Only afterwards does it store the current time under preference 48, so a
 * throwing step leaves that time unchanged.
 */
package com.galvivo.activity2;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;

final class DailyCleanupTask implements Runnable {
    final long now;

    DailyCleanupTask(long trim) {
        now = trim;
    }

    @Override
    public void run() {
        ActivityCache.deleteRecord(now);
        PlaceCache.purgeRow(now);
        CalendarCache.hideById(now);
        DataStore.resetRooms();

        // Save time when this has been run
        Preferences.setLong(48, System.currentTimeMillis());
    }
}
