/*
 * Routes a tap on a row's classify control according to the row's state when the listener was
 * built. Ignored rows get an explanatory dialog, classified rows open the existing classification
 * editor, and the rest start a new classification.
 */
package com.galvivo.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.activity.ActivityCache;

class ClassifyClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    /**
     * Both flags are captured at bind time, so the listener must be rebuilt if the row's state
     * changes.
     */
    final boolean ignored;
    final boolean classified;
    final ActivitiesAdapter.ActivityItem item;

    ClassifyClickListener(ActivitiesAdapter.ChildViewHolder holder, boolean isIgnored, boolean isClassified, ActivitiesAdapter.ActivityItem activityItem) {
        viewHolder = holder;
        ignored = isIgnored;
        classified = isClassified;
        item = activityItem;
    }

    @Override
    public void onClick(View view) {
        // Ignored is tested first, so a row that is both ignored and classified still gets the
        // refusal dialog.
        if (ignored) {
            ActivitiesAdapter owner = viewHolder.owner;
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setTitle("Classify Activity");
            builder.setMessage("Cannot classify ignored activity");
            builder.setPositiveButton("Ok", new DialogDismissClickListener(owner));
            builder.show();
        } else if (classified) {
            ActivitiesAdapter.showClassificationEditor(viewHolder.owner, item.activityId);
        } else {
            // The activity is fetched fresh from ActivityCache by id, not taken from the item.
            ActivitiesAdapter.showNewClassificationDialog(viewHolder.owner, ActivityCache.getActivity(item.activityId));
        }
    }
}
