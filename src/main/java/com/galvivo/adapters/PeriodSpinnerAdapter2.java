/*
 * Supplies a Spinner with eight period choices (day, week, work week, weekend, month, year, all
 * history, custom) and computes the date range of the chosen one. rebuildOptions fills three maps
 * keyed by the PERIOD_* positions with labels, descriptions built around
 * ReportBuilder.sessionStore, and icons, then applies the day period. applyPeriod turns a position
 * into range and periodLabel, using the rangeStart and rangeEnd fields, which moveRange shifts
 * backward or forward. selectPeriod rebuilds the maps when sessionStore's date differs from
 * anchorDate, then applies the chosen period. Change notices go through the class's own
 * DataSetObservable, to which the register and notify overrides are routed.
 */
package com.galvivo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PeriodSpinnerAdapter2 extends ArrayAdapter implements SpinnerAdapter {
    public static final ErrorLogger log;
   
    static {
        log = new ErrorLogger(PeriodSpinnerAdapter2.class.getSimpleName());
    }
   
    public PeriodSpinnerAdapter2(Context context) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList());
        // Field initializers run before this body, so the maps, rangeStart and rangeEnd already
        // exist when rebuildOptions uses them.
        rebuildOptions();
    }
    
    private String monthName(int month) {
        // Indexes the US English month names, where 0 is January, so month values are used as
        // zero-based indexes.
        return new DateFormatSymbols(Locale.US).getMonths()[month];
    }
    
    /**
     * Steps 5 and 1 days past the start of rangeStart's week, seven days in all. A week
     * starting on the 3rd ends on the 9th.
     */
    private CalendarDate computeRangeEnd(CalendarDate rangeStart) {
        return rangeStart.startOfWeek().plusDays(5).plusDays(1);
    }

    private void rebuildOptions() {
        // Records the date the descriptions were built for; selectPeriod compares it with
        // sessionStore to detect a new day.
        anchorDate = new CalendarDate(ReportBuilder.sessionStore);

        String todayStr = ReportBuilder.sessionStore.formatShort();
        labels.put(PERIOD_DAY, "Day");
        descriptions.put(PERIOD_DAY, todayStr);
        imageResIds.put(PERIOD_DAY, R.drawable.period_day);
        
        CalendarDate weekStart = ReportBuilder.sessionStore.startOfWeek();
        CalendarDate weekEnd = ReportBuilder.sessionStore.endOfWeek();
        labels.put(PERIOD_WEEK, "Week");
        descriptions.put(PERIOD_WEEK, weekStart.formatShort() + " - " + weekEnd.formatShort());
        imageResIds.put(PERIOD_WEEK, R.drawable.period_week);
        
        labels.put(PERIOD_WORK_WEEK, "Work week");
        // If weekEnd is the 9th, the work week runs up to the 7th and the weekend below covers the
        // 8th and 9th.
        descriptions.put(PERIOD_WORK_WEEK, weekStart.formatShort() + " - " + weekEnd.minusDays(2).formatShort());
        imageResIds.put(PERIOD_WORK_WEEK, R.drawable.period_workweek);
        
        labels.put(PERIOD_WEEKEND, "Week-end");
        descriptions.put(PERIOD_WEEKEND, weekEnd.minusDays(1).formatShort() + " - " + weekEnd.formatShort());
        imageResIds.put(PERIOD_WEEKEND, R.drawable.period_weekend);
        
        CalendarDate monthStart = ReportBuilder.sessionStore.startOfMonth();
        CalendarDate monthEnd = ReportBuilder.sessionStore.endOfMonth();
        labels.put(PERIOD_MONTH, "Month");
        descriptions.put(PERIOD_MONTH, monthName(monthStart.month));
        imageResIds.put(PERIOD_MONTH, R.drawable.period_month);
        
        CalendarDate yearStart = ReportBuilder.sessionStore.startOfYear();
        CalendarDate yearEnd = ReportBuilder.sessionStore.endOfYear();
        labels.put(PERIOD_YEAR, "Year");
        descriptions.put(PERIOD_YEAR, Integer.toString(yearStart.year));
        imageResIds.put(PERIOD_YEAR, R.drawable.period_year);
        
        labels.put(PERIOD_ALL_HISTORY, "All history");
        descriptions.put(PERIOD_ALL_HISTORY, "");
        imageResIds.put(PERIOD_ALL_HISTORY, R.drawable.period_infinity);
        
        labels.put(PERIOD_CUSTOM, "Custom");
        descriptions.put(PERIOD_CUSTOM, "");
        imageResIds.put(PERIOD_CUSTOM, R.drawable.period_unknown);
        
        // Resets the range and the closed-spinner label to the day period; selectPeriod applies
        // the chosen period afterwards.
        applyPeriod(0);
        this.observable.notifyChanged();
    }

    /**
     * Positions outside 0 to 7 match no branch and leave range and periodLabel unchanged.
     */
    private void applyPeriod(int position) {
        if (position == PERIOD_DAY) {
            // The pair holds the rangeStart and rangeEnd field objects themselves, so later
            // copyFrom calls on those fields change this range too.
            range = new Pair2(rangeStart, rangeEnd);
            periodLabel = range.first.formatLong();
        } else if (position == PERIOD_WEEK) {
            // The month is read from rangeEnd before range is replaced. The label shows only day
            // numbers plus that one month name, e.g. "3-9 March".
            int rangeEndMonth = rangeEnd.month;
            range = new Pair2(rangeStart.startOfWeek(), 
                    computeRangeEnd(rangeStart));
            periodLabel =  range.first.day + "-" + range.second.day + " " + monthName(rangeEndMonth);
        } else if (position == PERIOD_WORK_WEEK) {
            int rangeEndMonth = rangeEnd.month;
            // Covers five days from the start of the week: a week starting on the 3rd gives 3-7.
            range = new Pair2(
                    rangeStart.startOfWeek(),
                    rangeStart.startOfWeek().plusDays(4));
            periodLabel =  range.first.day + "-" + range.second.day + " " + monthName(rangeEndMonth);
        } else if (position == PERIOD_WEEKEND) {
            int rangeEndMonth = rangeEnd.month;
            // Covers the last two days of the week, the 8th and 9th for a week starting on the
            // 3rd.
            range = new Pair2(
                    rangeStart.startOfWeek().plusDays(5),
                    computeRangeEnd(rangeStart));
            periodLabel =  range.first.day + "-" + range.second.day + " " + monthName(rangeEndMonth);
        } else if (position == PERIOD_MONTH) {
            // Month and year use only rangeStart, so rangeEnd affects neither the range nor the
            // label.
            range = new Pair2(
                    rangeStart.startOfMonth(),
                    rangeStart.endOfMonth());
            periodLabel = monthName(rangeStart.month);
        } else if (position == PERIOD_YEAR) {
            range = new Pair2(
                    rangeStart.startOfYear(),
                    rangeStart.endOfYear());
            periodLabel = Integer.toString(rangeStart.year);
        } else if (position == PERIOD_ALL_HISTORY) {                
            // Spans 9999 days, about 27 years, ending at sessionStore.
            range = new Pair2(
                    ReportBuilder.sessionStore.minusDays(9999),
                    ReportBuilder.sessionStore);
            periodLabel = labels.get(position);
        } else if (position == PERIOD_CUSTOM) {
            periodLabel = labels.get(position);
            // Custom starts as a single day, with sessionStore at both ends.
            range = new Pair2(
                    ReportBuilder.sessionStore,
                    ReportBuilder.sessionStore);
        }
    }
    
    /**
     * Each constant is both the spinner position and the key in labels, descriptions and
     * imageResIds, so getView and getDropDownView look up a position directly.
     */
    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_WORK_WEEK = 2;
    public static final int PERIOD_WEEKEND = 3;
    public static final int PERIOD_MONTH = 4;
    public static final int PERIOD_YEAR = 5;
    public static final int PERIOD_ALL_HISTORY = 6;
    public static final int PERIOD_CUSTOM = 7;
    
    /**
     * Moves the range before or after current range.
     * @param before True to move backward, false to move forward
     * @param period Index of period type, one of PERIOD_*
     * @param rangeStart Will be modified
     * @param rangeEnd Will be modified
     * @return New start and end date
     */
    public Pair2<CalendarDate, CalendarDate> moveRange(boolean before, int period, 
            CalendarDate rangeStart, CalendarDate rangeEnd) {
        // before gives -1 and forward gives +1, which sets the direction of every step below.
        int increment = before ? -1 : 1;
        if (period == PERIOD_DAY) {
            rangeStart.copyFrom(rangeStart.plusDays(increment));
            rangeEnd.copyFrom(rangeEnd.plusDays(increment));
        } else if (period == PERIOD_WEEK ||
                period == PERIOD_WORK_WEEK || 
                period == PERIOD_WEEKEND) {
            // All three week kinds move by whole weeks, so they keep their weekday span.
            rangeStart.copyFrom(rangeStart.plusDays(increment * 7));
            rangeEnd.copyFrom(rangeEnd.plusDays(increment * 7));
        } else if (period == PERIOD_MONTH) {
            // Months step from rangeStart and then snap to the whole month, so the incoming
            // rangeEnd is ignored; any day in March moved forward gives the start and end of
            // April.
            CalendarDate tmp = rangeStart.plusMonths(increment);
            CalendarDate tmpStart = tmp.startOfMonth();
            CalendarDate tmpEnd = tmp.endOfMonth();
            rangeStart.copyFrom(tmpStart);
            rangeEnd.copyFrom(tmpEnd);
        } else if (period == PERIOD_YEAR) {
            CalendarDate tmp = rangeStart.plusYears(increment);
            CalendarDate tmpStart = tmp.startOfYear();
            CalendarDate tmpEnd = tmp.endOfYear();
            rangeStart.copyFrom(tmpStart);
            rangeEnd.copyFrom(tmpEnd);
        }

        // PERIOD_ALL_HISTORY and PERIOD_CUSTOM match no branch above, so their dates pass through
        // unshifted but are still copied into the fields below.
        rangeStart.toIntString();
        rangeEnd.toIntString();
        
        // range keeps the caller's objects while the fields receive copies of their values, so
        // both this range and the returned pair share objects with the caller. periodLabel is not
        // touched here; only applyPeriod changes it.
        this.range = new Pair2(rangeStart, rangeEnd);
        this.rangeStart.copyFrom(rangeStart);
        this.rangeEnd.copyFrom(rangeEnd);

        this.rangeStart.toIntString();
        this.rangeEnd.toIntString();
        return new Pair2(rangeStart, rangeEnd);
    }

    public Pair2<CalendarDate, CalendarDate> getRange() {
        // Never null once the constructor has run, since rebuildOptions calls applyPeriod(0).
        return this.range;
    }
    
    public void selectPeriod(int selectedPeriod) {
        // If day has changed, simply rebuild the whole list
        if (!CalendarDate.sameDate(anchorDate, ReportBuilder.sessionStore)) {
            rebuildOptions();
        }
        // Runs after any rebuild, so the chosen period replaces the day period that rebuildOptions
        // applies.
        applyPeriod(selectedPeriod);
        this.observable.notifyChanged();
    }

    /**
     * Observers registered through this adapter are kept here, not in ArrayAdapter's own list, so
     * notifyDataSetChanged is routed here as well.
     */
    private final DataSetObservable observable = new DataSetObservable();
    /**
     * Text shown in the closed spinner for whichever period was last applied.
     */
    private String periodLabel;
    private CalendarDate anchorDate;
    private Pair2<CalendarDate, CalendarDate> range;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> labels = new HashMap<Integer, String>(8); 
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> descriptions = new HashMap<Integer, String>(8);
    private HashMap<Integer, Integer> imageResIds = new HashMap<Integer, Integer>(8);
    private CalendarDate rangeStart = new CalendarDate();
    private CalendarDate rangeEnd = new CalendarDate();
    
    @Override
    public void notifyDataSetChanged() {
        this.observable.notifyChanged();
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.observable.unregisterObserver(observer);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, and getItem returns a blank string for every position; rows
        // are drawn from the maps, not from the ArrayAdapter's list.
        return false;
    }
    
    @Override
    public Object getItem(int position) {
        return " ";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // Returns eight after rebuildOptions, one per PERIOD_* key.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and shows the icon, description and label for this
        // position.
        View v = convertView != null ? convertView : ReportBuilder.layoutInflater.inflate(R.layout.main_stats_time, parent, false);
        ((ImageView)v.findViewById(R.id.timeImage)).setImageResource(imageResIds.get(position));
        ((TextView)v.findViewById(R.id.timeLengthDesc)).setText(descriptions.get(position));
        ((TextView)v.findViewById(R.id.timeLength)).setText(labels.get(position));
        
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows periodLabel, the label of the applied period, instead of the
        // label for this position, and it hides the description.
        View v = convertView != null ? convertView : ReportBuilder.layoutInflater.inflate(R.layout.main_stats_time, parent, false);
        ((ImageView)v.findViewById(R.id.timeImage)).setImageResource(imageResIds.get(position));

        ((TextView)v.findViewById(R.id.timeLengthDesc)).setVisibility(View.GONE);
        
        TextView periodText = (TextView)v.findViewById(R.id.timeLength); 
        periodText.setText(periodLabel);
        periodText.setBackgroundResource(R.drawable.gradient_spinner_grey_noline);
        
        return v;
    }
}
