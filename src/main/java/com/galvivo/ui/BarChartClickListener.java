/*
 * Logs an analytics event in the APP_NAV group, labelled BarChartTimeSpent, each time the view it
 * is attached to is clicked.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.core.AppComponents;

class BarChartClickListener implements View.OnClickListener {
    BarChartClickListener(final ConcentrationActivity concentrationActivity) {
    }

    @Override
    public void onClick(View v) {
        AppComponents.analytics.logEvent("APP_NAV", "BarChartTimeSpent");
    }
}
