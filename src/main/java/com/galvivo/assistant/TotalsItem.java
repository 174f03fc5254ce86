/*
 * Item of type 15 that splits the last seven days of tracked durations into goal, sleep, other and
 * remaining totals. The constructor calls refresh, which posts the update task. The task zeroes
 * the four totals and groups durations by category from seven days before
 * ReportBuilder.sessionStore up to it. It then sums each category's activities, adds that sum to
 * one of the totals and marks the data ready.
 */
package com.galvivo.assistant;

import com.galvivo.AppState;
import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity2.HistoryMaps;
import java.util.LinkedHashMap;
import java.util.Map;
import com.galvivo.core.AppComponents;

/** Item summing the time spent per category group over the last week */
public class TotalsItem extends AssistantItem {
  static {
    AppComponents.errorLogger.getLogger(AssistantItem.class.getSimpleName());
  }

  public TotalsItem(boolean cached) {
    this.cached = cached;
    refresh();
  }

  public long otherMinutes = 0;
  public long sleepMinutes = 0;
  public long goalMinutes = 0;
  public long remainingMinutes = 0;

  @Override
  Runnable createUpdateTask() {
    return new Runnable() {
      @Override
      public void run() {
        setDataState(2);
        // The totals are zeroed first, so a repeated refresh replaces the previous numbers instead
        // of adding to them.
        goalMinutes = 0;
        otherMinutes = 0;
        sleepMinutes = 0;
        remainingMinutes = 0;
        Map<Long, LinkedHashMap<Long, Long>> catDurations =
            HistoryMaps.groupByActivityGroup(ReportBuilder.sessionStore.minusDays(7),
                ReportBuilder.sessionStore, true);
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> entry : catDurations.entrySet()) {
          long categoryId = entry.getKey();
          long categoryDuration = 0;

          // Compute duration of this category by summing all its activities
          for (Map.Entry<Long, Long> subEntry : entry.getValue().entrySet()) {
            categoryDuration += subEntry.getValue();
          }

          // Category type 6 counts as goal, types 1, 4, 5, 8 and 9 as other, type 7 as sleep and
          // anything else as remaining; the first matching test wins, e.g. an id matching both
          // type 6 and 7 counts only as goal.
          if (categoryId == DataStore.findCategoryIdByType(6)) {
            goalMinutes += categoryDuration;
          } else if (categoryId == DataStore.findCategoryIdByType(1)) {
            otherMinutes += categoryDuration;
          } else if (categoryId == DataStore.findCategoryIdByType(4)) {
            otherMinutes += categoryDuration;
          } else if (categoryId == DataStore.findCategoryIdByType(5)) {
            otherMinutes += categoryDuration;
          } else if (categoryId == DataStore.findCategoryIdByType(8)) {
            otherMinutes += categoryDuration;
          } else if (categoryId == DataStore.findCategoryIdByType(9)) {
            otherMinutes += categoryDuration;
          } else if (categoryId == DataStore.findCategoryIdByType(7)) {
            sleepMinutes += categoryDuration;
          } else {
            remainingMinutes += categoryDuration;
          }
        }
        // Marking the data ready only after every category is added keeps readers from seeing
        // partial totals through isDataReady.
        setDataState(1);
      }
    };
  }

  @Override
  public double getPriority() {
    return 1.75;
  }

  @Override
  public int getType() {
    return 15;
  }
}
