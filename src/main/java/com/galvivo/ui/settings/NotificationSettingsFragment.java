/*
 * Builds the notification settings page and binds each checkbox to a stored preference or to the
 * goals list, applying every change right away. onCreateView inflates the layout, attaches help
 * popups, sets each control's starting state from storage and then hooks a listener that writes
 * back and refreshes the service, notification or current slot. Seven shortcut icons read their
 * activity ids from long preferences 284 to 290; showShortcutPicker writes those same keys and
 * refreshShortcutIcons redraws from them. The warning row is shown only while the system reports
 * notifications blocked for the app, and it is re-checked in onResume.
 */
package com.galvivo.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvivo.AppBootstrap;
import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.adapters.SelectionCallback;
import com.galvivo.config.UserSettings;
import com.galvivo.model.Activity2;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.TimeslotShortcuts;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.help.HelpPopup;
import com.galvivo.core.AppComponents;

public class NotificationSettingsFragment extends Fragment {

    /**
     * Bound in onCreateView; listeners declared there may refer to fields bound further down
     * because they only run after a user change.
     */
    private CheckBox trackingNotificationCheckBox;
    private CheckBox silentTrackingCheckBox;
    private ImageView silentTrackingIcon;
    private CheckBox shortcutsCheckBox;
    private CheckBox alwaysShortcutsCheckBox;
    private LinearLayout shortcutsLayout;
    private CheckBox goalsCheckBox;
    private CheckBox questionsCheckBox;

    /**
     * Shortcut image n shows the activity stored under long preference 283 + n, so image 1 uses
     * key 284 and image 7 uses key 290.
     */
    private ImageView shortcut1Image;
    private ImageView shortcut2Image;
    private ImageView shortcut3Image;
    private ImageView shortcut4Image;
    private ImageView shortcut5Image;
    private ImageView shortcut6Image;
    private ImageView shortcut7Image;

    private LinearLayout warningLayout;
    private Button warningButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Every findViewById below searches this inflated view, so the fields hold views of the
        // current layout only.
        View v = inflater.inflate(R.layout.settings_notifications, container, false);

        FragmentActivity context = getActivity();

        //Help buttons
        HelpPopup help1 = new HelpPopup(context, "notifications_tracking");
        help1.setTitle("Location and activity notification");
        help1.setDescription("Always show what Smarter Time is measuring for your location and activity.");
        help1.setPositiveButton("Got it");
        help1.setImageResId(0);
        help1.attachTo(v.findViewById(R.id.help_btn_notifications_tracking));

        HelpPopup help12 = new HelpPopup(context, "notificationssilent__tracking");
        help12.setTitle("Silent notification");
        help12.setDescription("Will hide the notification from the status bar and the lock screen.");
        help12.setPositiveButton("Got it");
        help12.setImageResId(0);
        help12.attachTo(v.findViewById(R.id.help_btn_silent_tracking));

        HelpPopup help2 = new HelpPopup(context, "notifications_shortcuts");
        help2.setTitle("Lockscreen activity shortcuts");
        help2.setDescription("You can quickly set your current activity by clicking the activity icons on your lockscreen's Smarter Time notification.");
        help2.setPositiveButton("Got it");
        help2.setImageResId(R.drawable.help_notifications_shortcuts);
        help2.attachTo(v.findViewById(R.id.help_btn_notifications_shortcuts));

        HelpPopup help3 = new HelpPopup(context, "goals_notifications");
        help3.setTitle("Goals notifications");
        help3.setDescription("When enabled, you will be able to see your goal notifications at the times you set up.");
        help3.setPositiveButton("Got it");
        help3.setImageResId(R.drawable.help_goals_notifications);
        help3.attachTo(v.findViewById(R.id.help_btn_notifications_goals));

        HelpPopup help4 = new HelpPopup(context, "goals_notifications");
        help4.setTitle("Questions notifications");
        help4.setDescription("When enabled, the app will as questions about where you are and what you are doing.");
        help4.setPositiveButton("Got it");
        help4.setImageResId(0);
        help4.attachTo(v.findViewById(R.id.help_btn_notifications_questions));

        //Checkboxes
        trackingNotificationCheckBox = (CheckBox)v.findViewById(R.id.checkBoxTrackingNotification);
        // The starting state is set before the listener is attached, so this call triggers no
        // restart.
        trackingNotificationCheckBox.setChecked(UserSettings.isOptionI());
        trackingNotificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resets the counter that SettingsActivity increments when it is opened with
                // fromSwipe set to 1.
                com.galvivo.activity.Preferences.setInt(105, 0);
                UserSettings.setOptionI(isChecked);
                // Stops the running service instance, if there is one, and starts the time service
                // again so the changed option is in force.
                AppComponents.notificationHelper.setLoading(true);
                if (GalviVoService.getInstance() != null) {
                    GalviVoService.getInstance().stopSelf();
                }
                AppBootstrap.startTimeService(ReportBuilder.appContext);
                // The silent option only applies while the tracking notification is on, so it is
                // hidden otherwise; lines further down set the same visibility at start.
                if (isChecked) {
                    silentTrackingCheckBox.setVisibility(View.VISIBLE);
                    silentTrackingIcon.setVisibility(View.VISIBLE);
                } else {
                    silentTrackingCheckBox.setVisibility(View.GONE);
                    silentTrackingIcon.setVisibility(View.GONE);
                }
            }
        });

        silentTrackingCheckBox = (CheckBox)v.findViewById(R.id.checkBoxSilentTracking);
        silentTrackingIcon = v.findViewById(R.id.help_btn_silent_tracking);
        // Read from boolean preference 283 before the listener is attached, so opening the page
        // writes nothing.
        silentTrackingCheckBox.setChecked(Preferences.getBoolean(283));
        silentTrackingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the preference is written and the notification marked loading; unlike the
                // tracking box, no service restart happens here.
                Preferences.setBoolean(283, isChecked);
                AppComponents.notificationHelper.setLoading(true);

            }
        });
        // Mirrors the tracking listener's visibility rule for the starting state.
        if (UserSettings.isOptionI()) {
            silentTrackingCheckBox.setVisibility(View.VISIBLE);
            silentTrackingIcon.setVisibility(View.VISIBLE);
        } else {
            silentTrackingCheckBox.setVisibility(View.GONE);
            silentTrackingIcon.setVisibility(View.GONE);
        }

        //Android 8 explanation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later the tracking notification cannot be turned off: preference 86
            // is forced true and the box is checked and disabled.
            Preferences.setBoolean(86, true);
            // The tracking listener is already attached, so if the box was unchecked this fires it
            // and restarts the service; silentTrackingCheckBox is bound by then, so the listener
            // can use it.
            trackingNotificationCheckBox.setChecked(true);
            trackingNotificationCheckBox.setEnabled(false);
            TextView explanation8 = (TextView)v.findViewById(R.id.android_8_foreground_notification_information);
            explanation8.setVisibility(View.VISIBLE);
            explanation8.setText("Starting from Android 8 Oreo, apps must always display a notification to work properly in background.");
        } else {
            TextView explanation7 = (TextView)v.findViewById(R.id.android_8_foreground_notification_information);
            explanation7.setVisibility(View.GONE);
        }



        shortcutsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxNotificationShortcuts);
        // The starting state comes from boolean preference 16 and is set before the listener is
        // attached.
        shortcutsCheckBox.setChecked(Preferences.getBoolean(16));
        shortcutsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setBoolean(16, isChecked);
                // Redraws the display so the notification gains or loses its shortcut icons.
                ActivityDispatcher.refreshDisplay(false);
                // shortcutsLayout and alwaysShortcutsCheckBox are bound later in onCreateView;
                // this only runs on a user change, after both exist.
                if (isChecked) {
                    shortcutsLayout.setVisibility(View.VISIBLE);
                    alwaysShortcutsCheckBox.setVisibility(View.VISIBLE);
                } else {
                    shortcutsLayout.setVisibility(View.GONE);
                    alwaysShortcutsCheckBox.setVisibility(View.GONE);
                }
            }
        });

        shortcutsLayout = (LinearLayout)v.findViewById(R.id.linearLayoutShortcuts);
        shortcut1Image = (ImageView)v.findViewById(R.id.imageViewShortcut1);
        // Each of the seven click listeners passes its own slot number, which showShortcutPicker
        // maps to a preference key.
        shortcut1Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(1);
            }
        });
        shortcut2Image = (ImageView)v.findViewById(R.id.imageViewShortcut2);
        shortcut2Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(2);
            }
        });
        shortcut3Image = (ImageView)v.findViewById(R.id.imageViewShortcut3);
        shortcut3Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(3);
            }
        });
        shortcut4Image = (ImageView)v.findViewById(R.id.imageViewShortcut4);
        shortcut4Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(4);
            }
        });
        shortcut5Image = (ImageView)v.findViewById(R.id.imageViewShortcut5);
        shortcut5Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(5);
            }
        });
        shortcut6Image = (ImageView)v.findViewById(R.id.imageViewShortcut6);
        shortcut6Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(6);
            }
        });
        shortcut7Image = (ImageView)v.findViewById(R.id.imageViewShortcut7);
        shortcut7Image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShortcutPicker(7);
            }
        });
        // Must come after all seven image fields are bound, since refreshShortcutIcons sets a
        // drawable on each of them.
        refreshShortcutIcons();

        alwaysShortcutsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxAlwaysNotificationShortcuts);
        // Boolean preference 269 is only offered while shortcuts are on, matching the visibility
        // rule in the shortcuts listener.
        alwaysShortcutsCheckBox.setChecked(Preferences.getBoolean(269));
        alwaysShortcutsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setBoolean(269, isChecked);
                ActivityDispatcher.refreshDisplay(false);
            }
        });
        if (Preferences.getBoolean(16)) {
            alwaysShortcutsCheckBox.setVisibility(View.VISIBLE);
        } else {
            alwaysShortcutsCheckBox.setVisibility(View.GONE);
        }

        goalsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxGoalsNotifications);
        // No stored flag backs this box; it is checked when at least one goal has a nonzero
        // notificationMode, e.g. goals with modes 0, 0 and 2 give a checked box, and an empty
        // goals list gives an unchecked one.
        boolean notificationsEnabled = false;
        for (Goal goal : GoalsList.getGoals()) {
            if (goal.notificationMode != 0) {
                notificationsEnabled = true;
            }
        }
        goalsCheckBox.setChecked(notificationsEnabled);
        goalsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking edits goals: each goal with a nonzero mode is set to 0 and
                // saved, and goals already at 0 are not saved again.
                if (!isChecked) {
                    for (Goal goal : GoalsList.getGoals()) {
                        if (goal.notificationMode != 0) {
                            goal.notificationMode = 0;
                            DataStore.savePlace(goal);
                        }
                    }
                }
                // Runs in both directions, so checking the box without changing any goal still
                // recalculates all goals.
                GoalsList.checkAndCalculateAll(true, 0L);
            }
        });

        questionsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxQuestionsNotifications);
        // A plain switch on boolean preference 158, with no refresh when it changes.
        questionsCheckBox.setChecked(Preferences.getBoolean(158));
        questionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setBoolean(158, isChecked);
            }
        });


        warningLayout = (LinearLayout)v.findViewById(R.id.notification_warning_layout);
        warningButton = (Button)v.findViewById(R.id.notification_warning_btn);
        warningButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is fetched at click time because the fragment may have been
                // recreated since onCreateView.
                Context context = getActivity();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // Below Android 8 the package and uid are passed as "app_package" and "app_uid"
                // extras. From Android 8 on the package goes in EXTRA_APP_PACKAGE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                } else {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                }
                // Opens the system notification settings page for this app.
                startActivity(intent);
            }
        });
        // Called after warningButton and warningLayout are bound, since it sets the visibility of
        // both.
        updateWarningVisibility();

        return v;
    }


    /**
     * Slot n from 1 to 7 reads long preference 283 + n as the starting choice, e.g. slot 3 reads
     * key 286; any other number leaves the id at 0 and the selection then stores nothing.
     */
    public void showShortcutPicker(final int shortcut) {
        long activityId = 0;
        if (shortcut == 1) {
            activityId = com.galvivo.activity.Preferences.getLong(284);
        } else if (shortcut == 2) {
            activityId = com.galvivo.activity.Preferences.getLong(285);
        } else if (shortcut == 3) {
            activityId = com.galvivo.activity.Preferences.getLong(286);
        } else if (shortcut == 4) {
            activityId = com.galvivo.activity.Preferences.getLong(287);
        } else if (shortcut == 5) {
            activityId = com.galvivo.activity.Preferences.getLong(288);
        } else if (shortcut == 6) {
            activityId = com.galvivo.activity.Preferences.getLong(289);
        }else if (shortcut == 7) {
            activityId = com.galvivo.activity.Preferences.getLong(290);
        }
        // The default id and callback are set before buildDialog, so the dialog opens on the
        // stored activity.
        ActivityPickerDialog dialog = new ActivityPickerDialog(getActivity());
        dialog.setDefaultActivityId(activityId);
        dialog.enableExcludeCurrent();
        dialog.setOnActivitySelected(new SelectionCallback() {

            @Override
            public void onSelected(Activity2 activity, boolean isCurrentActivity) {
                // Writes to the same key the slot was read from, so a pick for slot 5 replaces the
                // value under key 288.
                if (shortcut == 1) {
                    com.galvivo.activity.Preferences.setLong(284, activity.id);
                } else if (shortcut == 2) {
                    com.galvivo.activity.Preferences.setLong(285, activity.id);
                } else if (shortcut == 3) {
                    com.galvivo.activity.Preferences.setLong(286, activity.id);
                } else if (shortcut == 4) {
                    com.galvivo.activity.Preferences.setLong(287, activity.id);
                } else if (shortcut == 5) {
                    com.galvivo.activity.Preferences.setLong(288, activity.id);
                } else if (shortcut == 6) {
                    com.galvivo.activity.Preferences.setLong(289, activity.id);
                } else if (shortcut == 7) {
                    com.galvivo.activity.Preferences.setLong(290, activity.id);
                }
                // Redraws the icons on this page, marks the notification loading, turns shortcuts
                // on in TimeslotShortcuts and refreshes the current slot so the new shortcut takes
                // effect.
                refreshShortcutIcons();
                AppComponents.notificationHelper.setLoading(true);
                TimeslotShortcuts.enabled = true;
                ActivityDispatcher.refreshSlot(ActivityDispatcher.current);
            }
        });
        dialog.buildDialog();
    }


    /**
     * Requires the fragment to be attached and both warning views bound; it is called at the end
     * of onCreateView and from onResume.
     */
    public void updateWarningVisibility() {
        // Asks the system whether this app may post notifications; the warning is shown only when
        // it may not.
        boolean enabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        if (enabled) {
            warningButton.setVisibility(View.GONE);
            warningLayout.setVisibility(View.GONE);
        } else {
            warningButton.setVisibility(View.VISIBLE);
            warningLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses the same key mapping as showShortcutPicker, slot n to key 283 + n, so the two must
     * change together.
     */
    public void refreshShortcutIcons() {
        shortcut1Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(284), false, true));
        shortcut2Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(285), false, true));
        shortcut3Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(286), false, true));
        shortcut4Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(287), false, true));
        shortcut5Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(288), false, true));
        shortcut6Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(289), false, true));
        shortcut7Image.setImageDrawable(ActivityIconLoader.getIconDrawable(com.galvivo.activity.Preferences.getLong(290), false, true));
    }


    // Refreshes the notification warning when the fragment is shown again.
    @Override
    public void onResume() {
        super.onResume();
        // Picks up a change the user made in system settings after leaving through warningButton.
        updateWarningVisibility();
    }


    @Override
    public String toString() {
        return "NotificationSettingsFragment " + super.toString();
    }

}
