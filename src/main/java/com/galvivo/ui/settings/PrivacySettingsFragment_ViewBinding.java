/*
 * Binds the privacy fragment's one annotated text view from the inflated view and clears it again
 * on unbind; a second unbind throws because target is already null.
 */
package com.galvivo.ui.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class PrivacySettingsFragment_ViewBinding implements Unbinder {
  private PrivacySettingsFragment target;

  public PrivacySettingsFragment_ViewBinding(PrivacySettingsFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextView.
    target.tvPrivateActivies = Utils.findRequiredViewAsType(source, R.id.text_view_private_activities, "field 'tvPrivateActivies'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacySettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrivateActivies = null;
  }
}
