/*
 * Confirms deletion of one activity row inside a category group. It removes that activity's stored
 * data, drops the row from the adapter's visible list, resets the adapter's editing state and
 * redraws the list before closing the dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.activity.DataMaintenance;

class DeleteSubItemListener implements DialogInterface.OnClickListener {
   final ActivitiesAdapter owner;
   final ActivitiesAdapter.ActivityItem entry;
   final int groupPosition;
   final int childPosition;

   DeleteSubItemListener(ActivitiesAdapter owner, ActivitiesAdapter.ActivityItem entry, int groupPosition, int childPosition) {
      this.owner = owner;
      this.entry = entry;
      this.groupPosition = groupPosition;
      this.childPosition = childPosition;
   }

   public void onClick(DialogInterface dialog, int which) {
      DataMaintenance.deleteForLocation(this.entry.activityId);
      ((ActivitiesAdapter.CategoryItem)this.owner.visibleCategories.get(this.groupPosition)).activities.remove(this.childPosition);
      ActivitiesAdapter.resetEditingActivity(this.owner);
      // This runs after the list edit so the expandable view redraws without the removed row.
      this.owner.notifyDataSetChanged();
      dialog.dismiss();
   }
}
