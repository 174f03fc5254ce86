/*
 * Opens CalendarActivity from the holder's adapter activity in a new task; DayAdapter attaches it
 * to slice views when editing is off.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;

import com.galvivo.ui.CalendarActivity;

class OpenCalendarClickListener implements View.OnClickListener {
    final DayAdapter.DayViewHolder holder;

    OpenCalendarClickListener(DayAdapter.DayViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.owner.activity, CalendarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        holder.owner.activity.startActivity(intent);
    }
}
