/*
 * Bolts continuation for the primary device lookup at login. A faulted task or an unsuccessful
 * response sends a note through loginPresenter and stops there. On success the first device in the
 * body becomes a DpiEntry of its id and timestamp, which is handed to handleDevice along with the
 * session.
 */
package com.galvivo.ui;

import com.galvivo.api.models.DeviceUser;
import com.galvivo.model.DpiEntry;
import com.galvivo.model.LoginDataIdProvider;

import java.util.List;

class LoginDevicePrimaryCallback implements bolts.Continuation {
    final LoginActivity loginActivity;
    final LoginDataIdProvider session;

    LoginDevicePrimaryCallback(LoginActivity loginActivity, LoginDataIdProvider loginDataIdProvider) {
        this.loginActivity = loginActivity;
        this.session = loginDataIdProvider;
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        if (task.isFaulted()) {
            this.loginActivity.loginPresenter.sendNote("fail get master error " + task.getError());
            return null;
        }
        retrofit2.Response response = (retrofit2.Response) task.getResult();
        if (!response.isSuccessful()) {
            // The error body is appended through its toString, not read as text.
            this.loginActivity.loginPresenter.sendNote(new StringBuilder("response fail master error ").append(response.errorBody()).append(" code ").append(response.code()).toString());
            return null;
        }
        new StringBuilder("2, response ").append(response.raw()).toString();
        List devices = (List) response.body();
        if (devices != null && !devices.isEmpty()) {
            // Only the first device is used; any others in the list are ignored.
            DeviceUser deviceUser = (DeviceUser) devices.get(0);
            deviceUser.toString();
            this.loginActivity.loginPresenter.handleDevice(new DpiEntry(deviceUser.id, deviceUser.timestamp), this.session);
            return null;
        }
        // A null or empty list still calls handleDevice, with null in place of a device.
        this.loginActivity.loginPresenter.handleDevice(null, this.session);
        return null;
    }
}
