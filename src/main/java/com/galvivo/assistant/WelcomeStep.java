/*
 * Derives the current welcome step from which cards are enabled and from the last version that
 * showed the welcome, then records and reports any change.
 */
package com.galvivo.assistant;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.config.AppConstants;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;

public class WelcomeStep {

    public static final ErrorLogger LOG = new ErrorLogger(WelcomeStep.class.getSimpleName());

    /**
     * The checks run in this order: map not enabled gives 0, history not enabled gives 1,
     * preference 230 at 0 gives 99, a stored version below versionCode gives 100, otherwise 101;
     * for example, stored 40 with versionCode 42 gives 100.
     */
    public static int getWelcomeStep() {
        final boolean timeDetailDone = MovementMapCard.isMapEnabled();
        final boolean phoneStatsDone = ActivityStatsCard.isHistoryEnabled();
        final int lastVersionWelcomeDisplayed = Preferences.getInt(230);
        final int currentVersion = AppConstants.versionCode;

        int completionStep;
        if (!timeDetailDone) {
            completionStep = 0;
        } else if (!phoneStatsDone) {
            completionStep = 1;
        } else if (lastVersionWelcomeDisplayed == 0) {
            completionStep = 99;
        } else {
            String.format("Last version displayed welcome %s", lastVersionWelcomeDisplayed);
            if (lastVersionWelcomeDisplayed < currentVersion) {
                completionStep = 100;
            } else {
                completionStep = 101;
            }
        }
        String.format("Next W step %s", completionStep);

        // The step is saved to preference 237 and logged as welcome_step_N only when it differs
        // from the saved value and the tutorial is over, so each change is reported once and
        // nothing is stored before the tutorial ends.
        if (Preferences.getInt(237)
            != completionStep &&
            TutorialStatus.isOver())
        {
            Preferences.setInt(237, completionStep);
            AppComponents.analytics.logEvent("APP_ASSISTANT", String.format("welcome_step_%s", completionStep));
        }
        return completionStep;
    }

}
