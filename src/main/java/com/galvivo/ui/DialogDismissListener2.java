package com.galvivo.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that only dismisses the dialog; the activity passed in is not kept.
 */
class DialogDismissListener2 implements DialogInterface.OnClickListener {
	DialogDismissListener2(PlaceActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
