/*
 * Keeps recent activity results newest first for display and queues each one to be appended to a
 * UTF-8 file. flush writes every queued item's toString on its own line and then empties the
 * queue. Both lists are static and shared.
 */
package com.galvivo.logging;

import com.galvivo.activity2.ActivityResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class ItemLog {
    public static ArrayList<ActivityResult> recent = new ArrayList<ActivityResult>(100);
    private static ArrayList<ActivityResult> pending = new ArrayList<ActivityResult>(8);

    public static void add(ActivityResult item) {
        // At 100 entries the display list is cleared completely, not trimmed. The flush queue is
        // unaffected.
        if (recent.size() >= 100) recent.clear();
        recent.add(0, item);
        pending.add(item);
    }

    public static void flush(String fileName) throws IOException {
        if (pending.isEmpty()) return;
        File file = new File(fileName);
        if (!file.exists()) file.createNewFile();
        FileOutputStream f = new FileOutputStream(file, true);
        BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(f, Charset.forName("UTF-8").newEncoder()));
        for (ActivityResult item : pending) {
            outWriter.append(item.toString());
            outWriter.newLine();
        }
        // The queue is cleared only after all items were written; if a write throws, they stay
        // queued for the next flush.
        pending.clear();
        outWriter.close();
    }
}
