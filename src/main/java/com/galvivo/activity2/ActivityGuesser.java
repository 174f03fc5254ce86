/*
 * Picks a likely activity id for an episode, or returns 0 when nothing qualifies. guessActivity
 * first ranks activities by their share of similar past usage. It tries a narrower and then a
 * wider similarity search, and accepts the first candidate whose share is large enough for its
 * duration. Only if both searches fail, and the time stored under preference 323 is at least
 * 2592000000 ms old, does it fall back to three timeslot rankings in turn, with each candidate
 * filtered by isEligibleActivity.
 */
package com.galvivo.activity2;

import com.galvivo.activity.ActivityCache;
import com.galvivo.util.StringUtil;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Episode;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityGuesser {
    static {
        new gnu.trove.set.hash.TIntHashSet(31);
    }

    /**
     * Rejects an episode that has a place, and rejects a zero id. Sleep activities pass only when
     * includeSleep is set. Episodes with moveType 0 also reject active activities, while other
     * move types allow them.
     */
    public static boolean isEligibleActivity(Episode episode, long activityId, boolean includeSleep) {
        if (episode.placeId != 0 || activityId == 0) {
            return false;
        }
        if (episode.moveType == 0) {
            return ActivityCache.isAvailable(activityId)
                    && !ActivityCache.isActive(activityId)
                    && (includeSleep || !ActivityCache.isSleep(activityId));
        } else {
            return ActivityCache.isAvailable(activityId)
                    && (includeSleep || !ActivityCache.isSleep(activityId));
        }
    }

    /**
     * skipActive applies only to the two history searches; the timeslot fallbacks filter active
     * activities only through isEligibleActivity's moveType rule.
     */
    public static long guessActivity(Episode episode, boolean includeSleep, boolean skipActive) {
        long activityId;

        // Episodes without a numberId get 0 at once, before profiling starts.
        if (episode.numberId == 0) {
            return 0;
        }
        long t = 0;
        if (Preferences.profilePerformance) {
            t = System.nanoTime();
        }

        long excess = episode.idleTime;
        // Look for an activity that dominates similar past episodes
        LinkedHashMap<Long, Long> sorted = GeneralUtils.sortLongsDesc(HistoryMaps.findSimilarUsage(episode, 30, 60, 30));
        // Each share below is a duration divided by this total; an empty map never enters the loop
        // and leaves activityId at 0.
        long total = sumValues(sorted);

        activityId = 0;
        for (Map.Entry<Long, Long> entry : sorted.entrySet()) {
            activityId = entry.getKey();
            long duration = entry.getValue();
            if (!ActivityCache.isActive(activityId) || !skipActive) {
                if (includeSleep || (ActivityCache.getActivity(activityId) != null && !ActivityCache.isSleep(activityId))) {
                    float proportion = (float)duration / total;
                    // Longer durations are accepted with smaller shares, e.g. a share of 0.35
                    // passes with a duration of 600000 but not with 500000. Any share above 0.5
                    // passes whatever the duration.
                    if (proportion > 0.5f ||
                            (proportion > 0.4f && duration >= 300000) ||
                            (proportion > 0.3f && duration >= 600000) ||
                            (proportion > 0.2f && duration >= 1800000) ||
                            (proportion > 0.1f && duration >= 3600000)) {
                        break;
                    }
                }
            }
            // Runs for every entry that was filtered out or not accepted, so activityId is
            // non-zero after the loop only if the loop broke on an accepted entry.
            activityId = 0;
        }

        // Same search over a wider range
        if (activityId == 0) {
            // Uses the same filters and thresholds as the first pass, but assigns the id only on
            // acceptance, so no reset is needed.
            sorted = GeneralUtils.sortLongsDesc(HistoryMaps.findSimilarUsage(episode, 60, 120, 60));
            total = sumValues(sorted);

            for (Map.Entry<Long, Long> entry : sorted.entrySet()) {
                long otherId = entry.getKey();
                long duration = entry.getValue();
                if ((!ActivityCache.isActive(otherId) || !skipActive) &&
                        (includeSleep || (ActivityCache.getActivity(otherId) != null && !ActivityCache.isSleep(otherId)))) {
                    float proportion = (float)duration / total;
                    if (proportion > 0.5f ||
                            (proportion > 0.4f && duration >= 300000) ||
                            (proportion > 0.3f && duration >= 600000) ||
                            (proportion > 0.2f && duration >= 1800000) ||
                            (proportion > 0.1f && duration >= 3600000)) {
                        activityId = otherId;
                        break;
                    }
                }
            }
        }

        if (System.currentTimeMillis() - Preferences.getLong(323) >= 2592000000L) {
            if (episode.numberId != 0 && episode.eventTime != 0 && activityId == 0) {
                // Each ranking loop keeps its first eligible id and ignores later ones. The
                // nearby, triple and pair rankings are tried in that order, and the first two only
                // when eventTime is set.
                for (long id : TimeslotCache.getNearbyRanking(
                        episode.numberId,
                        episode.eventTime,
                        episode.startTime,
                        episode.zoneOffset,
                        excess)) {
                    if (activityId == 0 && isEligibleActivity(episode, id, includeSleep)) {
                        activityId = id;
                    }
                }
            }

            if (episode.numberId != 0 && episode.eventTime != 0 && activityId == 0) {
                for (long id : TimeslotCache.getTripleRanking(episode.numberId, episode.eventTime, excess)) {
                    if (activityId == 0 && isEligibleActivity(episode, id, includeSleep)) {
                        activityId = id;
                    }
                }
            }

            if (episode.numberId != 0 && activityId == 0) {
                for (long id : TimeslotCache.getPairRanking(episode.numberId, excess)) {
                    if (activityId == 0 && isEligibleActivity(episode, id, includeSleep)) {
                        activityId = id;
                    }
                }
            }
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(t, "ActivitySetter.guessActivityHistory");
        }

        return activityId;
    }

    private static long sumValues(LinkedHashMap<Long, Long> map) {
        long sum = 0L;
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            sum += entry.getValue();
        }
        return sum;
    }
}
