/*
 * Spinner adapter for choosing a stats period. The drop-down lists every Snapshot from
 * StatsList.buildPeriods with an icon, a title and a note, while the closed spinner shows only the
 * selected period's icon and a label. setData copies the period and label from a StatsList and
 * rebuilds the entries when the date in ReportBuilder.sessionStore differs from the one captured
 * earlier. The list passed to the super constructor stays empty, because the count and contents
 * come from items.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Snapshot;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.StatsList;

import java.util.ArrayList;
import java.util.HashMap;

public class PeriodSpinnerAdapter extends ArrayAdapter<String>
{
    /**
     * Looked up by position in getDropDownView, so every position below getCount needs an entry.
     */
    public HashMap<Integer, Snapshot> items;

    public PeriodSpinnerAdapter(final Context context)
    {
        super(context, android.R.layout.simple_spinner_item, new ArrayList());
        this.items = StatsList.buildPeriods();
    }

    /**
     * Icons keyed by period number 0 to 7. Both view methods unbox the result, so a position or
     * selectedPeriod without an entry throws NullPointerException.
     */
    private static HashMap<Integer, Integer> iconsByPeriod;

    static
    {
        PeriodSpinnerAdapter.iconsByPeriod = new HashMap<Integer, Integer>(8);
        PeriodSpinnerAdapter.iconsByPeriod.put(0, R.drawable.period_day);
        PeriodSpinnerAdapter.iconsByPeriod.put(1, R.drawable.period_week);
        PeriodSpinnerAdapter.iconsByPeriod.put(2, R.drawable.period_workweek);
        PeriodSpinnerAdapter.iconsByPeriod.put(3, R.drawable.period_weekend);
        PeriodSpinnerAdapter.iconsByPeriod.put(4, R.drawable.period_month);
        PeriodSpinnerAdapter.iconsByPeriod.put(5, R.drawable.period_year);
        PeriodSpinnerAdapter.iconsByPeriod.put(6, R.drawable.period_infinity);
        PeriodSpinnerAdapter.iconsByPeriod.put(7, R.drawable.period_unknown);
    }

    private int selectedPeriod;
    private String label;
    /**
     * Session date captured at construction; setData compares against it to decide whether items
     * must be rebuilt.
     */
    private CalendarDate settings = new CalendarDate(ReportBuilder.sessionStore);

    public void setData(final StatsList data)
    {
        if (!CalendarDate.sameDate(this.settings, ReportBuilder.sessionStore))
        {
            this.settings = new CalendarDate(ReportBuilder.sessionStore);
            this.items = StatsList.buildPeriods();
        }
        this.selectedPeriod = data.period;
        this.label = data.getLabel();
        // Makes the spinner call getView again with the new period and label.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent)
    {
        if (null == convertView)
        {
            convertView = ReportBuilder.layoutInflater.inflate(R.layout.main_stats_time, parent, false);
        }

        final ImageView timeImage = (ImageView) convertView.findViewById(R.id.timeImage);
        final TextView timeDesc = (TextView) convertView.findViewById(R.id.timeLengthDesc);
        final TextView timeLength = (TextView) convertView.findViewById(R.id.timeLength);

        timeImage.setImageResource(PeriodSpinnerAdapter.iconsByPeriod.get(position));
        timeLength.setText(this.items.get(position).title);
        timeDesc.setText(this.items.get(position).note);
        return convertView;
    }

    /**
     * Inflates a fresh view on every call and ignores both convertView and position: the icon and
     * text come from setData. Before the first setData call, selectedPeriod is 0 and label is
     * null.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        convertView = ReportBuilder.layoutInflater.inflate(R.layout.main_stats_time, parent, false);

        final ImageView timeImage = (ImageView) convertView.findViewById(R.id.timeImage);
        final TextView timeDesc = (TextView) convertView.findViewById(R.id.timeLengthDesc);
        final TextView timeLength = (TextView) convertView.findViewById(R.id.timeLength);

        timeImage.setImageResource(PeriodSpinnerAdapter.iconsByPeriod.get(this.selectedPeriod));
        timeDesc.setVisibility(View.GONE);

        final String text = this.label;
        timeLength.setText(text);
        timeLength.setBackgroundResource(R.drawable.gradient_spinner_grey_noline);
        return convertView;
    }
}
