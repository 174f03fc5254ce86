/*
 * Logs a navigation event and opens the statistics screen for a single period. The same
 * ReportBuilder.cleanResult value is given as both start and end. Fixed period and data modes are
 * passed along with the flags for enough data and assistant phone.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

import com.galvivo.app.ReportBuilder;
import com.galvivo.core.AppComponents;

class TodayStatsClickListener implements View.OnClickListener {
    TodayStatsClickListener(ConcentrationActivity concentrationActivity) {
    }

    @Override
    public void onClick(View view) {
        AppComponents.analytics.logEvent("APP_NAV", "TodayStatsIcon");
        Intent intent = new Intent(ReportBuilder.appContext, StatsActivity.class);
        intent.putExtra("INTENT_ENOUGH_DATA", true);
        intent.putExtra("INTENT_ASSISTANT_PHONE", true);
        intent.putExtra("INTENT_PERIOD_MODE", 7);
        intent.putExtra("INTENT_DATA_MODE", 6);
        intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
        intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
        // The activity is started from the application context, not from an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportBuilder.appContext.startActivity(intent);
    }
}
