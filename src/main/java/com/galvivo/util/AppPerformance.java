package com.galvivo.util;

import java.util.LinkedHashMap;

/**
 * Start-up profiling: the last duration in nanoseconds recorded under each label.
 */
public final class AppPerformance {

    private static final LinkedHashMap<String, Long> durations = new LinkedHashMap<String, Long>();

    private AppPerformance() {
    }

    public static synchronized void record(String label, long nanos) {
        durations.put(label, nanos);
    }
}
