/*
 * Builds and shows AndroidX AlertDialogs on whichever activity ActivityRegistry.getCurrentActivity
 * returns at call time. Each button press becomes a caller-supplied Runnable or a direct update of
 * the activity, calendar or place caches. The class keeps no state of its own, and each dialog
 * method reads the current activity afresh, so a dialog opens on whatever screen is in front. When
 * no activity is current, several methods skip the dialog and run one of their callbacks at once,
 * so the caller's flow still moves on, while others show nothing. loadGoals is the one method
 * without a dialog.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvivo.ActivityRegistry;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugLog;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.AssetReader;
import com.galvivo.model.Place;

import com.galvivo.core.AppComponents;

public class DialogHelper implements com.galvivo.timeslot.GoalObserver {
    /**
     * Asks whether name is the right activity. Yes stores duration for id and sets reader.ready to
     * true, while No stores -1 and sets it to false. In both cases callback, when given, runs
     * after the cache and the reader are updated.
     */
    public void showClassifyDialog(final long id, final long duration, final Runnable callback, String name, final AssetReader reader) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle("Classify activity");
        builder.setMessage(name);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                com.galvivo.activity.ActivityCache.setDuration(id, duration);
                reader.ready = true;
                if (callback != null) {
                    callback.run();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                com.galvivo.activity.ActivityCache.setDuration(id, -1L);
                reader.ready = false;
                if (callback != null) {
                    callback.run();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks what to do about calendar event id, and ongoing changes both the question and the
     * second button's label. Delete it removes the event and hides its calendar, while the other
     * button only marks the event ignored, and both pass ongoing on. With no current activity,
     * nothing is shown or changed.
     */
    public void showCalendarEventDialog(final long id, final boolean ongoing) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Calendar event");
            // For example, a calendar named Gym with ongoing false gives the message: Do you want
            // to guess Gym next time it happens ?
            String calendarName = CalendarCache.getCalendarName(id);
            builder.setMessage(ongoing ?
                    "We are still in the middle of " + calendarName + ", do you want to start it later?"
                    : "Do you want to guess " + calendarName + " next time it happens ?");
            builder.setPositiveButton("Delete it", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    CalendarStatus.removeEvent(id, ongoing);
                    CalendarCache.hideCalendar(id);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(ongoing ? "Start it later" : "Guess it next time", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    CalendarStatus.ignoreEvent(id, ongoing);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Confirms deleting a timeslot: Delete runs onDelete and Cancel runs onCancel, each skipped
     * when null, and the dialog is dismissed after the callback. With no current activity,
     * onDelete runs at once, so the delete goes ahead unasked.
     */
    public void showDeleteTimeslotDialog(final Runnable onDelete, final Runnable onCancel) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Delete timeslot");
            builder.setMessage("Are you sure you want to delete this timeslot ?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface arg0, final int arg1) {
                    if (onDelete != null)
                        onDelete.run();
                    arg0.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onCancel != null)
                        onCancel.run();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else
            onDelete.run();
    }

    /**
     * Asks whether to ignore the activity named by activityId from now on. Ignore sits on the
     * negative button and runs onIgnore, and Keep sits on the positive button and runs onKeep.
     * With no current activity, onKeep runs, so the activity is kept.
     */
    public void showIgnoreActivityDialog(Runnable onIgnore, Runnable onKeep, final long activityId) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Ignore activity");
            builder.setMessage("Do you want to ignore " + com.galvivo.activity.ActivityCache.getName(activityId) + " in the future ?");
            builder.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onIgnore != null)
                        onIgnore.run();
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onKeep != null)
                        onKeep.run();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else
            onKeep.run();
    }


    /**
     * Shows the last tutorial step. If placeId is positive and the place qualifies, it offers to
     * open PlaceVisitActivity to save rooms, with Yes ! and Maybe later. Otherwise it shows a
     * plain message with a single Got it ! button. onDone runs whichever button is pressed, and it
     * runs at once when no activity is current.
     */
    public void showPlaceTutorialDialog(final Runnable onDone, final long placeId) {
        final Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            boolean contextOpen = false;
            if (placeId > 0) {
                // In the test below && binds tighter than ||, so a null category passes on its
                // own, while an empty one also needs sourceId 0. The last scan's count must be 6
                // or more, so a count of 5 falls back to the plain message.
                final Place p = PlaceCache.getById(placeId);
                // Offer the room tutorial only for places without a category, when both preferences are on and the last scan saw enough data
                if (p != null && (p.foursquareCategory == null || (p.foursquareCategory.isEmpty()) && p.sourceId == 0) && Preferences.getBoolean(27) && Preferences.getBoolean(19) && DebugLog.lastScan != null && DebugLog.lastScan.count > 5) {
                    // Records that the visit offer is set, so the plain message below is not
                    // applied over it.
                    contextOpen = true;
                    builder.setMessage("Great !\nNow the app can start learning your places and your activities.\n\nDo you want to save rooms for your place ?");
                    builder.setPositiveButton("Yes !", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (onDone != null)
                                onDone.run();
                            dialog.dismiss();
                            // onDone runs and the dialog closes before the keyboard is hidden and
                            // PlaceVisitActivity opens with the place id as the placeId extra.
                            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
                            AppComponents.analytics.logEvent("APP_TUTORIAL5", "VISIT_PLACE_NOW");
                            Intent intent = new Intent(activity, PlaceVisitActivity.class);
                            intent.putExtra("placeId", placeId);
                            activity.startActivity(intent);
                        }
                    });

                    builder.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AppComponents.analytics.logEvent("APP_TUTORIAL5", "VISIT_PLACE_LATER");
                            if (onDone != null)
                                onDone.run();
                            dialog.dismiss();
                        }
                    });
                }
            }
            // Reached for a placeId of 0 or below, an unknown place, or a failed condition above.
            if (!contextOpen) {
                builder.setMessage("Great !\nNow the app can start learning your places and your activities.\n\nPlease keep feeding it information regularly the first days, and adjust your timeline when it gets things wrong.");
                builder.setPositiveButton("Got it !", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (onDone != null) onDone.run();
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
        } else
            onDone.run();
    }

    public void showPlaceDialog(final long placeId) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        // Offers the icon picker only when an activity is current and the picked activity has no
        // icon of its own; otherwise it does nothing.
        if (activity != null && ActivityIconLoader.isGenericIcon(placeId)) {
            ActivityIconLoader.showIconPicker(activity, placeId, null);
        }
    }

    /**
     * Loads the stored goals not yet in memory and recalculates those that track activityId.
     */
    public void loadGoals(long activityId) {
        // Missing goals are loaded first so the recalculation for activityId, with 0 as the second
        // key, also covers goals just read in.
        GoalsList.loadMissingGoals();
        GoalsList.recalculateByKeys(activityId, 0L);
    }

    /**
     * Shows msg with a single OK button; with no current activity the message is dropped.
     */
    public void showIncoherentTimeDialog(final String msg) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if(activity!=null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Incoherent time");
            builder.setMessage(msg);
            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Warns that timeslots will be deleted; for example, 3 gives: 3 timeslots will be deleted, are
     * you sure ? Confirm runs onConfirm and Cancel runs onCancel. With no current activity,
     * onConfirm runs, so the time change goes ahead unasked.
     */
    public void showChangeTimeDialog(final int timeslots, final Runnable onConfirm, final Runnable onCancel) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Change time");
            builder.setMessage(timeslots + " timeslots will be deleted, are you sure ?");
            builder.setPositiveButton("Yes, change time", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    if (onConfirm != null)
                        onConfirm.run();
                    arg0.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    if (onCancel != null)
                        onCancel.run();
                    arg0.dismiss();
                }
            });
            builder.show();
        } else {
            onConfirm.run();
        }
    }

    /**
     * General prompt with the caller's title and message: OK runs onOk and Cancel runs onCancel,
     * each skipped when null. With no current activity, onCancel runs.
     */
    public void showConfirmDialog(final Runnable onOk, final Runnable onCancel, final String title, final String message) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    if (onOk != null)
                        onOk.run();
                    // cancel() also fires a cancel listener before closing; none is set on this
                    // dialog, so it closes just as dismiss() would.
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    if (onCancel != null)
                        onCancel.run();
                    dialog.cancel();
                }
            });
            // Create the AlertDialog
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else
            onCancel.run();
    }
}
