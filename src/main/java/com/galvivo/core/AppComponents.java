package com.galvivo.core;

import com.galvivo.ActivityRegistry;
import com.galvivo.AnalyticsTracker;
import com.galvivo.ErrorLogger;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.question.QuestionManager;
import com.galvivo.service.EmptyServiceHolder;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.DialogHelper;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.ui.ProgressDialogHelper;

/**
 * The app's shared objects, one field each. AppBootstrap.onCreate creates and assigns them all
 * before anything else reads them.
 */
public final class AppComponents {
    public static ErrorLogger errorLogger;
    public static DeviceInfoHelper scheduler;
    public static EmptyServiceHolder serviceHolder;
    public static ActivityRegistry activityRegistry;
    public static ActivityIconLoader activityIconLoader;
    public static NotificationHelper notificationHelper;
    public static AnalyticsTracker analytics;
    public static ProgressDialogHelper progressDialogHelper;
    public static DialogHelper dialogHelper;
    public static NeuralNetworkManager neuralNetwork;
    public static QuestionManager questionManager;

    private AppComponents() {
    }
}
