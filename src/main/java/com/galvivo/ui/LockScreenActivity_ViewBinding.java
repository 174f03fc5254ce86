/*
 * Connects a LockScreenActivity to the views of an already inflated layout and later releases
 * them. The constructor looks up each view in source by its R.id and stores it in a field of the
 * target, so it must run after a layout holding every listed id is in place. A missing id, or a
 * view of another class than the one given, stops binding with an exception whose message carries
 * the quoted field description. unbind clears the same fields and may be called only once per
 * binding.
 */
package com.galvivo.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

/**
 * Implements the ButterKnife Unbinder contract: one instance is made per bound target, and its
 * unbind releases what the constructor set.
 */
public class LockScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set between construction and unbind and null afterwards, which is what unbind checks to reject
   * a second call.
   */
  private LockScreenActivity target;

  /**
   * source is the root searched for each id, so it must contain every id below; target's fields
   * are assigned one at a time in the order listed.
   */
  public LockScreenActivity_ViewBinding(LockScreenActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call finds the view and casts it to the given class; if the id
    // is absent or the view has another type it throws IllegalStateException, leaving fields above
    // already assigned and those below untouched.
    target.textViewRowTextPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
    target.textViewRowTextLeft = Utils.findRequiredViewAsType(source, R.id.row_text_left, "field 'textViewRowTextLeft'", TextView.class);
    target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.textViewMessage, "field 'textViewMessage'", TextView.class);
    target.textViewContinue = Utils.findRequiredViewAsType(source, R.id.textViewContinue, "field 'textViewContinue'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    // Plain findRequiredView returns a View with no cast, so these two fields accept whatever view
    // class the layout uses at these ids.
    target.viewGoalProgressColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewGoalProgressColor'");
    target.viewGreyColor = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewGreyColor'");
    target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.checkBoxLockScreen, "field 'checkBoxLockScreen'", CheckBox.class);
    target.uncheckMessage = Utils.findRequiredViewAsType(source, R.id.uncheckMessage, "field 'uncheckMessage'", TextView.class);
    // Card and image fields are typed to the classes passed here; changing a widget's class in the
    // layout without changing this argument makes binding throw at this point.
    target.cardViewSettings = Utils.findRequiredViewAsType(source, R.id.cardViewSettings, "field 'cardViewSettings'", CardView.class);
    target.cardViewPhoneTime = Utils.findRequiredViewAsType(source, R.id.cardViewPhoneTime, "field 'cardViewPhoneTime'", CardView.class);
    target.imageViewSettings = Utils.findRequiredViewAsType(source, R.id.imageViewSettings, "field 'imageViewSettings'", ImageView.class);
    target.imageViewHelpIcon = Utils.findRequiredViewAsType(source, R.id.help_icon, "field 'imageViewHelpIcon'", ImageView.class);
    target.layoutCurrentHelp = Utils.findRequiredViewAsType(source, R.id.layoutCurrentHelp, "field 'layoutCurrentHelp'", LinearLayout.class);
    target.layoutShortcutHelp = Utils.findRequiredViewAsType(source, R.id.layoutShortcutHelp, "field 'layoutShortcutHelp'", LinearLayout.class);
    target.layoutPhoneHelp = Utils.findRequiredViewAsType(source, R.id.layoutPhoneHelp, "field 'layoutPhoneHelp'", LinearLayout.class);
    target.cardCurrent = Utils.findRequiredViewAsType(source, R.id.cardCurrent, "field 'cardCurrent'", CardView.class);
    target.layoutCurrent = Utils.findRequiredViewAsType(source, R.id.layoutCurrent, "field 'layoutCurrent'", RelativeLayout.class);
    target.currentImage = Utils.findRequiredViewAsType(source, R.id.currentImage, "field 'currentImage'", ImageView.class);
    target.currentText = Utils.findRequiredViewAsType(source, R.id.currentText, "field 'currentText'", TextView.class);
    // view is a scratch local: lookups assigned to it still require the id to exist and, where a
    // class is given, to match it, but their results are not stored on target.
    View view;
    // Checked for presence only; nothing on target receives this view, so unbind has nothing to
    // clear for it.
    view = Utils.findRequiredView(source, R.id.currentSpacer1, "field 'currentSpacer1'");
    target.currentEdit = Utils.findRequiredViewAsType(source, R.id.currentEdit, "field 'currentEdit'", ImageView.class);
    target.linearLayoutShortcuts = Utils.findRequiredViewAsType(source, R.id.linearLayoutShortcuts, "field 'linearLayoutShortcuts'", LinearLayout.class);
    // The nine shortcut image fields are bound one id each; adding or removing a slot means
    // editing this list, the activity's fields and unbind together.
    target.imageViewShortcut1 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut1, "field 'imageViewShortcut1'", ImageView.class);
    target.imageViewShortcut2 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut2, "field 'imageViewShortcut2'", ImageView.class);
    target.imageViewShortcut3 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut3, "field 'imageViewShortcut3'", ImageView.class);
    target.imageViewShortcut4 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut4, "field 'imageViewShortcut4'", ImageView.class);
    target.imageViewShortcut5 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut5, "field 'imageViewShortcut5'", ImageView.class);
    target.imageViewShortcut6 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut6, "field 'imageViewShortcut6'", ImageView.class);
    target.imageViewShortcut7 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut7, "field 'imageViewShortcut7'", ImageView.class);
    target.imageViewShortcut8 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut8, "field 'imageViewShortcut8'", ImageView.class);
    target.imageViewShortcut9 = Utils.findRequiredViewAsType(source, R.id.imageViewShortcut9, "field 'imageViewShortcut9'", ImageView.class);
    // Bound as a ViewStub, so the field refers to the stub itself; once a stub is inflated it is
    // removed from its parent, and nothing here rebinds the field to the inflated layout.
    target.stub_line = Utils.findRequiredViewAsType(source, R.id.stub_line, "field 'stub_line'", ViewStub.class);
    // Two goal cards follow with the same shape: an icon, three texts, two plain Views
    // (bottom_color and bottom_grey) and a LinearLayout; only the ids and field prefixes differ.
    target.cardGoal1 = Utils.findRequiredViewAsType(source, R.id.cardGoal1, "field 'cardGoal1'", CardView.class);
    target.goal1_icon_activity = Utils.findRequiredViewAsType(source, R.id.goal1_icon_activity, "field 'goal1_icon_activity'", ImageView.class);
    target.goal1_text_left = Utils.findRequiredViewAsType(source, R.id.goal1_text_left, "field 'goal1_text_left'", TextView.class);
    target.goal1_text_right = Utils.findRequiredViewAsType(source, R.id.goal1_text_right, "field 'goal1_text_right'", TextView.class);
    target.goal1_text_percent = Utils.findRequiredViewAsType(source, R.id.goal1_text_percent, "field 'goal1_text_percent'", TextView.class);
    target.goal1_bottom_color = Utils.findRequiredView(source, R.id.goal1_bottom_color, "field 'goal1_bottom_color'");
    target.goal1_bottom_grey = Utils.findRequiredView(source, R.id.goal1_bottom_grey, "field 'goal1_bottom_grey'");
    target.goal1_start_now = Utils.findRequiredViewAsType(source, R.id.goal1_start_now, "field 'goal1_start_now'", LinearLayout.class);
    target.cardGoal2 = Utils.findRequiredViewAsType(source, R.id.cardGoal2, "field 'cardGoal2'", CardView.class);
    target.goal2_icon_activity = Utils.findRequiredViewAsType(source, R.id.goal2_icon_activity, "field 'goal2_icon_activity'", ImageView.class);
    target.goal2_text_left = Utils.findRequiredViewAsType(source, R.id.goal2_text_left, "field 'goal2_text_left'", TextView.class);
    target.goal2_text_right = Utils.findRequiredViewAsType(source, R.id.goal2_text_right, "field 'goal2_text_right'", TextView.class);
    target.goal2_text_percent = Utils.findRequiredViewAsType(source, R.id.goal2_text_percent, "field 'goal2_text_percent'", TextView.class);
    target.goal2_bottom_color = Utils.findRequiredView(source, R.id.goal2_bottom_color, "field 'goal2_bottom_color'");
    target.goal2_bottom_grey = Utils.findRequiredView(source, R.id.goal2_bottom_grey, "field 'goal2_bottom_grey'");
    target.goal2_start_now = Utils.findRequiredViewAsType(source, R.id.goal2_start_now, "field 'goal2_start_now'", LinearLayout.class);
    // These lookups, like the one into view above, verify ids and classes, including PieChart and
    // AnimatedExpandableListView, yet keep no reference; pieCenter among them is the only one
    // stored on target.
    view = Utils.findRequiredViewAsType(source, R.id.cardViewToday, "field 'cardViewToday'", CardView.class);
    view = Utils.findRequiredViewAsType(source, R.id.pieChart, "field 'pieChart'", PieChart.class);
    view = Utils.findRequiredViewAsType(source, R.id.pieBack, "field 'pieBack'", ImageView.class);
    target.pieCenter = Utils.findRequiredViewAsType(source, R.id.pieCenter, "field 'pieCenter'", RelativeLayout.class);
    view = Utils.findRequiredViewAsType(source, R.id.pieCenterImage, "field 'pieCenterImage'", ImageView.class);
    view = Utils.findRequiredViewAsType(source, R.id.pieText, "field 'pieText'", TextView.class);
    view = Utils.findRequiredViewAsType(source, R.id.pieList, "field 'pieList'", AnimatedExpandableListView.class);
    // Two app rows follow with the same shape, numbered 1 and 2: a main layout, an icon, name and
    // time texts, and two wrapper layouts.
    target.linearLayout1Main = Utils.findRequiredViewAsType(source, R.id.linearLayout1Main, "field 'linearLayout1Main'", LinearLayout.class);
    target.imageView1AppIconActivity = Utils.findRequiredViewAsType(source, R.id.imageView1AppIconActivity, "field 'imageView1AppIconActivity'", ImageView.class);
    target.textViewAppName1 = Utils.findRequiredViewAsType(source, R.id.textViewAppName1, "field 'textViewAppName1'", TextView.class);
    target.textViewApp1TimeSpent = Utils.findRequiredViewAsType(source, R.id.textViewApp1TimeSpent, "field 'textViewApp1TimeSpent'", TextView.class);
    target.linearLayout1AddWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout1AddWrapper, "field 'linearLayout1AddWrapper'", LinearLayout.class);
    target.linearLayout1IgnoreWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout1IgnoreWrapper, "field 'linearLayout1IgnoreWrapper'", LinearLayout.class);
    target.linearLayout2Main = Utils.findRequiredViewAsType(source, R.id.linearLayout2Main, "field 'linearLayout2Main'", LinearLayout.class);
    target.imageView2AppIconActivity = Utils.findRequiredViewAsType(source, R.id.imageView2AppIconActivity, "field 'imageView2AppIconActivity'", ImageView.class);
    target.textViewAppName2 = Utils.findRequiredViewAsType(source, R.id.textViewAppName2, "field 'textViewAppName2'", TextView.class);
    target.textViewApp2TimeSpent = Utils.findRequiredViewAsType(source, R.id.textViewApp2TimeSpent, "field 'textViewApp2TimeSpent'", TextView.class);
    target.linearLayout2AddWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout2AddWrapper, "field 'linearLayout2AddWrapper'", LinearLayout.class);
    target.linearLayout2IgnoreWrapper = Utils.findRequiredViewAsType(source, R.id.linearLayout2IgnoreWrapper, "field 'linearLayout2IgnoreWrapper'", LinearLayout.class);
  }

  /**
   * Releases the view references so the activity no longer holds them through these fields;
   * allowed at most once per binding.
   */
  @Override
  public void unbind() {
    // Read into a local first so the binding's own field can be cleared before the activity's
    // fields are nulled.
    LockScreenActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop, so the binding also drops its own reference to the activity.
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, in the same order; views looked up
    // only into the local view have no entry here.
    target.textViewRowTextPercent = null;
    target.textViewRowTextLeft = null;
    target.textViewMessage = null;
    target.textViewContinue = null;
    target.textViewTime = null;
    target.textViewDate = null;
    target.viewGoalProgressColor = null;
    target.viewGreyColor = null;
    target.checkBoxLockScreen = null;
    target.uncheckMessage = null;
    target.cardViewSettings = null;
    target.cardViewPhoneTime = null;
    target.imageViewSettings = null;
    target.imageViewHelpIcon = null;
    target.layoutCurrentHelp = null;
    target.layoutShortcutHelp = null;
    target.layoutPhoneHelp = null;
    target.cardCurrent = null;
    target.layoutCurrent = null;
    target.currentImage = null;
    target.currentText = null;
    target.currentEdit = null;
    target.linearLayoutShortcuts = null;
    target.imageViewShortcut1 = null;
    target.imageViewShortcut2 = null;
    target.imageViewShortcut3 = null;
    target.imageViewShortcut4 = null;
    target.imageViewShortcut5 = null;
    target.imageViewShortcut6 = null;
    target.imageViewShortcut7 = null;
    target.imageViewShortcut8 = null;
    target.imageViewShortcut9 = null;
    target.stub_line = null;
    target.cardGoal1 = null;
    target.goal1_icon_activity = null;
    target.goal1_text_left = null;
    target.goal1_text_right = null;
    target.goal1_text_percent = null;
    target.goal1_bottom_color = null;
    target.goal1_bottom_grey = null;
    target.goal1_start_now = null;
    target.cardGoal2 = null;
    target.goal2_icon_activity = null;
    target.goal2_text_left = null;
    target.goal2_text_right = null;
    target.goal2_text_percent = null;
    target.goal2_bottom_color = null;
    target.goal2_bottom_grey = null;
    target.goal2_start_now = null;
    // pieCenter is the only field from the chart group, matching the single one stored during
    // binding.
    target.pieCenter = null;
    target.linearLayout1Main = null;
    target.imageView1AppIconActivity = null;
    target.textViewAppName1 = null;
    target.textViewApp1TimeSpent = null;
    target.linearLayout1AddWrapper = null;
    target.linearLayout1IgnoreWrapper = null;
    target.linearLayout2Main = null;
    target.imageView2AppIconActivity = null;
    target.textViewAppName2 = null;
    target.textViewApp2TimeSpent = null;
    target.linearLayout2AddWrapper = null;
    target.linearLayout2IgnoreWrapper = null;
  }
}
