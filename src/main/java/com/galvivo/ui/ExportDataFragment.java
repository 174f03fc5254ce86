/*
 * Screen that exports four kinds of stored history to CSV files and hands each file to another app
 * through a share chooser. onCreateView inflates the layout and binds a separator field that
 * writes straight to preference 47. It labels three buttons with current line counts and gives all
 * four export buttons the same flow: refuse if an export is running, show a blocking progress
 * dialog, write the CSV on a new thread, then post back through ReportBuilder.handler to dismiss
 * the dialog and open the chooser. All four buttons share one exportInProgress flag, so only one
 * export of any kind runs at a time. onResume then sets which controls are shown and enabled.
 */
package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galvivo.billingclient.BillingActivity;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.phonetime.R;
import com.galvivo.backup.AppStorage;

import java.io.File;
import java.io.IOException;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

public class ExportDataFragment extends Fragment {
    /**
     * Upgrade banner; a tap opens BillingActivity, but onResume hides it each time the screen
     * resumes.
     */
    private LinearLayout layoutPremium;
    private Button timeslotButton;
    private Button geolocButton;
    private Button phoneButton;
    private Button eventsButton;
    /**
     * Guard shared by all four export buttons. A click sets it on the UI thread, and the worker
     * thread clears it when the export ends or fails with IOException. Clicks that arrive during
     * an export are dropped, not queued.
     */
    private boolean exportInProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_export_data, container, false);
        // Logged every time the view is created, not once per fragment instance.
        AppComponents.analytics.logEvent("APP_NAV", "export_data");

        // The views are kept in fields because onResume changes their visibility and enabled state
        // after creation.
        layoutPremium = (LinearLayout) view.findViewById(R.id.layoutPremium);
        timeslotButton = (Button) view.findViewById(R.id.buttonTimeslot);
        geolocButton = (Button) view.findViewById(R.id.buttonGeoloc);
        phoneButton = (Button) view.findViewById(R.id.buttonPhone);
        eventsButton = (Button) view.findViewById(R.id.buttonEvents);

        layoutPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "SubscribeFromExportData");
                Intent intent = new Intent(getActivity(), BillingActivity.class);
                startActivity(intent);
            }
        });

        // CSV separator setting
        final EditText editSeparator = (EditText) view.findViewById(R.id.editTextSeparator);
        // The stored value is loaded before the watcher is attached, so filling the field here
        // does not write it back.
        editSeparator.setText(Preferences.getString(47));
        editSeparator.clearFocus();
        editSeparator.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int s, int c, int a) {}
            @Override
            public void onTextChanged(CharSequence cs, int s, int b, int c) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is saved at once. An emptied field stores an empty string. Each
                // exporter reads key 47 on its worker thread, so it uses whatever was typed before
                // the click.
                Preferences.setString(47, editable.toString());
            }
        });

        // Timeslots exporter
        timeslotButton.setText(StringUtil.newBuilder("Timeslot history (")
                .append(TimeslotCache.countGoalTimeslots(true))
                .append(" lines)")
                .toString());
        // The count in the label is read once, when the view is built; neither onResume nor a
        // finished export refreshes it.
        timeslotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently while any export is running, not only a timeslot export.
                if (exportInProgress) {
                    return;
                }
                exportInProgress = true;

                // With this four-argument show the dialog is indeterminate and cannot be
                // cancelled, so it stays until one of the posted runnables dismisses it.
                final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Exporting timeslots", true);

                // Each click starts a new plain thread so the file write does not block the UI;
                // nothing keeps a reference to it or stops it if the fragment goes away.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Only the timeslot path calls this before writing; the other three
                            // exporters go straight to their files.
                            TimeslotCache.setTimeslotFlag(0, true);

                            // Each export kind has its own fixed file name in the temp directory,
                            // so a repeat export of the same kind overwrites the earlier file.
                            final String tempFileName = AppStorage.getTempDir() + "/timeslots.csv";
                            TimeslotCache.exportTimeslotsCsv(tempFileName, Preferences.getString(47));
                            // The media scan runs only after the exporter call above has returned.
                            AppStorage.scanMediaFile(tempFileName);

                            // File ready to send to other apps
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppComponents.analytics.logEvent("APP_NAV", "ExportTimeslots");

                                    // The dialog is dismissed before the isAdded check, so it
                                    // closes even when the chooser is skipped.
                                    progressDialog.dismiss();
                                    // The screen may have turned or closed while the file was
                                    // written; a detached fragment cannot start the chooser.
                                    if (!isAdded())
                                        return;

                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("application/octet-stream");
                                    // Extras for mail-style receivers: no recipients, the CSV name
                                    // as subject and an empty body.
                                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GalviVoTimeslots.csv");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                    // Intent with file to other app
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName()+".provider", new File(tempFileName)));
                                    // The getUriForFile call above needs the authority to equal
                                    // the package name plus ".provider", as declared for the
                                    // FileProvider. The temp directory must also be one of the
                                    // provider's configured paths, or the call throws
                                    // IllegalArgumentException. The chooser makes the user pick
                                    // the receiving app each time.
                                    startActivity(Intent.createChooser(sendIntent, "Send file..."));
                                }
                            });
                        } catch (IOException e) {
                            // On a write failure the dialog is still dismissed through the
                            // handler. The exception is only printed, and only in debug mode, so
                            // the user sees no message.
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (Preferences.debugMode)
                                        e.toString();
                                    if (Preferences.debugMode)
                                        e.printStackTrace();
                                }
                            });
                        }
                        // Cleared on the worker thread after the post. The posted chooser step may
                        // therefore run before or after the flag drops, and a new click can start
                        // another export as soon as the flag is false.
                        exportInProgress = false;
                    }
                };
                thread.start();

            }
        });

        // Geoloc exporter
        geolocButton.setText(StringUtil.newBuilder("Geolocation history (")
                .append(DataStore.countLocations())
                .append(" lines)")
                .toString());
        // Same flow as the timeslot button, but it writes geoloc.csv through
        // DataStore.exportLocations; the label count comes from DataStore.countLocations.
        geolocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exportInProgress) {
                    return;
                }
                exportInProgress = true;

                final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Exporting geolocation", true);

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            final String tempFileName = AppStorage.getTempDir() + "/geoloc.csv";
                            DataStore.exportLocations(tempFileName, Preferences.getString(47));
                            AppStorage.scanMediaFile(tempFileName);

                            // File ready to send to other apps
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppComponents.analytics.logEvent("APP_NAV", "ExportGeoloc");

                                    // As in the timeslot export: dismiss first, then skip the
                                    // chooser if the fragment has been detached.
                                    progressDialog.dismiss();
                                    if (!isAdded())
                                        return;

                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("application/octet-stream");
                                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GalviVoGeolocation.csv");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                    // Intent with file to other app
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName()+".provider", new File(tempFileName)));
                                    startActivity(Intent.createChooser(sendIntent, "Send file..."));
                                }
                            });
                        } catch (IOException e) {
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (Preferences.debugMode)
                                        e.toString();
                                    if (Preferences.debugMode)
                                        e.printStackTrace();
                                }
                            });
                        }
                        // Same shared guard, so a running geolocation export also blocks the other
                        // three buttons.
                        exportInProgress = false;
                    }
                };
                thread.start();

            }
        });

        // Phone apps exporter
        phoneButton.setText(StringUtil.newBuilder("Phone apps history (")
                .append(DetailedStats.countOnDay(0))
                .append(" lines)")
                .toString());
        // Phone apps export, same flow: it writes apps.csv through DetailedStats.exportCsv with 0
        // as its last argument, the same value passed to countOnDay for the label.
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exportInProgress) {
                    return;
                }
                exportInProgress = true;

                final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Exporting phone apps", true);

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            final String tempFileName = AppStorage.getTempDir() + "/apps.csv";
                            DetailedStats.exportCsv(tempFileName, Preferences.getString(47), 0);
                            AppStorage.scanMediaFile(tempFileName);

                            // File ready to send to other apps
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppComponents.analytics.logEvent("APP_NAV", "ExportApps");

                                    progressDialog.dismiss();
                                    if (!isAdded())
                                        return;

                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("application/octet-stream");
                                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GalviVoApps.csv");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                    // Intent with file to other app
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName()+".provider", new File(tempFileName)));
                                    startActivity(Intent.createChooser(sendIntent, "Send file..."));
                                }
                            });
                        } catch (IOException e) {
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (Preferences.debugMode)
                                        e.toString();
                                    if (Preferences.debugMode)
                                        e.printStackTrace();
                                }
                            });
                        }
                        exportInProgress = false;
                    }
                };
                thread.start();
            }
        });

        // Events exporter
        eventsButton.setOnClickListener(new View.OnClickListener() {
            // Unlike the other three, the events export has no count label and logs no analytics
            // event on success; onResume disables and hides this button.
            @Override
            public void onClick(View v) {
                if (exportInProgress) {
                    return;
                }
                exportInProgress = true;

                final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Exporting events", true);

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            final String tempFileName = AppStorage.getTempDir() + "/events.csv";
                            // Writes events.csv with the same separator preference as the other
                            // exporters.
                            DataStore.exportEvents(tempFileName, Preferences.getString(47));
                            AppStorage.scanMediaFile(tempFileName);

                            // File ready to send to other apps
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (!isAdded())
                                        return;

                                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                    sendIntent.setType("application/octet-stream");
                                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ShouldNotBeVisible.csv");
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                                    // Intent with file to other app
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName()+".provider", new File(tempFileName)));
                                    startActivity(Intent.createChooser(sendIntent, "Send file..."));
                                }
                            });
                        } catch (IOException e) {
                            ReportBuilder.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (Preferences.debugMode)
                                        e.toString();
                                    if (Preferences.debugMode)
                                        e.printStackTrace();
                                }
                            });
                        }
                        exportInProgress = false;
                    }
                };
                thread.start();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is hidden again each time; onResume leaves the phone
        // button as the layout defines it.
        layoutPremium.setVisibility(View.GONE);
        timeslotButton.setEnabled(true);
        geolocButton.setEnabled(true);
        // The events button is disabled and also removed from the layout, so its click listener
        // cannot fire from the UI.
        eventsButton.setEnabled(false);
        eventsButton.setVisibility(View.GONE);
    }

    @Override
    public String toString() {
        // Puts the class name in front of Fragment's own description for logs.
        return StringUtil.newBuilder("ExportDataFragment ")
                .append(super.toString())
                .toString();
    }
}
