/*
 * Records timestamped sensor strings with a tag. Each log call puts the line at the front of a
 * display list, which is cleared when it reaches 100, and queues it for the file. It refreshes the
 * sensor screen only when one is registered. flush appends the queue to a UTF-8 file and then
 * empties it.
 */
package com.galvivo.logging;

import com.galvivo.ActivityRegistry;
import com.galvivo.core.TimeFormatter;
import com.galvivo.ui.debug.SensorActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

public class SensorLog {
    public static ArrayList<String> entries = new ArrayList<String>(100);
    private static ArrayList<String> pending = new ArrayList<String>(8);

    public static void log(String t, String s) {
        if (entries.size() >= 100) entries.clear();
        // The line is built as the timestamp, the tag and the text, separated by single spaces.
        String x = TimeFormatter.format(new Date()) + " " + t + " " + s;
        entries.add(0, x);
        pending.add(x);
        // The static field is read into a local once, so the null check and the refresh use the
        // same reference.
        SensorActivity sensorActivity = ActivityRegistry.sensorActivity;
        if (sensorActivity != null) sensorActivity.refreshAdapter();
    }

    public static void flush(String filename) throws IOException {
        if (pending.isEmpty()) return;
        File file = new File(filename);
        if (!file.exists()) file.createNewFile();
        FileOutputStream f = new FileOutputStream(file, true);
        BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(f, Charset.forName("UTF-8").newEncoder()));
        for (String l: pending) {
            outWriter.append(l);
            outWriter.newLine();
        }
        // The queue is cleared only after every line was written; if a write throws, the lines
        // stay queued for the next flush.
        pending.clear();
        outWriter.close();
    }
}
