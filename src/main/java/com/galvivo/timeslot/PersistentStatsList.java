/*
 * StatsList that starts at period 0, with ReportBuilder.sessionStore as both start and end. Its
 * data and display modes are read from Preferences slots 14 and 21, and a new mode is written back
 * to its slot only when the superclass setter reports a change.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.Preferences;

public class PersistentStatsList extends com.galvivo.timeslot.StatsList {
    public PersistentStatsList() {
        super(0, Preferences.getInt(14), Preferences.getInt(21), com.galvivo.app.ReportBuilder.sessionStore, com.galvivo.app.ReportBuilder.sessionStore);
    }

    @Override
    public boolean setDataMode(int dataMode) {
        boolean result = super.setDataMode(dataMode);
        if (result) Preferences.setInt(14, dataMode);
        return result;
    }

    @Override
    public boolean setDisplayMode(int displayMode) {
        boolean result = super.setDisplayMode(displayMode);
        if (result) Preferences.setInt(21, displayMode);
        return result;
    }
}
