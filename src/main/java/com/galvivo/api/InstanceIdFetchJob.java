/*
 * Job-queue job, at priority 1 and run only when a network is available, that asks ApiManager to
 * fetch an instance id when it runs.
 */
package com.galvivo.api;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public class InstanceIdFetchJob extends Job {

    public InstanceIdFetchJob() {
        super(new Params(1).requireNetwork());
    }

    @Override
    public void onAdded() {
        getId();
    }

    @Override
    protected void onCancel( int cancelReason, Throwable throwable) {
        getId();
    }

    @Override
    public void onRun() {
        getId();
        ApiManager.getInstance().issueFetchInstanceId();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable( Throwable ex, int runCount, int maxRunCount) {
        // Retries back off exponentially from an initial 10 minutes (1,000 × 60 × 10 ms), within
        // the limit of 3 from getRetryLimit.
        return RetryConstraint.createExponentialBackoff( runCount, 1_000 * 60 * 10 );
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

}
