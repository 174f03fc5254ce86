/*
 * A dialog button handler that only dismisses the dialog; it ignores the adapter passed in.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
   CancelListener(ActivitiesAdapter owner) {
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
