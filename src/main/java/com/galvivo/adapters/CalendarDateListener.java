/*
 * Turns a calendar item click into a call to selectDate on the holder given at construction,
 * passing the clicked CalendarDate unchanged.
 */
package com.galvivo.adapters;

import com.galvivo.model.CalendarDate;

class CalendarDateListener implements AssistantListHolderCalendar.OnItemClickListener {
    final AssistantListHolderCalendar calendar;

    CalendarDateListener(AssistantListHolderCalendar calendar) {
        this.calendar = calendar;
    }

    @Override public void onItemClick(CalendarDate item) {
        calendar.selectDate(item);
    }

}
