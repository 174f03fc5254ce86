/*
 * Flips an activity's hidden state when a dialog is confirmed: an ignored activity is unhidden and
 * any other is hidden. The adapter's editing state is then reset and the list redrawn before the
 * dialog closes.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.activity.ActivityCache;
import com.galvivo.model.Activity2;

class ToggleStateListener implements DialogInterface.OnClickListener {
   final ActivitiesAdapter owner;
   final Activity2 item;

   ToggleStateListener(ActivitiesAdapter owner, Activity2 item) {
      this.owner = owner;
      this.item = item;
   }

   public void onClick(DialogInterface dialog, int which) {
      Activity2 item = this.item;
      if(item.ignored) {
         ActivityCache.setHidden(item.id, false);
      } else {
         ActivityCache.setHidden(item.id, true);
      }

      ActivitiesAdapter.resetEditingActivity(this.owner);
      this.owner.notifyDataSetChanged();
      dialog.dismiss();
   }
}
