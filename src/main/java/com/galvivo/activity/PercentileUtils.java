package com.galvivo.activity;

/**
 * Where a day's phone time ranks among other users of a continent.
 */
public class PercentileUtils {

    /**
     * The decile (0-9) of minutes among the users of continent. No per-continent usage figures
     * exist in the app or its assets, so the decile is unknown and -1 is returned; callers then
     * show the time alone, without a comparison.
     */
    public static int getDecile(String continent, int minutes) {
        return -1;
    }
}
