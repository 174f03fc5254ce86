/*
 * Holds ButterKnife's view lookups for CoachFragment: the constructor finds each of the twelve
 * annotated views under the fragment's inflated root by id, checks its type and stores it in the
 * fragment's field, and unbind nulls the same fields. ButterKnife.bind(this, view) in onCreateView
 * returns this object, and onDestroyView calls its unbind, after which updateFabVisibility returns
 * early and collapseAssistantMenu does nothing because they find null fields.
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

public class CoachFragment_ViewBinding implements Unbinder {
  private CoachFragment target;

  /**
   * findRequiredViewAsType throws an exception naming the field when an id is absent from the
   * layout or bound to another view type, so dropping any of these ids from the layout makes
   * onCreateView fail.
   */
  public CoachFragment_ViewBinding(CoachFragment target, View source) {
    this.target = target;

    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    target.textTutorial = Utils.findRequiredViewAsType(source, R.id.textTutorial, "field 'textTutorial'", TextView.class);
    target.closeTutorial = Utils.findRequiredViewAsType(source, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.coach_rv, "field 'recyclerView'", RecyclerView.class);
    target.assistantFloatingMenu = Utils.findRequiredViewAsType(source, R.id.coach_floating_menu, "field 'assistantFloatingMenu'", FloatingActionMenu.class);
    target.addGoalBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_goal, "field 'addGoalBtn'", FloatingActionButton.class);
    target.addQuoteBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_quote, "field 'addQuoteBtn'", FloatingActionButton.class);
    target.addSleepBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_sleep, "field 'addSleepBtn'", FloatingActionButton.class);
    target.addTimeAwarenessBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_time_awareness, "field 'addTimeAwarenessBtn'", FloatingActionButton.class);
    target.addFunFactsBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_fun_facts, "field 'addFunFactsBtn'", FloatingActionButton.class);
    target.addBalanceBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_balance, "field 'addBalanceBtn'", FloatingActionButton.class);
    target.addConcentrationBtn = Utils.findRequiredViewAsType(source, R.id.coach_floating_add_concentration, "field 'addConcentrationBtn'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    CoachFragment target = this.target;
    // target is cleared before the fields are nulled, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTutorial = null;
    target.textTutorial = null;
    target.closeTutorial = null;
    target.recyclerView = null;
    target.assistantFloatingMenu = null;
    target.addGoalBtn = null;
    target.addQuoteBtn = null;
    target.addSleepBtn = null;
    target.addTimeAwarenessBtn = null;
    target.addFunFactsBtn = null;
    target.addBalanceBtn = null;
    target.addConcentrationBtn = null;
  }
}
