/*
 * Shows the map screen: it logs a navigation event, sets the layout and the "Map" title, and
 * places a MapFragment2 in the map container. The fragment gets the period start and end from the
 * launching intent. When ActivityRegistry.mapFragment is already set, no new fragment is added.
 */
package com.galvivo.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galvivo.ActivityRegistry;
import com.galvivo.phonetime.R;

import com.galvivo.core.AppComponents;

public class MapActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponents.analytics.logEvent("APP_NAV", "MapActivity");

        setContentView(R.layout.map_activity);

        final androidx.appcompat.app.ActionBar toolbar = getSupportActionBar();

        // getSupportActionBar returns null when the theme provides no action bar, and in that case
        // the title is skipped.
        if (toolbar != null) {
            toolbar.setTitle("Map");
        }

        if (ActivityRegistry.mapFragment == null) {
            MapFragment2 mapFragment = new MapFragment2();
            Bundle mapFragmentLauncherBundle = new Bundle();
            // A missing extra becomes -1, and that -1 is passed to the fragment unchanged.
            int periodStart = getIntent().getIntExtra("INTENT_PERIOD_START", -1);
            int periodEnd = getIntent().getIntExtra("INTENT_PERIOD_END", -1);

            mapFragmentLauncherBundle.putInt("INTENT_PERIOD_START", periodStart);
            mapFragmentLauncherBundle.putInt("INTENT_PERIOD_END", periodEnd);
            mapFragment.setArguments(mapFragmentLauncherBundle);

            mapFragment.setUserVisibleHint(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.map_fragment_layout, mapFragment);
            transaction.commit();
        }
    }
}
