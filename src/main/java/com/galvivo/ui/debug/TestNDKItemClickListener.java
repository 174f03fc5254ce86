/*
 * Debug list listener that compares the tapped position against step indices held by the activity
 * and runs one database or logging action for the match. A position that matches no step does
 * nothing.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.AdapterView;

import com.galvivo.activity.DataStore;
import com.galvivo.data.dao.CategoriesDB;
import com.galvivo.data.dao.DailyStatsDB;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.UsageStats2;

class TestNDKItemClickListener implements AdapterView.OnItemClickListener {
    final TestNDKActivity activity;

    TestNDKItemClickListener(TestNDKActivity testNDKActivity) {
        activity = testNDKActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checks run top to bottom, so if two step fields share a value, only the first
        // matching branch runs.
        if (position == activity.fillCategoriesStep){
            DataStore.seedDefaultCategories();
        } else if (position == activity.getCategoriesCacheStep) {
            CategoriesDB.getInstance().getCategoryMap();
        } else if (position == activity.getRowsToBackupStep) {
            CategoriesDB.getInstance().getSyncJson(1L, 4);
        } else if (position == activity.confirmBackupStep) {
            CategoriesDB.getInstance().confirmSynchro(1L);
        } else if (position == activity.updateDailyStatsStep) {
            // Stats are built for today's date, taken as an int from a new CalendarDate.
            UsageStats2 stats = new UsageStats2(new CalendarDate().toInt());
            DailyStatsDB.getInstance().update(stats);
        } else if (position == activity.insertDailyStatsStep) {
            UsageStats2 stats = new UsageStats2(new CalendarDate().toInt());
            // Only the inserted row gets a daily count, here 32; the update path leaves dailyCount
            // as the constructor set it.
            stats.dailyCount = 32;
            DailyStatsDB.getInstance().insert(stats);
        } else if (position == activity.miscStep) {
            LogRegistry.debugLog.log("Ohlala-153");
        }
    }
}
