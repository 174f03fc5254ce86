package com.galvivo.adapters;

import android.content.DialogInterface;

/**
 * Selects the group at the confirmed position in the expandable list view, then dismisses the dialog.
 */
class ConfirmPositionListener implements DialogInterface.OnClickListener {
   final ActivitiesAdapter owner;
   final int position;

   ConfirmPositionListener(ActivitiesAdapter owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.owner.expandableListView.setSelectedGroup(this.position);
      dialog.dismiss();
   }
}
