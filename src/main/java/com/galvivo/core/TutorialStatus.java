/*
 * Tracks tutorial progress through two ordered codes held in Preferences.tutorialCurrent and
 * Preferences.tutorialStatus, plus a set of static flags. advanceCurrent and advanceStatus only
 * move a code forward; each persists it, logs an analytics event and writes to the error log. The
 * name methods turn the current codes into labels for those logs.
 */
package com.galvivo.core;

import com.galvivo.activity.Preferences;

public class TutorialStatus {
    /**
     * Coarse tutorial phase codes held in Preferences.tutorialCurrent; advanceCurrent compares
     * them by numeric order.
     */
    public static final int CURRENT_INIT = 0;
    public static final int CURRENT_STARTED = 1;
    public static final int CURRENT_ENDED = 2;
    /**
     * Fine-grained step codes held in Preferences.tutorialStatus. advanceStatus relies on their
     * numeric order, so a later step must keep a larger value; values such as 11 and 61 fall
     * between their neighbours.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_SPLASH = 10;
    public static final int STATUS_SPLASH_CONTINUE_SHOWN = 11;
    public static final int STATUS_IMAGE_1 = 20;
    public static final int STATUS_IMAGE_2 = 30;
    public static final int STATUS_IMAGE_3 = 40;
    public static final int STATUS_LAST = 50;
    public static final int STATUS_LAST_RIGHTS = 60;
    public static final int STATUS_LAST_RIGHTS_CONTINUE = 61;
    public static final int STATUS_OVER = 99;
    public static boolean reachedChart;
    public static boolean clickedTrack;
    public static boolean tappedTimeslot;
    public static boolean editedTimeslot;
    public static boolean savedTimeslot;
    public static boolean gotGreenTimeslot;
    public static int stepCount;
    public static boolean flagD;
    public static boolean overlayPostponed;
    public static boolean tutorialMode;
    public static boolean tutorialActive;
    public static boolean restoreStartTime;
    public static boolean visitHintEnabled;
    public static boolean timeForSurvival;
    public static boolean skipped;
    public static boolean skipPermissionWarning;
    public static boolean showRoomsTutorial;
    public static boolean showComputerTutorial;
    public static boolean historyInitialized;
    public static boolean finishRequested;
    public static boolean acceptAnyDistance;
    public static boolean firstEditLogged;

    /**
     * Compares the int stored at key 253 with 3; the same value is appended to the status
     * analytics label.
     */
    public static boolean isFinalStep() {
        return Preferences.getInt(253) == 3;
    }

    /**
     * Any status of 99 or more counts as over.
     */
    public static boolean isOver() {
        return Preferences.tutorialStatus >= TutorialStatus.STATUS_OVER;
    }

    public static String currentName() {
        if (Preferences.tutorialCurrent == CURRENT_INIT) {
            return "CURRENT_INIT";
        } else if (Preferences.tutorialCurrent == CURRENT_STARTED) {
            return "CURRENT_STARTED";
        } else if (Preferences.tutorialCurrent == CURRENT_ENDED) {
            return "CURRENT_ENDED";
        }
        return "?";
    }

    /**
     * Values outside the listed constants, e.g. 15, give "?".
     */
    public static String statusName() {
        if (Preferences.tutorialStatus == STATUS_INIT) {
            return "STATUS_INIT";
        } else if (Preferences.tutorialStatus == STATUS_START) {
            return "STATUS_START";
        } else if (Preferences.tutorialStatus == STATUS_SPLASH) {
            return "STATUS_SPLASH";
        } else if (Preferences.tutorialStatus == STATUS_SPLASH_CONTINUE_SHOWN) {
            return "STATUS_SPLASH_CONTINUE_SHOWN";
        } else if (Preferences.tutorialStatus == STATUS_IMAGE_1) {
            return "STATUS_IMAGE_1";
        } else if (Preferences.tutorialStatus == STATUS_IMAGE_2) {
            return "STATUS_IMAGE_2";
        } else if (Preferences.tutorialStatus == STATUS_IMAGE_3) {
            return "STATUS_IMAGE_3";
        } else if (Preferences.tutorialStatus == STATUS_LAST) {
            return "STATUS_LAST";
        } else if (Preferences.tutorialStatus == STATUS_LAST_RIGHTS) {
            return "STATUS_LAST_RIGHTS";
        } else if (Preferences.tutorialStatus == STATUS_LAST_RIGHTS_CONTINUE) {
            return "STATUS_LAST_RIGHTS_CONTINUE";
        } else if (Preferences.tutorialStatus == STATUS_OVER) {
            return "STATUS_OVER";
        }
        return "?";
    }

    /**
     * Forward-only: with current 1, advanceCurrent(2) stores 2 under key 7, logs "CURRENT_ENDED"
     * and returns true, while advanceCurrent(1) or (0) returns false and changes nothing. The name
     * is read after the assignment, so the logs show the new phase.
     */
    public static boolean advanceCurrent(int newStatus) {
        if (newStatus > Preferences.tutorialCurrent) {
            Preferences.tutorialCurrent = newStatus;
            Preferences.setInt(7, newStatus);
            AppComponents.analytics.logEvent("APP_TUTORIAL5", currentName());
            AppComponents.errorLogger.log("changed tutorial current to " + currentName());
            return true;
        }
        return false;
    }

    /**
     * Same forward-only rule, persisted under key 153. Steps may be skipped, e.g. from 10 straight
     * to 50. The analytics label is the new status name plus "_" and the value at key 253, such as
     * "STATUS_LAST_2".
     */
    public static boolean advanceStatus(int newStatus) {
        if (newStatus > Preferences.tutorialStatus) {
            Preferences.tutorialStatus = newStatus;
            Preferences.setInt(153, newStatus);
            AppComponents.analytics.logEvent("APP_TUTORIAL5", statusName() + "_" + Preferences.getInt(253));
            AppComponents.errorLogger.log("changed tutorial status to " + statusName());
            return true;
        }
        return false;
    }

    /**
     * True for phases 0 and 1 and any value below 2.
     */
    public static boolean isCurrentNotEnded(){
        return Preferences.tutorialCurrent < CURRENT_ENDED;
    }

}
