/*
 * Holds one model input taken from an Episode: place, room from eventTime, activity id, date,
 * duration-based timeslot, minute of slot, day of week and an inverted active flag. toKey joins
 * timeslot, minute of slot and 1 for a weekday or 0 for a weekend day with spaces, the order
 * predict feeds three-input models.
 */
package com.galvivo.calib;

import com.galvivo.activity.WeekendDayCache;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.util.StringUtil;

import java.util.Calendar;

class TrainingInput
{
  int index;
  boolean stationary;
  long placeId;
  int roomId;
  long activityRawId;
  CalendarDate calendar;
  Long sourceId;
  int dayOfWeek;
  int minuteOfSlot;
  int timeslot;
  int partNumber;
  
  public String toString()
  {
    return StringUtil.newBuilder("Input part Nb ").append(partNumber)
            .append(", placeId = ").append(placeId)
            .append(", roomId = ").append(roomId)
            .append(", activityRawId = ").append(activityRawId)
            .toString();
  }

  String toKey()
  {
    // Timeslot 2, minute 15 on a weekday gives "2 15 1".
    return StringUtil.newBuilder("").append(timeslot).append(" ").append(minuteOfSlot).append(" ").append(WeekendDayCache.isWeekendDay(dayOfWeek)?0:1).toString();
  }
  
  public TrainingInput(final Episode episode, int timeslot, final int minuteOfSlot, final int partNumber)
  {
    placeId = episode.numberId;
    activityRawId = episode.activityId;
    roomId = (int) episode.eventTime;
    calendar = new CalendarDate(episode.sourceType);
    this.timeslot = timeslot;
    sourceId = episode.startTime;
    this.partNumber = partNumber;
    // stationary is the inverse of the episode's active flag and becomes the second input of
    // four-input models.
    stationary = !episode.active;
    this.minuteOfSlot = minuteOfSlot;
    
    Episode previousT = episode.previous;

    final CalendarDate calendar = this.calendar;

    if (calendar != null)
    {
       // Through CalendarDate, which uses its shared calendar under its lock: predict builds
       // inputs on the caller's thread while a calibration may run on its own.
       this.dayOfWeek = calendar.dayOfWeek();
    }
    else
    {
      this.dayOfWeek = Calendar.TUESDAY;
    }
  }
}
