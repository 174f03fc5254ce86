/*
 * Records timestamped room-history strings. Each log call puts the line at the front of a display
 * list, which is cleared when it reaches 100. It also queues the line for the file and refreshes
 * the registered activities. flush appends the queue to a UTF-8 file and empties it. All state is
 * static.
 */
package com.galvivo.logging;

import com.galvivo.core.AppComponents;
import com.galvivo.ActivityRegistry;
import com.galvivo.core.TimeFormatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

public class RoomHistoryLog {
    public static ArrayList<String> entries = new ArrayList<String>(100);
    private static ArrayList<String> pending = new ArrayList<String>(8);

    public static void log(String s) {
        // The list is cleared before the add, so it never holds more than 100 entries and restarts
        // with one.
        if (entries.size() >= 100) entries.clear();
        String x = TimeFormatter.format(new Date()) + " " + s;
        entries.add(0, x);
        // The queue is separate from entries, so clearing the display list at 100 loses nothing
        // that is still waiting to be written.
        pending.add(x);
        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(true);
    }

    public static void flush(String fileName) throws IOException {
        if (pending.isEmpty()) return;
        File file = new File(fileName);
        if (!file.exists()) file.createNewFile();
        FileOutputStream f = new FileOutputStream(file, true);
        BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(f, Charset.forName("UTF-8").newEncoder()));
        for (String l: pending) {
            outWriter.append(l);
            outWriter.newLine();
        }
        // The queue is cleared only after all lines were written; if a write throws, they remain
        // for the next flush.
        pending.clear();
        outWriter.close();
    }
}
