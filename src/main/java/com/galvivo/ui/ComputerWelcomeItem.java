/*
 * Welcome card named "computer" whose action opens the billing screen.
 */
package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;

import com.galvivo.billingclient.BillingActivity;
import com.galvivo.app.ReportBuilder;

class ComputerWelcomeItem extends AssistantWelcomeActivity.WelcomeCardClickListener {

    ComputerWelcomeItem(AssistantWelcomeActivity activity) {
        // The qualified super call binds this card to the given AssistantWelcomeActivity as its
        // enclosing instance.
        activity.super();
    }

    @Override
    public void onCardAction() {
        Context context = ReportBuilder.appContext;
        Intent intent = new Intent(context, BillingActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected String getCardName() {
        return "computer";
    }
}
