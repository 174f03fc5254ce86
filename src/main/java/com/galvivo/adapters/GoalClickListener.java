/*
 * Click listener that passes the goal's goalData to CalendarEventNavigator.onCreateEventClicked,
 * reading that data at click time rather than at construction.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.model.CalendarEventNavigator;

class GoalClickListener implements View.OnClickListener
{
    final ListHolderHeaderGoal goal;

    GoalClickListener(final ListHolderHeaderGoal caller)
    {
        this.goal = caller;
    }

    @Override
    public void onClick(final View v)
    {
        CalendarEventNavigator.onCreateEventClicked(this.goal.goalData);
    }
}
