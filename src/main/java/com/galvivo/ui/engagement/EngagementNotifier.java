package com.galvivo.ui.engagement;

import com.galvivo.ErrorLogger;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.core.AppComponents;

public class EngagementNotifier {
    private static final String TAG;
    private static final ErrorLogger logger;

    static {
        TAG = "c";
        ErrorLogger errorLogger = AppComponents.errorLogger;
        String str = TAG;
        // AppComponents.errorLogger must be set before this class first loads; otherwise throw
        // null raises a NullPointerException and class initialization fails.
        if (errorLogger != null) {
            logger = new ErrorLogger(str);
        } else {
            throw null;
        }
    }

    public static void notify(EngagementStep engagementStep) {
        String message = "Display notification for " + engagementStep;
        if (engagementStep.getStepId() != -1) {
            new EngagementNotification(engagementStep).show();
        }
    }
}
