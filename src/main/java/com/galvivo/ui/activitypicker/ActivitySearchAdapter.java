/*
 * Adapter behind the activity picker list, whose rows are activities and calendar events held as
 * TimestampedLabel. The list passed in is kept as visibleItems and is also ArrayAdapter's backing
 * list, so filtering edits the caller's list in place. allItems is the source that each
 * applyFilter rebuilds from. add, insert and clear keep both lists in step, getCount follows
 * visibleItems, and getView draws each row as a label with an icon chosen by timestamp.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.TimestampedLabel;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;

import java.util.ArrayList;

public class ActivitySearchAdapter extends ArrayAdapter {
    /**
     * Category id to keep; 0 means no category filter. Events are not checked against it.
     */
    public long categoryFilter;
    /**
     * Source list that every applyFilter rebuilds from, filled from the constructor's list.
     */
    public ArrayList<TimestampedLabel> allItems;
    /**
     * Same object as the list given to the constructor and to ArrayAdapter, so filtering changes
     * the caller's list in place.
     */
    public ArrayList<TimestampedLabel> visibleItems;

    public ActivitySearchAdapter(Context context, ArrayList<TimestampedLabel> items) {
        super(context, R.layout.input_list_line_image_right, R.id.row_text, items);
        this.visibleItems = items;
        this.allItems = new ArrayList<>(items);
        this.allItems.addAll(items);
    }

    /**
     * Rebuilds visibleItems from allItems. An activity stays if it has a name, is in
     * categoryFilter (or the filter is 0), and its normalizeName or aliasString contains the
     * query; an event stays if its title contains it. The query goes through stripAccents but is
     * not lowercased here. The contains checks stop an item already listed from being added again.
     */
    public void applyFilter(String str) {
        str = GeneralUtils.stripAccents(str);
        this.visibleItems.clear();
        for (TimestampedLabel item : this.allItems) {
            if (item instanceof Activity2) {
                Activity2 activity = (Activity2) item;
                if (activity.name != null) {
                    if (this.categoryFilter == 0 || activity.category == this.categoryFilter) {
                        if (activity.normalizeName.contains(str) || activity.aliasString.contains(str)) {
                            if (!this.visibleItems.contains(activity)) {
                                this.visibleItems.add(activity);
                            }
                        }
                    }
                }
            } else if (item instanceof CalendarEventInstance) {
                CalendarEventInstance event = (CalendarEventInstance) item;
                // Event titles are accent-stripped before matching, like the query.
                if (event.eventTitle != null && GeneralUtils.stripAccents(event.eventTitle).contains(str) && !this.visibleItems.contains(event)) {
                    this.visibleItems.add(event);
                }
            }
        }
        // Nothing matched: offer the typed text as a new activity
        if (this.visibleItems.size() == 0) {
            // The row holds the query as passed through stripAccents, not the raw text; in the
            // picker, tapping it reports it as the selected activity.
            this.visibleItems.add(new Activity2(str));
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(Object obj) {
        TimestampedLabel timestampedLabel = (TimestampedLabel) obj;
        if (timestampedLabel != null) {
            this.visibleItems.add(timestampedLabel);
            this.allItems.add(timestampedLabel);
        }
    }

    @Override
    public void clear() {
        // Empties both lists, so later filters show only the fallback row until items are added
        // again.
        this.visibleItems.clear();
        this.allItems.clear();
    }

    @Override
    public int getCount() {
        return this.visibleItems.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ReportBuilder.layoutInflater.inflate(R.layout.input_list_line_image_right, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.row_text);
        android.widget.ImageView imageView = (ImageView) view.findViewById(R.id.row_image_right);
        TimestampedLabel item = this.visibleItems.get(i);
        // A null entry leaves the recycled row with its text and icon hidden.
        if (item != null) {
            textView.setVisibility(View.VISIBLE);
            String label = GeneralUtils.capitalize(item.getLabel());
            // Rows with timestamp 0 get the "Add new activity" prefix; the same timestamp also
            // selects the icon.
            if (item.getTimestamp() == 0) {
                label = "Add new activity : " + label;
            }
            textView.setText(label);
            imageView.setVisibility(View.VISIBLE);
            ActivityIconLoader.bindIcon(imageView, item.getTimestamp(), null, false, false, 1, 0L);
        } else {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void insert(Object obj, int i) {
        TimestampedLabel timestampedLabel = (TimestampedLabel) obj;
        if (timestampedLabel != null) {
            // The same index is used for both lists.
            this.visibleItems.add(i, timestampedLabel);
            this.allItems.add(i, timestampedLabel);
        }
    }

    @Override
    public String toString() {
        // Prints the identity hash and allItems, not the rows being shown.
        return System.identityHashCode(this)+" "+this.allItems.toString();
    }
}
