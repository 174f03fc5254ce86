/*
 * Butter Knife binding for SecondaryActivity: the constructor finds ten views by id under source
 * and assigns them to the activity's fields, and unbind clears them again. findRequiredViewAsType
 * throws, naming the field, when a view is missing or has another type, so the layout must hold
 * all ten ids. A binding is single use, and calling unbind a second time throws.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.phonetime.R;

public class SecondaryActivity_ViewBinding implements Unbinder {
  private SecondaryActivity target;

  /**
   * source is the view tree that is searched; target is kept so that unbind can later clear the
   * same fields.
   */
  public SecondaryActivity_ViewBinding(SecondaryActivity target, View source) {
    this.target = target;

    target.beforeLoginLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.beforeLoginLayout, "field 'beforeLoginLayout'", LinearLayout.class);
    target.editPhoneName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editPhoneName, "field 'editPhoneName'", EditText.class);
    target.editMail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editMail, "field 'editMail'", EditText.class);
    target.editCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    target.buttonLoginLogout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonLoginLogout, "field 'buttonLoginLogout'", Button.class);
    target.afterLoginLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.afterLoginLayout, "field 'afterLoginLayout'", LinearLayout.class);
    target.buttonStartPause = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonStartPause, "field 'buttonStartPause'", Button.class);
    target.textLastApp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textLastApp, "field 'textLastApp'", TextView.class);
    target.textAppTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textAppTime, "field 'textAppTime'", TextView.class);
    target.textLeave = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textLeave, "field 'textLeave'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read and the field nulled before the views are cleared, so a repeated call
    // sees null and throws instead of clearing twice.
    SecondaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeLoginLayout = null;
    target.editPhoneName = null;
    target.editMail = null;
    target.editCode = null;
    target.buttonLoginLogout = null;
    target.afterLoginLayout = null;
    target.buttonStartPause = null;
    target.textLastApp = null;
    target.textAppTime = null;
    target.textLeave = null;
  }
}
