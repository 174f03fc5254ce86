package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.billingclient.PlayBillingManager;
import com.galvivo.config.AppConstants;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.LoginDataIdProvider;
import com.galvivo.model.LoginIdProviderCreds;
import com.galvivo.state.SessionManager;
import com.galvivo.stubserver.StubServer;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.LoginNewDeviceDialogFragment;
import com.google.firebase.iid.InstanceIdResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** J15: Google login on a new phone (new-device dialog), credentials from the server, delete backup, log out. */
@RunWith(RobolectricTestRunner.class)
public class J15AccountTest {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("galvivo.api.base", server.baseUrl());
        ApiManager.getInstance().resetInstance();
        namedNetworks();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void googleLoginOnNewPhoneThenDeleteBackupAndLogOut() throws Exception {
        String idToken = idToken("ann@example.com");
        // An earlier phone signed in with this Google account.
        assertTrue(ApiManager.getInstance().loganApi.getCreds("google " + idToken, "fcm old", null, "old-phone").execute().isSuccessful());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Google's sign-in answer, handed on as onPostResume does after a successful sign-in.
        LoginDataIdProvider account = new LoginDataIdProvider(AuthProvider.GOOGLE, "http://127.0.0.1/p400", "Ann", "ann@example.com", idToken);
        SessionManager.getInstance().setCurrent(AuthProvider.GOOGLE);
        AppConstants.setAuthProvider(AuthProvider.GOOGLE);
        SessionManager.getInstance().fireObjectChange("1517495996799", null, account);

        // The server names the old phone as primary: the new-device dialog asks.
        await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginNewDeviceDialogFragment));
        LoginNewDeviceDialogFragment dialog = (LoginNewDeviceDialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginNewDeviceDialogFragment).findFirst().get();
        dialog.loginAsPrimary.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Firebase hands the app its push token; the app fetches its credentials from the server.
        signIn(screen, account);
        await(AppConstants::isLoggedIn);
        assertEquals(AuthProvider.GOOGLE, AppConstants.getAuthProvider());
        assertEquals("ann@example.com", AppConstants.getEmail());
        assertFalse(ApiManager.getInstance().confirmCredentials());

        // A Plus user turns online backup on; turning it off deletes the server's backup and the credentials.
        plus(server);
        android.widget.CheckBox backup = screen.findViewById(com.galvivo.phonetime.R.id.checkBoxServer);
        backup.performClick();
        assertTrue(Preferences.isOnlineBackupEnabled());
        backup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !AppConstants.hasCredentials());
        assertFalse(Preferences.isOnlineBackupEnabled());

        LoginActivity.logout();
        assertFalse(AppConstants.isLoggedIn());
        assertEquals(AuthProvider.NONE, AppConstants.getAuthProvider());
    }

    @Test
    public void credentialsThatTheServerRefusesAreReportedAndTheLoginFails() throws Exception {
        // A token the server does not know gets 401 from confirmCreds.
        Preferences.setString(57, "nobody");
        Preferences.setString(58, "bad-token");
        Preferences.setString(177, AuthProvider.GOOGLE.getCode());
        assertTrue(ApiManager.getInstance().confirmCredentials());

        // A provider token the server refuses: the login ends in the failure path, logged out.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SessionManager.getInstance().setCurrent(AuthProvider.GOOGLE);
        signIn(screen, new LoginDataIdProvider(AuthProvider.GOOGLE, "", "Ann", "ann@example.com", ""));
        await(() -> AppConstants.getAuthProvider() == AuthProvider.NONE);
        assertFalse(AppConstants.isLoggedIn());
    }

    @Test
    public void theLoginButtonsOpenScreensTheManifestDeclares() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Google's SignInButton hands the tap on from the button inside it.
        ((android.view.ViewGroup) screen.findViewById(com.galvivo.phonetime.R.id.login_google_button)).getChildAt(0).performClick();
        android.content.Intent google = shadowOf(screen).getNextStartedActivity();
        screen.findViewById(com.galvivo.phonetime.R.id.login_facebook_button).performClick();
        android.content.Intent facebook = shadowOf(screen).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", screen.getPackageManager().resolveActivity(google, 0).activityInfo.name);
        assertEquals("com.facebook.FacebookActivity", screen.getPackageManager().resolveActivity(facebook, 0).activityInfo.name);

        // Opened as the main screen's subscription message opens it: the dialog's box is online backup.
        Preferences.setOnlineBackup(true);
        LoginActivity asked = Robolectric.buildActivity(LoginActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(LoginActivity.intentExtraKey, 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.CheckBox box = asked.getSupportFragmentManager().findFragmentByTag("dialog_fragment_permission").getView().findViewById(com.galvivo.phonetime.R.id.toggle_button_login_dialog);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(Preferences.isOnlineBackupEnabled());
    }

    /** Firebase's token reaches the listener the screen registers (TokenSuccessListener). */
    static void signIn(LoginActivity screen, LoginDataIdProvider account) throws Exception {
        Constructor<?> c = Class.forName("com.galvivo.ui.TokenSuccessListener").getDeclaredConstructor(LoginActivity.class, LoginIdProviderCreds.class);
        c.setAccessible(true);
        Object listener = c.newInstance(screen, new LoginIdProviderCreds(System.currentTimeMillis(), account));
        ((com.google.android.gms.tasks.OnSuccessListener<Object>) listener).onSuccess(new InstanceIdResult() {
            public String getId() { return "iid"; }
            public String getToken() { return "push-token"; }
        });
    }

    /** A Google login as the app records it (AppConstants.saveLogin) with the server's credentials. */
    static void logIn(String email) throws Exception {
        String idToken = idToken(email);
        com.galvivo.api.models.CredentialsApp creds = ApiManager.getInstance().loganApi.getCreds("google " + idToken, "fcm push-token", null, InstallationId.getInstallationId()).execute().body();
        AppConstants.saveLogin(new com.galvivo.model.LoginCredsST(creds.id, creds.stoken, creds.syncCount,
                new LoginDataIdProvider(AuthProvider.GOOGLE, "", "Ann", email, idToken)));
    }

    /** A subscription on record at the server (the stand-in's test call); the app's own check takes it. */
    static void plus(StubServer server) throws Exception {
        server.setSubscription(Preferences.getString(57), "premium", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        PlayBillingManager.getInstance(RuntimeEnvironment.getApplication()).checkStillPremium(true);
        await(AppConstants::isPremium);
    }

    /** A Google id token whose claims carry the e-mail. */
    static String idToken(String email) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes()) + "." + b64.encodeToString(("{\"email\":\"" + email + "\"}").getBytes()) + ".sig";
    }

    /** The phone is on a connected Wi-Fi; Robolectric's default networks carry no type name, a device's say WIFI or MOBILE. */
    static void namedNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null) ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
