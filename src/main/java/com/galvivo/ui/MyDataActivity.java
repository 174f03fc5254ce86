package com.galvivo.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;

// hosts the Activities, Places and Export Data fragments
public class MyDataActivity extends AppCompatActivity {
    
    /**
     * Set from the launching intent in onCreate and read when the adapter builds the Activities
     * page. It is cleared after one use, so only the first Activities fragment built gets the
     * classifications flag.
     */
    private boolean showClassifications = false;
    
    @Override
    public void onBackPressed() {
        // Off the first page, back steps the pager one page left. Only page 0 lets the fragment or
        // the system handle it.
        if (this.pager.getCurrentItem() == 0) {
            // on the first page, let the activities fragment handle the back press first
            // if it handles it, super.onBackPressed is not called and we remain in this activity
            MyActivitiesFragment activitiesFragment = ActivityRegistry.myActivitiesFragment;
            // The registry field is null while no Activities fragment is registered. Back then
            // falls through to the default handling.
            if (activitiesFragment != null) {
                if (!activitiesFragment.adapter.clearEditingActivity()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }
    
    /**
     * Page order is fixed at 0 Activities, 1 Places and 2 Export Data. getItem, getPageTitle and
     * getCount must stay in agreement.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new MyPlacesFragment();
                case 2:
                    return new ExportDataFragment();
                // Also covers position 0 and any position outside 1 and 2.
                default:
                    Fragment fragment = new MyActivitiesFragment();
                    if (showClassifications) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("INTENT_CLASSIFICATIONS", true);
                        fragment.setArguments(bundle);
                        showClassifications = false;
                    }
                    return fragment;
            }
        }
        
        @Override
        public int getCount() {
            return 3;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return "Places";
                case 2:
                    return "Export Data";
                default:
                    return "Activities";
            }
        }
    }
    
    private ViewPager pager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        
        // Get the ViewPager and set its PagerAdapter so that it can display fragments
        TabLayout tabLayout = findViewById(R.id.tab_layout_my_data_activity);
        // enable vertical dividers between the tabs
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // LinearLayout sizes dividers from the drawable's intrinsic size, so setSize(1, 1) makes a
        // 1 px grey line.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF888888);  // grey
        drawable.setSize(1, 1);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);
        
        pager = findViewById(R.id.pager_my_data_activity);
        // With 3 pages, a limit of 2 keeps every page in memory from any position.
        pager.setOffscreenPageLimit(2); // keep the other pages alive, so that they are not recreated
        
        MyDataActivity.TabPagerAdapter adapter = new MyDataActivity.TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // this also fills in the tab texts from the adapter
        tabLayout.setupWithViewPager(pager);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("My Data");
        }
        
        // handle incoming intent if any
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.showClassifications = extras.getBoolean("INTENT_CLASSIFICATIONS", false);
        }

        getWindow().setNavigationBarColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple_dark));
        
        // handle incoming requests to start at a specific page
        if (this.getIntent().getIntExtra("PAGE_NUMBER", -1) == 1) {
            // Only PAGE_NUMBER 1 is honoured. An absent value (-1) or any other number stays on
            // page 0.
            pager.setCurrentItem(1);
        }
    }
}
