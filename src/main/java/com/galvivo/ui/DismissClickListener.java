/*
 * Click handler that dismisses the owning map fragment's menu popup when one is currently open.
 */
package com.galvivo.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final MapFragment2 owner;

	DismissClickListener(MapFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (owner.menuPopup != null) {
			owner.menuPopup.dismiss();
		}
	}
}
