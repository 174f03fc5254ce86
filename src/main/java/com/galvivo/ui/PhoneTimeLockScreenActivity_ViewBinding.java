/*
 * Butter Knife binder for PhoneTimeLockScreenActivity. The constructor finds each view in the
 * source hierarchy and writes it into the matching field of the activity. unbind sets those fields
 * back to null. The binder keeps the activity reference from construction until unbind, so the two
 * calls must come in that order and unbind may run only once.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class PhoneTimeLockScreenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here to detect a second call.
   */
  private PhoneTimeLockScreenActivity target;
  
  /**
   * Each lookup throws IllegalStateException, with the quoted field name in the message, when the
   * id is missing or the view has the wrong type. An incomplete layout therefore fails here rather
   * than leaving a null field. The activity must declare every assigned field as non-private.
   */
  public PhoneTimeLockScreenActivity_ViewBinding(PhoneTimeLockScreenActivity target, View source) {
    this.target = target;
    target.imageViewHelpIcon = Utils.findRequiredViewAsType(source, R.id.help_icon, "field 'imageViewHelpIcon'", ImageView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    target.imageViewSettings = Utils.findRequiredViewAsType(source, R.id.imageViewSettings, "field 'imageViewSettings'", ImageView.class);
    target.cardViewSettings = Utils.findRequiredViewAsType(source, R.id.cardViewSettings, "field 'cardViewSettings'", CardView.class);
    target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.checkBoxLockScreen, "field 'checkBoxLockScreen'", CheckBox.class);
    target.uncheckMessage = Utils.findRequiredViewAsType(source, R.id.uncheckMessage, "field 'uncheckMessage'", TextView.class);
    target.cardViewPhoneTime = Utils.findRequiredViewAsType(source, R.id.cardViewPhoneTime, "field 'cardViewPhoneTime'", CardView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'textTime'", TextView.class);
    target.textOpens = Utils.findRequiredViewAsType(source, R.id.textOpens, "field 'textOpens'", TextView.class);
    // The layoutGoal id is still required, so a layout without it fails binding, even though no
    // field receives the view.
    Utils.findRequiredViewAsType(source, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
    // The two bar rows are plain Views, so the untyped lookup is used and no cast is checked.
    target.viewRowBottomColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewRowBottomColor'");
    target.viewRowBottomGrey = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewRowBottomGrey'");
    target.textViewRowTextPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
    target.linearLayoutBar = Utils.findRequiredViewAsType(source, R.id.linearLayoutBar, "field 'linearLayoutBar'", LinearLayout.class);
    target.textGoal = Utils.findRequiredViewAsType(source, R.id.textGoal, "field 'textGoal'", TextView.class);
    // Three parallel groups of row, icon, name, opens and time, numbered 1 to 3, are bound in the
    // same order.
    target.popular1 = Utils.findRequiredViewAsType(source, R.id.popular1, "field 'popular1'", RelativeLayout.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageView.class);
    target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
    target.opens1 = Utils.findRequiredViewAsType(source, R.id.opens1, "field 'opens1'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.popular2 = Utils.findRequiredViewAsType(source, R.id.popular2, "field 'popular2'", RelativeLayout.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
    target.opens2 = Utils.findRequiredViewAsType(source, R.id.opens2, "field 'opens2'", TextView.class);
    target.time2 = Utils.findRequiredViewAsType(source, R.id.time2, "field 'time2'", TextView.class);
    target.popular3 = Utils.findRequiredViewAsType(source, R.id.popular3, "field 'popular3'", RelativeLayout.class);
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", ImageView.class);
    target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
    target.opens3 = Utils.findRequiredViewAsType(source, R.id.opens3, "field 'opens3'", TextView.class);
    target.time3 = Utils.findRequiredViewAsType(source, R.id.time3, "field 'time3'", TextView.class);
    target.textViewContinue = Utils.findRequiredViewAsType(source, R.id.textViewContinue, "field 'textViewContinue'", TextView.class);
  }
  
  @Override
  public void unbind() {
    // The reference is copied to a local so the field can be cleared first, before the view fields
    // are released.
    PhoneTimeLockScreenActivity target = this.target;
    if (target != null) {
      this.target = null;
      target.imageViewHelpIcon = null;
      target.textViewTime = null;
      target.textViewDate = null;
      target.imageViewSettings = null;
      target.cardViewSettings = null;
      target.checkBoxLockScreen = null;
      target.uncheckMessage = null;
      target.cardViewPhoneTime = null;
      target.textTime = null;
      target.textOpens = null;
      target.viewRowBottomColor = null;
      target.viewRowBottomGrey = null;
      target.textViewRowTextPercent = null;
      target.linearLayoutBar = null;
      target.textGoal = null;
      target.popular1 = null;
      target.icon1 = null;
      target.name1 = null;
      target.opens1 = null;
      target.time1 = null;
      target.popular2 = null;
      target.icon2 = null;
      target.name2 = null;
      target.opens2 = null;
      target.time2 = null;
      target.popular3 = null;
      target.icon3 = null;
      target.name3 = null;
      target.opens3 = null;
      target.time3 = null;
      target.textViewContinue = null;
      return;
    } 
    // Reached only when target is already null, which means unbind ran before.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
