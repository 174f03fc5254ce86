/*
 * Refreshes a goal header's presenter from its editor settings and records each step's success in
 * editor.dirty. It populates the presenter first, then applies an activity or category filter
 * according to editor.type. On any failure it clears the presenter's dayInfo and activeFilter.
 * isRefreshPending blocks later runs until ResetFlagTask clears it, and bindingInProgress is false
 * while the work runs and true once it ends.
 */
package com.galvivo.adapters;

import com.galvivo.ActivityRegistry;
import com.galvivo.ui.GoalListAdapter;

class GoalUpdateTask implements Runnable
{
    final ListHolderHeaderGoal goal;

    GoalUpdateTask(final ListHolderHeaderGoal caller)
    {
        this.goal = caller;
    }

    @Override
    public void run()
    {
        // Runs only with a presenter and no pending refresh; isRefreshPending stays true after
        // this run, so repeated runs do nothing until ResetFlagTask resets it.
        if (this.goal.presenter != null && !this.goal.isRefreshPending)
        {
            this.goal.bindingInProgress = false;
            this.goal.isRefreshPending = true;

            // Each step runs only if the one before succeeded. Type 2 needs a non-zero activityId,
            // type 3 needs a non-zero categoryId, and any other type fails.
            this.goal.goalData.editor.dirty =
                    GoalListAdapter.populateGoal(this.goal.presenter, this.goal.goalData.editor.frequency, this.goal.presenter.hostActivity, false, false);

            if (this.goal.goalData.editor.dirty)
            {
                if (this.goal.goalData.editor.type == 2 && this.goal.goalData.editor.activityId != 0)
                {
                    this.goal.presenter.setDayInfo(ActivityRegistry.repository);
                    // Type 2 passes mode 2 with both categoryId and activityId, while type 3 below
                    // passes mode 1 with the category and 0L for the activity.
                    this.goal.goalData.editor.dirty = this.goal.presenter.applyFilter(null, 2, this.goal.goalData.editor.categoryId, this.goal.goalData.editor.activityId);
                }
                else if (this.goal.goalData.editor.type == 3 && this.goal.goalData.editor.categoryId != 0)
                {
                    this.goal.presenter.setDayInfo(ActivityRegistry.repository);
                    this.goal.goalData.editor.dirty = this.goal.presenter.applyFilter(null, 1, this.goal.goalData.editor.categoryId, 0L);
                }
                else
                {
                    this.goal.goalData.editor.dirty = false;
                }
            }

            // A failed step or an unhandled type ends here, and the presenter's day data and
            // filter are dropped so that no partial result is kept.
            if (!this.goal.goalData.editor.dirty)
            {
                this.goal.presenter.dayInfo = null;
                this.goal.presenter.activeFilter = null;
            }

            this.goal.bindingInProgress = true;
        }
    }
}
