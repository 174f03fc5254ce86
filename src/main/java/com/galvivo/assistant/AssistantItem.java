package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import com.galvivo.core.AppComponents;

/**
 * Abstract assistant item.
 */
public abstract class AssistantItem {
  public static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(AssistantItem.class.getSimpleName());

  /**
   * Type ids whose items may expand; names follow getTypeName.
   */
  public static final Set<Integer> EXPANDABLE_TYPES = new HashSet<Integer>();
  static {
    EXPANDABLE_TYPES.add(4); // didyouknow
    EXPANDABLE_TYPES.add(6); // goal
    EXPANDABLE_TYPES.add(7); // sleep
    EXPANDABLE_TYPES.add(11); // time_awareness
    EXPANDABLE_TYPES.add(12); // work_rhythm
    EXPANDABLE_TYPES.add(13); // disconnect
    EXPANDABLE_TYPES.add(14); // concentration
    EXPANDABLE_TYPES.add(17); // quotes
    EXPANDABLE_TYPES.add(18); // fun_facts
  }

  // 2 while processing, 1 once ready
  private int dataState = 0;
  private boolean dataReady;
  private boolean expanded;
  private boolean pendingRefresh;
  private boolean finished;
  protected boolean cached;

  public abstract int getType();

  public abstract double getPriority();

  /** Returns the millis left until this item's data expires, or -1 once it has expired; when it
   * expires after a positive answer, a refresh is run. */
  public long getTimeToNextUpdate() {
    // Once finished is set it stays set, so an expired item keeps returning -1.
    if (!finished) {
      Episode lastTimeline = ActivityDispatcher.first;
      // The first timeline episode anchors expiry only when it belongs to today; otherwise the
      // stored preference value is used.
      long lastTimelineEnd = (lastTimeline != null && lastTimeline.sourceType == new CalendarDate().toInt()) ?
          lastTimeline.startTime : Preferences.getLong(31);
      long validity = getValidityMillis();
      long timeToUpdate = validity == Long.MIN_VALUE ? -1 : lastTimelineEnd + validity - System.currentTimeMillis();
      if (timeToUpdate > 0) {
        // Marks that a live period was seen, so a refresh runs only when that period ends, not for
        // items expired at first check.
        pendingRefresh = true;
        return timeToUpdate;
      } else {
        finished = true;
        if (pendingRefresh) {
          pendingRefresh = false;
          refresh();
        }
      }
    }
    return -1;
  }

  public int getDataState() {
    return dataState;
  }

  public String getTypeName() {
    String typeName;
    switch (getType()) {
      case 9:
        typeName = "calendar";
        break;
      case 4:
        typeName = "didyouknow";
        // Any item reporting type 4 must be an AssistantItemTip or this cast fails.
        int type = ((AssistantItemTip) this).getTipIndex();
        switch (type) {
          case 6:
            typeName += "_fb";
            break;
          case 7:
            typeName += "_clickable";
            break;
        }
        break;
      case 6:
        typeName = "goal";
        break;
      case 5:
        typeName = "map";
        break;
      case 7:
        typeName = "sleep";
        break;
      case 3:
        typeName = "stats_computer";
        break;
      case 2:
        typeName = "stats_generic";
        break;
      case 11:
        typeName = "time_awareness";
        break;
      case 1:
        typeName = "question_generic";
        break;
      case 10:
        typeName = "welcome";
        break;
      case 8:
        typeName = "stats_phone";
        break;
      case 12:
        typeName = "work_rhythm";
        break;
      case 13:
        typeName = "disconnect";
        break;
      case 14:
        typeName = "concentration";
        break;
      case 15:
        typeName = "balance";
        break;
      case 16:
        typeName = "weekly_report";
        break;
      case 17:
        typeName = "quotes";
        break;
      case 18:
        typeName = "fun_facts";
        break;
      // Unlisted types yield unknown rather than failing.
      default:
        typeName = "unknown";
        break;
    }
    return typeName.toLowerCase();
  }

  /**
   * Indicates if the item has received enough information to display the main content
   *
   * @return {@code true} if item can display main content
   */
  public boolean isDataReady() {
    return dataReady;
  }

  public String getTitle() {
    // Expandable items must override this; the base version always throws.
    throw new RuntimeException("Expandable assistant items must define card title");
  }

  /**
   * Indicates if item is expandable or directly displays all relevant content.
   */
  public boolean isExpandable() {
    return false;
  }

  public boolean isExpanded() {
    // Callers must check isExpandable first; both expand accessors throw for fixed items.
    if (!isExpandable()) {
      throw new RuntimeException("Tried to getExpand unexpandable item");
    }
    return expanded;
  }

  protected void refresh() {
    // Runs the update later on the scheduler, not inline, so data stays stale until then.
    AppComponents.scheduler.postOnMainThread(createUpdateTask(), 0L);
  }

  abstract Runnable createUpdateTask();

  public void setDataReady(boolean dataReady) {
    this.dataReady = dataReady;
  }

  public void setExpanded(boolean expanded) {
    if (!isExpandable()) {
      throw new RuntimeException("Tried to setExpand unexpandable item");
    }
    this.expanded = expanded;
  }

  /**
   * Subclasses with timed data override this; TimelineItem uses one hour.
   */
  protected long getValidityMillis() {
    return Long.MIN_VALUE;
  }

  /**
   * Changes the data state of the item (1 ready, 2 processing or 3; other values are ignored).
   * If the new state is ready, it also marks the data as {@link #isDataReady()} and posts a
   * notification to the assistant manager.
   *
   * @param dataState the new state of the data
   */
  protected void setDataState(int dataState) {
    if (dataState != 1 && dataState != 2 && dataState != 3) {
      return;
    }
    this.dataState = dataState;
    // dataReady is set only here and never cleared by a later state change; the manager is
    // notified later through the scheduler.
    if (dataState == 1) {
      dataReady = true;
      LOG.log(String.format(Locale.US, "Assistant item %s fires data ready", getTypeName()));
      AppComponents.scheduler.postOnMainThread(new Runnable() {
        @Override
        public void run() {
          AssistantManager.getInstance().notifyItemAdded(AssistantItem.this);
        }
      }, 0L);
    }
  }
}
