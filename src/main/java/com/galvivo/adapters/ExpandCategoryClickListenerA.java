/*
 * Toggles one category group of the animated expandable list open or closed on each click, and
 * logs the same analytics event in both directions.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.ui.customUI.AnimatedExpandableListView;

import com.galvivo.core.AppComponents;

class ExpandCategoryClickListenerA implements View.OnClickListener {
  final AnimatedExpandableListView expandableListView;
  final int groupPosition;

  /**
   * The adapter argument is not stored; only the list and group position are kept.
   */
  ExpandCategoryClickListenerA(StatsAdapter paramStatsAdapter, AnimatedExpandableListView paramAnimatedExpandableListView, int paramInt) {
    this.expandableListView = paramAnimatedExpandableListView;
    this.groupPosition = paramInt;
  }

  @Override
  public void onClick(View paramView) {
    AppComponents.analytics.logEvent("APP_NAV", "stats_category_expand");
    // The group's current state picks the action: an expanded group collapses and any other group
    // expands.
    if (this.expandableListView.isGroupExpanded(this.groupPosition)) {
      this.expandableListView.collapseGroupWithAnimation(this.groupPosition);
      return;
    }
    this.expandableListView.expandGroupWithAnimation(this.groupPosition);
  }
}
