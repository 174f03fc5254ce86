/*
 * Copies the seven hour labels and the day list from a CalendarFragment layout into the fragment's
 * fields, and unbind() nulls the same eight fields. Each lookup is required and type-checked, so a
 * missing id or another view class throws, naming the quoted field.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  /**
   * The order differs from the field declarations but is irrelevant, since each lookup is
   * independent; the first failure stops the rest.
   */
  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    target.textView3h = Utils.findRequiredViewAsType(source, R.id.textView3h, "field 'textView3h'", TextView.class);
    target.textView6h = Utils.findRequiredViewAsType(source, R.id.textView6h, "field 'textView6h'", TextView.class);
    target.textView9h = Utils.findRequiredViewAsType(source, R.id.textView9h, "field 'textView9h'", TextView.class);
    target.textView12h = Utils.findRequiredViewAsType(source, R.id.textView12h, "field 'textView12h'", TextView.class);
    target.textView15h = Utils.findRequiredViewAsType(source, R.id.textView15h, "field 'textView15h'", TextView.class);
    target.textView18h = Utils.findRequiredViewAsType(source, R.id.textView18h, "field 'textView18h'", TextView.class);
    target.textView21h = Utils.findRequiredViewAsType(source, R.id.textView21h, "field 'textView21h'", TextView.class);
    target.recyclerViewDays = Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    // A second unbind() throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView3h = null;
    target.textView6h = null;
    target.textView9h = null;
    target.textView12h = null;
    target.textView15h = null;
    target.textView18h = null;
    target.textView21h = null;
    target.recyclerViewDays = null;
  }
}
