/*
 * Reacts to page changes of the main pager. While a tab page scrolls, the tab indicator follows
 * it. When a page is selected, its tab is selected, a navigation event is logged and the page's
 * type is stored through Preferences, and for most types a refresh of the page's fragment is
 * posted to the main thread. Day pages have no tab of their own; instead they retitle the timeline
 * tab "HISTORY". All mapping between pager positions, tab indexes and types goes through
 * TabPagerAdapter, so its last rebuildTabs must match the tabs in the strip.
 */
package com.galvivo.ui.pager;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvivo.ErrorLogger;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CoachFragment;
import com.galvivo.ui.MapFragment2;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.TodayFragment;
import com.galvivo.ui.CurrentFragment;

import com.galvivo.core.AppComponents;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    MainViewPager pager;
    TabPagerAdapter pagerAdapter;
    /**
     * May be null; every use in onPageSelected checks it first, but onPageScrolled does not.
     */
    CustomTabLayout tabLayout;

    private final static ErrorLogger LOG  = AppComponents.errorLogger.getLogger(TabPageChangeListener.class.getSimpleName());

    public TabPageChangeListener(MainViewPager pager, TabPagerAdapter pagerAdapter, CustomTabLayout tabLayout) {
        this.pager = pager;
        this.pagerAdapter = pagerAdapter;
        this.tabLayout = tabLayout;
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Tab pages sit right after the last day page, so a position maps to tab index position -
        // dayPagesEnd - 1. With dayPagesEnd 9993, position 9994 is tab 0 and 9996 is tab 2.
        // Scrolling from the last day page itself does not move the indicator, since that position
        // is not greater than start.
        int start = pagerAdapter.dayPagesEnd;
        if ( position>start ) {
            // positionOffset lets the indicator sit part way between two tabs while the pages are
            // dragged.
            tabLayout.setScrollPosition(position-start-1, positionOffset, true, true);
        }
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // getPageIndex gives -1 for a type that is not built, and no page position equals
        // -1, so the branches for missing tabs are skipped.
        if (position==pagerAdapter.getPageIndex(1)) {
            // Every matched branch follows the same steps: log the fragment name, store the type
            // number, select the tab, then post a refresh for that page's fragment where there is
            // one.
            AppComponents.analytics.logEvent("APP_NAV", "CurrentFragment");
            Preferences.setInt(362, 1);
            if (tabLayout != null) {
                // getIndexForType turns the type into its tab index, and getTabAt gives null for
                // an index outside the strip, including -1.
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(1));
                if (tab != null) {
                    tab.select();
                    // Restores the title that the day-page branch replaces with "HISTORY"; -1
                    // leaves the badge as it is.
                    CustomTabLayout.updateTab(tab, "TIMELINE", -1);
                }
            }
            // instantiateItem returns the fragment already held for this position or creates one
            // through getItem. The refresh is posted only when that fragment has the expected
            // class.
            if (pagerAdapter.instantiateItem(pager, position) instanceof CurrentFragment) {
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                // Posted with a delay of 0, so it runs later on the main thread, after this
                // callback returns.
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment is looked up again when the task runs, not captured here.
                        // The call therefore goes to whichever fragment holds the position at that
                        // time, and the class check is repeated for it.
                        if (pagerAdapter.instantiateItem(pager, position) instanceof CurrentFragment)
                            ((CurrentFragment) pagerAdapter.instantiateItem(pager, position)).showStartupDialogs();
                    }
                }, 0);
            }
        } else if (position==pagerAdapter.getPageIndex(2)) {
            AppComponents.analytics.logEvent("APP_NAV", "AssistantFragment");
            Preferences.setInt(362, 2);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(2));
                if (tab != null) {
                    tab.select();
                }
            }
            // This runs whether or not the fragment check below passes; the analytics branch makes
            // the same call.
            AssistantManager.getInstance().markFirstDisplay();
            if (pagerAdapter.instantiateItem(pager, position) instanceof AssistantFragment) {
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerAdapter.instantiateItem(pager, position) instanceof AssistantFragment)
                            ((AssistantFragment) pagerAdapter.instantiateItem(pager, position)).refreshData();
                    }
                }, 0);

            }
        } else if (position==pagerAdapter.getPageIndex(3)) {
            AppComponents.analytics.logEvent("APP_NAV", "StatsFragment");
            Preferences.setInt(362, 3);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(3));
                if (tab != null) {
                    tab.select();
                }
            }
            if (pagerAdapter.instantiateItem(pager, position) instanceof StatsFragment) {
                // The stats page gets loadStats once it runs on the main thread.
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerAdapter.instantiateItem(pager, position) instanceof StatsFragment)
                            ((StatsFragment) pagerAdapter.instantiateItem(pager, position)).loadStats();
                    }
                }, 0);
            }
        } else if (position==pagerAdapter.getPageIndex(5)) {
            // The calendar branch only logs, stores the type and selects the tab; nothing is
            // posted for its fragment.
            AppComponents.analytics.logEvent("APP_NAV", "CalendarFragment");
            Preferences.setInt(362, 5);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(5));
                if (tab != null) {
                    tab.select();
                }
            }
        } else if (position==pagerAdapter.getPageIndex(6)) {
            AppComponents.analytics.logEvent("APP_NAV", "MapFragment");
            Preferences.setInt(362, 6);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(6));
                if (tab != null) {
                    tab.select();
                }
            }
            if (pagerAdapter.instantiateItem(pager, position) instanceof MapFragment2) {
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerAdapter.instantiateItem(pager, position) instanceof MapFragment2) {
                            MapFragment2 map = (MapFragment2) pagerAdapter.instantiateItem(pager, position);
                            // refreshMap is called only once the fragment has built its view.
                            if (map.getView()!=null) {
                                map.refreshMap();
                            }
                        }
                    }
                }, 0);
            }
        } else if (position==pagerAdapter.getPageIndex(7)) {
            AppComponents.analytics.logEvent("APP_NAV", "AnalyticsFragment");
            Preferences.setInt(362, 7);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(7));
                if (tab != null) {
                    tab.select();
                }
            }
            AssistantManager.getInstance().markFirstDisplay();
            if (pagerAdapter.instantiateItem(pager, position) instanceof AnalyticsFragment) {
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerAdapter.instantiateItem(pager, position) instanceof AnalyticsFragment) {
                            AnalyticsFragment analyticsFragment = (AnalyticsFragment) pagerAdapter.instantiateItem(pager, position);
                            // The analytics page is refreshed the same way, with the class checked
                            // again at run time.
                            analyticsFragment.refresh();
                        }
                    }
                }, 0);
            }
        }  else if (position==pagerAdapter.getPageIndex(8)) {
            AppComponents.analytics.logEvent("APP_NAV", "CoachFragment");
            Preferences.setInt(362, 8);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(8));
                if (tab != null) {
                    tab.select();
                }
            }
            if (pagerAdapter.instantiateItem(pager, position) instanceof CoachFragment) {
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerAdapter.instantiateItem(pager, position) instanceof CoachFragment) {
                            CoachFragment coachFragment = (CoachFragment) pagerAdapter.instantiateItem(pager, position);
                            // The coach page is refreshed and shows its tutorial when the posted
                            // task runs.
                            coachFragment.refreshAndShowTutorial();
                        }
                    }
                }, 0);
            }
        }  else if (position==pagerAdapter.getPageIndex(9)) {
            AppComponents.analytics.logEvent("APP_NAV", "TodayFragment");
            Preferences.setInt(362, 9);
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(9));
                if (tab != null) {
                    tab.select();
                }
            }
            if (pagerAdapter.instantiateItem(pager, position) instanceof TodayFragment) {
                DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
                deviceInfoHelper.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pagerAdapter.instantiateItem(pager, position) instanceof TodayFragment) {
                            TodayFragment todayFragment = (TodayFragment) pagerAdapter.instantiateItem(pager, position);
                            // The today page is refreshed when the posted task runs.
                            todayFragment.refreshToday();
                        }
                    }
                }, 0);
            }
        } else {
            // This branch is reached for every position not matched above, including the day pages
            // and the empty pages at 0 to 2. No type is stored here.
            AppComponents.analytics.logEvent("APP_NAV", "TimelineFragment");
            // update history title on day pages
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(pagerAdapter.getIndexForType(1));
                // While a day page is shown, the timeline tab's title becomes "HISTORY"; -1 keeps
                // its badge.
                if (tab != null) CustomTabLayout.updateTab(tab, "HISTORY", -1);
            }
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when a fake drag is started, when the pager is automatically
     * settling to the current page, when fake dragging is ended, or when dragging is
     * otherwise complete.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only logs; any state other than dragging and idle is logged as settling.
        if (state==ViewPager.SCROLL_STATE_DRAGGING) {
            LOG.debug("ViewPager.SCROLL_STATE_DRAGGING");
        } else if (state==ViewPager.SCROLL_STATE_IDLE) {
            LOG.debug("ViewPager.SCROLL_STATE_IDLE");
        } else {
            LOG.debug("ViewPager.SCROLL_STATE_SETTLING");
        }
    }
}
