/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
