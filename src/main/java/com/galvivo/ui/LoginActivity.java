/*
 * Runs the sign-in screen, where users log in with Google or Facebook, see their profile and
 * backup times, and turn online backup on or off. Provider results arrive through onActivityResult
 * and are stored, then handled in onPostResume. That method passes Facebook results to the
 * callback manager and turns a Google account into credentials fired through the SessionManager.
 * Property-change events from that SessionManager are posted to the main thread by propertyChange
 * and routed to device-check, restore, delete-backup, completion or failure handling. A static
 * GoogleApiClient and Facebook callback manager are shared across instances and with the static
 * logout. After each state change, updateLoginUi redraws the widgets from the stored auth
 * provider.
 */
package com.galvivo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.galvivo.core.AppComponents;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galvivo.ErrorLogger;
import com.galvivo.LoginDialogFragment;
import com.galvivo.adapters.SelectionListener;
import com.galvivo.api.models.DataFullFromBackup;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.billingclient.PlayBillingManager;
import com.galvivo.phonetime.R;
import com.galvivo.backup.DeviceInfoHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Acts as its own listener in three roles: Google API connection failures come to
 * onConnectionFailed, runtime permission answers come to onRequestPermissionsResult, and
 * SessionManager state events come to propertyChange.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback, PropertyChangeListener {
    /**
     * Evaluates to "INTENT_KEY_LoginActivity". onCreate reads an int extra under this key, and
     * only the value 0 opens the permission dialog. A missing extra yields -1, which does nothing.
     */
    public static final String intentExtraKey = "INTENT_KEY_" + LoginActivity.class.getSimpleName();
    /**
     * Static, so one client is shared by every LoginActivity instance and by the static logout. It
     * is built once in onCreate and connected and disconnected in onStart, onStop,
     * startGoogleSignIn and onLoginComplete.
     */
    static GoogleApiClient googleApiClient;
    /**
     * Replaced with a new CallbackManagerImpl in each onCreate. onPostResume casts it back to
     * CallbackManagerImpl to forward stored activity results to the Facebook SDK.
     */
    private static CallbackManager facebookCallbackManager;
    private static GoogleSignInOptions googleSignInOptions;
    static ErrorLogger logger;
    static boolean initialized;

    static {
        // Loading this class requires AppComponents.errorLogger. throw null raises a
        // NullPointerException, so class initialization fails instead of running with a null
        // component.
        if (AppComponents.errorLogger == null) throw null;
        logger = new ErrorLogger("LoginActivity");
        initialized = true;
    }

    /**
     * The SessionManager singleton that drives the login flow. This activity registers itself with
     * addListener and receives its events in propertyChange, and it also holds the current
     * provider and the started and enabled flags.
     */
    com.galvivo.state.SessionManager loginPresenter;
    @BindView(R.id.facebook_login)
    LoginButton facebookLoginButton;
    @BindView(R.id.google_login)
    SignInButton googleLoginButton;
    @BindView(R.id.logged_as_username)
    TextView profileUsername;
    @BindView(R.id.profile_picture)
    ImageView profilePicture;
    /**
     * Kept in a field only so that onDestroy can stop tracking.
     */
    private ProfileTracker profileTracker;
    @BindView(R.id.profileLl)
    LinearLayout profileLl;
    @BindView(R.id.resetServerData_cb)
    CheckBox resetServerDataCb;
    @BindView(R.id.tvLastBackupPartial)
    TextView tvLastBackupPartial;
    @BindView(R.id.tvLastBackupComplete)
    TextView tvLastBackupComplete;
    @BindView(R.id.ll_last_backup)
    LinearLayout llLastBackup;
    @BindView(R.id.previousloginLl)
    LinearLayout previousloginLl;
    @BindView(R.id.previoslogin_tv)
    TextView previousLoginTv;
    @BindView(R.id.usage_access_ll)
    LinearLayout permissionLl;
    @BindView(R.id.tv_permission)
    TextView permissionMessageTv;
    @BindView(R.id.internet_issues_layout)
    LinearLayout internetIssueLayout;
    @BindView(R.id.checkboxBackupOnline)
    CheckBox checkboxBackupOnline;
    @BindView(R.id.helpLl)
    LinearLayout helpLl;
    @BindView(R.id.buttonBackupNow)
    Button buttonBackupNow;
    @BindView(R.id.buttonSecondary)
    Button buttonSecondary;
    /**
     * Read from the "INTENT_POSITION_KEY" extra in onResume. When it is set, a login completed
     * without a restore clears it and posts LoginBackPressRunnable after 400 ms.
     */
    private boolean restartAfterLogin = false;
    /**
     * Kept in a field so that updateLoginUi and the touch listener can detach it while they set
     * the checkbox in code, then reattach it. Without that, setting the box in code would run the
     * backup confirmation logic.
     */
    CompoundButton.OnCheckedChangeListener onBackupCheckedListener;
    /**
     * Created either by showProgress or directly by onFacebookLoginClicked. Both paths reuse this
     * single field, so a second show replaces the reference to the first dialog.
     */
    ProgressDialog progressDialog;
    private ConnectionResult connectionResult;
    /**
     * Set while a Google connection resolution activity is outstanding, so that onConnectionFailed
     * does not launch a second one. onPostResume clears it when a sign-in result arrives.
     */
    private boolean pendingResolution;
    /**
     * Paired with requestCode, resultCode and resultData. onActivityResult only records these
     * values, and onPostResume processes them once the activity has resumed, then resets this
     * flag.
     */
    private boolean activityResultPending = false;
    int requestCode;
    int resultCode;
    Intent resultData;
    /**
     * True from startGoogleSignIn until the sign-in result, sign-out or a connection failure is
     * handled. onConnectionFailed only starts a resolution while it is true.
     */
    private boolean googleLoginInProgress;
    /**
     * Receives the Facebook LoginButton outcome through facebookCallbackManager. The SDK delivers
     * it when onPostResume forwards the stored activity result.
     */
    FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            com.galvivo.config.AppConstants.setAuthProvider(com.galvivo.model.AuthProvider.FACEBOOK);
            loginResult.getAccessToken().getToken();
            com.galvivo.config.AppConstants.isLoggedIn();
            // Asks the Graph API for the user's id, name, email, gender and birthday with the new
            // token. FacebookLoginCallback receives the response asynchronously and continues the
            // login.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new FacebookLoginCallback(LoginActivity.this, loginResult)
            );
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender, birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // A cancel only undoes state when AppConstants already reports a logged-in user.
            // Cancelling from a logged-out state leaves the screen as it is.
            if (com.galvivo.config.AppConstants.isLoggedIn()) {
                clearLoginState();
                com.galvivo.config.AppConstants.isLoggedIn();
                updateProfileUi(false);
                updateLoginUi();
            }
        }

        @Override
        public void onError(FacebookException exception) {
            // Unlike onCancel, an error always resets the login state and redraws both the profile
            // and login sections.
            String msg = " fb callback - error: " + exception;
            clearLoginState();
            updateProfileUi(false);
            updateLoginUi();
        }

    };
    /**
     * Used as the progress dialog title throughout the flow that turns off online backup and
     * deletes server data.
     */
    private String keepDataLabel = "Keep data on the phone";

    /**
     * Resets the stored provider to NONE, clears credentials, registers an empty push token and
     * hides any progress dialog. It then shows a long toast, so every caller also produces the
     * "couldn't sign you in" message.
     */
    private void clearLoginState() {
        com.galvivo.config.AppConstants.setAuthProvider(com.galvivo.model.AuthProvider.NONE);
        com.galvivo.config.AppConstants.clearCredentials("login incomplete");
        com.galvivo.api.ApiManager.getInstance().registerPushToken("");

        showProgress(null, null);
        final String message = "We couldn't sign you in. If the issue persists, please contact us via the left menu > feedback.";
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    final void rememberLoginAccount(String email) {
        if (com.galvivo.activity.Preferences.getString(97).isEmpty() ||
                (com.galvivo.activity.Preferences.getString(97).startsWith("?") && !com.galvivo.config.AppConstants.getEmail().isEmpty())) {
            com.galvivo.activity.Preferences.setString(97, email);
        }
    }

    /**
     * Shared by logout and dismissProgressDialog. It resets the provider to NONE, clears
     * credentials, registers an empty push token and dispatches a ComponentOffEvent through
     * ActivityDispatcher.
     */
    private static void logoutCleanup() {
        com.galvivo.config.AppConstants.setAuthProvider(com.galvivo.model.AuthProvider.NONE);
        com.galvivo.config.AppConstants.clearCredentials("logic after logout");
        com.galvivo.api.ApiManager.getInstance().registerPushToken("");
        com.galvivo.activity2.ActivityDispatcher.processEvent(new com.galvivo.event.ComponentOffEvent("log out"), true);
    }

    /**
     * Static, so it can be called without an activity. It signs out of whichever provider is
     * stored, then deletes the local profile picture. Exceptions are swallowed.
     */
    public static void logout() {
        try {
            com.galvivo.model.AuthProvider authProvider = com.galvivo.config.AppConstants.getAuthProvider();
            if (authProvider == com.galvivo.model.AuthProvider.FACEBOOK) {
                LoginManager.getInstance().logOut();
            } else if (authProvider == com.galvivo.model.AuthProvider.GOOGLE) {
                // Google sign-out needs a connected client. If the shared client is null or
                // disconnected, no Google call is made, but the local cleanup below still runs.
                if (googleApiClient != null && googleApiClient.isConnected()) {
                    GoogleSignInApi signInApi = com.google.android.gms.auth.api.Auth.GoogleSignInApi;
                    if (signInApi == null) throw null;
                    signInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });
                }
            }
            // Removes the cached profile image file, so the next updateProfileUi of a logged-in
            // user downloads a fresh one.
            new File(com.galvivo.sync.AppSetup.getProfilePath()).delete();
        } catch (Exception exception) {
            String msg = "logout error " + exception;
        } finally {
            // Placed in finally, so provider state and credentials are cleared even when a
            // sign-out call or the file delete throws.
            logoutCleanup();
        }

    }

    /**
     * Does nothing while the client is already connecting, so repeated taps do not stack sign-in
     * intents.
     */
    private void startGoogleSignIn() {
        if (!googleApiClient.isConnecting()) {
            showProgress(loggingInMessage(), "Connecting to " + loginPresenter.getCurrent().getCapitalizedName());

            // If already connected, clearing the default account forces Google to ask for an
            // account again instead of reusing the last one.
            if (googleApiClient.isConnected()) {
                googleApiClient.clearDefaultAccountAndReconnect();
            }
            googleLoginInProgress = true;
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            }
            GoogleSignInApi signInApi = com.google.android.gms.auth.api.Auth.GoogleSignInApi;
            if (signInApi == null) throw null;
            Intent intent = signInApi.getSignInIntent(googleApiClient);
            // Request code 0 is the value onPostResume checks before reading the Intent as a
            // Google sign-in result.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Signs out of the stored provider, then resets credentials and redraws the UI through
     * clearLoginState, which also shows the failure toast. propertyChange calls it for failed,
     * cancelled or undeliverable login steps.
     */
    static void handleLoginFailure(LoginActivity activity) {
        if (activity == null) throw null;
        if (com.galvivo.config.AppConstants.getAuthProvider() == com.galvivo.model.AuthProvider.FACEBOOK) {
            LoginManager.getInstance().logOut();
        } else if (com.galvivo.config.AppConstants.getAuthProvider() == com.galvivo.model.AuthProvider.GOOGLE) {
            activity.googleSignOut();
        }

        activity.clearLoginState();
        activity.updateProfileUi(false);
        activity.updateLoginUi();

        final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        dialogBuilder.setTitle("Oops :( ");
        dialogBuilder.setMessage("There was an issue while logging in. Please reboot your app and try again.");
    }

    /**
     * Finishes a successful login. It resets data_cleared and the presenter's started flag,
     * redraws the UI, logs an analytics event per provider and disconnects Google. restored
     * selects between the delayed restart path and the normal path.
     */
    static void onLoginComplete(LoginActivity activity, boolean restored) {
        if (activity == null) throw null;
        // commit() writes data_cleared synchronously. When it is true, updateLoginUi forces the
        // presenter's started state, so clearing it here stops the reset checkbox from
        // reappearing.
        com.galvivo.app.ReportBuilder.prefs.edit().putBoolean("data_cleared", false).commit();

        activity.loginPresenter.setStarted(false);
        activity.updateProfileUi(true);
        activity.updateLoginUi();

        final com.galvivo.model.AuthProvider current = activity.loginPresenter.getCurrent();

        if (current == com.galvivo.model.AuthProvider.FACEBOOK) {
            AppComponents.analytics.logEvent("APP_NAV", "login_facebook_success");
        } else if (current == com.galvivo.model.AuthProvider.GOOGLE) {
            AppComponents.analytics.logEvent("APP_NAV", "login_google_success");
        }
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        // After a restore, the progress dialog stays up and DebugToggleRunnable is posted to the
        // main thread after 4000 ms. Subscriptions are verified with false here and with true on
        // the normal path.
        if (restored) {
            activity.showProgress(activity.loggingInMessage(), "Restoration complete. Restarting the app");
            final com.galvivo.config.Scheduler scheduler = AppComponents.scheduler;
            final DebugToggleRunnable restartRunnable = new DebugToggleRunnable(activity);

            PlayBillingManager.getInstance(activity).verifySubscriptions(false);
            ((DeviceInfoHelper) scheduler).postOnMainThread(restartRunnable, 4000);

        } else {
            activity.showProgress(null, null);

            PlayBillingManager.getInstance(activity).verifySubscriptions(true);
            // Cleared before posting, so a second completion within the same stay does not post
            // another LoginBackPressRunnable.
            if (activity.restartAfterLogin) {
                activity.restartAfterLogin = false;
                final LoginBackPressRunnable loginBackRunnable = new LoginBackPressRunnable(activity);
                final com.galvivo.config.Scheduler scheduler = AppComponents.scheduler;
                ((DeviceInfoHelper) scheduler).postOnMainThread(loginBackRunnable, 400);
            }
        }
    }

    /**
     * Runs logoutCleanup before dismissing, so every caller also resets the provider, credentials
     * and push token. The dismiss is skipped while the activity is finishing.
     */
    private void dismissProgressDialog() {
        logoutCleanup();

        if (progressDialog != null) {
            if (!this.isFinishing())
                progressDialog.dismiss();
        }
    }

    /**
     * Runs after a Drive backup replaced the database, just before the app restarts. As after a
     * restored login (onLoginComplete), data_cleared is cleared; commit() writes it before the exit.
     */
    public static void onDatabaseRestored() {
        com.galvivo.app.ReportBuilder.prefs.edit().putBoolean("data_cleared", false).commit();
    }

    /**
     * Opens an email chooser through a mailto: SENDTO intent. The user's own stored email is both
     * the recipient and the context for the subject and body text.
     */
    public static void sendDesktopClientEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String email = com.galvivo.config.AppConstants.getEmail();
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download the Daybook desktop client");
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.daybook.example/downloads.html");

        activity.startActivity(Intent.createChooser(intent, "Send mail..."));
    }

    /**
     * Called just before each Google or Facebook sign-in attempt starts. Any exception is only
     * printed, so a failed export never blocks the login.
     */
    public static void exportLocalDatabase() {
        try {
            com.galvivo.ui.debug.DatabaseDebugHelper.exportDatabase(null, "galvivo.sqlite", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SignInButton draws its label in a child TextView. Only the first TextView child found is
     * restyled to 15sp normal weight and given the text. If there is none, nothing changes.
     */
    private void setGoogleButtonText(String text) {
        for (int k = 0; k < googleLoginButton.getChildCount(); k++) {
            View v = googleLoginButton.getChildAt(k);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 15);
                tv.setTypeface(null, Typeface.NORMAL);
                tv.setText(text);
                return;
            }
        }
    }

    /**
     * Rebuilds the whole screen from the stored auth provider: Google, Facebook, or none. It is
     * called after almost every state change, so it must stay free of side effects on the login
     * flow itself.
     */
    private void updateLoginUi() {
        final com.galvivo.model.AuthProvider provider = com.galvivo.config.AppConstants.getAuthProvider();
        // Detaching first makes sure that syncing the box to the saved preference does not trigger
        // the confirmation and server-delete logic in onBackupCheckedListener.
        checkboxBackupOnline.setOnCheckedChangeListener(null);
        checkboxBackupOnline.setChecked(com.galvivo.activity.Preferences.isOnlineBackupEnabled());
        checkboxBackupOnline.setOnCheckedChangeListener(onBackupCheckedListener);
        // Logged in with Google: the Google button stays visible as the log-out control, and the
        // Facebook button, help, permission and previous-login views are hidden. The last-backup
        // block follows the online-backup preference.
        if (provider == com.galvivo.model.AuthProvider.GOOGLE) {
            helpLl.setVisibility(View.GONE);
            profileLl.setVisibility(View.VISIBLE);
            googleLoginButton.setVisibility(View.VISIBLE);
            setGoogleButtonText("Log out");
            facebookLoginButton.setVisibility(View.GONE);
            permissionLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            previousloginLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            permissionLl.setVisibility(View.GONE);
            if (com.galvivo.activity.Preferences.isOnlineBackupEnabled()) {
                llLastBackup.setVisibility(View.VISIBLE);
            } else {
                llLastBackup.setVisibility(View.GONE);
            }
            buttonSecondary.setVisibility(View.GONE);

        } else if (provider == com.galvivo.model.AuthProvider.FACEBOOK) {
            // Logged in with Facebook: the layout mirrors the Google case with the two buttons
            // swapped. The LoginButton renders its own log-out state.
            helpLl.setVisibility(View.GONE);
            profileLl.setVisibility(View.VISIBLE);
            googleLoginButton.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.VISIBLE);
            permissionLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            previousloginLl.setVisibility(View.GONE);
            permissionMessageTv.setVisibility(View.GONE);
            permissionLl.setVisibility(View.GONE);
            llLastBackup.setVisibility(View.VISIBLE);
            if (com.galvivo.activity.Preferences.isOnlineBackupEnabled()) {
                llLastBackup.setVisibility(View.VISIBLE);
            } else {
                llLastBackup.setVisibility(View.GONE);
            }
            buttonSecondary.setVisibility(View.GONE);
        } else {
            // No provider: the profile is hidden, both login buttons and the secondary button are
            // shown, and the Google label is reset to "Log in with Google".
            llLastBackup.setVisibility(View.GONE);
            String name = com.galvivo.activity.Preferences.getString(96);
            // A non-empty name in string preference 96 replaces the help block with a warning
            // naming the previous account. An empty value shows help instead.
            if (!com.galvivo.core.GeneralUtils.sameTextIgnoreCase(name, "")) {
                helpLl.setVisibility(View.GONE);
                previousloginLl.setVisibility(View.VISIBLE);
                previousLoginTv.setText("You were last logged with " + name + ".\nLogging with another account puts you at risk of losing data.");
            } else {
                helpLl.setVisibility(View.VISIBLE);
                previousloginLl.setVisibility(View.GONE);
            }


            profileLl.setVisibility(View.GONE);
            googleLoginButton.setVisibility(View.VISIBLE);
            setGoogleButtonText("Log in with Google");
            facebookLoginButton.setVisibility(View.VISIBLE);
            buttonSecondary.setVisibility(View.VISIBLE);
        }
        // A true data_cleared flag forces the presenter into the started state, which in turn
        // shows the reset-server-data checkbox below.
        if (com.galvivo.app.ReportBuilder.prefs.getBoolean("data_cleared", false)) {
            loginPresenter.setStarted(true);
        }
        if (loginPresenter.getStarted()) {
            resetServerDataCb.setVisibility(View.VISIBLE);
        } else {
            resetServerDataCb.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in the username and email line, chooses between downloading and loading the cached
     * profile picture, and writes both last-backup times. Any exception is swallowed, so a partly
     * updated profile section is possible.
     */
    private void updateProfileUi(boolean revealValue) {
        try {
            String signed_as_label = "Logged as ";
            profileUsername.setText(signed_as_label + com.galvivo.config.AppConstants.getUsername() + " (" + com.galvivo.config.AppConstants.getEmail() + ")");

            String path = com.galvivo.sync.AppSetup.getProfilePath();
            // Because && binds tighter than ||, this reads as revealValue || (file missing &&
            // logged in). So true forces a download, and false downloads only when no cached file
            // exists for a logged-in user.
            if (revealValue || !(new File(path).exists()) && com.galvivo.config.AppConstants.isLoggedIn()) {
                new ProfileImageLoader(profilePicture).execute(new String[]{com.galvivo.activity.Preferences.getString(179)});
            } else {
                Bitmap profileBitmap = com.galvivo.sync.AppSetup.getProfileBitmap();
                profilePicture.setImageBitmap(profileBitmap);
            }
            // Both backup times are treated as epoch milliseconds and subtracted from now. For
            // example, a stored time 90000 ms in the past passes 90000 to formatDuration.
            long now = System.currentTimeMillis();
            final long LastbackupTimePartial = com.galvivo.activity.Preferences.getLong(264);
            final long LastbackupTimeComplete = com.galvivo.activity.Preferences.getLong(265);
            String.format("Timestamps where %s and %s", LastbackupTimePartial, LastbackupTimeComplete);
            final String backupElapsedPartial = String.format("%s ago", com.galvivo.core.TimeFormatter.formatDuration(now - LastbackupTimePartial, false));
            final String backupElapsedComplete = String.format("%s ago", com.galvivo.core.TimeFormatter.formatDuration(now - LastbackupTimeComplete, false));
            // A stored value of 0 means no backup has been recorded and prints "never" instead of
            // an elapsed time.
            tvLastBackupPartial.setText(String.format("Last partial backup : %s", LastbackupTimePartial == 0 ? "never" : backupElapsedPartial));
            tvLastBackupComplete.setText(String.format("Last complete backup : %s", LastbackupTimeComplete == 0 ? "never" : backupElapsedComplete));
        } catch (Exception exception) {
            final String msg = "Error update profile ui :\n" + exception;

        }

    }

    /**
     * Null title or message means "hide". If a dialog exists and the activity is alive, it is
     * retitled and shown, or dismissed. If none exists and both strings are given, a new
     * indeterminate one is created. Otherwise nothing is shown.
     */
    final void showProgress(String title, String message) {
        if (progressDialog != null && !isDestroyed() && !isFinishing()) {
            if (title != null && message != null) {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } else if (title != null && message != null && !isDestroyed() && !isFinishing()) {
            progressDialog = ProgressDialog.show(this, title, message, true);
        } else {
            // Reached when asked to hide with no dialog, or when the activity is finishing or
            // destroyed. No dialog call is made in that case.
            ErrorLogger errorLogger = logger;
            String.format("title %s content %s", title, message);
            if (errorLogger == null) throw null;
        }
    }

    /**
     * Depends on loginPresenter.getCurrent() being set. onFacebookLoginClicked and
     * onGoogleLoginClicked set it before any progress text is built.
     */
    final String loggingInMessage() {
        return "Logging with " + this.loginPresenter.getCurrent().getCapitalizedName();
    }

    /**
     * Skipped entirely while the client is connecting. When it is connected, the UI reset waits
     * for the asynchronous sign-out result, and the client is then disconnected. When it is not
     * connected, the reset happens at once.
     */
    private void googleSignOut() {
        if (!googleApiClient.isConnecting()) {
            if (googleApiClient.isConnected()) {
                GoogleSignInApi signInApi = com.google.android.gms.auth.api.Auth.GoogleSignInApi;
                if (signInApi == null) throw null;
                signInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        googleLoginInProgress = false;
                        dismissProgressDialog();

                        updateLoginUi();
                        com.galvivo.ui.LoginActivity.googleApiClient.disconnect();
                    }
                });
            } else {
                // No Google session to end, so the same reset as the callback runs synchronously,
                // including logoutCleanup through dismissProgressDialog.
                googleLoginInProgress = false;
                dismissProgressDialog();

                updateLoginUi();
            }
        }
    }

    /**
     * Hides progress and shows LoginNewDeviceDialogFragment, passing the elapsed time and the
     * reset checkbox state. The listener maps the three dialog choices onto different
     * SessionManager calls.
     */
    public void showNewDeviceWarning(final com.galvivo.model.DpiEntry dpi, final com.galvivo.model.LoginDataIdProvider data) {
        this.showProgress(null, null);
        // getDpi() is compared against currentTimeMillis, so it is used as an epoch-millisecond
        // time. A value of 0 or less leaves 0, and a time in the future is clamped to 0. For
        // example, 60000 ms ago gives 60000.
        long elapsedTime = 0;
        if (dpi != null && dpi.getDpi() > 0)
            elapsedTime = Math.max(0, System.currentTimeMillis() - dpi.getDpi());
        // The Parcelable methods are empty: describeContents returns 0 and nothing is written to
        // the Parcel. Only onSelected carries behaviour.
        final SelectionListener listener = new SelectionListener() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }

            @Override
            public void onSelected(int selection) {
                if (logger == null) throw null;
                // Choice 2 restarts the presenter flow with start("Clicked cancel"), while keeping
                // the progress dialog up.
                if (selection == 2) {
                    String msg = "Manual cancel confirmation";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    showProgress(loggingInMessage(), "Connecting to Daybook");
                    loginPresenter.start("Clicked cancel");
                } else if (selection == 1) {
                    // Choice 1 sends the stored provider credentials to the presenter with
                    // sendStart, continuing as the primary device.
                    String msg = "Manual confirm new primary device";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    showProgress(loggingInMessage(), "Connecting to Daybook");
                    loginPresenter.sendStart(data);
                } else if (selection == 0) {
                    // Choice 0 restarts the presenter, then after 500 ms on the main thread hides
                    // progress, opens SecondaryActivity and finishes this screen.
                    String msg = "Manual confirm new secondary device";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    loginPresenter.start("Wanted secondary");
                    com.galvivo.config.Scheduler scheduler = AppComponents.scheduler;
                    Runnable startSecondary = new Runnable() {
                        @Override
                        public void run() {
                            showProgress(null, null);
                            Intent intent = new Intent(LoginActivity.this, SecondaryActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    };
                    ((DeviceInfoHelper) scheduler).postOnMainThread(startSecondary, 500);
                } else {
                    // Any value other than 0, 1 or 2 throws, so new dialog choices need a branch
                    // here.
                    throw new RuntimeException(String.format("%s is not a handled selection", selection));
                }

            }
        };
        LoginNewDeviceDialogFragment fragment = LoginNewDeviceDialogFragment.newInstance(listener, elapsedTime, loginPresenter.isEnabled());

        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved. In that case the fragment may be lost on restore, instead of the commit throwing.
        getSupportFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
    }

    /**
     * Disables both login buttons and shows the internet banner when AppUtils reports no Wi-Fi or
     * mobile connection. Connectivity is rechecked on each resume and pause.
     */
    public void refreshInternetStatus() {
        boolean mobileConnected = com.galvivo.AppUtils.isWifiOrMobileConnected(this);
        if (mobileConnected) {
            com.galvivo.logging.LogRegistry.loginLog.log("Got internet connection");
            internetIssueLayout.setVisibility(View.GONE);
            googleLoginButton.setEnabled(true);
            facebookLoginButton.setEnabled(true);
        } else {
            com.galvivo.logging.LogRegistry.loginLog.log("Lost internet connection");
            internetIssueLayout.setVisibility(View.VISIBLE);
            googleLoginButton.setEnabled(false);
            facebookLoginButton.setEnabled(false);
        }
    }

    /**
     * Asks before replacing local data with the cloud backup. OK downloads and rebuilds the
     * database in the background, then finishes the login on the UI thread. Cancel restarts the
     * presenter flow.
     */
    public void showRestoreDialog(final com.galvivo.model.LoginCredsST creds) {
        ErrorLogger errorLogger = logger;
        if (errorLogger == null) throw null;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("You have saved data on our cloud that is not on your phone.");
        builder.setMessage("Click OK to proceed and download your saved data. \nYou will lose the data from this phone.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String msg = "Manual restore confirmation";
                com.galvivo.logging.LogRegistry.loginLog.log(msg);
                dialog.dismiss();
                showProgress(loggingInMessage(), "Downloading backup");
                com.galvivo.logging.LogRegistry.backupLog.log("Backup clicked OK");
                ErrorLogger errorLogger = logger;
                if (errorLogger == null) throw null;
                // Runs the download and rebuild on a bolts background thread. Returning creds, or
                // throwing, decides which branch of the UI-thread continuation runs.
                bolts.Task.callInBackground(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        com.galvivo.database.migration.DatabaseUpgrader upgrader = com.galvivo.database.migration.DatabaseUpgrader.getInstance();
                        try {
                            final com.galvivo.api.ApiManager apiManager = com.galvivo.api.ApiManager.getInstance();
                            // A synchronous Retrofit call with the user id and a "bearer " token.
                            // It must stay off the main thread, which callInBackground provides.
                            retrofit2.Response response = apiManager.loganApi.getData(creds.getUserId(), "bearer " + creds.getToken()).execute();
                            // Turns an HTTP failure into an exception carrying the error body. The
                            // catch below records it and the continuation sees a faulted task.
                            if (!response.isSuccessful()) throw new RuntimeException("Data fail " + response.errorBody().string());
                            DataFullFromBackup dataFull = (DataFullFromBackup) response.body();
                            String[] lines;
                            if (dataFull.content != null) {
                                String content = dataFull.content;
                                // Splits on CRLF, lone CR or lone LF. For example, "a\r\nb\nc"
                                // yields 3 lines. Null content yields an empty array, so the
                                // tables are still recreated with no rows applied.
                                lines = content.split("\r\n|\r|\n");
                                String msg = "Received data for " + dataFull.content.length() + " chars, " + lines.length + " lines";
                                com.galvivo.logging.LogRegistry.backupLog.log(msg);
                            } else {
                                String msg = "Did not receive anything for backup";
                                com.galvivo.logging.LogRegistry.backupLog.log(msg);
                                lines = new String[0];
                            }
                            String msg = "Drop and recreate DB";
                            com.galvivo.logging.LogRegistry.backupLog.log(msg);
                            // The order here is createAllTables, d(), each line through
                            // applySyncLine, then P(). Preferences are reloaded last, so they see
                            // the rebuilt data.
                            upgrader.createAllTables();
                            upgrader.d();
                            for (final String line : lines) {
                                com.galvivo.activity.DataMaintenance.applySyncLine(line);
                            }
                            upgrader.P();
                            com.galvivo.activity.Preferences.reload();
                        } catch (Exception e) {
                            // Records the exception to Crashlytics, then rethrows it so the bolts
                            // task is marked faulted rather than returning creds.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            throw e;
                        } finally {
                            // l() runs in finally, so it follows both a successful rebuild and a
                            // failure.
                            upgrader.l();
                        }
                        return creds;
                    }
                }).continueWithTask(new bolts.Continuation() {
                    @Override
                    public Object then(bolts.Task task) throws Exception {
                        // On failure, only the error message is recorded with the presenter. The
                        // progress dialog is not dismissed here.
                        if (task.isFaulted()) {
                            String msg = "failed to login with error " + task.getError();
                            FirebaseCrashlytics.getInstance().log("Failed to login with error " + task.getError());
                            loginPresenter.recordEntry(task.getError().getMessage());

                        } else {
                            final com.galvivo.state.ChangeNotifier loginPresenter1 = loginPresenter;
                            final com.galvivo.model.LoginCredsST creds_val = creds;
                            if (loginPresenter1 == null) throw null;
                            if (AppComponents.errorLogger == null) throw null;
                            // Saves the login, then fires the property name that propertyChange
                            // maps to onLoginComplete(activity, true). That event is what shows
                            // the restart progress and schedules the restart.
                            com.galvivo.config.AppConstants.saveLogin(creds_val);
                            loginPresenter1.fireIntChange("1490616151468", -1, 1);

                            // Exports a timestamped copy of the database after the restore,
                            // passing this activity.
                            com.galvivo.ui.debug.DatabaseDebugHelper.exportDatabaseWithTimestamp(LoginActivity.this);
                        }

                        return null;
                    }
                }, bolts.Task.UI_THREAD_EXECUTOR);
            }
        });
        // Declining the restore dismisses the dialog and restarts the presenter with
        // start("Clicked cancel alert").
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                com.galvivo.logging.LogRegistry.backupLog.log("Backup clicked cancel");
                String msg1 = "Manual cancel confirmation";
                com.galvivo.logging.LogRegistry.loginLog.log(msg1);
                loginPresenter.start("Clicked cancel alert");
            }
        });
        builder.create().show();

        if (errorLogger == null) throw null;
    }

    // The result is handled in onPostResume
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the latest result is kept. A second result arriving before onPostResume overwrites
        // requestCode, resultCode and resultData.
        activityResultPending = true;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        resultData = intent;
    }

    /**
     * Binds views, builds or reconnects the shared Google client, wires up the Facebook button and
     * trackers, and installs the checkbox and button listeners. loginPresenter is assigned here
     * before any handler that uses it can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ButterKnife.bind(this);

        Intent startIntent = this.getIntent();
        if (startIntent != null) {
            // The default of -1 means a missing extra is ignored. Only 0 shows LoginDialogFragment
            // with the "Permission" title.
            int key = startIntent.getIntExtra(intentExtraKey, -1);
            if (key == 0) {
                final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                LoginDialogFragment main = new com.galvivo.LoginDialogFragment();
                Bundle args = new Bundle();
                args.putString("title", "Permission");
                main.setArguments(args);
                main.show(supportFragmentManager, "dialog_fragment_permission");
            }
        }
        this.loginPresenter = com.galvivo.state.SessionManager.getInstance();
        // Registered here and again after a remove in onStart. onStop removes it, so events are
        // only handled while the activity is started.
        this.loginPresenter.addListener(this);
        // The client is built only once per process, requesting email and an ID token for
        // R.string.google_service_id. Later instances only make sure it is connecting or
        // connected.
        if (LoginActivity.googleApiClient == null) {
            FirebaseCrashlytics.getInstance().log("G client was null");
            Context appContext = com.galvivo.app.ReportBuilder.appContext;
            final GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            optionsBuilder.requestEmail();
            optionsBuilder.requestIdToken(appContext.getString(R.string.google_service_id));
            LoginActivity.googleSignInOptions = optionsBuilder.build();
            final GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(appContext);
            clientBuilder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, googleSignInOptions);
            clientBuilder.addApi(com.google.android.gms.auth.api.Auth.CREDENTIALS_API);
            clientBuilder.addConnectionCallbacks(new LoginConnectionCallbacks());
            LoginActivity.googleApiClient = clientBuilder.build();
        } else {
            if (LoginActivity.googleApiClient.isConnecting() || LoginActivity.googleApiClient.isConnected()) {

            } else {
                LoginActivity.googleApiClient.connect();
            }
        }
        AppComponents.analytics.logEvent("APP_NAV", "login_activity");

        // A new manager is created on each onCreate. Since the field is static, the newest
        // instance's manager is the one onPostResume forwards results to.
        LoginActivity.facebookCallbackManager = new CallbackManagerImpl();

        // Requests only the email permission from Facebook.
        facebookLoginButton.setPermissions(Collections.singletonList("email"));
        // Callback registration
        facebookLoginButton.registerCallback(facebookCallbackManager, facebookLoginCallback);

        // The Facebook SDK starts tracking when the tracker is constructed, so it is active
        // without being stored. A cleared token (null) dismisses progress and redraws the screen.
        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    dismissProgressDialog();
                    updateProfileUi(false);
                    updateLoginUi();
                }
            }
        };
        // Any Facebook profile change redraws the screen. It forces a picture download when
        // AppConstants reports a logged-in user.
        this.profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile Profile, Profile currentProfile) {
                final boolean loggedIn = com.galvivo.config.AppConstants.isLoggedIn();
                updateProfileUi(loggedIn);
                updateLoginUi();
            }
        };

        // 0 is SignInButton's standard size.
        googleLoginButton.setSize(0);

        // The box's state is stored as the presenter's enabled flag. showNewDeviceWarning and
        // onResume pass that flag to LoginNewDeviceDialogFragment.
        resetServerDataCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String msg = String.format("Reset at login cb = %s", isChecked);
                com.galvivo.logging.LogRegistry.loginLog.log(msg);
                loginPresenter.setEnabled(isChecked);
            }
        });
        // Handles user toggles of the online-backup box. Logged out, the choice is just saved.
        // Logged in, turning it on saves at once, and turning it off first asks to delete the
        // server data.
        onBackupCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String msg = "Online save checked " + isChecked;
                com.galvivo.logging.LogRegistry.loginLog.log(msg);

                // The touch listener normally blocks logged-out toggles. This branch saves the
                // value as-is for changes that reach the listener without a login.
                if (!com.galvivo.config.AppConstants.isLoggedIn()) {
                    String msg2 = "Online save confirmed " + isChecked;
                    com.galvivo.logging.LogRegistry.loginLog.log(msg2);
                    com.galvivo.activity.Preferences.setOnlineBackup(isChecked);
                } else {

                    if (isChecked) {
                        String msg3 = "Online save confirmed " + isChecked;
                        com.galvivo.logging.LogRegistry.loginLog.log(msg3);
                        com.galvivo.activity.Preferences.setOnlineBackup(isChecked);
                        updateProfileUi(false);
                        updateLoginUi();
                    } else {
                        // Disabling backup while logged in is not saved yet. The preference
                        // changes only after the server deletion succeeds or the user confirms.
                        final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(LoginActivity.this);
                        dialog.setTitle("Keep data on my phone");
                        dialog.setMessage("Click OK to proceed and deactivate online backup. \nThis will delete your data on our server. You will keep everything that is on this phone.");

                        dialog.setPositiveButton("OK",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String msg = "Online save manual confirmed. " + isChecked;
                                        com.galvivo.logging.LogRegistry.loginLog.log(msg);
                                        dialog.dismiss();
                                        showProgress(keepDataLabel, "Deleting server data");
                                        // resetServerData runs asynchronously, and its
                                        // continuation runs on the UI thread so it can touch
                                        // dialogs and views.
                                        com.galvivo.api.ApiManager.getInstance().resetServerData().continueWith(new bolts.Continuation() {
                                            @Override
                                            public Object then(bolts.Task task) throws Exception {
                                                // On failure, the progress dialog is retitled with
                                                // the error rather than dismissed, an "Oops" dialog
                                                // offers feedback, and backup is put back to on.
                                                if (task.isFaulted()) {
                                                    String msg = "failed to login with error " + task.getError();
                                                    FirebaseCrashlytics.getInstance().log("Failed to delete server data with error " + task.getError());
                                                    showProgress(keepDataLabel, "There was an error when deleting your backup data. \nIf the error persists, please contact us via the left menu > Feedback button.");

                                                    final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(LoginActivity.this);
                                                    dialog.setTitle("Oops");
                                                    dialog.setMessage("There was an error when deleting your backup data. \nIf the error persists, please send us a feedback explaining your issue!");

                                                    dialog.setPositiveButton("Got it", new LoginDialogClickListener(this));

                                                    dialog.setNegativeButton("Send feedback", new SendFeedbackListener(LoginActivity.this));

                                                    dialog.show();
                                                    // The listener is attached at this point, so
                                                    // setChecked(true) also runs its checked branch,
                                                    // which saves true and redraws the UI.
                                                    checkboxBackupOnline.setChecked(true);
                                                    com.galvivo.activity.Preferences.setOnlineBackup(Boolean.TRUE);
                                                } else {
                                                    // On success, backup stays off, credentials are
                                                    // cleared, progress is hidden and the screen is
                                                    // redrawn, followed by a "Backup deleted!" toast.
                                                    com.galvivo.activity.Preferences.setOnlineBackup(isChecked);
                                                    if (loginPresenter == null) throw null;
                                                    com.galvivo.config.AppConstants.clearCredentials("backup deleted");
                                                    showProgress(null, null);
                                                    updateProfileUi(false);
                                                    updateLoginUi();
                                                    Toast.makeText(LoginActivity.this, "Backup deleted!", Toast.LENGTH_LONG).show();
                                                }
                                                return null;
                                            }
                                        }, bolts.Task.UI_THREAD_EXECUTOR);
                                    }
                                });

                        dialog.setNegativeButton("Cancel",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling leaves the preference unchanged, so
                                        // updateLoginUi puts the checkbox back to its saved
                                        // checked state.
                                        dialog.dismiss();
                                        String msg = "Online save manual cancel." + isChecked;
                                        com.galvivo.logging.LogRegistry.loginLog.log(msg);
                                        updateProfileUi(false);
                                        updateLoginUi();
                                    }
                                });
                        dialog.create().show();
                    }
                }
            }
        };
        checkboxBackupOnline.setOnCheckedChangeListener(onBackupCheckedListener);
        // Intercepts the finger-up event before the click toggles the box. Returning true consumes
        // it, so the checked state does not change.
        checkboxBackupOnline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Logged out, the box is forced unchecked with the listener detached, so no
                    // save or dialog runs. The user is then told to log in first.
                    if (!com.galvivo.config.AppConstants.isLoggedIn()) {
                        checkboxBackupOnline.setOnCheckedChangeListener(null);
                        checkboxBackupOnline.setChecked(false);
                        checkboxBackupOnline.cancelPendingInputEvents();
                        checkboxBackupOnline.setOnCheckedChangeListener(onBackupCheckedListener);
                        Toast.makeText(getApplicationContext(), "Please login first", Toast.LENGTH_LONG).show();
                        return true;

                    }
                    // A logged-in user without premium gets an upsell dialog instead of a toggle.
                    // "Go Premium" opens BillingActivity.
                    if (com.galvivo.config.AppConstants.isLoggedIn() && !com.galvivo.config.AppConstants.isPremium()) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle("Premium feature");
                        builder.setMessage("Online backup is a premium feature.\nThe Plus version also allows you to connect phones and/or computers to this device, and more!");

                        builder.setPositiveButton("Go Premium", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface DialogInterface, int i) {
                                Intent intent = new Intent(LoginActivity.this, BillingActivity.class);
                                intent.putExtra("BACK_CLICK_ON_SUCCESS_BILLING_JSAFKJHSLFJASF", true);
                                startActivity(intent);

                            }
                        });

                        builder.setNegativeButton("later", null);
                        builder.create().show();
                        return true;
                    }
                }
                // Returning false lets the normal click toggle the box and reach
                // onBackupCheckedListener.
                return false;
            }
        });

        buttonBackupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ErrorLogger errorLogger = logger;
                if (errorLogger == null) throw null;
                // Asks ApiManager to sync immediately, passing true.
                com.galvivo.api.ApiManager.getInstance().trySync(true);
            }
        });
        buttonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets boolean preference 277 to false, then restarts the app through
                // DatabaseDebugHelper, passing true.
                com.galvivo.activity.Preferences.setBoolean(277, false);
                com.galvivo.ui.debug.DatabaseDebugHelper.restartApp(LoginActivity.this, true);
            }
        });

        // Colors the system navigation bar with R.color.galvivo_purple_dark.
        Window window = this.getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
    }

    /**
     * Only sets the action bar title. No menu items are inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Log in");
        }
        return true;
    }

    /**
     * Hides the progress dialog through showProgress and stops the ProfileTracker before the
     * superclass tears down the activity.
     */
    @Override public void onDestroy()
    {
        showProgress(null, null);
        this.profileTracker.stopTracking();
        super.onDestroy();
    }

    /**
     * The LoginButton runs the Facebook login itself. This handler only records Facebook as the
     * current provider and, for a new login, exports the database and shows progress.
     */
    @OnClick(R.id.facebook_login)
    public void onFacebookLoginClicked() {
        AppComponents.analytics.logEvent("APP_NAV", "login_facebook");
        loginPresenter.setCurrent(com.galvivo.model.AuthProvider.FACEBOOK);
        // Skipped when already logged in with Facebook. In that case the button acts as log-out,
        // and no export or progress dialog is wanted.
        if (!com.galvivo.config.AppConstants.isLoggedIn() || com.galvivo.config.AppConstants.getAuthProvider() != com.galvivo.model.AuthProvider.FACEBOOK) {
            exportLocalDatabase();
            if (!this.isFinishing()) {
                progressDialog = ProgressDialog.show(this, "Logging with Facebook", "Connecting to facebook", true);
            }
        }
    }

    /**
     * Acts as a log-out when logged in with Google. Otherwise it checks the two DriveBackupHelper
     * permission states before starting sign-in.
     */
    @OnClick(R.id.google_login)
    public void onGoogleLoginClicked() {
        AppComponents.analytics.logEvent("APP_NAV", "login_google");
        if (com.galvivo.config.AppConstants.isLoggedIn() && com.galvivo.config.AppConstants.getAuthProvider() == com.galvivo.model.AuthProvider.GOOGLE) {
            googleSignOut();
        } else {
            loginPresenter.setCurrent(com.galvivo.model.AuthProvider.GOOGLE);
            int accountsState = com.galvivo.backup.DriveBackupHelper.accountsPermissionState(this);
            int signInState = com.galvivo.backup.DriveBackupHelper.storagePermissionState(this);
            // Sign-in starts when both states are 1, or when neither state is 0 or 2. For example,
            // states 3 and 1 start sign-in, while 2 and 1 request permissions instead.
            if (accountsState == 1 && signInState == 1) {
                exportLocalDatabase();
                startGoogleSignIn();
            } else if (accountsState != 0 && accountsState != 2 && signInState != 0 && signInState != 2) {
                exportLocalDatabase();
                startGoogleSignIn();
            } else {
                // Sign-in is deferred until onRequestPermissionsResult sees GET_ACCOUNTS granted
                // under request code 308.
                com.galvivo.backup.DriveBackupHelper.requestAccountsPermissions(this);
            }
        }
    }

    /**
     * Unregisters this activity from ActivityRegistry while paused. onResume registers it again.
     */
    @Override protected void onPause()
    {
        com.galvivo.ActivityRegistry.loginActivity = null;
        refreshInternetStatus();
        super.onPause();
    }

    /**
     * Processes the activity result stored by onActivityResult. Provider-specific handling depends
     * on the presenter's current provider.
     */
    @Override public void onPostResume() {
        super.onPostResume();
        if (activityResultPending) {
            final com.galvivo.model.AuthProvider providerValue = loginPresenter.getCurrent();
            // Without a current provider the method returns early, so activityResultPending stays
            // true and the same result is processed on the next resume.
            if (providerValue == null) {
                return;
            }
            // The switch works on enum ordinals. Ordinal 1 goes to the Facebook callback manager
            // and ordinal 2 to Google handling, so reordering AuthProvider changes which branch
            // runs.
            final int provider = providerValue.ordinal();
            switch (provider) {
                case 1: {
                    ((CallbackManagerImpl) facebookCallbackManager).onActivityResult(requestCode, resultCode, resultData);
                    break;
                }
                case 2: {
                    // Only request code 0, used by startGoogleSignIn and by the connection
                    // resolution, is read as a Google sign-in result.
                    if (requestCode == 0) {
                        GoogleSignInApi signInApi = com.google.android.gms.auth.api.Auth.GoogleSignInApi;
                        if (signInApi == null) throw null;
                        GoogleSignInResult result = signInApi.getSignInResultFromIntent(resultData);
                        result.isSuccess();
                        // A sign-in answer ends any outstanding connection resolution, so
                        // onConnectionFailed may launch a new one later.
                        pendingResolution = false;
                        if (result.isSuccess()) {
                            com.galvivo.config.AppConstants.setAuthProvider(com.galvivo.model.AuthProvider.GOOGLE);
                            final GoogleSignInAccount acct = result.getSignInAccount();
                            com.galvivo.model.LoginDataIdProvider creds = null;
                            try {
                                if (acct != null) {
                                    // A non-empty photo URL has its last two characters replaced
                                    // by "400". For example, a URL ending "s96" becomes one ending
                                    // "s400". A one-character URL makes substring throw, the catch
                                    // sets creds to null, and the UI resets.
                                    String imgPath = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                                    final int lengthOfpath = imgPath.length();

                                    if (!imgPath.isEmpty()) {
                                        imgPath = imgPath.substring(0, lengthOfpath - 2);
                                        imgPath += "400";
                                    }
                                    creds = new com.galvivo.model.LoginDataIdProvider(com.galvivo.model.AuthProvider.GOOGLE, imgPath, acct.getDisplayName(), acct.getEmail(), acct.getIdToken());
                                    // The account email is remembered under the rules of
                                    // rememberLoginAccount before the presenter is told about the
                                    // login.
                                    rememberLoginAccount(creds.getEmail());

                                    final String msg4 = " details - username " + com.galvivo.config.AppConstants.getUsername() + " email " + com.galvivo.config.AppConstants.getEmail() + " img " + com.galvivo.activity.Preferences.getString(179);
                                } else {
                                    // A successful result without an account leaves creds null,
                                    // which resets the UI below.
                                    if (!isFinishing())
                                        Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (final Exception exception) {
                                String msg5 = "G data exception " + exception + " stack\n" + Arrays.toString(exception.getStackTrace());
                                creds = null;
                            }
                            String msg = "on google successful login, we got data " + creds;
                            if (creds == null) {
                                googleLoginInProgress = false;
                                updateLoginUi();
                            } else {
                                showProgress(loggingInMessage(), "Connecting to Daybook");

                                final com.galvivo.state.ChangeNotifier loginPresenter = this.loginPresenter;
                                final com.galvivo.model.LoginDataIdProvider loginDataIdProvider = creds;
                                if (AppComponents.errorLogger == null) throw null;
                                // Fires the property name that propertyChange answers with
                                // devicePrimaryCheck. The Google login therefore continues in the
                                // device-primary check once the event returns to this listener.
                                loginPresenter.fireObjectChange("1517495996799", null, loginDataIdProvider);
                            }
                        } else {
                            googleLoginInProgress = false;
                            updateLoginUi();
                        }

                        // Reconnects the shared client after any sign-in result, unless it is
                        // already connecting.
                        pendingResolution = false;
                        if (googleApiClient != null && !googleApiClient.isConnecting()) {
                            googleApiClient.connect();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
        // Reset after every handled or ignored result, except the early return above.
        activityResultPending = false;
    }

    /**
     * Redraws first, whatever the request. For code 308, each granted GET_ACCOUNTS entry exports
     * the database and starts Google sign-in, while a denied entry does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        updateLoginUi();
        if (requestCode == 308) {
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                if (permissions[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        exportLocalDatabase();
                        startGoogleSignIn();
                    }
                }
            }
        } else {
            if (AppComponents.errorLogger == null) throw null;
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Registers this activity in ActivityRegistry, refreshes the profile or runs
     * dismissProgressDialog, redraws the screen and rechecks connectivity. It also reads
     * restartAfterLogin from the launching intent.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.galvivo.ActivityRegistry.loginActivity = this;
        // A logged-out resume goes through dismissProgressDialog, which also runs logoutCleanup.
        if (com.galvivo.config.AppConstants.isLoggedIn()) {
            updateProfileUi(false);
        } else {
            dismissProgressDialog();
        }
        updateLoginUi();
        final String p = com.galvivo.activity.Preferences.getString(57);

        refreshInternetStatus();

        SelectionListener listener = new SelectionListener() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
            }

            @Override
            public void onSelected(int selection) {
                if (logger == null) throw null;
                if (selection == 0) {
                    Intent intent = new Intent(LoginActivity.this, SecondaryActivity.class);
                    startActivity(intent);
                }
            }
        };
        LoginNewDeviceDialogFragment fragment = LoginNewDeviceDialogFragment.newInstance(listener, 25 * 60 * 1000, loginPresenter.isEnabled());

        Intent intent = this.getIntent();
        // Intents replayed from recents keep restartAfterLogin unchanged. Only a fresh launch
        // reads "INTENT_POSITION_KEY", which defaults to false.
        final boolean isLaunchedFromHistory = intent != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
        if (!isLaunchedFromHistory) {
            restartAfterLogin = intent.getBooleanExtra("INTENT_POSITION_KEY", false);
        }
    }

    /**
     * Connects the shared Google client on every start and refreshes the profile when logged in.
     */
    @Override protected void onStart()
    {
        super.onStart();
        googleApiClient.connect();
        // onCreate already added this listener and onStop removes it. Removing before adding keeps
        // the first start after onCreate from adding it twice.
        this.loginPresenter.removeListener(this);
        this.loginPresenter.addListener(this);
        if (com.galvivo.config.AppConstants.isLoggedIn()) {
            updateProfileUi(false);
        }
    }

    /**
     * Disconnects the shared client and stops receiving SessionManager events while the activity
     * is not visible.
     */
    @Override protected void onStop()
    {
        if(LoginActivity.googleApiClient.isConnected())
        {
            LoginActivity.googleApiClient.disconnect();
        }
        this.loginPresenter.removeListener(this);
        super.onStop();
    }

    /**
     * SessionManager events may arrive on any thread, so each one is posted to the main thread
     * with no delay. The handling then happens through exact property-name string matches.
     */
    @Override public void propertyChange(final PropertyChangeEvent event)
    {
        ErrorLogger errorLogger = logger;
        ((DeviceInfoHelper) AppComponents.scheduler).isMainThread();
        if (errorLogger == null) throw null;
        final com.galvivo.config.Scheduler scheduler = AppComponents.scheduler;
        final Runnable eventRunnable = new Runnable() {
            @Override public void run()
            {
                final String propertyName = event.getPropertyName();
                final ErrorLogger errorLogger = logger;
                if (errorLogger == null) throw null;

                // Receives the provider credentials fired from onPostResume and starts the
                // background device-primary check.
                if ("1517495996799".equals(propertyName)) {
                    final String msg = "get master data";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    com.galvivo.model.LoginDataIdProvider data = (com.galvivo.model.LoginDataIdProvider) event.getNewValue();
                    devicePrimaryCheck(data);
                } else if ("1517496250136".equals(propertyName)) {
                    // The new value is a Pair2 of a DpiEntry and the provider credentials. The
                    // dialog is posted after 1000 ms and shown only if the activity is not
                    // finishing; otherwise the login is failed.
                    String msg = "Display warning new device";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    final com.galvivo.model.Pair2 eventValue = (com.galvivo.model.Pair2) event.getNewValue();
                    final com.galvivo.model.DpiEntry dpiEntry = (com.galvivo.model.DpiEntry) eventValue.first;
                    final com.galvivo.model.LoginDataIdProvider data = (com.galvivo.model.LoginDataIdProvider) eventValue.second;
                    final Runnable showDeviceWarning = new Runnable() {
                        @Override public void run()
                        {
                            if (!LoginActivity.this.isFinishing()) {
                                showNewDeviceWarning(dpiEntry, data);
                            } else {
                                LoginActivity.handleLoginFailure(LoginActivity.this);
                            }
                        }
                    };
                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(showDeviceWarning, 1000);
                } else if ("1490370495665".equals(propertyName)) {
                    // Fetches the Firebase instance ID. TokenSuccessListener then receives it
                    // together with these credentials to continue the login.
                    com.galvivo.logging.LogRegistry.loginLog.log("Got creds for st login");
                    final com.galvivo.model.LoginIdProviderCreds data = (com.galvivo.model.LoginIdProviderCreds) event.getNewValue();
                    data.toString();
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TokenSuccessListener(LoginActivity.this, data));
                } else if ("1490375653654".equals(propertyName)) {
                    // A failed login step is logged with the event's value and handled by
                    // handleLoginFailure.
                    String msg = "failed st login, error : " + event.getNewValue().toString();
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    handleLoginFailure(LoginActivity.this);
                } else if ("1495444659946".equals(propertyName)) {
                    // The restore prompt is delayed 1000 ms. A finishing activity fails the login
                    // instead of showing a dialog.
                    String msg = "should restore data";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);

                    final com.galvivo.model.LoginCredsST data = (com.galvivo.model.LoginCredsST) event.getNewValue();
                    final Runnable showRestoreRunnable = new Runnable() {
                        @Override public void run()
                        {
                            if (!LoginActivity.this.isFinishing())
                            {
                                showRestoreDialog(data);
                            } else {
                                handleLoginFailure(LoginActivity.this);
                            }
                        }
                    };
                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(showRestoreRunnable, 1000);

                } else if ("1490616151468".equals(propertyName)) {
                    // Reached after showRestoreDialog saves the login, so completion takes the
                    // restored path with its scheduled restart.
                    String msg = "data restored";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    onLoginComplete(LoginActivity.this, true);

                } else if ("1490607189132".equals(propertyName)) {
                    // Completion without a restore: it takes the normal path, which verifies
                    // subscriptions and may post the back-press runnable.
                    String msg = "Login complete, no restore needed";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    onLoginComplete(LoginActivity.this, false);
                } else if ("1490616126956".equals(propertyName)) {
                    // A cancelled login is treated like a failure: the provider is signed out,
                    // state is cleared and the UI is reset.
                    String msg = "Login cancelled";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);

                    handleLoginFailure(LoginActivity.this);

                } else if ("1490621994647".equals(propertyName)) {
                    // Offers to delete the server backup after 1000 ms. The confirm listener gets
                    // the credentials and the cancel listener gets only the activity.
                    String msg = "Should delete backup";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    final com.galvivo.model.LoginCredsST data = (com.galvivo.model.LoginCredsST) event.getNewValue();
                    final Runnable showDeleteRunnable = new Runnable() {
                        @Override public void run()
                        {
                            if (!LoginActivity.this.isFinishing()) {
                                final LoginActivity activity = LoginActivity.this;
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                                builder.setTitle("Delete backup data");
                                builder.setMessage("Proceed and delete server data? This action cannot be canceled.");
                                builder.setPositiveButton("Delete backup", new ConfirmDeleteBackupListener(activity, data));
                                builder.setNegativeButton("Cancel", new CancelDeleteBackupListener(activity));
                                builder.create().show();
                            } else {
                                handleLoginFailure(LoginActivity.this);
                            }
                        }
                    };
                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(showDeleteRunnable, 1000);

                } else if ("1490622004924".equals(propertyName)) {
                    // After the backup data is deleted, the login completes without a restore.
                    String msg = "PROPERTY_ST_LOGIN_BACKUP_DATA_DELETED";
                    com.galvivo.logging.LogRegistry.loginLog.log(msg);
                    onLoginComplete(LoginActivity.this, false);
                } else if ("1512747388174".equals(propertyName)) {
                    // Refreshes the profile and login sections when the matching property name is
                    // fired.
                    updateProfileUi(false);
                    updateLoginUi();
                }
            }
        };
        ((DeviceInfoHelper) scheduler).postOnMainThread(eventRunnable, 0);
    }

    /**
     * User-recoverable Play services errors get the standard Google error dialog with request code
     * 102 and stop here. Other errors may start a resolution during an active Google login.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        result.getErrorCode();
        GoogleApiAvailability api_availability;

        try {
            api_availability = GoogleApiAvailability.getInstance();
            if (!this.isFinishing() && com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(result.getErrorCode())) {
                Dialog errorToResolve = api_availability.getErrorDialog(this, result.getErrorCode(), 102);
                errorToResolve.show();
                return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Only one resolution is started at a time. A failure arriving while one is pending is not
        // stored.
        if (!pendingResolution) {
            this.connectionResult = result;
            if (googleLoginInProgress && result.hasResolution()) {
                try {
                    pendingResolution = true;
                    IntentSender intentToResolveConnection = this.connectionResult.getResolution().getIntentSender();
                    // The resolution uses request code 0, the same code onPostResume reads as a
                    // Google sign-in result, so its outcome goes through that handler.
                    startIntentSenderForResult(intentToResolveConnection, 0, null, 0, 0, 0);

                } catch (IntentSender.SendIntentException e) {
                    e.getLocalizedMessage();
                    // If the resolution cannot be launched, the pending flag is cleared and a new
                    // connection attempt is made.
                    pendingResolution = false;
                    googleApiClient.connect();
                }
            }
        }

        // Clears the in-progress flag and redraws after every failure that is not
        // user-recoverable, including when a resolution was just launched.
        googleLoginInProgress = false;
        com.galvivo.config.AppConstants.isLoggedIn();
        updateLoginUi();
    }

    /**
     * Chains three bolts stages: DevicePrimaryCallable runs in the background,
     * LoginDevicePrimaryCallback gets its task on the UI thread, and LoginErrorCallback runs after
     * that continuation.
     */
    private void devicePrimaryCheck(final com.galvivo.model.LoginDataIdProvider data) {
        bolts.Task.callInBackground(new DevicePrimaryCallable(this, data))
                .continueWith(new LoginDevicePrimaryCallback(this, data), bolts.Task.UI_THREAD_EXECUTOR, null)
                .continueWith(new LoginErrorCallback(this));
    }

    // Downloads the profile picture and stores it locally
    private class ProfileImageLoader extends AsyncTask {
        /**
         * The view that receives the downloaded bitmap once onPostExecute runs on the UI thread.
         */
        ImageView imageView;

        public ProfileImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Object doInBackground(Object[] u1) {
            // The URL string comes from the first execute argument, which updateProfileUi reads
            // from string preference 179.
            String urldisplay = ((String[]) u1)[0];
            Bitmap mIcon11 = null;
            InputStream in = null;
            try {
                in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                String msg = "error open img stream " + e + " stack\n " + Arrays.toString(e.getStackTrace());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // A failed URL or stream leaves the bitmap null, and the stream is closed in finally
            // either way.
            return mIcon11;
        }

        /**
         * Saves the bitmap to the profile path, caches it in AppSetup and displays it, in that
         * order. A null result from a failed download is passed through unchanged.
         */
        @Override
        protected void onPostExecute(Object u1) {
            Bitmap result = (Bitmap) u1;
            com.galvivo.ui.ActivityIconLoader.saveBitmap(result, com.galvivo.sync.AppSetup.getProfilePath());
            com.galvivo.sync.AppSetup.setProfileBitmap(result);
            imageView.setImageBitmap(result);
            ErrorLogger errorLogger = logger;
            if (errorLogger == null) throw null;
        }

    }
}
