/*
 * Help screen with rows that open the FAQ and terms pages, replay the tutorial, toggle the debug
 * menu or email support. The write row calls sendReport, which builds a report zip on a background
 * thread. On ReportBuilder's handler it then builds an email intent carrying the zip and any log
 * text and opens a chooser. The sending flag keeps a second report from starting while one runs.
 */
package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galvivo.core.AppComponents;

import com.galvivo.config.AppConstants;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.File;
import java.util.ArrayList;

/**
 This activity shows FAQ information along with other help/support screens
 */
public class HelpActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	// report data to be used as subject
	private String subject = new StringBuilder().append("Question or issue - ").append(AppConstants.appName).toString();
	/**
	 * Shown while the report is built, and dismissed by the posted email step or in onDestroy.
	 */
	private ProgressDialog progressDialog;

	// set to true when a report creation and export task is running, to prevent another one running at the same time
	private boolean sending = false;

	/**
	 * Start the whole report creation and export process
	 *
	 * @param subject report title
	 */
	private void sendReport(final String subject) {
		// ignore the request if any other export request is already ongoing
		if (sending) {
			return;
		}
		// A finishing activity can no longer show the progress dialog or the chooser, so the
		// request is dropped.
		if (isFinishing()) {
			return;
		}
		sending = true;
		progressDialog = ProgressDialog.show(HelpActivity.this, "", "Saving report data", true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread. The pair's first value is the zip path, which may be
				// null, and the second is log text for the mail body.
				final Pair2<String, String> pair = ReportBuilder.createReportZip(HelpActivity.this);
				ReportBuilder.handler.post(new Runnable() {
					@Override
					public void run() {
						String path = pair.first;
						String log = pair.second;
						// Create an email with the data as an attachment
						Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						ArrayList<Uri> uris = new ArrayList<>();
						if (path != null) {
							try {
								// Add attachment to mail
								uris.add(FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName() + ".provider", new File(path)));
							} catch (IllegalArgumentException e) {
								// If FileProvider rejects the path, the mail is still sent without
								// the attachment and the error text is appended to the body.
								log += "Attachment not added " + e.getMessage() + "\n";
							}
						}
						intent.setType("text/plain").
								putExtra(Intent.EXTRA_EMAIL, new String[]{ReportBuilder.resources.getString(R.string.support_mail)}).
								putExtra(Intent.EXTRA_SUBJECT, subject);
						// Add text to message if there is any
						if (log != null && !log.isEmpty()) {
							intent.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n\n\n\n\n" + log);
						} else {
							intent.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n\n\n");
						}
						if (!uris.isEmpty()) {
							// Add attachments
							intent.putExtra(Intent.EXTRA_STREAM, uris);
						}
						// If no activity can handle the intent, a short toast is shown instead.
						try {
							intent = Intent.createChooser(intent, "Send mail...");
							startActivity(intent);
						} catch (android.content.ActivityNotFoundException ex) {
							Toast.makeText(HelpActivity.this,
										   "No email clients installed.",
										   Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed after the chooser step, whether or not it
						// succeeded.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				});
				// Cleared right after posting, so a new request can start before the email step
				// has run.
				sending = false;
			}
		};
		thread.start();
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		AppComponents.analytics.logEvent("APP_NAV", "help_activity");
		setContentView(R.layout.help_layout);
		// Stores the current time under preference key 133 each time the screen opens.
		Preferences.setLong(133, System.currentTimeMillis());

		// Toggle the debug options on click
		((ImageView) findViewById(R.id.imageViewHelp)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the image flips boolean preference 114 and shows a dialog describing
				// the new state.
				if (Preferences.getBoolean(114)) {
					Preferences.setBoolean(114, false);

					AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
					builder.setTitle("Debug options");
					builder.setMessage("Not available anymore");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Preferences.setBoolean(114, true);

					AlertDialog.Builder builder = new AlertDialog.Builder(HelpActivity.this);
					builder.setTitle("Debug options");
					builder.setMessage("Available now in the main screen drawer menu");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		((RelativeLayout) findViewById(R.id.layoutFaq)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppComponents.analytics.logEvent("APP_NAV", "help_faq");
				Uri uri = Uri.parse("http://www.vendor.example/faq.html");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		((RelativeLayout) findViewById(R.id.layoutWrite)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendReport(subject);
			}
		});

		((RelativeLayout) findViewById(R.id.layoutTerms)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppComponents.analytics.logEvent("APP_NAV", "help_terms");
				Uri uri = Uri.parse("http://www.vendor.example/terms.html");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});

		((RelativeLayout) findViewById(R.id.layoutTutorial)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppComponents.analytics.logEvent("APP_TUTORIAL5", "REPLAY");
				// Reset tutorial status
				Preferences.setInt(153, 0);
				Preferences.setInt(7, 0);
				Preferences.setInt(272, 0);
				// Setup tutorial flag
				Preferences.setBoolean(155, true);

				// Restart the app
				DatabaseDebugHelper.restartApp(HelpActivity.this, false);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only sets the action bar title, when an action bar exists; no menu items are added.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle("Help / contact us");
		}
		return true;
	}

	@Override
	public void onDestroy() {
		try {
			// Any exception from dismissing is printed and ignored, so onDestroy still reaches the
			// superclass call.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Retry export after permissions were granted
		if (requestCode == 304) {
			// Relaunch export process
			sendReport(subject);
		} else {
			// Request codes other than 304 go to the default handler; 304 above reruns sendReport
			// without inspecting grantResults.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}


	}
}
