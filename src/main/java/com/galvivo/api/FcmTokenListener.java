/*
 * Handles a successful instance-id fetch. It queues push-token registration, then requests guest
 * credentials using the installation id and the new token, and runs GuestLoginTask in the
 * background to store them.
 */
package com.galvivo.api;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;
import com.galvivo.InstallationId;
import com.galvivo.activity.Preferences;
import com.galvivo.api.models.CredentialsApp;

import bolts.Task;

import retrofit2.Call;

class FcmTokenListener implements OnSuccessListener<InstanceIdResult> {
  final ApiManager apiManager;

  FcmTokenListener(ApiManager apiManager) {
    this.apiManager = apiManager;
  }

  @Override
  public void onSuccess(InstanceIdResult instanceIdResult) {
    String token = instanceIdResult.getToken();
    ApiManager.getInstance().registerPushToken(token);
    // A stored value containing "first_call" is sent as null, the same as when nothing is stored.
    String oldRegId = Preferences.getString(109);
    if (oldRegId != null && oldRegId.contains("first_call")) {
      oldRegId = null;
    }
    String bearerToken = "guest " + InstallationId.getInstallationId();
    Call<CredentialsApp> creds = apiManager.loganApi.getCreds(
            bearerToken,
            "fcm " + token,
            oldRegId,
            InstallationId.getInstallationId()
    );
    Task.call(new GuestLoginTask(FcmTokenListener.this, creds));
  }
}
