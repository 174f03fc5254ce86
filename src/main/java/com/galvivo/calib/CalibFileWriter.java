/*
 * Builds a labelled training set for one place, or for one room when roomId is nonzero, and writes
 * it to a text file. The constructor sorts the distinct nonzero activityRawId values and hands
 * them to the store. It numbers them from 0 in ascending order, stamps each input with its number
 * as index, and pairs each input with a TrainingOutput sized by the count of distinct indices.
 * save() then calls writeFile(), which writes a header line followed by two lines per pair.
 */
package com.galvivo.calib;

import com.galvivo.backup.AppStorage;
import com.galvivo.logging.LogRegistry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

class CalibFileWriter {
    private NeuralNetworkManager store;
    public int distinctSlots;
    public long placeId;
    public ArrayList<TrainingPair> samples = new ArrayList();
    boolean logging = false;
    public int roomId = 0;
    public HashMap<Long, Integer> timeSlots = new HashMap();
    public int version;

    CalibFileWriter(ArrayList<TrainingInput> rawData, int roomId, int version, NeuralNetworkManager store) {
        // On null or empty input every field keeps its default and samples stays empty, so save()
        // returns without writing anything.
        if (rawData != null && rawData.size() > 0) {
            this.store = store;
            this.version = version;
            this.placeId = ((TrainingInput) rawData.get(0)).placeId;
            if (roomId != 0) {
                this.roomId = roomId;
            }
            // The TreeSet sorts ascending and drops duplicates, so each distinct raw id gets
            // exactly one slot; ids 42, 7, 42 become {7, 42}.
            TreeSet<Long> times = new TreeSet();
            Iterator it = rawData.iterator();
            while (it.hasNext()) {
                TrainingInput datum = (TrainingInput) it.next();
                if (datum.activityRawId != 0) {
                    times.add(Long.valueOf(datum.activityRawId));
                }
                if (datum.activityRawId < 0 && this.logging) {
                    datum.toString();
                }
            }
            this.store.saveVisitTimes(this.placeId, times, this.roomId);
            // Slots follow the sorted order: with {7, 42}, id 7 maps to 0 and id 42 maps to 1.
            int idx = 0;
            it = times.iterator();
            while (it.hasNext()) {
                this.timeSlots.put((Long) it.next(), Integer.valueOf(idx));
                idx++;
            }
            it = rawData.iterator();
            while (it.hasNext()) {
                TrainingInput datum = (TrainingInput) it.next();
                datum.index = ((Integer) this.timeSlots.get(Long.valueOf(datum.activityRawId))).intValue();
            }
            // A LinkedHashSet keeps one copy of each index, so distinctSlots counts the slot
            // numbers actually assigned to inputs.
            LinkedHashSet<Integer> distinctIndices = new LinkedHashSet();
            it = rawData.iterator();
            while (it.hasNext()) {
                distinctIndices.add(Integer.valueOf(((TrainingInput) it.next()).index));
            }
            this.distinctSlots = distinctIndices.size();
            it = rawData.iterator();
            while (it.hasNext()) {
                TrainingInput datum = (TrainingInput) it.next();
                // Every output is built with the same distinctSlots width and the input's own
                // index, so all pairs in one file share one output size.
                this.samples.add(new TrainingPair(datum, new TrainingOutput(this.distinctSlots, datum.index, 1, 0)));
            }
        }
    }

    public synchronized void save() {
        if (this.samples.size() == 0) {
            boolean tag1 = this.logging;
            return;
        }
        // The place id is read from the first sample rather than the placeId field; both come from
        // the first raw input.
        long placeId = ((TrainingPair) this.samples.get(0)).input.placeId;
        boolean tag2 = this.logging;
        writeFile(placeId, this.roomId, this.samples);
        LogRegistry.nnLog.log("calib: d file created for (place,room) (" + placeId + "," + this.roomId + ")");
    }

    public synchronized void writeFile(long placeId, int roomId, ArrayList<TrainingPair> rawData) {
        File file;
        // A roomId of 0 selects the place-level file path, and any other value selects the
        // room-specific path.
        if (roomId == 0) {
            file = new File(this.store.paths.placeVisitFilePath(placeId));
        } else {
            file = new File(this.store.paths.roomVisitFilePath(placeId, roomId));
        }
        try {
            // FileOutputStream truncates an existing file, so each call replaces the previous
            // contents; text is encoded as UTF-8.
            BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8").newEncoder()));
            output.append(header(rawData));
            output.newLine();
            Iterator it = rawData.iterator();
            while (it.hasNext()) {
                TrainingPair datum = (TrainingPair) it.next();
                output.append(datum.input.toKey());
                output.newLine();
                output.append(datum.output.formatOutput(this.distinctSlots));
                output.newLine();
            }
            // The media scan runs only after a successful close. Both exceptions are caught here,
            // so save() still logs its "created" line after a failed write.
            output.flush();
            output.close();
            AppStorage.scanMediaFile(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            boolean tag2 = this.logging;
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public String header(ArrayList<TrainingPair> rawData) {
        // The fields are separated by single spaces: 120 pairs, version 3 and 5 slots give "120 3
        // 5".
        return rawData.size() + " " + this.version + " " + this.distinctSlots;
    }
}
