/*
 * Runs scheduled jobs by looking up the Runnable stored in the shared RunnableRegistry under the
 * job's id and running it inside onStartJob. If no Runnable is found, onStartJob returns false, so
 * the job ends at once. Otherwise it reads timing extras from the job's bundle, formats derived
 * durations, and returns true, which leaves the job marked as running. onStopJob ends the job and
 * drops its Runnable from the registry, so a later start with that id finds nothing to run.
 */
package com.galvivo.ui.debug;

import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.ServiceConnection;

import com.galvivo.ui.RunnableRegistry;
import com.galvivo.core.TimeFormatter;

import java.util.concurrent.TimeUnit;

/**
 * JobService to be scheduled by the JobScheduler.
 */
public class GalviVoJobService extends JobService {

    private NotificationManager notificationManager;

    /**
     * Singleton used both to fetch a Runnable when a job starts and to remove it when the job
     * stops, keyed by job id.
     */
    private final RunnableRegistry registry = RunnableRegistry.getInstance();

    /**
     * Delegates to TimeFormatter.formatDuration with the flag false; every formatted time in
     * onStartJob goes through here.
     */
    public static String formatTime(long time) {

        return TimeFormatter.formatDuration(time, false);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {

        return super.bindService(intent, conn, flags);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // The Runnable runs synchronously on the thread that calls onStartJob, so the method does
        // not return until it finishes.
        Runnable runnable = registry.getRunnable(params.getJobId());
        if (runnable != null) {
            runnable.run();
        } else {
            // Returning false tells the scheduler there is no ongoing work for this job, so no
            // later jobFinished call is expected.
            return false;
        }

        // get extras
        long waitTimeStart = params.getExtras().getLong("BUNDLE_WAIT_AT_LEAST_KEY ", 0L);
        long deadLine = params.getExtras().getLong("BUNDLE_MAXIMUM_DEADLY_KEY ", 0L);
        long enqueueTimeNs = params.getExtras().getLong("BUNDLE_SCHEDULE_TIME_KEY", 0L);
        long nowNs = System.nanoTime();
        // Time left before the earliest start, in milliseconds: with waitTimeStart 60000 and
        // enqueueTimeNs 20 s before nowNs, 20000000000 ns converts to 20000 ms, giving 40000; it
        // goes negative once the wait has passed, and missing extras default to 0.
        long expectedTimeBeforeStartMillis = waitTimeStart - TimeUnit.MILLISECONDS.convert(nowNs - enqueueTimeNs, TimeUnit.NANOSECONDS);

        //get potential start time and potential deadline time
        String deadlineTime = formatTime(params.getExtras().getLong("BUNDLE_MAXIMUM_DEADLY_KEY ", 0L));
        String waitTimeStartFormatted = formatTime((waitTimeStart));
        String startAtLeastIn = formatTime((expectedTimeBeforeStartMillis));
        // Wait minus deadline, traced: 60000 - 300000 gives -240000 before formatting.
        String durationFormatted = formatTime((waitTimeStart - deadLine));
        String jobId = String.valueOf(params.getJobId());

        // Returning true keeps the job marked as running until jobFinished is called for it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Reports the job as finished without asking for a reschedule, then the registry entry is
        // removed.
        jobFinished(params, false);
        //jobID removed
        registry.removeRunnable(params.getJobId());
        return true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed if it was
        // started with startService.
        return JobService.START_STICKY;
    }


}
