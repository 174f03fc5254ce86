/*
 * Binds the day header row of the timeline. It shows a date label, arrows that page the main
 * ViewPager one page back or forward, and a date picker that jumps straight to a chosen day. bind
 * decodes the row's integer day key into selectedDay, and both the label text and the picker's
 * starting date read it. The data layout is shown only on the first row.
 */
package com.galvivo.adapters;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.phonetime.R;

public class ListHolderDayHeader extends RecyclerView.ViewHolder {
    private TimelineAdapter filterState;
    private CalendarDate selectedDay = new CalendarDate();

    private TextView dateLabel;
    private ImageView prevButton;
    private ImageView nextButton;

    private LinearLayout dataLayout;

    public ListHolderDayHeader(TimelineAdapter timelineAdapter, View itemView) {
        super(itemView);
        // Turns recycling back on if something had switched it off.
        if (!isRecyclable())
            setIsRecyclable(true);
        filterState = timelineAdapter;

        prevButton = (ImageView) itemView.findViewById(R.id.imageViewPrevious);
        dateLabel = (TextView) itemView.findViewById(R.id.textViewDate);
        nextButton = (ImageView) itemView.findViewById(R.id.imageViewNext);
        dataLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutData);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the pager one page back; does nothing when no MainActivity is registered.
                if (ActivityRegistry.mainActivity != null) {
                    ActivityRegistry.mainActivity.viewPager.setCurrentItem(
                            ActivityRegistry.mainActivity.viewPager.getCurrentItem() - 1
                    );
                }
            }
        });

        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the bound day and is limited from TimeFormatter.minDate() to now, so
                // future days cannot be picked.
                DatePickerDialog datePicker = new DatePickerDialog(
                        filterState.hostActivity, dateListener,
                        selectedDay.year, selectedDay.month, selectedDay.day);
                datePicker.getDatePicker().setMinDate(TimeFormatter.minDate());
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.setTitle("Navigate to day");
                datePicker.show();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityRegistry.mainActivity != null) {
                    ActivityRegistry.mainActivity.viewPager.setCurrentItem(
                            ActivityRegistry.mainActivity.viewPager.getCurrentItem() + 1
                    );
                }
            }
        });
    }

    /**
     * Passes the picked year, month and day straight into a CalendarDate (in day, month, year
     * order) and asks MainActivity to jump to that timeslot.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            CalendarDate targetDay = new CalendarDate(day, month, year);
            if (ActivityRegistry.mainActivity != null) {
                ActivityRegistry.mainActivity.goToTimeslot(targetDay);
            }
        }
    };

    /**
     * sourceType is the row's integer day key, and selectedDay is overwritten in place rather than
     * replaced. The label is the month-day text followed by ReportBuilder.dateFormat of the same
     * date.
     */
    public void bind(TimelineAdapter timelineAdapter, int sourceType, int index) {
        filterState = timelineAdapter;
        selectedDay.setFromInt(sourceType);

        dateLabel.setText(selectedDay.formatMonthDay() + " " +
            ReportBuilder.dateFormat.format(selectedDay.toDate()));

        // Only the row at index 0 or below shows the data layout; every later row hides it.
        if (index > 0)
            dataLayout.setVisibility(View.GONE);
        else
            dataLayout.setVisibility(View.VISIBLE);
    }
}
