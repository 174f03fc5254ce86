package com.galvivo.ui.engagement;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galvivo.app.ReportBuilder;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.core.AppComponents;

public class EngagementNotification {
    private final int notificationId;
    private final String message;

    public EngagementNotification(EngagementStep engagementStep) {
        this.notificationId = engagementStep.getStepId();
        this.message = engagementStep.getMessageTitle(false);
    }

    public void show() {
        // Any phone-time notification already showing is cancelled before this one is posted.
        NotificationHelper.cancelPhoneTimeNotification();
        NotificationHelper notificationHelper = (NotificationHelper) AppComponents.notificationHelper;
        NotificationCompat.Builder createNotificationBuilder = NotificationHelper.createNotificationBuilder("CHANNEL_ID_DEFAULT");
        createNotificationBuilder.setSmallIcon(R.drawable.galvivo_notification);
        createNotificationBuilder.setContentTitle(ActivityIconLoader.APP_TITLE);
        createNotificationBuilder.setOngoing(false);
        createNotificationBuilder.setAutoCancel(true);
        // Below API 24 the message goes into the content text; from API 24 on it is placed in the
        // subtext line instead.
        if (Build.VERSION.SDK_INT < 24) {
            createNotificationBuilder.setContentText(this.message);
        } else {
            createNotificationBuilder.setSubText(this.message);
        }
        Intent intent = new Intent(ReportBuilder.appContext, MainActivity.class);
        intent.putExtra("NOTIFICATION_STEP_ID", this.notificationId);
        TaskStackBuilder create = TaskStackBuilder.create(ReportBuilder.appContext);
        // With the parent stack added, Back from MainActivity returns through its declared parent
        // activities.
        create.addParentStack(MainActivity.class);
        create.addNextIntent(intent);
        createNotificationBuilder.setContentIntent(create.getPendingIntent(0, 134217728 | PendingIntent.FLAG_IMMUTABLE));
        // The broadcast with action com.galvivo.engagement fires when the notification is cleared
        // and tells a receiver which step it was.
        Intent intent2 = new Intent("com.galvivo.engagement");
        intent2.putExtra("NOTIFICATION_STEP_ID", this.notificationId);
        createNotificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(ReportBuilder.appContext, 0, intent2, 134217728 | PendingIntent.FLAG_IMMUTABLE));
        NotificationHelper.showWatchNotification(createNotificationBuilder.build());
    }
}
