/*
 * Filterable adapter for places, each shown with its distance from a fixed position. It keeps two
 * lists: items, the list the base ArrayAdapter was built on and that rows are drawn from, and
 * allItems, a copy of every place. add, insert and clear change both lists, while filter rebuilds
 * items from allItems. When a filter matches nothing, a placeholder place of type -1 is shown,
 * offering to add a new place.
 */
package com.galvivo.ui.activitypicker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;

import java.util.ArrayList;

public class PlaceListAdapter extends ArrayAdapter {

  /**
   * The same list object the caller passed in, so filtering also changes the caller's list.
   */
  private ArrayList<Place> items;
  /**
   * Master list that filter reads from; clearing items never shrinks it.
   */
  private ArrayList<Place> allItems;


  /**
   * Reference position for distances. When both coordinates are 0 the position counts as unknown
   * and the distance column is hidden.
   */
  private double latitude;
  private double longitude;
  
  public PlaceListAdapter(Context context, ArrayList<Place> items, double latitude, double longitude) {
    super(context, R.layout.input_list_line_text_right, R.id.row_text, items);
    this.items=items;
    this.allItems=new ArrayList<Place>(items);
    this.allItems= Place.copyList(items);

    this.latitude = latitude;
    this.longitude = longitude;
    }

  public void addItems(ArrayList<Place> items) {
      // Both lists receive the same copied objects, so a place hidden by a filter is the identical
      // object that comes back when the filter is emptied.
      ArrayList<Place> copyItems = Place.copyList(items);
      this.items.addAll(copyItems);
      this.allItems.addAll(copyItems);
    }

  @Override
  public void add(Object o) {
    Place obj = (Place) o;
    if (obj != null) {
      this.items.add(obj);
      this.allItems.add(obj);
    }
  }

  /**
   * Both sides are lowercased. For example, a filter of "gym" after stripAccents matches a place
   * whose normalizedName is "City Gym", because that name lowercases to "city gym".
   */
  public void filter(String filter) {
    filter = GeneralUtils.stripAccents(filter).toLowerCase();
    this.items.clear();
    if (filter.isEmpty()) {
      //refill if empty
      this.items.addAll(this.allItems);
    }else{
      for (Place tmpItem : allItems) {
        if (tmpItem != null && tmpItem.name != null) {
           // normalizedName is filled in from name the first time a place without one is filtered.
           if (tmpItem.normalizedName==null)
             tmpItem.setNormalizedName(tmpItem.name);
           // The contains check stops a place that sits twice in allItems from being listed twice.
           if (tmpItem.normalizedName.toLowerCase().contains(filter) && !this.items.contains(tmpItem)) {
              this.items.add(tmpItem);
           }
        }
      }
    }

    //special place add value if nothing is found
    if (this.items.size() == 0) {

      // The placeholder's name is the stripped, lowercased filter text. getView shows the "Add new
      // place" prefix only when type is -1 and id is 0.
      Place newPlace = new Place(filter);
      newPlace.type=-1;
      this.items.add(newPlace);
    }

    this.notifyDataSetChanged();
  }

  @Override
  public void clear() {
    this.items.clear();
    this.allItems.clear();
  }

  @Override
  public int getCount() {
    return this.items.size();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
    View view = null;
    if (convertView == null) {
      LayoutInflater inflater = ReportBuilder.layoutInflater;
      view = inflater.inflate(R.layout.input_list_line_text_right, parent, false);
    } else {
      view = convertView;
    }
    
    Place place = items.get(position);
    TextView textView = (TextView) view.findViewById(R.id.row_text);
    TextView textViewRight = (TextView) view.findViewById(R.id.row_text_right);
    textView.setVisibility(View.VISIBLE);

      String maybeIsNew = "";
      if (place.id==0 && (place.type==-1)) {
          maybeIsNew = "Add new place : ";
      }

      String placeName = GeneralUtils.capitalize(place.name);

      textView.setText(maybeIsNew + placeName);

    // A distance is shown only when both this adapter's position and the place have coordinates
    // that are not both 0.
    if ((latitude != 0 || longitude != 0) && (place.latitude != 0 || place.longitude != 0)) {

       //Delta Place position and current user position :
        long distance = GeneralUtils.distanceMeters(latitude, longitude, place.latitude, place.longitude);
        
        textViewRight.setVisibility(View.VISIBLE);
        
        // Up to 5000 the distance is shown in metres, and above that in whole kilometres by
        // integer division. For example, 4800 shows "4800m" and 12750 shows "12km".
        if (distance <= 5000) {
          textViewRight.setText(distance + "m");
        } else {
          textViewRight.setText((distance / 1000) + "km");
        }
    } else {
        textViewRight.setVisibility(View.GONE);
    }

      // Both branches set the typeface because a recycled row keeps its previous style. Places
      // with a nonzero id are bold.
      if (place.id != 0){
          textView.setTypeface(null, Typeface.BOLD);
          textViewRight.setTypeface(null, Typeface.BOLD);
      } else {
          textView.setTypeface(null, Typeface.NORMAL);
          textViewRight.setTypeface(null, Typeface.NORMAL);
      }


    return view;
  }

  @Override
  public void insert(Object o, int index) {
    Place object = (Place) o;
    if (object != null) {
      // The same index is used in both lists. An index beyond either list's size makes ArrayList
      // throw IndexOutOfBoundsException.
      this.items.add(index, object);
      this.allItems.add(index,object);
    }
  }

    @Override
    public String toString() {
        // The identity hash tells adapter instances apart when their places print the same.
        return System.identityHashCode(this) + " "+allItems.toString();
    }
}
