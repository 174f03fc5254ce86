/*
 * Fills the five view fields of a LoginNewDeviceDialogFragment from its inflated layout and clears
 * them again in unbind. No click handlers are attached, and a second unbind call throws.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class LoginNewDeviceDialogFragment_ViewBinding implements Unbinder {
    private LoginNewDeviceDialogFragment target;

    public LoginNewDeviceDialogFragment_ViewBinding(LoginNewDeviceDialogFragment target, View source) {
        this.target = target;

        target.loginAsSecondary = Utils.findRequiredViewAsType(source, R.id.button_login_as_secondary, "field 'loginAsSecondary'", Button.class);
        target.loginAsPrimary = Utils.findRequiredViewAsType(source, R.id.button_login_as_primary, "field 'loginAsPrimary'", Button.class);
        target.loginCancel = Utils.findRequiredViewAsType(source, R.id.button_login_cancel, "field 'loginCancel'", Button.class);
        target.tv_backup = Utils.findRequiredViewAsType(source, R.id.tv_backup, "field 'tv_backup'", TextView.class);
        target.tvLastBackup = Utils.findRequiredViewAsType(source, R.id.tv_last_backup, "field 'tvLastBackup'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginNewDeviceDialogFragment target = this.target;
        // The target is copied and the field cleared before the views are nulled, so any later
        // call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginAsSecondary = null;
        target.loginAsPrimary = null;
        target.loginCancel = null;
        target.tv_backup = null;
        target.tvLastBackup = null;
    }
}
