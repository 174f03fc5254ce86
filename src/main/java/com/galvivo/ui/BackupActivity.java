/*
 * Manages backups on Google Drive through DriveBackupHelper. Preference 377 turns backup on, and
 * 381 holds the chosen account name. Listing, restore and delete each run in an AsyncTask guarded
 * by the static busy flag, and restore and delete show a non-cancelable ProgressDialog that is
 * closed in onPostExecute. SyncListener callbacks come back here: onComplete sets pending and
 * refreshes the controls, onStatus shows an alert for codes 1 to 4, and onError starts auth
 * recovery. onResume sets up the Drive service again and refreshes the controls each time the
 * screen returns.
 */
package com.galvivo.ui;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.AccountPicker;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.SyncListener;
import com.galvivo.backup.TimestampedEntry;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.NoCrashListView;

import java.util.ArrayList;

public class BackupActivity extends AppCompatActivity implements SyncListener {

	@BindView(R.id.listBackups)
	NoCrashListView listBackups;
	@BindView(R.id.buttonNow)
	Button buttonNow;
	@BindView(R.id.checboxDaily)
	CheckBox checboxDaily;
	@BindView(R.id.checboxWifi)
	CheckBox checboxWifi;
	@BindView(R.id.checboxBackup)
	CheckBox checboxBackup;
	@BindView(R.id.backupsEmpty)
	TextView backupsEmpty;
	@BindView(R.id.backupsProgress)
	ProgressBar backupsProgress;

	@BindView(R.id.layoutBackups)
	LinearLayout layoutBackups;

	/**
	 * Every operation stores its dialog here, so a new one replaces the reference to an earlier
	 * one.
	 */
	ProgressDialog progressDialog;

	/**
	 * Set by onComplete; read in loadBackups.
	 */
	private boolean pending;
	/**
	 * Shared by all instances. It is set on the background thread and cleared on the main thread
	 * in onPostExecute. When it is already set, doInBackground skips the work, but onPostExecute
	 * still clears it.
	 */
	static boolean busy;

	private BackupAdapter backupAdapter;

	/**
	 * Filled by listBackups on the background thread and read in onPostExecute; a null value
	 * leaves the screen as it was.
	 */
	private ArrayList<TimestampedEntry> backups;

	/**
	 * Shows one row per backup entry, with load and delete buttons that act on that entry.
	 */
	class BackupAdapter extends ArrayAdapter<TimestampedEntry> {
		ArrayList<TimestampedEntry> backups;

		public BackupAdapter(Context context, ArrayList<TimestampedEntry> objects) {
			super(context, R.layout.backup_list, objects);
			backups = objects;
		}

		public int getCount() {
			return backups.size();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call.
			View row = ReportBuilder.layoutInflater.inflate(R.layout.backup_list, parent, false);
			TextView text = (TextView) row.findViewById(R.id.textBackup);
			ImageView loadButton = (ImageView) row.findViewById(R.id.buttonLoad);
			ImageView deleteButton = (ImageView) row.findViewById(R.id.buttonDelete);

			final TimestampedEntry backup = backups.get(position);

			// The shown name is the address without ".zip", so "backup_1.zip" shows as "backup_1".
			text.setText(backup.address.replace(".zip", ""));

			// Restoring replaces all current data, so a confirmation dialog comes before any work
			// starts.
			loadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
					builder.setTitle("Load backup").setMessage("The backup will be downloaded and the app will restart.\n\nAll your" +
							" current data will be deleted! Are you sure?")
							.setCancelable(true).setPositiveButton("Load backup",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									progressDialog = new ProgressDialog(BackupActivity.this);
									progressDialog.setMessage("Loading backup");
									progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									progressDialog.setCancelable(false);
									progressDialog.show();

									new AsyncTask<Void, String, Void>() {
										protected Void doInBackground(Void... params) {
											if (busy) {
											} else {
												busy = true;

												// The entry's name goes to restoreBackup together
												// with this activity.
												DriveBackupHelper.restoreBackup(backup.name, BackupActivity.this);
											}
											return null;
										}

										// Runs on the main thread after the background work: it
										// clears busy and closes the dialog, if one is still
										// stored.
										protected void onPostExecute(Void r) {
											super.onPostExecute(r);
											busy = false;
											if (progressDialog != null) {
												progressDialog.dismiss();
												progressDialog = null;
											}
										}

										protected void onProgressUpdate(String result[]) {
											super.onProgressUpdate(result);
										}
									}.execute();

								}
							}
					).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			// Delete starts at once with no confirmation.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					progressDialog = new ProgressDialog(BackupActivity.this);
					progressDialog.setMessage("Deleting backup");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.show();

					new AsyncTask<Void, String, Void>() {
						protected Void doInBackground(Void... params) {
							if (busy) {
							} else {
								busy = true;
								DriveBackupHelper.deleteDriveFile(backup.name);
							}
							return null;
						}

						protected void onPostExecute(Void r) {
							super.onPostExecute(r);
							busy = false;
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// Reloads the list so the deleted entry disappears.
							loadBackups();
						}

						protected void onProgressUpdate(String result[]) {
							super.onProgressUpdate(result);
						}
					}.execute();
				}
			});
			return row;
		}
	}

	@Override
	public void onComplete() {
		pending = true;
		updateBackupControls();
	}

	/**
	 * Offers only accounts of type "com.google" and always shows the chooser. The result returns
	 * to onActivityResult with request code 1.
	 */
	static void startAccountPicker(BackupActivity activity) {
		Intent intent;
		intent = AccountPicker.newChooseAccountIntent(null, null,
				new String[] {
						"com.google"
				}, true,
				null, null, null, null);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Shows the upload spinner, then hands the activity to BackupTask.
	 */
	static void uploadBackup(BackupActivity activity) {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("Uploading backup");
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		new BackupTask(activity).execute();
	}

	/**
	 * When backup is on, it shows the daily, Wi-Fi and upload controls and reloads the list; when
	 * off, it hides them. The backup checkbox itself always stays visible so the user can turn
	 * backup back on.
	 */
	private void updateBackupControls() {
		if (Preferences.getBoolean(377)) {
			checboxDaily.setVisibility(View.VISIBLE);
			checboxWifi.setVisibility(View.VISIBLE);

			buttonNow.setVisibility(View.VISIBLE);

			layoutBackups.setVisibility(View.VISIBLE);
			loadBackups();
		} else {
			checboxDaily.setVisibility(View.GONE);
			checboxWifi.setVisibility(View.GONE);

			buttonNow.setVisibility(View.GONE);

			layoutBackups.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the list and the empty message and shows the spinner. onPostExecute then shows either
	 * the empty message or a new adapter over the fetched list. A null result leaves the spinner
	 * showing.
	 */
	final void loadBackups() {
		layoutBackups.setVisibility(View.GONE);
		backupsEmpty.setVisibility(View.GONE);
		if (Preferences.getBoolean(377) && pending) {
			backupsProgress.setVisibility(View.VISIBLE);
		} else {
			backupsProgress.setVisibility(View.VISIBLE);
		}

		new AsyncTask<Void, String, Void>() {
			protected Void doInBackground(Void... params) {
				if (busy) {
				} else {
					busy = true;
					backups = DriveBackupHelper.listBackups();
				}
				return null;
			}

			protected void onPostExecute(Void r) {
				super.onPostExecute(r);
				busy = false;
				if (backups == null) {
					return;
				}
				if (backups.isEmpty()) {
					layoutBackups.setVisibility(View.GONE);
					backupsEmpty.setVisibility(View.VISIBLE);
					backupsProgress.setVisibility(View.GONE);
				} else {
					layoutBackups.setVisibility(View.VISIBLE);
					backupsEmpty.setVisibility(View.GONE);
					backupsProgress.setVisibility(View.GONE);
					backupAdapter = new BackupAdapter(BackupActivity.this, backups);
					listBackups.setAdapter(backupAdapter);
				}
			}

			protected void onProgressUpdate(String result[]) {
				super.onProgressUpdate(result);
			}
		}.execute();
	}

	/**
	 * Each code from 1 to 4 shows its own message; any other code shows nothing.
	 */
	@Override
	public void onStatus(int statusCode) {

		if (statusCode == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Could not load database").setMessage("The current database could not be replaced")
					.setCancelable(true).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}
			);
			AlertDialog alert = builder.create();
			alert.show();
		} else if (statusCode == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Could not load backup").setMessage("Backup corrupted")
					.setCancelable(true).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}
			);
			AlertDialog alert = builder.create();
			alert.show();
		} else if (statusCode == 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Could not load backup").setMessage("Could not write the file")
					.setCancelable(true).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}
			);
			AlertDialog alert = builder.create();
			alert.show();
		} else if (statusCode == 4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Could not load backup").setMessage("The connection was interrupted")
					.setCancelable(true).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}
			);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Only a UserRecoverableAuthIOException leads to an action. Its cause carries the consent
	 * intent, whose result comes back with request code 2.
	 */
	@Override
	public void onError(Exception error) {
		if (error != null) {
			if (error instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) {
				Intent intent = ((com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException) error).getCause().getIntent();
				startActivityForResult(intent, 2);
			} else if (error instanceof com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException) {
				String exMessage = error.getMessage();
				if (exMessage != null) {
				}
			}
		}
	}

	/**
	 * Code 1 is the account picker: it stores the returned name if there is one, then starts Drive
	 * setup only if the service set up. Code 2 is auth recovery: setup restarts only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (data != null && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
					Preferences.setString(381, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
				}
				if (DriveBackupHelper.initDriveService(this)) {
					DriveBackupHelper.startDriveSetup();
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					DriveBackupHelper.startDriveSetup();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.galvivo.core.AppComponents.analytics.logEvent("APP_NAV", "BackupActivity");

		setContentView(R.layout.backup);
		ButterKnife.bind(this);

		// The boxes are set before the listeners are attached, so these first setChecked calls do
		// not write preferences or open the account picker.
		checboxBackup.setChecked(Preferences.getBoolean(377));
		checboxDaily.setChecked(Preferences.getBoolean(378));
		checboxWifi.setChecked(Preferences.getBoolean(380));

		checboxBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(377, isChecked);

				// Turning backup on with no stored account opens the picker; turning it off clears
				// the stored account name.
				if (isChecked) {
					if (Preferences.getString(381).isEmpty()) {

						BackupActivity.startAccountPicker(BackupActivity.this);
					}
				} else {
					Preferences.setString(381, "");
				}
			}
		});

		checboxDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(378, isChecked);
			}
		});

		checboxWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(380, isChecked);
			}
		});

		buttonNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BackupActivity.uploadBackup(BackupActivity.this);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		DriveBackupHelper.initDriveService(this);
		DriveBackupHelper.startDriveSetup();
		updateBackupControls();
	}
}
