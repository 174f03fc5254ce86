/*
 * Holds a fixed public table of five int ids, THEME_IDS, with no logic.
 */
package com.galvivo.app;

public final class ResourceIds {

    public static final int[] THEME_IDS = new int[] {
            2130968783,
            2130968784,
            2130968785,
            2130968786,
            2130968787
    };
}
