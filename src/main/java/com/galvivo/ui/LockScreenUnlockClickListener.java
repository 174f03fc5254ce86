/*
 * Lock screen click handler that saves its construction timestamp through
 * ReportBuilder.addSavedIdB and then hides the activity's main layout.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.app.ReportBuilder;

class LockScreenUnlockClickListener implements View.OnClickListener {
    final LockScreenActivity activity;
    final long timestamp;

    LockScreenUnlockClickListener(LockScreenActivity lockScreenActivity, long j) {
        this.activity = lockScreenActivity;
        this.timestamp = j;
    }

    @Override
    public void onClick(View view) {
        // Every click records the same timestamp again.
        ReportBuilder.addSavedIdB(this.timestamp);
        // GONE, so the layout also stops taking space.
        this.activity.linearLayout2Main.setVisibility(View.GONE);
    }
}
