/*
 * Opens FeedbackActivity with the extra feedback set to 6 when a dialog button is pressed.
 * FLAG_ACTIVITY_NEW_TASK is added because Android requires it when the starting context is not an
 * activity.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvivo.app.ReportBuilder;

class SendFeedbackListener implements DialogInterface.OnClickListener {
    final LoginActivity owner;
    SendFeedbackListener(final LoginActivity owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The intent is built with the login activity but started through ReportBuilder.appContext.
        ReportBuilder.appContext.startActivity(new Intent(this.owner, FeedbackActivity.class).putExtra("feedback", 6).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
