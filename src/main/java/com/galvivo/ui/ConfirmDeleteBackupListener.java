/*
 * Handles the confirm button for resetting the server backup. It dismisses the dialog, logs the
 * choice, clears sync flags and reloads preferences, then asks ApiManager to reset data for the
 * held credentials. On success the continuation saves those credentials as the login, resets local
 * user data and fires an int change from -1 to 1 on the login presenter under a fixed key.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.LoginCredsST;
import com.galvivo.state.ChangeNotifier;
import com.galvivo.util.StringUtil;

import bolts.Continuation;
import bolts.Task;

class ConfirmDeleteBackupListener implements android.content.DialogInterface.OnClickListener {

    ConfirmDeleteBackupListener(LoginActivity loginactivity, LoginCredsST logincredsst)
    {
        activity = loginactivity;
        backup = logincredsst;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        LogRegistry.loginLog.log("Manual confirm delete backup");
        // The flag reset and the preference reload run before the request is sent, so they take
        // effect whether or not the request later succeeds.
        DataMaintenance.resetSyncFlags();
        Preferences.reload();
        // The continuation runs on Task.UI_THREAD_EXECUTOR; on failure it shows the exception message and
        // stops there.
        ApiManager.getInstance().resetData(backup).continueWith(new Continuation() {

            @Override
            public Object then(Task task2)
                throws Exception
            {
                if(task2.isFaulted())
                {
                    activity.loginPresenter.recordEntry(StringUtil.newBuilder("Failed to delete backup with error ").append(task2.getError().getMessage()).toString());
                    return null;
                }
                // The success path reaches this point only after the faulted check, so the login
                // is saved only when the remote reset finished without error.
                ChangeNotifier presenter = activity.loginPresenter;
                LoginCredsST logincredsst = backup;
                AppConstants.saveLogin(logincredsst);
                AppConstants.resetUserData();
                presenter.fireIntChange("1490622004924", -1, 1);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }

    final LoginActivity activity;
    final LoginCredsST backup;
}
