/*
 * Opens the calendar screen from the fragment's host activity.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.view.View;

class OpenCalendarClickListener implements View.OnClickListener {
    final TodayFragment fragment;

    OpenCalendarClickListener(TodayFragment todayFragment) {
        this.fragment = todayFragment;
    }

    @Override
    public void onClick(View view) {
        // The intent is built from, and started by, the activity the fragment is attached to at
        // click time.
        Intent calendarIntent = new Intent(this.fragment.getActivity(), CalendarActivity.class);
        // The calendar starts in a new task.
        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.fragment.getActivity().startActivity(calendarIntent);
    }
}
