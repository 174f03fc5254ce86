/*
 * Builds a WeeklyReport for the week seven days before ReportBuilder.sessionStore and keeps three
 * id-duration pairs and a total taken from it. The getters return the null starting values until
 * an update has run, and getWeekNumber throws a NullPointerException when unboxing a null
 * weekNumber before then. Priority depends on preference 240 and the weekday.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Pair2;
import com.galvivo.timeslot.WeeklyReport;

import com.galvivo.core.AppComponents;

public class WeeklyReportCard extends AssistantItem {
    private static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(WeeklyReportCard.class.getSimpleName());

    private WeeklyReport report;
    private CalendarDate thisWeek = new CalendarDate();
    private CalendarDate lastWeek = new CalendarDate();
    private Long weekNumber;
    private Pair2<Long, Long> thisWeekTotals;
    private Pair2<Long, Long> lastWeekTotals;
    private Pair2<Long, Long> averageTotals;

    private WeeklyReportCard() {
    }

    WeeklyReportCard(AssistantManager activity, boolean cached) {
        this.cached = cached;
        refresh();
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {

            public void run() {
                setDataState(2);
                // thisWeek takes the start and lastWeek the end of the same week, the one
                // containing sessionStore minus seven days. Together they bound the report and the
                // title.
                thisWeek = ReportBuilder.sessionStore.minusDays(7).startOfWeek();
                lastWeek = ReportBuilder.sessionStore.minusDays(7).endOfWeek();
                report = new WeeklyReport(thisWeek, lastWeek);
                // The pairs take the report's top main, secondary and flagged ids with their
                // durations; weekNumber takes flaggedTotal.
                thisWeekTotals = new Pair2<>(report.topMainId, report.topMainDuration);
                lastWeekTotals = new Pair2<>(report.topSecondaryId, report.topSecondaryDuration);
                averageTotals = new Pair2<>(report.topFlaggedId, report.topFlaggedDuration);
                weekNumber = report.flaggedTotal;
                setDataState(1);
            }
        };
    }

    public Pair2<Long, Long> getLastWeekTotals() {
        return lastWeekTotals;
    }

    public Pair2<Long, Long> getThisWeekTotals() {
        return thisWeekTotals;
    }

    public Pair2<Long, Long> getAverageTotals() {
        return averageTotals;
    }

    public long getWeekNumber() {
        return weekNumber;
    }

    public WeeklyReport getReport() {
        return report;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public double getPriority() {
        CalendarDate startDate = new CalendarDate();
        CalendarDate reportDate = new CalendarDate(Preferences.getLong(240));
        CalendarDate startOfWeek = startDate.startOfWeek();
        // Priority is 0 while preference 240 holds a day inside the current week, comparing
        // against the day fields of the week's start and end.
        if (reportDate.day >= startOfWeek.day && reportDate.day <= startDate.endOfWeek().day) {
            return 0;
        }
        int dayOfWeek;
        // Shifts the weekday when weeks do not start on day 1: a dayOfWeek of 2 becomes (2 + 6) %
        // 7 = 1 and gives 1.0, while 3 becomes 2 and gives 0.25.
        if (startOfWeek.dayOfWeek() == 1) {
            dayOfWeek = startDate.dayOfWeek();
        } else {
            dayOfWeek = (startDate.dayOfWeek() + 6) % 7;
        }
        switch (dayOfWeek) {
            case 1:
                return 1.0;
            case 2:
                return 0.25;
            default:
                return 0.0;
        }
    }

    public int getType() {
        return 16;
    }

    @Override
    public String getTitle() {
        // Formats the start and end dates set by the last update.
        return "Weekly Report : " + thisWeek.formatShort() + " - " + lastWeek.formatShort();
    }
}
