/*
 * Generated ButterKnife binding for DebugOfferSubTimeActivity. The constructor looks up the eight
 * views by id under source and assigns them to the activity's fields, including the day-count
 * field, and unbind nulls them again. The binding can be cleared once; a second unbind throws.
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

public class DebugOfferSubTimeActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound and cleared by unbind, which uses it to detect a repeated call.
   */
  private DebugOfferSubTimeActivity target;

  public DebugOfferSubTimeActivity_ViewBinding(DebugOfferSubTimeActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view has another type, so a layout lacking one fails at bind time.
    target.editTextUserEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_user_email, "field 'editTextUserEmail'", EditText.class);
    target.editTextNbDays = Utils.findRequiredViewAsType(source, R.id.edit_text_number_days, "field 'editTextNbDays'", EditText.class);
    target.radioButtonFacebook = Utils.findRequiredViewAsType(source, R.id.radio_button_facebook, "field 'radioButtonFacebook'", RadioButton.class);
    target.radioButtonGoogle = Utils.findRequiredViewAsType(source, R.id.radio_button_google, "field 'radioButtonGoogle'", RadioButton.class);
    target.sendRequest = Utils.findRequiredViewAsType(source, R.id.button_send, "field 'sendRequest'", Button.class);
    target.infoActivity = Utils.findRequiredViewAsType(source, R.id.button_info, "field 'infoActivity'", Button.class);
    target.tvLastAction = Utils.findRequiredViewAsType(source, R.id.text_view_last_action, "field 'tvLastAction'", TextView.class);
    target.tvLastRes = Utils.findRequiredViewAsType(source, R.id.text_view_last_res, "field 'tvLastRes'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugOfferSubTimeActivity target = this.target;
    // this.target is cleared before the fields, so any later call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.editTextUserEmail = null;
    target.editTextNbDays = null;
    target.radioButtonFacebook = null;
    target.radioButtonGoogle = null;
    target.sendRequest = null;
    target.infoActivity = null;
    target.tvLastAction = null;
    target.tvLastRes = null;
  }
}
