/*
 * Runnable that starts or stops LockScreenOverlayService on the application context, depending on
 * the flag given at construction.
 */
package com.galvivo.ui;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.app.ReportBuilder;

final class LockScreenOverlayToggleTask implements Runnable {
    final boolean show;

    LockScreenOverlayToggleTask(boolean z) {
        this.show = z;
    }

    @Override
    public void run() {
        try {
            if (this.show) {
                ReportBuilder.appContext.startService(new Intent(ReportBuilder.appContext, LockScreenOverlayService.class));
            } else {
                ReportBuilder.appContext.stopService(new Intent(ReportBuilder.appContext, LockScreenOverlayService.class));
            }
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
