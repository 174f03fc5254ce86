/*
 * Shows a weekly balance card: a four-slice pie chart and three labels built from a TotalsItem,
 * and opens the balance screen when tapped. bindItem stores the item and then calls
 * refreshContent, so the holder always draws the item it was last bound to. refreshContent picks
 * each slice color from the stored category, falling back to a resource color, and uses the same
 * color for that slice's label. The holder is its own click listener, installed by
 * attachClickListener.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.TotalsItem;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;
import com.galvivo.ui.BalanceActivity;

import com.github.mikephil.charting.components.Description;

import java.util.ArrayList;

public class AssistantListHolderBalance extends AssistantListHolderGenericItem {
    @BindView(R.id.balance_pie)
    PieChart balance_pie;
    @BindView(R.id.balance_text_work)
    TextView balance_text_work;
    @BindView(R.id.balance_text_life)
    TextView balance_text_life;
    @BindView(R.id.balance_text_rest)
    TextView balance_text_rest;

    /**
     * Set only in bindItem; refreshContent reads its minute fields directly, so calling it before
     * any bind throws NullPointerException.
     */
    private TotalsItem assistantItem;

    AssistantListHolderBalance(AssistantListAdapter am, View view) {
        super(am, view);
    }

    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        assistantItem = (TotalsItem) item;
        refreshContent();
    }


    @Override
    void refreshContent() {
        // Default category colors, replaced by the stored category colors when available
        int workColor = ContextCompat.getColor(ReportBuilder.appContext, R.color.category_professional);
        final Category workCategory = DataStore.getCategory(6);
        if (workCategory != null) {
            // A stored category's weight field is used as the slice and label color; a null lookup
            // keeps the resource color above.
            workColor = workCategory.weight;
        }
        int lifeColor = ContextCompat.getColor(ReportBuilder.appContext, R.color.category_personal);
        final Category lifeCategory = DataStore.getCategory(5);
        if (lifeCategory != null) {
            lifeColor = lifeCategory.weight;
        }
        int restColor = ContextCompat.getColor(ReportBuilder.appContext, R.color.category_resting);
        final Category restCategory = DataStore.getCategory(7);
        if (restCategory != null) {
            restColor = restCategory.weight;
        }

        // Describe pieChart
        Description description = new Description();
        description.setText("");
        balance_pie.setDescription(description);

        // Setup colors
        final ArrayList<PieEntry> yVals = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        // Entries and colors are parallel lists: the nth color paints the nth slice, so adding or
        // reordering a slice means moving both lines together.
        yVals.add(new PieEntry(assistantItem.goalMinutes));
        colors.add(workColor);
        yVals.add(new PieEntry(assistantItem.otherMinutes));
        colors.add(lifeColor);
        yVals.add(new PieEntry(assistantItem.sleepMinutes));
        colors.add(restColor);
        // The fourth slice, remaining minutes, takes its color from category id 0 and has no
        // matching label.
        yVals.add(new PieEntry(assistantItem.remainingMinutes));
        colors.add(DataStore.getCategoryColor(0L));

        // Set scheme
        final PieDataSet set1 = new PieDataSet(yVals, "");
        set1.setColors(colors);
        // Slice values are not drawn, so minutes appear only in the three labels.
        set1.setDrawValues(false);

        final PieData pieData = new PieData(set1);

        balance_pie.setData(pieData);
        balance_pie.getLegend().setEnabled(false);
        // Forces a redraw, because a recycled holder's chart would otherwise keep showing the
        // previous item's data.
        balance_pie.invalidate();

        // Builds "Work:\n" + formatted goal minutes + " this week", colored like the work slice.
        balance_text_work.setText(new StringBuilder("Work:\n").append(TimeFormatter.formatDuration(assistantItem.goalMinutes, false)).append(" this week").toString());
        balance_text_work.setTextColor(workColor);

        balance_text_life.setText(new StringBuilder("Life:\n").append(TimeFormatter.formatDuration(assistantItem.otherMinutes, false)).append(" this week").toString());
        balance_text_life.setTextColor(lifeColor);

        balance_text_rest.setText(new StringBuilder("Rest:\n").append(TimeFormatter.formatDuration(assistantItem.sleepMinutes, false)).append(" this week").toString());
        balance_text_rest.setTextColor(restColor);
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(context, BalanceActivity.class);
        // The flag lets the start work when context is not an Activity, which Android requires for
        // non-Activity contexts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
