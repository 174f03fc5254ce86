/*
 * Closes the dialog on any button press; the adapter given to the constructor is ignored.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
  DismissDialogListener(ActivitiesAdapter owner) {}
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
