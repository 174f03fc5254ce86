package com.galvivo.ui.debug;

import c.d_2;
import c.f_2;

final class CredentialsCheckCallback implements d_2 {

    @Override
    public Object a(f_2 historityTask) throws Exception {
        Boolean isValidCred = false;
        if (!historityTask.l()) {
            isValidCred = (Boolean) historityTask.j();
            UserStatusActivity.statusAdapter.add("invalid creds : " + historityTask.j());
        }
        return isValidCred;
    }
}
