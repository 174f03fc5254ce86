/*
 * Models a place with its location, radius, weight and an integer type code. The code records the
 * place's source and whether it was guessed, confirmed or corrected. The is...Type predicates
 * group these codes into families. getRankScore adds to the radius a bonus from home or work
 * status, or from a time rule looked up by category or source. typeName turns a code back into its
 * constant's name. Fields are public, so callers set them directly.
 */
package com.galvivo.model;

import java.util.ArrayList;
import java.util.List;
import com.galvivo.activity.ConfigLoader;
import com.galvivo.activity.Initializer;
import com.galvivo.location.schedule.TimeRule;
import com.galvivo.core.GeneralUtils;

public class Place {
    /**
     * Starts at -1 rather than the default 0.
     */
    public long foursquareTimestamp = -1;

    /**
     * True for the geolocation codes 1 to 3 and for the two unknown codes 11 and 12.
     */
    public boolean isGeolocType() {
        return type == TYPE_GEOLOC_CONFIRMED
                || type == TYPE_GEOLOC_GUESSED
                || type == TYPE_GEOLOC_CORRECTED
                || type == TYPE_UNKNOWN_CHECKED
                || type == TYPE_UNKNOWN_OFFLINE;
    }

    /**
     * Counts TYPE_NEW (-1) as guessed, along with every *_GUESSED code, but no confirmed or
     * corrected code.
     */
    public boolean isGuessedType() {
        return type == TYPE_NEW
                || type == TYPE_GEOLOC_GUESSED
                || type == TYPE_FOURSQUARE_GUESSED
                || type == TYPE_CALENDAR_GUESSED
                || type == TYPE_HOME_GUESSED
                || type == TYPE_WORK_GUESSED
                || type == TYPE_GOOGLE_GUESSED;
    }

    public ArrayList<Place> foursquarePlaces;
    public String foursquareId;
    public String foursquareCategory;
    public static final int TYPE_NEW = -1;
    public static final int TYPE_USER_INPUT = 0;

    public boolean isHomeType() {
        // Code 24 has no named constant, so typeName returns "?" for it.
        return type == TYPE_HOME_CONFIRMED
                || type == TYPE_HOME_GUESSED
                || type == TYPE_PREVIOUS_HOME
                || type == 24; // type 24 counts as both a home and a work place
    }

    /**
     * The Google codes 20 to 23 are grouped with the Foursquare codes, so both venue sources form
     * one family.
     */
    public boolean isFoursquareType() {
        return type == TYPE_FOURSQUARE_CONFIRMED
                || type == TYPE_FOURSQUARE_CORRECTED
                || type == TYPE_FOURSQUARE_GUESSED
                || type == TYPE_FOURSQUARE_INPUT
                || type == TYPE_GOOGLE_CONFIRMED
                || type == TYPE_GOOGLE_CORRECTED
                || type == TYPE_GOOGLE_GUESSED
                || type == TYPE_GOOGLE_INPUT;
    }

    public boolean isWorkType() {
        return type == TYPE_WORK_CONFIRMED
                || type == TYPE_WORK_GUESSED
                || type == TYPE_PREVIOUS_WORK
        || type == 24;
    }

    /**
     * Starts from the radius and adds at most one bonus: 25 for home or work, otherwise 50 or 100
     * when the matching time rule has variant 1 or 2. Example: radius 40 with a category rule of
     * variant 2 scores 140.
     */
    public int getRankScore() {
        int score = radius;

        if (isHomeType() || isWorkType()) {
            score += 25;

        } else if (foursquareCategory != null && !foursquareCategory.isEmpty()) {
            TimeRule rule = Initializer.getRuleForCategory(foursquareCategory);
            if (rule != null && rule.variant == 1) {
                score += 50;
            } else if (rule != null && rule.variant == 2) {
                score += 100;
            }

        } else {
            // A sourceId of 0 skips the lookup and leaves the score at the radius.
            if (sourceId != 0) {
                TimeRule rule = ConfigLoader.getRuleForSource(sourceId);
                if (rule != null && rule.variant == 1) {
                    score += 50;
                } else if (rule != null && rule.variant == 2) {
                    score += 100;
                }
            }
        }

        return score;
    }

    public static final int TYPE_FOURSQUARE_INPUT = 4;
    public static final int TYPE_FOURSQUARE_GUESSED = 5;
    public static final int TYPE_FOURSQUARE_CONFIRMED = 6;
    public static final int TYPE_FOURSQUARE_CORRECTED = 7;

    public static final int TYPE_CALENDAR_GUESSED = 8;
    public static final int TYPE_CALENDAR_CONFIRMED = 9;
    public static final int TYPE_CALENDAR_CORRECTED = 10;

    public static final int TYPE_GEOLOC_GUESSED = 1;
    public static final int TYPE_GEOLOC_CONFIRMED = 2;
    public static final int TYPE_GEOLOC_CORRECTED = 3;

    public static final int TYPE_HOME_GUESSED = 13;
    public static final int TYPE_HOME_CONFIRMED = 14;
    public static final int TYPE_WORK_GUESSED = 16;
    public static final int TYPE_WORK_CONFIRMED = 17;

    public static final int TYPE_GOOGLE_GUESSED = 20;
    public static final int TYPE_GOOGLE_CONFIRMED = 21;
    public static final int TYPE_GOOGLE_CORRECTED = 22;
    public static final int TYPE_GOOGLE_INPUT = 23;

    public static final int TYPE_UNKNOWN_OFFLINE = 11;
    public static final int TYPE_UNKNOWN_CHECKED = 12;

    public static final int TYPE_PREVIOUS_HOME = 19;
    public static final int TYPE_PREVIOUS_WORK = 18;

    /**
     * Maps a fix's accuracy in metres to a rank from 1 to 5, with smaller values ranking higher.
     * Exactly 0 ranks 1, the same as anything above 200. Example: 30 metres fails the 25 test,
     * passes the 50 test and ranks 4.
     */
    public static int accuracyRank(float accuracyMeters) {
        int rank;
        if (accuracyMeters == 0) {
            rank = 1;
        } else if (accuracyMeters <= 25) {
            rank = 5;
        } else if (accuracyMeters <= 50) {
            rank = 4;
        } else if (accuracyMeters <= 100) {
            rank = 3;
        } else if (accuracyMeters <= 200) {
            rank = 2;
        } else {
            rank = 1;
        }
        return rank;
    }

    public long id;
    public long timestampSync;
    public String name;
    public int sourceId;
    public int sourceType;
    public double latitude;
    public double longitude;
    public int radius;
    public int weight;
    public int rooms;
    public long timestampFirst;
    public long timestampUpdate;
    public boolean confirmed;

    /**
     * Holds one of the TYPE_ codes below, or 24, which only the home and work predicates
     * recognise.
     */
    public int type;

    public boolean ignored;
    public String normalizedName;
    public int recentCorrections;
    public long timestampCheck;

    /**
     * A non-zero argument is always stored. A zero stores the marker 2 only while the current
     * value is 0 or 2, so any other stored value survives. Example: current 500 with argument 0
     * stays 500, and current 0 with argument 0 becomes 2. Returns the resulting value.
     */
    public long setTimestampCheck(long timestamp) {
        if (timestampCheck == 0 || timestampCheck == 2 || timestamp != 0) {
            if (timestamp == 0) {
                timestampCheck = 2;
            } else {
                this.timestampCheck = timestamp;
            }
        }

        return timestampCheck;
    }


    public long timestampLast;
    public Place(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Unlike the id constructor, this one fills normalizedName, but only for a non-null, non-empty
     * name. Otherwise it stays null.
     */
    public Place(String name) {
        this.name = name;
        if (name != null && !name.isEmpty()) {
            setNormalizedName(name);
        }
    }

    public void setNormalizedName(String name) {
        normalizedName = GeneralUtils.stripAccents(name);
    }

    /**
     * Checks each named constant in turn. Any other code returns "?".
     */
    public static String typeName(int type) {
        if (type == TYPE_NEW) return "TYPE_NEW";
        if (type == TYPE_USER_INPUT) return "TYPE_USER_INPUT";

        if (type == TYPE_FOURSQUARE_INPUT) return "TYPE_FOURSQUARE_INPUT";
        if (type == TYPE_FOURSQUARE_GUESSED) return "TYPE_FOURSQUARE_GUESSED";
        if (type == TYPE_FOURSQUARE_CONFIRMED) return "TYPE_FOURSQUARE_CONFIRMED";
        if (type == TYPE_FOURSQUARE_CORRECTED) return "TYPE_FOURSQUARE_CORRECTED";

        if (type == TYPE_CALENDAR_GUESSED) return "TYPE_CALENDAR_GUESSED";
        if (type == TYPE_CALENDAR_CONFIRMED) return "TYPE_CALENDAR_CONFIRMED";
        if (type == TYPE_CALENDAR_CORRECTED) return "TYPE_CALENDAR_CORRECTED";

        if (type == TYPE_GEOLOC_GUESSED) return "TYPE_GEOLOC_GUESSED";
        if (type == TYPE_GEOLOC_CONFIRMED) return "TYPE_GEOLOC_CONFIRMED";
        if (type == TYPE_GEOLOC_CORRECTED) return "TYPE_GEOLOC_CORRECTED";

        if (type == TYPE_UNKNOWN_OFFLINE) return "TYPE_UNKNOWN_OFFLINE";
        if (type == TYPE_UNKNOWN_CHECKED) return "TYPE_UNKNOWN_CHECKED";

        if (type == TYPE_HOME_GUESSED) return "TYPE_HOME_GUESSED";
        if (type == TYPE_HOME_CONFIRMED) return "TYPE_HOME_CONFIRMED";

        if (type == TYPE_WORK_GUESSED) return "TYPE_WORK_GUESSED";
        if (type == TYPE_WORK_CONFIRMED) return "TYPE_WORK_CONFIRMED";

        if (type == TYPE_PREVIOUS_HOME) return "TYPE_PREVIOUS_HOME";
        if (type == TYPE_PREVIOUS_WORK) return "TYPE_PREVIOUS_WORK";

        if (type == TYPE_GOOGLE_GUESSED) return "TYPE_GOOGLE_GUESSED";
        if (type == TYPE_GOOGLE_CONFIRMED) return "TYPE_GOOGLE_CONFIRMED";
        if (type == TYPE_GOOGLE_CORRECTED) return "TYPE_GOOGLE_CORRECTED";
        if (type == TYPE_GOOGLE_INPUT) return "TYPE_GOOGLE_INPUT";


        return "?";
    }

    /**
     * Builds a new list holding the same Place objects, not copies, so a change to one Place shows
     * in both lists. A null input gives null.
     */
    public static ArrayList<Place> copyList(List<Place> original) {
        ArrayList<Place> result = null;
        if (original != null) {
            result = new ArrayList<>(original.size());
            for (Place p: original) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Omits timestampSync, sourceId, sourceType, timestampCheck and timestampLast, and prints
        // normalizedName under the label normalizeName.
        return "Place{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", weight=" + weight +
                ", rooms=" + rooms +
                ", timestampFirst=" + timestampFirst +
                ", timestampUpdate=" + timestampUpdate +
                ", confirmed=" + confirmed +
                ", type=" + type +
                ", foursquareTimestamp=" + foursquareTimestamp +
                ", foursquarePlaces=" + foursquarePlaces +
                ", foursquareId='" + foursquareId + '\'' +
                ", foursquareCategory='" + foursquareCategory + '\'' +
                ", ignored=" + ignored +
                ", normalizeName='" + normalizedName + '\'' +
                ", recentCorrections=" + recentCorrections +
                '}';
    }
}
