/*
 * A click listener that closes the fragment's shortcutsPopup if one is open; with no popup the
 * click does nothing.
 */
package com.galvivo.ui;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
	final CurrentFragment fragment;

	DismissDialogClickListener2(CurrentFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		if (fragment.shortcutsPopup != null) {
			fragment.shortcutsPopup.dismiss();
		}
	}
}
