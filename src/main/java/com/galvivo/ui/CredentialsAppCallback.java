package com.galvivo.ui;

import com.galvivo.api.models.CredentialsApp;
import com.galvivo.model.LoginCredsST;

import java.util.Arrays;

/**
 * Builds LoginCredsST from the response, using the email from owner's session. Every failure is
 * reported as error text instead.
 */
class CredentialsAppCallback implements c.d_2 {
    final TokenSuccessListener owner;

    CredentialsAppCallback(TokenSuccessListener tokenSuccessListener) {
        this.owner = tokenSuccessListener;
    }

    @Override
    public Object a(c.f_2 task) throws Exception {
        task.toString();
        // The checks run in order: task.l(), then a null result, then e() false. Only a result
        // passing all three is read.
        if (task.l()) {
            this.owner.activity.loginPresenter.reportError("LoginActivity failed to get api response " + Arrays.toString(task.i().getStackTrace()) + " " + task.i().getMessage() + " " + String.valueOf(task.i().getCause()));
            return null;
        } else if (task.j() == null) {
            this.owner.activity.loginPresenter.reportError("\nresponse was null");
            return null;
        } else if (!((n.v) task.j()).e()) {
            n.v response = (n.v) task.j();
            String str = "\nserver error : " + response.b() + " " + response.f();
            // d() can be null, so its m() text is appended only when present.
            if (response.d() != null) {
                str = str + " " + response.d().m();
            }
            this.owner.activity.loginPresenter.reportError(str);
            return null;
        } else {
            CredentialsApp app = (CredentialsApp) ((n.v) task.j()).a();
            this.owner.activity.loginPresenter.onCredentialsReceived(new LoginCredsST(app.id, app.stoken, app.syncCount, this.owner.session.getEmail()));
            app.toString();
            return null;
        }
    }
}
