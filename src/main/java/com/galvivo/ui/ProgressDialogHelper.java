/*
 * Shows simple AndroidX AlertDialogs on the current activity and drives a single progress dialog
 * for saving a place's or room's location data. That dialog lives in static fields shared by all
 * instances. showSavingProgress opens it, records its activity and a 30-second deadline, and posts
 * a main-thread check that cancels it. updateSavingProgress moves its bar, and finishSaving closes
 * it with a toast. When a cancel throws or the dialog cannot be reached, cancelPending is set, and
 * dismissProgressDialog retries the cancel once the deadline has passed.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.config.Scheduler;
import com.galvivo.phonetime.R;

import com.galvivo.core.AppComponents;

public class ProgressDialogHelper implements com.galvivo.timeslot.GoalSelector {
    /**
     * Activity the progress dialog was opened on, used as the toast context in finishSaving; it is
     * set to null when the dialog is closed or found unusable.
     */
    private static Activity activity;
    /**
     * Wall-clock time in milliseconds, 30000 after the dialog opened, before which no path here
     * closes it on a timer; it starts at 0.
     */
    private static long deadline;
    private static ProgressDialog progressDialog;
    /**
     * Set when the dialog could not be shown, updated or cancelled, so dismissProgressDialog
     * cancels it later; cleared by a successful cancel or a new dialog.
     */
    private static boolean cancelPending;

    /**
     * Before the deadline this does nothing. After it, a dialog marked cancelPending is cancelled
     * and the state reset, and the activity reference is cleared either way. With deadline still
     * 0, the check passes at once.
     */
    public static void dismissProgressDialog() {
        if (System.currentTimeMillis() >= deadline) {
            if (cancelPending) {
                if (progressDialog != null)
                    try {
                        // If cancel throws, cancelPending and progressDialog stay set, so the next
                        // call after the deadline tries again.
                        progressDialog.cancel();
                        cancelPending = false;
                        progressDialog = null;
                    } catch (Exception ignore) {}
            }
            activity = null;
        }
    }

    /**
     * Yes runs onYes and No runs onNo; AlertDialog closes itself after a button press, so no
     * listener dismisses it. With no current activity, onNo runs.
     */
    public void showCurrentContextDialog(final String msg, final Runnable onYes, final Runnable onNo) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Current context");
            builder.setMessage(msg);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onYes != null)
                        onYes.run();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onNo != null)
                        onNo.run();
                }
            });
            // Create the AlertDialog
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else
            onNo.run();
    }

    /**
     * posButton runs posAction and negButton runs negAction, each skipped when null; with no
     * current activity, negAction runs instead.
     */
    public void showCustomDialog(final String title, final String body, final String negButton, final String posButton, final Runnable negAction, final Runnable posAction) {
        final Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(body);
            builder.setPositiveButton(posButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    if (posAction != null)
                        posAction.run();
                }
            });
            builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int nid) {
                    if (negAction != null)
                        negAction.run();
                }
            });
            // Create the AlertDialog
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else
            negAction.run();
    }


    /**
     * OK runs onOk, and Cancel only closes the dialog. onCancel runs only when there is no current
     * activity.
     */
    public void showOkCancelDialog(final String title, final String description, final Runnable onOk, final Runnable onCancel) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(description);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onOk != null)
                        onOk.run();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            // Create the AlertDialog
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else
            onCancel.run();
    }

    /**
     * Shows a list in place of buttons. A tap on OK runs onOk, on Move runs onMove, and on Save
     * runs onSave, while the message line and Cancel run nothing. onCancel runs only when there is
     * no current activity.
     */
    public void showMenuDialog(final String title, final String message, final String moveName,
                               final String saveName, final Runnable onOk, final Runnable onMove, final com.galvivo.timeslot.BaseTask onSave,
                               final Runnable onCancel) {
        final Activity activity = ActivityRegistry.getCurrentActivity();
        if (activity != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            // For example, moveName Kitchen and saveName Office give: message, OK, Move Kitchen,
            // Save as Office, Cancel. Without saveName, the Save item is left out and index 3
            // becomes Cancel.
            final boolean hasSaveOption = saveName != null && !saveName.isEmpty();
            // The message is shown as the first, inert item of the menu
            final String[] menu = hasSaveOption ?
                    new String[]{message, "OK", "Move " + moveName, "Save as " + saveName, "Cancel"}
                    : new String[]{message, "OK", "Move " + moveName, "Cancel"};
            ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.menu_item, menu);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position of the selected item
                    if (which == 1) {
                        if (onOk != null)
                            onOk.run();
                    } else if (which == 2) {
                        if (onMove != null)
                            onMove.run();
                    } else if (which == 3 && hasSaveOption) {
                        // The hasSaveOption check keeps a tap on Cancel, which sits at index 3
                        // when there is no Save item, from running onSave.
                        if (onSave != null)
                            onSave.run();
                    }
                }
            });
            // Create the AlertDialog
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else
            onCancel.run();
    }

    /**
     * Offers to save under a new name or to rename: for name Gym and newName Fitness the buttons
     * read Save as Fitness and Rename Gym to Fitness. Cancel only closes the dialog, and onCancel
     * runs only with no current activity.
     */
    public void showRenameDialog(String title, String message, String name, String newName, Runnable onSave, Runnable onRename, Runnable onCancel) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if(activity!=null) {
            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("Save as " + newName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onSave != null)
                        onSave.run();
                }
            });
            builder.setNegativeButton("Rename " + name + " to " + newName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (onRename != null)
                        onRename.run();
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            // Create the AlertDialog
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else
            onCancel.run();
    }


    /**
     * Opens the progress dialog at step of count for place id, or for room id2 when id2 is not 0.
     * It replaces any earlier dialog reference, clears cancelPending and starts a new deadline. If
     * the activity is missing, destroyed or finishing, nothing is shown and cancelPending is set.
     */
    public void showSavingProgress(final long id, final long id2, final int step, final int count) {
        activity = ActivityRegistry.getCurrentActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            cancelPending = false;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            deadline = System.currentTimeMillis() + 30000L;
            if (id2 == 0L) {
                progressDialog.setTitle("Saving place " + PlaceCache.nameOf(id));
                progressDialog.setMessage("Saving location data for " + PlaceCache.nameOf(id) + "...");
            } else {
                progressDialog.setTitle("Saving room " + DataStore.getRoomName(id2));
                progressDialog.setMessage("Saving location data for " + DataStore.getRoomName(id2) + "...");
            }
            progressDialog.setIcon(R.drawable.ic_view_quilt_grey600_36dp);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(step);
            // The maximum is at least 1, so a count of 0 gives a maximum of 1.
            progressDialog.setMax(Math.max(1, count));
            // Runs both when the user backs out and when cancel() is called, clearing the shared
            // state either way.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog = null;
                    activity = null;
                }
            });
            progressDialog.show();
            // Dismiss the dialog after 30 seconds
            Scheduler scheduler = AppComponents.scheduler;
            // Posted 30001 ms ahead, so for this dialog the deadline has already passed when it
            // runs.
            Runnable cancelProgressDialogIn30Seconds = new Runnable() {
                @Override
                public void run() {
                    // The fields are read when the check runs, so a newer dialog is judged by its
                    // own deadline. For example, with dialogs opened at 0 s and 10 s, this check
                    // fires near 30 s, sees the 40 s deadline unreached and leaves the newer
                    // dialog open.
                    if (progressDialog != null && progressDialog.isShowing() && System.currentTimeMillis() >= deadline) {
                        try {
                            progressDialog.cancel();
                            progressDialog = null;
                            activity = null;
                            cancelPending = false;
                        } catch (Exception ignore) {
                            cancelPending = true;
                        }
                    }
                }
            };
            ((DeviceInfoHelper) scheduler).postOnMainThread(cancelProgressDialogIn30Seconds, 30001L);
        } else {
            // With no usable activity, the shared activity is cleared and any earlier dialog is
            // marked for a later cancel.
            activity = null;
            cancelPending = true;
        }
    }

    /**
     * Closes a showing dialog, then shows a toast when s is over 1: Room saved successfully ! when
     * PlaceTracker.pendingPlaceId is not 0, else Place saved successfully !. With s = 1, the
     * dialog just closes.
     */
    public void finishSaving(final int s) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.cancel();
                if (s > 1)
                    if (com.galvivo.config.PlaceTracker.pendingPlaceId != 0)
                        Toast.makeText(activity, "Room saved successfully !", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, "Place saved successfully !", Toast.LENGTH_SHORT).show();
                progressDialog = null;
                activity = null;
                cancelPending = false;
            } catch (Exception e) {
                e.printStackTrace();
                cancelPending = true;
            }
        } else if (progressDialog != null) {
            // The dialog exists but is not showing, so it is marked for dismissProgressDialog to
            // cancel.
            cancelPending = true;
            activity = null;
        }
    }

    /**
     * Sets the bar to step only while the dialog is showing on a live activity with a window;
     * otherwise step is dropped and the dialog marked for a later cancel.
     */
    public void updateSavingProgress(final int step) {
        if (progressDialog == null || !progressDialog.isShowing() || activity == null || activity.isFinishing() || activity.getWindow() == null) {
            activity = null;
            cancelPending = true;
        } else
            progressDialog.setProgress(step);
    }

}
