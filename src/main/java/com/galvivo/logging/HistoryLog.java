/*
 * Builds a text history of episode edits and added timeline events, queues the lines, and appends
 * them to a UTF-8 file on flush. The static pendingEdit holds the string form of the event added
 * while no group was open. While it is set, notes and changes are written indented and without a
 * timestamp, so they read as part of that addition. The calls are meant to come in order:
 * logAddEvent opens a group, logNote and logChange continue it, and logFollowUp for the same event
 * closes it.
 */
package com.galvivo.logging;

import com.galvivo.core.TimeFormatter;
import com.galvivo.event.TimelineEvent;
import com.galvivo.model.Episode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps a text history of edits and added events.
 */
public class HistoryLog {
    /**
     * null means no group is open. Otherwise it holds the toString of the event that opened the
     * group.
     */
    private static String pendingEdit;
    private static ArrayList<String> lines = new ArrayList<String>(8);

    public static void logEdit(String cause, Episode before, Episode after) {
        String x = TimeFormatter.format(new Date()) + " EDIT_EDIT";
        if (cause != null && !cause.isEmpty()) x = x + " : " + cause;
        // before must not be null. Its debug string goes on an indented continuation line, and
        // after is added with a "> " marker only when present.
        x = x + "\n           " + before.toDebugString();
        if (after != null) {
            x = x + "\n           > " + after.toDebugString();
        }
        lines.add(x);
    }

    public static void logNote(String note) {
        // Inside an open group the timestamp is replaced by an indent, so the note reads as a
        // continuation of the addition.
        String x = pendingEdit != null ? "           " : TimeFormatter.format(new Date()) + " ";
        x = x + note;
        lines.add(x);
    }

    public static void logChange(String action, Episode change) {
        String x = pendingEdit != null ? "           " : TimeFormatter.format(new Date()) + " ";
        x = x + action + " :\n           " + change.toDebugString();
        lines.add(x);
    }

    public static void flush(String filename) throws IOException {
        if (lines.isEmpty()) return;
        File file = new File(filename);
        if (!file.exists()) file.createNewFile();
        FileOutputStream f = new FileOutputStream(file, true);
        BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(f, Charset.forName("UTF-8").newEncoder()));
        for (String l: lines) {
            outWriter.append(l);
            outWriter.newLine();
        }
        lines.clear();
        outWriter.close();
    }

    public static void logFollowUp(TimelineEvent event, Episode next) {
        String id = event.toString();
        // The group is closed when no group is open or when the event matches the one that opened
        // it. A follow-up for any other event writes nothing and leaves the group open.
        if (pendingEdit == null || pendingEdit.equals(id)) {
            pendingEdit = null;
            if (next != null) {
                String x = "           > " + next.toDebugString();
                lines.add(x);
            }
        }
    }

    public static void logAddEvent(TimelineEvent event, Episode in) {
        String id = event.toString();
        String x = TimeFormatter.format(new Date()) + " ";
        String e = TimelineEvent.typeName(event.type);
        // When the event has text, it follows the type name after a slash.
        if (event.text != null && !event.text.isEmpty()) e = e + "/" + event.text;
        // The first addition opens a group under its own id and records the episode it was added
        // to, or "-" if none. Additions made while a group is open are written with an extra
        // indent and do not replace pendingEdit.
        if (pendingEdit == null) {
            pendingEdit = id;
            if (in != null) x = x + "ADD_EVENT : " + e + "\n           " + in.toDebugString();
            else x = x + "ADD_EVENT : " + e + "\n           -";
        } else {
            x = x + "  ADD_EVENT : " + e;
        }
        lines.add(x);
    }
}
