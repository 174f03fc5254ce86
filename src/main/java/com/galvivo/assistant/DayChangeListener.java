/*
 * Implemented by cards that AssistantManager.onDayChanged notifies with the new date.
 */
package com.galvivo.assistant;

import com.galvivo.model.CalendarDate;

interface DayChangeListener {
    void onDayChanged(CalendarDate calendarDate);
}
