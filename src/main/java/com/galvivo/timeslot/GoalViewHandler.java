package com.galvivo.timeslot;

import com.galvivo.model.Goal;

/**
 * Used through AppComponents.notificationHelper. showMessage(null) hides the timeline reminder, and
 * non-null text shows it. Goal.recalculate also receives this handler.
 */
public abstract class GoalViewHandler {
    public abstract void onShow();

    public abstract void onHide();

    public abstract void showMessage(String msg);

    public abstract void onGoalChanged(Goal g, boolean editing);

    public abstract void onError(String msg);

    public abstract void onRefresh();

    public abstract void onClear();

    public abstract void onUpdate();

    public abstract void showNotification(String msg, boolean error, boolean refresh, boolean showOnTop);

    public abstract void onReset();

    public abstract void setLoading(boolean loading);
}
