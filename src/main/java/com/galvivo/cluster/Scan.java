/*
 * Holds one scan as parallel keys and levels arrays, of which the first count entries are used,
 * and compares two scans into a score from 0 to 100. matchScore runs scaleLevels lazily on both
 * sides, pairs entries by key, and caches the result on both scans through matchedKey and score.
 * weight gives a factor based on the scan type and its age. clone copies the scan without that
 * cached pairing.
 */
package com.galvivo.cluster;

public class Scan {
    public static final int INPUT_INSTANT = 1;
    public static final int INPUT_DELAYED = 2;
    public static final int AUTO_INFMIN = 3;
    public static final int AUTO_INFMAX = 4;
    public static final int AUTO_RECYCLE = 5;
    public static final int FOURSQUARE = 6;
    public static final int FASTMODE = 7;
    public static final int FASTMODE_FIRST = 8;
    public static final int AUTO_INFMAX_OLD = 9;
    public static final int SAVE_TYPE_EMPTY = 10;
    public static final int SAVE_TYPE_CALENDAR = 11;
    public static final int SAVE_TYPE_CORRECTED_LOC = 12;
    public static final int SAVE_TYPE_GOOGLE = 13;
    /**
     * clone copies this many slots of keys and levels, while the other methods read only the first
     * count.
     */
    public int capacity = 0;
    public int count;
    public int duration;
    public int[] levels;
    public long[] keys;
    public int type;
    public int[] scaledLevels;
    public int score;
    /**
     * Time of the scan last matched against; 0 means no match is cached.
     */
    public long matchedKey;
    public long ownerId;
    public long groupId;
    public long time;

    public Scan(long time) {
        this.time = time;
        this.keys = new long[0];
        this.levels = new int[0];
    }

    public static String typeName(int type) {
        return (type == INPUT_INSTANT) ? "INPUT_INSTANT" :
            (type == INPUT_DELAYED) ? "INPUT_DELAYED" :
            (type == AUTO_INFMIN) ? "AUTO_INFMIN" :
            (type == AUTO_INFMAX) ? "AUTO_INFMAX" :
            (type == AUTO_RECYCLE) ? "AUTO_RECYCLE" :
            (type == FOURSQUARE) ? "FOURSQUARE" :
            (type == FASTMODE) ? "FASTMODE" :
            (type == FASTMODE_FIRST) ? "FASTMODE_FIRST" :
            (type == AUTO_INFMAX_OLD) ? "AUTO_INFMAX_OLD" :
            (type == SAVE_TYPE_EMPTY) ? "SAVE_TYPE_EMPTY" :
            (type == SAVE_TYPE_CALENDAR) ? "SAVE_TYPE_CALENDAR" :
            (type == SAVE_TYPE_CORRECTED_LOC) ? "SAVE_TYPE_CORRECTED_LOC" :
            (type == SAVE_TYPE_GOOGLE) ? "SAVE_TYPE_GOOGLE" :
            "UNKNOWN : " + type;
    }

    /**
     * When the strongest level is at or above -50 the scale is 100/55, so a level of -80 maps to
     * (int)(25 * 100/55) = 45. When it is between -75 and -50, the strongest level maps to about
     * 100; below -75 the range is fixed at 30 above -105. The scaledLevels array is reused when it
     * is long enough.
     */
    public void scaleLevels() {
        int max = -105;
        for (int i = 0; i < count; i++) {
            if (levels[i] > max) max = levels[i];
        }
        // levels are clipped at -50 and scaled from -105 upwards,
        // the scale depends on the strongest level
        final float scale;
        
        if (max >= -50)
            scale = 100 / (float)((-50) - (-105));
        else if (max >= -75)
            scale = 100 / (float)(max - (-105));
        else
            scale = 100 / (float)((-75) - (-105));
        
        if ((scaledLevels == null) || (scaledLevels.length < count)) {
            scaledLevels = new int[count];
        }
        
        for (int i = 0; i < count; i++) {
            scaledLevels[i] = (int)(scale * (Math.min(levels[i], -50) - (-105)));
        }
    }

    /**
     * Compares two scans, results in a score between 0 (not the same) and 100 (the same).
     * @param other Other surrounding to compare. If null, score is made to 0.
     * @return 0..100 score
     */
    public int matchScore(Scan other) {
        if (other == null) {
            score = 0;
            matchedKey = 0L;
            return score;
        }
        if ((matchedKey != 0) && (matchedKey == other.time))
            return score;

        // Marks entries of other that are already paired, so each of its keys pairs with at most
        // one of ours, taken in order.
        final boolean[] used = new boolean[other.count];
        
        // Scaled levels are rebuilt only when missing or shorter than count, so they follow levels
        // only while that holds.
        if ((scaledLevels == null) || (scaledLevels.length < count)) {
            scaleLevels();
        }
        if ((other.scaledLevels == null) || (other.scaledLevels.length < other.count)) {
            other.scaleLevels();
        }
        
        int distance = 0;
        int total = 0;

        for (int my_index = 0; my_index < count; my_index++) {
            int my_value = 0;
            int other_value = 0;
            
            long my_key = keys[my_index];
            my_value = scaledLevels[my_index];
            
            // search for my_key
            for(int other_index = 0; other_index < other.count; other_index++) {
                if (used[other_index]) continue;
                if (other.keys[other_index] != my_key) continue;
                
                used[other_index] = true;
                other_value = other.scaledLevels[other_index];
                
                break;
            }
            
            // A key missing from other leaves other_value at 0, so its delta is the whole of my
            // scaled value.
            int delta = Math.abs(my_value - other_value);
            
            // weight grows with the distance of my_value from 50
            int weight = my_value >= 50 ? my_value : 100 - my_value;
            
            // Both sums are weighted by the stronger side, so differences between strong levels
            // count more than differences between weak ones.
            int greater_strength = Math.max(my_value, other_value);
            
            distance += delta * greater_strength;
            total += weight * greater_strength;
        }

        // not used, add to total
        for(int i = 0; i < other.count; i++) {
            if (used[i]) continue;
            
            int value = other.scaledLevels[i];
            total += value * 100;
            
            distance += value * value;
        }
        
        // max(1, total) avoids dividing by zero when neither scan has entries; in that case the
        // raw score is 100.
        score = (int)(100 - (100 * distance) / Math.max(1, total));
        
        // scores up to this value become 0, scores from 80 become 100
        final int bottom = 25;
        
        if (score <= bottom) {
            score = 0;
        } else if (score >= 80) {
            score = 100;
        } else {
            // Linear stretch of 25..80 onto 0..100: a raw 52 gives (int)(27 * 100/55) = 49.
            score = (int)((score - bottom) * (100.0 / (80 - bottom)));
        }
        
        // Both scans store each other's time and the same score, so a repeat call in either
        // direction returns the cached score.
        matchedKey = other.time;
        other.score = score;
        other.matchedKey = time;
        
        return score;
    }

    @Override
    final public Scan clone() {
        // it does NOT clones keys, but creates a new array with it
        Scan s = new Scan(this.time);
        
        s.ownerId = this.ownerId;
        s.groupId = this.groupId;
        s.time = this.time;
        s.count = this.count;
        s.duration = this.duration;
        s.capacity = this.capacity;
        
        s.keys = new long[s.capacity];
        System.arraycopy(this.keys, 0, s.keys, 0, s.capacity);
        
        s.levels = new int[s.capacity];
        System.arraycopy(this.levels, 0, s.levels, 0, s.capacity);
        
        if (scaledLevels != null) {
            s.scaledLevels = new int[scaledLevels.length];
            System.arraycopy(this.scaledLevels, 0, s.scaledLevels, 0, scaledLevels.length);
        }
        
        s.type = this.type;
        s.score = this.score;
        // The clone starts with no cached match, so its first matchScore always computes.
        s.matchedKey = 0;
        
        return s;
    }

    // Returns a weight of this scan, based on freshness and type
    public double weight() {
        double typeWeight = 1;
        if (type == Scan.AUTO_INFMIN) typeWeight -= 0.30;
        if (type == Scan.AUTO_INFMAX) typeWeight -= 0.20;
        if (type == Scan.AUTO_INFMAX_OLD) typeWeight -= 0.10;
        if (type == Scan.AUTO_RECYCLE) typeWeight -= 0.10;
        if (type == Scan.SAVE_TYPE_CORRECTED_LOC) typeWeight -= 0.30;
        
        // decays with age, down to half
        double minimumWeight = 0.5;
        double dayDecrement = 0.015; // 1.5% each day
        
        // how old is this scan, in days
        double days = (System.currentTimeMillis() - time) / 8.64E07;
        
        // Age lowers the factor by 0.015 per day of 86,400,000 ms until it reaches the 0.5 floor
        // at about 33 days. For example, an AUTO_INFMAX scan 10 days old gets 0.85 * 0.8 = 0.68.
        double result = Math.max(minimumWeight, 1 - days * dayDecrement) * typeWeight;
        
        return result;
    }

    public String getTypeName() {
        return typeName(type);
    }
}
