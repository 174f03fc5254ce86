/*
 * Shows the calendar events the app currently knows about, read from the static state in
 * CalendarStatus, and offers a button that opens the feedback screen. onCreate inflates the
 * layout, wires the button and logs a navigation event. onResume rebuilds both text views each
 * time the screen comes to the front, so they reflect the latest state.
 */
package com.galvivo.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.config.CalendarStatus;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.phonetime.R;
import com.galvivo.ui.FeedbackActivity;

import java.util.Date;

import com.galvivo.core.AppComponents;

public class CalendarEventsActivity
		extends AppCompatActivity
{
	private TextView currentEventText;
	private TextView otherEventsText;
	private Button feedbackButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_events);

		currentEventText = findViewById(R.id.textCurrentEvent);
		otherEventsText = findViewById(R.id.textOtherEvents);
		feedbackButton = findViewById(R.id.buttonFeedback);

		feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p) {
				// Opens the feedback screen with an integer "feedback" extra.
				Intent intent = new Intent(CalendarEventsActivity.this, FeedbackActivity.class);
				String feedbackKey = FeedbackActivity.feedbackExtraKey;
				intent.putExtra("feedback", 3);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		AppComponents.analytics.logEvent("APP_NAV", "calendar_events_activity");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Three cases: a running event is named; a non-empty list with no running event gets a "no
		// running event" line; an empty list hides the view.
		if (CalendarStatus.currentEvent != null) {
			currentEventText.setVisibility(View.VISIBLE);
			currentEventText.setText("Current calendar event : " + CalendarStatus.currentEvent.instanceTitle);
		} else if (CalendarStatus.events.size() > 0) {
			currentEventText.setVisibility(View.VISIBLE);
			currentEventText.setText("No currently running calendar event");
		} else {
			currentEventText.setVisibility(View.GONE);
		}

		String otherEventsString = "";
		// Builds one line per event by appending to the running text, so after events A and B the
		// text is " - A\n - B\n". The running event is skipped only when its id is non-zero and
		// equals currentEventId. Only the first matching condition below adds a suffix, so an
		// event with accessLevel 1 that has already ended gets only the all-day suffix.
		for (CalendarEventInstance event : CalendarStatus.events) {
			if (event.eventId != 0 && event.eventId == CalendarStatus.currentEventId) {
				continue; // this one is already displayed above
			}
			String eventString = "" + otherEventsString + " - " + event.instanceTitle;
			if (event.accessLevel == 1) {
				eventString += " (all day, no specific period)";
			} else if (event.status == 1) {
				eventString += " (saved as available)";
			} else if (event.description.startsWith("This event was added from Goals in Google Calendar")) {
				eventString += " (google calendar goal)";
			} else if (!CalendarStatus.isCalendarAllowed(event.calendarOwner)) {
				eventString += " (excluded calendar " + event.calendarOwner + ")";
			} else if (event.endTime < System.currentTimeMillis() ) {
				eventString += " (ended at " + TimeFormatter.formatTime(new Date(event.endTime)) + ")";
			} else if (event.startTime > System.currentTimeMillis() ) {
				eventString += " (starts at " + TimeFormatter.formatTime(new Date(event.startTime)) + ")";
			}
			otherEventsString = eventString + "\n";
		}
		// With no other events, the message depends on whether a running event was shown above.
		if (!otherEventsString.isEmpty()) {
			otherEventsText.setVisibility(View.VISIBLE);
			otherEventsText.setText("Other visible events:\n" + otherEventsString
					+ "\n\nThe app will find automatically saved events"
					+ " with a specific period. You can choose others manually.");
		} else {
			if (CalendarStatus.currentEvent != null) {
				otherEventsText.setVisibility(View.VISIBLE);
				otherEventsText.setText("No other visible calendar event");
			} else {
				otherEventsText.setVisibility(View.VISIBLE);
				otherEventsText.setText("No visible calendar event in the near future");
			}
		}
	}
}
