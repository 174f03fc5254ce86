package com.galvivo.categorization;

import com.galvivo.model.Activity2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Guesses activities from the names of a place and of a room in it, with the Categorizer's
 * matching of stemmed words against the activities' names and aliases.
 */
public class PlaceClassifier {

    private static String describe(String placeName, String roomName) {
        StringBuilder text = new StringBuilder();
        if (placeName != null) text.append(placeName);
        if (roomName != null) text.append(' ').append(roomName);
        return text.toString().trim();
    }

    /** The most probable activity for the place and room, or 0 when none stands out. */
    public static long classify(String placeName, String roomName, int durationSeconds) {
        String text = describe(placeName, roomName);
        if (text.isEmpty()) return 0;
        Activity2 activity = Categorizer.getMostProbActivity(text);
        if (activity == null || !Categorizer.isAssignableActivity(activity.id)) return 0;
        return activity.id;
    }

    /** Every activity that the place and room names match, the most matched first. */
    public static ArrayList<Long> collectPlaceIds(String placeName, String roomName, int slotId) {
        ArrayList<Long> ids = new ArrayList<Long>();
        String text = describe(placeName, roomName);
        if (text.isEmpty()) return ids;
        ArrayList<Map.Entry<Activity2, Integer>> matches = new ArrayList<Map.Entry<Activity2, Integer>>(Categorizer.countActivityMatches(text).entrySet());
        java.util.Collections.sort(matches, new java.util.Comparator<Map.Entry<Activity2, Integer>>() {
            @Override
            public int compare(Map.Entry<Activity2, Integer> a, Map.Entry<Activity2, Integer> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        for (Map.Entry<Activity2, Integer> entry : matches) {
            ids.add(entry.getKey().id);
        }
        return ids;
    }

    /** The categories whose index terms are close to the text, as "category=score", best first. */
    public static ArrayList<String> findSimilarTerms(String text) {
        ArrayList<String> terms = new ArrayList<String>();
        if (text == null || text.isEmpty()) return terms;
        List<String> categories = Categorizer.categorize(text);
        for (Object category : categories) {
            terms.add(String.valueOf(category));
        }
        return terms;
    }
}
