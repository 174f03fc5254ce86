/*
 * Exports app data as a CSV file and offers it for sharing. A click closes the settings popup and
 * shows a progress dialog. A worker thread writes the file into the temp directory and registers
 * it with the media scanner. A runnable posted to ReportBuilder.handler then dismisses the dialog
 * and opens a chooser with the file attached. The shared pendingRefresh flag keeps a second
 * export, or another guarded action, from starting while this one runs.
 */
package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galvivo.activity.DetailedStats;
import com.galvivo.core.AppComponents;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;

import java.io.File;
import java.io.IOException;

class ExportClickListener implements View.OnClickListener {
    final PhoneTimeActivity activity;

    ExportClickListener(PhoneTimeActivity phoneTimeActivity) {
        this.activity = phoneTimeActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.settingsPopup != null) {
            this.activity.settingsPopup.dismiss();
        }
        if (!this.activity.pendingRefresh && !this.activity.isFinishing()) {
            this.activity.pendingRefresh = true;
            final PhoneTimeActivity phoneTimeActivity = this.activity;
            phoneTimeActivity.progressDialog = ProgressDialog.show(phoneTimeActivity, "", "Saving export data", true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The file name is fixed, so each export overwrites the previous apps.csv.
                        final String appTempDir = AppStorage.getTempDir() + "/apps.csv";
                        // The preference value and the trailing 0 are passed through unchanged to
                        // the exporter.
                        DetailedStats.exportCsv(appTempDir, Preferences.getString(47), 0);
                        AppStorage.scanMediaFile(appTempDir);
                        ReportBuilder.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppComponents.analytics.logEvent("APP_NAV", "ExportApps");
                                ExportClickListener.this.activity.progressDialog.dismiss();
                                Intent sendIntent = new Intent("android.intent.action.SEND");
                                sendIntent.setType("application/octet-stream");
                                // The empty recipient array leaves the choice of recipient to the
                                // receiving app.
                                sendIntent.putExtra("android.intent.extra.EMAIL", new String[0]);
                                sendIntent.putExtra("android.intent.extra.SUBJECT", "PhoneTimeApps.csv");
                                sendIntent.putExtra("android.intent.extra.TEXT", "");
                                sendIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName() + ".provider", new File(appTempDir)));
                                ExportClickListener.this.activity.startActivity(Intent.createChooser(sendIntent, "Send file..."));
                            }
                        });
                    } catch (final IOException iOException) {
                        // On a write failure the dialog is still dismissed, and nothing is shown
                        // to the user. The stack trace is printed only in debug mode.
                        ReportBuilder.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ExportClickListener.this.activity.progressDialog.dismiss();
                                if (Preferences.debugMode) {
                                    iOException.toString();
                                }
                                if (Preferences.debugMode) {
                                    iOException.printStackTrace();
                                }
                            }
                        });
                    }
                    // This runs after either branch, once the matching runnable has been queued.
                    ExportClickListener.this.activity.pendingRefresh = false;
                }
            }.start();
        }
    }
}
