/*
 * Runnable that restarts the app through DatabaseDebugHelper.restartApp with the application
 * context. The LoginActivity passed to the constructor is not stored.
 */
package com.galvivo.ui;

import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.debug.DatabaseDebugHelper;

class DebugToggleRunnable implements java.lang.Runnable {

    DebugToggleRunnable(LoginActivity loginactivity)
    {
    }

    @Override
    public void run()
    {
        DatabaseDebugHelper.restartApp(ReportBuilder.appContext, false);
    }
}
