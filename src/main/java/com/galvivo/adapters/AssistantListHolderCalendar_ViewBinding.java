/*
 * Connects the calendar holder's day list, border line and layouts to views in the inflated item,
 * and wires the previous and next buttons to the holder's gotoPrevDays and gotoNextDays methods.
 * unbind clears the fields, detaches both button listeners and then calls the parent unbind.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class AssistantListHolderCalendar_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
    private AssistantListHolderCalendar target3;

    /**
     * The button views are kept here, not on the holder, so unbind can remove the click listeners
     * it installed.
     */
    private View nextDaysButton;
    private View prevDaysButton;

    public AssistantListHolderCalendar_ViewBinding(final AssistantListHolderCalendar target, View source) {
        super(target, source);

        // Stored so unbind can tell whether it has already run; the constructor itself uses the
        // target parameter.
        this.target3 = target;

        target.recyclerViewDays = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
        target.calendarDayLeftBorderLine = butterknife.internal.Utils.findRequiredView(source, R.id.calendar_day_left_border_line, "field 'calendarDayLeftBorderLine'");
        ImageView imageViewSampleCalendar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_sample_calendar, "field 'imageViewSampleCalendar'", ImageView.class);
        target.mainCalendarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_assistant_main, "field 'mainCalendarLayout'", LinearLayout.class);
        target.mainCalendarLayoutNotReady = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_assistant_calendar_not_ready, "field 'mainCalendarLayoutNotReady'", LinearLayout.class);
        target.detailsLayout = butterknife.internal.Utils.findRequiredView(source, R.id.layout_assistant_calendar_container, "field 'detailsLayout'");

        View prevView = butterknife.internal.Utils.findRequiredView(source, R.id.assistant_calendar_prev_days, "method 'gotoPrevDays'");
        this.prevDaysButton = prevView;
        // ButterKnife's debouncing listener drops a repeated tap that arrives before the previous
        // one has been handled, so one tap moves the calendar only once.
        prevView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoPrevDays();
            }
        });

        View nextView = butterknife.internal.Utils.findRequiredView(source, R.id.assistant_calendar_next_days, "method 'gotoNextDays'");
        this.nextDaysButton = nextView;
        nextView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.gotoNextDays();
            }
        });
    }

    @Override
    public void unbind() {
        final AssistantListHolderCalendar target = this.target3;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target3 = null;

        target.recyclerViewDays = null;
        target.calendarDayLeftBorderLine = null;
        target.mainCalendarLayout = null;
        target.mainCalendarLayoutNotReady = null;
        target.detailsLayout = null;

        // Each anonymous listener holds the holder, so detaching it keeps a lingering button from
        // reaching the unbound holder.
        this.prevDaysButton.setOnClickListener(null);
        this.prevDaysButton = null;
        this.nextDaysButton.setOnClickListener(null);
        this.nextDaysButton = null;

        // The parent unbind runs after this level has cleared its own state.
        super.unbind();
    }
}
