/*
 * Executes the prepared guest-credentials call synchronously and, on success, stores the returned
 * user id and token and switches the auth provider to GUEST.
 */
package com.galvivo.api;

import com.galvivo.api.models.CredentialsApp;
import com.galvivo.config.AppConstants;
import com.galvivo.activity.Preferences;
import com.galvivo.model.AuthProvider;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.concurrent.Callable;

class GuestLoginTask implements Callable<Boolean> {
  final Call<CredentialsApp> creds;

  GuestLoginTask(FcmTokenListener fcmTokenListener,
                 Call<CredentialsApp> creds) {

    this.creds = creds;
  }

  @Override
  public Boolean call() throws Exception {
    try {
      Response<CredentialsApp> credsResponse = creds.execute();
      CredentialsApp credsWrapper = credsResponse.body();
      // A non-2xx status, a null body and an IOException each return false and leave the stored
      // credentials unchanged. Other exceptions propagate and fault the task.
      if (!credsResponse.isSuccessful() || credsWrapper == null) {
        return false;
      }
      Preferences.reload();
      String idt = credsWrapper.id;
      AppConstants.setUserId(idt);
      String stoken = credsWrapper.stoken;
      // Key 58 is the token that getBearerToken reads, so later calls authenticate as this guest.
      Preferences.setString(58, stoken);
      AppConstants.setAuthProvider(AuthProvider.GUEST);
      return true;
    } catch (IOException e) {

      String message = ("failed with error/exception " + e);
    }
    return false;
  }
}
