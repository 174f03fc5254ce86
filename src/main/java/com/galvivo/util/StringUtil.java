package com.galvivo.util;

import android.graphics.Rect;

import com.galvivo.activity.ActivityCache;
import com.galvivo.logging.FileLog;
import com.galvivo.model.WindowSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.getkeepsafe.taptargetview.TapTarget;

import java.util.ArrayList;
import java.util.HashMap;

import d.i.a.a.f_2;
import d.i.a.a.l_2;
import d.i.a.b.F;
import d.i.a.b.w;

/**
 * Small shared helpers: string building, elapsed-time records, SQL pieces, map markers and
 * tutorial targets.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Records the nanoseconds elapsed since startNanos (a System.nanoTime() value) under label.
     * Callers call it only while Preferences.profilePerformance is set.
     */
    public static void logElapsed(long startNanos, String label) {
        AppPerformance.record(label, System.nanoTime() - startNanos);
    }

    /**
     * A builder that starts with first and then every further part, in order.
     */
    public static StringBuilder newBuilder(String first, Object... rest) {
        StringBuilder builder = new StringBuilder(first);
        for (Object part : rest) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendAndBuild(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static void appendValue(StringBuilder builder, String operator, long value, String tail) {
        builder.append(operator).append(value).append(tail);
    }

    public static void appendField(StringBuilder builder, String value, char quote, String next) {
        builder.append(value).append(quote).append(next);
    }

    public static void appendQuoted(StringBuilder builder, String separator, String openQuote, String value, String closeQuote) {
        builder.append(separator).append(openQuote).append(value).append(closeQuote);
    }

    public static void appendAndLog(StringBuilder builder, String tail, FileLog log) {
        log.log(builder.append(tail).toString());
    }

    public static void appendColumn(w<?> column, StringBuilder builder, String separator) {
        builder.append(column.l()).append(separator);
    }

    /**
     * Limits the update to the rows whose column equals value.
     */
    public static void whereEquals(long value, w.c_2 column, F update) {
        update.o(column.k(value));
    }

    /**
     * Runs the insert sql with its parameters bound, from index 1 on, to a line of SQL literals such
     * as 3,'Kid''s time',NULL: a quoted value without its quotes, NULL as null, any other value as
     * its text.
     */
    public static void insertValues(l_2 database, String sql, String values) {
        f_2 statement = database.H(sql);
        int index = 0;
        boolean quoted = false, wasQuoted = false;
        StringBuilder value = new StringBuilder();
        for (int i = 0; i <= values.length(); i++) {
            char c = i < values.length() ? values.charAt(i) : ',';
            if (quoted) {
                if (c != '\'')
                    value.append(c);
                else if (i + 1 < values.length() && values.charAt(i + 1) == '\'')
                    value.append(values.charAt(++i));
                else
                    quoted = false;
            } else if (c == '\'') {
                quoted = wasQuoted = true;
            } else if (c == ',') {
                String text = value.toString();
                statement.a(++index, wasQuoted || !text.equalsIgnoreCase("NULL") ? text : null);
                value.setLength(0);
                wasQuoted = false;
            } else if (!Character.isWhitespace(c)) {
                value.append(c);
            }
        }
        statement.g();
    }

    public static void addTypeId(int defaultId, ArrayList<Long> ids) {
        ids.add(ActivityCache.getTypeId(defaultId));
    }

    public static boolean containsTypeId(int defaultId, ArrayList<Long> ids) {
        return ids.contains(ActivityCache.getTypeId(defaultId));
    }

    /**
     * The slot of slotMinutes within the hour that holds the given minute of the day: hour is that
     * minute's hour, minutesPerHour its unit. For example 9:45 (hour 9, minute 585) with 30-minute
     * slots gives 1, as calibration numbers the half hours of each hour.
     */
    public static int computeMinuteOfSlot(int hour, int minutesPerHour, int minuteOfDay, int slotMinutes) {
        return (minuteOfDay - hour * minutesPerHour) / slotMinutes;
    }

    /**
     * Registers the two weekend days of a country (1 = Sunday ... 7 = Saturday).
     */
    public static void putWeekendDays(int firstDay, int secondDay, HashMap<String, WindowSettings> countries, String countryCode) {
        countries.put(countryCode, new WindowSettings(firstDay, secondDay));
    }

    public static MarkerOptions newMarkerOptions(LatLng position) {
        return new MarkerOptions().position(position);
    }

    public static TapTarget buildTutorial(Rect bounds, String title, String description, int circleColorRes, float circleAlpha,
                                          int titleColor, int titleSize, int descriptionSize) {
        return TapTarget.forBounds(bounds, title, description)
                .outerCircleColor(circleColorRes)
                .outerCircleAlpha(circleAlpha)
                .titleTextColorInt(titleColor)
                .titleTextSize(titleSize)
                .descriptionTextSize(descriptionSize);
    }

    public static void applyTutorialStyle(TapTarget target, int descriptionColor, int dimColorRes, boolean drawShadow, boolean cancelable) {
        target.descriptionTextColorInt(descriptionColor)
                .dimColor(dimColorRes)
                .drawShadow(drawShadow)
                .cancelable(cancelable);
    }
}
