/*
 * Models one timeslot as a node in a doubly linked chain through previous and next. Each node
 * carries its start time, source id, zone offset, movement, phone and computer flags, place and
 * activity ids, and an off reason. The chaining constructor copies the tracked state from the
 * predecessor and links both nodes, and updateElapsed derives each slot's length from the next
 * node's start or, for the last node, from the clock. The describe methods turn ids into display
 * text through ActivityCache, DataStore, CalendarCache and PlaceCache, while matches and
 * matchesIgnoring compare slots field by field.
 */
package com.galvivo.model;

import com.galvivo.core.AppComponents;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.timeslot.TimeslotEditor2;
import java.util.Date;

public class Episode {
    public long startTime;
    public long numberId;
    public long eventTime;
    public int moveType;
    public boolean split;
    public boolean phoneType;
    public boolean computerType;
    public boolean active;
    public boolean locked;
    /**
     * Set by updateElapsed: the gap to next.startTime, the time until now for a live last slot, or
     * a fixed 1 while inProgress.
     */
    public long elapsedTime;
    public long pendingTime;
    public long idleTime;
    /**
     * Computed by TimeFormatter.computeSeconds from startTime and zoneOffset in the constructors
     * that take an offset.
     */
    public int durationSeconds;
    /**
     * updateElapsed sets this to false whenever the next-slot or fallback branch changes
     * elapsedTime.
     */
    public boolean dirty;
    public long zoneOffset;
    /**
     * Compared with the argument of updateElapsed to decide whether a last slot may run up to now.
     */
    public int sourceType;
    /**
     * previous and next form the chain; in this class only the chaining constructor and clone
     * assign them.
     */
    public Episode previous;
    public Episode next;
    public long contactRef;
    public long relatedRef;
    public TimeslotEditor2 sessionMarker;
    public boolean closed;
    public int sequence;
    public boolean extended;
    public boolean inProgress;
    public long activityId;
    public long secondaryActivityId;
    public boolean merged;
    public long explicitCategoryId;
    public long placeId; // calendar id
    public int moveSubtype;
    public int offReason;
    // clean code kept by ActivityDispatcher: set when the slot is removed, cleared when it stays
    public int placeType;
    // in-memory confirmation state and merge count read by ReportBuilder.computeCleanCode
    public boolean activityConfirmed;
    public boolean placeConfirmed;
    public long confirmedAt;
    public int mergeCount;

    /**
     * With no predecessor, only start, source, zone offset and duration are set. With one, the
     * tracked state is copied, elapsed, pending and idle times start at 0, and previous.next is
     * overwritten to point here, so a slot that followed previous is no longer reached from it.
     * explicitCategoryId, moveSubtype, placeType and the confirmation fields are not copied.
     */
    public Episode(Episode previous, long timeInMillis, int  sourceId, long zoneOffset) {
        this.offReason = 0;
        this.extended = false;
        this.moveSubtype = 0;
        this.inProgress = false;
        if(previous == null) {
            this.startTime = timeInMillis;
            this.sourceType = sourceId;
            this.zoneOffset = zoneOffset;
            this.durationSeconds = TimeFormatter.computeSeconds(timeInMillis, zoneOffset);
        } else {
            this.idleTime = 0L;
            this.startTime = timeInMillis;
            this.sourceType = sourceId;
            this.numberId = previous.numberId;
            this.eventTime = previous.eventTime;
            this.moveType = previous.moveType;
            this.split = previous.split;
            this.locked = previous.locked;
            this.phoneType = previous.phoneType;
            this.computerType = previous.computerType;
            this.active = previous.active;
            this.offReason = previous.offReason;
            this.activityId = previous.activityId;
            this.secondaryActivityId = previous.secondaryActivityId;
            this.elapsedTime = 0L;
            this.pendingTime = 0L;
            this.previous = previous;
            this.next = null;
            previous.next = this;
            this.contactRef = previous.contactRef;
            this.relatedRef = previous.relatedRef;
            this.dirty = false;
            this.zoneOffset = zoneOffset;
            this.extended = false;
            this.sessionMarker = null;
            this.durationSeconds = TimeFormatter.computeSeconds(timeInMillis, zoneOffset);
            this.placeId = previous.placeId;
        }
    }

    /**
     * Builds an unlinked slot whose duration is computed from the given offset.
     */
    public  Episode(long timestampInMillis, int  sourceId, long zoneOffset) {
        this.offReason = 0;
        this.extended = false;
        this.moveSubtype = 0;
        this.inProgress = false;
        this.startTime = timestampInMillis;
        this.sourceType = sourceId;
        this.zoneOffset = zoneOffset;
        this.durationSeconds = TimeFormatter.computeSeconds(timestampInMillis, zoneOffset);
    }

    /**
     * zoneOffset and durationSeconds stay 0 with this constructor.
     */
    public Episode(long timestampInMillis, int  sourceId) {
        this.offReason = 0;
        this.extended = false;
        this.moveSubtype = 0;
        this.inProgress = false;
        this.startTime = timestampInMillis;
        this.sourceType = sourceId;
    }

    private Episode() {}

    /**
     * Starts from clone, so previous and next still point at the original's neighbours while no
     * neighbour points at the copy. It then clears the activity, flags, off reason, place and
     * movement, and keeps times, numberId, eventTime, the secondary activity and contactRef.
     */
    public  Episode cloneWithoutActivity() {
        Episode ep = this.clone();
        ep.activityId = 0L;
        ep.split = false;
        ep.phoneType = false;
        ep.computerType = false;
        ep.setOffReason(0);
        ep.placeId = 0L;
        ep.moveType = 0;
        return ep;
    }

    public  long getCategoryId() {
        // A nonzero explicitCategoryId takes precedence over the value looked up from the activity.
        return this.explicitCategoryId != 0L?this.explicitCategoryId:ActivityCache.getGroupId(this.activityId);
    }

    public  int getCategoryColor() {
        long categoryId = this.getCategoryId();
        return DataStore.getCategoryColor(categoryId);
    }

    /**
     * Checks in a fixed order: off slots first, then a missing activity, which gives "", then
     * phone, computer, contactRef and placeId, and finally the capitalised fullName. In the phone
     * and computer branches a device label from contactRef wins. Without one, activity kinds 1, 2,
     * 4 and 6 use fullName, which already carries a prefix, and other kinds get "Phone: " or
     * "Computer: " unless the name is that word itself.
     */
    public   String describe() {
        if(this.isOff()) {
            return (com.galvivo.activity.Preferences.debugMode?"Off : (debug) " + this.describeOffReason():"Off");
        } else {
            Activity2 act = ActivityCache.getActivity(this.activityId);
            if(act != null) {
                String label;
                if(this.phoneType) {
                    label = DataStore.getDeviceLabel(this.contactRef);
                    if(label != null) {
                        return GeneralUtils.capitalize(label)+": "+act.name;
                    } else {
                        switch(act.type) {
                            case 1:
                            case 2:
                            case 4:
                            case 6:
                                return GeneralUtils.capitalize(act.fullName);
                            default:
                                return GeneralUtils.sameTextIgnoreCase("phone", act.name)?"Phone":"Phone: "+act.name;
                        }
                    }
                } else if(this.computerType) {
                    label = DataStore.getDeviceLabel(this.contactRef);
                    if(label != null) {
                        String prefix = label;
                        // Labels longer than 14 characters are cut to their first 14 followed by
                        // "...", so a 20-character label shows as 17 characters before ": ".
                        if(prefix.length() > 14) {
                            prefix = prefix.substring(0, 14) + "...";
                        }

                        prefix = prefix+": ";
                        return GeneralUtils.capitalize(prefix)+act.name;
                    } else {
                        switch(act.type) {
                            case 1:
                            case 2:
                            case 4:
                            case 6:
                                return GeneralUtils.capitalize(act.fullName);
                            default:
                                return GeneralUtils.sameTextIgnoreCase("computer", act.name)?"Computer":"Computer: "+act.name;
                        }
                    }
                } else if(this.contactRef != 0L) {
                    String s = DataStore.getDeviceLabel(this.contactRef);
                    return s != null?GeneralUtils.capitalize(s) + ": " + act.name:GeneralUtils.capitalize(act.fullName);
                } else if(this.placeId != 0L) {
                    CalendarEventInstance calendarItem = CalendarCache.findCalendar(this.placeId);
                    // The event title is appended only when it is non-empty and differs, ignoring
                    // case, from fullName, so an activity named like its event is not shown twice.
                    if(calendarItem != null && !calendarItem.eventTitle.isEmpty() && !GeneralUtils.sameTextIgnoreCase(act.fullName, calendarItem.eventTitle)) {
                        return GeneralUtils.capitalize(act.fullName) + ": " + calendarItem.eventTitle;
                    }

                    return GeneralUtils.capitalize(act.fullName);
                } else {
                    return GeneralUtils.capitalize(act.fullName);
                }
            }

            return "";
        }
    }

    public  String describeContact() {
        // Empty when numberId is 0. Otherwise it gives the place name, followed by " : " and the
        // room name for eventTime when that is set, capitalised as one string.
        return this.numberId == 0L ? "" : this.eventTime == 0L ? GeneralUtils.capitalize(PlaceCache.nameOf(this.numberId)) : GeneralUtils.capitalize(PlaceCache.nameOf(this.numberId)+ " : "+ DataStore.getRoomName(this.eventTime));
    }

    public  long getSecondaryCategoryId() {
        // Unlike getCategoryId, no explicit override applies to the secondary activity.
        return ActivityCache.getGroupId(this.secondaryActivityId);
    }

    public  int getSecondaryCategoryColor() {
        long categoryId = this.getSecondaryCategoryId();
        return DataStore.getCategoryColor(categoryId);
    }

    public  String describeSecondary() {
        if(this.secondaryActivityId != 0L) {
            Activity2 act = ActivityCache.getActivity(this.secondaryActivityId);
            if(act != null) {
                return GeneralUtils.capitalize(act.fullName);
            }
        }

        return "";
    }

    public  String formatTimeRange() {
        // Formats only startTime, in this slot's zone offset, in the 12- or 24-hour style chosen
        // by Preferences.usesAmPm.
        return TimeFormatter.formatTime(this.startTime, this.zoneOffset, Preferences.usesAmPm());
    }

    /**
     * Refreshes elapsedTime first and returns an inclusive end, so a start of 1000 with 500 ms
     * elapsed ends at 1499. The argument is passed on as the source id that updateElapsed
     * compares.
     */
    public  long getEndTime(int descColor) {
        this.updateElapsed(descColor);
        return this.startTime + this.elapsedTime - 1L;
    }

    public  boolean isOff() {
        // Reasons 1 to 7 mean off. 0 means on, and so does any other value, which setOffReason
        // rejects but the public field can still hold.
        switch(this.offReason) {
            case 0:
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * Nothing happens in an idle episode: no phone or computer use and no movement.
     */
    public  boolean isIdle() {
        return !this.phoneType && !this.computerType && this.moveType == 0;
    }

    public  boolean isOld() {
        // True once startTime lies more than 60000 ms, one minute, before the current clock.
        return this.startTime < System.currentTimeMillis() - 60000L;
    }

    public  boolean isVehicleOnly() {
        // True for vehicle movement (3) when neither numberId nor eventTime is set.
        return this.moveType == 3 && this.numberId == 0L && this.eventTime == 0L;
    }

    public  boolean isComputerOnly() {
        return this.computerType && !this.phoneType && !this.locked;
    }

    /**
     * A slot that is not in progress has three cases. A following slot gives the gap to its start,
     * so a start of 10000 with the next slot at 70000 yields 60000. A last slot whose sourceType
     * equals the argument runs until now, and any other last slot is logged as corrupt and gets 0.
     * Negative gaps are logged and clamped to 0.
     */
    public  long updateElapsed(int descColor) {
        long previousElapsed = this.elapsedTime;
        // An in-progress slot reports a fixed 1 ms, so getEndTime returns its start time.
        if(this.inProgress) {
            this.elapsedTime = 1L;
            return this.elapsedTime;
        } else {
            if(this.next != null) {
                this.elapsedTime = this.next.startTime - this.startTime;
                if(this.elapsedTime < 0L) {
                    AppComponents.errorLogger.e("Corruption: negative elapsed time: ", this.toDebugString(), " ", TimeFormatter.format(this.startTime), " ", (new Date(this.next.startTime)).toString());
                    this.elapsedTime = 0L;
                }

                if(this.elapsedTime != previousElapsed) {
                    this.dirty = false;
                }
            } else if(this.sourceType == descColor) {
                this.elapsedTime = System.currentTimeMillis() - this.startTime;
                if(this.elapsedTime < 0L) {
                    AppComponents.errorLogger.e("Corruption: negative elapsed time", this.toDebugString(), " ", TimeFormatter.format(this.startTime));
                    this.elapsedTime = 0L;
                }
            } else {
                AppComponents.errorLogger.e("!!!!!!!!!!!!!!!!!!!Corruption: last but not latest", TimeFormatter.format(this.startTime));
                this.elapsedTime = 0L;
                if(this.elapsedTime != previousElapsed) {
                    this.dirty = false;
                }
            }

            return this.elapsedTime;
        }
    }

    /**
     * Compares numberId, eventTime, both activity ids, sourceType, zoneOffset, placeId and
     * offReason, plus the flags for the current slot. A placeId of 0 on either side matches any
     * place. moveType, active, locked and split are not compared, and moveType serves only to
     * waive the eventTime check.
     */
    public boolean matches(Episode other) {

        boolean isCurrent = this == ActivityDispatcher.current;
        // A shared movement needs a positive moveType equal on both sides and a
        // Preferences.trackMode other than 3.
        boolean sameMove = moveType > 0 && moveType == other.moveType
                && com.galvivo.activity.Preferences.trackMode != 3;

        // a shared movement ignores the event; only the current episode compares phone and computer flags
        if (numberId != other.numberId || (!sameMove && eventTime != other.eventTime) || activityId != other.activityId || secondaryActivityId != other.secondaryActivityId || sourceType != other.sourceType || zoneOffset != other.zoneOffset ||
                (isCurrent && (phoneType != other.phoneType || computerType != other.computerType)) || (placeId != other.placeId && placeId != 0 && other.placeId != 0) || offReason != other.offReason) {
            return false;
        }

        return true;
    }

    /**
     * Stricter than matches: moveType and eventTime are always compared, and each of the phone,
     * computer and active flags is compared unless its ignore argument is true. A placeId of 0 on
     * either side still matches any place.
     */
    public boolean matchesIgnoring(Episode other, boolean ignorePhone, boolean ignoreComputer, boolean ignoreActive) {
        if(this.numberId != other.numberId || this.eventTime != other.eventTime ||
                this.activityId != other.activityId || this.secondaryActivityId != other.secondaryActivityId ||
                this.sourceType != other.sourceType || this.moveType != other.moveType || ((placeId != other.placeId && placeId != 0 && other.placeId != 0)) ||
                (!ignorePhone && this.phoneType != other.phoneType) || (!ignoreComputer && this.computerType != other.computerType) ||
                (!ignoreActive && this.active != other.active) || this.offReason != other.offReason || this.zoneOffset != other.zoneOffset) {
            return false;
        }

        return true;
    }


    /**
     * Goes through the three-argument constructor, then overwrites durationSeconds with this
     * slot's value. previous and next are shared references, not new links. sessionMarker,
     * explicitCategoryId, sequence, closed, merged, inProgress, placeType, the confirmation fields
     * and mergeCount keep their defaults.
     */
    @Override
    public final Episode clone() {
        Episode t = new Episode(this.startTime, this.sourceType, this.zoneOffset);
        t.idleTime = this.idleTime;
        t.numberId = this.numberId;
        t.eventTime = this.eventTime;
        t.moveType = this.moveType;
        t.split = this.split;
        t.phoneType = this.phoneType;
        t.computerType = this.computerType;
        t.active = this.active;
        t.locked = this.locked;
        t.offReason = this.offReason;
        t.activityId = this.activityId;
        t.secondaryActivityId = this.secondaryActivityId;
        t.elapsedTime = this.elapsedTime;
        t.pendingTime = this.pendingTime;
        t.durationSeconds = this.durationSeconds;
        t.contactRef = this.contactRef;
        t.zoneOffset = this.zoneOffset;
        t.extended = this.extended;
        t.relatedRef = this.relatedRef;
        t.previous = this.previous;
        t.next = this.next;
        t.moveSubtype = this.moveSubtype;
        t.dirty = this.dirty;
        t.placeId = this.placeId;

        return t;
    }

    public  void setOffReason(int reason) {
        // Accepts only 0 to 7; any other value throws a RuntimeException that names it, and the
        // field stays unchanged.
        switch(reason) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                this.offReason = reason;
                return;
            default:
                throw new RuntimeException("Unknown app off reason : "+reason);
        }
    }

    public  String describeOffReason() {
        // Gives the text that toDebugString and the debug form of describe show for each off
        // reason.
        switch(this.offReason) {
            case 0:
                return "is not off";
            case 1:
                return "service killed";
            case 2:
                return "unknown";
            case 3:
                return "user demanded";
            case 4:
                return "shutdown";
            case 5:
                return "user swiped app";
            case 6:
                return "low battery";
            case 7:
                return "on backpressed";
            default:
                return "Unknown app off reason";
        }
    }

    public static  String moveTypeName(int type) {
        // Codes 0 to 4 have names; any other value gives "?".
        switch(type) {
            case 0:
                return "MOVE_NOMOVE";
            case 1:
                return "MOVE_WALK";
            case 2:
                return "MOVE_BICYCLE";
            case 3:
                return "MOVE_VEHICLE";
            case 4:
                return "MOVE_RUN";
            default:
                return "?";
        }
    }

    public static  String moveTypeShortName(int type) {
        // Uses the same codes as moveTypeName, without the "MOVE_" prefix.
        switch(type) {
            case 0:
                return "NOMOVE";
            case 1:
                return "WALK";
            case 2:
                return "BICYCLE";
            case 3:
                return "VEHICLE";
            case 4:
                return "RUN";
            default:
                return "?";
        }
    }

    // maps the default id of an exercise activity to a move type
    public static int moveTypeOf(long activityId) {
        // An unknown activity, or a default id outside the four mapped ones, gives 1, walking;
        // defaultId 96, for example, gives 3, named MOVE_VEHICLE.
        Activity2 activity = ActivityCache.getActivity(activityId);
        if (activity == null) return 1;
        switch (activity.defaultId) {
            case 98: return 1;
            case 4: return 2;
            case 96: return 3;
            case 75: return 4;
        }
        return 1;
    }

    public  String toDebugString() {
        // Builds a slash-separated line: source id, 24-hour start time and place name, then room,
        // move name, activity key, secondary key, calendar name and off reason. The activity key
        // is always added; the other trailing parts are added only when set.
        String str = this.sourceType +"/"+ TimeFormatter.formatTime(this.startTime, this.zoneOffset, false)+"/"+ PlaceCache.nameOf(this.numberId);
        if(this.eventTime != 0L) {
            str = str+"/"+ DataStore.getRoomName(this.eventTime);
        }

        if(this.moveType != 0) {
            str = str+"/"+ moveTypeName(this.moveType);
        }

        str = str+"/"+ ActivityCache.getKey(this.activityId);
        if(this.secondaryActivityId != 0L) {
            str = str+"/"+ ActivityCache.getKey(this.secondaryActivityId);
        }

        if(this.placeId != 0L) {
            str = str+"/"+ CalendarCache.getCalendarName(this.placeId);
        }

        if(this.isOff()) {
            str = str+"/"+ describeOffReason();
        }

        return str;
    }

}
