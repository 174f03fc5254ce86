/*
 * Tab strip that works with the view pager. setupTabs builds one tab for each adapter tab and
 * stores the tabs by index. Each tab holds an inflated custom view with an animated title switcher
 * and a count badge. The static updateTab later changes a tab's title and badge from outside, such
 * as from the page change listener. Touch handling follows the swipe flag in ActivityRegistry, and
 * it reads the adapter that setupTabs stores, so setupTabs must run before the first touch.
 */
package com.galvivo.ui.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.core.GeneralUtils;
import com.galvivo.phonetime.R;

import java.util.HashMap;

import com.galvivo.core.AppComponents;

public class CustomTabLayout extends TabLayout {

    /**
     * Set by setupTabs and read on every intercepted touch.
     */
    TabPagerAdapter pagerAdapter;
    /**
     * Loaded by setupTabs; TabTextViewFactory reads it each time it makes a title view.
     */
    ColorStateList tabTextColors;

    /**
     * Maps tab index to tab and is filled by setupTabs; getTabs hands out this map itself.
     */
    private HashMap<Integer, TabLayout.Tab> tabsByPosition = new HashMap<>(8);
    private HashMap<Integer, Boolean> tabSelected = new HashMap<>(8);

    private static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(CustomTabLayout.class.getSimpleName());

    /**
     * Either part may be skipped: a null title leaves the text alone, and a negative count leaves
     * the badge alone, as with the -1 the page change listener passes. A count of 0 hides the
     * badge, 1 to 99 shows the number, and anything above 99, such as 150, shows "++".
     */
    public static void updateTab(TabLayout.Tab tab, String tabTitle, int numTotal) {
        if (tab == null) return;

        RelativeLayout rel = (RelativeLayout) tab.getCustomView();
        if (rel == null) return;

        TextSwitcher textSwitcher = (TextSwitcher) rel.findViewById(R.id.tabText);
        if (textSwitcher != null) {
            if (tabTitle != null) {
                TextView currentText = (TextView) textSwitcher.getCurrentView();
                // New text is set only when it differs ignoring case, so "TIMELINE" over
                // "Timeline" plays no slide animation.
                if (currentText != null && !GeneralUtils.sameTextIgnoreCase(currentText.getText().toString(), tabTitle)) {
                    textSwitcher.setText(tabTitle);
                }
            }
        }

        TextView tabCircle = (TextView) rel.findViewById(R.id.tabCircle);
        if (tabCircle != null) {
            if (numTotal >= 0) {
                if (numTotal==0) tabCircle.setVisibility(View.GONE);
                else {
                    if (numTotal<=99) {tabCircle.setVisibility(View.VISIBLE);tabCircle.setText(Integer.toString(numTotal));}
                    else { tabCircle.setVisibility(View.VISIBLE); tabCircle.setText("++"); }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taken together with the next line, this returns false whenever swiping is on and true
        // whenever it is off. So the strip takes touches away from its tabs only while swiping is
        // off.
        if (getSelectedTabPosition() == pagerAdapter.getPageIndex(1) && ActivityRegistry.isSwipeEnabled()) return false;
        return !ActivityRegistry.isSwipeEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getSelectedTabPosition();
        // With swiping on, the event is consumed here. With it off, the timeline scrolls to its
        // edit if it and its adapter exist, and the event is reported as not handled.
        if (ActivityRegistry.isSwipeEnabled()) return true;
        else {
            if (ActivityRegistry.settingsFragment != null && ActivityRegistry.settingsFragment.timelineAdapter != null) ActivityRegistry.settingsFragment.timelineAdapter.scrollToEdit();
            return false;
        }
    }

    public HashMap<Integer, TabLayout.Tab> getTabs() {
        return tabsByPosition;
    }

    @SuppressLint("ResourceType")
    public void setupTabs(MainViewPager pager, TabPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        // This must be loaded before the factories below are set, because setting a factory on a
        // TextSwitcher makes its views at once and each view reads this list.
        tabTextColors = getResources().getColorStateList(R.drawable.tab_text);
        // Both maps are cleared so a later call fills them from index 0; tabs already added to the
        // strip are not removed by this method.
        tabsByPosition.clear();
        tabSelected.clear();
        Context context = getContext();
        for (int i=0;i<this.pagerAdapter.getTabCount();i++) {
            RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            TextSwitcher textSwitcher = (TextSwitcher) tabLayout.findViewById(R.id.tabText);
            textSwitcher.setFactory(new TabTextViewFactory(this, context));
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom));
            // setCurrentText shows the name without the slide animations that later setText calls
            // play.
            textSwitcher.setCurrentText(this.pagerAdapter.getPageName(i));
            TextView tabCircle = (TextView) tabLayout.findViewById(R.id.tabCircle);
            // The badge starts hidden until updateTab is given a positive count.
            tabCircle.setVisibility(View.GONE);
            TabLayout.Tab tab = this.newTab();
            tab.setCustomView(tabLayout);

            tabsByPosition.put(i, tab);
            tabSelected.put(i, false);

            addTab(tab);
            // The layout was inflated with a null root and has no parent of its own, so this read
            // relies on coming after addTab(tab).
            View tabView = (View) tabLayout.getParent();
            // Clears the padding of the tab's own container so the custom view fills it.
            tabView.setPadding(0, 0, 0, 0);
        }
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
