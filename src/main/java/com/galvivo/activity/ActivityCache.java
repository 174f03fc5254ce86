/*
 * Keeps an in-memory cache of every activity row, mapped from activity id to Activity2, and writes
 * each change through the ActivitiesDB handle it holds. The same cache also holds apps, computers,
 * places, contacts and labels, each told apart by its type number. initialize must run first to
 * set the database handle, and reloadCache then fills the cache and a second map from default id
 * to activity id. If the store is empty, reloadCache seeds it from getDefaultActivities. The
 * getOrCreate methods scan the cache by type for a case-insensitive name match and insert a new
 * row on a miss. getSuggestedActivities merges several ranked id sources with calendar events into
 * one suggestion list.
 */
package com.galvivo.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.galvivo.data.dao.ActivitiesDB;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.PermissionHelper;
import com.galvivo.categorization.PlaceClassifier;
import com.galvivo.core.AppComponents;
import com.galvivo.config.CalendarStatus;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.data.squidb.models.ActivityRow;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.CategoryLookup;
import com.galvivo.model.Episode;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;
import com.galvivo.model.TimestampedLabel;
import com.galvivo.location.schedule.RuleFactory;
import com.galvivo.location.schedule.TimeRule;
import com.galvivo.ui.ActivityIconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityCache {

    /**
     * Built on the first call to getKnownApps and then reused, so every caller shares and can
     * change the same instance.
     */
    private static gnu.trove.map.hash.TObjectIntHashMap<String> knownApps;
    /**
     * Set only by initialize; every method that calls database.* needs initialize to have run
     * first.
     */
    private static ActivitiesDB database;

    // map of (activity id, activity object)
    private static gnu.trove.map.hash.TLongObjectHashMap<Activity2> cache = new gnu.trove.map.hash.TLongObjectHashMap<>(0);
    /**
     * Maps default id to activity id, filled by reloadCache. It is never cleared, so a later
     * reload overwrites entries key by key and leaves any others in place.
     */
    private static gnu.trove.map.hash.TIntLongHashMap typeIds = new gnu.trove.map.hash.TIntLongHashMap(128);

    /**
     * Returns 0 for a null or empty name, and also when the matching app is ignored. The scan is
     * linear over the whole cache and returns the first type-6 entry whose name matches
     * case-insensitively.
     */
    public static long getOrCreateApp(String name, int category) {
        long result = 0;
        if (name != null && name.isEmpty() == false) {
            // The trim happens after the emptiness check, so a name made only of spaces gets past
            // it.
            name = name.trim();

            for (Activity2 object : cache.valueCollection()) {
                if (object.type == 6) {
                    if (GeneralUtils.sameTextIgnoreCase(name, object.name)) {
                        if (object.ignored)
                            return 0;
                        return object.id;
                    }
                }
            }

            // Category stays 0 when DataStore has no category for the given number.
            long idType = 0;
            // Turns the caller's category number into a stored category id; a null result leaves
            // idType at 0.
            Category equivType = DataStore.findCategoryByType(category);
            if (equivType != null)
                idType = equivType.categoryId;
            // New apps are built with type 6 and image type 7, which are the values isManualOrApp
            // and isPrimaryType test for.
            Activity2 shadow = new Activity2(6, name, 7, "", idType, true);
            // saveActivity sets shadow.id to the inserted row id, and that same key is used to
            // cache the object.
            result = saveActivity(shadow);
            cache.put(result, shadow);
        }

        return result;
    }

    /**
     * With strict false, a matching ignored activity still returns its id. With strict true, it
     * returns 0, as the other getOrCreate methods always do for ignored matches.
     */
    public static long getOrCreateActivity(String name, boolean strict) {
        long result = 0;
        if (name != null && !name.isEmpty()) {
            name = name.trim();

            for (Activity2 object : cache.valueCollection()) {
                if (object.type == 0) {
                    if (GeneralUtils.sameTextIgnoreCase(name, object.name)) {
                        if (strict && object.ignored)
                            return 0;
                        return object.id;
                    }
                }
            }

            // Regular activities use type 0, image type 0 and category 0. isRegularType recognises
            // them by type 0.
            Activity2 shadow = new Activity2(0, name, 0, "", 0, false);
            result = ActivityCache.saveActivity(shadow);
            cache.put(result, shadow);
        }

        return result;
    }

    /**
     * Despite its name, this returns the image string of the cached activity, and "" for unknown
     * ids.
     */
    public static String getLabel(long activityId) {
        Activity2 object = cache.get(activityId);
        if (object != null)
            return object.imageString;
        else
            return "";
    }

    /**
     * Builds the ordered suggestions. With refresh set, the list is just the type-1 activities
     * sorted by normalised name, with no calendar events. Otherwise ids are appended in priority
     * order, each added only once. The order is bestDay, bestSlot, the id stored in preference 51,
     * the place and record ids (when alternateRule is 0), then the place-category rule, the source
     * rule, the classifier ids or their fallbacks, the top place ids, and finally every other
     * visible activity.
     */
    public static ArrayList<TimestampedLabel> getSuggestedActivities(Place place, NameRecord record,
                                                                     long bestDay, long bestSlot, long previousId,
                                                                     boolean allCalendars, int slotId, boolean isRecurrent, int alternateRule,
                                                                     boolean refresh) {
        ArrayList<TimestampedLabel> result = new ArrayList<>();
        // Stays true in the refresh branch, so calendar events are added only in the ranked
        // branch, and only when allCalendars is false.
        boolean skipEvents = true;
        ArrayList<Activity2> sorted;
        Activity2 first = null;
        if (refresh) {
            sorted = new ArrayList<>();
            for (Activity2 activity : cache.valueCollection())
                if (activity.type == 1)
                    sorted.add(activity);

            // The raw Comparator casts both sides to Activity2 and compares normalizeName, the
            // accent-stripped name that renameActivity keeps up to date.
            Comparator c = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    Activity2 obj1 = (Activity2) o1;
                    Activity2 obj2 = (Activity2) o2;
                    return obj1.normalizeName.compareTo(obj2.normalizeName);
                }
            };
            Collections.sort(sorted, c);
        } else {
            // ids1 holds the activity ids linked to this place and record, and ids2 holds the top
            // ids across places. Both are read before the ranking starts.
            ArrayList<Long> ids1 = TimeslotCache.getActivityIds(place, record);
            ArrayList<Long> ids2 = TimeslotCache.getTopPlaceIds();

            // A slotId of 0 means unspecified, so the current minute of day in ReportBuilder's
            // zone offset is used. Every rule lookup below uses this same slot.
            if (slotId == 0) {
                // default to the current slot
                slotId = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);
            }

            // Looked up only when the place carries a non-empty category string and Initializer
            // has a rule for it. Otherwise ids6 stays null and that stage is skipped.
            ArrayList<Long> ids6 = null;
            if (place != null) {
                if (place.foursquareCategory != null && !place.foursquareCategory.isEmpty()) {
                    TimeRule category = Initializer.getRuleForCategory(place.foursquareCategory);
                    if (category != null)
                        ids6 = category.getIds(slotId);
                }
            }

            // Same pattern for the place's source id: a source id of 0 or a missing rule leaves
            // ids8 null.
            ArrayList<Long> ids8 = null;
            if (place != null) {
                if (place.sourceId != 0) {
                    TimeRule sourceRule = ConfigLoader.getRuleForSource(place.sourceId);
                    if (sourceRule != null)
                        ids8 = sourceRule.getIds(slotId);
                }
            }

            // A null place or record becomes id 0 and a null name, so the classifier and
            // saveTimeslot below still get values.
            long placeId;
            String placeName;
            if (place != null) {
                placeId = place.id;
                placeName = place.name;
            } else {
                placeId = 0;
                placeName = null;
            }

            long recordId;
            String recordName;
            if (record != null) {
                recordId = record.id;
                recordName = record.name;
            } else {
                recordId = 0;
                recordName = null;
            }

            // When this returns no ids, the else branch further down falls back to the alternate
            // rule, ids1 and rule 2001.
            ArrayList<Long> ids7 = PlaceClassifier.collectPlaceIds(placeName, recordName, slotId);

            // ids is both the result order and the duplicate check, through contains. The check is
            // linear, so this is quadratic in the number of candidates, which is bounded by the
            // cache size.
            ArrayList<Long> ids = new ArrayList<>(cache.size());
            // bestDay and bestSlot are added first and unfiltered, so they lead the list even when
            // hidden or not auto-tracked. The second check keeps a shared id from being added
            // twice.
            if (bestDay != 0)
                ids.add(bestDay);
            if (bestSlot != 0 && bestSlot != bestDay)
                ids.add(bestSlot);

            // The stored id is added only if it has an icon, is auto-tracked, and saveTimeslot
            // returns true for this place and record. saveTimeslot runs only after the first two
            // checks pass.
            long id = Preferences.getLong(51);
            if (id != 0 && !ids.contains(id)) {
                if (AppComponents.activityIconLoader.hasIcon(id) && isAvailable(id)) {
                    if (TimeslotCache.saveTimeslot(placeId, recordId, id, false, 0))
                        ids.add(id);
                }
            }

            // ids1 joins at this early position only when no alternate rule is given. In the
            // classifier-miss branch it is appended again later, where contains keeps it unique.
            if (alternateRule == 0)
                for (long id_1 : ids1) {
                    if (ids.contains(id_1) == false) {
                        Activity2 obj = cache.get(id_1);
                        if (obj != null)
                            if (obj.isAutoTracked())
                                ids.add(id_1);
                    }
                }

            // Each rule stage keeps only ids that are not yet listed, are present in the cache,
            // and report isAutoTracked. Ids missing from the cache are silently dropped.
            if (ids6 != null)
                for (long id_2 : ids6) {
                    if (ids.contains(id_2) == false) {
                        Activity2 obj = cache.get(id_2);
                        if (obj != null)
                            if (obj.isAutoTracked())
                                ids.add(id_2);
                    }
                }

            if (ids8 != null) {
                for (long id_8 : ids8) {
                    if (ids.contains(id_8) == false) {
                        Activity2 obj = cache.get(id_8);
                        if (obj != null)
                            if (obj.isAutoTracked())
                                ids.add(id_8);
                    }
                }
            }

            // Classifier ids take precedence. Only when the classifier found nothing are the
            // alternate rule, ids1 and rule 2001 consulted, in that order.
            if (ids7.size() != 0) {
                for (long id_2 : ids7) {
                    if (ids.contains(id_2) == false) {
                        Activity2 obj = cache.get(id_2);
                        if (obj != null)
                            if (obj.isAutoTracked())
                                ids.add(id_2);
                    }
                }
            } else {
                if (alternateRule != 0) {
                    TimeRule rule = RuleFactory.getAltRule(alternateRule);
                    if (rule != null) {
                        ArrayList<Long> ruleIds = rule.getIds(slotId);
                        for (long id_2 : ruleIds) {
                            if (ids.contains(id_2) == false) {
                                Activity2 obj = cache.get(id_2);
                                if (obj != null)
                                    if (obj.isAutoTracked())
                                        ids.add(id_2);
                            }
                        }
                    }
                }

                for (long id_2 : ids1) {
                    if (ids.contains(id_2) == false) {
                        Activity2 obj = cache.get(id_2);
                        if (obj != null)
                            if (obj.isAutoTracked())
                                ids.add(id_2);
                    }
                }

                // Unlike getAltRule, this result is used without a null check, so
                // RuleFactory.getRule(2001) is expected to return a rule.
                ArrayList<Long> airIds = RuleFactory.getRule(2001).getIds(slotId);
                for (long id_2 : airIds) {
                    if (ids.contains(id_2) == false) {
                        Activity2 obj = cache.get(id_2);
                        if (obj != null)
                            if (obj.isAutoTracked())
                                ids.add(id_2);
                    }
                }
            }

            // Top place ids use different filters from the rule stages. They must not be ignored,
            // and when isRecurrent is set, image types 3, 4 and 5 are excluded. Auto-tracking is
            // not required here.
            for (long id_2 : ids2) {
                if (ids.contains(id_2) == false) {
                    Activity2 object = cache.get(id_2);
                    if (object != null) {
                        if (object.ignored == false)
                            if (!isRecurrent || (object.imageType != 3
                                    && object.imageType != 4
                                    && object.imageType != 5))
                                ids.add(object.id);
                    }
                }
            }

            // all remaining visible activities
            ArrayList<Activity2> cycleCategory = new ArrayList<Activity2>();
            // Everything not already ranked and not ignored goes to a tail list, under the same
            // recurrent image-type filter. The tail is ordered by CalendarEntryComparator, not by
            // name.
            for (Activity2 object : cache.valueCollection()) {
                if (object.ignored == false
                        && ids.contains(object.id) == false)
                    if (!isRecurrent || (object.imageType != 3
                            && object.imageType != 4
                            && object.imageType != 5))
                        cycleCategory.add(object);
            }
            Collections.sort(cycleCategory, new CalendarEntryComparator());

            // Converts ranked ids to objects in order. Zero and previousId are skipped, so the
            // activity just used is never suggested first.
            sorted = new ArrayList<>(ids.size());
            for (long activityId : ids) {
                if (activityId != 0 && activityId != previousId) {
                    Activity2 object = ActivityCache.getActivity(activityId);
                    if (object != null) {
                        // When recurrent, only type 0 or type 5 survive, apart from bestDay and
                        // bestSlot, which are always kept. For example, a type-4 contact that sits
                        // in ids as bestSlot still passes.
                        if (!isRecurrent || (object.type == 0 || object.type == 5)
                                || (activityId == bestDay || activityId == bestSlot)
                        )
                            sorted.add(object);
                    }
                }
            }

            // The tail goes after all ranked entries and uses the same recurrent type filter.
            for (Activity2 object : cycleCategory) {
                if (!isRecurrent || (object.type == 0 || object.type == 5)
                        || (object.id == bestDay || object.id == bestSlot)
                )
                    sorted.add(object);
            }
            // Events are skipped when allCalendars is true. When it is false, calendar events may
            // be inserted before the activities.
            skipEvents = allCalendars;
        }

        // first is the top activity suggestion. An event whose title equals its name, ignoring
        // case, is left out so the same thing is not suggested twice.
        if (!sorted.isEmpty())
            first = sorted.get(0);

        // Events are appended to result before any activity, so added events lead the final list.
        // result holds only events at this point, which makes the title check below a dedupe
        // between events.
        if (!skipEvents) {
            for (CalendarEventInstance instance : CalendarStatus.events) {
                if (CalendarStatus.isCalendarAllowed(instance.calendarOwner)) {
                    boolean skip = false;

                    // skip events already listed or matching the top suggestion
                    if (instance.eventTitle != null) {
                        for (TimestampedLabel label : result) {
                            if (instance.eventTitle.equals(label.getLabel())) {
                                skip = true;
                                break;
                            }
                        }
                    }

                    // The duplicate-title check is case-sensitive, but the check against the top
                    // activity ignores case.
                    if (skip == false && instance.eventTitle != null && first != null) {
                        if (instance.eventTitle.equalsIgnoreCase(first.name))
                            skip = true;
                    }

                    // Without a last episode, no event is added at all.
                    if (skip == false) {
                        Episode current = ActivityDispatcher.last;
                        if (current != null) {
                            // the event must overlap the last episode, with two hours of margin
                            long start = instance.startTime - 7200000L;
                            long end = instance.endTime + 7200000L;
                            // This is the standard interval overlap test: the episode must end at
                            // or after the window start and start at or before the window end.
                            if (current.getEndTime(ReportBuilder.cleanResult) >= start && current.startTime <= end)
                                result.add(instance);
                        }
                    }
                }
            }
        }

        // Activities go after the events, and contains drops any object already in result.
        for (Activity2 object : sorted) {
            if (result.contains(object) == false)
                result.add(object);
        }
        return result;
    }

    /**
     * Returns moveType, the same value as getTag. It goes through getActivity, so id 0 gives 0
     * without a cache lookup.
     */
    public static int getPriority(long activityId) {
        final Activity2 activity = getActivity(activityId);
        if (activity != null) {
            return activity.moveType;
        } else {
            return 0;
        }
    }

    /**
     * Returns the accent-stripped name used for sorting, and "" for unknown ids.
     */
    public static String getSortKey(long activityId) {
        Activity2 object = cache.get(activityId);
        if (object != null)
            return object.normalizeName;
        else
            return "";
    }

    /**
     * Empty whenever the boolean preference 260 is false. Otherwise it lists every pinned, cached
     * activity with a nonzero id, in the cache's iteration order.
     */
    public static ArrayList<Long> getFavoriteIds() {
        ArrayList<Long> favorites = new ArrayList<>();
        if (Preferences.getBoolean(260)) {
            for (Activity2 activity : cache.valueCollection()) {
                if (activity.pinned) {
                    long id = activity.id;
                    if (id != 0)
                        favorites.add(id);
                }
            }
        }
        return favorites;
    }

    /**
     * Goes to the ActivitiesDB singleton rather than the database field, so it does not depend on
     * initialize.
     */
    public static List<ActivityRow> getActivityRows(long id, int limit) {
        return ActivitiesDB.getInstance().getSyncJson(id, limit);
    }

    /**
     * Matches the place name against imageString among image-type-3 entries. The first match in
     * hash order wins.
     */
    public static Activity2 findPlace(String name) {
        for (Activity2 activity : cache.valueCollection()) {
            if (activity.imageType == 3 && GeneralUtils.sameTextIgnoreCase(name, activity.imageString))
                return activity;
        }
        return null;
    }

    /**
     * Visible means image type 1 or 2. The list is a fresh copy, but its elements are the cached
     * objects themselves.
     */
    public static ArrayList<Activity2> getVisibleActivities() {
        ArrayList<Activity2> visible = new ArrayList<>(cache.size());
        for (Activity2 obj : cache.valueCollection()) {
            if (obj.imageType == 1 || obj.imageType == 2) {
                visible.add(obj);
            }
        }
        return visible;
    }

    /**
     * Type 4 is the contact type that getOrCreateContactFromPhone creates.
     */
    public static boolean hasContactActivity() {
        for (Activity2 activity : cache.valueCollection()) {
            if (activity.type == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the built-in defaults into the cache. A cached entry is matched first by equal
     * defaultId, and the last match in the scan wins. Failing that, it is matched by equal type
     * and a case-insensitive name. A match is overwritten from the default and renamed to the
     * default name. A miss is inserted as a new activity.
     */
    public static void refreshFromDefaults(boolean cascade) {
        for (Activity2 activity : getDefaultActivities()) {
            // find matching activity
            Activity2 usable = null;
            for (Activity2 candidate : cache.valueCollection()) {
                if (candidate.defaultId == activity.defaultId) {
                    usable = candidate;
                }
            }
            if (usable == null) {
                for (Activity2 candidate : cache.valueCollection()) {
                    if (activity.type == candidate.type && GeneralUtils.sameTextIgnoreCase(activity.name, candidate.name)) {
                        usable = candidate;
                    }
                }
            }

            // The user's category is kept unless cascade is set. All other copied fields always
            // follow the default.
            if (usable != null) {
                usable.type = activity.type;
                usable.moveType = activity.moveType;
                usable.defaultId = activity.defaultId;
                usable.imageType = activity.imageType;
                usable.imageString = activity.imageString;
                if (cascade)
                    usable.category = activity.category;
                usable.aliasString = activity.aliasString;
                database.update(usable);
                // Renaming after the update trims the name, recomputes normalizeName and fullName,
                // and writes the row again. It can also refresh the registry when this activity is
                // the current episode's.
                renameActivity(usable.id, activity.name);
            } else {
                usable = new Activity2(activity.type, activity.name, activity.imageType, activity.imageString, activity.category, false);
                usable.moveType = activity.moveType;
                usable.defaultId = activity.defaultId;
                usable.aliasString = activity.aliasString;
                final long id = saveActivity(usable);
                cache.put(id, usable);
            }
        }
    }

    /**
     * Runs the same merge as refreshFromDefaults. reloadCache calls it with cascade set to seed an
     * empty store.
     */
    public static void reloadAll(boolean cascade) {
        for (Activity2 activity : getDefaultActivities()) {
            // find matching activity
            Activity2 usable = null;
            for (Activity2 candidate : cache.valueCollection()) {
                if (candidate.defaultId == activity.defaultId) {
                    usable = candidate;
                }
            }
            if (usable == null) {
                for (Activity2 candidate : cache.valueCollection()) {
                    if (activity.type == candidate.type && GeneralUtils.sameTextIgnoreCase(activity.name, candidate.name)) {
                        usable = candidate;
                    }
                }
            }

            if (usable != null) {
                usable.type = activity.type;
                usable.moveType = activity.moveType;
                usable.defaultId = activity.defaultId;
                usable.imageType = activity.imageType;
                usable.imageString = activity.imageString;
                if (cascade)
                    usable.category = activity.category;
                usable.aliasString = activity.aliasString;
                database.update(usable);
                renameActivity(usable.id, activity.name);
            } else {
                usable = new Activity2(activity.type, activity.name, activity.imageType, activity.imageString, activity.category, false);
                usable.moveType = activity.moveType;
                usable.defaultId = activity.defaultId;
                usable.aliasString = activity.aliasString;
                final long id = saveActivity(usable);
                cache.put(id, usable);
            }
        }
    }

    /**
     * Inserts the row and stores the returned id back into the object. It does not touch the
     * cache, so every caller puts the object itself.
     */
    public static long saveActivity(Activity2 activity) {
        return activity.id = ActivitiesDB.getInstance().insert(activity);
    }

    /**
     * Type 2 comes from getOrCreateComputer and type 6 from getOrCreateApp.
     */
    public static boolean isManualOrApp(final long activityId) {
        Activity2 activity = cache.get(activityId);
        return activity != null && (activity.type == 2 || activity.type == 6);
    }

    public static boolean isContactType(long activityId) {
        final Activity2 activity = cache.get(activityId);
        return activity != null && activity.type == 4;
    }

    /**
     * An id of 0 is never active. Otherwise the result is the cached activity's isSwiped.
     */
    public static boolean isActive(long activityId) {
        if (activityId == 0) return false;
        Activity2 object = ActivityCache.getActivity(activityId);
        boolean active = (object != null) && object.isSwiped();
        return active;
    }

    /**
     * Covers labels (type 1), computers (2) and apps (6).
     */
    public static boolean isPrimaryType(long activityId) {
        Activity2 obj = cache.get(activityId);
        return obj != null && (obj.type == 1 || obj.type == 2 || obj.type == 6);
    }

    /**
     * Same as isPrimaryType, with places (type 3) added.
     */
    public static boolean isCategorizedType(long activityId) {
        Activity2 obj = cache.get(activityId);
        return obj != null && (obj.type == 1 || obj.type == 2
                || obj.type == 3 || obj.type == 6);
    }

    /**
     * Compares with the activity id that reloadCache recorded for default id 80. Because of the
     * zero guard, a missing mapping, which getTypeId reports as 0, can never make id 0 count as
     * sleep.
     */
    public static boolean isSleep(long activityId) {
        if (activityId == 0) return false;
        return activityId == getTypeId(80);
    }

    public static boolean isRegularType(long activityId) {
        Activity2 activity = cache.get(activityId);
        return activity != null && activity.type == 0;
    }

    /**
     * True only for the cached activity whose defaultId is 98; the parameter is an activity id.
     */
    public static boolean isWalking(long idType) {
        Activity2 object = cache.get(idType);
        return object != null && (object.defaultId == 98);
    }

    /**
     * The cached activity's move type; 0 for unknown ids.
     */
    public static int getTag(long activityId) {
        Activity2 object = cache.get(activityId);
        return object != null ? object.moveType : 0;
    }

    /**
     * True for a nonzero id held in the cache.
     */
    public static boolean isValid(long activityId) {
        return activityId != 0 && cache.containsKey(activityId);
    }

    /**
     * Removes the row first and then the cache entry; id 0 is ignored.
     */
    public static void deleteActivity(long activityId) {
        if (activityId != 0) {
            database.removeActivity(activityId);
            cache.remove(activityId);
        }
    }

    /**
     * The activity stays cached. Every cached activity whose category equals this id is reset to
     * category 0 in memory.
     */
    public static void deleteActivityAndDetach(long activityId) {
        if (activityId == 0) {
            return;
        }
        database.removeCategory(activityId);
        for (Activity2 object : cache.valueCollection()) {
            if (object.category == activityId)
                object.category = 0;
        }
    }

    /**
     * The key must be at least 11 characters long, or substring throws. Only the part after the
     * first 11 characters reaches the database.
     */
    public static void deleteByKey(String key) {
        database.insertOrReplace(key.substring(11));
    }

    /**
     * Pinned activities are what getFavoriteIds returns. Zero or unknown ids change nothing.
     */
    public static void setFavorite(long activityId, boolean flag) {
        if (activityId != 0) {
            final Activity2 activity = cache.get(activityId);
            if (activity != null) {
                activity.pinned = flag;
                database.update(activity);
            }
        }
    }

    /**
     * ignored is the flag that the getOrCreate methods and the suggestion stages check.
     */
    public static void setHidden(long activityId, boolean flag) {
        if (activityId != 0) {
            Activity2 activity = cache.get(activityId);
            if (activity != null) {
                activity.ignored = flag;
                database.update(activity);
            }
        }
    }

    /**
     * Modifies an activity
     */
    public static void setGroupAndFlags(long id, long newCategory, boolean inspiredFrombase,
                                        Boolean userDefined) {
        // Zero or unknown ids are a no-op. A null userDefined leaves that flag unchanged, while
        // category and categoryGuessed are always written.
        if (id == 0)
            return;

        Activity2 activity = cache.get(id);
        if (activity != null) {
            activity.category = newCategory;
            activity.categoryGuessed = inspiredFrombase;
            if (userDefined != null)
                activity.userDefined = userDefined;
            database.update(activity);
        }
    }

    /**
     * True for a cached activity the user has ignored (the _archived column).
     */
    public static boolean isIgnored(long activityId) {
        Activity2 activity = cache.get(activityId);
        return activity != null && activity.ignored;
    }

    /**
     * True for a cached activity still marked with classification -2, the archive mark that
     * DatabaseUpgrader (version 77) reads.
     */
    public static boolean isArchived(long activityId) {
        Activity2 activity = cache.get(activityId);
        return activity != null && activity.classification == -2L;
    }

    /**
     * True for a cached activity that reports isExcluded; false for unknown ids.
     */
    public static boolean isExcluded(long activityId) {
        Activity2 activity = cache.get(activityId);
        return activity != null && activity.isExcluded();
    }

    /**
     * Stamps the activity as updated now, in the cache and the database. Zero or unknown ids are
     * ignored.
     */
    public static void touch(long activityId) {
        if (activityId != 0) {
            Activity2 activity = cache.get(activityId);
            if (activity != null) {
                activity.updateTimestamp = System.currentTimeMillis();
                database.update(activity);
            }
        }
    }

    /**
     * True only for a cached activity that reports isAutoTracked. getSuggestedActivities applies
     * the same test to each rule candidate.
     */
    public static boolean isAvailable(long activityId) {
        Activity2 activity = cache.get(activityId);
        return activity != null && activity.isAutoTracked();
    }

    /**
     * The value is stored in the classification field, and the database is written only when it
     * changes. Reading it back through getClassification yields 0 while the activity is ignored.
     */
    public static void setDuration(long id, long duration) {
        if (id == 0)
            return;

        final Activity2 object = cache.get(id);
        if (object != null) {
            if (object.classification != duration) {
                object.classification = duration;
                database.update(object);
            }
        }
    }

    public static void eraseRecord(long id) {
        database.cleanSentDeleted(id);
    }

    /**
     * Must run before any method that touches the database field. It replaces the cache with an
     * empty map, and reloadCache is what fills it.
     */
    public static void initialize(ActivitiesDB database1) {
        database = database1;
        cache = new gnu.trove.map.hash.TLongObjectHashMap<>();
    }

    /**
     * These one-line methods, together with eraseRecord, purgeRecord and deleteRecord, pass
     * through to database maintenance calls and leave the cache unchanged.
     */
    public static void flush() {
        database.cleanUnsentDeleted();
    }

    /**
     * Debug switch: with disabled set, LocationTracker reports tracking status 3 (disabled).
     * It is kept in memory only.
     */
    public static void setDisabled(boolean disabled) {
        com.galvivo.config.DebugFlags.disabled = disabled;
    }

    /**
     * Zero or unknown ids are ignored. The contact path uses this to persist an appended phone
     * list.
     */
    public static void setTypeAndName(long id, String imageString, int imageType) {
        if (id == 0)
            return;

        Activity2 object = cache.get(id);
        if (object != null) {
            object.imageType = imageType;
            object.imageString = imageString;
            database.update(object);
        }
    }

    public static void purgeRecord(long id) {
        database.confirmSynchro(id);
    }

    /**
     * name must not be null, because trim is called before any check. A name that is empty after
     * trimming leaves the activity unchanged. The registry refresh runs whenever the current
     * episode's activity id equals id, whether or not a rename happened.
     */
    public static void renameActivity(long id, String name) {
        name = name.trim();
        if (id != 0 && !name.isEmpty()) {
            Activity2 activity = cache.get(id);
            if (activity != null) {
                activity.name = name;
                // normalizeName feeds getSortKey and the refresh-branch sort, so it has to be
                // recomputed with every name change.
                activity.normalizeName = GeneralUtils.stripAccents(name);
                activity.updateFullName(activity.type);
                database.update(activity);
            }
        }
        Episode episode = ActivityDispatcher.current;
        if (episode != null && episode.activityId == id) {
            AppComponents.activityRegistry.refreshAll(true);
        }
    }

    /**
     * Replaces the cache with the database contents and maps every nonzero defaultId to its
     * activity id. If the store is empty, it seeds the defaults through reloadAll(true) and maps
     * them as well.
     */
    public static void reloadCache() {
        cache = database.initCache();
        for (Activity2 activity : cache.valueCollection()) {
            if (activity.defaultId != 0)
                typeIds.put(activity.defaultId, activity.id);
        }
        // The second pass is needed because reloadAll inserts new objects that were absent from
        // the first mapping pass.
        if (cache.isEmpty()) { // empty
            reloadAll(true);

            for (Activity2 activity : cache.valueCollection()) {
                if (activity.defaultId != 0)
                    typeIds.put(activity.defaultId, activity.id);
            }
        }
    }

    public static void deleteRecord(long id) {
        database.cleanUnusedActivities(id);
    }

    /**
     * Maps each activity id to its category id. The extra 0 to 0 entry lets a lookup for "no
     * activity" resolve to "no category".
     */
    public static HashMap<Long, Long> getGroupMap() {
        HashMap<Long, Long> result = new HashMap<>(cache.size());
        for (Activity2 activity : cache.valueCollection()) {
            result.put(activity.id, activity.category);
        }
        result.put(0l, 0l);
        return result;
    }

    /**
     * Lists activities whose category equals id, so an id of 0 returns every uncategorised
     * activity.
     */
    public static Set<Long> getChildIds(long id) {
        HashSet<Long> result = new HashSet<>();
        for (Activity2 activity : cache.valueCollection()) {
            if (activity.category == id) {
                result.add(activity.id);
            }
        }
        return result;
    }

    /**
     * Easy access for external classes
     */
    public static Activity2 getActivity(long id) {
        if (id == 0) return null;
        return cache.get(id);
    }

    public static long getGroupId(long activityId) {
        Activity2 activity = cache.get(activityId);
        if (activity == null)
            return 0;
        else
            return activity.category;
    }

    /**
     * Unknown ids get a fixed fallback color. Known ones get the color DataStore holds for their
     * category, which may itself be 0 for no category.
     */
    public static int getGroupColor(long idType) {
        Activity2 activity = cache.get(idType);
        if (activity == null)
            return 0xFFCCCCCC;
        else {
            long groupId = activity.category;
            return DataStore.getCategoryColor(groupId);
        }
    }

    /**
     * -2 with an empty string marks a zero or unknown id. Otherwise the pair holds image type and
     * image string.
     */
    public static Pair2<Integer, String> getTypeAndName(long id) {
        if (id == 0) return new Pair2<>(-2, "");
        Activity2 activity = cache.get(id);
        if (activity != null)
            return new Pair2<Integer, String>(activity.imageType, activity.imageString);
        return new Pair2<Integer, String>(-2, "");
    }

    /**
     * Maps app package names to small integer codes. The map is built once on first use and
     * returned shared after that.
     */
    public static gnu.trove.map.hash.TObjectIntHashMap<String> getKnownApps() {
        if (knownApps == null) {
            knownApps = new gnu.trove.map.hash.TObjectIntHashMap<>(110);

            knownApps.put("bbc.iplayer.android", 1);

            knownApps.put("com.adobe.air", 1); // Adobe air background service
            knownApps.put("com.adobe.reader", 1);

            knownApps.put("com.airbnb.android", 5);

            knownApps.put("com.amazon.kindle", 1);

            knownApps.put("com.andrewshu.android.reddit", 1);

            knownApps.put("com.android.calculator2", 6);
            knownApps.put("com.android.chrome", 1);
            knownApps.put("com.android.contacts", 8); // Calling
            knownApps.put("com.android.dialer", 8); // Calling
            knownApps.put("com.android.documentsui", 6);
            knownApps.put("com.android.phone", 8); // Calling
            knownApps.put("com.android.server.telecom", 8);
            knownApps.put("com.android.vending", 1);

            knownApps.put("com.asana.app", 6);

            knownApps.put("com.bbm", 8);

            knownApps.put("com.creativemobile.DragRacing", 1);

            knownApps.put("com.devhd.feedly", 1);
            knownApps.put("com.duolingo", 4);

            knownApps.put("com.evernote", 6);

            knownApps.put("com.facebook.katana", 8);
            knownApps.put("com.facebook.orca", 8);

            knownApps.put("com.fingersoft.hillclimb", 1);
            knownApps.put("com.forthblue.pool", 1);

            knownApps.put("com.foursquare.robin", 5);

            knownApps.put("com.gameloft.android.ANMP.GloftDMHM", 1);

            knownApps.put("com.github.mobile", 6);

            knownApps.put("com.google.android.apps.books", 1); // Play Books

            knownApps.put("com.google.android.apps.docs", 6);
            knownApps.put("com.google.android.apps.fitness", 9);
            knownApps.put("com.google.android.apps.inbox", 8); // Inbox
            knownApps.put("com.google.android.apps.magazines", 1);
            knownApps.put("com.google.android.apps.maps", 5);
            knownApps.put("com.google.android.apps.photos", 5);
            knownApps.put("com.google.android.apps.plus", 8); // social media
            knownApps.put("com.google.android.calendar", 8);

            knownApps.put("com.google.android.deskclock", 3);
            knownApps.put("com.google.android.dialer", 8);

            knownApps.put("com.google.android.gallery3d", 5);
            knownApps.put("com.google.android.gm", 8);
            knownApps.put("com.google.android.GoogleCamera", 1);
            knownApps.put("com.google.android.music", 1);
            knownApps.put("com.google.android.talk", 8);
            knownApps.put("com.google.android.tts", 8);
            knownApps.put("com.google.android.videos", 1);
            knownApps.put("com.google.android.youtube", 1);

            knownApps.put("com.halfbrick.fruitninjafree", 1);

            knownApps.put("com.ideashower.readitlater.pro", 1);
            knownApps.put("com.imangi.templerun", 1);
            knownApps.put("com.imangi.templerun2", 1);
            knownApps.put("com.instagram.android", 8);

            knownApps.put("com.joelapenna.foursquared", 5);

            knownApps.put("com.kakao.talk", 8);
            knownApps.put("com.kiloo.subwaysurf", 1);
            knownApps.put("com.king.candycrushsaga", 1);

            knownApps.put("com.lemonde.androidapp", 1);

            knownApps.put("com.meetup", 8);
            knownApps.put("com.minhphan.android.seven", 9);

            knownApps.put("com.mxtech.videoplayer.ad", 1);

            knownApps.put("com.netflix.mediaclient", 1);
            knownApps.put("com.netflix.ninja", 1);

            knownApps.put("com.nianticlabs.pokemongo", 1);

            knownApps.put("com.outfit7.mytalkingtomfree", 1);
            knownApps.put("com.outfit7.talkingtom", 1);
            knownApps.put("com.outfit7.talkingtom2free", 1);

            knownApps.put("com.pandora.android", 1);

            knownApps.put("com.picsart.studio", 4);

            knownApps.put("com.popularapp.sevenmins", 9);

            knownApps.put("com.rovio.angrybirds", 1);
            knownApps.put("com.rovio.angrybirdsgo", 1);
            knownApps.put("com.rovio.angrybirdsrio", 1);
            knownApps.put("com.rovio.angrybirdsseasons", 1);

            knownApps.put("com.sec.chaton", 8);
            knownApps.put("com.sgiggle.production", 8);
            knownApps.put("com.shazam.android", 1);
            knownApps.put("com.shootbubble.bubbledexlue", 1);
            knownApps.put("com.skype.raider", 8);
            knownApps.put("com.Slack", 6);
            knownApps.put("com.galvivo", 5);
            knownApps.put("com.galvivo.contactminder", 8);
            knownApps.put("com.Splitwise.SplitwiseMobile", 8);
            knownApps.put("com.spotify.music", 1);

            knownApps.put("com.tencent.mm", 8);
            knownApps.put("com.tripadvisor.tripadvisor", 5);
            knownApps.put("com.twitter.android", 8);

            knownApps.put("com.ubercab", 10);
            knownApps.put("com.urbandroid.sleep", 3);

            knownApps.put("com.viber.voip", 8);

            knownApps.put("com.whatsapp", 8);

            knownApps.put("com.withings.wiscale2", 3);

            knownApps.put("com.yelp.android", 5);

            knownApps.put("flipboard.app", 1);

            knownApps.put("jp.naver.line.android", 8);

            knownApps.put("me.pou.app", 1);

            knownApps.put("org.coursera.android", 4);

            knownApps.put("se.perigee.android.seven", 9);

            // popular Android games, start
            knownApps.put("com.supercell.clashofclans", 1);
            knownApps.put("com.supercell.clashroyale", 1);
            knownApps.put("com.zynga.wwf2.free", 1);
            knownApps.put("com.com2us.smon.normal.freefull.google.kr.android.common", 1);
            knownApps.put("com.king.candycrushsodasaga", 1);
            knownApps.put("com.machinezone.gow", 1);
            // popular Android games, end

            knownApps.put("com.snapchat.android", 8);

            knownApps.put("tv.periscope.android", 8);

            knownApps.put("deezer.android.app", 1);

            knownApps.put("com.waze", 10);
            knownApps.put("com.pinterest", 8);
            knownApps.put("com.bitstrips.imoji", 8);
            knownApps.put("com.king.farmheroessupersaga", 1);
            knownApps.put("com.mojang.minecraftpe", 1);
        }
        return knownApps;
    }

    /**
     * Returns the display name, or "" for unknown ids.
     */
    public static String getName(long activityId) {
        final Activity2 activity = cache.get(activityId);
        return activity != null ? activity.name : "";
    }

    /**
     * An ignored activity reads as 0 here, while getClassificationMap returns its stored value.
     */
    public static long getClassification(long activityId) {
        if (activityId == 0)
            return 0;
        Activity2 activity = cache.get(activityId);
        if (activity != null && !activity.ignored)
            return activity.classification;
        return 0;
    }

    /**
     * Unlike getClassification, this includes hidden activities with their stored value.
     */
    public static HashMap<Long, Long> getClassificationMap() {
        HashMap<Long, Long> result = new HashMap<>(cache.size());
        for (Activity2 activity : cache.valueCollection()) {
            result.put(activity.id, activity.classification);
        }
        return result;
    }

    /**
     * Builds a fresh list of new Activity2 objects on every call. refreshFromDefaults and
     * reloadAll match them against the cache, so changing an entry here changes what those merges
     * write.
     */
    public static ArrayList<Activity2> getDefaultActivities() {
        ArrayList<Activity2> defaults = new ArrayList<>(128);
        defaults.add(new Activity2(0, 2, 2, "bath", "activity_bath", 3, "wash"));
        defaults.add(new Activity2(0, 2, 3, "beautician", "activity_beautician", 3, "esthetician, hair removal"));
        defaults.add(new Activity2(5, 3, 4, "bike", "activity_bicycle", 10, "biking, cycling, bicycle"));
        defaults.add(new Activity2(0, 1, 5, "boat", "activity_boat", 10, "ferry"));
        defaults.add(new Activity2(0, 1, 6, "bus", "activity_bus", 10, "coach"));
        defaults.add(new Activity2(0, 2, 7, "café", "activity_cafe", 8, "tea, coffee"));
        defaults.add(new Activity2(0, 0, 8, "call", "activity_call", 6, ""));
        defaults.add(new Activity2(0, 1, 9, "car", "activity_car", 10, ""));
        defaults.add(new Activity2(0, 2, 10, "card games", "activity_cardgames", 1, "cards"));
        defaults.add(new Activity2(0, 4, 12, "computer", "activity_computer", 0, "pc, mac, linux"));
        defaults.add(new Activity2(0, 2, 13, "concert", "activity_concert", 1, "gig"));
        defaults.add(new Activity2(0, 2, 14, "cook", "activity_cooking", 2, ""));
        defaults.add(new Activity2(0, 1, 16, "dance", "activity_dancing", 4, ""));
        defaults.add(new Activity2(0, 0, 17, "date", "activity_date", 5, "flirt, hug, cuddle, romantic, friend"));
        defaults.add(new Activity2(0, 2, 18, "design work", "activity_designwork", 6, ""));
        defaults.add(new Activity2(0, 2, 19, "wash dishes", "activity_dishwashing", 2, "dishes, washing dishes, washing up dishes"));
        defaults.add(new Activity2(0, 1, 20, "diy", "activity_diy", 2, ""));
        defaults.add(new Activity2(0, 0, 21, "doctor visit", "activity_doctorvisit", 3, "gp, therapy, dentist"));
        defaults.add(new Activity2(0, 2, 22, "draw", "activity_drawing", 4, ""));
        defaults.add(new Activity2(0, 0, 23, "get ready", "activity_dressingup", 3, "dress"));
        defaults.add(new Activity2(0, 2, 24, "drinks", "activity_drinks", 8, "beer, pint, pub, wine, cocktail, bar"));
        defaults.add(new Activity2(0, 2, 26, "eat", "activity_eating", 3, "food"));
        defaults.add(new Activity2(0, 2, 27, "eat out", "activity_eatingout", 8, "restaurant, fast-food, pizza"));
        defaults.add(new Activity2(0, 1, 29, "exhibition", "activity_exhibition", 1, "art"));
        defaults.add(new Activity2(0, 0, 30, "family time", "activity_familycare", 5, "mom, dad, grandma, grandpa, baby"));
        defaults.add(new Activity2(0, 1, 31, "garden", "activity_gardening", 2, "cut, grass, mow, lawn"));
        defaults.add(new Activity2(0, 1, 32, "groceries", "activity_groceriesshopping", 2, "shopping"));
        defaults.add(new Activity2(0, 0, 34, "gym", "activity_gym", 9, ""));
        defaults.add(new Activity2(0, 2, 35, "hairdresser", "activity_hairdresser", 3, "haircut"));
        defaults.add(new Activity2(0, 0, 36, "hanky-panky", "activity_hankypanky", 5, "sex, intercourse, porn, pr0n, fornication, foreplay, make love"));
        defaults.add(new Activity2(0, 1, 37, "hike", "activity_hiking", 9, "trekking"));
        defaults.add(new Activity2(0, 0, 38, "hospital visit", "activity_hospitalvisit", 3, "clinic, therapy"));
        defaults.add(new Activity2(0, 1, 40, "clean house", "activity_housecleaning", 2, ""));
        defaults.add(new Activity2(0, 2, 42, "iron", "activity_ironing", 2, ""));
        defaults.add(new Activity2(0, 2, 43, "learn language", "activity_languagelearning", 4, ""));
        defaults.add(new Activity2(0, 0, 44, "laundry", "activity_laundry", 2, ""));
        defaults.add(new Activity2(0, 2, 45, "lesson", "activity_lesson", 6, "seminar, class"));
        defaults.add(new Activity2(0, 0, 46, "make-up", "activity_makeup", 3, "pampering"));
        defaults.add(new Activity2(0, 0, 47, "mani, pedi", "activity_manipedi", 3, ""));
        defaults.add(new Activity2(0, 2, 48, "meditation", "activity_meditation", 5, ""));
        defaults.add(new Activity2(0, 2, 49, "meeting", "activity_meeting", 6, ""));
        defaults.add(new Activity2(0, 1, 50, "motorcycle", "activity_motorcycle", 10, "scooter, bike, motorbike"));
        defaults.add(new Activity2(0, 2, 51, "movies", "activity_movies", 1, "cinema, video"));
        defaults.add(new Activity2(0, 2, 52, "listen to music", "activity_musiclistening", 1, "spotify, deezer, radio"));
        defaults.add(new Activity2(0, 2, 53, "play music", "activity_musicplaying", 4, "piano, guitar"));
        defaults.add(new Activity2(0, 4, 54, "nap", "activity_nap", 7, "rest"));
        defaults.add(new Activity2(0, 0, 55, "network", "activity_networking", 6, ""));
        defaults.add(new Activity2(0, 0, 56, "browse news", "activity_newsreading", 1, "journal, magazine, pure player, info, news reading"));
        defaults.add(new Activity2(0, 0, 58, "paint", "activity_painting", 4, ""));
        defaults.add(new Activity2(0, 0, 59, "pamper", "activity_pampering", 3, "grooming"));
        defaults.add(new Activity2(0, 1, 60, "parks and recreation", "activity_parks", 1, "zoo, theme park"));
        defaults.add(new Activity2(0, 0, 61, "party", "activity_partying", 8, "night out"));
        defaults.add(new Activity2(0, 2, 62, "personal admin", "activity_personaladmin", 2, "personal accounting, paperwork, bills, pay"));
        defaults.add(new Activity2(0, 0, 63, "pet", "activity_pet", 5, ""));
        defaults.add(new Activity2(0, 0, 64, "phone", "activity_phone", 0, ""));
        defaults.add(new Activity2(0, 0, 66, "photography", "activity_photography", 4, ""));
        defaults.add(new Activity2(0, 1, 68, "plane", "activity_plane", 10, ""));
        defaults.add(new Activity2(0, 0, 69, "potty", "activity_potty", 3, "toilet, bathroom"));
        defaults.add(new Activity2(0, 2, 70, "programming", "activity_programming", 6, "coding, developing"));
        defaults.add(new Activity2(0, 2, 71, "read", "activity_reading", 1, "book, newspaper"));
        defaults.add(new Activity2(0, 2, 72, "relax", "activity_relax", 7, "chill out, unwind, chill, rest, idle, idling"));
        defaults.add(new Activity2(0, 2, 73, "religion", "activity_religion", 5, "prayer, church, mosque, synagogue, temple, spirituality"));
        defaults.add(new Activity2(5, 3, 75, "run", "activity_running", 9, "jogging"));
        defaults.add(new Activity2(0, 1, 76, "shopping", "activity_shopping", 4, "clothes, shoes"));
        defaults.add(new Activity2(0, 0, 77, "shower", "activity_shower", 3, "wash"));
        defaults.add(new Activity2(0, 0, 78, "sing", "activity_singing", 4, ""));
        defaults.add(new Activity2(0, 1, 79, "ski", "activity_skiing", 9, ""));
        defaults.add(new Activity2(0, 4, 80, "sleep", "activity_sleep", 7, "bed, bedtime"));
        defaults.add(new Activity2(0, 0, 82, "socializing", "activity_chatting", 8, "talk, conversation, chat, mail, message"));
        defaults.add(new Activity2(0, 0, 83, "spa", "activity_spa", 3, "pampering, jacuzzi, massage"));
        defaults.add(new Activity2(0, 1, 84, "sport", "activity_sport", 9, "exercise, workout, soccer, footable, tennis"));
        defaults.add(new Activity2(0, 2, 86, "study", "activity_studying", 6, "school, university, college"));
        defaults.add(new Activity2(0, 1, 87, "subway", "activity_tube", 10, "metro, tube, underground"));
        defaults.add(new Activity2(0, 0, 89, "swim", "activity_swimming", 9, ""));
        defaults.add(new Activity2(0, 2, 90, "theater", "activity_theatre", 1, "theatre"));
        defaults.add(new Activity2(0, 0, 91, "brush teeth", "activity_teethbrushing", 3, "cleaning"));
        defaults.add(new Activity2(0, 0, 92, "tourism", "activity_tourism", 1, "sight, see"));
        defaults.add(new Activity2(0, 1, 93, "train", "activity_train", 10, ""));
        defaults.add(new Activity2(0, 2, 94, "training seminar", "activity_trainingseminar", 6, "conference"));
        defaults.add(new Activity2(0, 2, 95, "tv", "activity_tv", 1, "television, telly"));
        defaults.add(new Activity2(5, 3, 96, "vehicle", "activity_vehicle", 10, "transport"));
        defaults.add(new Activity2(0, 2, 97, "video games", "activity_videogames", 1, "pc, xbox, playstation, wii"));
        defaults.add(new Activity2(5, 3, 98, "walk", "activity_walk", 10, "stroll, wander, amble, promenade"));
        defaults.add(new Activity2(0, 0, 99, "time waste", "activity_wastingtime", 5, "fuck, jerking, wanking, onanism"));
        defaults.add(new Activity2(0, 0, 100, "work", "activity_work", 6, "job"));
        defaults.add(new Activity2(0, 2, 101, "write", "activity_writing", 4, ""));
        defaults.add(new Activity2(0, 0, 102, "home time", "activity_home", 5, ""));
        defaults.add(new Activity2(0, 1, 103, "drive", "activity_drive", 10, ""));
        defaults.add(new Activity2(0, 2, 104, "wait", "activity_wait", 5, "idle"));
        return defaults;
    }

    /**
     * Returns 0 for default id 0. For an absent key, the Trove map returns its no-entry value,
     * which is 0 unless set otherwise, so unknown defaults also give 0.
     */
    public static long getTypeId(int defaultId) {
        if (defaultId == 0)
            return 0;
        Long id = typeIds.get(defaultId);
        return id != null ? id.longValue() : 0;
    }

    /**
     * Returns fullName, which renameActivity rebuilds through updateFullName, and "" for unknown
     * ids.
     */
    public static String getKey(long idType) {
        Activity2 object = cache.get(idType);
        if (object != null) {
            return object.fullName;
        }
        return "";
    }

    /**
     * Unlike the getOrCreate methods, this neither creates nor filters ignored activities. It
     * returns the first match of the given type, or 0.
     */
    public static long findIdByName(String name, int type) {
        long result = 0;
        if (name != null && name.isEmpty() == false) {
            name = name.trim();

            for (Activity2 activity : cache.valueCollection()) {
                if (activity.type == type) {
                    if (GeneralUtils.sameTextIgnoreCase(name, activity.name)) {
                        result = activity.id;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches labels (type 1) by their imageString, the explanation that getOrCreateLabel stores,
     * rather than by name.
     */
    public static long findIdByLabel(String name) {
        long result = 0;
        if (name != null && name.isEmpty() == false) {
            name = name.trim();

            for (Activity2 activity : cache.valueCollection()) {
                if (activity.type == 1) {
                    if (GeneralUtils.sameTextIgnoreCase(name, activity.imageString)) {
                        result = activity.id;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * other must not be null, because isEmpty is called on it directly. New places get type 3,
     * image type 5 and no category.
     */
    public static long getOrCreatePlace(String other) {
        long result = 0;

        if (!other.isEmpty()) {
            other = other.trim();

            for (Activity2 object : cache.valueCollection()) {
                if (object.type == 3) {
                    if (GeneralUtils.sameTextIgnoreCase(other, object.name)) {
                        if (object.ignored)
                            return 0;
                        return object.id;
                    }
                }
            }

            Activity2 shadow = new Activity2(3, other, 5, "", 0, false);
            result = ActivityCache.saveActivity(shadow);
            cache.put(result, shadow);
        }
        return result;
    }

    /**
     * Apps seen as computers get type 2 and image type 4. A miss in the cache triggers a category
     * lookup before the insert.
     */
    public static long getOrCreateComputer(String name) {
        long result = 0;
        if (name != null && name.isEmpty() == false) {
            name = name.trim();

            for (Activity2 object : cache.valueCollection()) {
                if (object.type == 2) {
                    if (GeneralUtils.sameTextIgnoreCase(name, object.name)) {
                        if (object.ignored)
                            return 0;
                        return object.id;
                    }
                }
            }

            long idType = 0;
            // match by package first, then by name
            String ops = "package";
            // Lookup mode 1 is tried first and logged as "package", and mode 2 as "name" only if
            // mode 1 returns -1. If both return -1, the activity is saved without a category.
            int equivType = CategoryLookup.findComputerCategory(name, 1);
            if (equivType == -1) {
                ops = "name";
                equivType = CategoryLookup.findComputerCategory(name, 2);
            }
            if (equivType != -1) {
                idType = DataStore.findCategoryIdByType(equivType);
                LogRegistry.appCategorizationLog.log("computer: " + name + ":" + Category.getDefaultCategoryName(idType) + " mode " + ops);
            }
            Activity2 shadow = new Activity2(2, name, 4, "", idType, true);
            result = saveActivity(shadow);
            cache.put(result, shadow);
        }

        return result;
    }

    /**
     * Finds or creates a type-4 contact. A case-insensitive name match gets the phone appended to
     * its list. A cached contact whose list already contains the phone is renamed to this name.
     * Otherwise a new contact is created with the numbers gathered from the system contacts and a
     * category chosen from the categories of the existing contacts.
     */
    public static long getOrCreateContactFromPhone(String name, String phone) {
        if (phone == null || phone.isEmpty() || name == null || name.isEmpty()) {
            LogRegistry.callsLog.log("getIdOrSaveContactFromPhoneNumber null value");
            return 0;
        }
        // Trimming happens after the null and empty checks, so later contains tests use the
        // trimmed number.
        phone = phone.trim();
        name = name.trim();

        // number of contacts per group
        gnu.trove.map.hash.TLongIntHashMap tally = new gnu.trove.map.hash.TLongIntHashMap(8);
        // The loop returns on the first name or number hit, so the tally is only used when no
        // contact matched at all.
        for (Activity2 object : cache.valueCollection()) {
            if (object.type == 4) {
                if (GeneralUtils.sameTextIgnoreCase(name, object.name)) {
                    // imageString is a list of phone numbers, each followed by ";". For example,
                    // "555;" with new phone "777" becomes "555;777;". The match is a plain
                    // substring test.
                    if (object.imageString.contains(phone) == false) {
                        String numbers = object.imageString = object.imageString.concat(phone + ";");
                        setTypeAndName(object.id, numbers, object.imageType);
                    }

                    LogRegistry.callsLog.log("getIdOrSaveContactFromPhoneNumber found existing contact with name " + object.name);
                    return object.id;
                } else {
                    // that is the easiest way to detect contacts with multiple phone numbers
                    if (object.imageString.contains(phone)) {
                        // A number already stored under another name means the same person under a
                        // new name. setName, then renameActivity, persists the new name and
                        // updates the derived names.
                        object.setName(name);
                        ActivityCache.renameActivity(object.id, object.name);

                        LogRegistry.callsLog.log("getIdOrSaveContactFromPhoneNumber found existing contact with number " + object.imageString);
                        return object.id;
                    } else {
                        // Counts the non-matching contacts per category; the counts decide the new
                        // contact's category below.
                        Integer prev = tally.get(object.category);
                        if (prev != null)
                            tally.put(object.category, prev + 1);
                        else
                            tally.put(object.category, 1);
                    }
                }
            }
        }

        // Stays "" when the contacts query finds nothing or fails, so the new contact is then
        // stored with no numbers.
        String fullSerializedNumbersForContact = "";
        ArrayList<String> phoneList = new ArrayList<>();
        int permission = PermissionHelper.getContactsPermission(null);
        queryPhones:
        {
            // Only permission state 1 queries the contacts provider. In any other state, phoneList
            // stays empty and falls back to the given phone.
            if (permission == 1) {
                if (phone == null || phone.isEmpty()) {
                    phoneList = null;
                    break queryPhones;
                }
                try {
                    // CONTENT_FILTER_URI with the phone appended asks the provider for contacts
                    // that match that text.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, phone);
                    ContentResolver resolver = ReportBuilder.appContext.getContentResolver();
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null) {
                        // No matching contact sets phoneList to null and leaves the block,
                        // skipping the fallback below, so no number is stored.
                        if (cursor.getCount() == 0) {
                            cursor.close();
                            phoneList = null;
                            break queryPhones;
                        }
                        try {
                            cursor.moveToFirst();
                            do {
                                String contactId = cursor.getString(cursor.getColumnIndex("_id"));
                                // has_phone_number is parsed as an integer, and only contacts with
                                // a positive value are asked for their phone rows.
                                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number"))) > 0) {
                                    Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null, "contact_id = ?", new String[]{contactId}, null);
                                    if (phones != null) {
                                        try {
                                            while (phones.moveToNext()) {
                                                // data1 of each phone row holds the number. Every
                                                // number of every matched contact is gathered.
                                                phoneList.add(phones.getString(phones.getColumnIndex("data1")));
                                            }
                                        } finally {
                                            phones.close();
                                        }
                                    }
                                }
                            } while (cursor.moveToNext());
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (SQLiteException e) {
                    // A database error, like an empty result, leaves the contact with no numbers.
                    phoneList = null;
                    break queryPhones;
                }
            }
            // Reached when permission was missing or the cursor was null; the caller's phone
            // becomes the only number.
            if (phoneList.isEmpty()) {
                phoneList.add(phone);
            }
        }
        if (phoneList != null) {
            for (int j = 0; j < phoneList.size(); j++) {
                fullSerializedNumbersForContact = fullSerializedNumbersForContact.concat(phoneList.get(j) + ";");
            }
        }

        LogRegistry.callsLog.log("getIdOrSaveContactFromPhoneNumber saving new activity " + name + ", numbers " + fullSerializedNumbersForContact);

        // no match
        long type = DataStore.findCategoryIdByType(8);
        // A group needs at least 3 contacts to be chosen. If no category id exists for type 8, the
        // threshold drops to 0 so any tallied group can win.
        int minOverlap = 3;
        if (type == 0)
            minOverlap = 0;

        // collect the groups from the occupied slots of the tally
        int size = tally.size();
        // groups gets the tally keys in reverse order of keys(). Ties in count go to the group
        // that comes first in this reversed order, because the comparison below is strict.
        long[] groups = new long[size];
        if (size != 0) {
            long[] keys = tally.keys();
            int index = 0;
            for (int slot = keys.length - 1; slot >= 0; slot--) {
                groups[index] = keys[slot];
                index++;
            }
        }

        // Example: with a tally of {category 10 has 4, category 20 has 2} and a threshold of 3,
        // only category 10 qualifies, giving bestCount 4 and type 10. With a tally of {20 has 2}
        // alone, type keeps the type-8 default.
        int bestCount = 0;
        // pick the group holding the most contacts
        for (int k = 0; k < size; k++) {
            long group = groups[k];
            int tot = tally.get(group);
            if (tot >= minOverlap && tot > bestCount) {
                bestCount = tot;
                type = group;
            }
        }

        // type is the chosen group, or the default from idOfType(8) when no group qualified.
        // A contact recorded without the contacts permission (state 1) moves to state 2, which
        // makes the timeline ask for the phone and contacts rights.
        if (Preferences.firstContactActivity == 1)
            Preferences.setInt(Preferences.FIRST_CONTACT_ACTIVITY, Preferences.firstContactActivity = 2);
        // New contacts use type 4 and image type 6, and store the ";"-joined numbers as the image
        // string.
        Activity2 shadow = new Activity2(4, name, 6, fullSerializedNumbersForContact, type, true);
        long result = saveActivity(shadow);
        cache.put(result, shadow);
        return result;
    }

    /**
     * The cache is searched by explanation, compared with imageString, not by label. The same
     * explanation under a different label returns the existing id, or 0 if that entry is ignored.
     */
    public static long getOrCreateLabel(String label, String explanation, long category) {
        if (label == null || label.isEmpty()) {
            return 0;
        }
        label = label.trim();
        for (Activity2 object : cache.valueCollection()) {
            if (object.type == 1) {
                if (GeneralUtils.sameTextIgnoreCase(explanation, object.imageString)) {
                    if (object.ignored)
                        return 0;
                    return object.id;
                }
            }
        }
        // New labels use type 1 and image type 3, with the trimmed label as name and the
        // explanation as image string. findIdByLabel and the refresh branch of
        // getSuggestedActivities read these values.
        Activity2 shadow = new Activity2(1, label, 3, explanation, category, true);
        long result = ActivityCache.saveActivity(shadow);
        cache.put(result, shadow);
        return result;
    }
}
