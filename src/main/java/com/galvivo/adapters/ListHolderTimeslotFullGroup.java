/*
 * Renders the header row for a group of computer-only episodes on the timeline and lets the user
 * expand or collapse its members. bind reads the group's TimeslotDisplay from the adapter and
 * styles the header from the member with the largest elapsed time. It also draws the group's own
 * episode inside firstItemGroup through a nested TimeslotViewHolder. onGroupClick flips
 * showItemsOnComputerGroup, saves the state in the adapter's stateMap, and inserts or removes each
 * member row through onSlotMoved and onSlotRemoved, updating that member's hidden flag. bind must
 * run before any click, because the click handler relies on the timeslot and state it sets.
 */
package com.galvivo.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.TimeslotDisplay;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import com.galvivo.core.AppComponents;

class ListHolderTimeslotFullGroup extends RecyclerView.ViewHolder {

    private ErrorLogger logger;
    /**
     * Stored by bind and passed on to the nested TimeslotViewHolder.
     */
    private int position;
    /**
     * Display state for this group, taken from the adapter's getTimeslotState. It holds the member
     * list timeslotsGroups and the expand flag showItemsOnComputerGroup.
     */
    private TimeslotDisplay groupState;
    private Episode timeslot;
    private TimelineAdapter presenter;

    @BindView(R.id.row_layout)
    LinearLayout firstItemGroup;
    @BindView(R.id.row_color_group)
    RelativeLayout colorGroupRelativeLayout;
    @BindView(R.id.row_icon_group)
    ImageView iconGroupImageView;
    @BindView(R.id.row_time_group)
    TextView tvTimeGroup;
    @BindView(R.id.row_text_left_group)
    TextView tvGroupName;
    @BindView(R.id.row_text_right_up_group)
    TextView tvPlaceNameGroup;
    @BindView(R.id.row_text_right_down_group)
    TextView tvRoomNameGroup;
    @BindView(R.id.divider_short_group)
    View dividerShortGroupView;
    @BindView(R.id.divider_long_group)
    View dividerLongGroupView;
    @BindView(R.id.divider_down_group)
    View dividerDownGroupView;
    @BindView(R.id.item_group_computer)
    LinearLayout itemGroupLinearLayout;

    ListHolderTimeslotFullGroup(TimelineAdapter presenter, View itemView) {
        super(itemView);

        logger = new ErrorLogger(ListHolderTimeslotFullGroup.class.getSimpleName());
        this.presenter = presenter;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns the member with the largest elapsedTime, and >= lets a later member win a tie. For
     * example, elapsed times 5, 9, 9 give the third member. timeslotsGroups must be non-empty,
     * since get(0) throws otherwise.
     */
    private Episode latestItem() {
        Long maxTime = groupState.timeslotsGroups.get(0).elapsedTime;
        Episode latest = groupState.timeslotsGroups.get(0);
        for (int j = 1; j < groupState.timeslotsGroups.size(); j++) {
            if (groupState.timeslotsGroups.get(j).elapsedTime >= maxTime) {
                maxTime = groupState.timeslotsGroups.get(j).elapsedTime;
                latest = groupState.timeslotsGroups.get(j);
            }
        }
        return latest;
    }

    /**
     * Triangle up when expanded, down when collapsed. Both are tinted with the latest episode's
     * getCategoryColor() on a white background.
     */
    private void updateExpandIcon() {
        if (groupState.showItemsOnComputerGroup) {
            iconGroupImageView.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_up));
            iconGroupImageView.setColorFilter(latestItem().getCategoryColor());
            colorGroupRelativeLayout.setBackgroundColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.cpb_white));

        } else {
            iconGroupImageView.setColorFilter(latestItem().getCategoryColor());
            iconGroupImageView.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_down));
            colorGroupRelativeLayout.setBackgroundColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.cpb_white));
        }
    }

    @OnClick
    public void onGroupClick() {
        // Clicks on episodes that are not computer-only change nothing.
        if (timeslot.isComputerOnly()) {
            groupState.showItemsOnComputerGroup = !groupState.showItemsOnComputerGroup;
            // Stores the toggled state under this episode in the adapter's stateMap before any
            // rows are inserted or removed.
            presenter.stateMap.put(timeslot, groupState);
            updateExpandIcon();
            if (groupState.showItemsOnComputerGroup) {
                if (!DatabaseDebugHelper.isDebugBuild)
                    AppComponents.analytics.logEvent("APP_NAV", "expand_group_computer");
                // Each member's own TimeslotDisplay is looked up, and header entries are left
                // alone in both directions.
                for (Episode item : groupState.timeslotsGroups) {
                    final TimeslotDisplay itemState = presenter.getTimeslotState(item);
                    // Header entries are skipped. hidden changes only when onSlotMoved actually runs,
                    // so the flag keeps matching what the adapter shows.
                    if (!itemState.isHeaderGroup && itemState.hidden) {
                        if (presenter.recyclerView != null && !presenter.recyclerView.isComputingLayout()) {
                            itemState.hidden = false;
                            presenter.onSlotMoved(item);
                        }
                    }
                }
                // firstItemGroup holds the group's own episode row and is visible only while the
                // group is expanded, matching what bind sets.
                firstItemGroup.setVisibility(View.VISIBLE);
            } else {
                for (Episode item : groupState.timeslotsGroups) {
                    final TimeslotDisplay itemState = presenter.getTimeslotState(item);
                    // Mirror of the expand loop. An item is marked hidden only after onSlotRemoved has
                    // run.
                    if (!itemState.isHeaderGroup && !itemState.hidden) {
                        if (presenter.recyclerView != null && !presenter.recyclerView.isComputingLayout()) {
                            presenter.onSlotRemoved(item);
                            itemState.hidden = true;
                        }
                    }
                }
                firstItemGroup.setVisibility(View.GONE);
            }
        }
    }

    void bind(TimelineAdapter presenter, Episode timeslotItem, int position) {
        this.presenter = presenter;
        timeslot = timeslotItem;
        this.position = position;
        groupState = presenter.getTimeslotState(timeslotItem);

        // Only computer-only episodes are styled; for any other episode this holder's views are
        // left as they were.
        if (timeslot.isComputerOnly()) {
            // When the adapter is not showing all timeslots, the whole group block is hidden,
            // though the header fields below are still filled.
            if (!this.presenter.showAllTimeslots) {
                itemGroupLinearLayout.setVisibility(View.GONE);
            } else {
                itemGroupLinearLayout.setVisibility(View.VISIBLE);
            }

            iconGroupImageView.setColorFilter(latestItem().getCategoryColor());
            colorGroupRelativeLayout.setBackgroundColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.cpb_white));


            // A previous episode with a different numberId starts a new run, so the time gets the
            // filled rounded badge, white text and the short divider. A matching or missing
            // predecessor gets a plain, transparent time label in the lighter font.
            Episode previous = timeslot.previous;
            if (previous != null && previous.numberId != timeslot.numberId) {
                tvTimeGroup.setBackgroundResource(R.drawable.time_rounded_rectangle);
                tvTimeGroup.setTextColor(Color.WHITE);
                dividerShortGroupView.setVisibility(View.VISIBLE);
                tvGroupName.setTextColor(ContextCompat.getColor(ReportBuilder.appContext, android.R.color.white));
            } else {
                tvTimeGroup.setBackgroundColor(0);
                tvTimeGroup.setTextColor(ActivityIconLoader.colorFontLighter);
                dividerShortGroupView.setVisibility(View.GONE);
                tvTimeGroup.setBackgroundColor(ContextCompat.getColor(ReportBuilder.appContext, android.R.color.transparent));
            }
            dividerDownGroupView.setVisibility(View.GONE);
            dividerLongGroupView.setVisibility(View.GONE);

            if (groupState.showItemsOnComputerGroup) {
                firstItemGroup.setVisibility(View.VISIBLE);
            } else {
                firstItemGroup.setVisibility(View.GONE);
            }

            // With the wide time layout the time column is at least dp72 wide; otherwise it is at
            // least dp56.
            int timeWidth = Preferences.isWideTimeLayout()
                    ? ActivityIconLoader.dp72
                    : ActivityIconLoader.dp56;
            tvTimeGroup.setMinWidth(timeWidth);
            tvTimeGroup.setText(timeslot.formatTimeRange());
            // The label uses the category of the member with the largest elapsed time and reads
            // "Computer : " followed by that category's name. The text color set next replaces the
            // white set above for a new run.
            String timeslotName = DataStore.getCategoryName(latestItem().getCategoryId());
            tvGroupName.setText("Computer : " + timeslotName);

            tvGroupName.setTextColor(latestItem().getCategoryColor());

            tvPlaceNameGroup.setVisibility(View.GONE);
            tvRoomNameGroup.setVisibility(View.GONE);

            previous = timeslot.previous;
            if (previous != null && previous.numberId == timeslot.numberId) {
                dividerLongGroupView.setVisibility(View.GONE);
            }
            // Binds the group's own episode into firstItemGroup with animation off. It stays
            // hidden until expanded, per the visibility chosen above.
            new TimeslotViewHolder(this.presenter, firstItemGroup).bind(this.presenter, timeslot, this.position, false);


            // Sets the up or down triangle to match showItemsOnComputerGroup, re-applying the same
            // tint and white background used above.
            updateExpandIcon();
        }
    }
}
