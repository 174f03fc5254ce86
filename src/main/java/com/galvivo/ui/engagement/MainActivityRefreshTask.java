/*
 * Runnable that switches MainActivity's pager to the item pagerAdapter.getPageIndex(2) returns; if
 * no MainActivity is registered when it runs, it does nothing.
 */
package com.galvivo.ui.engagement;

import com.galvivo.ActivityRegistry;
import com.galvivo.ui.MainActivity;

final class MainActivityRefreshTask implements Runnable {
    MainActivityRefreshTask() {
    }

    @Override
    public void run() {
        MainActivity rMainActivity = ActivityRegistry.mainActivity;
        if (rMainActivity != null) {
            rMainActivity.viewPager.setCurrentItem(rMainActivity.pagerAdapter.getPageIndex(2));
        }
    }
}
