/*
 * Lays out one column per calendar day on top of DayAdapter and caches each day's Episode by an
 * integer key, so getSlotAt asks ActivityDispatcher at most once per key. Slots and empty days get
 * filler views. When a listener is set through setDayListener, taps on those views and on edit
 * icons report a CalendarDate built from the slot's start time. updateDayWidth recomputes the
 * column width, and the bar height is fixed at ActivityIconLoader.dp600.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;

import java.util.HashMap;
import java.util.Map;

public class CalendarDayAdapter extends DayAdapter {
    /**
     * Null lookup results are stored too, so containsKey, not a null check, decides whether a day
     * is fetched again.
     */
    private Map<Integer, Episode> dayCache = new HashMap<Integer, Episode>();
    AssistantListHolderCalendar.OnItemClickListener dayListener;

    public CalendarDayAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Seeds the cache under the slot's sourceType; a null slot is ignored.
     */
    public void cacheDay(Episode slot) {
        if (slot != null) {
            dayCache.put(slot.sourceType, slot);
        }
    }

    /**
     * Example: if computeColumnWidth() minus dp8 is 400 and days is 4, the width is 2/4 * 400 =
     * 200, truncated to int.
     */
    public void updateDayWidth(int days) {
        columnWidth = (int) (2.0 / (double) days * (double) (super.computeColumnWidth() - ActivityIconLoader.dp8));
    }

    @Override
    public int computeBarHeight() {
        return ActivityIconLoader.dp600;
    }

    public void setDayListener(AssistantListHolderCalendar.OnItemClickListener listener) {
        dayListener = listener;
    }


    /**
     * Only view type 0 gets a holder; any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day, parent, false);
            return new CalendarDayHolder(v);
        }
        return null;
    }

    class CalendarDayHolder extends DayViewHolder {
        CalendarDayHolder(View view) {
            super(view);
        }

        @Override
        protected long getMinimumDuration() {
            // 72 minutes
            return 4320000L;
        }

        @Override
        protected void onSlotLayout(Episode slot, double pixelOffset) {
            // Fills the space left below the last slot: if dp600 is 600 px and pixelOffset is 450,
            // a 150 px spacer is added and made clickable for that slot; at an offset of 600 or
            // more nothing is added.
            int emptySpace = ActivityIconLoader.dp600 - (int) pixelOffset;

            if (emptySpace > 0) {
                View container = new View(activity);
                container.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, emptySpace));
                onEventViewAdded(container, slot);
                eventsLayout.addView(container);
            }
        }

        @Override
        protected void onEmptyDay(CalendarDate day, Activity activity) {
            // An empty day gets one full-size view tied to a synthetic Episode built from the
            // day's time and int form, so tapping it still reports that day.
            View container = new View(activity);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            eventsLayout.addView(container);
            onEventViewAdded(container, new Episode(day.toDate().getTime(), day.toInt()));
        }

        @Override
        protected Episode getSlotAt(int day) {
            Episode slot = null;
            if (!dayCache.containsKey(day)) {
                slot = ActivityDispatcher.getSlotOfDay(day);
                dayCache.put(day, slot);
            } else {
                slot = dayCache.get(day);
            }
            return slot;
        }

        @Override
        protected View createEventView(Activity activity, Episode slot) {
            // The cast requires the base class to return a TextView; setTextSize(9) is in sp.
            TextView eve = (TextView) super.createEventView(activity, slot);
            eve.setTextSize(9);
            return eve;
        }

        @Override
        protected void onEventViewAdded(View container, Episode slot) {

            // With no listener or no slot, no click handler is attached and the view stays inert.
            if (dayListener != null && slot != null) {
                container.setOnClickListener(new DayClickListener(slot));
            }

        }

        @Override
        protected void setEditClickListener(View editIcon, Episode slot) {
            if (dayListener != null && slot != null && editIcon != null) {
                editIcon.setOnClickListener(new DayClickListener(slot));
            }
        }

        class DayClickListener implements View.OnClickListener {
            final Episode slot;

            DayClickListener(Episode slot) {
                this.slot = slot;
            }

            @Override public void onClick(View v) {
                // The slot's start time becomes a CalendarDate, a second CalendarDate is rebuilt
                // from that date's time, and the second one is handed to dayListener.
                CalendarDate date = new CalendarDate(slot.startTime);
                CalendarDate day = new CalendarDate(date.toDate().getTime());
                dayListener.onItemClick(day);
            }

        }
    }
}
