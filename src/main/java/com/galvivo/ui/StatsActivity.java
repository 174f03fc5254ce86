/*
 * Hosts the statistics fragment under a fixed "Statistics" title and logs an APP_NAV event on
 * every creation, recreations included.
 */
package com.galvivo.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvivo.phonetime.R;

import com.galvivo.core.AppComponents;

/**
 * Statistics screen. A new StatsFragment is added to stats_fragment_layout when the activity is
 * first created; on recreation the restored fragment is kept.
 */
public class StatsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponents.analytics.logEvent("APP_NAV", "StatsActivity");
        setContentView(R.layout.stats_activity);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Statistics");
        }
        // With saved state, the fragment manager restores the earlier fragment, so adding another
        // here would stack two.
        if (savedInstanceState != null) {
            return;
        }
        Fragment statsFragment = new StatsFragment();
        // The activity's intent extras become the fragment's arguments unchanged.
        statsFragment.setArguments(getIntent().getExtras());
        statsFragment.setUserVisibleHint(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // getTag is still null for a fragment that has not been added yet, so the fragment is
        // added without a tag.
        transaction.add(R.id.stats_fragment_layout, statsFragment, statsFragment.getTag());
        transaction.commit();
    }

}
