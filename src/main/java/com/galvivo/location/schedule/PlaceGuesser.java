/*
 * Decides which saved place is the user's home and which is work, keeping all of that state in
 * Preferences: confirmed ids, guessed ids with the time of each guess, comma-separated exclusion
 * lists, a "home,work" counter string and a pending-question flag. updateGuesses predicts a
 * place's type from recent timeslot durations (computeProbabilities, dayOneProbabilities and
 * activityPlaceType), then either records a guess and raises the question flag or, once a guess
 * has stood for 48 hours, promotes it through setHome or setWork. Those two refuse while a
 * confirmed place exists, so resetPlaceType has to clear it first; on success they correct past
 * activities, retire older places named home or work, and rename the new one. validateState
 * repairs contradictions between the stored ids, place names and recent visits.
 */
package com.galvivo.location.schedule;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity.WeekendDayCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.FileLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class PlaceGuesser
{
    private static final String logTag = "n";
    /**
     * Error logger built with the same tag string; logging in this class goes through
     * LogRegistry.placeModelLog instead.
     */
    private static final ErrorLogger logTagHolder = new ErrorLogger(logTag);
    private static final boolean debugEnabled = AppConstants.debugBuild;
    /**
     * Delay before the work-at-home prompt is shown again after Cancel.
     */
    public static final long PROMPT_ON_STAY_HOME_MIN_INTERVAL = 24L * 60 * 60 * 1000;
    /**
     * Written only by setPromptExpireTime; nothing in this class reads it back.
     */
    private static long promptExpireTime;

    /**
     * Builds "(idleTime,sourceType:hh:mm,activity name)" for log output, reading durationSeconds
     * as a minute count. For example 75 gives "01:15", 605 gives "10:05" and 1440 gives "24:00"; a
     * null slot gives "timeslot null".
     */
    public static String describeSlot(Episode timeslot)
    {
        if (timeslot != null)
        {
            StringBuilder builder = StringUtil.newBuilder("(").append(timeslot.idleTime).append(",").append(timeslot.sourceType).append(":");

            String time;

            // Only 0..1440 is formatted; anything else is replaced by a fixed message rather than
            // printed as a negative or oversized time.
            if (timeslot.durationSeconds <= 1440 && timeslot.durationSeconds >= 0)
            {
                int hours = timeslot.durationSeconds / 60;
                // The remainder after whole hours, so it stays in 0..59 and a single "0" pad is
                // enough for values under 10.
                int minutes = timeslot.durationSeconds - hours * 60;

                if (hours < 10 && minutes >= 10)
                {
                    time = StringUtil.concat("0", hours, ":", minutes);
                }
                else if (hours < 10 && minutes < 10)
                {
                    time = StringUtil.concat("0", hours, ":0", minutes);
                }
                else if (hours >= 10 && minutes < 10)
                {
                    time = hours + ":0" + minutes;
                }
                else
                {
                    time = hours + ":" + minutes;
                }
            }
            else
            {
                time = "Minutes out of range!";
            }

            return builder.append(time).append(",").append(ActivityCache.getName(timeslot.activityId)).append(")").toString();
        }
        else
        {
            return "timeslot null";
        }
    }

    /**
     * Adds one to the home and/or work part of the counter string read by getPlaceCounts, e.g.
     * "2,0" with home true becomes "3,0". setHome and setWork call it, and their retire-old-place
     * step only runs when the updated count is above zero.
     */
    private static void increaseCounts(boolean home, boolean work)
    {
        String[] counts = getPlaceCounts().split(",");

        // A value that does not split into exactly two parts is left as it is, so both counts keep
        // reading as 0 through getHomeCount and getWorkCount.
        if (counts.length == 2)
        {
            try
            {
                int homeCount = Integer.parseInt(counts[0]);
                int workCount = Integer.parseInt(counts[1]);

                if (home)
                {
                    LogRegistry.placeModelLog.log("HOME count increased from " + homeCount + " to plus One");
                    ++homeCount;
                }

                if (work)
                {
                    LogRegistry.placeModelLog.log("Work count increased from " + workCount + " to plus One");
                    ++workCount;
                }

                // Written back under the same key getPlaceCounts reads; a part that fails to parse
                // skips this write and only logs.
                Preferences.setString(233, homeCount + "," + workCount);
            }
            catch (NumberFormatException e)
            {
                LogRegistry.placeModelLog.log("Can\'t increase HOME/WORK count");
            }
        }
    }

    /**
     * Forgets everything held for one place type: 1 clears the home guess time, guessed home and
     * confirmed home; 2 clears the work counterparts. Any other value only clears the question
     * flag, which is always cleared first.
     */
    public static void resetPlaceType(int placeType)
    {
        clearQuestionFlag();

        if (placeType == 1)
        {
            Preferences.setLong(164, 0L);
            Preferences.setLong(156, 0L);
            Preferences.setLong(130, 0L);
        }
        else if (placeType == 2)
        {
            Preferences.setLong(165, 0L);
            Preferences.setLong(157, 0L);
            Preferences.setLong(131, 0L);
        }
    }

    public static void resetForPlace(long placeId)
    {
        if (placeId != 0L)
        {
            // Work is tested first, so a place that matches both a work id and a home id only has
            // its work state reset.
            if (getGuessedWork() == placeId || getWorkId() == placeId)
            {
                resetPlaceType(2);
            }
            else if (getGuessedHome() == placeId || getHomeId() == placeId)
            {
                resetPlaceType(1);
            }
        }
    }

    /**
     * Merged slots are skipped so their time is not counted a second time in dayOneProbabilities.
     */
    private static boolean isUsable(Episode timeslot)
    {
        return timeslot != null && !timeslot.merged;
    }

    /**
     * Case-insensitive, so "Home" and "HOME" also count; the place name must not be null.
     */
    private static boolean isHomePlace(Place place)
    {
        return "home".equals(place.name.toLowerCase());
    }

    private static boolean isWorkPlace(Place place)
    {
        return "work".equals(place.name.toLowerCase());
    }

    /**
     * Also false when placeId is 0 and no home or work is confirmed, because both stored ids are
     * then 0.
     */
    public static boolean isNotHomeOrWork(long placeId)
    {
        return getWorkId() != placeId && getHomeId() != placeId;
    }

    /**
     * A newly added place whose name is home or work in any case is confirmed at once through the
     * user path; setHome and setWork still refuse if a confirmed place of that kind already
     * exists.
     */
    public static void onPlaceAdded(Place place)
    {
        LogRegistry.placeModelLog.log(StringUtil.newBuilder("onPlaceAdded called on ").append(placeToString(place.id)).toString());
        long placeId = place.id;

        if (isHomePlace(place))
        {
            userSetHome(placeId);
        }
        else if (isWorkPlace(place))
        {
            userSetWork(placeId);
        }
    }

    /**
     * Same as onPlaceAdded but the caller chooses the kind: 1 for home, 2 for work; other values
     * do nothing.
     */
    public static void onPlaceAddedUserSetAs(Place place, int type)
    {
        LogRegistry.placeModelLog.log(StringUtil.newBuilder("onPlaceAddedUserSetPlaceAs called on ").append(placeToString(place.id)).append(" type:").append(type).toString());
        long placeId = place.id;

        if (type == 1)
        {
            userSetHome(placeId);
        }
        else if (type == 2)
        {
            userSetWork(placeId);
        }
    }

    /**
     * Formats a place as "(name,id)" for log lines, using PlaceCache.nameOf for the name.
     */
    public static String placeToString(long placeId)
    {
        return StringUtil.newBuilder("(").append(PlaceCache.nameOf(placeId)).append(",").append(placeId).append(")").toString();
    }

    /**
     * The flag is an int preference: setQuestionFlag writes 1 and clearQuestionFlag writes 0.
     */
    public static boolean isQuestionPending()
    {
        return Preferences.getInt(137) != 0;
    }

    /**
     * Returns a map from place type (0 unknown, 1 home, 2 work) to the share of time spent in each
     * over the last three days. While the count for two days ago is zero it falls back to
     * dayOneProbabilities; a placeId of 0 yields {0: 1.0}.
     */
    private static HashMap<Integer, Double> computeProbabilities(long placeId)
    {
        if (TimeslotCache.countByReason(ReportBuilder.sessionStore.minusDays(2).toInt()) == 0)
        {
            return dayOneProbabilities(placeId);
        }
        else
        {
            HashMap probabilities;

            if (placeId != 0L)
            {
                CalendarDate today = new CalendarDate();
                CalendarDate from = today.minusDays(3);
                // History from three days ago through today, with both boolean filters of
                // getHistoryTimeslots passed as false.
                ArrayList<Episode> timeslots = TimeslotCache.getHistoryTimeslots(from.toInt(), today.toInt(), false, false);
                ArrayList candidates = new ArrayList();
                Iterator iterator = timeslots.iterator();

                while (iterator.hasNext())
                {
                    Episode timeslot = (Episode)iterator.next();

                    // Keeps finished, extended slots that are not phone or computer slots, carry
                    // no explicit category, are not merged, have an activity, and belong to this
                    // place; placeId is never 0 inside this branch, so the numberId test always
                    // applies.
                    if (timeslot.extended && !timeslot.phoneType && !timeslot.computerType && !timeslot.inProgress && timeslot.explicitCategoryId == 0L && !timeslot.merged && timeslot.activityId != 0L && (placeId == 0L || timeslot.numberId == placeId))
                    {
                        candidates.add(timeslot);
                    }
                }

                Iterator timeslotIterator = candidates.iterator();
                HashMap durations = new HashMap();

                // Sums elapsedTime per activityPlaceType result, so slots with unmapped activities
                // still add to type 0.
                while (timeslotIterator.hasNext())
                {
                    Episode slot = (Episode)timeslotIterator.next();
                    int placeType = activityPlaceType(slot.activityId);
                    if (durations.containsKey(placeType))
                    {
                        Long sum = (Long)durations.get(placeType) + slot.elapsedTime;
                        durations.put(placeType, sum);
                    }
                    else
                    {
                        durations.put(placeType, slot.elapsedTime);
                    }
                }

                // With no matching slots the day-one rule decides instead of returning an empty
                // map.
                if (!durations.isEmpty())
                {
                    long total = 0L;
                    Iterator totalIterator = durations.entrySet().iterator();

                    while (totalIterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)totalIterator.next();
                        total += ((Long)entry.getValue()).longValue();
                    }

                    probabilities = new HashMap();
                    Iterator entryIterator = durations.entrySet().iterator();

                    while (entryIterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)entryIterator.next();
                        int type = ((Integer)entry.getKey()).intValue();
                        double duration = ((Long)entry.getValue()).longValue();

                        // Each type's share of the total; e.g. 6 h home-type and 2 h work-type
                        // time give {1: 0.75, 2: 0.25}. If every elapsedTime is 0 the map stays
                        // empty and predictPlaceType returns -1.
                        if (total != 0L)
                        {
                            probabilities.put(type, duration / (total * 1.0D));
                        }
                    }
                }
                else
                {
                    probabilities = dayOneProbabilities(placeId);
                }
            }
            else
            {
                LogRegistry.placeModelLog.log("WeekOne, place id = 0");
                probabilities = new HashMap();
                probabilities.put(Integer.valueOf(0), Double.valueOf(1.0D));
            }

            return probabilities;
        }
    }

    /**
     * Lists every type from computeProbabilities with its share to two decimals, one per line, for
     * display or logging.
     */
    public static String describePrediction(long placeId)
    {
        StringBuilder sb = StringUtil.newBuilder("\n");
        HashMap plcTypePrbMp = computeProbabilities(placeId);

        if (plcTypePrbMp.size() > 0)
        {
            Map.Entry mpEntry;

            // The append sits in the loop's update clause, so it runs after each entry is read in
            // the body.
            for (Iterator placeTypePrbIter = plcTypePrbMp.entrySet().iterator(); placeTypePrbIter.hasNext(); sb.append(typeLabel(((Integer)mpEntry.getKey()).intValue()) + " : With probability = " + String.format("%.2f", mpEntry.getValue()) + "\n"))
            {
                mpEntry = (Map.Entry)placeTypePrbIter.next();
            }

            return sb.toString();
        }
        else
        {
            return "\nCan\'t predict place type.";
        }
    }

    /**
     * Records placeId as the guessed home, stamps the guess time and raises the question flag,
     * unless the id appears in the home exclusion list.
     */
    public static void guessHome(long placeId)
    {
        boolean excluded = false;
        String exclusions = getHomeExclusions();

        if (!exclusions.isEmpty())
        {
            // When the stored list started empty, addHomeExclusion leaves a leading comma, so the
            // first entry is empty and lands in the catch below.
            String[] ids = exclusions.split(",");
            int count = ids.length;

            for (int i = 0; i < count; ++i)
            {
                String id = ids[i];

                try
                {
                    if (placeId == Long.parseLong(id))
                    {
                        excluded = true;
                    }
                }
                catch (NumberFormatException e)
                {
                    excluded = false;
                }
            }
        }

        // The guess time written next is what saveAfter48Hours later measures against.
        if (!excluded)
        {
            Preferences.setLong(156, placeId);
            Preferences.setLong(164, System.currentTimeMillis());
            setQuestionFlag();
        }
    }

    /**
     * Work counterpart of guessHome, reading the work exclusion list directly from its preference
     * and writing the guessed work id, its time and the question flag.
     */
    public static void rememberWorkGuess(long placeId)
    {
        boolean excluded = false;
        String exclusions = Preferences.getString(226);

        if (!exclusions.isEmpty())
        {
            String[] ids = exclusions.split(",");
            int count = ids.length;

            for (int i = 0; i < count; ++i)
            {
                String id = ids[i];

                try
                {
                    if (placeId == Long.parseLong(id))
                    {
                        excluded = true;
                    }
                }
                catch (NumberFormatException e)
                {
                    excluded = false;
                }
            }
        }

        if (!excluded)
        {
            Preferences.setLong(157, placeId);
            Preferences.setLong(165, System.currentTimeMillis());
            setQuestionFlag();
        }
    }

    /**
     * Writes only the guessed work id; unlike rememberWorkGuess it leaves the guess time and the
     * question flag untouched.
     */
    public static void setGuessedWork(long placeId)
    {
        Preferences.setLong(157, placeId);
    }

    /**
     * Confirms placeId as home only while no home is confirmed; otherwise it just logs the
     * refusal. source "user" keeps the place's current name and renames with type 14, any other
     * source relabels it via homeLabelFor and uses 13.
     */
    public static void setHome(long placeId, String source)
    {
        long currentHome = getHomeId();

        if (currentHome == 0L)
        {
            LogRegistry.placeModelLog.log(StringUtil.newBuilder("home ").append(placeToString(placeId)).append(" set by ").append(source).toString());
            // Runs before PlaceCache.rename below, so correctHistory's type test sees the place as
            // it was before this call.
            correctHistory(1, placeId);
            clearQuestionFlag();
            increaseCounts(true, false);
            boolean fromUser = source.equals("user");
            Iterator iterPlcIter;

            // The count was just increased, so this holds whenever the counter string is well
            // formed; only the first other place still named home is retired.
            if (getHomeCount() > 0)
            {
                iterPlcIter = PlaceCache.getAll().iterator();

                // only the first other place still named "home" is renamed
                while (iterPlcIter.hasNext())
                {
                    Place oldHome = (Place)iterPlcIter.next();

                    if (isHomePlace(oldHome) && oldHome.id != placeId)
                    {
                        renameOldPlace(oldHome, 1);
                        break;
                    }
                }
            }

            if (placeId != 0L)
            {
                Place place = PlaceCache.getById(placeId);
                if (place != null)
                {
                    // Clears the place's external venue data whatever the source.
                    place.foursquareId = "";
                    place.foursquareCategory = "";
                    place.sourceId = 0;
                    String name = place.name;

                    if (!fromUser)
                    {
                        String label = homeLabelFor(place);

                        // homeLabelFor returns null for place types it does not list, and those
                        // places are still named "home".
                        name = label != null ? label : "home";
                    }

                    // Stores the activity id for type 102, the same activity correctHistory
                    // assigns to the confirmed home.
                    place.timestampSync = ActivityCache.getTypeId(102);
                    PlaceCache.rename(placeId, name, fromUser ? 14 : 13);
                }
            }

            // Clearing the guess and its time stops updateGuesses from promoting the same place
            // again through saveAfter48Hours.
            Preferences.setLong(164, 0L);
            Preferences.setLong(130, placeId);
            Preferences.setLong(156, 0L);
        }
        else
        {
            LogRegistry.placeModelLog.log(placeToString(placeId) + " cannot be set as home by " + source + ", current home: " + placeToString(currentHome));
        }
    }

    /**
     * Work counterpart of setHome. Unlike setHome, venue data is cleared only when a model-sourced
     * name gets no label from workLabelFor; user names rename with type 17, model names with 16.
     */
    private static void setWork(long placeId, String source)
    {
        long currentWork = getWorkId();

        if (currentWork == 0L)
        {
            LogRegistry.placeModelLog.log(StringUtil.newBuilder("work ").append(placeToString(placeId)).append(" set by ").append(source).toString());
            correctHistory(2, placeId);
            clearQuestionFlag();
            increaseCounts(false, true);
            boolean fromUser = source.equals("user");
            Iterator plcIterator;

            if (getWorkCount() > 0)
            {
                plcIterator = PlaceCache.getAll().iterator();

                // only the first other place still named "work" is renamed
                while (plcIterator.hasNext())
                {
                    Place plcMenu = (Place)plcIterator.next();

                    if (isWorkPlace(plcMenu) && plcMenu.id != placeId)
                    {
                        renameOldPlace(plcMenu, 2);
                        break;
                    }
                }
            }

            if (placeId != 0L)
            {
                Place place = PlaceCache.getById(placeId);
                if (place != null)
                {
                    String name = place.name;

                    if (!fromUser)
                    {
                        // A non-null label keeps the venue fields, so a place workLabelFor
                        // recognises keeps its external data.
                        name = workLabelFor(place);
                        if (name == null) {
                            place.foursquareId = "";
                            place.foursquareCategory = "";
                            place.sourceId = 0;
                            name = "work";
                        }
                    }

                    // Stores the activity id for type 100, the one correctHistory assigns to the
                    // confirmed work place.
                    place.timestampSync = ActivityCache.getTypeId(100);
                    PlaceCache.rename(placeId, name, fromUser ? 17 : 16);
                }
            }

            // Clears guess time, stores the confirmed id, then clears the guessed id, mirroring
            // the end of setHome.
            Preferences.setLong(165, 0L);
            Preferences.setLong(131, placeId);
            Preferences.setLong(157, 0L);
        }
        else
        {
            LogRegistry.placeModelLog.log(placeToString(placeId) + " cannot be set as work by " + source + ", current work: " + placeToString(currentWork));
        }
    }

    /**
     * True only when the slot is at the given non-zero place and its eventTime is 0.
     */
    public static boolean isSamePlace(Episode timeslot, long placeId)
    {
        return timeslot != null && placeId != 0L && timeslot.numberId == placeId && timeslot.eventTime == 0L;
    }

    /**
     * A slot qualifies when it is finished, is neither a computer nor a phone slot, and is not a
     * filler slot.
     */
    public static boolean isCorrectable(Episode timeslot)
    {
        return !timeslot.inProgress && !timeslot.computerType && !timeslot.phoneType && !isFillerSlot(timeslot);
    }

    /**
     * Filler means activity type 80 or 54, or an activity whose group equals the category found
     * for type 10.
     */
    public static boolean isFillerSlot(Episode timeslot)
    {
        return timeslot.activityId == ActivityCache.getTypeId(80) || timeslot.activityId == ActivityCache.getTypeId(54) || ActivityCache.getGroupId(timeslot.activityId) == DataStore.findCategoryIdByType(10);
    }

    /**
     * Resets all home state first, then appends ",placeId" to the home exclusion list so guessHome
     * skips this place from now on; id 0 is ignored.
     */
    public static void addHomeExclusion(long placeId)
    {
        if (placeId != 0L)
        {
            resetPlaceType(1);
            String homeExclusions = getHomeExclusions() + "," + placeId;
            Preferences.setString(225, "" + homeExclusions);
        }
    }

    /**
     * Work counterpart of addHomeExclusion, reading and writing the work exclusion list directly.
     */
    public static void addWorkExclusion(long placeId)
    {
        if (placeId != 0L)
        {
            resetPlaceType(2);
            String workExclusions = Preferences.getString(226) + "," + placeId;
            Preferences.setString(226, "" + workExclusions);
        }
    }

    /**
     * Chooses the model-side home name: types 1 to 12 and 20 to 23 give "home", type 0 keeps the
     * current name, any other type gives null.
     */
    public static String homeLabelFor(Place place)
    {
        String label = place.name;

        // Cases 20 to 23 set "home" and fall through into case 0's break, so they also return
        // "home".
        switch (place.type)
        {
            case 20:
            case 21:
            case 22:
            case 23:
                label = "home";

            case 0:
                break;

            default:
                return null;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                label = "home";
        }

        return label;
    }

    /**
     * Chooses the model-side work name: -1, 1, 2, 3, 11 and 12 give "work"; 0, 4, 6, 7, 9, 10 and
     * 21 to 23 keep the current name; any other type gives null, and setWork then clears venue
     * data and uses "work".
     */
    public static String workLabelFor(Place place)
    {
        String workNm = place.name;

        // Case -1 and cases 11 and 12 have no break of their own and fall through to the next
        // break, keeping the "work" they just set.
        switch (place.type)
        {
            case -1:
                workNm = "work";

            case 0:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
                break;

            default:
                return null;

            case 1:
            case 2:
            case 3:
                workNm = "work";
                break;

            case 11:
            case 12:
                workNm = "work";

            case 21:
            case 22:
            case 23:
                break;
        }

        return workNm;
    }

    /**
     * Renames a place that still carries the home or work name but is no longer the confirmed one,
     * using its reverse-geocoded address or, when none comes back, the current count; home uses
     * rename type 19, work 18.
     */
    private static void renameOldPlace(Place place, int placeType)
    {
        String address;
        if (placeType == 1)
        {
            int count = getHomeCount();
            // Reverse geocoding goes through the scheduler component, which must be a
            // DeviceInfoHelper or the cast throws.
            address = ((DeviceInfoHelper)AppComponents.scheduler).reverseGeocode(place.latitude, place.longitude);

            if (address != null && !address.isEmpty())
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("Old home ").append(placeToString(place.id)).append("renamed to ").append("home (old)").append(": ").append(address).toString());
                PlaceCache.rename(place.id, StringUtil.concat("home (old): ", address), 19);
            }
            else
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("Old home ").append(placeToString(place.id)).append(" renamed to ").append("home (old)").append(": ").append(count).toString());
                PlaceCache.rename(place.id, StringUtil.concat("home (old): ", count), 19);
            }
        }
        else if (placeType == 2)
        {
            int count = getWorkCount();
            address = ((DeviceInfoHelper)AppComponents.scheduler).reverseGeocode(place.latitude, place.longitude);

            if (address != null && !address.isEmpty())
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("Old work ").append(placeToString(place.id)).append("renamed to ").append("work (old)").append(": ").append(address).toString());
                PlaceCache.rename(place.id, StringUtil.concat("work (old): ", address), 18);
            }
            else
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("Old work ").append(placeToString(place.id)).append(" renamed to ").append("work (old)").append(": ").append(count).toString());
                PlaceCache.rename(place.id, StringUtil.concat("previous work (old): ", count), 18);
            }
        }
    }

    /**
     * Periodic check for one place: the home step, then the work step. It acts only in minutes
     * whose minute of day ends in 0 or 1, e.g. 10:00, 10:01, 10:10, about two minutes in every
     * ten.
     */
    public static void updateGuesses(long placeId)
    {
        if (TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset) % 10 <= 1)
        {
            LogRegistry.placeModelLog.log("Check");

            if (placeId != 0L)
            {
                // The home step needs a place that is neither confirmed work nor confirmed home
                // while no home is confirmed.
                if (placeId != 0L && getWorkId() != placeId && getHomeId() != placeId && getHomeId() == 0L)
                {
                    // A standing guess for this same place is left to saveAfter48Hours; only a
                    // place without one is predicted afresh.
                    if (placeId != 0L && getHomeId() == 0L && getGuessedHome() == placeId && Preferences.getLong(164) != 0L)
                    {
                        saveAfter48Hours(1, placeId);
                    }
                    else if (predictPlaceType(placeId).intValue() != 1)
                    {
                        clearQuestionFlag();
                    }
                    else
                    {
                        guessHome(placeId);
                    }
                }
                else
                {
                    clearQuestionFlag();
                }

                // The work step runs after the home step and shares the same flag, but it leaves
                // a question the home step just raised in place. When boolean preference 333 is
                // true, work guessing is skipped.
                boolean homeAsked = isQuestionPending();
                if (placeId != 0L && getWorkId() != placeId && getHomeId() != placeId && getWorkId() == 0L && !Preferences.getBoolean(333))
                {
                    if (placeId != 0L && getWorkId() == 0L && getGuessedWork() == placeId && Preferences.getLong(165) != 0L)
                    {
                        saveAfter48Hours(2, placeId);
                    }
                    else if (predictPlaceType(placeId).intValue() != 2)
                    {
                        if (!homeAsked) clearQuestionFlag();
                    }
                    else
                    {
                        rememberWorkGuess(placeId);
                    }
                }
                else
                {
                    if (!homeAsked) clearQuestionFlag();
                }
            }
        }
    }

    /**
     * Confirms placeId as home on the user's behalf; the analytics event is logged even when
     * setHome refuses because a home is already confirmed.
     */
    public static void userSetHome(long placeId)
    {
        // result unused; only the place lookup runs
        placeToString(placeId);
        LogRegistry.placeModelLog.log(StringUtil.newBuilder("User trying to set ").append(placeToString(placeId)).append(" as home").toString());
        setHome(placeId, "user");
        AppComponents.analytics.logEvent("APP_NAV", "timeslot_edit_place_add_home");
    }

    /**
     * Model path to setWork, renaming through workLabelFor instead of keeping the user's name.
     */
    public static void modelSetWork(long placeId)
    {
        setWork(placeId, "model");
    }

    /**
     * Work counterpart of userSetHome, with the event logged whatever setWork does.
     */
    public static void userSetWork(long placeId)
    {
        // result unused; only the place lookup runs
        placeToString(placeId);
        LogRegistry.placeModelLog.log(StringUtil.newBuilder("User trying to set ").append(placeToString(placeId)).append(" as work").toString());
        setWork(placeId, "user");
        AppComponents.analytics.logEvent("APP_NAV", "timeslot_edit_place_add_work");
    }

    /**
     * The user works at the home place: the confirmed home, or else the guessed one, is saved as
     * work too.
     */
    public static void userSetWorking(boolean atHome)
    {
        long homeId = getHomeId() != 0L ? getHomeId() : getGuessedHome();
        // Goes through userSetWork, so nothing changes if a work place is already confirmed.
        if (atHome && homeId != 0L)
        {
            userSetWork(homeId);
        }
    }

    /**
     * The work question was answered, either way.
     */
    public static void userAskedWorking()
    {
        clearQuestionFlag();
    }

    /**
     * Earliest time the work-at-home prompt may be shown again.
     */
    public static void setPromptExpireTime(long time)
    {
        promptExpireTime = time;
    }

    /**
     * True when the slot holds the activity that correctHistory gives the confirmed home (type 102)
     * or work (type 100) place.
     */
    public static boolean isGuessed(Episode timeslot)
    {
        if (timeslot == null || timeslot.numberId == 0L)
            return false;
        // When home and work share one id, the home test wins and only activity type 102 counts.
        if (timeslot.numberId == getHomeId())
            return timeslot.activityId == ActivityCache.getTypeId(102);
        if (timeslot.numberId == getWorkId())
            return timeslot.activityId == ActivityCache.getTypeId(100);
        return false;
    }

    /**
     * Reassigns past activities at a place to the home (102) or work (100) activity through
     * ActivityDispatcher. It runs only for place type 1 or 2, a non-zero id, guessActivities on,
     * an existing place, and a place type outside the listed set.
     */
    public static void correctHistory(int placeType, long placeId)
    {
        int activityTypeKey = 0;

        if (placeType == 1)
        {
            activityTypeKey = 102;
        }
        else if (placeType == 2)
        {
            activityTypeKey = 100;
        }

        if (activityTypeKey != 0)
        {
            boolean correct;

            // guessActivities is a switch on Preferences; while it is off no history is rewritten
            // and the reason is logged.
            if (placeId != 0L && Preferences.guessActivities)
            {
                Place place = PlaceCache.getById(placeId);

                if (place != null)
                {
                    int currentType = place.type;
                    // The listed place types block correction; the result is inverted next, so
                    // e.g. type 13 is corrected while 14 or 17 is not.
                    correct = currentType == 9 || currentType == 6 || currentType == 2 || currentType == 0 || currentType == 14 || currentType == 17 || currentType == 18 || currentType == 19 || currentType == 24;

                    correct = !correct;
                }
                else
                {
                    FileLog log = LogRegistry.placeModelLog;
                    StringBuilder builder = StringUtil.newBuilder("History not corrected because :");
                    // The place was already found missing above, so this second lookup leads to
                    // the "null Place object" text.
                    Place currentPlace = PlaceCache.getById(placeId);

                    StringUtil.appendAndLog(builder, currentPlace != null ? StringUtil.newBuilder("currentPlace == ").append(Place.typeName(currentPlace.type)).toString() : "PlaceID: " + placeId + " have a null Place object", log);
                    correct = false;
                }
            }
            else
            {
                if (placeId == 0L)
                {
                    LogRegistry.placeModelLog.log("History not corrected because :Place ID == 0");
                }
                else
                {
                    LogRegistry.placeModelLog.log("History not corrected because :Preferences.guessActivities == false");
                }

                correct = false;
            }

            if (correct)
            {
                ActivityDispatcher.correctPlaceActivity(ActivityCache.getTypeId(activityTypeKey), placeId);
            }
        }
    }

    /**
     * Repairs stored home and work state: tags confirmed places with types 14 and 17, drops
     * guesses once a place is confirmed, forgets ids whose names are gone, swaps places named for
     * the other kind, and on the given weekday retires duplicates and forgets places not visited
     * in the last days.
     */
    public static void validateState(int days, int weekday)
    {
        String homeName;
        long work;
        if (getHomeId() != 0L)
        {
            Place home = PlaceCache.getById(getHomeId());

            if (home != null)
            {
                homeName = home.name;

                if (homeName != null && !homeName.isEmpty())
                {
                    work = getWorkId();
                    // A confirmed home that is also the work id or is named work in any case keeps
                    // its current type.
                    boolean homeIsWork = home.id == work || "work".equals(home.name.toLowerCase());

                    if (!homeIsWork)
                    {
                        PlaceCache.setType(home.id, 14);
                    }
                }
            }

            // Once a home is confirmed any pending home guess is dropped, so saveAfter48Hours
            // cannot act on it.
            if (getGuessedHome() != 0L)
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("forcing guessed home ").append(placeToString(getGuessedHome())).append(" to 0").toString());
                Preferences.setLong(156, 0L);
                Preferences.setLong(164, 0L);
            }

            // An id whose name reads as empty through PlaceCache.nameOf is treated as deleted or
            // unnamed and forgotten.
            if (PlaceCache.nameOf(getHomeId()).isEmpty())
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("forcing confirmed home ").append(placeToString(getHomeId())).append(" to 0, id deleted or name empty").toString());
                Preferences.setLong(130, 0L);
            }
        }

        if (getWorkId() != 0L)
        {
            Place workPlace;

            workPlace = PlaceCache.getById(getWorkId());

            if (workPlace != null)
            {
                homeName = workPlace.name;

                if (homeName != null && !homeName.isEmpty())
                {
                    long homeId = getHomeId();
                    boolean workIsHome = workPlace.id == homeId || "home".equals(workPlace.name.toLowerCase());

                    if (!workIsHome)
                    {
                        PlaceCache.setType(workPlace.id, 17);
                    }
                }
            }

            if (getGuessedWork() != 0L)
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("forcing guessed Work ").append(placeToString(getGuessedWork())).append(" to 0").toString());
                Preferences.setLong(157, 0L);
                Preferences.setLong(165, 0L);
            }

            if (PlaceCache.nameOf(getWorkId()).isEmpty())
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("forcing confirmed Work ").append(placeToString(getWorkId())).append(" to NO_SPECIFIC_PLACE, place_id deleted or name empty").toString());
                Preferences.setLong(131, 0L);
            }
        }

        // With both places confirmed there is nothing left to ask.
        if (getWorkId() != 0L && getHomeId() != 0L && isQuestionPending())
        {
            LogRegistry.placeModelLog.log("forcing question to 0");
            clearQuestionFlag();
        }

        // The exact comparison only matches lowercase "home", unlike the case-insensitive
        // isHomePlace.
        work = getWorkId();
        if (work != 0L)
        {
            Place newWork = PlaceCache.getById(work);
            // resetPlaceType clears the work id first, then the place may become home through the
            // model path if no home is confirmed.
            if (newWork != null && newWork.name.compareTo("home") == 0)
            {
                LogRegistry.placeModelLog.log("WORK place named as home,re-init WORK model");
                resetPlaceType(2);
                if (getHomeId() == 0L)
                {
                    setHome(work, "model");
                }
            }
        }

        // The variable named work holds the home id from here on.
        work = getHomeId();
        if (work != 0L)
        {
            Place newHome = PlaceCache.getById(work);
            if (newHome != null && newHome.name.compareTo("work") == 0)
            {
                LogRegistry.placeModelLog.log("HOME place named as work,re-init HOME model");
                resetPlaceType(1);
                if (getWorkId() == 0L)
                {
                    setWork(work, "model");
                }
            }
        }

        // The heavier checks run only when today's weekday equals the caller's weekday argument.
        CalendarDate date = new CalendarDate();
        if (date.dayOfWeek() == weekday)
        {
            work = getHomeId();
            if (work != 0L)
            {
                // Unlike setHome, every other place still named home is retired here, not only the
                // first.
                for (Place place : PlaceCache.getAll())
                {
                    if (isHomePlace(place) && place.id != work)
                    {
                        renameOldPlace(place, 1);
                    }
                }
            }

            work = getWorkId();
            if (work != 0L)
            {
                for (Place place : PlaceCache.getAll())
                {
                    if (isWorkPlace(place) && place.id != work)
                    {
                        renameOldPlace(place, 2);
                    }
                }
            }

            // Collects the place ids of all history slots from days ago through today.
            CalendarDate days_before = date.minusDays(days);
            ArrayList historyTimeslots = TimeslotCache.getHistoryTimeslots(days_before.toInt(), date.toInt(), false, false);
            HashSet visitedPlaces = new HashSet();
            Iterator iterator = historyTimeslots.iterator();
            while (iterator.hasNext())
            {
                Episode timeslot = (Episode)iterator.next();
                if (!visitedPlaces.contains(Long.valueOf(timeslot.numberId)))
                {
                    visitedPlaces.add(Long.valueOf(timeslot.numberId));
                }
            }

            // A confirmed home absent from that set is reset; when the home id is 0 this still
            // runs unless some slot has numberId 0, clearing the question flag as well.
            if (!visitedPlaces.contains(Long.valueOf(getHomeId())))
            {
                LogRegistry.placeModelLog.log("Tuesday fun ! re-init HOME since it was not visited the last 14 days");
                resetPlaceType(1);
            }

            if (!visitedPlaces.contains(Long.valueOf(getWorkId())))
            {
                LogRegistry.placeModelLog.log("Tuesday fun ! re-init WORK since it was not visited the last last 14 days");
                resetPlaceType(2);
            }
        }

        // Outside debug mode, a confirmed work place of type 17 named "home" is renamed back to
        // "work" when a home is confirmed and a work guess is stored.
        if (!Preferences.debugMode)
        {
            work = getWorkId();
            Place placeWork = PlaceCache.getById(work);
            if (placeWork != null)
            {
                if (work != 0 && placeWork.type == 17)
                {
                    if ("home".equals(PlaceCache.nameOf(work).toLowerCase()) && getHomeId() != 0 && getGuessedWork() != 0)
                    {
                        PlaceCache.rename(work, "work", 17);
                    }
                }
            }

        }
    }

    /**
     * Decides a type from today's slots alone, returning a single entry with probability 1.0. A
     * slot whose activity maps to the expected type decides at once; otherwise 3 hours (10,800,000
     * ms) of slots at the place are enough. Weekends look for home; weekdays look for work during
     * 08:00 to 18:00 and for home outside it.
     */
    private static HashMap<Integer, Double> dayOneProbabilities(long placeId)
    {
        CalendarDate date = new CalendarDate();
        boolean weekend = WeekendDayCache.isWeekendDay(date.dayOfWeek());
        int minuteOfDay = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);
        Integer i = Integer.valueOf(date.toInt());
        // Start and end date are both today, so only today's slots are read.
        ArrayList<Episode> arrayList = TimeslotCache.getHistoryTimeslots(i.intValue(), date.toInt(), false, false);
        HashMap hashMap = new HashMap();
        // No slots today means not enough evidence, reported as type 0.
        if (arrayList.isEmpty())
        {
            LogRegistry.placeModelLog.log("DayOne, not enough timeslots to decide");
            hashMap.put(Integer.valueOf(0), Double.valueOf(1.0D));
        }
        else
        {
            long totalDuration = 0L;
            if (placeId != 0L)
            {
                // Weekend: every usable slot at the place counts toward home.
                if (weekend)
                {
                    for (Episode timeslot : arrayList)
                    {
                        if (isUsable(timeslot) && timeslot.numberId == placeId)
                        {
                            if (activityPlaceType(timeslot.activityId) == 1)
                            {
                                LogRegistry.placeModelLog.log(StringUtil.newBuilder("DayOne, home ").append(placeToString(placeId)).append(" found by timeslot activity ").append(ActivityCache.getKey(timeslot.activityId)).toString());
                                hashMap.put(Integer.valueOf(1), Double.valueOf(1.0D));
                                return hashMap;
                            }

                            totalDuration += timeslot.elapsedTime;
                        }
                    }

                    // E.g. slots of 2 h and 1.5 h reach 12,600,000 ms, enough for home; 2.5 h is
                    // logged as 2 hours by toHours and reported as type 0.
                    if (totalDuration >= 10800000)
                    {
                        LogRegistry.placeModelLog.log(StringUtil.newBuilder("PlaceType:DayOne, (WE) home ").append(placeToString(placeId)).append(" found by condition on timing ").toString());
                        hashMap.put(Integer.valueOf(1), Double.valueOf(1.0D));
                    }
                    else
                    {
                        LogRegistry.placeModelLog.log(StringUtil.newBuilder("DayOne, WE : not home yet since duration = ").append(toHours(Long.valueOf(totalDuration))).append(" hours").toString());
                        hashMap.put(Integer.valueOf(0), Double.valueOf(1.0D));
                    }
                }
                else if (isWorkingHours(minuteOfDay))
                {
                    // Working hours now: only slots whose durationSeconds falls in the 480..1080
                    // window count, and they are tested for work.
                    for (Episode timeslot : arrayList)
                    {
                        if (isUsable(timeslot) && timeslot.numberId == placeId && isWorkingHours(timeslot.durationSeconds))
                        {
                            if (activityPlaceType(timeslot.activityId) == 2)
                            {
                                LogRegistry.placeModelLog.log(StringUtil.newBuilder("DayOne, work ").append(placeToString(placeId)).append(" found by timeslot activity ").append(ActivityCache.getKey(timeslot.activityId)).toString());
                                hashMap.put(Integer.valueOf(2), Double.valueOf(1.0D));
                                return hashMap;
                            }

                            totalDuration += timeslot.elapsedTime;
                        }
                    }

                    if (totalDuration >= 10800000)
                    {
                        LogRegistry.placeModelLog.log(StringUtil.newBuilder("PlaceType:DayOne, (WD) work ").append(placeToString(placeId)).append(" found by condition on timing ").toString());
                        hashMap.put(Integer.valueOf(2), Double.valueOf(1.0D));
                    }
                    else
                    {
                        LogRegistry.placeModelLog.log(StringUtil.newBuilder("DayOne, WD : not work yet since duration = ").append(toHours(Long.valueOf(totalDuration))).append(" hours").toString());
                        hashMap.put(Integer.valueOf(0), Double.valueOf(1.0D));
                    }
                }
                else
                {
                    for (Episode timeslot : arrayList)
                    {
                        // Outside working hours: only slots whose durationSeconds falls outside
                        // 480..1080 count, and they are tested for home.
                        if (isUsable(timeslot) && timeslot.numberId == placeId && !isWorkingHours(timeslot.durationSeconds))
                        {
                            if (activityPlaceType(timeslot.activityId) == 1)
                            {
                                LogRegistry.placeModelLog.log(StringUtil.newBuilder("DayOne, home ").append(placeToString(placeId)).append(" found by timeslot activity ").append(ActivityCache.getKey(timeslot.activityId)).toString());
                                hashMap.put(Integer.valueOf(1), Double.valueOf(1.0D));
                                return hashMap;
                            }

                            totalDuration += timeslot.elapsedTime;
                        }
                    }

                    if (totalDuration >= 10800000)
                    {
                        LogRegistry.placeModelLog.log(StringUtil.newBuilder("PlaceType:DayOne, (WD) home ").append(placeToString(placeId)).append(" found by condition on timing ").toString());
                        hashMap.put(Integer.valueOf(1), Double.valueOf(1.0D));
                    }
                    else
                    {
                        LogRegistry.placeModelLog.log(StringUtil.newBuilder("DayOne, WD : not home yet since duration = ").append(toHours(Long.valueOf(totalDuration))).append(" hours").toString());
                        hashMap.put(Integer.valueOf(0), Double.valueOf(1.0D));
                    }
                }
            }
            else
            {
                LogRegistry.placeModelLog.log("DayOne, place id = 0");
                hashMap.put(Integer.valueOf(0), Double.valueOf(1.0D));
            }
        }

        return hashMap;
    }

    /**
     * Promotes a standing guess once 48 hours (172,800,000 ms) have passed since its guess time,
     * through setWork or setHome with source "model"; before that it only raises the question flag
     * again. E.g. a guess at T checked at T+47 h stays a question.
     */
    private static void saveAfter48Hours(int placeType, long placeId)
    {
        if (placeType == 2)
        {
            // Reads the work guess time that rememberWorkGuess wrote.
            if (System.currentTimeMillis() - Preferences.getLong(165) >= 172800000)
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("saved as WORK ").append(placeToString(placeId)).append(" after 48 hours").toString());
                setWork(placeId, "model");
            }
            else
            {
                setQuestionFlag();
            }
        }
        else if (placeType == 1)
        {
            if (System.currentTimeMillis() - Preferences.getLong(164) >= 172800000)
            {
                LogRegistry.placeModelLog.log(StringUtil.newBuilder("saved as HOME ").append(placeToString(placeId)).append(" after 48 hours").toString());
                setHome(placeId, "model");
            }
            else
            {
                setQuestionFlag();
            }
        }
    }

    /**
     * updateGuesses, validateState and every place confirmation clear this flag.
     */
    public static void clearQuestionFlag()
    {
        Preferences.setInt(137, 0);
    }

    /**
     * Integer division, so fractions of an hour are dropped: 9,000,000 ms gives 2.
     */
    private static long toHours(Long num)
    {
        return num/3600000;
    }

    /**
     * Raised by each new guess and by saveAfter48Hours while a guess waits.
     */
    public static void setQuestionFlag()
    {
        Preferences.setInt(137, 1);
    }

    /**
     * Maps an activity id to 1 (home) or 2 (work) by comparing it with the ids ActivityCache
     * returns for fixed type keys, with 0 for anything else. The first match wins, and 102 and 100
     * agree with the activities correctHistory uses.
     */
    private static int activityPlaceType(long activityKey)
    {
        if (activityKey == ActivityCache.getTypeId(40))
            return 1;
        if (activityKey == ActivityCache.getTypeId(80))
            return 1;
        if (activityKey == ActivityCache.getTypeId(54))
            return 1;
        if (activityKey == ActivityCache.getTypeId(102))
            return 1;
        if (activityKey == ActivityCache.getTypeId(77))
            return 1;
        if (activityKey == ActivityCache.getTypeId(91))
            return 1;
        if (activityKey == ActivityCache.getTypeId(23))
            return 1;
        if (activityKey == ActivityCache.getTypeId(95))
            return 1;
        if (activityKey == ActivityCache.getTypeId(19))
            return 1;
        if (activityKey == ActivityCache.getTypeId(31))
            return 1;
        if (activityKey == ActivityCache.getTypeId(36))
            return 1;
        if (activityKey == ActivityCache.getTypeId(100))
            return 2;
        if (activityKey == ActivityCache.getTypeId(49))
            return 2;
        if (activityKey == ActivityCache.getTypeId(55))
            return 2;
        if (activityKey == ActivityCache.getTypeId(94))
            return 2;
        if (activityKey == ActivityCache.getTypeId(56))
            return 2;
        return activityKey == ActivityCache.getTypeId(70) ? 2 : 0;
    }

    /**
     * 0 means no confirmed home; setHome only proceeds while this is 0.
     */
    public static long getHomeId()
    {
        return Preferences.getLong(130);
    }

    /**
     * 0 means no confirmed work; setWork only proceeds while this is 0.
     */
    public static long getWorkId()
    {
        return Preferences.getLong(131);
    }

    /**
     * First part of the counter string, or 0 when it does not split into two parts or does not
     * parse.
     */
    public static int getHomeCount()
    {
        String[] counts = getPlaceCounts().split(",");

        if (counts.length == 2)
        {
            try
            {
                return Integer.parseInt(counts[0]);
            }
            catch (NumberFormatException e)
            {
                LogRegistry.placeModelLog.log("Can\'t get HOME count");
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Second part of the counter string, with the same fallback to 0.
     */
    private static int getWorkCount()
    {
        String[] counts = getPlaceCounts().split(",");

        if (counts.length == 2)
        {
            try
            {
                return Integer.parseInt(counts[1]);
            }
            catch (NumberFormatException e)
            {
                LogRegistry.placeModelLog.log("Can\'t get WORK count");
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    /**
     * Guessed, not yet confirmed home; 0 when none.
     */
    public static long getGuessedHome()
    {
        return Preferences.getLong(156);
    }

    public static long getGuessedWork()
    {
        return Preferences.getLong(157);
    }

    /**
     * Comma-separated place ids that guessHome skips, appended to by addHomeExclusion.
     */
    public static String getHomeExclusions()
    {
        return Preferences.getString(225);
    }

    /**
     * Stored as "home,work", e.g. "3,1".
     */
    private static String getPlaceCounts()
    {
        return Preferences.getString(233);
    }

    /**
     * Returns the type with the highest share from computeProbabilities, or -1 when the map is
     * empty. E.g. {0: 0.5, 1: 0.3, 2: 0.2} gives 0, which updateGuesses treats as neither home nor
     * work.
     */
    public static Integer predictPlaceType(long placeId)
    {
        HashMap probabilities = computeProbabilities(placeId);

        if (probabilities.size() > 0)
        {
            // With several entries, a strictly greater share is needed to replace the best, so on
            // a tie the first in HashMap order is kept.
            if (probabilities.size() > 1)
            {
                Integer best = Integer.valueOf(-1);
                Iterator iterator;
                if (probabilities.size() > 0)
                {
                    double bestProbability = -1.0D;
                    iterator = probabilities.entrySet().iterator();

                    while (iterator.hasNext())
                    {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        int type = ((Integer)entry.getKey()).intValue();
                        double probability = ((Double)entry.getValue()).doubleValue();

                        if (probability > bestProbability)
                        {
                            bestProbability = probability;
                            best = Integer.valueOf(type);
                        }
                    }
                }

                return best;
            }
            else
            {
                // A single entry is returned whatever its share.
                int onlyType = ((Integer)((Map.Entry)probabilities.entrySet().iterator().next()).getKey()).intValue();
                return Integer.valueOf(onlyType);
            }
        }
        else
        {
            return Integer.valueOf(-1);
        }
    }

    /**
     * Any value other than 1 gives "work", including 0 and -1.
     */
    public static String typeName(int type)
    {
        return type == 1 ? "home" : "work";
    }

    /**
     * Log label for a type code; codes other than 0, 1 and 2 give "WRONG_CODE".
     */
    public static String typeLabel(int type)
    {
        return type == 0 ? "TYPE_UNK" : type == 1 ? "TYPE_HOME" : type == 2 ? "TYPE_WORK" : "WRONG_CODE";
    }

    /**
     * Inclusive window 480..1080, which for a minute of day is 08:00 to 18:00.
     */
    private static boolean isWorkingHours(int minute)
    {
        return minute >= 480 && minute <= 1080;
    }
}
