package com.galvivo.ui;

import android.view.View;

import com.galvivo.app.ReportBuilder;

/**
 * First row's add button: the row 1 counterpart of LockScreenUnlockClickListener.
 */
class LockScreenDismissListener implements View.OnClickListener {
    final LockScreenActivity activity;
    final long timestamp;

    LockScreenDismissListener(LockScreenActivity lockScreenActivity, long j) {
        this.activity = lockScreenActivity;
        this.timestamp = j;
    }

    @Override
    public void onClick(View view) {
        ReportBuilder.addSavedIdB(this.timestamp);
        this.activity.linearLayout1Main.setVisibility(View.GONE);
    }
}
