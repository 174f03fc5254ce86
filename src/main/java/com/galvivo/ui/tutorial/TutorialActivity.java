/*
 * Runs the five-page onboarding pager. TutorialPagerAdapter builds and caches one fragment per
 * page, and TutorialPageListener reacts to each selected page by starting hints, advancing
 * TutorialStatus, logging analytics or showing the final step. Permission results for location
 * (301), calendar (302) and both (306) log the permission state and may show a screen-overlay
 * dialog on Android 6.0; for 306 they also refresh the final page's checks. The activity registers
 * itself in ActivityRegistry while resumed, and a static flag makes later launches reopen on the
 * last page once it has been reached.
 */
package com.galvivo.ui.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.DebugLog;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.core.AppComponents;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Created in onCreate. The page listener and the permission handler both read fragments from
     * it by position.
     */
    private TutorialPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CircleIndicator indicator;

    /**
     * Static, so it outlives this activity instance. It is set when page 4 is selected and read by
     * the next onCreate to open directly on that page.
     */
    static private boolean startOnLastPage = false;

    /**
     * Guarded against null because indicator is assigned only near the end of onCreate.
     */
    public void hideIndicator() {
        if (indicator != null) indicator.setVisibility(View.GONE);
    }

    /**
     * Index 4 is the last of the five pages counted by TutorialPagerAdapter.getCount().
     */
    public boolean isOnLastPage() {
        return viewPager.getCurrentItem() == 4;
    }

    public void showIndicator() {
        if (indicator != null) indicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back navigation works only while TimelineManager.allListenersReady() returns false; when
        // it returns true, the press is ignored.
        if (!TimelineManager.allListenersReady())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tutorial);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new TutorialPagerAdapter(this.getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.tutopager);
        viewPager.setAdapter(pagerAdapter);
        // Example: after an earlier instance reached page 4, startOnLastPage is true and the pager
        // opens on index 4 instead of 0.
        if (startOnLastPage)
            viewPager.setCurrentItem(4);
        else
            viewPager.setCurrentItem(0);
        final TutorialPageListener pageListener = new TutorialPageListener();
        viewPager.addOnPageChangeListener(pageListener);
        // Posted so it runs after onCreate returns, because the listener is added only after the
        // start page is set. It passes the page actually shown, which is 4 when startOnLastPage chose it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageListener.onPageSelected(viewPager.getCurrentItem()); // run the first page selection immediately
            }
        });

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // Bound after the adapter is set, so the indicator draws one dot for each of the pages
        // that getCount() reports.
        indicator.setViewPager(viewPager);

        if (this.getSupportActionBar() != null) {
            // getSupportActionBar returns null when the theme has no action bar, hence the check.
            this.getSupportActionBar().hide();
        }

        this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));

    }

    @Override
    public void onPause() {
        // Cleared here and set again in onResume, so the registry points at this activity only
        // while it is in the foreground.
        ActivityRegistry.tutorialActivity = null;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 301 handles the location result. It logs the state by name, stops the tracker, and shows
        // the overlay dialog on API 23 (M) when the state is 2.
        if (requestCode == 301) {
            int state = DriveBackupHelper.locationPermissionState(this);
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_" + DriveBackupHelper.permissionStateName(state));
            DebugLog.log("location permission");
            GalviVoService.stopTracker();
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && (state == 2)) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY");
                AlertDialog.Builder actbuilder = new AlertDialog.Builder(this);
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
        } else if (requestCode == 302) {
            // 302 handles the calendar result the same way as 301, except that it does not stop
            // the tracker.
            int state = DriveBackupHelper.calendarPermissionState(this);
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "CALENDAR_" + DriveBackupHelper.permissionStateName(state));
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && (state == 2)) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY");
                AlertDialog.Builder actbuilder = new AlertDialog.Builder(this);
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
        } else if (requestCode == 306) {
            // 306 checks both permissions. The overlay dialog appears on API 23 only while the
            // tutorial is not over and at least one of the two states is 2.
            DebugLog.log("location permission");
            int calendarState = DriveBackupHelper.calendarPermissionState(this);
            int locationState = DriveBackupHelper.locationPermissionState(this);
            DebugLog.log("location permission");
            GalviVoService.stopTracker();
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.M) && (!TutorialStatus.isOver()) &&
                    ((calendarState == 2) || (locationState == 2))) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY");
                AlertDialog.Builder actbuilder = new AlertDialog.Builder(this);
                actbuilder.setTitle("Screen overlay detected ?");
                actbuilder.setMessage("Try disabling apps such as\n"
                        + " - CleanMaster\n"
                        + " - Lux\n"
                        + " - Twilight\n"
                        + " - Facebook Messenger (floating heads)\n");
                actbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Unlike the 301 and 302 dialogs, both buttons here also log which one was
                        // chosen.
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
                // Counted once for each dialog shown, right after show() and before any button is
                // pressed.
                TutorialStatus.stepCount++;
            }
            // Whether or not the dialog appeared, the final page re-reads its checks when it is
            // the page showing. The refresh is posted with a 100 ms delay instead of running
            // inline.
            if (viewPager.getCurrentItem() == 4) {
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // getItem(4) returns the cached TutorialFragment and creates a new one
                        // only if the adapter holds none yet.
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
        ActivityRegistry.tutorialActivity = TutorialActivity.this;
    }

    /**
     * Each page index has its own side effects. Every cast relies on TutorialPagerAdapter
     * returning that page type at that index.
     */
    private class TutorialPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // This fires on every selection, so going back to a page re-runs its actions and logs
            // its event again.
            if (position == 0) {
                WelcomePageFragment fragment = ((WelcomePageFragment) pagerAdapter.getItem(position));
                fragment.startShakeHintTimer();
            }
            else if (position == 1) {
                pagerAdapter.getItem(position);
                TutorialStatus.advanceStatus(20);
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "DISPLAY_IMAGE_1");
            } else if (position == 2) {
                TimelinePageFragment fragment = ((TimelinePageFragment) pagerAdapter.getItem(position));
                fragment.onStatusImageShown();
            } else if (position == 3) {
                ReviewTimePageFragment fragment = ((ReviewTimePageFragment) pagerAdapter.getItem(position));
                TutorialStatus.advanceStatus(40);
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "DISPLAY_IMAGE_3");
                // Page 3 shows the indicator again. The instanceof check skips this when the
                // fragment is not attached to a TutorialActivity, including when getActivity()
                // returns null.
                if (fragment.getActivity() instanceof TutorialActivity) {
                    ((TutorialActivity) fragment.getActivity()).showIndicator();
                }
            } else if (position == 4) {
                // Reaching the last page makes later launches of this activity start here as well.
                startOnLastPage = true;
                TutorialFragment fragment = (TutorialFragment) pagerAdapter.getItem(position);
                fragment.showLastStep();
            }
        }
    }

    /**
     * Keeps each page's fragment in its own field, so the listener and the permission handler can
     * call methods on the live page instances.
     */
    private class TutorialPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private WelcomePageFragment welcomeFragment;
        private BenefitsPageFragment imageFragment;
        private TimelinePageFragment guideFragment;
        private ReviewTimePageFragment locationFragment;
        private TutorialFragment finalFragment;

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Five pages, indices 0 to 4. isOnLastPage and the 306 handler both depend on 4 being
            // the last.
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already held, such as one
            // restored after recreation, rather than one made by getItem. Storing it here keeps
            // getItem returning the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Each position is cached in its own field; any position above 3 goes to
            // finalFragment.
            if (position == 0) welcomeFragment = (WelcomePageFragment) fragment;
            else if (position == 1) imageFragment = (BenefitsPageFragment) fragment;
            else if (position == 2) guideFragment = (TimelinePageFragment) fragment;
            else if (position == 3) locationFragment = (ReviewTimePageFragment) fragment;
            else finalFragment = (TutorialFragment) fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a page only when nothing is cached yet. Any index above 3 falls through to
            // the final page, so getItem(4) and getItem(7) both return finalFragment.
            if (position == 0) {
                if (welcomeFragment == null)
                    welcomeFragment = new WelcomePageFragment();
                return welcomeFragment;
            }
            else if(position == 1) {
                if(imageFragment == null)
                    imageFragment = new BenefitsPageFragment();
                return imageFragment;
            }
            else if(position == 2) {
                if(guideFragment == null) {
                    guideFragment = new TimelinePageFragment();
                }
                return guideFragment;
            }
            else if(position == 3) {
                if(locationFragment == null) {
                    locationFragment = new ReviewTimePageFragment();
                }
                return locationFragment;
            }
            else {
                if(finalFragment == null)
                    finalFragment = new TutorialFragment();
                return finalFragment;
            }
        }
    }
}
