/*
 * Toggles one group of an animated expandable list when tapped, logging an analytics navigation
 * event before the toggle.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.ui.customUI.AnimatedExpandableListView;

import com.galvivo.core.AppComponents;

class ExpandGroupClickListener implements View.OnClickListener {
    final AnimatedExpandableListView listView;
    final int groupPosition;

    ExpandGroupClickListener(
            StatsAdapter owner,
            AnimatedExpandableListView list,
            int i) {
        listView = list;
        groupPosition = i;
    }

    public void onClick(View view) {
        // Implement the expansion button listener.
        AppComponents.analytics.logEvent("APP_NAV", "stats_moves_expand");
        // Expansion state is read from the list at click time, so this one listener handles both
        // expanding and collapsing.
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroupWithAnimation(groupPosition);
        } else {
            listView.expandGroupWithAnimation(groupPosition);
        }
    }
}
