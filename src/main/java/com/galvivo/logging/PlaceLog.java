/*
 * Queues timestamped place text for appending to a UTF-8 file, and keeps no display list. log
 * queues a single line. logPlaces queues a header line followed by the matches sorted with
 * Match.ScoreComparator. flush writes every queued entry on its own line and then empties the
 * queue.
 */
package com.galvivo.logging;

import com.galvivo.cluster.Match;
import com.galvivo.core.TimeFormatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class PlaceLog {
    private static ArrayList<String> pending = new ArrayList<String>(8);

    public static void log(String location) {
        String x = TimeFormatter.format(new Date()) + " " + location;
        pending.add(x);
    }

    public static void logPlaces(String t, HashMap<Long, Match> matches) {
        ArrayList<Match> matchesSorted = new ArrayList<Match>(matches.values());
        Collections.sort(matchesSorted, new Match.ScoreComparator());

        StringBuilder sb = new StringBuilder(TimeFormatter.format(new Date()) + " " + t);
        // count is the number of matches before filtering. With 10 or fewer, every match is
        // listed; with more, only matches scoring at least 1 are. For 12 matches scoring 2, 1, and
        // 0.5 for the rest, only the first two appear.
        long count = matches.size();
        for (Match m: matchesSorted) {
            if (!(m.score >= 1 || count <= 10)) continue;
            sb.append("\n");
            sb.append(m.toString());
        }
        // The whole match list is one queued entry with embedded "\n" breaks. flush writes it as
        // one string plus a single newline.
        pending.add(sb.toString());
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
        // The queue is cleared only after writing succeeds; if a write throws, entries stay
        // queued.
        pending.clear();
        outWriter.close();
    }
}
