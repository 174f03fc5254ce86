/*
 * Connects an AnalyticsFragment to its inflated layout. The constructor looks up fifteen views by
 * resource id and stores each one in the matching fragment field. unbind clears those same fields
 * and drops the fragment reference. The constructor must run first. unbind may run only once per
 * instance: a second call finds the reference already null and throws IllegalStateException.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.phonetime.R;

public final class AnalyticsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It is non-null from construction until the first unbind, and
   * unbind uses that null check to detect a repeated call.
   */
  private AnalyticsFragment analyticsFragment;

  public AnalyticsFragment_ViewBinding(AnalyticsFragment target, View source) {
    this.analyticsFragment = target;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view is not of the given class. The quoted field name only goes into that error message. A
    // layout missing any of these ids therefore fails here, not later through a null field.
    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    target.textTutorial = Utils.findRequiredViewAsType(source, R.id.textTutorial, "field 'textTutorial'", TextView.class);
    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.assistant_rv, "field 'recyclerView'", RecyclerView.class);
    target.assistantFloatingMenu = Utils.findRequiredViewAsType(source, R.id.assistant_floating_menu, "field 'assistantFloatingMenu'", FloatingActionMenu.class);
    target.addGoalBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_goal, "field 'addGoalBtn'", FloatingActionButton.class);
    target.addCalendarBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_calendar, "field 'addCalendarBtn'", FloatingActionButton.class);
    target.addMapBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_map, "field 'addMapBtn'", FloatingActionButton.class);
    target.addPhoneStatsBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_phone_stats, "field 'addPhoneStatsBtn'", FloatingActionButton.class);
    target.addComputerStatsBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_computer_stats, "field 'addComputerStatsBtn'", FloatingActionButton.class);
    target.addStatsGenericBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_stats, "field 'addStatsGenericBtn'", FloatingActionButton.class);
    target.addDidYouKnowBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_didyouknow, "field 'addDidYouKnowBtn'", FloatingActionButton.class);
    target.addSleepBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_sleep, "field 'addSleepBtn'", FloatingActionButton.class);
    target.addWelcomeBtn = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_welcome, "field 'addWelcomeBtn'", FloatingActionButton.class);
    target.addWeeklyReport = Utils.findRequiredViewAsType(source, R.id.assistant_floating_add_weekly_report, "field 'addWeeklyReport'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local before the check, so the stored reference can be nulled
    // first and the fragment's fields cleared through the local afterwards.
    AnalyticsFragment target = this.analyticsFragment;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // After this, the fragment no longer holds the views of this layout, and any code reading
      // these fields sees null.
      this.analyticsFragment = null;
      target.layoutTutorial = null;
      target.textTutorial = null;
      target.closeTutorial = null;
      target.recyclerView = null;
      target.assistantFloatingMenu = null;
      target.addGoalBtn = null;
      target.addCalendarBtn = null;
      target.addMapBtn = null;
      target.addPhoneStatsBtn = null;
      target.addComputerStatsBtn = null;
      target.addStatsGenericBtn = null;
      target.addDidYouKnowBtn = null;
      target.addSleepBtn = null;
      target.addWelcomeBtn = null;
      target.addWeeklyReport = null;
    }
  }
}
