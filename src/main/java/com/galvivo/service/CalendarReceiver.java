/*
 * Watches calendar provider content through a JobScheduler job. scheduleCalendarJob sets the
 * content-URI triggers, and onStartJob refreshes calendar events for the current episode.
 * onStartJob then schedules the job again, because a content-trigger job fires only once per
 * schedule.
 */
package com.galvivo.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.config.CalendarStatus;
import com.galvivo.core.AppComponents;

public class CalendarReceiver extends JobService {

    static void scheduleCalendarJob(Context context){
        try{
            ComponentName serviceName = new ComponentName(context, CalendarReceiver.class);
            // The fixed job id 12345 means each new schedule replaces the pending job instead of
            // adding another.
            JobInfo.Builder builder = new JobInfo.Builder(12345, serviceName);

            Uri calUri = Uri.parse("content://com.android.calendar/");
            // The calendar CONTENT_URI also fires for descendant URIs. The second URI, with flag
            // 0, fires only for changes reported on that exact URI.
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(calUri, 0));
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(builder.build());
        }catch (IllegalArgumentException e){
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppComponents.errorLogger.log("Calendar event changed");
        CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, true, true, "receiver");
        scheduleCalendarJob(this);
        // Returning false tells the system the work finished synchronously, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public synchronized boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to retry a stopped job.
        return false;
    }
}
