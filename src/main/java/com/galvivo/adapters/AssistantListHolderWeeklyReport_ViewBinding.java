/*
 * Butter Knife binding for AssistantListHolderWeeklyReport. After the parent binding fills the
 * inherited fields, the constructor finds the three row layouts and their name, duration and icon
 * views in the item view and assigns each to the holder field of the same name. Every lookup is
 * required, so a layout missing any of these ids makes binding fail at once instead of leaving a
 * null view for refreshViews. unbind nulls every one of these fields and then lets the parent
 * unbind. A second call throws.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderWeeklyReport_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  /**
   * Holder whose fields this binding fills. It is set to null on unbind, and that null is how a
   * second unbind is detected.
   */
  private AssistantListHolderWeeklyReport target;

  public AssistantListHolderWeeklyReport_ViewBinding(AssistantListHolderWeeklyReport target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a RelativeLayout, and
    // the message names the field.
    target.layoutWorkWeek = Utils.findRequiredViewAsType(source, R.id.relativeLayout4, "field 'layoutWorkWeek'", RelativeLayout.class);
    target.layoutWeekend = Utils.findRequiredViewAsType(source, R.id.relativeLayout3, "field 'layoutWeekend'", RelativeLayout.class);
    // The online row layout is bound like the others even though refreshViews always hides it.
    target.layoutOnline = Utils.findRequiredViewAsType(source, R.id.relativeLayout2, "field 'layoutOnline'", RelativeLayout.class);
    target.tvNameActivityWorkWeek = Utils.findRequiredViewAsType(source, R.id.tv_activity_workweek_name_weeklyreport_card, "field 'tvNameActivityWorkWeek'", TextView.class);
    target.tvNameActivityWeekend = Utils.findRequiredViewAsType(source, R.id.tv_activity_weekend_name_weeklyreport_card, "field 'tvNameActivityWeekend'", TextView.class);
    target.tvNameDurationActivityWorkweek = Utils.findRequiredViewAsType(source, R.id.tv_activity_workweek_duration_weeklyreport_card, "field 'tvNameDurationActivityWorkweek'", TextView.class);
    target.tvNameDurationActivityWeekend = Utils.findRequiredViewAsType(source, R.id.tv_activity_weekend_duration_weeklyreport_card, "field 'tvNameDurationActivityWeekend'", TextView.class);
    target.iconActivityWorkweek = Utils.findRequiredViewAsType(source, R.id.img_activity_workweek_weeklyreport_card, "field 'iconActivityWorkweek'", ImageView.class);
    target.iconActivityWeekend = Utils.findRequiredViewAsType(source, R.id.img_activity_weekend_weeklyreport_card, "field 'iconActivityWeekend'", ImageView.class);
    target.tvOnlineDuration = Utils.findRequiredViewAsType(source, R.id.tv_online_duration_weekly_report_card, "field 'tvOnlineDuration'", TextView.class);
    target.iconActivityOnline = Utils.findRequiredViewAsType(source, R.id.imageView_online_mostly_weekly_report_card, "field 'iconActivityOnline'", ImageView.class);
    target.tvActivityOnlineDuration = Utils.findRequiredViewAsType(source, R.id.tv_online_activity_duration_weekly_report_card, "field 'tvActivityOnlineDuration'", TextView.class);
    target.tvActivityOnlineName = Utils.findRequiredViewAsType(source, R.id.tv_online_mostly_weekly_report_card, "field 'tvActivityOnlineName'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderWeeklyReport target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field stops the holder from keeping the old item views reachable after
    // unbind.
    target.layoutWorkWeek = null;
    target.layoutWeekend = null;
    target.layoutOnline = null;
    target.tvNameActivityWorkWeek = null;
    target.tvNameActivityWeekend = null;
    target.tvNameDurationActivityWorkweek = null;
    target.tvNameDurationActivityWeekend = null;
    target.iconActivityWorkweek = null;
    target.iconActivityWeekend = null;
    target.tvOnlineDuration = null;
    target.iconActivityOnline = null;
    target.tvActivityOnlineDuration = null;
    target.tvActivityOnlineName = null;

    // The parent unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
