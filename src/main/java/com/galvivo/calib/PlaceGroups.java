/*
 * Splits one place's samples into one CalibFileWriter per nonzero roomId plus an ungrouped writer
 * that receives every sample. Each writer is built with version 3 and the shared store.
 */
package com.galvivo.calib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PlaceGroups {
    private NeuralNetworkManager store;
    public HashMap<Integer, CalibFileWriter> roomGroups = new HashMap();
    public CalibFileWriter ungrouped;

    public PlaceGroups(ArrayList<TrainingInput> rawData, NeuralNetworkManager store, long placeId) {
        if (rawData != null && rawData.size() > 0) {
            this.store = store;
            HashMap<Integer, ArrayList<TrainingInput>> roomTypesMap = new HashMap();
            ArrayList<TrainingInput> ungroupedData = new ArrayList();
            Iterator it = rawData.iterator();
            while (it.hasNext()) {
                TrainingInput datum = (TrainingInput) it.next();
                // A sample with a room goes both into its room's list and into ungroupedData, so
                // the ungrouped writer sees all the place's samples.
                if (datum.roomId != 0) {
                    if (((ArrayList) roomTypesMap.get(datum.roomId)) == null) {
                        roomTypesMap.put(datum.roomId, new ArrayList());
                    }
                    ((ArrayList) roomTypesMap.get(datum.roomId)).add(datum);
                    ungroupedData.add(datum);
                } else {
                    ungroupedData.add(datum);
                }
            }
            // Because every sample reaches ungroupedData, this writer is created whenever rawData
            // is non-empty.
            if (!ungroupedData.isEmpty()) {
                this.ungrouped = new CalibFileWriter(ungroupedData, 0, 3, this.store);
            }
            Iterator it2 = roomTypesMap.entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry pair = (Map.Entry) it2.next();
                Integer roomId = (Integer) pair.getKey();
                if (!((ArrayList) roomTypesMap.get(roomId)).isEmpty()) {
                    // Shuffling reorders only the room's own list in place, which changes the
                    // order the room file lists its pairs; ungroupedData is a separate list and
                    // keeps its order.
                    Collections.shuffle((List) pair.getValue());
                    this.roomGroups.put(roomId, new CalibFileWriter((ArrayList) pair.getValue(), roomId.intValue(), 3, this.store));
                }
            }
        }
    }
}
