/*
 * Runnable that runs only when the episode has a previous one: it queues that episode's start time
 * as both a clean start and a clean end, then has the dispatcher check pending cleans.
 */
package com.galvivo.activity2;

import com.galvivo.model.Episode;

final class ActivityUpdateTask implements Runnable {

    final Episode activity;

    ActivityUpdateTask(Episode tempActivity) {
        activity = tempActivity;
    }

    @Override
    public void run() {
        if (activity.previous != null) {
            ActivityDispatcher.addCleanStart(activity.previous.startTime);
            ActivityDispatcher.addCleanEnd(activity.previous.startTime);
            ActivityDispatcher.checkPendingCleans();
        }
    }
}
