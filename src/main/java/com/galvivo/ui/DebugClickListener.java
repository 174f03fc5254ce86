/*
 * Handles a click from the main activity by closing the left drawer with animation, then opening
 * DebugActivity only when the gradle_galvivo boolean resource is true.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;
import com.galvivo.ui.debug.DebugActivity;

class DebugClickListener implements View.OnClickListener {
    final MainActivity activity;
    DebugClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The drawer closes before the check, so the click still closes it when the debug screen
        // stays shut.
        this.activity.drawerLayout.closeDrawer(this.activity.leftDrawer, true);
        // The debug screen opens only when the gradle_galvivo boolean resource is true.
        if (!ReportBuilder.resources.getBoolean(R.bool.gradle_galvivo)) {
            return;
        }
        this.activity.startActivity(new Intent(this.activity, DebugActivity.class));
    }
}
