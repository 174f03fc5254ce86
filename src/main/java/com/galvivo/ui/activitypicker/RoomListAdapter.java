/*
 * Filterable adapter for rooms held as NameRecord entries. rooms is the shown list, shared with
 * the caller and the base ArrayAdapter, and allRooms is a copy that filter reads from. add, insert
 * and clear change both lists. When nothing matches, a placeholder record is shown, and any row
 * whose id is 0 is labelled as a new room.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.NameRecord;
import com.galvivo.phonetime.R;

import java.util.ArrayList;

public class RoomListAdapter extends ArrayAdapter {
  public ArrayList<NameRecord> rooms;
  public ArrayList<NameRecord> allRooms;
  /**
   * Timestamp of the first room given to the constructor, or 0 for an empty list. It is read only
   * when building the placeholder record.
   */
  private long firstRoomId;

  public void filter(String filter) {
    // A record with a non-null name is expected to already carry a normalizedName, because it is
    // read here without being filled in.
    filter = GeneralUtils.stripAccents(filter).toLowerCase();
    rooms.clear();
    if (filter.isEmpty()) {
      //refill if empty
      rooms.addAll(allRooms);
    } else {
      for (NameRecord tmpItem : allRooms) {
        if (tmpItem != null &&
            tmpItem.name != null &&
            tmpItem.normalizedName.toLowerCase().contains(filter)) {
          // Skips a record that appears twice in allRooms so it is listed once.
          if (!rooms.contains(tmpItem)) {
            rooms.add(tmpItem);
          }
        }
      }
    }

    //add a new room entry if nothing is found
    if (rooms.size() == 0) {
      // The placeholder takes the first room's timestamp as its first argument and the stripped,
      // lowercased filter as its name. getView labels it "Add new room" if its id is 0.
      NameRecord notFound = new NameRecord(firstRoomId, filter);
      rooms.add(notFound);
    }

    notifyDataSetChanged();
  }

  @Override public void add(Object o) {
    NameRecord room = (NameRecord) o;
    if (room != null) {
      rooms.add(room);
      allRooms.add(room);
    }
  }

  @Override public void clear() {
    rooms.clear();
    allRooms.clear();
  }

  @Override public int getCount() {
    return rooms.size();
  }

  public RoomListAdapter(Context context, ArrayList<NameRecord> rooms) {
    super(context, R.layout.input_list_line, R.id.row_text, rooms);
    this.rooms = rooms;
    // A shallow copy, so clearing and refilling rooms during filtering leaves the master list
    // intact.
    allRooms = new ArrayList<>(rooms);
    if (allRooms.size() > 0) {
      firstRoomId = allRooms.get(0).timestamp;
    }
  }

  @Override public View getView(int position,
                                View convertView,
                                ViewGroup parent) {
    View view;
    if (convertView == null) {
      LayoutInflater inflater = ReportBuilder.layoutInflater;
      view = inflater.inflate(R.layout.input_list_line, parent, false);
    } else {
      view = convertView;
    }

    TextView rowTextView = (TextView) view.findViewById(R.id.row_text);
    NameRecord room = rooms.get(position);
    // A null entry hides the row text instead of failing.
    if (room != null) {
      rowTextView.setVisibility(View.VISIBLE);
      String maybeNew = "";
      if (room.id == 0) {
        maybeNew = "Add new room : ";
      }
      String roomName = GeneralUtils.capitalize(room.name);
      rowTextView.setText(maybeNew + roomName);
    } else {
      rowTextView.setVisibility(View.GONE);
    }
    return view;
  }

  @Override public void insert(Object o, int index) {
    NameRecord room = (NameRecord) o;
    if (room != null) {
      rooms.add(index, room);
      // The same index is used in both lists. An index beyond either list's size makes ArrayList
      // throw IndexOutOfBoundsException.
      allRooms.add(index, room);
    }
  }

  @Override public String toString() {
    return System.identityHashCode(this) + " " + allRooms.toString();
  }
}
