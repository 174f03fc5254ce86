/*
 * Fetches credentials from the server for the signed-in provider session. It reads preference 109,
 * treating the "first_call" value as null, builds an auth string from the session's provider full
 * name and token, and sends it with the push token and the installation id through getCreds. The
 * executed result is returned to the continuation that TokenSuccessListener chains after it.
 */
package com.galvivo.ui;

import com.galvivo.InstallationId;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.util.StringUtil;

import java.util.concurrent.Callable;

class CredsFetchCallable implements Callable {
    final TokenSuccessListener listener;
    final String token;

    CredsFetchCallable(TokenSuccessListener tokensuccesslistener, String s)
    {
        listener = tokensuccesslistener;
        token = s;
    }

    @Override
    public Object call() throws Exception
    {
        Object obj = Preferences.getString(109);
        String s = ((String) (obj));
        // "first_call" marks that no previous value was stored
        if("first_call".equals(obj))
        {
            // With a null here, the server call receives no previous value instead of the
            // placeholder text.
            s = null;
        }
        obj = StringUtil.concat(listener.session.getProviderFullName(), " ", listener.session.getToken());
        // The push token is sent prefixed with "fcm ". The call is executed in place, and
        // TokenSuccessListener runs this callable through Task.callInBackground.
        obj = ApiManager.getInstance().loganApi.getCreds(((String) (obj)), StringUtil.newBuilder("fcm ").append(token).toString(), s, InstallationId.getInstallationId()).execute();
        return obj;
    }
}
