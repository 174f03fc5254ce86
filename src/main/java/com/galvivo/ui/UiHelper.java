/*
 * Static UI helpers shared by activities. They open the goal editor for a new goal, start or stop
 * the lock-screen overlay service from a stored setting, show the upgrade popup for assistant
 * items, and hide the soft keyboard when an action mode ends. The helpers keep no state of their
 * own and rely on ReportBuilder's application context, inflater and input method manager.
 */
package com.galvivo.ui;

import com.galvivo.core.AppComponents;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;

public class UiHelper {

    public static void startGoalEdit(Activity activity) {
        // The editing flag is set before the activity starts, so repeated calls while it stays
        // true open nothing.
        if(!GoalEditActivity.isEditing()) {
            GoalEditActivity.setEditing(true);
            // A fresh Goal(2) is left in ActivityRegistry.repository for the editor, and goal id
            // -1 is passed instead of a stored goal's id.
            ActivityRegistry.repository = new Goal(2);
            Intent intent = new Intent(activity, GoalEditActivity.class);
            intent.putExtra("goal_edit", true);
            intent.putExtra("goal_id", -1L);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void toggleLockScreenService() {
        // Boolean preference 335 decides whether to start or stop the service.
        boolean lockScreenOverlayEnabled = Preferences.getBoolean(335);
        try {
            if (lockScreenOverlayEnabled)
                ReportBuilder.appContext.startService(new Intent(ReportBuilder.appContext, LockScreenOverlayService.class));
            else
                ReportBuilder.appContext.stopService(new Intent(ReportBuilder.appContext, LockScreenOverlayService.class));
        } catch (IllegalStateException e) {
            // startService can throw IllegalStateException when the app may not start a service at
            // that moment. The error is recorded, and a task holding the same decision is posted
            // to the main thread to run after 1000 ms.
            FirebaseCrashlytics.getInstance().recordException(e);
            AppComponents.scheduler.postOnMainThread(new LockScreenOverlayToggleTask(lockScreenOverlayEnabled), 1000L);
        }
    }
    public static void showPlusVersionPopup(final Activity activity, final AssistantManager assistantManager) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The popup layout is inflated through ReportBuilder's shared inflater with no parent, and
        // its title and description are then filled in by id.
        View dialogView = ReportBuilder.layoutInflater.inflate(R.layout.assistant_popup_plusversion, null);
        builder.setView(dialogView);

        ((TextView)dialogView.findViewById(R.id.assistant_popup_plusversion_title)).setText("Daylog Plus Version");
        ((TextView)dialogView.findViewById(R.id.assistant_popup_plusversion_description)).setText("You have reached your maximum amount of assistant items.\nYou can upgrade to Daylog Plus, or delete some items to make room for new ones!");

        // Every way of closing the popup, including the buttons, logs a dismiss event in addition
        // to any button event.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                assistantManager.logItemEvent(null, "popup_plus_dismissed");
            }
        });
        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                assistantManager.logItemEvent(null, "popup_plus_negative");
                dialog.dismiss();
            }
        });

        // Upgrade button opens the billing screen
        builder.setPositiveButton("Upgrade to Plus version", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                assistantManager.logItemEvent(null, "popup_plus_positive");
                activity.startActivity(new Intent(activity, BillingActivity.class));
                dialog.dismiss();
            }
        });

        // builder.show() returns the dialog after displaying it, and the window is only sized
        // after that. The width is the screen width from ActivityIconLoader and the height wraps
        // the content.
        final Dialog dialog = builder.show();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ActivityIconLoader.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // Two events are logged each time the popup is shown.
        assistantManager.logItemEvent(null, "popup_plus_opened");
        assistantManager.logItemEvent(null, "popup_plus_display");
    }

    /**
     * Closing the edit mode also closes the keyboard it may have opened.
     */
    public static void onActionModeDestroyed(Activity activity) {
        // Only a focused view gives a window token for hiding the keyboard. With no focus, nothing
        // is done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
