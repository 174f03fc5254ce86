/*
 * Builds a list of places first seen in the last three days whose type is guessed, optionally
 * leaving out the current episode's place and narrowing to places that appear in an episode range.
 */
package com.galvivo.config;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentPlaces {
    public ArrayList<Place> recentPlaces;

    public RecentPlaces(Episode e1, Episode e2, boolean excludeCurrent) {
        // 259200000 ms is 72 hours.
        long fromDate = System.currentTimeMillis() - 259200000;
        List<Place> allPlaces = new ArrayList();
        Iterator it = PlaceCache.getAll().iterator();
        while (it.hasNext()) {
            Place place = (Place) it.next();
            // With excludeCurrent true, ActivityDispatcher.current must be non-null.
            if (place.timestampFirst >= fromDate && place.isGuessedType() && (!excludeCurrent || place.id != ActivityDispatcher.current.numberId)) {
                allPlaces.add(place);
            }
        }
        this.recentPlaces = new ArrayList();
        if (e1 == null || e2 == null) {
            this.recentPlaces.addAll(allPlaces);
            return;
        }
        it = allPlaces.iterator();
        while (it.hasNext()) {
            Place place = (Place) it.next();
            // Walks next links from e1 through e2 inclusive; if e2 is never reached, the walk
            // stops at the chain's end.
            Episode episode = e1;
            while (episode != null) {
                if (episode.numberId == place.id) {
                    this.recentPlaces.add(place);
                    break;
                } else if (episode != e2) {
                    episode = episode.next;
                } else {
                    episode = null;
                }
            }
        }
    }
}
