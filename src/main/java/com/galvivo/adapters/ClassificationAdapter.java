/*
 * Shows the classification pairs held by ActivityCache in a RecyclerView, one row per pair with an
 * icon and a name on each side, and opens an edit dialog for one pair. reload reads the map from
 * ActivityCache and keeps the entries that have a positive value unequal to their key and that
 * pass the optional filter. It then sets ids and count, which getItemCount, onBindViewHolder and
 * getItemId read by position. The dialog edits a pair through the fields fromTime and toTime,
 * saves it with ActivityCache.setDuration and calls reload; deleting writes 0, which reload then
 * drops. reload must run before rows can bind, since durations stays null until then.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Activity2;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.ClassificationActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists pairs from ActivityCache.getClassificationMap whose value is a positive id different from the
 * key, as "from -> to" rows. ids holds the keys in map iteration order, and count always equals
 * ids.size() after reload.
 */
public class ClassificationAdapter extends RecyclerView.Adapter {
    private static ErrorLogger log = new ErrorLogger(ClassificationAdapter.class.getSimpleName()); 
    private ArrayList<Long> ids = new ArrayList<Long>();
    /**
     * Width in pixels set on both name TextViews of every row; it is computed once, in the
     * constructor.
     */
    private int itemWidth;
    private int count;
    Activity activity;
    private String filterText;
    /**
     * Map snapshot taken by the last reload; onBindViewHolder reads row values from it, so it must
     * come from the same reload that filled ids.
     */
    private HashMap<Long, Long> durations;
    /**
     * fromTime and toTime hold the two ids being edited in the open dialog; they are fields rather
     * than locals because the picker callbacks reassign them and the valid button reads the
     * result.
     */
    long fromTime;
    long toTime;
    /**
     * The dialog last built by showClassificationDialog; the button listeners dismiss or hide this
     * one.
     */
    public AlertDialog dialog;

    public class ClassificationHolder extends RecyclerView.ViewHolder {
        private ImageView imageFrom;
        private TextView textFrom;
        private TextView textTo;
        private ImageView imageTo;

        public ClassificationHolder(View v) {
            super(v);
            LinearLayout relativeLayout = (LinearLayout) v.findViewById(R.id.main_layout_item_classification);

            imageFrom = (ImageView) v.findViewById(R.id.imageViewFrom);
            textFrom = (TextView) v.findViewById(R.id.textViewFrom);
            textTo = (TextView) v.findViewById(R.id.textViewTo);
            imageTo = (ImageView) v.findViewById(R.id.imageViewTo);
        }

    }

    public ClassificationAdapter(Activity c) {
        int ratio = 3;
        this.activity = c;
        int screenWidth = ActivityIconLoader.getScreenWidth(this.activity);
        // Half the screen width left after three margins; for example, a 1080-pixel screen with a
        // margin of 30 gives (1080 - 90) / 2 = 495.
        this.itemWidth = (screenWidth - Dimens2.margin * ratio) / 2;
        this.activity = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_classification, parent, false);

        ClassificationHolder vh = new ClassificationHolder(v);
        return vh;
    }

    public void showClassificationDialog(final int bposition){

        // The dialog starts from the stored pair: the row key as the source and its currently
        // mapped value as the target.
        toTime = ActivityCache.getClassification(ids.get(bposition));
        fromTime = ids.get(bposition);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        View content = activity.getLayoutInflater().inflate(R.layout.classification_pop, null);
        builder.setView(content);

        final ImageView button = (ImageView) content.findViewById(R.id.btn_valid_classification);
        final ImageView cancel = (ImageView) content.findViewById(R.id.btn_cancel_classification);
        final ImageView delete = (ImageView) content.findViewById(R.id.btn_delete_classification);
        delete.setVisibility(View.VISIBLE);
        final ImageView imageFrom = (ImageView) content.findViewById(R.id.ic_classify_from);
        final ImageView imageTo = (ImageView) content.findViewById(R.id.ic_classify_to);

        final TextView tv = (TextView) content.findViewById(R.id.tv_classify_from);
        final TextView tv2 = (TextView) content.findViewById(R.id.tv_classify_to);

        dialog = builder.create();

        tv2.setVisibility(View.VISIBLE);
        imageTo.setVisibility(View.VISIBLE);

        ActivityIconLoader.bindIcon(imageFrom, fromTime,null,true,false,1,0L);
        ActivityIconLoader.bindIcon(imageTo, toTime,null,true,false,1,0L);

        tv2.setText(ActivityCache.getName(toTime));
        tv.setText(ActivityCache.getName(fromTime));


        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityPickerDialog activityPicker = new ActivityPickerDialog(activity);
                activityPicker.setStartTime(fromTime);
                activityPicker.enableExcludeCurrent();
                activityPicker.disableNewOption();

                // The callback only updates fromTime and the dialog's source views; nothing is
                // stored until the valid button is pressed.
                activityPicker.setOnActivitySelected(new SelectionCallback() {
                    @Override
                    public void onSelected(Activity2 selected, boolean novel) {
                        fromTime = selected.id;
                        tv.setText(selected.fullName);
                        ActivityIconLoader.bindIcon(imageFrom, fromTime,null,true,false,1,0L);
                    }
                });

                activityPicker.buildDialog();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Works like the source picker but updates toTime, and it does not call
                // enableExcludeCurrent.
                ActivityPickerDialog activityPicker = new ActivityPickerDialog(activity);
                activityPicker.setStartTime(toTime);
                activityPicker.disableNewOption();

                activityPicker.setOnActivitySelected(new SelectionCallback() {
                    @Override
                    public void onSelected(Activity2 selected, boolean novel) {
                        toTime = selected.id;
                        tv2.setText(selected.fullName);
                        ActivityIconLoader.bindIcon(imageTo, toTime,null,true,false,1,0L);
                    }
                });

                activityPicker.buildDialog();

            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both names must be non-empty to save. Otherwise only the first empty one gets a
                // red hint, so with both empty only the source is marked.
                if (tv.getText().length() > 0 && tv2.getText().length() > 0) {
                    ActivityCache.setDuration(fromTime, toTime);
                    // Reloads so the list shows the stored pair before the dialog closes.
                    reload();
                    dialog.dismiss();
                } else if (tv.getText().length() <= 0 ) {
                    tv.setHintTextColor(Color.RED);
                } else if (tv2.getText().length() <= 0 ) {
                    tv2.setHintTextColor(Color.RED);
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // deleteItem writes 0 for the row key and reloads, so bposition refers to the row
                // as it was when the dialog opened.
                deleteItem(bposition);
                dialog.dismiss();
                // When the last row is gone, the hosting activity updates its views; this cast
                // requires the adapter to have been built with a ClassificationActivity.
                if (activity != null && ClassificationAdapter.this.getItemCount() == 0) {
                    ((ClassificationActivity) activity).updateViewVisibility();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.hide();
            }
        });

        dialog.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ClassificationHolder holder = (ClassificationHolder) viewHolder;
        // The value stays 0 when the key is missing from durations. ids only holds keys whose
        // value was positive when reload read the map, so the target side is filled for listed
        // rows.
        long key = ids.get(i);
        long value = 0;
        if (durations.containsKey(key)) {
            value = durations.get(key);
        }
        ActivityIconLoader.bindIcon(holder.imageFrom, key,null,true,false,1,0L);
        holder.textFrom.setWidth(itemWidth);
        holder.textFrom.setText(GeneralUtils.capitalize(ActivityCache.getKey(key)));
        
        holder.textTo.setWidth(itemWidth);
        if (value > 0) {
            holder.textTo.setText(GeneralUtils.capitalize(ActivityCache.getKey(value)));
            ActivityIconLoader.bindIcon(holder.imageTo, value,null,true,false,1,0L);
        }

        // Each bind attaches a new listener that holds this adapter and the bound position i.
        holder.itemView.setOnClickListener(new ItemClickListener(this, i));
    }

    public void reload() {
        // The counter and ids restart from empty, so a reload never appends to an older list.
        this.count = 0;
        ids.clear();
        durations = ActivityCache.getClassificationMap();

        for (Map.Entry<Long, Long> pair : durations.entrySet()) {
            // For example, with the entries 5->5, 6->0 and 7->9 and no filter, only key 7 is
            // listed: 5 maps to itself and 6 has no positive target.
            if (pair.getValue() > 0 && pair.getKey().longValue() != pair.getValue().longValue()) {
                // The filter is a case-sensitive substring test on the strings
                // ActivityCache.getKey returns for either side; a match on the source or the
                // target keeps the row.
                if (filterText !=null) {
                    String act_name1 = ActivityCache.getKey((Long)pair.getKey());
                    String act_name2 = ActivityCache.getKey((Long)pair.getValue());
                    if (act_name1.contains(filterText) || act_name2.contains(filterText)) {
                        ids.add(pair.getKey()); 
                        this.count++;
                    }
                } else {
                    ids.add(pair.getKey()); 
                    
                    this.count++;
                }
            }
        }
        // Uses a full refresh, since one reload can add, remove or reorder rows.
        notifyDataSetChanged();
    }

    public void deleteItem(int i) {
        // Writing 0 instead of removing the key relies on reload's value > 0 test to hide the
        // entry.
        ActivityCache.setDuration(ids.get(i),0);
        reload();
    }

    public void setFilter(String string) {
        // Only stores the filter and refreshes the views; ids and count change at the next reload,
        // because only reload reads filterText.
        filterText = string;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's source key, not its position.
        return ids.get(position);
    }
}
