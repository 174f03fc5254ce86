/*
 * Connects a LoginActivity to the views of its layout: the constructor looks up each view by id,
 * stores it in the activity's fields and attaches click handlers to five of them. Those five views
 * are also kept here, so that unbind can detach their listeners and clear every field it set. The
 * constructor must run after the layout exists. unbind may be called only once, and a second call
 * throws.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.galvivo.phonetime.R;
import com.galvivo.backup.DriveBackupHelper;

import com.galvivo.core.AppComponents;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private LoginActivity target;

    /**
     * Only the views that receive click listeners are kept, so that unbind can remove those
     * listeners.
     */
    private View googleButtonView;
    private View facebookButtonView;
    private View downloadView;
    private View mailView;
    private View permissionView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Butter Knife throws if the id is missing from source, and the quoted description names
        // the field and method in that error.
        View googleButton = Utils.findRequiredView(source, R.id.login_google_button, "field 'googleLoginButton' and method 'onGoogleLoginClicked'");
        target.googleLoginButton = Utils.castView(googleButton, R.id.login_google_button, "field 'googleLoginButton'", SignInButton.class);
        googleButtonView = googleButton;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a double tap starts one login.
        googleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoogleLoginClicked();
            }
        });
        View facebookButton = Utils.findRequiredView(source, R.id.login_facebook_button, "field 'facebookLoginButton' and method 'onFacebookLoginClicked'");
        target.facebookLoginButton = Utils.castView(facebookButton, R.id.login_facebook_button, "field 'facebookLoginButton'", LoginButton.class);
        facebookButtonView = facebookButton;
        facebookButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFacebookLoginClicked();
            }
        });
        target.profilePicture = Utils.findRequiredViewAsType(source, R.id.login_profile_picture, "field 'profilePicture'", ImageView.class);
        target.profileUsername = Utils.findRequiredViewAsType(source, R.id.login_profile_username, "field 'profileUsername'", TextView.class);
        target.profileLl = Utils.findRequiredViewAsType(source, R.id.login_profile_linear_layout, "field 'profileLl'", LinearLayout.class);
        target.helpLl = Utils.findRequiredViewAsType(source, R.id.login_help_linear_layout, "field 'helpLl'", LinearLayout.class);
        View downloadLinearLayout = Utils.findRequiredView(source, R.id.login_download_linear_layout, "field 'downloadLl' and method 'onDownloadClicked'");
        // The cast here only checks that the view is a LinearLayout; the result is not stored in
        // the activity.
        Utils.castView(downloadLinearLayout, R.id.login_download_linear_layout, "field 'downloadLl'", LinearLayout.class);
        downloadView = downloadLinearLayout;
        downloadLinearLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Logs the navigation event first and then opens the page with a VIEW intent.
                // startActivity throws ActivityNotFoundException if no installed app handles that
                // intent.
                AppComponents.analytics.logEvent("APP_NAV", "login_compclient_dlpage");
                Intent siteIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.timeapp.example/downloads.html"));
                target.startActivity(siteIntent);
            }
        });
        View mailLinearLayout = Utils.findRequiredView(source, R.id.login_mail_linear_layout, "field 'mailLl' and method 'onMailClicked'");
        Utils.castView(mailLinearLayout, R.id.login_mail_linear_layout, "field 'mailLl'", LinearLayout.class);
        mailView = mailLinearLayout;
        mailLinearLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Logs the navigation event and then hands the activity to the static helper that
                // composes the email.
                AppComponents.analytics.logEvent("APP_NAV", "login_compclient_mail");
                LoginActivity.sendDesktopClientEmail(target);
            }
        });
        target.resetServerDataCb = Utils.findRequiredViewAsType(source, R.id.login_resetserverdata_checkbox, "field 'resetServerDataCb'", CheckBox.class);
        target.checkboxBackupOnline = Utils.findRequiredViewAsType(source, R.id.checkBoxServer, "field 'checkboxBackupOnline'", CheckBox.class);
        target.permissionMessageTv = Utils.findRequiredViewAsType(source, R.id.login_permission_message_textview, "field 'permissionMessageTv'", TextView.class);
        View permissionLl = Utils.findRequiredView(source, R.id.login_permission_linear_layout, "field 'permissionLl' and method 'onPermissionMessageClick'");
        target.permissionLl = Utils.castView(permissionLl, R.id.login_permission_linear_layout, "field 'permissionLl'", LinearLayout.class);
        permissionView = permissionLl;
        permissionLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // If either permission state equals 3, the dialog is shown. Otherwise the accounts
                // permission is requested, including when only the storage state differs from 3.
                int accountsPermission = DriveBackupHelper.accountsPermissionState(target);
                int storagePermission = DriveBackupHelper.storagePermissionState(target);
                if (accountsPermission == 3 ||
                        storagePermission == 3) {
                    DriveBackupHelper.showPermissionDialog(target);
                } else {
                    DriveBackupHelper.requestAccountsPermissions(target);
                }

            }
        });

        target.previousloginLl = Utils.findRequiredViewAsType(source, R.id.login_previouslogin_linearlayout, "field 'previousloginLl'", LinearLayout.class);
        target.previousLoginTv = Utils.findRequiredViewAsType(source, R.id.login_previouslogin_textview, "field 'previousLoginTv'", TextView.class);
        target.llLastBackup = Utils.findRequiredViewAsType(source, R.id.ll_last_backup, "field 'llLastBackup'", LinearLayout.class);
        target.tvLastBackupPartial = Utils.findRequiredViewAsType(source, R.id.tv_last_backup_partial, "field 'tvLastBackupPartial'", TextView.class);
        target.tvLastBackupComplete = Utils.findRequiredViewAsType(source, R.id.tv_last_backup_complete, "field 'tvLastBackupComplete'", TextView.class);
        target.buttonBackupNow = Utils.findRequiredViewAsType(source, R.id.button_backup, "field 'buttonBackupNow'", Button.class);
        target.buttonSecondary = Utils.findRequiredViewAsType(source, R.id.button_secondary, "field 'buttonSecondary'", Button.class);
        target.internetIssueLayout = Utils.findRequiredViewAsType(source, R.id.login_internet_issue, "field 'internetIssueLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied and the field cleared first, so a repeated call throws before it
        // touches any view.
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields keeps the activity from holding views of a layout that has been
        // torn down.
        target.googleLoginButton = null;
        target.facebookLoginButton = null;
        target.profilePicture = null;
        target.profileUsername = null;
        target.profileLl = null;
        target.helpLl = null;
        target.resetServerDataCb = null;
        target.checkboxBackupOnline = null;
        target.permissionMessageTv = null;
        target.permissionLl = null;
        target.previousloginLl = null;
        target.previousLoginTv = null;
        target.llLastBackup = null;
        target.tvLastBackupPartial = null;
        target.tvLastBackupComplete = null;
        target.buttonBackupNow = null;
        target.buttonSecondary = null;
        target.internetIssueLayout = null;

        // Removing the listeners drops the anonymous handlers, which hold the final target
        // reference, from views that may outlive this binding.
        googleButtonView.setOnClickListener(null);
        googleButtonView = null;
        facebookButtonView.setOnClickListener(null);
        facebookButtonView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        mailView.setOnClickListener(null);
        mailView = null;
        permissionView.setOnClickListener(null);
        permissionView = null;
    }
}
