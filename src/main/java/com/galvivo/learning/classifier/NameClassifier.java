package com.galvivo.learning.classifier;

import com.galvivo.categorization.Categorizer;
import com.galvivo.model.Activity2;
import java.util.ArrayList;

/**
 * Suggests activities for a place and room from their names, through the Categorizer's text
 * matching. The best match comes first; an empty list means no match.
 */
public class NameClassifier {
    public static ArrayList<Long> suggest(String placeName, String roomName, int durationSeconds) {
        ArrayList<Long> ids = new ArrayList<>();
        String query = roomName == null || roomName.isEmpty() ? placeName : placeName + " " + roomName;
        Activity2 best = Categorizer.getMostProbActivity(query);
        if (best != null && best.id != 0L) {
            ids.add(best.id);
        }
        return ids;
    }
}
