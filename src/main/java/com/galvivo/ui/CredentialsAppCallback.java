/*
 * Bolts continuation for the credentials response at login. It checks, in order, a faulted task, a
 * null result and an unsuccessful HTTP response; each of these sends a diagnostic note through the
 * activity's loginPresenter. On success it builds a LoginCredsST from the body's id, stoken and
 * syncCount plus the session's provider data, and passes it to handleEvent. It returns null on
 * every path.
 */
package com.galvivo.ui;

import com.galvivo.api.models.CredentialsApp;
import com.galvivo.model.LoginCredsST;

import java.util.Arrays;

class CredentialsAppCallback implements bolts.Continuation {
    final TokenSuccessListener owner;

    CredentialsAppCallback(TokenSuccessListener tokenSuccessListener) {
        this.owner = tokenSuccessListener;
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        task.toString();
        if (task.isFaulted()) {
            this.owner.activity.loginPresenter.sendNote("LoginActivity failed to get api response " + Arrays.toString(task.getError().getStackTrace()) + " " + task.getError().getMessage() + " " + String.valueOf(task.getError().getCause()));
            return null;
        } else if (task.getResult() == null) {
            this.owner.activity.loginPresenter.sendNote("\nresponse was null");
            return null;
        } else if (!((retrofit2.Response) task.getResult()).isSuccessful()) {
            retrofit2.Response response = (retrofit2.Response) task.getResult();
            // Example: a 401 with message Unauthorized gives a newline, then "server error : 401
            // Unauthorized".
            String str = "\nserver error : " + response.code() + " " + response.message();
            // The error body text is added only when a body exists.
            if (response.errorBody() != null) {
                str = str + " " + response.errorBody().string();
            }
            this.owner.activity.loginPresenter.sendNote(str);
            return null;
        } else {
            // A successful response is expected to carry a body here; a null body throws on
            // app.id.
            CredentialsApp app = (CredentialsApp) ((retrofit2.Response) task.getResult()).body();
            this.owner.activity.loginPresenter.handleEvent(new LoginCredsST(app.id, app.stoken, app.syncCount, this.owner.session.getProviderData()));
            app.toString();
            return null;
        }
    }
}
