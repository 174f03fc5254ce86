package com.galvivo.ui.tutorial;

import android.view.View;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.galvivo.api.models.VerificationCode;

/**
 * Applies the result of the code request to the dialog. It writes to the bound views directly, so
 * it does nothing once unbind has set them to null.
 */
class GenerateCodeCallback implements Continuation {

    final DeviceCodeDialogFragment fragment;

    GenerateCodeCallback(DeviceCodeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object then(Task task) throws Exception {
        if (fragment.llCodeResult == null) {
            return null;
        }
        // When task.isFaulted() is true, a toast is shown and the button returns so the user can try
        // again.
        if (task.isFaulted()) {
            task.getError().getMessage();
            Toast.makeText(fragment.getActivity(), "Oops! Check you're logged in and connected, and try again.", Toast.LENGTH_LONG)
                    .show();
            fragment.llCodeResult.setVisibility(View.GONE);
            fragment.buttonGenerateCode.setVisibility(View.VISIBLE);
        } else {
            fragment.llCodeResult.setVisibility(View.VISIBLE);
            fragment.buttonGenerateCode.setVisibility(View.GONE);
            // Otherwise the result is cast to VerificationCode. Its ttl drives the countdown, and
            // a fresh end listener is attached on every success.
            VerificationCode code = (VerificationCode) task.getResult();
            fragment.tvCode.setText(code.code);
            fragment.tvEmail.setText(code.email);
            fragment.cvDeviceCode.start(code.ttl);
            fragment.cvDeviceCode.setOnCountdownEndListener(new CountdownFinishListener(this));
        }
        // Always returns null.
        return null;
    }
}
