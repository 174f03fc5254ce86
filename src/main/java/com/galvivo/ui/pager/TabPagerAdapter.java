/*
 * Supplies the main pager's fragments over a fixed 9999 positions. Positions 0 to 2 are empty
 * fragments, the positions up to dayPagesEnd are timeline pages for single days, and the highest
 * positions hold one page for each enabled tab. rebuildTabs reads Preferences flags to choose the
 * tab types and fills the maps between pager position, tab index and type that the tab layout and
 * listeners query. notifyDataSetChanged reruns that rebuild, and because getItemPosition reports
 * every page as changed, the pager then recreates every page.
 */
package com.galvivo.ui.pager;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CalendarFragment;
import com.galvivo.ui.CoachFragment;
import com.galvivo.ui.MapFragment2;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.TimelineFragment;
import com.galvivo.ui.TodayFragment;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.customUI.EmptyFragment;

import java.util.HashMap;
import java.util.Map;

import com.galvivo.core.AppComponents;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps pager position to tab type, for tab pages only.
     */
    private HashMap<Integer, Integer> tabTypes = new HashMap<>(8);
    /**
     * Maps tab type to pager position.
     */
    private HashMap<Integer, Integer> positionByType = new HashMap<>(8);
    /**
     * Maps tab index to pager position; read by getPositionForIndex and getPageName.
     */
    private HashMap<Integer, Integer> pageByIndex = new HashMap<>(8);
    /**
     * Maps pager position to tab index; read by getIndexForType.
     */
    private HashMap<Integer, Integer> indexByPage = new HashMap<>(8);
    private int tabCount;
    /**
     * Highest position that holds a day page; tab pages fill dayPagesEnd + 1 up to 9998.
     */
    public int dayPagesEnd;

    private final static ErrorLogger LOG  = AppComponents.errorLogger.getLogger(TabPagerAdapter.class.getSimpleName());

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        rebuildTabs();
    }

    private Fragment createDayFragment(int page) {
        // Counts back from the tab pages. dayPagesEnd is 9998 - tabCount, so that page gets 1, the
        // page before it gets 2, and so on; with 5 tabs, page 9993 gets 1 and page 9990 gets 4.
        int fakeItemId = 9999 - tabCount - page;
        int dayInt = ReportBuilder.sessionStore.minusDays(fakeItemId).toInt();
        Bundle args = new Bundle();
        args.putInt("dayInt", dayInt);
        Fragment fragment = new TimelineFragment();
        fragment.setMenuVisibility(false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // destroying a page can fail while its fragment is being replaced; the page is dropped anyway
        try {
            super.destroyItem(container, position, object);
        }
        catch (IllegalStateException x) {
            x.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        LOG.debug("pageradapter getItemPosition POSITION_NONE");
        // POSITION_NONE makes the pager drop and recreate every page on a data change, not only
        // pages whose content moved.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // The maps and tab count are rebuilt before super.notifyDataSetChanged(), so anything it reads from this
        // adapter already sees the new layout.
        rebuildTabs();
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {

        // Checked before dayPagesEnd, so positions 0 to 2 never become day pages.
        if (position<=2) return new EmptyFragment();

        if (position<=dayPagesEnd) {
            return createDayFragment(position);
        }

        // After rebuildTabs, every position from dayPagesEnd + 1 to 9998 has a type, so this
        // unboxing finds a value for any position the pager can ask for.
        int type = tabTypes.get(position);
        if (type== 1) {
            CurrentFragment fragment = new CurrentFragment();
            fragment.setMenuVisibility(false);
            return fragment;
        } else if (type== 2) {
            AssistantFragment fragment = new AssistantFragment();
            fragment.setMenuVisibility(false);
            return fragment;
        } else if (type== 7) {
            AnalyticsFragment fragment = new AnalyticsFragment();
            fragment.setMenuVisibility(false);
            return fragment;
        } else if (type== 8) {
            CoachFragment fragment = new CoachFragment();
            fragment.setMenuVisibility(false);
            return fragment;
        } else if (type== 3) {
            StatsFragment fragment = new StatsFragment();
            Bundle bundle = new Bundle();
            // The stats fragment is the only one given arguments: the INTENT_USE_TAB_SHARED_LIST
            // flag, set to true.
            bundle.putBoolean("INTENT_USE_TAB_SHARED_LIST", true);
            fragment.setArguments(bundle);
            fragment.setMenuVisibility(false);
            return fragment;
        } else if (type== 5) {
            CalendarFragment fragment = new CalendarFragment();
            fragment.setMenuVisibility(false);
            return fragment;
        } else if (type== 6) {
            MapFragment2 fragment = new MapFragment2();
            fragment.setMenuVisibility(false);
            return fragment;
        }  else if (type== 9) {
            TodayFragment fragment = new TodayFragment();
            fragment.setMenuVisibility(false);
            return fragment;
        }  else {
            // A type with no case here falls back to a day page.
            return createDayFragment(position);
        }
    }

    public void rebuildTabs() {
        tabTypes.clear();
        positionByType.clear();
        pageByIndex.clear();
        indexByPage.clear();
        tabCount = 0;

        // keyed by the negated insertion order, turned into tab indexes once the tab count is known
        HashMap<Integer, Integer> positionsByPage = new HashMap<>(8);

        // Tab pages are handed out from 9998 downward, one position per tab, in the order they are
        // added. The timeline tab is always added last, so it is always the lowest.
        int currentPage = 9997;
        // When this flag is on, the only tabs before the optional today tab and the timeline are
        // types 8 and 7, at 9998 and 9997.
        if (Preferences.getBoolean(296)) {
            int index=9998;
            tabTypes.put(index,8); positionByType.put(8,index); positionsByPage.put(-tabCount,index); tabCount++;
            tabTypes.put(currentPage,7); positionByType.put(7,currentPage); positionsByPage.put(-tabCount,currentPage); tabCount++;
            currentPage--;
        } else {
            int nextTabPage = 9998;
            // Each enabled optional tab takes the next lower position. The type 2 tab is always
            // added after them.
            if (Preferences.getBoolean(212)) { tabTypes.put(nextTabPage,6); positionByType.put(6,nextTabPage); positionsByPage.put(-tabCount,nextTabPage); tabCount++; nextTabPage--; }
            if (Preferences.getBoolean(213)) { tabTypes.put(nextTabPage,5); positionByType.put(5,nextTabPage); positionsByPage.put(-tabCount,nextTabPage); tabCount++; nextTabPage--; }
            if (Preferences.getBoolean(214)) { tabTypes.put(nextTabPage,3); positionByType.put(3,nextTabPage); positionsByPage.put(-tabCount,nextTabPage); tabCount++;nextTabPage--; }
            tabTypes.put(nextTabPage, 2); positionByType.put(2, nextTabPage); positionsByPage.put(-tabCount, nextTabPage); tabCount++; currentPage=nextTabPage-1;
        }
        if (Preferences.getBoolean(305)) {
            tabTypes.put(currentPage,9); positionByType.put(9,currentPage); positionsByPage.put(-tabCount,currentPage); tabCount++; currentPage--;
        }
        // The timeline tab is always added, so getPageIndex(1) and getIndexForType(1) never
        // return -1 after a rebuild.
        tabTypes.put(currentPage,1); positionByType.put(1,currentPage); positionsByPage.put(-tabCount,currentPage); tabCount++; currentPage--;
        // With no optional tabs, type 2 sits at 9998 and the timeline at 9997, which leaves
        // dayPagesEnd at 9996.
        dayPagesEnd = currentPage;
        for (Map.Entry<Integer, Integer> entry : positionsByPage.entrySet()) {
            // The key is 0 for the first tab added and -(n-1) for the n-th, so adding tabCount - 1
            // reverses the order. With 5 tabs, the first added, at 9998, becomes tab 4, and the
            // timeline at 9994 becomes tab 0, so tab indexes grow with pager position.
            int page = entry.getKey() + tabCount - 1;
            int index = entry.getValue();
            pageByIndex.put(page, index);
            indexByPage.put(index, page);
            int type = tabTypes.get(index);
        }
    }

    public int getPositionForIndex(int index) {
        Integer val = pageByIndex.get(index);
        if (val!=null) return val;
        else {LOG.debug("no position for index %s", index); return -1; }
    }

    /**
     * Returns the pager position of a type, or -1 when the last rebuild did not add that type.
     */
    public int getPageIndex(int type) {
        Integer val = positionByType.get(type);
        if (val!=null) return val;
        else return -1;
    }

    public int getIndexForType(int type) {
        // Makes two lookups, type to position and then position to tab index, and returns -1 if
        // either is missing.
        Integer position = positionByType.get(type);
        if (position!=null) {
            Integer index = indexByPage.get(position);
            if (index!=null) return index;
            String message = "no tab for position " + position;
        }
        return -1;
    }


    public String getPageName(int page) {
        // The argument is a tab index, as setupTabs passes its loop counter. Each "?" string shows
        // which lookup failed.
        Integer index = pageByIndex.get(page);
        if (index!=null) {
            Integer type = tabTypes.get(index);
            if (type!=null) {
                if (type == 1) return "TIMELINE";
                else if (type == 2) return "ASSISTANT";
                else if (type == 7) return "ANALYTICS";
                else if (type == 8) return "COACH";
                else if (type == 3) return "STATS";
                else if (type == 5) return "CALENDAR";
                else if (type == 6) return "MAP";
                else if (type == 9) return "TODAY";
                else return "?3";
            } else {
                return "?2";
            }
        } else {
            return "?1";
        }
    }

    @Override
    public int getCount() {
        // The count is fixed, so a change of tabs never changes it; only rebuildTabs moves the
        // boundary between day pages and tab pages.
        return 9999;
    }

    /**
     * Number of tabs from the last rebuildTabs; setupTabs makes one tab for each.
     */
    public int getTabCount() { return tabCount; }
}
