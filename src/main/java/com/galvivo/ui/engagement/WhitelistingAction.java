package com.galvivo.ui.engagement;

import android.content.Intent;

import com.galvivo.app.ReportBuilder;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepListener;
import com.galvivo.ui.WhitelistingSTActivity;

final class WhitelistingAction implements StepListener {
    final AppOffOftenPopup owner;

    WhitelistingAction(AppOffOftenPopup appOffOftenPopup) {
        this.owner = appOffOftenPopup;
    }

    @Override
    public void onStep(EngagementStep engagementStep) {
        if (this.owner.activity != null) {
            Intent intent = new Intent(ReportBuilder.appContext, WhitelistingSTActivity.class);
            // The intent is built on the application context but launched from the owner's
            // activity, and it carries FLAG_ACTIVITY_NEW_TASK; a null activity means nothing is
            // launched.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.activity.startActivity(intent);
        }
    }
}
