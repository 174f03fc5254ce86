/*
 * Handles a create-event tap for a goal: logs an analytics event, stamps createdTime, saves the
 * goal, then passes it to the static listener.
 */
package com.galvivo.model;

import com.galvivo.activity.DataStore;
import com.galvivo.ui.CalendarEventCreator;
import com.galvivo.core.AppComponents;

public class CalendarEventNavigator {

	public interface Listener {
	}

	/**
	 * Must be set through setListener beforehand and must be a CalendarEventCreator, or the cast
	 * in onCreateEventClicked fails.
	 */
	private static Listener listener;

	public static void onCreateEventClicked(Goal goal) {
		AppComponents.analytics.logEvent("APP_NAV","create_calendar_event_button_clicked");
		goal.createdTime = System.currentTimeMillis();
		DataStore.savePlace(goal);
		((CalendarEventCreator)listener).createEvent(goal);
	}

	public static void setListener(Listener listener2) {
		listener = listener2;
	}

}
