/*
 * Holds release note texts keyed by integer version code and reports whether any note is newer
 * than the version stored in Preferences slot 84. Because the check is a plain greater-than test
 * against that stored integer, adding a higher key makes the notes count as new again.
 */
package com.galvivo.activity;

import com.galvivo.config.AppConstants;

import java.util.HashMap;

public class ReleaseNotes {
    public static final HashMap<Integer, String> NOTES_BY_VERSION = new HashMap();

    static {
        NOTES_BY_VERSION.put(144, "A new weekly report will help you making sense of your time ! Available each Monday from notifications or stats menu.\n\nLocation correction should be much more responsive, to avoid recurrent location errors.\n\nWe worked on battery consumption and should have fixed most edge cases. Let us know if you have issues !");
        NOTES_BY_VERSION.put(1098, "You can now chose to display times using the AM/PM format from the Settings > Advanced tab.\n\nWe also fixed tons of little things you pointed out. \n\nThanks all for your feedback, keep it coming!");
    }

    /**
     * Returns false without reading preferences when AppConstants.versionCode is zero or negative.
     * Otherwise it returns true as soon as any key exceeds the stored value, so the HashMap's
     * iteration order does not matter.
     */
    public static boolean hasNewReleaseNotes() {
        boolean result = false;
        if (AppConstants.versionCode > 0) {
            int lastSeenVersion = Preferences.getInt(84);
            for (Integer version : NOTES_BY_VERSION.keySet()) {
                if (version.intValue() > lastSeenVersion) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
