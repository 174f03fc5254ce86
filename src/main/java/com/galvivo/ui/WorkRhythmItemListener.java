/*
 * Item listener for the calendar list. It passes each clicked CalendarDate to
 * AssistantWorkRhythmActivity.openCalendarDay, together with the activity it was built with.
 */
package com.galvivo.ui;

import com.galvivo.adapters.AssistantListHolderCalendar;
import com.galvivo.model.CalendarDate;

class WorkRhythmItemListener implements AssistantListHolderCalendar.OnItemClickListener {

    final AssistantWorkRhythmActivity activity;

    WorkRhythmItemListener(final AssistantWorkRhythmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(CalendarDate info) {
        AssistantWorkRhythmActivity.openCalendarDay(this.activity, info);
    }
}
