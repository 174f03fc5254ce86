/*
 * Welcome card named "login" whose action opens LoginActivity from the application context.
 */
package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;

import com.galvivo.app.ReportBuilder;

class LoginWelcomeItem extends AssistantWelcomeActivity.WelcomeCardClickListener {

    LoginWelcomeItem(AssistantWelcomeActivity activity) {
        activity.super();
    }

    @Override
    public void onCardAction() {
        Context context = ReportBuilder.appContext;
        Intent intent = new Intent(context, LoginActivity.class);
        // Required when an activity is started from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected String getCardName() {
        return "login";
    }
}
