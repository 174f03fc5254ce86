package com.galvivo.ui.customUI;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.d_2;
import com.galvivo.phonetime.R;

/**
 * A single view is inflated on first use and reused for every marker.
 */
public class MarkerInfoAdapter implements c_2.a_2 {

    private View v = null;
    private LayoutInflater inflater = null;

    public MarkerInfoAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @SuppressLint("InflateParams")
    public View a(d_2 marker) {
        if (v == null) {
            // No parent exists yet, so the root layout params are ignored.
            v = inflater.inflate(R.layout.map_marker, null);
        }
        ((TextView) v.findViewById(R.id.title)).setText(marker.c());
        ((TextView) v.findViewById(R.id.snippet)).setText(marker.b());
        return v;
    }
}
