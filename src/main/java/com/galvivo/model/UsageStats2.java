/*
 * Fills a set of public numeric fields in one collectStats call from app constants, preferences,
 * tutorial and billing status, and per-day stat counts. level, given at construction, is turned
 * into a date whose six preceding days are counted.
 */
package com.galvivo.model;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.billingclient.BillingStatus;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TutorialStatus;

public class UsageStats2 {

	public int level;
	public int totalCount;
	public int hourOfDay;
	public int dayOfWeek;
	public int batteryLevel;
	public int networkType;
	public int eventCount;
	public int dailyCount;
	public int weeklyCount;
	public long lastRunTime;
	public long startTime;
	public int retryCount;
	public long lastSyncTime;
	
	public UsageStats2(int level) {
		this.level = level;
	}
	
	public void collectStats() {
		totalCount = AppConstants.versionCode;
		hourOfDay = Preferences.getInt(207);
		// hourOfDay, just read from preference 207, is used as a date value; dayOfWeek gets the
		// absolute day difference to ReportBuilder.sessionStore.
		dayOfWeek = (int)Math.abs(CalendarDate.daysBetween(new CalendarDate(hourOfDay), ReportBuilder.sessionStore));
		if (TutorialStatus.isOver())
			batteryLevel = Preferences.getInt(208)+99;
		else 
			batteryLevel = Preferences.tutorialStatus;
		networkType = BillingStatus.getInstance().getPurchaseState();
		// weeklyCount is not set in this method, so eventCount starts at 1 only if it was already
		// positive.
		eventCount = (weeklyCount>0) ? 1 : 0;
		// count the days with data among the six days before this one
		CalendarDate start = new CalendarDate(level).previousDay();
		// Example: weeklyCount 0 and stats on two of the six prior days give eventCount 2; the day
		// of level itself is not counted.
		for (int i=0; i<6; i++) {
			if (DataStore.getStatCount(start.toInt()) > 0)
				eventCount++;
			start = start.previousDay();
		}
	}
}
