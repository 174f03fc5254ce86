/*
 * Adapter that lists categories for a picker, keeping a full copy and a filtered view. filter
 * rebuilds the view from the copy and refreshes; add and insert write to both lists, and clear
 * empties both. Rows show the capitalized name in a colour taken from the category's weight.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;

import java.util.ArrayList;

/**
 * Same two-list layout as ActivitySearchAdapter, filtered by name. items is ArrayAdapter's
 * backing list, and getCount follows it.
 */
public class CategoryListAdapter extends ArrayAdapter {
    public ArrayList<Category> allItems;
    /**
     * Visible list; it is the same object as the list the caller passed in.
     */
    public ArrayList<Category> items;

    public CategoryListAdapter(Context context, ArrayList<Category> items2) {
        super(context, R.layout.input_list_line, R.id.row_text, items2);
        this.items = items2;
        // Copy taken once here; each filter call starts from it.
        this.allItems = new ArrayList<>(items2);
    }

    @Override
    public void add(Object obj) {
        Category category = (Category) obj;
        if (category != null) {
            this.items.add(category);
            this.allItems.add(category);
        }
    }

    /**
     * Shows the categories whose name contains the text, without accents and case-insensitively;
     * an empty text shows them all.
     */
    public void filter(String filter) {
        filter = GeneralUtils.stripAccents(filter).toLowerCase();
        this.items.clear();
        for (Category category : this.allItems) {
            // A category with a null name is shown only when the filter is empty.
            if (filter.isEmpty() || (category.name != null
                    && GeneralUtils.stripAccents(category.name).toLowerCase().contains(filter))) {
                this.items.add(category);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties both lists, so filters show nothing until categories are added again.
        this.items.clear();
        this.allItems.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ReportBuilder.layoutInflater.inflate(R.layout.input_list_line, viewGroup, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.row_text);
        Category category = this.items.get(i);
        textView.setVisibility(View.VISIBLE);
        textView.setText(GeneralUtils.capitalize(category.name));
        // The category's weight is used directly as the text colour value.
        textView.setTextColor(category.weight);
        return view;
    }

    @Override
    public void insert(Object obj, int i) {
        Category category = (Category) obj;
        if (category != null) {
            // The same index is used for both lists.
            this.items.add(i, category);
            this.allItems.add(i, category);
        }
    }

    @Override
    public String toString() {
        // Prints the identity hash and allItems, not the rows being shown.
        return System.identityHashCode(this)+" "+this.allItems.toString();
    }
}
