/*
 * Builds a two-button dialog on the owning ActivitiesAdapter's activity. OK is wired to a
 * DeleteSubItemListener and Cancel to a CancelDialogClickListener, both given that same adapter.
 */
package com.galvivo.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for confirmation first. Deletion happens only in DeleteSubItemListener on OK. The
 * positions are those captured when the row was bound.
 */
class DeleteActivityClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder holder;
    final ActivitiesAdapter.ActivityItem item;
    final int groupPosition;
    final int childPosition;

    DeleteActivityClickListener(ActivitiesAdapter.ChildViewHolder holder, ActivitiesAdapter.ActivityItem item, int groupPosition, int childPosition) {
        this.holder = holder;
        this.item = item;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // The adapter comes from the holder, so the dialog is tied to whichever ActivitiesAdapter
        // created that row.
        ActivitiesAdapter adapter = holder.owner;
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle("Delete activity");
        builder.setMessage("The activity will be removed completely from your history.");
        builder.setPositiveButton("OK", new DeleteSubItemListener(adapter, item, groupPosition, childPosition));
        builder.setNegativeButton("Cancel", new CancelDialogClickListener(adapter));
        builder.show();
    }
}
