/*
 * Decides whether a weekday number is a weekend day and memoizes the answer for each weekday. The
 * country code is uppercased and looked up in countryInfo, and a null or empty code is looked up
 * as "UNK". A country's days and step values name its two weekend days; days 1 and 7 are used when
 * the map or the entry is missing.
 */
package com.galvivo.activity;

import com.galvivo.config.DebugFlags;
import com.galvivo.model.WindowSettings;

import java.util.HashMap;

public class WeekendDayCache
{
  public static HashMap<String, WindowSettings> countryInfo = new HashMap();
  /**
   * Keyed only by weekday, so answers computed earlier stay the same if the country code or
   * countryInfo changes later.
   */
  private static HashMap<Integer, Boolean> weekendCache = new HashMap();

  public static boolean isWeekendDay(int weekday) {
    Boolean cachedResult = (Boolean)weekendCache.get(Integer.valueOf(weekday));
    if (cachedResult != null)
      return cachedResult.booleanValue();
    String ctry = DebugFlags.getCountryCode();
    cachedResult = Boolean.valueOf(false);
    if (ctry == null || ctry.isEmpty())
      ctry = "UNK";
    if (countryInfo != null) {
      WindowSettings info = (WindowSettings)countryInfo.get(ctry.toUpperCase());
      if (info == null) {
        if ((weekday == 7) || (weekday == 1)) cachedResult = Boolean.valueOf(true);
      }
      else if ((weekday == info.days) || (weekday == info.step)) cachedResult = Boolean.valueOf(true);
    }
    else {
      if ((weekday == 7) || (weekday == 1)) cachedResult = Boolean.valueOf(true); 
    }
    weekendCache.put(Integer.valueOf(weekday), cachedResult);
    return cachedResult.booleanValue();
  }
}
