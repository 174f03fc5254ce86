/*
 * Receives Firebase messaging callbacks. New tokens, and tokens fetched by refreshToken, are
 * passed to ApiManager.registerPushToken. Messages that carry a data payload are posted through
 * the app scheduler to PushMessageRouter.routeMessage.
 */
package com.galvivo.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvivo.ErrorLogger;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.config.Scheduler;

import com.galvivo.core.AppComponents;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Incremented once for each received message.
     */
    private static long messageCount = 0L;
    private static final ErrorLogger logger = new ErrorLogger(MyFirebaseMessagingService.class.getSimpleName());
    private static long initTime = System.currentTimeMillis();

    public static void refreshToken() {
        // The token is fetched asynchronously, and registration happens only in the success
        // listener, so a failed fetch registers nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult obj) {
                obj.getToken();
                String token = obj.getToken();
                ApiManager.getInstance().registerPushToken(token);
            }
        });
    }

    @Override
    public void onDeletedMessages() {
        if (logger == null) {
            throw null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        final String summary = "Message: " + remoteMessage.getData();
        messageCount++;
        if (Preferences.debugMode) {
            System.currentTimeMillis();
        }

        // Notification-only messages with an empty data map are never routed.
        if (remoteMessage.getData().size() > 0) {
            // The scheduler is cast to DeviceInfoHelper, which throws ClassCastException if it is
            // any other type.
            Scheduler scheduler = AppComponents.scheduler;
            final RemoteMessage msg = remoteMessage;
            ((DeviceInfoHelper) scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PushMessageRouter.routeMessage(msg.getData());
                }
            }, 0L);
        }
    }

    @Override
    public void onNewToken(String token) {
        ApiManager.getInstance().registerPushToken(token);
    }
}
