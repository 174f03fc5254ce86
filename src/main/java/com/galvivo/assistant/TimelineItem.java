/*
 * Item of type 9 that holds one day's Episode, loaded through ActivityDispatcher.getSlotOfDay. The
 * constructor and onDayChanged both store the day and call refresh, which posts the update task to
 * the main thread. The task marks the data as processing, loads the episode and then marks it
 * ready, and that last step notifies the assistant manager.
 */
package com.galvivo.assistant;

import android.app.AlarmManager;
import com.galvivo.ErrorLogger;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.core.AppComponents;

/**
 * Represents an item containing a {@link Episode} which is later
 * displayed as a timeline representation.
 */
public class TimelineItem extends AssistantItem implements DayChangeListener {

  public TimelineItem(CalendarDate calendar, boolean postponeUpdate) {
    this.calendar = calendar;
    this.cached = postponeUpdate;
    // refresh only posts the task, so getTimeline returns null until the task has run.
    refresh();
  }

  static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(TimelineItem.class
      .getSimpleName());

  // day whose timeline is loaded
  private CalendarDate calendar;
  private Episode timeline;
  private int displayMode = 2;
  private boolean showPast = false;

  private TimelineItem() {
  }

  @Override
  public String getTitle() {
    return "My timeline calendar";
  }

  public int getEventCount() {
    return calendar.daysAgo();
  }

  @Override
  public double getPriority() {
    return 0.25;
  }

  @Override
  public int getType() {
    return 9;
  }

  @Override
  protected long getValidityMillis() {
    // A one-hour validity makes getTimeToNextUpdate count down to one hour after its base time
    // instead of returning -1 at once.
    return AlarmManager.INTERVAL_HOUR;
  }

  public boolean isShowPast() {
    return showPast;
  }

  @Override
  public boolean isExpandable() {
    return true;
  }

  public int getDisplayMode() {
    return displayMode;
  }

  public Episode getTimeline() {
    return timeline;
  }

  @Override
  public void onDayChanged(CalendarDate calendar) {
    // The new day is stored before refresh so that the posted task loads this day's slot.
    this.calendar = calendar;
    refresh();
  }

  @Override
  Runnable createUpdateTask() {
    return new Runnable() {
      @Override
      public void run() {
        // Setting state 2 and then 1 is what sets isDataReady and posts notifyItemAdded once the
        // episode is loaded.
        setDataState(2);
        timeline = ActivityDispatcher.getSlotOfDay(calendar.toInt());
        setDataState(1);
      }
    };
  }
}
