/*
 * Chooses an activity for a timeslot episode by trying a ranked chain of sources, and keeps a
 * small remembered state between runs. computeTimeslot first handles split, phone, computer and
 * off episodes directly. Every other episode goes through a guessing chain: a cached activity,
 * calendar events, the remembered state, recent earlier episodes, network predictions, guessers,
 * move-type defaults, place data and rules, and finally a classifier. Each block is entered only
 * while the result is still empty, and the result records the winning source as a numeric
 * resultType. updateTimeslot and updateTimeslotNoCalendar copy a changed result back into the
 * episode and then refresh the registry. The static state fields are written to preference 38 by
 * updateStateFrom and resetState and read back by loadState; until loadState runs they keep their
 * defaults of zero and false. nextDay moves the stored session to a new date, dispatches the day
 * change, repairs recent day summaries and clears caches.
 */
package com.galvivo.activity2;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;
import com.galvivo.ErrorLogger;
import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.ConfigLoader;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Initializer;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.categorization.PlaceClassifier;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugLog;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.event.DayChangeEvent;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.location.schedule.TimeRule;
import com.galvivo.logging.HistoryLog;
import com.galvivo.logging.ItemLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.matching.TrajectoryMatcher;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DaySummary;
import com.galvivo.model.Episode;
import com.galvivo.model.LocationFix;
import com.galvivo.model.Place;
import com.galvivo.model.TimeRange;
import com.galvivo.timeslot.GoalsList;

import java.util.ArrayList;
import java.util.Date;

public class Timeslots {

    /**
     * Wall-clock millis when updateStateFrom last saved the state; zero means there is no
     * remembered state. computeTimeslot also ignores the state once it is older than two or four
     * hours.
     */
    private static long stateTime;
    /**
     * Copy of episode.numberId from the last updateStateFrom, matched against numberId when the
     * state is reused.
     */
    private static long stateCalendarId;
    /**
     * Copy of episode.eventTime from the last updateStateFrom, matched against eventTime both in
     * the remembered-state step and in the calendar reset.
     */
    private static long stateUserId;
    /**
     * The next four fields copy activityId, moveType, phoneType and computerType from the saved
     * episode; the two flags must match the current episode before the state is reused.
     */
    private static long stateActivityId;
    private static int stateType;
    private static boolean stateFlag;
    private static boolean stateFlagExtra;
    /**
     * Copy of episode.placeId; the remembered-state step returns it as result.calendar.
     */
    private static long stateLongA;
    /**
     * Copy of episode.secondaryActivityId; the remembered-state step returns it as
     * result.secondaryActivity.
     */
    private static long stateLongB;
    /**
     * Optional hook that nextDay runs after its caches are cleared and before the assistant hears
     * of the day change; when it is null nothing runs.
     */
    public static Runnable nextDayCallback;

    /**
     * Looks up a rule by name and lists the ids it yields for the day range built from the two
     * time arguments. It returns the first id whose activity exists in ActivityCache and passes
     * both filters: allowDefaults admits activities whose defaultId is 80, and findFirst admits
     * swiped ones. For example, with ids [5, 9] where 5 is swiped and findFirst is false, the id
     * of 9 is returned. The no-match paths return 0.
     */
    public static long findActivityValue(String text, long startTime, long endTime, boolean allowDefaults, boolean findFirst) {
        TimeRule rule = Initializer.getRuleByName(text);
        if (rule != null) {
            ArrayList<Long> ids = rule.getIds(TimeFormatter.toDayRange(startTime, endTime));
            if (ids != null) {
                for (Long id : ids) {
                    Activity2 activity = ActivityCache.getActivity(id);
                    if (activity != null && (allowDefaults || activity.defaultId != 80) && (findFirst || !activity.isSwiped())) {
                        return activity.id;
                    }
                }
            }
            ErrorLogger logger = AppComponents.errorLogger;
            rule.toString();
            if (logger == null) {
                throw null;
            }
            return 0L;
        }
        if (AppComponents.errorLogger == null) {
            throw null;
        }
        return 0L;
    }

    /**
     * Same filtering as findActivityValue, but the rule is fetched from ConfigLoader by numeric
     * id. When no rule exists for that id, ConfigLoader.reloadRule is called for it before 0 is
     * returned.
     */
    public static long findActivityValueById(int id, long startTime, long endTime, boolean allowDefaults, boolean findFirst) {
        TimeRule rule = ConfigLoader.getRuleById(id);
        if (rule != null) {
            ArrayList<Long> ids = rule.getIds(TimeFormatter.toDayRange(startTime, endTime));
            if (ids != null) {
                for (Long id2 : ids) {
                    Activity2 activity = ActivityCache.getActivity(id2);
                    if (activity != null && (allowDefaults || activity.defaultId != 80) && (findFirst || !activity.isSwiped())) {
                        return activity.id;
                    }
                }
            }
            ErrorLogger logger = AppComponents.errorLogger;
            rule.toString();
            if (logger == null) {
                throw null;
            }
            return 0L;
        }
        ErrorLogger logger2 = AppComponents.errorLogger;
        ConfigLoader.reloadRule(id);
        if (logger2 == null) {
            throw null;
        }
        return 0L;
    }

    /**
     * Calls findActivityValue with the current time as the first bound and
     * ReportBuilder.zoneOffset as the second.
     */
    public static long findActivityValueNow(String text, boolean allowDefaults, boolean findFirst) {
        long now = System.currentTimeMillis();
        return findActivityValue(text, now, ReportBuilder.zoneOffset, allowDefaults, findFirst);
    }

    // Remembered state, stored as semicolon-separated values in preference 38.
    public static String serializeState() {
        GeneralUtils.toInt(stateFlag);
        // Nine fields are written in a fixed order, with the booleans as 1 or 0, for example
        // 1000;12;3;45;2;1;0;7;0. parseState reads them back by position, so both methods must
        // change together.
        StringBuilder builder = new StringBuilder();
        builder.append(stateTime).append(";");
        builder.append(stateCalendarId).append(";");
        builder.append(stateUserId).append(";");
        builder.append(stateActivityId).append(";");
        builder.append(stateType).append(";");
        builder.append(stateFlag ? 1 : 0).append(";");
        builder.append(stateFlagExtra ? 1 : 0).append(";");
        builder.append(stateLongA).append(";");
        builder.append(stateLongB);
        return builder.toString();
    }

    /**
     * An empty preference zeroes only stateTime. That is enough for the remembered-state step,
     * which needs stateTime > 0; the other fields keep whatever values they already hold.
     */
    public static void loadState() {
        String serialized = Preferences.getString(38);
        if (serialized.isEmpty()) {
            stateTime = 0L;
        } else {
            parseState(serialized);
        }
    }

    /**
     * Needs at least seven numeric parts. The eighth (stateLongA) and ninth (stateLongB) are
     * optional, and when they are absent those fields keep their previous values rather than being
     * reset. With fewer than seven parts, indexing throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException.
     */
    public static void parseState(String serialized) {
        String[] parts = serialized.split(";");
        stateTime = Long.valueOf(parts[0]);
        stateCalendarId = Long.valueOf(parts[1]);
        stateUserId = Long.valueOf(parts[2]);
        stateActivityId = Long.valueOf(parts[3]);
        stateType = Integer.valueOf(parts[4]);
        stateFlag = Integer.valueOf(parts[5]) > 0;
        stateFlagExtra = Integer.valueOf(parts[6]) > 0;
        if (parts.length >= 8) {
            stateLongA = Long.valueOf(parts[7]);
        }
        if (parts.length >= 9) {
            stateLongB = Long.valueOf(parts[8]);
        }
    }

    /**
     * Clears every field and saves the cleared string, so a later loadState also sees stateTime 0
     * and the remembered state cannot be reused.
     */
    public static void resetState() {
        stateTime = 0L;
        stateCalendarId = 0L;
        stateUserId = 0L;
        stateActivityId = 0L;
        stateLongB = 0L;
        stateType = 0;
        stateFlag = false;
        stateFlagExtra = false;
        stateLongA = 0L;
        Preferences.setString(38, serializeState());
    }

    /**
     * Snapshots the episode's identifying fields and chosen activities, stamped with the current
     * time, and saves them to preference 38. computeTimeslot later reuses stateActivityId for the
     * current episode when numberId, eventTime and both device flags match within the time window.
     */
    public static void updateStateFrom(Episode episode) {
        stateTime = System.currentTimeMillis();
        stateCalendarId = episode.numberId;
        stateUserId = episode.eventTime;
        stateActivityId = episode.activityId;
        stateLongB = episode.secondaryActivityId;
        stateType = episode.moveType;
        stateFlag = episode.phoneType;
        stateFlagExtra = episode.computerType;
        stateLongA = episode.placeId;
        Preferences.setString(38, serializeState());
    }

    // Tries a chain of sources in turn; resultType records which source supplied the activity.
    private static ActivityResult computeTimeslot(Episode episode, boolean skipCalendar, boolean skipHistory, boolean skipWeather, boolean requireRules) {
        // startCount is read only when profiling is on, and the elapsed time is logged under
        // Timeslot.setActivity before returning.
        long startCount = Preferences.profilePerformance ? System.nanoTime() : 0L;
        ActivityResult result = new ActivityResult(episode);
        // A split episode keeps its primary and secondary activities and its placeId (resultType
        // 1). Setting fromCache to true keeps episode.split true when an update copies the result
        // back.
        if (episode.split) {
            result.activity = episode.activityId;
            result.secondaryActivity = episode.secondaryActivityId;
            result.fromCache = true;
            result.calendar = episode.placeId;
            result.resultType = 1;
        } else if (episode.phoneType) {
            result.activity = episode.activityId;
            result.secondaryActivity = 0L;
            result.resultType = 2;
        } else if (episode.computerType) {
            if (ActivityCache.isManualOrApp(episode.activityId)) {
                result.activity = episode.activityId;
                result.secondaryActivity = 0L;
                result.resultType = 3;
            } else {
                long pcActivity = ComputerTracker.getLastActivityId();
                if (pcActivity != 0) {
                    result.activity = pcActivity;
                    result.secondaryActivity = 0L;
                    result.resultType = 4;
                }
            }
        } else if (episode.isOff()) {
            result.activity = 0L;
            result.secondaryActivity = 0L;
            result.resultType = 5;
        } else {
            result.activity = 0L;
            result.secondaryActivity = 0L;
            result.calendar = 0L;
            result.closed = true;
            // Preferences 243 and 244 hold an expiry time in millis and a cached activity. The
            // activity is used only while the current time has not passed the expiry (resultType
            // 21).
            long cacheUntil = Preferences.getLong(243);
            long cacheActivity = Preferences.getLong(244);
            if (cacheActivity != 0 && System.currentTimeMillis() <= cacheUntil) {
                result.activity = cacheActivity;
                result.fromCache = true;
                result.resultType = 21;
            }
            // The calendar lookup applies only to moveType 0 episodes, with preference 36 on and
            // skipCalendar false.
            if (episode.moveType == 0 && result.isNull() && Preferences.getBoolean(36) && !skipCalendar) {
                // Only the dispatcher's current episode consults the live calendar event, and only
                // if it started within the last ten minutes (600000 ms).
                if (episode == ActivityDispatcher.current && episode.startTime >= System.currentTimeMillis() - 600000) {
                    // Whether the current calendar event still applies to this episode
                    boolean calendarValid = false;
                    // These branches decide calendarValid. A hidden event leaves it false, as does
                    // a missing event, event id or activity, or an event that ended more than two
                    // hours (7200000 ms) ago. An event that is not yet consumed triggers a
                    // refresh, and it counts only if the refreshed currentEvent still has an event
                    // id and an activity.
                    if (CalendarStatus.currentEvent != null && CalendarStatus.currentEvent.hidden) {
                        LogRegistry.calendarLog.log("isValidForCurrentTimeslot : false, removed");
                    } else if (CalendarStatus.currentEvent == null || CalendarStatus.currentEvent.eventId == 0L || CalendarStatus.currentEvent.getActivityId() == 0L) {
                        if (CalendarStatus.currentEvent != null) {
                            LogRegistry.calendarLog.log(StringUtil.newBuilder("isValidForCurrentTimeslot : false, calendar ").append(CalendarStatus.currentEvent.calendarOwner).append(", activity ").append(CalendarStatus.currentEvent.getActivityId()).toString());
                        }
                    } else if (System.currentTimeMillis() > CalendarStatus.currentEvent.endTime + 7200000) {
                        LogRegistry.calendarLog.log("isValidForCurrentTimeslot : false, too late");
                    } else if (!CalendarStatus.shouldConsumeEvent(CalendarStatus.currentEvent, episode)) {
                        CalendarStatus.refreshCalendarEvents(episode, false, false, true, "current");
                        if (CalendarStatus.currentEvent != null && CalendarStatus.currentEvent.eventId != 0L && CalendarStatus.currentEvent.getActivityId() != 0L) {
                            calendarValid = true;
                        }
                        LogRegistry.calendarLog.log("isValidForCurrentTimeslot : has activity " + calendarValid);
                    } else {
                        LogRegistry.calendarLog.log("isValidForCurrentTimeslot : false, consumed");
                    }
                    // When the calendar wins, the remembered state is cleared if it describes this
                    // same episode (same numberId and eventTime). The remembered-state step and
                    // later calls then see stateTime 0.
                    if (calendarValid && CalendarStatus.currentEvent.getActivityId() > 0) {
                        result.activity = CalendarStatus.currentEvent.getActivityId();
                        result.calendar = CalendarStatus.currentEvent.eventId;
                        result.resultType = 7;
                        if (episode.numberId == stateCalendarId && episode.eventTime == stateUserId) {
                            resetState();
                        }
                    }
                }
                // Falls back to the calendar stored under the episode's placeId when it has a
                // positive activity (resultType 8).
                if (result.isNull() && episode.placeId != 0 && CalendarCache.findCalendar(episode.placeId) != null && CalendarCache.findCalendar(episode.placeId).getActivityId() > 0L) {
                    result.activity = CalendarCache.findCalendar(episode.placeId).getActivityId();
                    result.calendar = episode.placeId;
                    result.resultType = 8;
                }
            }
            Place place = PlaceCache.getById(episode.numberId);
            boolean useRules = Preferences.getBoolean(306);
            boolean guessActivities = Preferences.guessActivities;
            // networkReady requires rules to be enabled (306), preference 360 to be on, and at
            // least three days (259200000 ms) since the time stored in preference 323.
            boolean networkReady = useRules && System.currentTimeMillis() - Preferences.getLong(323) >= 259200000 && Preferences.getBoolean(360);
            // Reuses the remembered state for the current episode if it was saved within two hours
            // when preference 32 is on, or four hours when it is off. The saved numberId must
            // match, or be 0 with the state saved within five minutes, and eventTime and both
            // device flags must match (resultType 9). For example, a state saved 90 minutes ago
            // with 32 off is inside the four-hour window.
            if (result.isNull() && episode == ActivityDispatcher.current && !skipHistory && Preferences.guessActivities) {
                Episode previous = null;
                if (stateTime > 0L && System.currentTimeMillis() - stateTime <= (Preferences.getBoolean(32) ? 7200000 : 14400000)) {
                    boolean sameEntryFound = (episode.numberId == stateCalendarId || (stateCalendarId == 0L && System.currentTimeMillis() - stateTime <= 300000)) && episode.eventTime == stateUserId && episode.phoneType == stateFlag && episode.computerType == stateFlagExtra;
                    if (sameEntryFound) {
                        // This scratch episode only carries the remembered activity, secondary
                        // activity and placeId into the check that follows.
                        previous = new Episode(episode.startTime, episode.sourceType);
                        previous.activityId = stateActivityId;
                        previous.secondaryActivityId = stateLongB;
                        previous.placeId = stateLongA;
                    }
                }
                if (previous != null && previous.activityId != 0L) {
                    result.activity = previous.activityId;
                    result.secondaryActivity = previous.secondaryActivityId;
                    result.calendar = previous.placeId;
                    result.fromCache = false;
                    result.resultType = 9;
                }
            }
            // Walks back over earlier episodes that started after the same two- or four-hour
            // limit, looking for a split episode with the same numberId and eventTime. Its primary
            // activity is taken if it is regular; otherwise a regular secondary activity is
            // promoted to primary on a clone, with placeId cleared (resultType 10).
            if (result.isNull() && !skipHistory && Preferences.guessActivities) {
                Episode previous = episode.previous;
                long limit = episode.startTime - (Preferences.getBoolean(32) ? 7200000 : 14400000);
                while (true) {
                    // Reaching the start of the list, or an episode at or before the limit, ends
                    // the search with no match.
                    if (previous == null || previous.startTime <= limit) {
                        previous = null;
                        break;
                    } else if (!previous.split || episode.numberId != previous.numberId || episode.eventTime != previous.eventTime) {
                        previous = previous.previous;
                    } else if (ActivityCache.isRegularType(previous.activityId)) {
                        break;
                    } else if (previous.secondaryActivityId == 0L || !ActivityCache.isRegularType(previous.secondaryActivityId)) {
                        previous = previous.previous;
                    } else {
                        previous = previous.clone();
                        previous.activityId = previous.secondaryActivityId;
                        previous.secondaryActivityId = 0L;
                        previous.placeId = 0L;
                        break;
                    }
                }
                if (previous != null && previous.activityId != 0L) {
                    result.activity = previous.activityId;
                    result.secondaryActivity = previous.secondaryActivityId;
                    result.calendar = previous.placeId;
                    result.fromCache = false;
                    result.resultType = 10;
                }
            }
            // Network prediction for episodes with eventTime set (resultType 11); the first
            // entry's time holds the predicted activity id. When requireRules is false, a top
            // prediction that is sleep or active is replaced by the second one. If there is no
            // second entry, the result stays empty.
            if (result.isNull() && guessActivities && networkReady && episode.eventTime != 0) {
                result.children = ((NeuralNetworkManager) ActivityDispatcher.listener).predict(episode, true);
                if (!result.children.isEmpty() && result.children.get(0).time != 0) {
                    if (!requireRules) {
                        long childActivity = result.children.get(0).time;
                        if (ActivityCache.isSleep(childActivity) || ActivityCache.isActive(childActivity)) {
                            if (result.children.size() > 1) {
                                result.resultType = 11;
                                result.activity = result.children.get(1).time;
                            }
                        } else {
                            long childActivity2 = result.children.get(0).time;
                            result.resultType = 11;
                            result.activity = childActivity2;
                        }
                    } else {
                        result.resultType = 11;
                        result.activity = result.children.get(0).time;
                    }
                }
            }
            // ActivityGuesser is tried only for episodes with numberId set and either rules
            // enabled or eventTime set (resultType 14).
            if (result.isNull() && guessActivities && (useRules || episode.eventTime != 0) && episode.numberId != 0) {
                long children = ActivityGuesser.guessActivity(episode, requireRules, skipWeather);
                if (children != 0) {
                    result.activity = children;
                    result.resultType = 14;
                }
            }
            // Trajectory matching covers moveType 2 and 3 (resultType 12). skipWeather disables
            // it, along with the two blocks that follow.
            if (result.isNull() && guessActivities && (episode.moveType == 3 || episode.moveType == 2) && !skipWeather) {
                long children = TrajectoryMatcher.findTrajectory(episode, false);
                if (children != 0) {
                    result.activity = children;
                    result.resultType = 12;
                }
            }
            // For moveType 3, the activity stored in preference 259 is used when it is nonzero
            // (resultType 22).
            if (result.isNull() && guessActivities && episode.moveType == 3 && !skipWeather) {
                long children = Preferences.getLong(259);
                if (children != 0) {
                    result.activity = children;
                    result.resultType = 22;
                }
            }
            // Fixed activity types apply for moveType 1 to 4 (resultType 13); any other moveType,
            // such as 0, sets nothing here.
            if (result.isNull() && guessActivities && !skipWeather) {
                if (episode.moveType == 1) {
                    result.activity = ActivityCache.getTypeId(98);
                    result.resultType = 13;
                } else if (episode.moveType == 2) {
                    result.activity = ActivityCache.getTypeId(4);
                    result.resultType = 13;
                } else if (episode.moveType == 3) {
                    result.activity = ActivityCache.getTypeId(96);
                    result.resultType = 13;
                } else if (episode.moveType == 4) {
                    result.activity = ActivityCache.getTypeId(75);
                    result.resultType = 13;
                }
            }
            // Second network pass with the flag false, for episodes with numberId set. It uses the
            // same sleep-or-active skip rule as the first pass, tagged 23.
            if (result.isNull() && guessActivities && networkReady && episode.numberId != 0) {
                result.children = ((NeuralNetworkManager) ActivityDispatcher.listener).predict(episode, false);
                if (!result.children.isEmpty() && result.children.get(0).time != 0) {
                    if (!requireRules) {
                        long childActivity = result.children.get(0).time;
                        if (ActivityCache.isSleep(childActivity) || ActivityCache.isActive(childActivity)) {
                            if (result.children.size() > 1) {
                                result.resultType = 23;
                                result.activity = result.children.get(1).time;
                            }
                        } else {
                            long childActivity2 = result.children.get(0).time;
                            result.resultType = 23;
                            result.activity = childActivity2;
                        }
                    } else {
                        result.resultType = 23;
                        result.activity = result.children.get(0).time;
                    }
                }
            }
            // When eventTime is 0, a place with a nonzero timestampSync supplies that value as the
            // activity (resultType 24).
            if (result.isNull() && guessActivities && episode.numberId != 0 && episode.eventTime == 0 && place != null && place.timestampSync != 0) {
                result.resultType = 24;
                result.activity = place.timestampSync;
            }
            // Home and work are recognised by PlaceGuesser ids or by place types 18 and 19. The
            // work check runs after the home check without testing isNull again, so a place that
            // matches both ends with type 100's activity.
            if (result.isNull() && guessActivities && episode.numberId != 0 && episode.eventTime == 0) {
                if (PlaceGuesser.getHomeId() == episode.numberId) {
                    result.activity = ActivityCache.getTypeId(102);
                    result.resultType = 20;
                } else {
                    Place place2 = PlaceCache.getById(episode.numberId);
                    boolean result2 = (place2 != null && place2.type == 18) ? true : false;
                    if (result2) {
                        result.activity = ActivityCache.getTypeId(102);
                        result.resultType = 20;
                    }
                }
                if (PlaceGuesser.getWorkId() == episode.numberId) {
                    result.activity = ActivityCache.getTypeId(100);
                    result.resultType = 20;
                } else {
                    Place place3 = PlaceCache.getById(episode.numberId);
                    boolean result3 = (place3 != null && place3.type == 19) ? true : false;
                    if (result3) {
                        result.activity = ActivityCache.getTypeId(100);
                        result.resultType = 20;
                    }
                }
            }
            // The place's category name, and then its source id, are mapped through rules (15,
            // then 25). requireRules is passed as allowDefaults and findFirst is false, so swiped
            // activities are skipped.
            if (result.isNull() && guessActivities && place != null && place.foursquareCategory != null && !place.foursquareCategory.isEmpty()) {
                long children = findActivityValue(place.foursquareCategory, episode.startTime, episode.zoneOffset, requireRules, false);
                if (children != 0) {
                    result.activity = children;
                    result.resultType = 15;
                }
            }
            if (result.isNull() && guessActivities && place != null && place.sourceId != 0) {
                long children = findActivityValueById(place.sourceId, episode.startTime, episode.zoneOffset, requireRules, false);
                if (children != 0) {
                    result.activity = children;
                    result.resultType = 25;
                }
            }
            // Looks back up to one day (86400000 ms) for an episode with the same eventTime and
            // either the same numberId or numberId 0 with a start within the last five minutes. It
            // takes that episode's regular primary activity, or a promoted regular secondary
            // activity (resultType 17).
            if (result.isNull() && guessActivities) {
                Episode previous = null;
                if (episode.numberId != 0) {
                    Episode searchEpisode = episode.previous;
                    for (long cutoff = episode.startTime - 86400000; searchEpisode != null && searchEpisode.startTime > cutoff; searchEpisode = searchEpisode.previous) {
                        if ((episode.numberId == searchEpisode.numberId || (searchEpisode.numberId == 0L && System.currentTimeMillis() - searchEpisode.startTime <= 300000)) && episode.eventTime == searchEpisode.eventTime) {
                            if (ActivityCache.isRegularType(searchEpisode.activityId)) {
                                previous = searchEpisode;
                                break;
                            }
                            if (searchEpisode.secondaryActivityId != 0L && ActivityCache.isRegularType(searchEpisode.secondaryActivityId)) {
                                previous = searchEpisode.clone();
                                previous.activityId = previous.secondaryActivityId;
                                previous.secondaryActivityId = 0L;
                                previous.placeId = 0L;
                                break;
                            }
                        }
                    }
                }
                // When requireRules is false, a sleep or active candidate is rejected, leaving the
                // result empty for the classifier below.
                if (previous != null) {
                    if (requireRules) {
                        result.activity = previous.activityId;
                        result.secondaryActivity = previous.secondaryActivityId;
                        result.resultType = 17;
                    } else if (!ActivityCache.isSleep(previous.activityId) && !ActivityCache.isActive(previous.activityId)) {
                        result.activity = previous.activityId;
                        result.secondaryActivity = previous.secondaryActivityId;
                        result.resultType = 17;
                    }
                }
            }
            if (result.isNull() && guessActivities) {
                // The last guess classifies from the place name, the room name and the duration,
                // with the same sleep-or-active filter as above (resultType 16).
                long activityId = PlaceClassifier.classify(PlaceCache.nameOf(episode.numberId), DataStore.getRoomName(episode.eventTime), episode.durationSeconds);
                if (activityId != 0) {
                    if (requireRules) {
                        result.activity = activityId;
                        result.resultType = 16;
                    } else if (!ActivityCache.isSleep(activityId) && !ActivityCache.isActive(activityId)) {
                        result.activity = activityId;
                        result.resultType = 16;
                    }
                }
            }
        }
        // If nothing was found, the result is cleared (18). The exception is when requireRules is
        // set and the episode already holds type 80's activity; then only resultType 19 is set.
        if (result.isNull()) {
            if (episode.activityId != ActivityCache.getTypeId(80) || !requireRules) {
                result.activity = 0L;
                result.secondaryActivity = 0L;
                result.calendar = 0L;
                result.resultType = 18;
            } else {
                result.resultType = 19;
            }
        }
        // A positive classification swaps the activity for its parent and records the original in
        // classifiedFrom. For example, activity 42 with parent 7 yields activity 7 and
        // classifiedFrom 42.
        long parentId = ActivityCache.getClassification(result.activity);
        if (parentId > 0) {
            result.classifiedFrom = result.activity;
            result.activity = parentId;
        }
        // Compares every field that the update methods copy back (closed vs locked, fromCache vs
        // split, calendar vs placeId). needsUpdate also requires a nonzero resultType.
        boolean hasChanged = result.activity != result.period.activityId || result.secondaryActivity != result.period.secondaryActivityId || result.closed != result.period.locked || result.fromCache != result.period.split || result.calendar != result.period.placeId;
        result.needsUpdate = hasChanged && result.resultType != 0;
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startCount, "Timeslot.setActivity");
        }
        return result;
    }

    /**
     * Runs the chain without requireRules, so sleep and active guesses are filtered out.
     */
    public static ActivityResult computeTimeslotLenient(Episode episode, boolean skipCalendar, boolean skipHistory, boolean skipWeather) {
        return computeTimeslot(episode, skipCalendar, skipHistory, skipWeather, false);
    }

    /**
     * Runs the full chain with no source skipped. A changed result is copied into the episode and
     * clears its dirty flag. Every result is logged and followed by a registry refresh, changed or
     * not.
     */
    public static ActivityResult updateTimeslot(Episode episode) {
        ActivityResult result = computeTimeslot(episode, false, false, false, false);
        if (result.needsUpdate) {
            episode.activityId = result.activity;
            episode.secondaryActivityId = result.secondaryActivity;
            episode.locked = result.closed;
            episode.split = result.fromCache;
            episode.placeId = result.calendar;
            episode.dirty = false;
        }
        ItemLog.add(result);
        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(true);
        return result;
    }

    /**
     * Same as updateTimeslot, but skipHistory is set, so the remembered-state step and the recent
     * split-episode step are bypassed.
     */
    public static ActivityResult updateTimeslotNoCalendar(Episode episode) {
        ActivityResult result = computeTimeslot(episode, false, true, false, false);
        if (result.needsUpdate) {
            episode.activityId = result.activity;
            episode.secondaryActivityId = result.secondaryActivity;
            episode.locked = result.closed;
            episode.split = result.fromCache;
            episode.placeId = result.calendar;
            episode.dirty = false;
        }
        ItemLog.add(result);
        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(true);
        return result;
    }

    /**
     * Runs the chain with requireRules, which keeps sleep and active guesses and takes the top
     * network prediction as is.
     */
    public static ActivityResult computeTimeslotForced(Episode episode, boolean skipCalendar, boolean skipHistory, boolean skipWeather) {
        return computeTimeslot(episode, skipCalendar, skipHistory, skipWeather, true);
    }

    /**
     * Acts only when today's date is after the stored session date. An earlier date is logged as a
     * refusal to go back in time, and an equal date does nothing.
     */
    public static void nextDay(long promptTimestamp) {
        CalendarDate targetDate = new CalendarDate();
        if (targetDate.isAfter(ReportBuilder.sessionStore)) {
            long before = Preferences.profilePerformance ? System.nanoTime() : 0;
            DataStore.resetStats(ReportBuilder.cleanResult);
            Date targetTimestamp = targetDate.toDate();
            StringBuilder logMessage = StringUtil.newBuilder("[now] ");
            logMessage.append(ReportBuilder.sessionStore.toInt()).append(" -> ").append(targetDate.toInt());
            logMessage.append(" at ").append(TimeFormatter.formatDateTime(targetTimestamp.getTime(), ReportBuilder.zoneOffset, false));
            // The day-change event is dispatched before refreshStoredState moves the stored state
            // to targetDate.
            DayChangeEvent dayChange = new DayChangeEvent(false, targetTimestamp.getTime(), logMessage.toString());
            ActivityDispatcher.processEvent(dayChange, false);
            if (AppComponents.errorLogger == null) {
                throw null;
            }
            DataStore.resetStats(ReportBuilder.cleanResult);
            ReportBuilder.refreshStoredState(targetDate);
            DataStore.addStatBytes(ReportBuilder.cleanResult, 0L);
            DebugLog.clearCaches();
            StayTracker.addMidnightPoint(ReportBuilder.cleanResult, targetTimestamp.getTime());
            ActivityDispatcher.handleMidnight(targetTimestamp.getTime(), targetDate);
            // Five days back
            long cutoff = System.currentTimeMillis() - 432000000L;
            // Re-examines the week's day summaries that have no rooms. When the timeslot at the
            // end of the first range has more than two location fixes, distance and elapsed time
            // are recomputed, the item is removed and its rooms are rebuilt. Otherwise the item is
            // persisted with whatever range and timeslot are available.
            ArrayList<DaySummary> openEvents = DataMaintenance.getItemsInRange(ReportBuilder.sessionStore.minusDays(7).toInt(), ReportBuilder.cleanResult);
            for (int i = 0; i < openEvents.size(); i++) {
                DaySummary item = openEvents.get(i);
                if (DataMaintenance.getRoomCountForPlace(item.rowId) == 0) {
                    ArrayList<TimeRange> timeRanges = DataMaintenance.getDetailsForLocation(item.rowId);
                    if (!timeRanges.isEmpty()) {
                        TimeRange timeRange = timeRanges.get(0);
                        Episode episode = TimeslotCache.getTimeslot(timeRange.endTime);
                        if (episode != null) {
                            ArrayList<LocationFix> locations = DataStore.getLocationsInPeriod(episode.startTime, episode.elapsedTime + episode.startTime);
                            if (locations.size() > 2) {
                                item.distanceMeters = TrajectoryMatcher.computeLength(locations);
                                item.elapsedMillis = episode.elapsedTime;
                                DataMaintenance.removeItem(item);
                                DataMaintenance.updateRoomList(locations, item.rowId);
                            } else {
                                TrajectoryMatcher.persist(item, timeRange, item.rowId);
                            }
                        } else {
                            TrajectoryMatcher.persist(item, timeRange, 0L);
                        }
                    } else {
                        TrajectoryMatcher.persist(item, null, 0L);
                    }
                }
            }
            // Deletes events older than the five-day cutoff, then clears the caches and stores
            // listed below before resetting preference 53 to 0.
            DataStore.deleteEvent(cutoff);
            ActivityCache.flush();
            CalendarCache.clearAll();
            DataStore.clearCategories();
            DataStore.clearLocations();
            DataStore.clearPlaces();
            PlaceCache.clearDatabase();
            Preferences.clear();
            DataStore.clearRooms();
            TimeslotCache.resetStore();
            ScanCache.clearUnsentActivities();
            DataStore.clearStats();
            Preferences.setInt(53, 0);
            // A background cleanup thread starts only when more than seven days (604800000 ms)
            // have passed since the time in preference 48.
            if (System.currentTimeMillis() - Preferences.getLong(48) > 604800000L) {
                new Thread(new DailyCleanupTask(cutoff), "Clean database").start();
            }
            Runnable callback = nextDayCallback;
            if (callback != null) {
                callback.run();
            }
            AssistantManager.getInstance().onDayChanged(targetDate);
            ActivityDispatcher.refreshAll(true);
            GoalsList.checkAndCalculateAll(true, 0L);
            GoalsList.clearGoalCaches();
            PlaceGuesser.validateState(14, 3);
            if (AppComponents.errorLogger == null) {
                throw null;
            }
            if (Preferences.profilePerformance) {
                StringUtil.logElapsed(before, "NextDay");
            }
        } else if (ReportBuilder.sessionStore.isAfter(targetDate)) {
            HistoryLog.logNote(StringUtil.newBuilder("Do not go back in time from ").append(ReportBuilder.cleanResult).append(" to ").append(targetDate.toInt()).toString());
        }
    }
}
