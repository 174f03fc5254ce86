/*
 * Feeds an animated expandable list with statistics rows from a StatsList. Group positions map to
 * the keys of statsData.totals in iteration order, and child positions map to the keys of that
 * group's map in statsData.details. Each row shows a name, an icon, a value label and a horizontal
 * bar whose length is the value scaled against a maximum. statsData.dataMode decides how groups
 * and children are named, coloured and sized and what taps do; modes 6 and 7 show no group header
 * at all. updateLabelWidth measures the widest label and recomputes barMaxWidth, so rows bound
 * after it use matching widths. bindBarText formats every value label.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.PersistentStatsList;
import com.galvivo.timeslot.StatsList;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.StatsDetailsActivity;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Children come through getRealChildView and getRealChildrenCount, which the
 * AnimatedExpandableListAdapter base calls in place of the usual child methods.
 */
public class StatsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Static and shared by every drag shadow: RowDragShadowBuilder.onDrawShadow creates it on the
     * first draw and reuses it afterwards.
     */
    private static Paint outlinePaint;
    /**
     * Used only to measure the probe label in updateLabelWidth. The width is UNSPECIFIED, so the
     * text measures at its natural width; the height is pinned to the icon size. Both specs are
     * built once, when the class loads.
     */
    static final int unboundedWidthSpec = View.MeasureSpec.makeMeasureSpec(ActivityIconLoader.getScreenWidth(null), View.MeasureSpec.UNSPECIFIED);
    static final int exactHeightSpec = View.MeasureSpec.makeMeasureSpec(Dimens2.iconSize, View.MeasureSpec.EXACTLY);
    /**
     * Static, so the last adapter that ran updateLabelWidth sets the label width for every
     * adapter. It starts at dp16 + dp8, which is also the fallback when nothing can be measured.
     */
    public static int labelWidth = (ActivityIconLoader.dp16 + ActivityIconLoader.dp8);
    /**
     * Set by updateLabelWidth and passed to TimeFormatter.formatDuration in bindBarText. Because
     * it is static, it is shared across adapters.
     */
    public static boolean isShortPeriod = false;
    /**
     * Pixels subtracted from barMaxWidth on the next updateLabelWidth call. Zero means no
     * subtraction.
     */
    private int extraWidth;
    /**
     * Pixel length of a bar whose scaled width is 1. This starting value holds only until
     * updateLabelWidth recomputes it from the measured label width.
     */
    private int barMaxWidth = ActivityIconLoader.getScreenWidth(null) - 2 * ActivityIconLoader.dp16 - 2 * Dimens2.margin;
    /**
     * Maps the id of each expanded group to its last known position. onGroupExpanded adds entries,
     * onGroupCollapsed removes them, and getGroupView refreshes the position in mode 0.
     */
    public HashMap<Long, Integer> expandedGroups = new HashMap<>();
    StatsList statsData;
    private Activity activity;

    /**
     * The mode 8 reduction applies to the starting barMaxWidth. updateLabelWidth later rebuilds
     * barMaxWidth from the screen width without this step.
     */
    public StatsAdapter(StatsList statsData, Activity activity) {
        this.statsData = statsData;
        this.activity = activity;
        if (statsData.dataMode == 8) {
            barMaxWidth -= Dimens2.margin; //leave some room for the icon
        }
    }

    /**
     * Builds a TimelineAdapter spanning the stats period. When start and end fall on the same
     * date, the span is widened to begin seven days earlier, so a single day still yields a
     * week-long range ending on that day.
     */
    public static TimelineAdapter newStatsParams(StatsList sdata, Activity mainActivity) {
        if (CalendarDate.sameDate(sdata.start, sdata.end)) {
            return new TimelineAdapter(sdata.start.minusDays(7).toInt(), sdata.end.toInt(), "Stats adapter", 3, mainActivity);
        } else {
            return new TimelineAdapter(sdata.start.toInt(), sdata.end.toInt(), "Stats adapter", 3, mainActivity);
        }
    }

    /**
     * Applies the same range rule as newStatsParams to an existing TimelineAdapter, then asks
     * TimelineManager to refresh it. The two methods must stay in step or a reused adapter would
     * cover a different span than a new one.
     */
    public static void fillStatsParams(StatsList sdata, TimelineAdapter p) {
        if (CalendarDate.sameDate(sdata.start, sdata.end)) {
            p.sectionId = sdata.start.minusDays(7).toInt();
        } else {
            p.sectionId = sdata.start.toInt();
        }
        p.sectionIndex = sdata.end.toInt();
        TimelineManager.refreshListener(p, true, null);
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        StatsRowHolder tempHolder;
        View detailsRow;

        // A new row caches its child views in a StatsRowHolder stored as the tag, so later binds
        // of a recycled row skip the findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            tempHolder = new StatsRowHolder();
            detailsRow = ReportBuilder.layoutInflater.inflate(R.layout.main_stats_activity, parent, false);
            tempHolder.leftText = (TextView) detailsRow.findViewById(R.id.row_text_left);
            tempHolder.rightText = (TextView) detailsRow.findViewById(R.id.row_text_right);
            tempHolder.icon = (ImageView) detailsRow.findViewById(R.id.row_icon);
            tempHolder.bar = detailsRow.findViewById(R.id.row_bar);
            detailsRow.setTag(tempHolder);
        } else {
            detailsRow = convertView;
            tempHolder = (StatsRowHolder) convertView.getTag();
        }

        long groupId, childId;
        LinkedHashMap<Long, Long> child;
        long value;
        int bgColor;
        float width;

        // Modes 0, 2 and 8 share one layout. The value is the child's entry in the group's details
        // map, and a missing entry counts as 0.
        if (statsData.dataMode == 0 || statsData.dataMode == 2 || statsData.dataMode == 8) {
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = retrieve;

            if (statsData.dataMode == 0) {
                // we use the category color
                bgColor = DataStore.getCategoryColor(groupId);
            } else {
                // we use the activity group color
                bgColor = ActivityCache.getGroupColor(childId);
            }

            // Id 0 is labelled "Unknown activity". getChildIdAt also returns 0 for a position past
            // the end of the map, so such a row gets the same label.
            if (childId == 0) {
                tempHolder.leftText.setText("Unknown activity");
            } else {
                tempHolder.leftText.setText(GeneralUtils.capitalize(ActivityCache.getKey(childId)));
            }

            tempHolder.leftText.setTextColor(bgColor);
            ActivityIconLoader.bindIcon(tempHolder.icon, childId, null, true, false, 1, 0L);

            tempHolder.bar.setBackgroundColor(bgColor);
            // Mode 0 scales against maxTotal, while modes 2 and 8 scale against maxEntry. For
            // example, value 30 min with maxEntry 60 min gives width 0.5, and with barMaxWidth 900
            // px the bar is 450 px.
            if (statsData.dataMode == 0) {
                width = (value / (float) statsData.maxTotal);

            } else {
                width = (value / (float) statsData.maxEntry);
            }

            // Only mode 0 child rows get a touch highlight and a long-press drag. Mode 0 category
            // rows register an ActivityDropListener in getGroupView to receive them.
            if (statsData.dataMode == 0) {
                detailsRow.setOnTouchListener(new HighlightTouchListener(this));
                detailsRow.setOnLongClickListener(new DragStartListener(this, childId, detailsRow));
            }
            detailsRow.setOnClickListener(new SelectionClickListener(this, groupId, childId));
            if (statsData.dataMode == 0 || statsData.dataMode == 2 || statsData.dataMode == 8) {
                bindBarText(value, statsData.total, tempHolder.rightText, false);
            }

            tempHolder.rightText.setTextColor(bgColor);

            // Every right label is forced to the shared labelWidth, so bars in all rows start at
            // the same x position and are directly comparable.
            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;

            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            tempHolder.bar.setLayoutParams(lp);


        } else if (statsData.dataMode == 4) {
            // Mode 4 lists rooms. Colour and icon are fixed rather than looked up, and the name
            // comes from DataStore.getRoomName.
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = (long) retrieve;

            bgColor = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple_dark);

            tempHolder.leftText.setTextColor(bgColor);
            tempHolder.rightText.setTextColor(bgColor);
            tempHolder.bar.setBackgroundColor(bgColor);
            tempHolder.leftText.setText(GeneralUtils.capitalize(DataStore.getRoomName(childId)));
            tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.ic_location_on_white_72dp));

            width = (value / (float) statsData.maxTotal);

            bindBarText(value, statsData.total, tempHolder.rightText, false);

            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;
            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            tempHolder.bar.setLayoutParams(lp);

            detailsRow.setOnClickListener(new NoOpClickListener(this));

        } else if (statsData.dataMode == 1) {
            // Mode 1 names children with ActivityCache.getLabel instead of getKey or getName. Taps
            // carry both the group id and the child id to RangeClickListener.
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = retrieve;

            tempHolder.leftText.setText(GeneralUtils.capitalize(ActivityCache.getLabel(childId)));
            ActivityIconLoader.bindIcon(tempHolder.icon, childId, null, true, false, 1, 0L);

            bgColor = ActivityCache.getGroupColor(childId);
            tempHolder.leftText.setTextColor(bgColor);
            tempHolder.rightText.setTextColor(bgColor);
            tempHolder.bar.setBackgroundColor(bgColor);

            width = (value / (float) statsData.maxTotal);

            bindBarText(value, statsData.total, tempHolder.rightText, false);

            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;

            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            tempHolder.bar.setLayoutParams(lp);
            detailsRow.setOnClickListener(new RangeClickListener(this, groupId, childId));

        } else if (statsData.dataMode == 3) {
            // Mode 3 is like mode 1 but names children with ActivityCache.getName. Its click
            // listener receives only the child id.
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = retrieve;

            bgColor = ActivityCache.getGroupColor(childId);
            String childName = ActivityCache.getName(childId);
            tempHolder.leftText.setText(GeneralUtils.capitalize(childName));
            tempHolder.leftText.setTextColor(bgColor);
            tempHolder.rightText.setTextColor(bgColor);
            tempHolder.bar.setBackgroundColor(bgColor);
            ActivityIconLoader.bindIcon(tempHolder.icon, childId, null, true, false, 1, 0L);

            width = (value / (float) statsData.maxTotal);

            bindBarText(value, statsData.total, tempHolder.rightText, false);
            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;
            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            tempHolder.bar.setLayoutParams(lp);
            detailsRow.setOnClickListener(new IdClickListener(this, childId));

        } else if (statsData.dataMode == 5) {
            // In mode 5 every child row takes its group's category colour, so all children of one
            // group share a colour.
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = retrieve;

            // the group is an activity type, so the color comes from the group id
            bgColor = DataStore.getCategoryColor(groupId);
            tempHolder.leftText.setText(GeneralUtils.capitalize(ActivityCache.getName(childId)));
            tempHolder.leftText.setTextColor(bgColor);
            tempHolder.rightText.setTextColor(bgColor);
            tempHolder.bar.setBackgroundColor(bgColor);
            ActivityIconLoader.bindIcon(tempHolder.icon, childId, null, true, false, 1, 0L);

            long total = statsData.total;
            bindBarText(value, total, tempHolder.rightText, false);
            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;
            // bar length is relative to the overall total here
            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            // Here the bar is scaled against statsData.total instead of a maximum. For example, 15
            // min out of a 60 min total gives a quarter-length bar, and the children of a group
            // add up to at most the full length.
            lp.width = Math.round(barMaxWidth * ((float) value / total));
            tempHolder.bar.setLayoutParams(lp);
            detailsRow.setOnClickListener(new SecondRangeClickListener(this, groupId, childId));

        } else if (statsData.dataMode == 6) {
            // In mode 6, ordinary activity rows (longer = true) get an icon and a bar. The summary
            // rows -2, -3 and -4 get neither, and only -4 may show a value.
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;
            boolean longer = false;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = retrieve;

            // -2, -3 and -4 are the screen on, unlock and total usage summary rows
            String childName;
            if (childId == -2L) {
                childName = "Phone Screen On";
            } else if (childId == -3L) {
                childName = "Phone Screen Unlock";
            } else if (childId == -4L) {
                childName = "Total Phone Usage";
            } else {
                childName = ActivityCache.getName(childId);
                // A null or empty activity name falls back to "Unknown", so the label is never
                // blank.
                if (childName==null || childName.isEmpty())  childName = "Unknown";
                longer = true;
            }

            // If an entry count exists, the label gets a prefix: a count of 12 gives "(12x) "
            // followed by the capitalised name. The total row -4 never gets this prefix, even when
            // it has a count.
            if (statsData.entryCounts != null && statsData.entryCounts.containsKey(childId) && childId != -4L) {
                long entryCount = statsData.entryCounts.get(childId);
                tempHolder.leftText.setText(new StringBuilder().append("(").append(entryCount).append("x) ").append(GeneralUtils.capitalize(childName)).toString());
            } else {
                tempHolder.leftText.setText(GeneralUtils.capitalize(childName));
            }
            // The existing layout params object is changed in place here rather than passed back
            // through setLayoutParams.
            tempHolder.rightText.getLayoutParams().width = labelWidth;

            bgColor = ActivityCache.getGroupColor(childId);
            tempHolder.leftText.setTextColor(bgColor);
            tempHolder.rightText.setTextColor(bgColor);
            tempHolder.bar.setBackgroundColor(bgColor);

            if (longer) {
                width = (value / (float) statsData.maxTotal);
                tempHolder.bar.getLayoutParams().width = Math.round(barMaxWidth*width);

                ActivityIconLoader.bindIcon(tempHolder.icon, childId, null, true, false, 1, 0L);
                bindBarText(value, statsData.total, tempHolder.rightText, false);
            } else {
                // Summary rows collapse the bar to zero width. The icon is set to transparent, so
                // a recycled row does not keep its previous icon.
                tempHolder.bar.getLayoutParams().width = 0;

                // No icon for the moment.
                tempHolder.icon.setImageResource(android.R.color.transparent);
                // Passing total as both value and total makes the ratio exactly 1. The total row
                // therefore gets the ratio-1 text size, and in percentage mode it reads "100%".
                // Without a -4 count the label is blank.
                if (childId == -4L && statsData.entryCounts != null && statsData.entryCounts.containsKey(-4L)) {
                    long total = statsData.total;
                    bindBarText(total, total, tempHolder.rightText, false);
                } else {
                    tempHolder.rightText.setText("");
                }
            }
            detailsRow.setOnClickListener(null);

        } else if (statsData.dataMode == 7) {
            // In mode 7 only the -4 row is a summary. Every other id is an activity row with an
            // icon and a bar, and no row responds to taps.
            groupId = getGroupId(groupPosition);
            childId = getChildIdAt(groupId, childPosition);
            value = 0;
            boolean longer;

            child = statsData.details.get(groupId);

            Long retrieve = child.get(childId);
            if (retrieve != null) value = retrieve;

            // -4 is the total usage summary row
            int comparedToTotal = Long.compare(childId, -4L);
            String childName = "Unknown";
            if (comparedToTotal == 0) {
                childName = "Total Computer Usage";
                longer = false;
            } else {
                String name = ActivityCache.getName(childId);
                // An empty name leaves the "Unknown" default in place.
                if (!name.isEmpty()) childName = name;
                longer = true;
            }

            // A unique-count prefix follows the same "(Nx) " pattern as mode 6. For the -4 row it
            // is overwritten further down with the plain name.
            if (statsData.uniqueCounts!=null && statsData.uniqueCounts.containsKey(childId)) {
                long uniqueCount = statsData.uniqueCounts.get(childId);
                tempHolder.leftText.setText(new StringBuilder().append("(").append(uniqueCount).append("x) ").append(GeneralUtils.capitalize(childName)).toString());
            } else {
                tempHolder.leftText.setText(GeneralUtils.capitalize(childName));
            }

            bgColor = ActivityCache.getGroupColor(childId);
            tempHolder.leftText.setTextColor(bgColor);
            tempHolder.rightText.setTextColor(bgColor);
            tempHolder.bar.setBackgroundColor(bgColor);

            if (!longer) {
                tempHolder.bar.getLayoutParams().width = 0;

                // No icon for the moment.
                tempHolder.icon.setImageResource(android.R.color.transparent);

                if (comparedToTotal == 0) {
                    if (statsData.uniqueCounts!=null && statsData.uniqueCounts.containsKey(-4L)) {
                        long total = statsData.total;
                        bindBarText(total, total, tempHolder.rightText, false);
                        // This replaces the text size bindBarText chose for ratio 1 with the size
                        // statsData.textSizeFor gives for 0.05.
                        tempHolder.rightText.setTextSize(statsData.textSizeFor(0.05F));
                    } else {
                        tempHolder.rightText.setText("");
                    }
                    // Rewrites the total row's name without any "(Nx) " prefix that was set
                    // earlier.
                    tempHolder.leftText.setText(GeneralUtils.capitalize(childName));
                } else {
                    tempHolder.rightText.setText("");
                }

                detailsRow.setOnClickListener(null);

            } else {
                ActivityIconLoader.bindIcon(tempHolder.icon, childId, null, true, false, 1, 0L);
                width = (value / (float) statsData.maxTotal);
                bindBarText(value, statsData.total, tempHolder.rightText, false);
                RelativeLayout.LayoutParams lp;
                lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
                lp.width = labelWidth;

                lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
                lp.width = Math.round(barMaxWidth*width);

                tempHolder.bar.setLayoutParams(lp);

                detailsRow.setOnClickListener(null);
            }
        }

        return detailsRow;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        if (statsData.dirty) return 0;
        LinkedHashMap<Long, Long> details;
        long groupId;

        groupId = getGroupId(groupPosition);
        details = statsData.details.get(groupId);
        if (details != null) {
            return details.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (statsData.dataMode == 0 ||
                statsData.dataMode == 2 ||
                statsData.dataMode == 1 ||
                statsData.dataMode == 3 ||
                statsData.dataMode == 5 ||
                statsData.dataMode == 6 ||
                statsData.dataMode == 7 ||
                statsData.dataMode == 8) {
            return ActivityCache.getKey(getChildId(groupPosition, childPosition));
        } else if (statsData.dataMode == 4) {
            return DataStore.getRoomName(getChildId(groupPosition, childPosition));
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        LinkedHashMap<Long, Long> child;
        int i;
        long groupId;

        groupId = getGroupId(groupPosition);
        i = 0;
        child = statsData.details.get(groupId);
        if (child!=null) {
            for (final Long key : child.keySet()) {
                if (i == childPosition) return key;
                i+=1;
            }
        }
        return 0L;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (statsData.dataMode == 0) {
            return DataStore.getCategoryName(getGroupId(groupPosition));
        } else if (statsData.dataMode == 4) {
            return PlaceCache.nameOf(getGroupId(groupPosition));
        } else if (statsData.dataMode == 1) {
            return DataStore.getDeviceLabel(getGroupId(groupPosition));
        } else if (statsData.dataMode == 3) {
            return PlaceCache.nameOf(getGroupId(groupPosition));
        } else if (statsData.dataMode == 5) {
            return getActivityTypeName(getGroupId(groupPosition));
        } else {
            return "?";
        }
    }

    @Override
    public int getGroupCount() {
        if (statsData.dirty) return 0;
        return statsData.count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        int i=0;
        for (final Long key : statsData.totals.keySet()) {
            if (i==groupPosition) return key;
            i+=1;
        }
        return 0L;
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (statsData.dataMode == 0) {
            long groupId = getGroupId(groupPosition);
            boolean unknown = groupId == 0L;
            boolean empty = statsData.totals.get(groupId) == 0L;
            if (unknown && empty) {
                return 1;
            } else if (unknown) {
                return 2;
            } else if (empty) {
                return 3;
            } else {
                return 4;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getGroupTypeCount() {
        return 5;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryRowHolder tempHolder;
        View categoryRow = null;
        long groupId;
        long total;
        float width;
        int bgColor;
        RelativeLayout.LayoutParams lp;

        if (convertView == null || convertView.getTag() == null) {
            tempHolder = new CategoryRowHolder();
            categoryRow = ReportBuilder.layoutInflater.inflate(R.layout.main_stats_category, parent, false);
            tempHolder.leftText = (TextView) categoryRow.findViewById(R.id.row_text_left);
            tempHolder.rightText = (TextView) categoryRow.findViewById(R.id.row_text_right);
            tempHolder.icon = (ImageView) categoryRow.findViewById(R.id.row_icon);
            tempHolder.bar = categoryRow.findViewById(R.id.row_bar);
            categoryRow.setTag(tempHolder);

        } else {
            categoryRow = convertView;
            tempHolder = (CategoryRowHolder) convertView.getTag();
        }

        // Resets bar, text and icon tint to purple before the mode branches, so colours left on a
        // recycled header do not leak into this one. Branches that need another colour overwrite
        // these.
        tempHolder.bar.setBackgroundColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple));
        tempHolder.leftText.setTextColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple));
        tempHolder.rightText.setTextColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple));
        tempHolder.icon.setColorFilter(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple));

        if (statsData.dataMode == 0) {
            // The parent is cast to AnimatedExpandableListView so the expand listeners can drive
            // its animations. This adapter therefore works only inside that list type.
            AnimatedExpandableListView animatedView = (AnimatedExpandableListView) parent;
            groupId = getGroupId(groupPosition);
            total = statsData.totals.get(groupId);

            // The stored position is refreshed only for groups already expanded, keeping
            // expandedGroups current when data changes move a group to another position.
            if (expandedGroups.containsKey(groupId)) {
                expandedGroups.put(groupId, groupPosition);
            }

            tempHolder.leftText.setText(DataStore.getCategoryName(groupId));

            bgColor = DataStore.getCategoryColor(groupId);
            tempHolder.bar.setBackgroundColor(bgColor);

            // A maxTotal of 0 would divide by zero, so the width falls back to a full bar.
            if (statsData.maxTotal > 0) {
                width = total / (float) statsData.maxTotal;
            } else {
                width = 1;
            }

            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;

            // An empty category shows its name with no value text, no icon and a bar in colour 0,
            // which is fully transparent.
            if (total == 0) {
                tempHolder.rightText.setText("");
                tempHolder.icon.setImageBitmap(null);
                tempHolder.bar.setBackgroundColor(0);
            } else {
                tempHolder.leftText.setText(DataStore.getCategoryName(groupId));

                tempHolder.leftText.setTextColor(bgColor);

                bindBarText(total, statsData.total, tempHolder.rightText, false);
                tempHolder.rightText.setTextColor(bgColor);

                // The triangle points up when the group is expanded and down when it is collapsed,
                // and it is tinted with the category colour.
                if (isExpanded) {
                    tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_up));
                } else {
                    tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_down));
                }
                tempHolder.icon.setColorFilter(bgColor);

                lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
                lp.width = Math.round(barMaxWidth*width);
                tempHolder.bar.setLayoutParams(lp);

                tempHolder.icon.setOnClickListener(new ExpandCategoryClickListenerC(this, animatedView, groupPosition));
            }

            // Every mode 0 header accepts drops and taps, including empty categories, so a dragged
            // activity row can be dropped onto any of them.
            categoryRow.setOnDragListener(new ActivityDropListener(this, groupId));
            categoryRow.setOnClickListener(new ItemSelectListener(this, groupId));

        } else if (statsData.dataMode == 4) {
            AnimatedExpandableListView animatedView = (AnimatedExpandableListView) parent;
            groupId = getGroupId(groupPosition);
            total = statsData.totals.get(groupId);

            boolean isEmpty;
            LinkedHashMap<Long, Long> child = statsData.details.get(groupId);
            // A group counts as empty when it has no details map, or when its only child has id -1
            // or 0. Such a group shows the minus icon and gets no expand listener.
            isEmpty = child == null || (  child.size()==1 && (child.containsKey(-1L) || child.containsKey(0L))  );

            if (isEmpty) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.ic_remove_grey_600_18dp));
            } else if (isExpanded) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_up));
            } else {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_down));
            }

            if (statsData.maxTotal > 0) {
                width = total / (float) statsData.maxTotal;
            } else {
                width = 1;
            }

            if (groupId != 0L) {
                tempHolder.leftText.setText(PlaceCache.nameOf(groupId));
            } else {
                tempHolder.leftText.setText("Unknown Place");
            }

            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;
            bindBarText(total, statsData.total, tempHolder.rightText, false);
            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            // The bar is capped at barMaxWidth, so a total larger than maxTotal cannot push it
            // past the available space.
            if (lp.width > barMaxWidth) {
                lp.width = barMaxWidth;
            }
            tempHolder.bar.setLayoutParams(lp);

            if (isEmpty) {
                tempHolder.icon.setOnClickListener(null);
            } else {
                tempHolder.icon.setOnClickListener(new ExpandCategoryClickListenerD(this, animatedView, groupPosition));
            }


            categoryRow.setOnClickListener(new NoOpClickListener2(this));

        } else if (statsData.dataMode == 1) {
            AnimatedExpandableListView animatedView = (AnimatedExpandableListView) parent;
            groupId = getGroupId(groupPosition);
            total = statsData.totals.get(groupId);

            // A missing details map switches to the minus icon, but unlike mode 4 the expand
            // listener is still attached further down.
            if (statsData.details.get(groupId) == null) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.ic_remove_grey_600_18dp));
            } else if (isExpanded) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_up));
            } else {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_down));
            }

            if (statsData.maxTotal > 0) {
                width = total / (float) statsData.maxTotal;
            } else {
                width = 1;
            }

            bindBarText(total, statsData.total, tempHolder.rightText, false);
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;

            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            if (lp.width > barMaxWidth) {
                lp.width = barMaxWidth;
            }
            tempHolder.bar.setLayoutParams(lp);

            // Positive ids get the device label and id 0 reads "Offline". A negative id sets no
            // text, so the view keeps whatever it last showed.
            if (groupId > 0) {
                tempHolder.leftText.setText(DataStore.getDeviceLabel(groupId));
            } else if (groupId == 0L) {
                tempHolder.leftText.setText("Offline");
            }

            categoryRow.setOnDragListener(new NoOpDragListener(this));
            tempHolder.icon.setOnClickListener(new ExpandCategoryClickListenerB(this, animatedView, groupPosition));


        } else if (statsData.dataMode == 3) {
            // Mode 3 headers are places. They follow the mode 1 pattern but take names from
            // PlaceCache, with "Unknown Place" for id 0.
            AnimatedExpandableListView animatedView = (AnimatedExpandableListView) parent;
            groupId = getGroupId(groupPosition);
            total = statsData.totals.get(groupId);

            if (statsData.details.get(groupId) == null) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.ic_remove_grey_600_18dp));
            } else if (isExpanded) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_up));
            } else {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_down));
            }

            if (statsData.maxTotal > 0) {
                width = total / (float) statsData.maxTotal;
            } else {
                width = 1;
            }

            if (groupId != 0L) {
                tempHolder.leftText.setText(PlaceCache.nameOf(groupId));
            } else {
                tempHolder.leftText.setText("Unknown Place");
            }

            bindBarText(total, statsData.total, tempHolder.rightText, false);
            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;
            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            if (lp.width > barMaxWidth) {
                lp.width = barMaxWidth;
            }
            tempHolder.bar.setLayoutParams(lp);
            tempHolder.icon.setOnClickListener(new ExpandCategoryClickListenerA(this, animatedView, groupPosition));

        } else if (statsData.dataMode == 5) {
            AnimatedExpandableListView animatedView = (AnimatedExpandableListView) parent;
            groupId = getGroupId(groupPosition);
            total = statsData.totals.get(groupId);

            // Mode 5 replaces the purple defaults with the transport category colour on bar, texts
            // and icon.
            tempHolder.bar.setBackgroundColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.category_transport));
            tempHolder.leftText.setTextColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.category_transport));
            tempHolder.rightText.setTextColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.category_transport));

            if (isExpanded) {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_up));
            } else {
                tempHolder.icon.setImageDrawable(ReportBuilder.appContext.getDrawable(R.drawable.triangle_down));
            }
            tempHolder.icon.setColorFilter(ContextCompat.getColor(ReportBuilder.appContext, R.color.category_transport));

            if (statsData.maxTotal > 0) {
                width = total / (float) statsData.maxTotal;
            } else {
                width = 1;
            }

            tempHolder.leftText.setText(getActivityTypeName(groupId));

            bindBarText(total, statsData.total, tempHolder.rightText, false);

            lp = (RelativeLayout.LayoutParams) tempHolder.rightText.getLayoutParams();
            lp.width = labelWidth;

            lp = (RelativeLayout.LayoutParams) tempHolder.bar.getLayoutParams();
            lp.width = Math.round(barMaxWidth*width);
            tempHolder.bar.setLayoutParams(lp);
            tempHolder.icon.setOnClickListener(new ExpandGroupClickListener(this, animatedView, groupPosition));

        } else if (statsData.dataMode == 6) {
            // A new empty view is inflated on every call and carries no tag. If the list later
            // offers it as convertView, the null-tag check above inflates a real header instead of
            // casting it.
            categoryRow = ReportBuilder.layoutInflater.inflate(R.layout.empty, parent, false);

        } else if (statsData.dataMode == 7) {
            categoryRow = ReportBuilder.layoutInflater.inflate(R.layout.empty, parent, false);

        } else {

            categoryRow = ReportBuilder.layoutInflater.inflate(R.layout.empty, parent, false);
        }

        return categoryRow;
    }

    /**
     * Derives isShortPeriod from the period and total, then measures the widest label this data
     * can produce. From that measurement it sets labelWidth and recomputes barMaxWidth. Rows bound
     * before this call use the old widths.
     */
    public void updateLabelWidth(Context testContext) {
        // 864000000 ms = 10 days
        if ((statsData.period == 4) || (statsData.period == 5) || (statsData.period == 6 && statsData.total >= 10*24*60*60*1000L) || (statsData.period == 7 && statsData.total >= 10*24*60*60*1000L)) {
            isShortPeriod = true;
        } else {
            isShortPeriod = false;
        }

        long labelTotal = 0;
        // labelTotal is the largest value a label could show in the mode: maxTotal for the grouped
        // modes, maxEntry for modes 2 and 8, and the larger of maxEntry and total for modes 6 and
        // 7.
        if (statsData.dataMode == 0 || statsData.dataMode == 5 || statsData.dataMode == 3 || statsData.dataMode == 4 || statsData.dataMode == 1) {
            labelTotal = (long) statsData.maxTotal;
        } else if (statsData.dataMode == 6 || statsData.dataMode == 7) {
            labelTotal = Math.max(statsData.maxEntry, statsData.total);
        } else if (statsData.dataMode == 2 || statsData.dataMode == 8) {
            labelTotal = statsData.maxEntry;
        }

        // A throwaway TextView is given the label text and measured, so labelWidth matches what
        // bindBarText will actually render.
        if (labelTotal>0 && testContext!=null) {
            TextView tmp = new TextView(testContext);
            tmp.setVisibility(View.VISIBLE);

            // isMax = true measures the unscaled duration text. In percentage mode the text is
            // "100%" when labelTotal equals total and "00%" otherwise.
            bindBarText(labelTotal, statsData.total, tmp, true);
            tmp.measure(unboundedWidthSpec, exactHeightSpec);
            int measuredWidth = tmp.getMeasuredWidth();
            // A measured width of 0 falls back to the default, so the label never collapses.
            // Otherwise dp8 of padding is added to the measured width.
            if (measuredWidth==0) labelWidth = ActivityIconLoader.dp16 + ActivityIconLoader.dp8;
            else labelWidth = measuredWidth + ActivityIconLoader.dp8;
        } else {
            labelWidth = ActivityIconLoader.dp16 + ActivityIconLoader.dp8;
        }

        // For example, with screen width 1080 px, dp16 = 48, labelWidth = 200 and margin = 48,
        // barMaxWidth becomes 784 px, before any extraWidth is subtracted.
        barMaxWidth = ActivityIconLoader.getScreenWidth(activity) - ActivityIconLoader.dp16 - labelWidth - Dimens2.margin;
        if (this.extraWidth != 0) barMaxWidth -= this.extraWidth;
    }

    /**
     * Formats a value for a label according to statsData.displayMode: 0 is a duration, 1 is a
     * duration per day, and anything else is a percentage of total. The text size is chosen from
     * value / total. A total of 0 or less leaves the ratio at 1.
     */
    public void bindBarText(long value, long total, TextView label, boolean isMax) {
        float ratio = 1;
        if (total > 0) {
            ratio = value / (float) (total);
        }

        CharSequence message;
        // The measuring path skips the per-day division and rounding, giving updateLabelWidth the
        // raw maximum in the same format as the real labels.
        if (isMax) {
            if (statsData.displayMode == 0) {
                message = TimeFormatter.formatDuration(value, isShortPeriod);
            } else if (statsData.displayMode == 1) {
                message = new StringBuilder().append(TimeFormatter.formatDuration(value, isShortPeriod)).append(" /d").toString();
            } else if (ratio==1) {
                message = "100%";
            } else {
                message = "00%";
            }

        } else {
            if (statsData.displayMode == 0) {
                message = TimeFormatter.formatDuration(value, isShortPeriod);
            } else if (statsData.displayMode == 1) {
                // The value is divided by statsData.ratio before formatting. For example, with
                // ratio 7, 14 hours is shown as 2 hours followed by " /d".
                value = (long) (value / statsData.ratio);
                message = new StringBuilder().append(TimeFormatter.formatDuration(value, isShortPeriod)).append(" /d").toString();
            } else {
                // For example, 1 out of 3 gives 0.333, which rounds to 33 and is shown as "33%".
                value = Math.round(ratio*100);
                message = new StringBuilder().append(value).append("%").toString();
            }
        }


        // The text size follows the ratio in every display mode, not only in percentage mode.
        label.setTextSize(statsData.textSizeFor(ratio));
        label.setText(message);
    }

    /**
     * The same position walk as getChildId, but starting from a group id rather than a group
     * position, so callers that already hold the id avoid a second walk over totals. It returns 0
     * when nothing matches.
     */
    public long getChildIdAt(long groupId, int childPosition) {
        long childId = 0;
        LinkedHashMap<Long, Long> child = statsData.details.get(groupId);
        if (child!=null) {
            int i = 0;
            for (final Long key : child.keySet()) {
                if (i == childPosition) {
                    childId = key;
                    break;
                }
                i+=1;
            }
        }
        return childId;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        long groupId;
        groupId = getGroupId(groupPosition);
        if (expandedGroups.containsKey(groupId)) {
            expandedGroups.remove(groupId);
        }
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        long groupId;
        groupId = getGroupId(groupPosition);
        expandedGroups.put(groupId, groupPosition);
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Opens StatsDetailsActivity filtered by mode, category and activity, passing along the
     * period, data mode and start and end dates from statsData. The result comes back under
     * request code 1006. Nothing happens when no activity was given.
     */
    public void openStatsDetails(int mode, long category, long fixActivity) {
        if (activity!=null) {
            Intent intent = new Intent(activity, StatsDetailsActivity.class);
            intent.putExtra("filter_type", mode);
            intent.putExtra("category", category);
            intent.putExtra("activity", fixActivity);

            // True only when statsData is a PersistentStatsList.
            intent.putExtra("INTENT_USE_TAB_SHARED_LIST", (statsData instanceof PersistentStatsList));

            intent.putExtra("INTENT_PERIOD_MODE", statsData.period);
            intent.putExtra("INTENT_DATA_MODE", statsData.dataMode);

            intent.putExtra("INTENT_PERIOD_START", statsData.start.toInt());
            intent.putExtra("INTENT_PERIOD_END", statsData.end.toInt());

            activity.startActivityForResult(intent, 1006);
        }
    }

    /**
     * The value takes effect on the next updateLabelWidth call, not immediately.
     */
    public void setExtraWidth(int width) {
        this.extraWidth = width;
    }

    /**
     * Maps codes 1 to 4 to fixed names; any other code gives an empty string. The long is narrowed
     * to int first, so only its low 32 bits are compared.
     */
    public static String getActivityTypeName(long type) {
        int typeCode = (int) type;
        if (typeCode == 1) {
            return "WALK";
        } else if (typeCode == 2) {
            return "BICYCLE";
        } else if (typeCode == 3) {
            return "VEHICLE";
        } else if (typeCode == 4) {
            return "RUN";
        }
        return "";
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds the drag shadow for a long-pressed child row: the row itself, outlined in black. Each
     * construction replaces the two static drawables shared by all instances.
     */
    static class RowDragShadowBuilder extends View.DragShadowBuilder {

        private static Drawable blackDrawable;
        private static Drawable clearDrawable;
        private View dragView;

        public RowDragShadowBuilder(View view) {
            super(view);
            dragView = view;
            blackDrawable = new ColorDrawable(Color.BLACK);
            clearDrawable = new ColorDrawable(Color.TRANSPARENT);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // The row is drawn first and the outline second, so the outline sits on top of the
            // row's edges.
            dragView.draw(canvas);
            if (outlinePaint == null) {
                outlinePaint = new Paint();
                outlinePaint.setStrokeWidth(2);

                outlinePaint.setStyle(Paint.Style.STROKE);
                outlinePaint.setColor(Color.BLACK);
            }

            // outline drawn just outside the row bounds
            canvas.drawRect(-2, -2, getView().getWidth()+3, getView().getHeight()+3, outlinePaint);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            int width;
            int height;

            // The shadow is 4 px larger than the row in each dimension, leaving room for the
            // outline. For example, a 1000×120 row gives a 1004×124 shadow with its touch point at
            // (502, 62), centred under the finger.
            width = getView().getWidth() + 4;
            height = getView().getHeight() + 4;

            clearDrawable.setBounds(0, 0, width, height);
            blackDrawable.setBounds(2, 2, width + 2, height + 2);

            shadowSize.set(width, height);
            shadowTouchPoint.set(width/2, height/2);
        }
    }

    /**
     * Child row views cached in the row's tag by getRealChildView.
     */
    private class StatsRowHolder {
        private TextView leftText;
        private TextView rightText;
        private ImageView icon;
        private View bar;
    }

    /**
     * Header views cached in the row's tag by getGroupView. It is kept separate from
     * StatsRowHolder so each view method casts only its own holder type.
     */
    private class CategoryRowHolder {
        private TextView leftText;
        private TextView rightText;
        private ImageView icon;
        private View bar;
    }
}
