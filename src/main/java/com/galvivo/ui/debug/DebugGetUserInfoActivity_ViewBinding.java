/*
 * Generated ButterKnife binding for DebugGetUserInfoActivity. The constructor finds each of the
 * seven views by id under source and stores it in the matching activity field, and unbind sets
 * those fields back to null. unbind may run once; a second call throws.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class DebugGetUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it to mark the binding as used up.
   */
  private DebugGetUserInfoActivity target;

  public DebugGetUserInfoActivity_ViewBinding(DebugGetUserInfoActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException, naming the quoted field, when the id is absent from source or
    // the view has another type.
    target.editTextUserEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_user_email, "field 'editTextUserEmail'", EditText.class);
    target.radioButtonFacebook = Utils.findRequiredViewAsType(source, R.id.radio_button_facebook, "field 'radioButtonFacebook'", RadioButton.class);
    target.radioButtonGoogle = Utils.findRequiredViewAsType(source, R.id.radio_button_google, "field 'radioButtonGoogle'", RadioButton.class);
    target.sendRequest = Utils.findRequiredViewAsType(source, R.id.button_send, "field 'sendRequest'", Button.class);
    target.offerActivity = Utils.findRequiredViewAsType(source, R.id.button_offer, "field 'offerActivity'", Button.class);
    target.tvLastAction = Utils.findRequiredViewAsType(source, R.id.text_view_last_action, "field 'tvLastAction'", TextView.class);
    target.tvLastRes = Utils.findRequiredViewAsType(source, R.id.text_view_last_res, "field 'tvLastRes'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target before nulling the fields makes any later unbind fail at the check
    // instead of repeating.
    DebugGetUserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be released along with the layout.
    target.editTextUserEmail = null;
    target.radioButtonFacebook = null;
    target.radioButtonGoogle = null;
    target.sendRequest = null;
    target.offerActivity = null;
    target.tvLastAction = null;
    target.tvLastRes = null;
  }
}
