/*
 * A two-page form of the tutorial: the welcome page at index 0 and the final TutorialFragment at
 * index 1, both built and cached by ShortTutorialPagerAdapter. ShortTutorialPageListener starts
 * the shake hint on page 0 and shows the last step on page 1. Permission results are handled as in
 * the full tutorial: states are logged, the screen-overlay dialog may appear on Android 6.0, and
 * request 306 refreshes the final page's checks. Unlike the full tutorial, it keeps no launch flag
 * and does not register itself in ActivityRegistry.
 */
package com.galvivo.ui.tutorial;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.DebugLog;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.core.AppComponents;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivityShort extends AppCompatActivity {

    private ShortTutorialPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CircleIndicator indicator;

    /**
     * Guarded against null because indicator is set late in onCreate.
     */
    public void hideIndicator() {
        if(indicator != null)
            indicator.setVisibility(View.GONE);
    }

    /**
     * True when index 1 is showing, which is the final TutorialFragment page of this two-page
     * pager.
     */
    public boolean isOnFirstPage() {
        return viewPager.getCurrentItem() == 1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new ShortTutorialPagerAdapter(this.getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.tutopager);
        viewPager.setAdapter(pagerAdapter);
        // Always starts on the welcome page; there is no static flag here to reopen on the last
        // page.
        viewPager.setCurrentItem(0);
        final ShortTutorialPageListener pageListener = new ShortTutorialPageListener();
        viewPager.addOnPageChangeListener(pageListener);
        // Posted so it runs after onCreate returns. The listener is attached only after the start
        // page is set and would otherwise miss that selection, and the 0 passed here matches
        // setCurrentItem(0).
        viewPager.post(new Runnable(){
            @Override
            public void run() {
                pageListener.onPageSelected(0); // run the first page selection immediately
            }
        });

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Bound after the adapter is set, so the indicator shows two dots, one per page.
        indicator.setViewPager(viewPager);

        if(this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));

    }
    /**
     * onPause and onResume only call super here, while the full tutorial uses them to update
     * ActivityRegistry.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 301 logs the location state by name, stops the tracker, and shows the overlay dialog on
        // API 23 (M) when the state is 2.
        if(requestCode == 301) {
            int state = DriveBackupHelper.locationPermissionState(this);
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_" + DriveBackupHelper.permissionStateName(state));
            DebugLog.log("location permission");
            GalviVoService.stopTracker();
            if((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && (state == 2)) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY");
                AlertDialog.Builder actbuilder = new AlertDialog.Builder( this);
                actbuilder.setTitle("Screen overlay detected ?");
                actbuilder.setMessage("Try disabling apps such as\n"
                        + " - CleanMaster\n"
                        + " - Lux\n"
                        + " - Twilight\n"
                        + " - Facebook Messenger (floating heads)\n");
                actbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                // "Later" sets TutorialStatus.overlayPostponed. "OK" only dismisses.
                actbuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TutorialStatus.overlayPostponed = true;
                        dialog.dismiss();
                    }
                });
                actbuilder.show();
            }
        } else if(requestCode == 302 ) {
            // 302 works like 301 but uses the calendar state and does not stop the tracker.
            int state = DriveBackupHelper.calendarPermissionState(this);
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "CALENDAR_" + DriveBackupHelper.permissionStateName(state));
            if((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && (state == 2)) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY");
                AlertDialog.Builder actbuilder = new AlertDialog.Builder( this);
                actbuilder.setTitle("Screen overlay detected ?");
                actbuilder.setMessage("Try disabling apps such as\n"
                        + " - CleanMaster\n"
                        + " - Lux\n"
                        + " - Twilight\n"
                        + " - Facebook Messenger (floating heads)\n");
                actbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                actbuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TutorialStatus.overlayPostponed = true;
                        dialog.dismiss();
                    }
                });
                actbuilder.show();
            }
        } else if(requestCode == 306 ) {
            DebugLog.log("location permission");
            // 306 reads both states. The dialog appears only on API 23, only while the tutorial is
            // not over, and only when at least one of the two states is 2.
            int calendarState = DriveBackupHelper.calendarPermissionState(this);
            int locationState = DriveBackupHelper.locationPermissionState(this);
            DebugLog.log("location permission");
            GalviVoService.stopTracker();
            if((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && ( !TutorialStatus.isOver() ) &&
                    ((calendarState == 2) || (locationState == 2 ))) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY");
                AlertDialog.Builder actbuilder = new AlertDialog.Builder( this);
                actbuilder.setTitle("Screen overlay detected ?");
                actbuilder.setMessage("Try disabling apps such as\n"
                        + " - CleanMaster\n"
                        + " - Lux\n"
                        + " - Twilight\n"
                        + " - Facebook Messenger (floating heads)\n");
                actbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Of the three dialogs, only the 306 one logs which button was pressed.
                        AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY_OK");
                        dialogInterface.dismiss();
                    }
                });
                actbuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY_LATER");
                        TutorialStatus.overlayPostponed = true;
                        dialog.dismiss();
                    }
                });
                actbuilder.show();
                // Incremented when the dialog is shown, not when a button is chosen.
                TutorialStatus.stepCount++;
            }
            // Index 1 is the final page in this pager, so the refresh runs only while that page is
            // showing. It is posted with a 100 ms delay.
            if(viewPager.getCurrentItem() == 1) {
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // getItem(4) still reaches the final fragment, because every index other
                        // than 0 takes the else branch of ShortTutorialPagerAdapter.getItem. The
                        // result is the same instance getItem(1) returns.
                        TutorialFragment fragment = ((TutorialFragment) pagerAdapter.getItem(4));
                        fragment.refreshChecks();
                    }
                }, 100L);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Two independent checks, one per page. The casts rely on the adapter mapping 0 to
     * WelcomePageFragment and 1 to TutorialFragment.
     */
    private class ShortTutorialPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // This runs on each selection, so swiping back to page 0 starts the shake hint timer
            // again.
            if (position == 0) {
                WelcomePageFragment fragment = ((WelcomePageFragment) pagerAdapter.getItem(position));
                fragment.startShakeHintTimer();
            }
            if(position == 1) {
                TutorialFragment fragment = ((TutorialFragment) pagerAdapter.getItem(position));
                fragment.showLastStep();
            }
        }
    }

    /**
     * Caches the two page fragments, so the listener and the permission handler call methods on
     * the same instances the pager shows.
     */
    private class ShortTutorialPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private WelcomePageFragment welcomeFragment;
        private TutorialFragment finalFragment;

        public ShortTutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages. isOnFirstPage and the 306 handler treat index 1 as the last one.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds, for example
            // after recreation. Caching it here keeps getItem returning the displayed instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Position 0 is the welcome page; every other position is cached as the final
            // fragment.
            if (position == 0)
                welcomeFragment = (WelcomePageFragment) fragment;
            else
                finalFragment = (TutorialFragment) fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a page only when none is cached, so repeated calls return the same object.
            if (position == 0) {
                if (welcomeFragment == null)
                    welcomeFragment = new WelcomePageFragment();
                return welcomeFragment;
            }
            else {
                if(finalFragment == null)
                    finalFragment = new TutorialFragment();
                return finalFragment;
            }
        }
    }
}
