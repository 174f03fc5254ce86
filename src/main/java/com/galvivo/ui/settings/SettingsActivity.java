/*
 * Hosts the four settings pages, Tracking, Notification, Privacy and Advanced, in a swipeable
 * pager with a tab strip above it. onCreate builds the adapter, chooses the first page from the
 * launching intent's "page" extra, counts launches whose "fromSwipe" extra is 1 in integer
 * preference 105, and then links the tabs to the pager. The action bar is set up when the options
 * menu is created.
 */
package com.galvivo.ui.settings;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.ui.pager.MainViewPager;
import com.galvivo.core.AppComponents;

public class SettingsActivity extends AppCompatActivity {

    public androidx.appcompat.app.ActionBar actionBar;
    public MainViewPager viewPager;
    public SettingsPagerAdapter pagerAdapter;
    public TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponents.analytics.logEvent("APP_NAV", "SettingsActivity");

        setContentView(R.layout.settings);

        // Uses the activity's fragment manager, which keeps the page fragments across page
        // changes.
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // Page numbers 1 to 4 from the intent map to pager indexes 0 to 3; a missing or other
        // value, for which getInt returns 0, opens index 1, the Notification page, and so does
        // launching without extras.
        Bundle booble = getIntent().getExtras();
        if (booble != null) {
            int page = booble.getInt("page");
            if (page == 1) {
                viewPager.setCurrentItem(0);
            } else if (page == 2) {
                viewPager.setCurrentItem(1);
            } else if (page == 3) {
                viewPager.setCurrentItem(2);
            } else if (page == 4) {
                viewPager.setCurrentItem(3);
            } else {
                viewPager.setCurrentItem(1);
            }

            int fromSwipe = booble.getInt("fromSwipe");
            if (fromSwipe == 1) {
                // Increments the counter that NotificationSettingsFragment resets to 0 whenever
                // its tracking checkbox changes.
                Preferences.setInt(105, Preferences.getInt(105) + 1);
            }
        } else {
            viewPager.setCurrentItem(1);
        }

        tabLayout = findViewById(R.id.tab_settings);

        // The tab strip's first child is the row holding the tabs; a 1 by 1 gray drawable is drawn
        // as a divider between neighbouring tabs, padded by 10.
        LinearLayout layout = (LinearLayout) tabLayout.getChildAt(0);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        drawable.setSize(1, 1);
        layout.setDividerPadding(10);
        layout.setDividerDrawable(drawable);

        // Tab labels come from the adapter's getPageTitle, so they follow the same index order as
        // getItem.
        tabLayout.setupWithViewPager(viewPager);



        getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar is set up here rather than in onCreate; returning true lets the menu be
        // displayed.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Settings");
        }

        return true;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Index 0 to 3 gives Tracking, Notification, Privacy and Advanced; getCount caps the pager at
     * 4 pages, and any index of 3 or more falls to Advanced.
     */
    private class SettingsPagerAdapter extends FragmentPagerAdapter {

        public SettingsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TrackingSettingsFragment();
            } else if (position == 1) {
                return new NotificationSettingsFragment();
            } else if (position == 2) {
                return new PrivacySettingsFragment();
            } else {
                return new AdvancedSettingsFragment();
            }

        }
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Tracking";
            } else if (position == 1){
                return "Notification";
            } else if (position == 2) {
                return "Privacy";
            } else {
                return "Advanced";
            }
        }
        @Override
        public int getCount() {
            return 4;
        }
    }

}
