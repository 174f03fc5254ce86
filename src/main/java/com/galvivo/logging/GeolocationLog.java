/*
 * Records location fixes for on-screen display and for later file output. add works out the
 * distance from the last fix that had real coordinates and keeps a newest-first display list. It
 * also queues the fix for the next flush and refreshes the registered activities. flush appends
 * the text of each queued fix to a UTF-8 file and empties the queue. All state is static and
 * shared by every caller.
 */
package com.galvivo.logging;

import com.galvivo.core.AppComponents;
import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.LocationFix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class GeolocationLog {
    /**
     * Newest first. When it reaches 100 it is cleared completely rather than trimmed, so after the
     * 101st add it holds one fix.
     */
    public static ArrayList<LocationFix> locations = new ArrayList<LocationFix>(100);
    private static ArrayList<LocationFix> pendingLocations = new ArrayList<LocationFix>(8);
    /**
     * Only fixes with a nonzero latitude or longitude become the reference. A 0,0 fix gets no
     * distance and does not replace the reference.
     */
    private static LocationFix lastLocation;

    public static void add(LocationFix location) {
        // A distance is computed only when both the reference and the new fix have at least one
        // nonzero coordinate; otherwise distanceMoved keeps its value from LocationFix.
        if (lastLocation != null &&
                (lastLocation.latitude != 0 || lastLocation.longitude != 0) &&
                (location.latitude != 0 || location.longitude != 0)) {
            location.distanceMoved = GeneralUtils.distanceMeters(
                    lastLocation.latitude, lastLocation.longitude,
                    location.latitude, location.longitude);
        }
        if (location.latitude != 0 || location.longitude != 0) {
            lastLocation = location;
        }
        if (locations.size() >= 100) locations.clear();
        locations.add(0, location);

        // The flush queue is separate from the display list, so clearing the display list at 100
        // loses no unwritten fixes.
        pendingLocations.add(location);

        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(true);
    }

    /**
     * Builds a labelled fix from ReportBuilder.cleanResult and ReportBuilder.zoneOffset and
     * records it through add like any other fix.
     */
    public static void recordPlace(String place) {
        LocationFix location = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
        location.label = place;
        add(location);
    }

    public static void flush(String fileName) throws IOException {
        // An empty queue returns before any file is created or opened.
        if (pendingLocations.isEmpty()) return;
        File file = new File(fileName);
        if (!file.exists()) file.createNewFile();
        FileOutputStream f = new FileOutputStream(file, true);
        BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(f, Charset.forName("UTF-8").newEncoder()));
        for (LocationFix l: pendingLocations) {
            outWriter.append(l.toString());
            outWriter.newLine();
        }
        // The queue is cleared only after every fix has been written; if a write throws, the fixes
        // stay queued.
        pendingLocations.clear();
        outWriter.close();
    }
}
