package com.galvivo.activity;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders name-to-distance entries by ascending distance; entries without a distance sort last.
 */
class NearbyEntryComparator implements Comparator<Map.Entry<String, Long>> {
    @Override
    public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
        if (entry1.getValue() == null && entry2.getValue() == null) { return 0; }
        if (entry1.getValue() == null) { return 1; }
        if (entry2.getValue() == null) { return -1; }
        return entry1.getValue().compareTo(entry2.getValue());
    }
}
