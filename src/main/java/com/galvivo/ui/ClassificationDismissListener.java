/*
 * Dialog button listener that closes its dialog whichever button was pressed; the activity given
 * to the constructor is not kept.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class ClassificationDismissListener implements DialogInterface.OnClickListener {

    ClassificationDismissListener(final ClassificationActivity classificationActivity) {
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
    }
}
