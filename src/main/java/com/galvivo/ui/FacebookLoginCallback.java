/*
 * Receives the Graph user profile after a Facebook login and turns it into app login data. A null
 * profile or one with an empty id is ignored. Otherwise it greets the user by name, shows
 * progress, builds a LoginDataIdProvider from the access token, name, email and a large picture
 * address built from the user id, remembers the email, and fires an object change carrying that
 * data on the loginPresenter.
 */
package com.galvivo.ui;

import android.widget.Toast;

import com.facebook.GraphRequest;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.LoginDataIdProvider;
import com.galvivo.state.ChangeNotifier;

import org.json.JSONObject;

class FacebookLoginCallback implements GraphRequest.GraphJSONObjectCallback {
    final LoginActivity loginActivity;
    final com.facebook.login.LoginResult session;

    FacebookLoginCallback(LoginActivity resultCallback, com.facebook.login.LoginResult loginResult) {
        this.loginActivity = resultCallback;
        this.session = loginResult;
    }

    @Override
    public void onCompleted(JSONObject jSONObject, com.facebook.GraphResponse graphResponse) {
        graphResponse.toString();
        if (jSONObject != null && !jSONObject.optString("id").isEmpty()) {
            // The greeting is skipped while the activity is finishing, but login still goes on.
            if (!this.loginActivity.isFinishing()) {
                Toast.makeText(this.loginActivity, "Hello " + jSONObject.optString("name"), Toast.LENGTH_LONG).show();
            }
            String token = this.session.getAccessToken().getToken();
            String name = jSONObject.optString("name");
            String id = jSONObject.optString("id");
            // The picture address is derived from the user id alone; no extra request is made
            // here.
            String pictureUrl = "https://graph.facebook.com/v2.9/" + id + "/picture?type=large";
            String email = jSONObject.optString("email");
            LoginActivity loginActivity = this.loginActivity;
            loginActivity.showProgress(loginActivity.loggingInMessage(), "Connecting to Daybook");
            // Argument order is provider, picture address, name, email, token.
            LoginDataIdProvider loginData = new LoginDataIdProvider(AuthProvider.FACEBOOK, pictureUrl, name, email, token);
            this.loginActivity.rememberLoginAccount(loginData.getEmail());
            new StringBuilder("FB data login - ").append(loginData.toString()).toString();
            ChangeNotifier changeNotifier = this.loginActivity.loginPresenter;
            // The old value passed is null and the new value is the login data; the key is a fixed
            // string.
            changeNotifier.fireObjectChange("1517495996799", null, loginData);
        }
    }
}
