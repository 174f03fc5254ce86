package com.galvivo.ui.engagement;

import com.galvivo.engagement.EngagementStep;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Shows each step EngagementManager executes (EXECUTE_NEW_ENGAGEMENT_STEP) as a popup, or as a
 * notification while popups are off. AppBootstrap adds it; the debug engagement screen shows its
 * steps and switches the mode here.
 */
public class EngagementStepListener implements PropertyChangeListener {
    /**
     * Static, so the chosen mode is kept for the life of the process.
     */
    public static boolean popupsEnabled = true; // true - popup, false - notification

    public static void show(EngagementStep step) {
        if (popupsEnabled) {
            EngagementPopups.showPopup(step);
        } else {
            EngagementNotifier.notify(step);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        show((EngagementStep) event.getNewValue());
    }
}
