/*
 * A spinner of Snapshot entries that, given the current StatsList, selects the entry with the same
 * period kind and matching dates, falling back to the last entry of that kind. Its adapter is
 * built on the first setPeriod call, so getPeriodAt needs that call first.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.galvivo.adapters.PeriodSpinnerAdapter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Snapshot;
import com.galvivo.timeslot.StatsList;
import com.galvivo.ui.ActivityIconLoader;

public class PeriodSpinner
        extends AppCompatSpinner {
    private PeriodSpinnerAdapter adapter;

    public PeriodSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Snapshot getPeriodAt(int position) {
        return adapter.items.get(position);
    }

    public void setPeriod(StatsList currentPeriod) {
        if (adapter == null) {
            adapter = new PeriodSpinnerAdapter(getContext());
            setAdapter(adapter);
            // The drop-down spans the screen width less the dp16 value from ActivityIconLoader.
            setDropDownWidth(ActivityIconLoader.getScreenWidth(null) - ActivityIconLoader.dp16);
        }

        adapter.setData(currentPeriod);
        boolean selected = false;
        // Entries are looked up by their position key. The loop doesn't stop at a match, so if
        // several entries share kind and dates, the last one visited stays selected.
        for (Integer i : adapter.items.keySet()) {
            Snapshot snapshot = adapter.items.get(i);
            if (snapshot != null &&
                snapshot.kind == currentPeriod.period && CalendarDate.sameDate(currentPeriod.start,
                                                                               snapshot.before) &&
                CalendarDate.sameDate(currentPeriod.end, snapshot.after)) {
                setSelection(i);
                selected = true;
            }
        }
        // With no exact match, the last entry visited with the same kind is chosen; if none has
        // that kind, the selection is left as it was.
        if (!selected) {
            for (Integer i : adapter.items.keySet()) {
                Snapshot snapshot = adapter.items.get(i);
                if (snapshot != null && snapshot.kind == currentPeriod.period) {
                    setSelection(i);
                }
            }
        }
    }
}
