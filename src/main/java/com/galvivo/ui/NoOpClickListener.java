/*
 * Click listener that ignores every click and does not keep the activity it is given.
 */
package com.galvivo.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
