/*
 * Drawer toggle for the main screen that adds behaviour on open and on close. On opening, it hides
 * the keyboard, and when a feedback prompt is due it records the time and tints and wobbles the
 * feedback icon. On closing with pageLocked set, it takes a screenshot and builds a report zip on
 * a worker thread. It then posts the result through ReportBuilder.handler to open an email chooser
 * with the zip attached. With only drawerLocked set, it takes a screenshot and opens HelpActivity.
 * Each close clears the flag it acts on, and loadingFlag blocks a second report while one is being
 * started.
 */
package com.galvivo.ui;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.EligibilityCheck;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;

import java.io.File;
import java.util.ArrayList;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity mainActivity;

    /**
     * i and i2 go straight to ActionBarDrawerToggle, which takes them as the open and close
     * description resources.
     */
    MainDrawerToggle(MainActivity mainActivityIn, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int i, int i2) {
        super(activity, drawerLayout, toolbar, i, i2);
        this.mainActivity = mainActivityIn;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Hides the soft keyboard using the drawer's window token as soon as the drawer opens.
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
        if (EligibilityCheck.isDueForPrompt()) {
            Preferences.setLong(135, System.currentTimeMillis());
            ObjectAnimator anim = ObjectAnimator.ofObject(this.mainActivity.feedbackIcon, "colorFilter", new ArgbEvaluator(), new Object[]{0, 0});
            // The tint runs from the navigation icon tint to red over 500 ms through the icon's
            // colorFilter setter, and stays red when it ends.
            anim.setObjectValues(new Object[]{Integer.valueOf(ContextCompat.getColor(ReportBuilder.appContext, R.color.navigation_icon_tint)), Integer.valueOf(Color.RED)});
            anim.setDuration(500);
            // A one-second wobble: scale dips to 0.9, rises to 1.1 and returns to 1, while
            // rotation swings between -3 and 3 degrees at each tenth of the run before settling at
            // 0.
            ObjectAnimator feedbackIconObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.mainActivity.feedbackIcon, new PropertyValuesHolder[]{PropertyValuesHolder.ofKeyframe(View.SCALE_X, new Keyframe[]{Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f)}), PropertyValuesHolder.ofKeyframe(View.SCALE_Y, new Keyframe[]{Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f)}), PropertyValuesHolder.ofKeyframe(View.ROTATION, new Keyframe[]{Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.1f, -3.0f), Keyframe.ofFloat(0.2f, -3.0f), Keyframe.ofFloat(0.3f, 3.0f), Keyframe.ofFloat(0.4f, -3.0f), Keyframe.ofFloat(0.5f, 3.0f), Keyframe.ofFloat(0.6f, -3.0f), Keyframe.ofFloat(0.7f, 3.0f), Keyframe.ofFloat(0.8f, -3.0f), Keyframe.ofFloat(0.9f, 3.0f), Keyframe.ofFloat(1.0f, 0.0f)})});
            feedbackIconObjectAnimator.setDuration(1000);
            feedbackIconObjectAnimator.start();
            // Both animators start together, so the tint finishes halfway through the wobble.
            anim.start();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // pageLocked takes priority. When both flags are set, only the report path runs, and
        // drawerLocked stays set for a later close.
        if (this.mainActivity.pageLocked) {
            this.mainActivity.pageLocked = false;
            // If a report is already loading or the activity is finishing, pageLocked is still
            // cleared but nothing else happens.
            if (!this.mainActivity.loadingFlag && !this.mainActivity.isFinishing()) {
                this.mainActivity.loadingFlag = true;
                // The screenshot is taken before the progress dialog is shown.
                ReportBuilder.takeScreenshot(this.mainActivity);
                MainActivity mainActivity2 = this.mainActivity;
                mainActivity2.progressDialog = ProgressDialog.show(this.mainActivity, "", "Saving report data", true);
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. result.first is the zip path and may be null;
                        // result.second is extra text for the mail body.
                        final Pair2 result = ReportBuilder.createReportZip(MainDrawerToggle.this.mainActivity);
                        // Posting through ReportBuilder.handler moves the intent building and
                        // startActivity off the worker thread.
                        ReportBuilder.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String zipFilePath = (String) result.first;
                                String extraInfo2 = (String) result.second;
                                Intent emailIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                                ArrayList<Uri> list = new ArrayList<>();
                                if (zipFilePath != null) {
                                    try {
                                        // The authority is the package name plus .provider. If
                                        // FileProvider rejects the file with
                                        // IllegalArgumentException, the error text goes into the
                                        // mail body and no attachment is added.
                                        list.add(FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName() + ".provider", new File(zipFilePath)));
                                    } catch (IllegalArgumentException ex) {
                                        ex.getMessage();
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(extraInfo2);
                                        sb.append("Attachment not added ");
                                        sb.append(ex.getMessage());
                                        sb.append("\n");
                                        extraInfo2 = sb.toString();
                                    }
                                }
                                emailIntent.setType("text/plain").putExtra("android.intent.extra.EMAIL", new String[]{ReportBuilder.resources.getString(R.string.support_mail)}).putExtra("android.intent.extra.SUBJECT", "Smarter Time contact");
                                // Extra info follows the greeting after a run of blank lines;
                                // without it, only the greeting and blank lines are sent.
                                if (extraInfo2 != null && !extraInfo2.isEmpty()) {
                                    emailIntent.putExtra("android.intent.extra.TEXT", "Hello team,\n\n\n\n\n\n" + extraInfo2);
                                } else {
                                    emailIntent.putExtra("android.intent.extra.TEXT", "Hello team,\n\n\n\n");
                                }
                                // The stream extra is added only when an attachment URI was
                                // created.
                                if (!list.isEmpty()) {
                                    emailIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", list);
                                }
                                try {
                                    // If ActivityNotFoundException is thrown, a short toast is
                                    // shown instead.
                                    Intent mailer = Intent.createChooser(emailIntent, "Send mail...");
                                    MainDrawerToggle.this.mainActivity.startActivity(mailer);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(MainDrawerToggle.this.mainActivity, "No email clients installed.", Toast.LENGTH_SHORT).show();
                                }
                                // The dialog is dismissed once the chooser has started or the
                                // toast has been shown, even when no mail app was found.
                                MainDrawerToggle.this.mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainDrawerToggle.this.mainActivity.progressDialog.dismiss();
                                    }
                                });
                            }
                        });
                        // Cleared on the worker thread right after posting, which can be before
                        // the posted mail step has run.
                        MainDrawerToggle.this.mainActivity.loadingFlag = false;
                    }
                };
                t.start();
            }
        } else if (this.mainActivity.drawerLocked) {
            // Clearing the flag first means each setting opens the help screen only once.
            this.mainActivity.drawerLocked = false;
            ReportBuilder.takeScreenshot(this.mainActivity);
            this.mainActivity.startActivity(new Intent(this.mainActivity, HelpActivity.class));
        }
    }
}
