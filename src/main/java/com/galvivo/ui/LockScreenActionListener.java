package com.galvivo.ui;

import android.view.View;

import com.galvivo.app.ReportBuilder;

/**
 * First row's ignore button: the row 1 counterpart of LockScreenDismissClickListener.
 */
class LockScreenActionListener implements View.OnClickListener {
    final LockScreenActivity activity;
    final long timestamp;

    LockScreenActionListener(LockScreenActivity lockScreenActivity, long j) {
        this.activity = lockScreenActivity;
        this.timestamp = j;
    }

    @Override
    public void onClick(View view) {
        ReportBuilder.addSavedIdA(this.timestamp);
        this.activity.linearLayout1Main.setVisibility(View.GONE);
    }
}
