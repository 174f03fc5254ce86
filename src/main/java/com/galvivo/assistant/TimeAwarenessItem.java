/*
 * Builds time-awareness cards from the last seven days of history. suggest picks at random between
 * an activity card and a category card, sums each id's durations over all days, takes the first
 * ten ids of the sorted totals, shuffles them and builds a card from the first one. The card is
 * handed to TaQuestionManager and added as an item. fillTotals later recomputes a card's duration
 * for its own id over the card's stored day span. The controller toggles through boolean
 * preference 221 and requests an item only while enabled and none is added.
 */
package com.galvivo.assistant;

import com.galvivo.activity2.HistoryMaps;
import com.galvivo.timeslot.LongSumAccumulator;
import com.galvivo.state.TaQuestionManager;
import com.galvivo.model.CalendarDate;
import com.galvivo.core.GeneralUtils;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class TimeAwarenessItem extends ToggleItem {
  public TimeAwarenessItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 11;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 221;
  }

  public void suggest(boolean immediate) {
    CalendarDate today = new CalendarDate();
    int days = 7; // Show data related to last week
    TimeAwarenessCard card = null;
    // 0: activity card, 1: category card
    switch (new Random().nextInt(2)) {
      case 1:
        Map<Integer, Map<Long, Long>> catsByDay =
            HistoryMaps.aggregateByDayAndGroup(today.minusDays(days), today, false,
                new LongSumAccumulator());
        HashMap<Long, Long> aggregated = new HashMap<Long, Long>();
        // Each category is summed across every day map, e.g. 30 on one day and 45 on another give
        // 75.
        for (Map.Entry<Integer, Map<Long, Long>> entry : catsByDay.entrySet()) {
          for (Map.Entry<Long, Long> catEntry : entry.getValue().entrySet()) {
            long category = catEntry.getKey();
            Long val = aggregated.get(category);
            if (val == null) {
              val = 0L;
            }
            val += catEntry.getValue();
            aggregated.put(category, val);
          }
        }
        int top = 10;
        // The loop below takes the first ten entries in this map's iteration order.
        Map<Long, Long> cats = GeneralUtils.sortLongsDesc(aggregated);

        List<Long> topCats = new LinkedList<Long>();
        for (Map.Entry<Long, Long> cat : cats.entrySet()) {
          // top counts down from 10, so at most ten categories are kept, and fewer when the week
          // has fewer.
          if (top == 0) break;
          top--;
          topCats.add(cat.getKey());
        }

        // An empty week leaves card null, so nothing is set or added below.
        if (!topCats.isEmpty()) {
          Collections.shuffle(topCats);
          long selectedCat = topCats.get(0);
          // The duration is the week's total for the chosen category, e.g. 75 in the earlier
          // example.
          long dur = cats.get(selectedCat);
          card = new TimeAwarenessCard(1, dur, 0, selectedCat, days,
              immediate);
        }
        break;
      case 0:
        Map<Integer, Map<Long, Long>> activityByDay =
            HistoryMaps.aggregateByDay(today.minusDays(days), today, false,
                new LongSumAccumulator());

        HashMap<Long, Long> aggregatedActivities = new HashMap<Long, Long>();
        for (Map.Entry<Integer, Map<Long, Long>> entry : activityByDay.entrySet()) {
          for (Map.Entry<Long, Long> activityEntry : entry.getValue().entrySet()) {
            long activity = activityEntry.getKey();
            Long val = aggregatedActivities.get(activity);
            if (val == null) {
              val = 0L;
            }
            val += activityEntry.getValue();
            // The same day-by-day summing as the category branch, keyed here by activity id.
            aggregatedActivities.put(activity, val);
          }
        }

        int topActivities = 10;
        Map<Long, Long> acts = GeneralUtils.sortLongsDesc(aggregatedActivities);

        List<Long> topAct = new LinkedList<Long>();
        for (Map.Entry<Long, Long> act : acts.entrySet()) {
          if (topActivities == 0) break;
          topActivities--;
          // Ids of zero or below are dropped but still use up one of the ten slots, so the list
          // may hold fewer than ten.
          if (act.getKey() > 0) topAct.add(act.getKey());
        }

        if (!topAct.isEmpty()) {
          // randomize list
          Collections.shuffle(topAct);

          long selectedAct = topAct.get(0);
          long dur = acts.get(selectedAct);
          card =
              new TimeAwarenessCard(0, dur, selectedAct, 0, days,
                  immediate);
        }
        break;
      default:
        throw new RuntimeException("Not implemented build time awareness");
    }

    // card is null when the chosen branch found no ids, and then nothing is set or added.
    if (card != null) {
      TaQuestionManager.getInstance().setQuestion(card);
      addItem(card);
    }
  }

  /**
   * Recomputes the card's duration by summing its own id over each day from getDays days ago to
   * today, sets it on the card and returns the same card; days without that id add nothing, so an
   * unseen id gives 0.
   */
  public static TimeAwarenessCard fillTotals(TimeAwarenessCard card) {
    long dur = 0L;
    switch (card.getType2()) {
      case 0: // activity
        long activityId = card.getActivityId();
        CalendarDate today = new CalendarDate();
        Map<Integer, Map<Long, Long>> byDay =
            HistoryMaps.groupDurationsByDay(today.minusDays(card.getDays()), today, false);
        for (Map.Entry<Integer, Map<Long, Long>> entry : byDay.entrySet()) {
          Long val = entry.getValue().get(activityId);
          if (val != null) {
            dur += val;
          }
        }
        break;
      case 1: // category
        long category = card.getCategoryId();
        CalendarDate todayCal = new CalendarDate();
        Map<Integer, Map<Long, Long>> dayCategory =
            HistoryMaps.aggregateByDayAndGroup(todayCal.minusDays(card.getDays()), todayCal, false,
                new LongSumAccumulator());
        for (Map.Entry<Integer, Map<Long, Long>> entry : dayCategory.entrySet()) {
          Long val = entry.getValue().get(category);
          if (val != null) {
            dur += val;
          }
        }
        break;
      // Card types other than 0 and 1 throw, so the duration is left unchanged.
      default:
        throw new RuntimeException(
            "ta stats for not implemented for type " + card.getType2());
    }
    card.setDuration(dur);
    return card;
  }
}
