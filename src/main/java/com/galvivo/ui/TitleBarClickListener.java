/*
 * A click on the title bar closes the fragment's menu popup. With no popup the click does nothing.
 */
package com.galvivo.ui;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {
    final MapFragment2 fragment;

    TitleBarClickListener(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.menuPopup != null) {
            fragment.menuPopup.dismiss();
        }
    }
}
