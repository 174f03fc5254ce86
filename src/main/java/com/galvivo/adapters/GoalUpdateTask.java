package com.galvivo.adapters;

import com.galvivo.ActivityRegistry;
import com.galvivo.ui.GoalListAdapter;

/**
 * Refreshes the goal shown by a ListHolderHeaderGoal. It runs at most once until ResetFlagTask
 * clears isRefreshPending.
 */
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
        if (this.goal.presenter != null && !this.goal.isRefreshPending)
        {
            this.goal.bindingInProgress = false;
            // Set before the work starts, so later runs are skipped until the flag is cleared.
            this.goal.isRefreshPending = true;

            // Each step runs only if the one before succeeded. Kind 2 needs a non-zero activityId,
            // kind 3 needs a non-zero secondaryId, and any other kind fails.
            this.goal.goalData.state.ok =
                    GoalListAdapter.populateGoal(this.goal.presenter, this.goal.goalData.state.periodType, this.goal.presenter.activity, false, false);

            if (this.goal.goalData.state.ok)
            {
                if (this.goal.goalData.state.kind == 2 && this.goal.goalData.state.activityId != 0)
                {
                    this.goal.presenter.setRepository(ActivityRegistry.repository);
                    this.goal.goalData.state.ok = this.goal.presenter.loadGoalData(null, 2, this.goal.goalData.state.secondaryId, this.goal.goalData.state.activityId);
                }
                else if (this.goal.goalData.state.kind == 3 && this.goal.goalData.state.secondaryId != 0)
                {
                    this.goal.presenter.setRepository(ActivityRegistry.repository);
                    this.goal.goalData.state.ok = this.goal.presenter.loadGoalData(null, 1, this.goal.goalData.state.secondaryId, 0L);
                }
                else
                {
                    this.goal.goalData.state.ok = false;
                }
            }

            // On failure the presenter's pending goal and data are cleared.
            if (!this.goal.goalData.state.ok)
            {
                this.goal.presenter.pendingGoal = null;
                this.goal.presenter.pendingData = null;
            }

            // bindingInProgress is false only while the refresh runs and true once it ends.
            this.goal.bindingInProgress = true;
        }
    }
}
