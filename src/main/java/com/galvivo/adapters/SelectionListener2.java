/*
 * Callback with a single method, invoked with the calendar event instance that was chosen.
 */
package com.galvivo.adapters;

import com.galvivo.model.CalendarEventInstance;

public interface SelectionListener2 {
    void onSelection(CalendarEventInstance event);
}
