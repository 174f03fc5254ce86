/*
 * Screen for running as a secondary device. A stored credential with a non-empty domain counts as
 * logged in and switches the layout from the login form to a panel with start/pause and the last
 * app seen by BackupScheduler. The buttons call static handlers. Login sends a
 * SecondaryDeviceCredentialsRequest on a background task and passes the outcome to
 * SecondaryCredentialsCallback on the UI thread, while logout and leave restart the app.
 * ActivityRegistry holds this activity only between onResume and onPause.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.config.UserSettings;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TimeFormatter;

public class SecondaryActivity extends AppCompatActivity {
    static ErrorLogger logger;
    @BindView(R.id.afterLoginLayout)
    LinearLayout afterLoginLayout;
    @BindView(R.id.beforeLoginLayout)
    LinearLayout beforeLoginLayout;
    @BindView(R.id.buttonLoginLogout)
    Button buttonLoginLogout;
    @BindView(R.id.buttonStartPause)
    Button buttonStartPause;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.editMail)
    EditText editMail;
    @BindView(R.id.editPhoneName)
    EditText editPhoneName;
    @BindView(R.id.textAppTime)
    TextView textAppTime;
    @BindView(R.id.textLastApp)
    TextView textLastApp;
    @BindView(R.id.textLeave)
    TextView textLeave;

    static {
        // A null AppComponents.errorLogger makes loading this class fail. logger is a new
        // ErrorLogger named after this class.
        ErrorLogger errorLogger = AppComponents.errorLogger;
        String simpleName = SecondaryActivity.class.getSimpleName();
        if (errorLogger == null) {
            throw null;
        }
        logger = new ErrorLogger(simpleName);
    }

    static void handleLoginLogout(final SecondaryActivity secondaryActivity) {
        if (secondaryActivity == null) {
            throw null;
        } else if (!UserSettings.loadCredentials().getDomain().isEmpty()) {
            UserSettings.saveCredentials(null);
            DatabaseDebugHelper.restartApp(secondaryActivity, false);
        } else {
            String email = secondaryActivity.editMail.getText().toString();
            String code = secondaryActivity.editCode.getText().toString();
            String phoneName = secondaryActivity.editPhoneName.getText().toString();
            // With all three fields empty, Log in offers to restart as a primary device instead of
            // sending anything; one filled field is enough to send the request.
            if (email.isEmpty() && code.isEmpty() && phoneName.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(secondaryActivity);
                builder.setTitle("Leave");
                builder.setMessage("Restart as a primary device?");
                builder.setPositiveButton("OK", new ResetDebugClickListener(secondaryActivity));
                builder.setNegativeButton("Cancel", new DismissDialogListener3(secondaryActivity));
                builder.create().show();
            } else {
                // The request carries the typed email, code and phone name, plus the user from the
                // stored credentials.
                SecondaryDeviceCredentialsRequest request = new SecondaryDeviceCredentialsRequest(email, code, phoneName, UserSettings.loadCredentials().getUser());
                // The callable runs off the main thread; its task result is handed to
                // SecondaryCredentialsCallback on the UI executor, with no cancellation token.
                bolts.Task.callInBackground(new SecondaryCredentialsCallable(secondaryActivity, request)).continueWith(new SecondaryCredentialsCallback(secondaryActivity), bolts.Task.UI_THREAD_EXECUTOR, null);
            }
        }
    }

    /**
     * Sets preference 278 to the opposite of Preferences.isPaused() and labels the button for the
     * next action. updateLoginViews labels the paused state "Start", not "Resume".
     */
    static void handleStartPause(SecondaryActivity secondaryActivity) {
        if (secondaryActivity == null) {
            throw null;
        } else if (Preferences.isPaused()) {
            Preferences.setBoolean(278, false);
            secondaryActivity.buttonStartPause.setText("Pause");
        } else {
            Preferences.setBoolean(278, true);
            secondaryActivity.buttonStartPause.setText("Resume");
        }
    }

    /**
     * Like logout, it clears credentials and restarts, but it also turns option H off, sets
     * preference 277 to true and passes true to restartApp.
     */
    static void handleLeave(SecondaryActivity secondaryActivity) {
        if (secondaryActivity == null) {
            throw null;
        }
        UserSettings.setOptionH(false);
        UserSettings.saveCredentials(null);
        Preferences.setBoolean(277, true);
        DatabaseDebugHelper.restartApp(secondaryActivity, true);
    }

    public void updateLoginViews() {
        // Logged-in state is decided the same way as in handleLoginLogout, by a non-empty stored
        // domain.
        if (!UserSettings.loadCredentials().getDomain().isEmpty()) {
            this.beforeLoginLayout.setVisibility(View.GONE);
            this.afterLoginLayout.setVisibility(View.VISIBLE);
            this.buttonLoginLogout.setText("Log out");
            if (Preferences.isPaused()) {
                this.buttonStartPause.setText("Start");
            } else {
                this.buttonStartPause.setText("Pause");
            }
            // Without a recorded last app name, the panel shows - and an empty time.
            if (BackupScheduler.lastName != null) {
                this.textLastApp.setText(BackupScheduler.lastName);
                this.textAppTime.setText(TimeFormatter.formatDateTime(BackupScheduler.lastRunMillis, ReportBuilder.zoneOffset, Preferences.amPm));
                return;
            }
            this.textLastApp.setText("-");
            this.textAppTime.setText("");
            return;
        }
        this.beforeLoginLayout.setVisibility(View.VISIBLE);
        this.afterLoginLayout.setVisibility(View.GONE);
        this.buttonLoginLogout.setText("Log in");
        // Runs on every resume while logged out, so the phone name is reset to the install id,
        // replacing any typed value.
        this.editPhoneName.setText(((DeviceInfoHelper) AppComponents.scheduler).getInstallId());
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.secondary);
        // Binding must follow setContentView so the annotated views exist; the click listeners
        // below depend on it.
        ButterKnife.bind(this);
        this.buttonLoginLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SecondaryActivity.handleLoginLogout(SecondaryActivity.this);
            }
        });
        this.buttonStartPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SecondaryActivity.handleStartPause(SecondaryActivity.this);
            }
        });
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));
        this.textLeave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SecondaryActivity.handleLeave(SecondaryActivity.this);
            }
        });
    }

    public void onPause() {
        // Cleared before super.onPause, so the registry stops pointing at this screen as it leaves
        // the foreground.
        ActivityRegistry.secondaryActivity = null;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Registered after super.onResume; the views are then refreshed from the current
        // credentials and pause state.
        ActivityRegistry.secondaryActivity = this;
        updateLoginViews();
    }
}
