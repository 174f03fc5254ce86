/*
 * Orders Activity2 objects by normalizeName using String.compareTo, which is case-sensitive; both
 * arguments are cast, so they must be Activity2.
 */
package com.galvivo.activity;

import com.galvivo.model.Activity2;

import java.util.Comparator;

final class CalendarEntryComparator implements Comparator {
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    Activity2 activity1 = (Activity2)paramObject1;
    Activity2 activity2 = (Activity2)paramObject2;
    return activity1.normalizeName.compareTo(activity2.normalizeName);
  }
}
