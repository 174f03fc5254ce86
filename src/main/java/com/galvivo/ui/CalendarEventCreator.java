/*
 * Opens a calendar app's event editor, filled in from a Goal. The title is the goal's name, and
 * the description is its describe() text plus a fixed trailing line. The event starts 24 hours
 * from now and lasts one hour. If no app handles the intent, an alert dialog with only a Cancel
 * button is shown.
 */
package com.galvivo.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.ErrorLogger;
import com.galvivo.model.CalendarEventNavigator;
import com.galvivo.model.Goal;

import com.galvivo.core.AppComponents;

public class CalendarEventCreator implements CalendarEventNavigator.Listener {

    static ErrorLogger log = AppComponents.errorLogger.getLogger(CalendarEventCreator.class.getSimpleName());

    static boolean initialized = false;

    private Context context;

    public CalendarEventCreator(Context context) {
        this.context = context;
    }

    public void createEvent(Goal goal) {

        String title = goal.name;
        String description = goal.describe() + "\nSmarter Time";
        // 24*60*60*1000 is 86,400,000, which fits in an int before it is added to the long, so the
        // start is exactly one day after now. The end then adds 3,600,000 ms.
        long startTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
        long endTime = startTime + 1 * 60 * 60 * 1000;

        Intent intent = new Intent(Intent.ACTION_EDIT);
        // ACTION_EDIT with the single-event MIME type asks for an event editor. The four extras
        // prefill its title, description, start and end.
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("beginTime", startTime);
        intent.putExtra("endTime", endTime);

        // flags to prevent FATAL: Calling startActivity() from outside of an Activity context requires
        // the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback dialog uses the same context that was passed to the constructor.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Create event");
            builder.setMessage("Could not find any application to manage your calendar, please check your phone settings.");
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }
}
