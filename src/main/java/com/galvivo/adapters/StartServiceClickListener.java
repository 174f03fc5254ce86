/*
 * A tap checks that the scheduler component exists and then starts the time service with the
 * application context. Because the service starts from the application context, it does not depend
 * on the screen that was tapped.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.AppBootstrap;

import com.galvivo.core.AppComponents;

/**
 * Starts GalviVoService. The map holder argument is not kept.
 */
class StartServiceClickListener implements View.OnClickListener {
    StartServiceClickListener(AssistantListHolderMap map) {
    }

    @Override
    public void onClick(View view) {
        // A null scheduler ends the click with a NullPointerException before anything starts.
        if ((DeviceInfoHelper) AppComponents.scheduler == null) {
            throw null;
        }
        AppBootstrap.startTimeService(ReportBuilder.appContext);
    }
}
