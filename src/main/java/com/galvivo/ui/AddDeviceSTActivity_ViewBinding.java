/*
 * Assigns the activity's button and text view from the given source view, and clears them again in
 * unbind. unbind may run only once: a second call throws IllegalStateException because target is
 * already null.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.phonetime.R;

public class AddDeviceSTActivity_ViewBinding implements Unbinder {
  private AddDeviceSTActivity target;

  public AddDeviceSTActivity_ViewBinding(AddDeviceSTActivity target, View source) {
    this.target = target;

    // Required lookups fail if the id is missing or the view has another type; the quoted string
    // names the field in that error.
    target.buttonDeviceCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button_device_code, "field 'buttonDeviceCode'", Button.class);
    target.tvDeviceCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_view_device_code, "field 'tvDeviceCode'", TextView.class);
  }

  @Override
  public void unbind() {
    AddDeviceSTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonDeviceCode = null;
    target.tvDeviceCode = null;

  }
}
