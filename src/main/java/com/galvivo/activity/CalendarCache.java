/*
 * Keeps a lazily loaded, process-wide list of CalendarEventInstance entries read from a
 * CalendarEventsDB, and writes every change through to that store. setStore must run first,
 * because all other methods use the static store directly. getCalendars fills the list on first
 * use and also builds a map from calendarKey to eventTitle for hidden entries; updateCalendar
 * keeps that map in step afterwards. Lookups search the list linearly by eventId, by key and name,
 * or by owner. findDominantCategory tallies activity groups across one owner's entries to choose a
 * default category.
 */
package com.galvivo.activity;

import com.galvivo.data.dao.CalendarEventsDB;
import com.galvivo.data.squidb.models.CalendarEventRow;
import com.galvivo.logging.LogRegistry;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.CalendarEventInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CalendarCache
{
  /**
   * Shared by all static methods; null until setStore is called, so any earlier call fails.
   */
  private static CalendarEventsDB store;
  /**
   * Null until getCalendars first loads it; after that, addCalendar and removeCalendar change it
   * alongside the store.
   */
  private static ArrayList<CalendarEventInstance> calendars;
  /**
   * Holds only entries whose hidden flag is set, keyed by calendarKey, with eventTitle as the
   * value.
   */
  private static HashMap<String, String> categoryByCalendarName = new HashMap();

  /**
   * This method and the next three only forward to the store and leave the cached list and the
   * hidden map as they are.
   */
  public static void deleteById(long paramLong)
  {
    store.cleanSentDeleted(paramLong);
  }

  public static void clearAll()
  {
    store.cleanUnsentDeleted();
  }

  public static void hideById(long paramLong)
  {
    store.cleanUnusedEvents(paramLong);
  }

  public static void showById(long paramLong)
  {
    store.confirmSynchro(paramLong);
  }

  /**
   * Matches entries whose original or already corrected activity equals paramLong1, so one that
   * was reassigned earlier is reassigned again. Each match is un-hidden and saved one at a time.
   */
  public static void reassignCategory(long paramLong1, long paramLong2)
  {
    getCalendars();
    if (calendars != null) {
      Iterator localIterator = calendars.iterator();
      while (localIterator.hasNext()) {
        CalendarEventInstance localCalendarEventInstance = (CalendarEventInstance)localIterator.next();
        if (localCalendarEventInstance.activityId == paramLong1 || localCalendarEventInstance.correctedActivityId == paramLong1) {
          localCalendarEventInstance.correctedActivityId = paramLong2;
          localCalendarEventInstance.hidden = false;
          store.update(localCalendarEventInstance);
        }
      }
    }
  }

  /**
   * Deletes from the store first and then drops the cached entry; findCalendar may load the list
   * first.
   */
  public static void removeCalendar(long paramLong)
  {
    store.remove(paramLong);
    CalendarEventInstance localCalendarEventInstance = findCalendar(paramLong);
    calendars.remove(localCalendarEventInstance);
  }

  /**
   * Returns the eventTitle of the entry with this eventId, or an empty string when there is none.
   */
  public static String getCalendarName(long paramLong)
  {
    if (calendars == null)
      getCalendars();
    Object localObject;
    if (calendars != null) {
      localObject = calendars.iterator();
      while (((Iterator)localObject).hasNext()) {
        CalendarEventInstance localCalendarEventInstance = (CalendarEventInstance)((Iterator)localObject).next();
        if (localCalendarEventInstance.eventId == paramLong)
          return localCalendarEventInstance.eventTitle;
      }
    }
    return "";
  }

  /**
   * Reads the list as it stands and does not call getCalendars first. Key and name are both
   * compared without regard to case, and 0 means no match.
   */
  public static long findCalendarId(String paramString1, String paramString2)
  {
    Iterator localIterator = calendars.iterator();
    while (localIterator.hasNext()) {
      CalendarEventInstance localCalendarEventInstance = (CalendarEventInstance)localIterator.next();
      if ((GeneralUtils.sameTextIgnoreCase(localCalendarEventInstance.calendarKey, paramString1)) && (GeneralUtils.sameTextIgnoreCase(localCalendarEventInstance.calendarName, paramString2)))
        return localCalendarEventInstance.eventId;
    }
    return 0L;
  }

  /**
   * Counts, for each activity group, the entries of this owner whose activity maps to a nonzero
   * group; i is the total counted. The first entry after sortIntsDesc is taken as the leading
   * group with j entries.
   */
  public static long findDominantCategory(String paramString)
  {
    HashMap localHashMap = new HashMap();
    int i = 0;
    Iterator localIterator = calendars.iterator();
    Object localObject;
    while (localIterator.hasNext()) {
      localObject = (CalendarEventInstance)localIterator.next();
      if (GeneralUtils.sameTextIgnoreCase(((CalendarEventInstance)localObject).calendarOwner, paramString)) {
        long l = ActivityCache.getGroupId(((CalendarEventInstance)localObject).getActivityId());
        if (l != 0L) {
          i++;
          localObject = (Integer)localHashMap.get(Long.valueOf(l));
          if (localObject == null)
            localHashMap.put(Long.valueOf(l), Integer.valueOf(1));
          else
            localHashMap.put(Long.valueOf(l), Integer.valueOf(1 + ((Integer)localObject).intValue()));
        }
      }
    }
    localHashMap = GeneralUtils.sortIntsDesc(localHashMap);
    long l2;
    if (localHashMap.size() > 0) {
      localIterator = localHashMap.entrySet().iterator();
      localObject = (Map.Entry)localIterator.next();
      l2 = ((Long)((Map.Entry)localObject).getKey()).longValue();
      int j = ((Integer)((Map.Entry)localObject).getValue()).intValue();
      LogRegistry.calendarLog.log("getMostFrequentCategoryForCalendar " + paramString + " : " + DataStore.getCategoryName(l2) + " " + j + " / " + i);
      // Accepts when the leader holds at least three quarters; for example, 3 of 4 gives 12 >= 12.
      if (j * 4 >= 3 * i)
        return l2;
      // Otherwise, with four or more counted, half is enough: 2 of 4 fails the test above (8 < 12)
      // but passes here (4 >= 4). A count of 2 of 3 fails both tests and yields 0.
      if ((i >= 4) && (j * 2 >= i))
        return l2;
    }
    return 0L;
  }

  /**
   * Reads through CalendarEventsDB.getInstance() rather than the store field.
   */
  public static List<CalendarEventRow> getEvents(long paramLong, int paramInt) {
    return CalendarEventsDB.getInstance().getSyncJson(paramLong, paramInt);
  }

  public static CalendarEventInstance findCalendar(long paramLong) {
    if (calendars == null)
      getCalendars();
    if (calendars != null) {
      Iterator localIterator = calendars.iterator();
      while (localIterator.hasNext()) {
        CalendarEventInstance localCalendarEventInstance = (CalendarEventInstance)localIterator.next();
        if (localCalendarEventInstance.eventId == paramLong)
          return localCalendarEventInstance;
      }
    }
    return null;
  }

  /**
   * Loads the list only once; later calls return the same list object, so callers change the cache
   * through it.
   */
  public static ArrayList<CalendarEventInstance> getCalendars()
  {
    if (calendars != null)
      return calendars;

    calendars = store.getSavedEvents();
    Iterator iterator = calendars.iterator();
    CalendarEventInstance calendarEventInstance;
    while(iterator.hasNext()) {
      calendarEventInstance = (CalendarEventInstance)iterator.next();
      if ((calendarEventInstance.hidden))
        categoryByCalendarName.put(calendarEventInstance.calendarKey, calendarEventInstance.eventTitle);
    }
    return calendars;
  }



  /**
   * Null titles become empty strings before insert. The id returned by the store is written back
   * to e. The entry is added to the list only if the list is already loaded; otherwise the next
   * load reads it from the store.
   */
  public static void addCalendar(CalendarEventInstance e)
  {
    if (e.eventTitle == null) {
      e.eventTitle = "";
    }
    if (e.instanceTitle == null) {
      e.instanceTitle = "";
    }
    e.eventId = store.insert(e);
    if (calendars != null)
      calendars.add(e);
  }

  /**
   * Calls getCalendars so the hidden map is filled before the lookup; the category comparison
   * ignores case.
   */
  public static boolean hasCategory(String key, String category)
  {
    getCalendars();
    return (categoryByCalendarName.containsKey(key)) && (GeneralUtils.sameTextIgnoreCase(categoryByCalendarName.get(key), category));
  }

  public static void hideCalendar(long eventId)
  {
    LogRegistry.calendarLog.log("Remove calendar id " + eventId);
    getCalendars();
    if (calendars != null) {
      Iterator localIterator = calendars.iterator();
      while (localIterator.hasNext()) {
        CalendarEventInstance calendar = (CalendarEventInstance)localIterator.next();
        if (calendar.eventId == eventId) {
          calendar.hidden = true;
          store.update(calendar);
        }
      }
    }
  }

  /**
   * Passes on everything after the first 16 characters; a shorter string makes substring throw.
   */
  public static void removeCalendarByKey(String eventId)
  {
    store.insertOrReplace(eventId.substring(16));
  }

  public static void setStore(CalendarEventsDB store1)
  {
    store = store1;
  }

  /**
   * A hidden entry is added to the map only when its key is absent, so an existing title is kept;
   * an entry that is not hidden has its key removed.
   */
  public static void updateCalendar(CalendarEventInstance calendar)
  {
    store.update(calendar);
    if (calendar.hidden) {
      if (!categoryByCalendarName.containsKey(calendar.calendarKey))
        categoryByCalendarName.put(calendar.calendarKey, calendar.eventTitle);
    }
    else {
      if(categoryByCalendarName.containsKey(calendar.calendarKey)) {
        categoryByCalendarName.remove(calendar.calendarKey);
      }
    }
  }
}
