/*
 * Stateless helpers for geography, strings, numbers and map ordering. The geographic functions
 * take degrees. Each sort helper copies a map's entries into a list, orders the list with one of
 * the raw entry comparators below, and rebuilds a LinkedHashMap whose iteration order is the
 * sorted order. The class fails to load unless AppComponents.errorLogger is already set.
 */
package com.galvivo.core;

import com.galvivo.cluster.Scan;
import com.galvivo.model.Category;

import java.text.Normalizer;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class GeneralUtils {

    /**
     * Initial great-circle bearing from the first point to the second, in degrees from -180 to
     * 180, with 0 toward north and 90 toward east; westward bearings come out negative. Example:
     * (0,0) to (0,1) gives y = sin(1°) and x = 0, so atan2 returns π/2, which is 90.
     */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double dlat1 = lat1 * DEG_TO_RAD;
        double dlat2 = lat2 * DEG_TO_RAD;
        double l1 = lon1 * DEG_TO_RAD;
        double l2 = lon2 * DEG_TO_RAD;
        double dlon = l2 - l1;

        double y = Math.sin(dlon) * Math.cos(dlat2);
        double x = Math.cos(dlat1) * Math.sin(dlat2) -
                Math.sin(dlat1) * Math.cos(dlat2) * Math.cos(dlon);
        return Math.atan2(y, x) * 180.0 / Math.PI;
    }

    private static final Pattern diacritics;

    static {
        // Throwing here fails class initialization. The first use of GeneralUtils before
        // AppComponents.errorLogger is set raises ExceptionInInitializerError, and later uses
        // raise NoClassDefFoundError.
        if (AppComponents.errorLogger == null) {
            throw new NullPointerException();
        }
        diacritics = Pattern.compile("\\p{M}");
    }

    public static double DEG_TO_RAD = Math.PI / 180.0;

    /**
     * Null-safe comparison: two nulls are equal, and a null against any string is unequal in
     * either order, because equalsIgnoreCase returns false for null.
     */
    public static boolean sameTextIgnoreCase(String s1, String s2) {
        if (s1 == null)
            return s2 == null;
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Haversine distance on a sphere of radius 6,371 km, truncated toward zero by longValue.
     * Example: (0,0) to (0,1) gives a ≈ 7.615e-5 and c ≈ 0.017453 rad, so about 111,194 m.
     */
    public static long distanceMeters(double lat1, double lon1, double lat2,
            double lon2) {

        final double R = 6371e3; // Radius of the earth in meters

        Double latDistance = Math.toRadians(lat2 - lat1);
        Double lonDistance = Math.toRadians(lon2 - lon1);
        Double a = sin(latDistance / 2) * sin(latDistance / 2)
                + cos(Math.toRadians(lat1))
                * cos(Math.toRadians(lat2)) * sin(lonDistance / 2)
                * sin(lonDistance / 2);
        Double c = 2 * atan2(sqrt(a), sqrt(1 - a));
        Double distance = R * c;
        return distance.longValue();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Uppercases only the first character, using US rules. Null and strings of length 0 or 1 come
     * back unchanged, so "a" stays "a".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() <= 1) {
            return s;
        }

        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    /**
     * Zero-pads values below 10 to two digits and appends pad, e.g. (7, ":") gives "07:" and (12,
     * ":") gives "12:".
     */
    public static String formatNumber(int n, String pad) {
        return "" + (n < 10 ? "0" : "") + String.valueOf(n) + pad;
    }

    public static boolean isValidId(Long activityId) {
        return activityId != null && activityId >= 0L;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, the \p{M} pattern
     * deletes those marks, and the result is lowercased, so "Élan" becomes "elan". A null argument
     * makes Normalizer throw.
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = diacritics.matcher(s).replaceAll("");
        return s.toLowerCase(Locale.US);
    }

    /**
     * Orders categories by lower-cased name. Collections.sort is stable, so categories with equal
     * names keep their input order. Each value must be a Category with a non-null name.
     */
    public static LinkedHashMap<Long, Category> sortByName(LinkedHashMap<Long, Category> map) {
        LinkedList<Map.Entry<Long, Category>> list =
                new LinkedList<Map.Entry<Long, Category>>(map.entrySet());
        Collections.sort(list, NAME_ORDER);
        LinkedHashMap<Long, Category> result = new LinkedHashMap<Long, Category>(map.size());
        for (Map.Entry<Long, Category> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static LinkedHashMap<Long, Float> sortFloatsDesc(HashMap<Long, Float> map) {
        LinkedList<Map.Entry<Long, Float>> list =
                new LinkedList<Map.Entry<Long, Float>>(map.entrySet());
        Collections.sort(list, DESC_BY_VALUE);
        LinkedHashMap<Long, Float> result = new LinkedHashMap<Long, Float>(map.size());
        for (Map.Entry<Long, Float> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static LinkedHashMap<Long, Integer> sortIntsAsc(HashMap<Long, Integer> map) {
        LinkedList<Map.Entry<Long, Integer>> list =
                new LinkedList<Map.Entry<Long, Integer>>(map.entrySet());
        Collections.sort(list, ASC_BY_VALUE);
        LinkedHashMap<Long, Integer> result = new LinkedHashMap<Long, Integer>(map.size());
        for (Map.Entry<Long, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static LinkedHashMap<Long, Integer> sortIntsDesc(HashMap<Long, Integer> map) {
        LinkedList<Map.Entry<Long, Integer>> list =
                new LinkedList<Map.Entry<Long, Integer>>(map.entrySet());
        Collections.sort(list, DESC_BY_VALUE);
        LinkedHashMap<Long, Integer> result = new LinkedHashMap<Long, Integer>(map.size());
        for (Map.Entry<Long, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static LinkedHashMap<Long, Long> sortLongsAsc(HashMap<Long, Long> map) {
        LinkedList<Map.Entry<Long, Long>> list =
                new LinkedList<Map.Entry<Long, Long>>(map.entrySet());
        Collections.sort(list, ASC_BY_VALUE);
        LinkedHashMap<Long, Long> result = new LinkedHashMap<Long, Long>(map.size());
        for (Map.Entry<Long, Long> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static LinkedHashMap<Long, Long> sortLongsDesc(Map<Long, Long> map) {
        LinkedList<Map.Entry<Long, Long>> list =
                new LinkedList<Map.Entry<Long, Long>>(map.entrySet());
        Collections.sort(list, DESC_BY_VALUE);
        LinkedHashMap<Long, Long> result = new LinkedHashMap<Long, Long>(map.size());
        for (Map.Entry<Long, Long> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static LinkedHashMap<String, Long> sortStringKeysDesc(HashMap<String, Long> map) {
        LinkedList<Map.Entry<String, Long>> list =
                new LinkedList<Map.Entry<String, Long>>(map.entrySet());
        Collections.sort(list, DESC_BY_VALUE);
        LinkedHashMap<String, Long> result = new LinkedHashMap<String, Long>(map.size());
        for (Map.Entry<String, Long> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static LinkedHashMap<Scan, Integer> sortEnumCountsDesc(HashMap<Scan, Integer> map) {
        LinkedList<Map.Entry<Scan, Integer>> list =
                new LinkedList<Map.Entry<Scan, Integer>>(map.entrySet());
        Collections.sort(list, DESC_BY_VALUE);
        LinkedHashMap<Scan, Integer> result = new LinkedHashMap<Scan, Integer>(map.size());
        for (Map.Entry<Scan, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Cuts s to at most len characters, e.g. ("abcdef", 3) gives "abc"; s must not be null.
     */
    public static String truncate(String s, int len) {
        if (s.length() <= len) {
            return s;
        }
        return s.substring(0, len);
    }



    /**
     * Raw comparators over Map.Entry that compare entry values through Comparable. Every value in
     * one sort must be non-null and mutually comparable, or the sort throws. The descending
     * variant swaps the operands rather than negating the result.
     */
    public static Comparator ASC_BY_VALUE = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Comparable) ((Map.Entry) (o1)).getValue())
                    .compareTo(((Map.Entry) (o2)).getValue());
        }
    };

    public static Comparator DESC_BY_VALUE = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Comparable) ((Map.Entry) (o2)).getValue())
                    .compareTo(((Map.Entry) (o1)).getValue());
        }
    };

    /**
     * Compares Category names after toLowerCase() with the default locale, so case is ignored and
     * the order can vary with the device locale.
     */
    public static Comparator NAME_ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((Category) ((Map.Entry) (o1)).getValue()).name.toLowerCase().compareTo(
                    ((Category) ((Map.Entry) (o2)).getValue()).name.toLowerCase());
        }
    };

    public static int toInt(boolean b) {
        return b ? 1 : 0;
    }

    public static long toLong(boolean b) {
        return b ? 1L : 0L;
    }

    /**
     * Linear interpolation between (x1,y1) and (x2,y2), clamped to y1 at or below x1 and to y2 at
     * or above x2. Example: x=5 between (0,10) and (10,20) gives m=1 and 5+10=15. When x1 equals
     * x2, one of the clamps always returns first, so the division is never reached.
     */
    public static float interpolate(float x, float x1, float y1, float x2, float y2) {
        if (x <= x1) {
            return y1;
        }
        if (x >= x2) {
            return y2;
        }
        // boundaries are handled
        float m = (y2-y1) / (x2-x1);
        return m*x + (y1 - m*x1);
    }
}
