/*
 * Runs after a successful instance-id lookup. It registers the push token with ApiManager, then
 * runs CredsFetchCallable in the background with that token and passes the result to
 * CredentialsAppCallback on the UI thread. The session held here is read by CredsFetchCallable to
 * build its auth string.
 */
package com.galvivo.ui;

import com.google.firebase.iid.InstanceIdResult;
import com.galvivo.api.ApiManager;
import com.galvivo.model.LoginIdProviderCreds;

class TokenSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {

    TokenSuccessListener(LoginActivity loginactivity, LoginIdProviderCreds loginidprovidercreds)
    {
        activity = loginactivity;
        session = loginidprovidercreds;
    }

    @Override
    public void onSuccess(Object obj)
    {
        obj = ((InstanceIdResult)obj).getToken();
        ApiManager.getInstance().registerPushToken(((String) (obj)));
        bolts.Task.callInBackground(new CredsFetchCallable(this, ((String) (obj)))).continueWith(new CredentialsAppCallback(this), bolts.Task.UI_THREAD_EXECUTOR);
    }

    final LoginActivity activity;
    final LoginIdProviderCreds session;
}
