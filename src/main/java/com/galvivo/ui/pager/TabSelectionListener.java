package com.galvivo.ui.pager;

import android.os.BadParcelableException;

import com.google.android.material.tabs.TabLayout;
import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;

import com.galvivo.core.AppComponents;

/**
 * Keeps the pager in step with tab choices while swiping is enabled. With swiping disabled, a tab
 * choice never moves the pager.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    MainViewPager pager;
    TabPagerAdapter pagerAdapter;

    private final static ErrorLogger LOG  = AppComponents.errorLogger.getLogger(TabSelectionListener.class.getSimpleName());

    public TabSelectionListener(MainViewPager pager, TabPagerAdapter pagerAdapter, CustomTabLayout customTabLayout) {
        this.pager = pager;
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * Called for the timeline tab while it is selected: brings the pager back to the timeline page
     * in swipe mode, otherwise scrolls the timeline to the edited entry.
     *
     * @param tab - The tab that was selected
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (ActivityRegistry.isSwipeEnabled()) {
            // getIndexForType(1) is always found, since rebuildTabs always adds the timeline tab.
            if  (tab.getPosition() == pagerAdapter.getIndexForType(1) && tab.isSelected()) {
                if (pager.getCurrentItem() != pagerAdapter.getPageIndex(1)) pager.setCurrentItem(pagerAdapter.getPageIndex(1));
                if (ActivityRegistry.settingsFragment != null) {
                    ActivityRegistry.settingsFragment.scrollToCurrentSlot();
                }
            }
        }
        else {
            // With swiping disabled the pager is not moved; only the timeline is scrolled to the
            // entry being edited.
            if  (tab.getPosition() == pagerAdapter.getIndexForType(1) && tab.isSelected()) {
                if (ActivityRegistry.settingsFragment != null && ActivityRegistry.settingsFragment.timelineAdapter != null) ActivityRegistry.settingsFragment.timelineAdapter.scrollToEdit();
            }
        }
    }

    /**
     * Called when a tab exits the selected state.
     *
     * @param tab The tab that was unselected
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        LOG.debug("onTabUnselected " + tab.getPosition() + " editMode " + tab.getText());
    }

    /**
     * Moves the view pager to the page of the chosen tab when swiping is enabled.
     *
     * @param tab The chosen tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (ActivityRegistry.isSwipeEnabled()) {
            LOG.debug(tab.getPosition() + " " + pagerAdapter.getPositionForIndex(tab.getPosition()));
            // getPositionForIndex gives -1 for an unknown tab index. IllegalStateException and
            // BadParcelableException are caught and printed here, so neither reaches the tab
            // layout.
            try { pager.setCurrentItem(pagerAdapter.getPositionForIndex(tab.getPosition())); }
            catch (IllegalStateException x) {
                x.printStackTrace();
            }
            catch (BadParcelableException y) {
                y.printStackTrace();
            }
        }
    }
}
