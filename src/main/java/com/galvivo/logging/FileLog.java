/*
 * Buffers timestamped text lines in memory and appends them to a UTF-8 file when asked. log
 * prefixes each line with the current formatted time and queues it in a synchronized list, and
 * also sends it to an ErrorLogger when verbose is set. flushTo writes the whole queue while
 * holding the list's lock and then empties it. Each instance has a fixed file name, which is
 * joined to a folder prefix given at flush time.
 */
package com.galvivo.logging;

import com.galvivo.ErrorLogger;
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
import java.util.List;

public class FileLog {

    private final String fileName;
    private final boolean verbose;
    private final ErrorLogger history;

    /**
     * The synchronized wrapper lets log add from any thread, but iterating it is not atomic, so
     * flushTo also locks on this list while it writes and clears.
     */
    private List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    /**
     * name only labels the ErrorLogger that receives verbose echoes and flush errors.
     */
    FileLog(String name, String fileName, boolean verbose) {
        this.fileName = fileName;
        this.verbose = verbose;

        this.history = new ErrorLogger(name);
    }

    public void log(String line) {
        String date = TimeFormatter.format(new Date());
        line = date + " " + line;
        lines.add(line);
        if (verbose) history.log(line);
    }

    public void flushTo(String folderName) {
        // This is plain concatenation, so folderName must end with a separator or a file prefix;
        // "/logs/x_" + "debug.txt" gives "/logs/x_debug.txt".
        String fileName = folderName + this.fileName;
        FileOutputStream f = null;
        BufferedWriter out = null;
        try {
            File file = null;
            if (!lines.isEmpty()) {
                file = new File(fileName);
                // If the file can't be created, this returns without writing and the queued lines
                // are kept for the next flush.
                if (!file.exists() && !file.createNewFile()) return;
                f = new FileOutputStream(file, true);
                out = new BufferedWriter(new OutputStreamWriter(f, Charset.forName("UTF-8").newEncoder()));
                // Clearing inside the same lock stops lines added by another thread between the
                // last write and the clear from being dropped unwritten.
                synchronized (lines) {
                    for (String line : lines) {
                        out.append(line);
                        out.newLine();
                    }
                    lines.clear();
                }
                out.close();
                f.close();
            }
        } catch (Exception e) {
            // If a write throws, the clear is never reached, so the queued lines stay and are
            // written again on the next flush.
            history.log(e.getMessage());
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    history.log(e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    history.log(e.getMessage());
                }
            }
        }
    }

    /**
     * This returns the live list, not a copy, so callers who iterate it should synchronize on it.
     */
    public List<String> getLines() {
        return lines;
    }
}
