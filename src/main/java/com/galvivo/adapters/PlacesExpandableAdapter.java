/*
 * Feeds an AnimatedExpandableListView with one group per cached Place, each holding RoomItem
 * children read from DataStore. The constructor builds allGroups, sorts it with
 * PlaceGroupComparator and copies it into visibleGroups, which every getter and view method reads.
 * PlaceFilter replaces visibleGroups with matches from allGroups and then expands or collapses
 * every group. Clicking a place title opens PlaceActivity, and clicking a room title opens
 * RoomActivity; both are keyed by name.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.ui.PlaceActivity;
import com.galvivo.ui.RoomActivity;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.galvivo.core.AppComponents;

public class PlacesExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Filterable {

    private AnimatedExpandableListView listView;
    private LayoutInflater inflater;
    private Activity activity;
    private Filter filter;


    public static class RoomItem {
        public String name;
        /**
         * Text returned by DataStore.getRoomNote for the constructor's second argument, which the
         * constructor of the outer adapter fills from findRoomIdForPlace. The filter also matches
         * against this text.
         */
        public String durationText;

        public RoomItem(String name, Long duration) {
            this.name = name;
            this.durationText = DataStore.getRoomNote(duration);
        }
    }

    public static class PlaceGroup {
        public List<RoomItem> rooms;
        public Place place;

        public PlaceGroup(Place place) {
            this.rooms = new ArrayList<RoomItem>();
            this.place = place;
        }
    }

    /**
     * Groups currently shown; it starts as the full list and is replaced wholesale by
     * publishResults.
     */
    private ArrayList<PlaceGroup> visibleGroups = new ArrayList<PlaceGroup>();
    /**
     * Every place's full group, kept so each filter pass starts from the complete data.
     */
    private ArrayList<PlaceGroup> allGroups = new ArrayList<PlaceGroup>();
    /**
     * Read from PlaceCache once, when the adapter is created; the constructor builds its groups
     * from this list.
     */
    private ArrayList<Place> places = PlaceCache.getAll();

    /**
     * Set by performFiltering and read by the publishResults that follows, to decide between
     * expanding and collapsing.
     */
    private boolean filtering = false;

    public PlacesExpandableAdapter(Context context, Activity a, AnimatedExpandableListView listView) {
        this.activity = a;
        this.listView = listView;
        inflater = LayoutInflater.from(context);

        for (Place p : places) {
            allGroups.add(new PlaceGroup(p));
        }

        // Fills each group with its rooms, in the order getRoomNamesForPlace returns them.
        for (int i = 0; i < allGroups.size(); i++) {
            List<String> temp = DataStore.getRoomNamesForPlace(allGroups.get(i).place.id, false);
            for (String room : temp) {
                RoomItem item = new RoomItem(room, DataStore.findRoomIdForPlace(allGroups.get(i).place.id, room));
                allGroups.get(i).rooms.add(item);
            }
        }

        // Collections.sort is stable, so places of equal rank keep the order PlaceCache returned.
        Collections.sort(allGroups, new PlaceGroupComparator(this));
        visibleGroups.addAll(allGroups);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return visibleGroups.get(groupPosition).rooms.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final RoomViewHolder holder;
        final RoomItem item = visibleGroups.get(groupPosition).rooms.get(childPosition);
        // A row is reused only when it carries a tag; otherwise a fresh room row is inflated.
        if (view == null || view.getTag() == null) {
            holder = new RoomViewHolder();
            view = inflater.inflate(R.layout.item_room_myplaces, parent, false);
            holder.title = (TextView) view.findViewById(R.id.tv_room_title);
        } else {
            holder = (RoomViewHolder) view.getTag();
        }

        holder.title.setText(item.name);
        holder.title.setTextColor(Color.GRAY);

        // The place name is read from visibleGroups when the click happens, while the room item is
        // the one captured at bind time.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RoomActivity.class);
                intent.putExtra("placeName",  getGroupItem(groupPosition).place.name);
                intent.putExtra("roomName", item.name);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return visibleGroups.get(groupPosition).rooms.size();
    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PlaceFilter();
        }

        return filter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visibleGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visibleGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public PlaceGroup getGroupItem(int groupPosition) {
        return visibleGroups.get(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        final PlaceGroup item = visibleGroups.get(groupPosition);
        if (convertView == null || convertView.getTag() == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_place_myplaces, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_place_title);
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.row_icon_place_expend);
            holder.indicatorIcon = (ImageView) convertView.findViewById(R.id.row_icon_place_indicator);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }


        // An empty place name is shown as "Unknown"; any other name is shown upper-cased.
        if (item.place.name.isEmpty()) {
            holder.title.setText("Unknown");
        } else {
            holder.title.setText(item.place.name.toUpperCase());
        }

        holder.title.setTextColor(Color.GRAY);
        holder.expandIcon.setColorFilter(Color.GRAY);


        // Groups with rooms show an up or down triangle, and the title turns cyan while expanded.
        // Groups without rooms show a remove icon and stay grey.
        if (isExpanded) {
            if (item.rooms.size() > 0) {
                holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_up));
                holder.title.setTextColor(Color.CYAN);
            } else {
                holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext,R.drawable.ic_remove_grey_600_18dp));
                holder.title.setTextColor(Color.GRAY);
            }
        } else {
            if (item.rooms.size() > 0) {
                holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_down));
            } else {
                holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.ic_remove_grey_600_18dp));
            }
            holder.title.setTextColor(Color.GRAY);
        }


        // Logs an analytics event, opens PlaceActivity for the place name, then redraws the list.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppComponents.analytics.logEvent("APP_NAV", "myplace_edit");
                Intent intent = new Intent(activity, PlaceActivity.class);
                intent.putExtra("placeName",  item.place.name);
                activity.startActivity(intent);
                notifyDataSetChanged();
            }
        });


        // Home and work places get their indicator icon; any other place hides it with GONE.
        if (item.place.isHomeType()) {
            holder.indicatorIcon.setVisibility(View.VISIBLE);
            holder.indicatorIcon.setImageResource(R.drawable.activity_home);
        } else if (item.place.isWorkType()) {
            holder.indicatorIcon.setVisibility(View.VISIBLE);
            holder.indicatorIcon.setImageResource(R.drawable.activity_work);
        } else {
            holder.indicatorIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    private static class GroupViewHolder {
        TextView title;
        ImageView expandIcon;
        ImageView indicatorIcon;
    }

    private static class RoomViewHolder {
        TextView title;
    }

    private class PlaceFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSQ) {
            // The constraint is accent-stripped and lower-cased. Empty input restores every group
            // and clears the filtering flag.
            String constraint = GeneralUtils.stripAccents(charSQ.toString());
            ArrayList<PlaceGroup> visibleGroups = new ArrayList<PlaceGroup>();
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() <= 0) {
                visibleGroups.addAll(allGroups);
                filtering = false;
           } else {
                String numberFilter = constraint.toLowerCase();
                for (PlaceGroup p : allGroups) {
                    // A place whose normalized name contains the text is kept whole, as the same
                    // group object with all its rooms.
                    if (p.place.normalizedName.toLowerCase().contains(numberFilter)) {
                        visibleGroups.add(p);
                    } else {
                        for (RoomItem t : p.rooms) {
                            // Otherwise each room whose durationText contains the text is
                            // collected under that place. A group with the same place id already
                            // in the result receives the room.
                            if (t.durationText.toLowerCase().contains(numberFilter.toString())) {
                                boolean added = false;
                                if (visibleGroups != null && visibleGroups.size() > 0) {
                                    for (PlaceGroup v : visibleGroups) {
                                        if (v.place.id == p.place.id) {
                                            v.rooms.add(t);
                                            added = true;
                                        }
                                    }
                                }
                                if (!added) {
                                    // With no such group, a fresh PlaceGroup holds only the
                                    // matching rooms, leaving the place's full group in allGroups
                                    // untouched. Example: typing "kit" keeps a place named "Home"
                                    // only through a matching room, shown alone under it.
                                    PlaceGroup placeGroup = new PlaceGroup(p.place);
                                    placeGroup.rooms.add(t);
                                    visibleGroups.add(placeGroup);
                                }
                            }
                        }
                    }
                }
                filtering = true;
            }

            results.count = visibleGroups.size();
            results.values = visibleGroups;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {
                // After filtering, every visible group is expanded so matching rooms show;
                // clearing the filter collapses them all before the list redraws.
                visibleGroups = (ArrayList<PlaceGroup>) results.values;
                if (filtering) {
                    int position;
                    for (position = 0; position < visibleGroups.size(); position++) {
                        listView.expandGroup(position);
                    }
                    PlacesExpandableAdapter.super.notifyDataSetChanged();
                } else {
                    for (int position = 0; position < visibleGroups.size(); position++) {
                        listView.collapseGroup(position);
                    }
                    PlacesExpandableAdapter.super.notifyDataSetChanged();
                }
            }
        }
    }
}
