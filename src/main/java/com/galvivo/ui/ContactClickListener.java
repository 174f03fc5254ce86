/*
 * Builds a support email from a click. The click handler closes the settings popup, takes a
 * screenshot and shows a progress dialog. A worker thread then builds the report zip, and a
 * runnable posted to ReportBuilder.handler fills in a multi-attachment send intent and opens a
 * chooser. The activity's pendingRefresh flag is shared with the other menu actions: it blocks a
 * second report while one is being built and is cleared by the worker.
 */
package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galvivo.app.ReportBuilder;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;

import java.io.File;
import java.util.ArrayList;

class ContactClickListener implements View.OnClickListener {
    final PhoneTimeActivity activity;

    ContactClickListener(PhoneTimeActivity phoneTimeActivity) {
        this.activity = phoneTimeActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.settingsPopup != null) {
            this.activity.settingsPopup.dismiss();
        }
        // The flag is set on the click thread before the worker starts, so a repeated tap is
        // ignored until the worker clears it. A finishing activity gets no report.
        if (!this.activity.pendingRefresh && !this.activity.isFinishing()) {
            this.activity.pendingRefresh = true;
            ReportBuilder.takeScreenshot(this.activity);
            final PhoneTimeActivity phoneTimeActivity = this.activity;
            phoneTimeActivity.progressDialog = ProgressDialog.show(phoneTimeActivity, "", "Saving report data", true);
            new Thread() {
                @Override
                public void run() {
                    // The pair carries the attachment file path first and the extra mail body text
                    // second. Either part may be null.
                    final Pair2 report = ReportBuilder.createReportZip(ContactClickListener.this.activity);
                    ReportBuilder.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Pair2 pair = report;
                            String mailText = (String) pair.first;
                            String mailStatTable = (String) pair.second;
                            Intent emailIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                            ArrayList<Uri> uris = new ArrayList<>();
                            if (mailText != null) {
                                try {
                                    // FileProvider throws IllegalArgumentException when the file
                                    // is outside the paths configured for this authority. In that
                                    // case the mail still goes out without the attachment, and the
                                    // reason is added to the body text.
                                    uris.add(FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName() + ".provider", new File(mailText)));
                                } catch (IllegalArgumentException e) {
                                    e.getMessage();
                                    mailStatTable = mailStatTable + "Attachment not added " + e.getMessage() + "\n";
                                }
                            }
                            emailIntent.setType("text/plain")
                                    .putExtra("android.intent.extra.EMAIL", new String[]{ReportBuilder.resources.getString(R.string.support_mail)})
                                    .putExtra("android.intent.extra.SUBJECT", "Phone Time contact");
                            // With no statistics text the body is only the greeting. Otherwise the
                            // statistics follow a few blank lines.
                            if (mailStatTable == null || mailStatTable.isEmpty()) {
                                emailIntent.putExtra("android.intent.extra.TEXT", "Hello team,\n\n\n\n");
                            } else {
                                emailIntent.putExtra("android.intent.extra.TEXT", "Hello team,\n\n\n\n\n\n" + mailStatTable);
                            }
                            // The stream extra is only added when a URI was actually built, so a
                            // failed attachment leaves no empty list in the intent.
                            if (!uris.isEmpty()) {
                                emailIntent.putExtra("android.intent.extra.STREAM", uris);
                            }
                            try {
                                Intent chooserIntent = Intent.createChooser(emailIntent, "Send mail...");
                                ContactClickListener.this.activity.startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // If no app can handle the chooser, the user sees a toast instead
                                // of a crash.
                                Toast.makeText(ContactClickListener.this.activity, "No email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                            ContactClickListener.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is closed after the chooser has been started or
                                    // has failed, whichever happened.
                                    ContactClickListener.this.activity.progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    // The flag is cleared as soon as the post is queued, which can be before the
                    // posted runnable has run.
                    ContactClickListener.this.activity.pendingRefresh = false;
                }
            }.start();
        }
    }
}
