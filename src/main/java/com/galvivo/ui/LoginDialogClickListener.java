/*
 * A dialog click listener that does nothing; its constructor argument is ignored.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    LoginDialogClickListener(Object outer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
