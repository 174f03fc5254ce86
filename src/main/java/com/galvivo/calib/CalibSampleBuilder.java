/*
 * Turns extended episodes into per-place calibration samples. It filters the episodes, then
 * expands each kept episode into one TrainingInput per half-hour slot it covers, numbered by a
 * running counter. Next it groups those samples by place id, noting the places with samples dated
 * yesterday or the day before and the largest sourceId per place. Finally it builds one
 * PlaceGroups per place and stores the map in placeGroups once the constructor finishes.
 */
package com.galvivo.calib;

import com.galvivo.activity.ActivityCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

class CalibSampleBuilder {
    TreeSet<Long> placeIds = new TreeSet();
    NeuralNetworkManager store;
    HashMap<Long, PlaceGroups> placeGroups;
    HashMap<Long, Long> maxTimes = new HashMap();
    boolean matched = false;

    public CalibSampleBuilder(ArrayList<Episode> extendedEpisodes, NeuralNetworkManager store) {
        this.store = store;
        ArrayList<Episode> usableEpisodes = new ArrayList();
        // The map is used as a set; only its keys matter and every value is null.
        HashMap<Long, Object> invalidActivityIds = new HashMap();
        invalidActivityIds.put(ActivityCache.getTypeId(98), null);
        invalidActivityIds.put(ActivityCache.getTypeId(4), null);
        invalidActivityIds.put(ActivityCache.getTypeId(96), null);
        invalidActivityIds.put(ActivityCache.getTypeId(75), null);
        invalidActivityIds.put(ActivityCache.getTypeId(80), null);
        Iterator it = extendedEpisodes.iterator();
        while (it.hasNext()) {
            Episode sourceEpisode = (Episode) it.next();
            // An episode is kept only when every condition holds, including placeId equal to 0 and
            // an activity that ActivityCache reports available and that is not in the excluded
            // set.
            if (sourceEpisode.extended && !sourceEpisode.phoneType && !sourceEpisode.computerType && !sourceEpisode.isOff() && sourceEpisode.placeId == 0 && !sourceEpisode.merged && sourceEpisode.activityId != 0 && sourceEpisode.numberId != 0 && ActivityCache.isAvailable(sourceEpisode.activityId) && !invalidActivityIds.containsKey(Long.valueOf(sourceEpisode.activityId))) {
                usableEpisodes.add(sourceEpisode);
            }
        }
        usableEpisodes.size();
        ArrayList<TrainingInput> samples = new ArrayList();
        int k = 0;
        Iterator it2 = usableEpisodes.iterator();
        while (it2.hasNext()) {
            int k2;
            Episode episode = (Episode) it2.next();
            // Start and end of the episode as hour of the day and minute within that hour
            int startHour = episode.durationSeconds / 60;
            // Worked example: durationSeconds 125 gives startHour 2 and startMinute 5. An
            // elapsedTime of 5,400,000 ms is 90 minutes, so endHour is (90 + 125) / 60 = 3 and
            // endMinute is 90 + 125 - 180 = 35.
            int endHour = (int) ((episode.elapsedTime / 1000 / 60 + episode.durationSeconds) / 60);
            int startMinute = episode.durationSeconds - (startHour * 60);
            int endMinute = (int) (episode.elapsedTime / 60000 + episode.durationSeconds - (endHour * 60));
            // Each covered hour maps to its half-hour slots (0 or 1)
            HashMap<Integer, ArrayList<Integer>> timeSlotFlags = new HashMap();
            int j = startHour;
            // Hours stop at 23, so any part of an episode that runs past hour 23 adds no samples.
            while (j <= endHour && j < 24) {
                // Within a single hour the slots run from startMinute / 30 to endMinute / 30,
                // capped at 1; minutes 5 to 35 give slots 0 and 1.
                if (startHour == endHour) {
                    ArrayList<Integer> slots = new ArrayList();
                    int i = startMinute / 30;
                    while (i <= endMinute / 30 && i < 2) {
                        slots.add(Integer.valueOf(i));
                        i++;
                    }
                    timeSlotFlags.put(Integer.valueOf(j), slots);
                } else if (j == startHour) {
                    ArrayList<Integer> slots = new ArrayList();
                    for (int i = startMinute / 30; i < 2; i++) {
                        slots.add(Integer.valueOf(i));
                    }
                    timeSlotFlags.put(Integer.valueOf(j), slots);
                } else if (j == endHour) {
                    ArrayList<Integer> slots = new ArrayList();
                    for (int i = 0; i <= endMinute / 30 && i < 2; i++) {
                        slots.add(Integer.valueOf(i));
                    }
                    timeSlotFlags.put(Integer.valueOf(j), slots);
                } else {
                    ArrayList<Integer> slots = new ArrayList();
                    for (int i = 0; i < 2; i++) {
                        slots.add(Integer.valueOf(i));
                    }
                    timeSlotFlags.put(Integer.valueOf(j), slots);
                }
                j++;
            }
            // HashMap key order is not guaranteed, so the counter may not follow the hours in time
            // order. The counter starts at 1 and keeps rising across all episodes, so every sample
            // gets a distinct number.
            for (Integer hour : timeSlotFlags.keySet()) {
                Iterator it3 = ((ArrayList) timeSlotFlags.get(hour)).iterator();
                while (it3.hasNext()) {
                    Integer activityCacheSource = (Integer) it3.next();
                    k2 = k + 1;
                    samples.add(new TrainingInput(episode, hour.intValue(), activityCacheSource.intValue(), k2));
                    k = k2;
                }
            }
        }
        samples.size();
        CalendarDate yesterday = ReportBuilder.sessionStore.previousDay();
        CalendarDate beforeYesterday = ReportBuilder.sessionStore.minusDays(2);
        HashMap<Long, ArrayList<TrainingInput>> recentTraining = new HashMap();
        it = samples.iterator();
        while (it.hasNext()) {
            TrainingInput sample = (TrainingInput) it.next();
            // Only placeIds is limited to the last two days; maxTimes and the grouping below take
            // every sample.
            if (CalendarDate.sameDate(sample.calendar, yesterday) || CalendarDate.sameDate(sample.calendar, beforeYesterday)) {
                this.placeIds.add(Long.valueOf(sample.placeId));
            }
            if (this.maxTimes.containsKey(Long.valueOf(sample.placeId))) {
                // The comparison keeps the largest sourceId seen for each place; a tie rewrites
                // the same value.
                if (sample.sourceId >= ((Long) this.maxTimes.get(Long.valueOf(sample.placeId))).longValue()) {
                    this.maxTimes.put(Long.valueOf(sample.placeId), Long.valueOf(sample.sourceId));
                }
            } else {
                this.maxTimes.put(Long.valueOf(sample.placeId), Long.valueOf(sample.sourceId));
            }
            // Each place's list is created on first use, so each list in the map holds at least
            // one sample.
            if (((ArrayList) recentTraining.get(Long.valueOf(sample.placeId))) == null) {
                recentTraining.put(Long.valueOf(sample.placeId), new ArrayList());
            }
            ((ArrayList) recentTraining.get(Long.valueOf(sample.placeId))).add(sample);
        }
        HashMap<Long, PlaceGroups> allPlaceGroups = new HashMap();
        it = recentTraining.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            // Each PlaceGroups receives only its own place's samples along with that place's id.
            allPlaceGroups.put((Long) pair.getKey(), new PlaceGroups((ArrayList) pair.getValue(), this.store, ((Long) pair.getKey()).longValue()));
        }
        this.placeGroups = allPlaceGroups;
    }
}
