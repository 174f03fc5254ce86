package com.galvivo.ui.tutorial;

import android.view.View;
import android.widget.Toast;

import c.d_2;
import c.f_2;

import com.galvivo.api.models.VerificationCode;

/**
 * Applies the result of the code request to the dialog. It writes to the bound views directly, so
 * it relies on them still being set; unbind sets them to null.
 */
class GenerateCodeCallback implements d_2 {

    final DeviceCodeDialogFragment fragment;

    GenerateCodeCallback(DeviceCodeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object a(f_2 task) throws Exception {
        // When task.l() is true, a toast is shown and the button returns so the user can try
        // again.
        if (task.l()) {
            task.i().getMessage();
            Toast.makeText(fragment.g(), "Oops! Check you're logged in and connected, and try again.", Toast.LENGTH_LONG)
                    .show();
            fragment.llCodeResult.setVisibility(View.GONE);
            fragment.buttonGenerateCode.setVisibility(View.VISIBLE);
        } else {
            fragment.llCodeResult.setVisibility(View.VISIBLE);
            fragment.buttonGenerateCode.setVisibility(View.GONE);
            // Otherwise the result is cast to VerificationCode. Its ttl drives the countdown, and
            // a fresh end listener is attached on every success.
            VerificationCode code = (VerificationCode) task.j();
            fragment.tvCode.setText(code.code);
            fragment.tvEmail.setText(code.email);
            fragment.cvDeviceCode.e(code.ttl);
            fragment.cvDeviceCode.setOnCountdownEndListener(new CountdownFinishListener(this));
        }
        // Always returns null.
        return null;
    }
}
