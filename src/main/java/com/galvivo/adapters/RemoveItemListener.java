/*
 * Removes a whole category when its delete dialog is confirmed. The row leaves the adapter's
 * visible list and the stored activity and category data for the id are deleted. The adapter's
 * editing markers are then reset before the list redraws.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;

class RemoveItemListener implements DialogInterface.OnClickListener {
   final ActivitiesAdapter owner;
   final int position;
   final long itemId;

   RemoveItemListener(ActivitiesAdapter owner, int position, long itemId) {
      this.owner = owner;
      this.position = position;
      this.itemId = itemId;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.owner.visibleCategories.remove(this.position);
      long itemId = this.itemId;
      ActivityCache.deleteActivityAndDetach(itemId);
      DataStore.removeCategoryById(itemId);
      // The value -1 marks that no category or group is being edited, so no row stays open in edit
      // mode after it is removed.
      this.owner.editingCategoryId = -1L;
      this.owner.editingGroupPosition = -1;
      this.owner.notifyDataSetChanged();
   }


}
