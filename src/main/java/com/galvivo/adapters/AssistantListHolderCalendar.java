package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.model.CalendarDate;
import com.galvivo.phonetime.R;
import com.galvivo.ui.CalendarActivity;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

/**
 * Assistant calendar card: a strip of day columns (CalendarDayAdapter) that the previous and next
 * buttons page through. Tapping a day opens CalendarActivity on that day.
 */
public class AssistantListHolderCalendar extends AssistantListHolderGenericItem {
    /**
     * Day columns shown at once, and the step of the previous and next buttons.
     */
    private static final int DAYS_SHOWN = 5;

    @BindView(R.id.recyclerViewDays)
    ColorFadeRecyclerView recyclerViewDays;
    @BindView(R.id.calendar_day_left_border_line)
    View calendarDayLeftBorderLine;
    @BindView(R.id.layout_assistant_main)
    LinearLayout mainCalendarLayout;
    @BindView(R.id.layout_assistant_calendar_not_ready)
    LinearLayout mainCalendarLayoutNotReady;
    @BindView(R.id.layout_assistant_calendar_container)
    View detailsLayout;

    private CalendarDayAdapter daysAdapter;
    private ScrollingLinearLayoutManager layoutManager;
    private int firstDayIndex;

    public interface OnItemClickListener {
        void onItemClick(CalendarDate date);
    }

    AssistantListHolderCalendar(AssistantListAdapter adapter, View view) {
        super(adapter, view);

        layoutManager = new ScrollingLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDays.setLayoutManager(layoutManager);
        recyclerViewDays.disableScrolling();
        calendarDayLeftBorderLine.setVisibility(View.INVISIBLE);

        daysAdapter = new CalendarDayAdapter(getActivity());
        daysAdapter.setDayListener(new CalendarDateListener(this));
        daysAdapter.updateDayWidth(DAYS_SHOWN);
        recyclerViewDays.setAdapter(daysAdapter);

        // The strip starts with today in the last column.
        firstDayIndex = Math.max(0, daysAdapter.dayCount - DAYS_SHOWN);
        layoutManager.scrollToPositionWithOffset(firstDayIndex, 0);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_event_grey600_48dp;
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        refreshContent();
    }

    @Override
    void refreshContent() {
        boolean ready = item.getDataState() == 1;
        mainCalendarLayout.setVisibility(ready ? View.VISIBLE : View.GONE);
        mainCalendarLayoutNotReady.setVisibility(ready ? View.GONE : View.VISIBLE);
        if (ready) {
            daysAdapter.notifyDataSetChanged();
        }
        updateCountdown(item.getTimeToNextUpdate(), detailsLayout, "Your calendar will start appearing here in about ");
    }

    void gotoPrevDays() {
        firstDayIndex = Math.max(0, firstDayIndex - DAYS_SHOWN);
        layoutManager.scrollToPositionWithOffset(firstDayIndex, 0);
    }

    void gotoNextDays() {
        firstDayIndex = Math.min(Math.max(0, daysAdapter.dayCount - DAYS_SHOWN), firstDayIndex + DAYS_SHOWN);
        layoutManager.scrollToPositionWithOffset(firstDayIndex, 0);
    }

    /**
     * Opens CalendarActivity on the tapped day; goto_day counts from the oldest day of the strip.
     */
    void selectDate(CalendarDate date) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra("goto_day", daysAdapter.dayCount - 1 - date.daysAgo());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
