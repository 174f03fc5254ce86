/*
 * Reads and writes user options as Preferences booleans under integer keys, and also stores the
 * 12-hour clock choice and a three-string credential set. Options A, B and F use two keys each:
 * the option value and an opt-out marker (268, 274 and 267). With local=true the call stores the
 * user's choice and sets the marker whenever the option is off. With local=false, the program can
 * always turn the option off, but turns it on only while no marker is set. isTrackOn and isAmPm
 * read in-memory Preferences fields instead of keys.
 */
package com.galvivo.config;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Credentials;

public class UserSettings {
    public static final ErrorLogger logger;

    static {
        // The logger is named after the class's simple name, "UserSettings".
        logger = new ErrorLogger(UserSettings.class.getSimpleName());
    }

    public static boolean isOptionA() {
        return Preferences.getBoolean(205);
    }

    public static boolean isOptionB() {
        return Preferences.getBoolean(273);
    }

    public static boolean isOptionC() {
        return Preferences.getBoolean(22);
    }

    public static boolean isOptionD() {
        return Preferences.getBoolean(304);
    }

    public static boolean isOptionE() {
        return Preferences.getBoolean(277);
    }

    public static boolean isOptionG() {
        return Preferences.getBoolean(278);
    }

    public static boolean isAmPm() {
        return Preferences.amPm;
    }

    public static boolean isOptionH() {
        return Preferences.getBoolean(25);
    }

    public static boolean isOptionI() {
        return Preferences.getBoolean(86);
    }

    public static boolean isTrackOn() {
        // Only mode 2 counts; a paused mode (1) reads as off.
        return Preferences.trackMode == 2;
    }

    /**
     * Writes both key 261 and the in-memory field, and isAmPm reads only the field.
     */
    public static void setAmPm(boolean enabled) {
        Preferences.setBoolean(261, enabled);
        Preferences.amPm = enabled;
    }

    /**
     * For example, the user turns A off with local=true, which sets 205 to false and 268 to true.
     * A later keepPremium call, setOptionA(true, false), then sees 268 set and leaves 205 false.
     */
    public static void setOptionA(boolean value, boolean useLocal) {
        if (useLocal) {
            Preferences.setBoolean(205, value);
            if (value) {
                Preferences.setBoolean(268, false);
                return;
            }
            Preferences.setBoolean(268, true);
            return;
        }
        if (value) {
            if(!Preferences.getBoolean(268)) {
                Preferences.setBoolean(205, true);
                return;
            }
        } else {
            Preferences.setBoolean(205, false);
        }

    }

    /**
     * Same scheme as option A, with key 273 as the value and 274 as the opt-out.
     */
    public static void setOptionB(boolean value, boolean local) {
        if (local) {
            Preferences.setBoolean(273, value);
            if (value)
                Preferences.setBoolean(274, false);
            else
                Preferences.setBoolean(274, true);
        } else if (value) {
            if (!Preferences.getBoolean(274))
                Preferences.setBoolean(273, true);
        } else {
            Preferences.setBoolean(273, false);
        }
    }

    public static void setOptionC(Boolean value) {
        Preferences.setBoolean(22, value);
    }

    public static void setOptionD(boolean s) {
        Preferences.setBoolean(304, s);
    }

    public static void setOptionE(boolean s) {
        Preferences.setBoolean(277, s);
    }

    /**
     * Same scheme with key 19 as the value and 267 as the opt-out. revokePremium skips this option
     * when the subscription expired.
     */
    public static void setOptionF(boolean value, boolean local) {
        if (local) {
            Preferences.setBoolean(19, value);
            if (value)
                Preferences.setBoolean(267, false);
            else
                Preferences.setBoolean(267, true);
        } else if (value) {
            if (!Preferences.getBoolean(267))
                Preferences.setBoolean(19, true);
        } else {
            Preferences.setBoolean(19, false);
        }
    }

    public static void setOptionG(boolean s) {
        Preferences.setBoolean(278, s);
    }

    public static void setOptionH(boolean s) {
        Preferences.setBoolean(25, s);
    }

    public static void setOptionI(boolean s) {
        Preferences.setBoolean(86, s);
    }

    /**
     * Passes keys 279, 280 and 281 to the constructor in that order.
     */
    public static Credentials loadCredentials() {
        return new Credentials(
                Preferences.getString(279),
                Preferences.getString(280),
                Preferences.getString(281));
    }

    /**
     * With null credentials the existing key 279 value is kept and keys 280 and 281 are blanked.
     * Otherwise the user goes to 279, the domain to 280 and the password to 281.
     */
    public static void saveCredentials(Credentials credentials) {
        String s = Preferences.getString(279);
        String s1 = "";
        String s2= "";
        if (credentials != null) {
            s = credentials.getUser();
            s2 = credentials.getPassword();
            s1 = credentials.getDomain();
        }
        Preferences.setString(279, s);
        Preferences.setString(280, s1);
        Preferences.setString(281, s2);
    }
}
