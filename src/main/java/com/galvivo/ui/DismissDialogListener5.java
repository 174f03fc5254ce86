/*
 * Dialog button listener that only dismisses the dialog. The MyDevicesActivity passed in is not
 * stored.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class DismissDialogListener5 implements android.content.DialogInterface.OnClickListener {

    DismissDialogListener5(MyDevicesActivity mydevicesactivity)
    {
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
