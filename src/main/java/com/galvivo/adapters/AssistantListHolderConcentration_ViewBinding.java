/*
 * Connects the concentration holder's view fields to views in the inflated row. The constructor
 * lets the parent binding fill the shared fields first, then looks up each view by id, requiring
 * it to exist. unbind clears this class's fields, then the parent's, and may run only once per
 * binding.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderConcentration_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  /**
   * Holds the bound holder until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private AssistantListHolderConcentration target;

  public AssistantListHolderConcentration_ViewBinding(AssistantListHolderConcentration target,
      View source) {
    // The parent binding runs first, so the inherited fields are set before this class's own.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted field name appears in that error message.
    target.linearLayoutAssistantNoGoalYet = Utils.findRequiredViewAsType(source, R.id.layout_assistant_no_goal_yet, "field 'linearLayoutAssistantNoGoalYet'", RelativeLayout.class);
    target.linearLayoutAssistantTime = Utils.findRequiredViewAsType(source, R.id.layout_assistant_main, "field 'linearLayoutAssistantTime'", RelativeLayout.class);
    target.linearLayoutAssistantScreenOn = Utils.findRequiredViewAsType(source, R.id.layout_assistant_screen_on, "field 'linearLayoutAssistantScreenOn'", RelativeLayout.class);
    target.textViewRowTextRightTimeMax = Utils.findRequiredViewAsType(source, R.id.row_text_right_time_max, "field 'textViewRowTextRightTimeMax'", TextView.class);
    target.textViewRowTextPercent = Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
    // Plain View fields need no type check, so findRequiredView is used for the four bar segments.
    target.viewGreyColor = Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewGreyColor'");
    target.viewGoalProgressColor = Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewGoalProgressColor'");
    target.textViewRowTextRightScreenOn = Utils.findRequiredViewAsType(source, R.id.row_text_right_screen_on, "field 'textViewRowTextRightScreenOn'", TextView.class);
    target.textViewRowTextPercent2 = Utils.findRequiredViewAsType(source, R.id.row_text_percent2, "field 'textViewRowTextPercent2'", TextView.class);
    target.viewGreyColorScreenOn = Utils.findRequiredView(source, R.id.row_bottom_grey_screen_on, "field 'viewGreyColorScreenOn'");
    target.viewGoalProgressColorScreenOn = Utils.findRequiredView(source, R.id.row_bottom_color_screen_on, "field 'viewGoalProgressColorScreenOn'");
    target.textViewNoGoalSet = Utils.findRequiredViewAsType(source, R.id.textViewNoGoalSet, "field 'textViewNoGoalSet'", TextView.class);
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

  @Override
  public void unbind() {
    // Reads target into a local and clears the field before nulling views, so a repeated call
    // throws instead of acting on a cleared holder.
    AssistantListHolderConcentration target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the holder's references to the row's views.
    target.linearLayoutAssistantNoGoalYet = null;
    target.linearLayoutAssistantTime = null;
    target.linearLayoutAssistantScreenOn = null;
    target.textViewRowTextRightTimeMax = null;
    target.textViewRowTextPercent = null;
    target.viewGreyColor = null;
    target.viewGoalProgressColor = null;
    target.textViewRowTextRightScreenOn = null;
    target.textViewRowTextPercent2 = null;
    target.viewGreyColorScreenOn = null;
    target.viewGoalProgressColorScreenOn = null;
    target.textViewNoGoalSet = null;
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

    // The parent's fields are cleared last, the reverse of the order in which they were bound.
    super.unbind();
  }
}
