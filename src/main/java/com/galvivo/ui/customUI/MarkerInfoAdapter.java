/*
 * Supplies map info window contents from one inflated view, whose title and snippet fields are
 * refilled from each marker.
 */
package com.galvivo.ui.customUI;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galvivo.phonetime.R;

public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Inflated on the first request and reused for every later marker.
     */
    private View v = null;
    private LayoutInflater inflater = null;

    public MarkerInfoAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Null keeps the default window frame around the contents below.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoContents(Marker marker) {
        if (v == null) {
            // No parent is given because the view is handed to the map rather than added to a view
            // group here.
            v = inflater.inflate(R.layout.map_marker, null);
        }
        ((TextView) v.findViewById(R.id.title)).setText(marker.getTitle());
        ((TextView) v.findViewById(R.id.snippet)).setText(marker.getSnippet());
        return v;
    }
}
