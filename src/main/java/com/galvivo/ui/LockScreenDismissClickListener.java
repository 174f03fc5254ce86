/*
 * Holds a lock screen activity and a timestamp fixed at construction; each click reuses that same
 * timestamp.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.app.ReportBuilder;

/**
 * Records the timestamp through addSavedIdA, then hides the main layout.
 */
class LockScreenDismissClickListener implements View.OnClickListener {
    final LockScreenActivity activity;
    final long timestamp;

    LockScreenDismissClickListener(LockScreenActivity lockScreenActivity, long j) {
        this.activity = lockScreenActivity;
        this.timestamp = j;
    }

    @Override
    public void onClick(View view) {
        ReportBuilder.addSavedIdA(this.timestamp);
        // GONE rather than INVISIBLE, so the layout also stops taking space.
        this.activity.linearLayout2Main.setVisibility(View.GONE);
    }
}
