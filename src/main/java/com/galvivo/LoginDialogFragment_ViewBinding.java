/*
 * Looks up the login dialog's views in the inflated layout, assigns them to its fields and makes
 * the go-to-login button dismiss the dialog. The button view is kept so unbind can remove its
 * click listener and clear the fields it set.
 */
package com.galvivo;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  private LoginDialogFragment target;

  private View btnGotoLoginView;

  public LoginDialogFragment_ViewBinding(final LoginDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once when the layout lacks the ID, naming the field in the error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_go_login_dialog_fragment, "field 'btnGotoLogin' and method 'onClickbtn'");
    target.btnGotoLogin = Utils.castView(view, R.id.btn_go_login_dialog_fragment, "field 'btnGotoLogin'", AppCompatButton.class);
    btnGotoLoginView = view;
    // The debouncing listener ignores rapid repeat clicks; a click only dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dismiss();
      }
    });
    target.checkBoxBackupData = Utils.findRequiredViewAsType(source, R.id.toggle_button_login_dialog, "field 'checkBoxBackupData'", AppCompatCheckBox.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout_privacy, "field 'privacyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginDialogFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxBackupData = null;
    target.tvPrivacy = null;
    target.privacyLayout = null;

    // Removing the listener stops the button from keeping the dialog referenced.
    btnGotoLoginView.setOnClickListener(null);
    btnGotoLoginView = null;
  }
}
