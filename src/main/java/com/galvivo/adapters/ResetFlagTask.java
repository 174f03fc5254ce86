/*
 * Runnable that clears the goal's isRefreshPending, which lets the next GoalUpdateTask run do its
 * work again.
 */
package com.galvivo.adapters;

class ResetFlagTask implements Runnable
{
    final ListHolderHeaderGoal goal;

    ResetFlagTask(final ListHolderHeaderGoal caller)
    {
        this.goal = caller;
    }

    @Override
    public void run()
    {
        this.goal.isRefreshPending = false;
    }
}
