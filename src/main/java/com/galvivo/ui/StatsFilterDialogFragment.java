/*
 * Dialog fragment that shows a two-row list summarising the current statistics filter: a category
 * row and an activity row. newInstance packs ids and related episode values into the fragment
 * arguments. The inner adapter reads those arguments back each time a row is bound, so they must
 * be set before the dialog is shown. Row clicks go to StatsFilterApplyClickListener, and a static
 * helper separately compares a stored day preference against ReportBuilder's day.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;

public class StatsFilterDialogFragment extends DialogFragment {

    public static final ErrorLogger LOG = new ErrorLogger(StatsFilterDialogFragment.class.getSimpleName());
    public static String TAG = StatsFilterDialogFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.my_recycler_view_stats_filter_fragment_dialog)
    RecyclerView mRecyclerView;

    // Whether at least two days separate the stored day from today
    public static boolean hasMultipleActivities(){
        // The stored day is compared with the static ReportBuilder.sessionStore; a count of 1 or
        // less, including any negative count, yields false.
        CalendarDate sessionStore = new CalendarDate(Preferences.getInt(207));
        long daysPast = CalendarDate.daysBetween(ReportBuilder.sessionStore, sessionStore);
        return (daysPast >= 2);
    }

    /**
     * An id of -1 means no override, so the episode's own activity or category id is stored
     * instead; for example, newInstance(ep, -1, 5) stores ep.activityId and category 5. The
     * episode is read for the remaining keys in every case, so it must not be null.
     */
    public static StatsFilterDialogFragment newInstance(Episode episode, long activityId, long categoryId) {
        StatsFilterDialogFragment f = new StatsFilterDialogFragment();

        Bundle args = new Bundle();
        if(activityId!=-1) {
            args.putLong("ACTIVITY_ID_KEY", activityId);
        }
        else{
            args.putLong("ACTIVITY_ID_KEY", episode.activityId);
        }
        if(categoryId!=-1) {
            args.putLong("CATEGORY_ID_KEY", categoryId);
        }
        else{
            args.putLong("CATEGORY_ID_KEY", episode.getCategoryId());
        }
        // Both period keys receive the same episode value, and the four keys below copy further
        // episode fields unchanged.
        args.putInt("INTENT_PERIOD_START", episode.sourceType);
        args.putInt("INTENT_PERIOD_END", episode.sourceType);
        args.putLong("ROOM_ID_KEY", episode.eventTime);
        args.putLong("PLACE_ID_KEY", episode.numberId);
        args.putLong("DEVICE_ID_KEY", episode.contactRef);
        args.putLong("MOVES_ID_KEY", episode.moveType);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long activityId = getArguments().getLong("ACTIVITY_ID_KEY");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_dialog_stats_filter, container);
        // Binding fills mRecyclerView, so it must run before the list is configured below.
        unbinder = ButterKnife.bind(this, rootView);
        // The row count is fixed at two by the adapter's labels, so adapter content never changes
        // the list's size.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter mAdapter = new FilterAdapter();
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView(){
        //avoid memory leak problem by unbinding
        if (unbinder != null) {
            // Unbinding nulls mRecyclerView; the binding throws if it is unbound a second time.
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // safety check
        if (dialog != null) {
            // The dialog window exists by this point, so the width is stretched to match the
            // parent here rather than in onCreateView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adapter for the two filter rows; it calls the enclosing fragment's getArguments on every
     * bind, so each rebind shows the current ids.
     */
    public class FilterAdapter extends RecyclerView.Adapter {

        /** The dialog that holds this adapter; its arguments carry the ids and the period. */
        final StatsFilterDialogFragment outer = StatsFilterDialogFragment.this;

        /**
         * labels and icons are parallel by position, and getItemCount uses labels, so icons needs
         * at least as many entries.
         */
        private String[] labels = { "Category" , "Activity"};
        private int[] icons = {R.drawable.ic_label_grey600_36dp,R.drawable.ic_play_arrow_grey600_36dp};

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
            FilterViewHolder holder = (FilterViewHolder) viewHolder;
            holder.icon.setImageResource(icons[position]);
            // A new listener is attached on each bind, replacing the one from any earlier bind of
            // this recycled row.
            holder.itemView.setOnClickListener(new StatsFilterApplyClickListener(this,holder));
            switch (position){
                case 0:
                    holder.label.setText(labels[position]+ " :  "+ DataStore.getCategoryName(getArguments().getLong("CATEGORY_ID_KEY")));
                    holder.icon.setColorFilter(DataStore.getCategoryColor(getArguments().getLong("CATEGORY_ID_KEY")));
                    break;
                case 1:
                    final long activityId = getArguments().getLong("ACTIVITY_ID_KEY");
                    // Only positive ids count as a chosen activity; 0 or -1 shows Off and keeps
                    // the grey play icon from the icons array.
                    if(activityId>0) {
                        holder.label.setText(labels[position]+ " :  "+ ActivityCache.getName(getArguments().getLong("ACTIVITY_ID_KEY")));
                        ActivityIconLoader.bindIcon(holder.icon, activityId, null, false, false, 1, 0L);
                    }else{
                        holder.label.setText(labels[position]+ " :  "+ "Off");
                    }
                    break;
                default:
                    holder.label.setText(labels[position]+ " :  "+ DataStore.getCategoryName(getArguments().getLong("CATEGORY_ID_KEY")));
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; parent still
            // supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_filter_fragment_dialog, parent, false);

            return new FilterViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        /**
         * Holds the row's label and icon so binding does not look them up again.
         */
        public class FilterViewHolder extends RecyclerView.ViewHolder {

            private TextView label;
            private ImageView icon;

            public FilterViewHolder(final View itemView) {
                super(itemView);
                label = (TextView)itemView.findViewById(R.id.tv_filter_stats_filter_fragment_dialog);
                icon = (ImageView)itemView.findViewById(R.id.icon_filter_stats_filter_fragment_dialog);
            }
        }

    }

}
