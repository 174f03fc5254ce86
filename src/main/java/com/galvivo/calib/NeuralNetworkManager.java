/*
 * Trains and queries per-place and per-room neural network models. calibrate saves grouped samples
 * from the last 14 days of timeslots, then trains one model per place and per room from the d
 * files with FannCWrapper. predict loads one model, runs it on an episode's timeslot features and
 * ranks the timestamps stored in the matching a file by the model's outputs. Those timestamp
 * arrays are cached per place and room and the cache is cleared after each calibration. A
 * calibrating flag, read and written under the instance lock, makes predict return an empty list
 * while training runs. calibrateIfNeeded decides from stored preferences whether to start
 * calibrate on a new thread.
 */
package com.galvivo.calib;

import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity.WeekendDayCache;
import com.galvivo.activity2.ActivityMarker;
import com.galvivo.activity2.ScoredTime;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugFlags;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.neuralNetworks.FannCWrapper;
import com.galvivo.logging.FileLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeuralNetworkManager implements ActivityMarker
{
    /**
     * While true, predict returns an empty list. It is set by setCalibrating and read by predict,
     * both under the instance lock.
     */
    private boolean calibrating = false;
    /**
     * Sorted timestamp arrays keyed by place id, then room id. predict fills it lazily from a
     * files, and calibrate clears it so newly written files are read again.
     */
    private HashMap<Long, HashMap<Integer, long[]>> cache = new HashMap<Long, HashMap<Integer, long[]>>();
    /**
     * Path layout rooted at ReportBuilder.getNsDir(). It is shared by predict, saveVisitTimes and
     * calibrate.
     */
    public final ModelPathProvider paths;

    /**
     * Turning the flag on also stores the current time under preference 263, which
     * calibrateIfNeeded reads back as the start of the latest calibration.
     */
    private synchronized void setCalibrating(boolean calibrating)
    {
        if (calibrating)
        {
            Preferences.setLong(263, System.currentTimeMillis());
        }
        this.calibrating = calibrating;
    }

    /**
     * Copies in the collection's iteration order, so a TreeSet yields ascending values. Unboxing a
     * null element throws NullPointerException.
     */
    private static long[] toLongArray(final Collection<Long> longs)
    {
        final int size = longs.size();
        final long[] longArray = new long[size];
        int i = 0;
        for (final Long l : longs)
        {
            longArray[i++] = l;
        }
        return longArray;
    }


    public NeuralNetworkManager()
    {
        final String packageFolder = ReportBuilder.getNsDir();
        paths = new ModelPathProvider(packageFolder);
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace. The caller
     * owns and must close the returned reader.
     */
    public BufferedReader openAsset(final String filename)
    {
        BufferedReader br = null;
        try
        {
            final InputStream is = ReportBuilder.resources.getAssets().open(filename);
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return br;
    }

    /**
     * The two passes may target the same folder, as calibrate passes this manager's own paths. A
     * failed delete leaves the file in place and the loop carries on.
     */
    public void deleteStaleFiles(final long deleteOlder, ModelPathProvider paths)
    {
        // remove all visit files of the given folder
        synchronized (this)
        {
            final File d = new File(paths.getFolder());
            final TreeSet<File> toDelete = new TreeSet<File>();
            // find with an anchored ^d matches only names whose first character is d.
            final Pattern p = Pattern.compile("^d");
            final File[] files = d.listFiles();
            if (files != null)
            {
                for (final File f : files)
                {
                    final String name = f.getName();
                    final Matcher m = p.matcher(name);
                    if (m.find())
                    {
                        toDelete.add(f);
                    }
                }
            }
            for (final File f : toDelete)
            {
                if (!f.delete())
                {
                    final String s = "failed to delete " + f;
                }
            }
        }

        // remove files of this manager's folder not modified for deleteOlder ms
        synchronized (this)
        {
            final File d = new File(this.paths.getFolder());
            final TreeSet<File> toDelete = new TreeSet<File>();
            final File[] files = d.listFiles();
            if (files != null)
            {
                for (final File f : files)
                {
                    // With deleteOlder at 29030400000 ms (48 weeks), a file touched 49 weeks ago
                    // is deleted and one touched yesterday stays. File.lastModified gives 0 on an
                    // I/O error, so such a file counts as very old.
                    if (System.currentTimeMillis() - f.lastModified() > deleteOlder)
                    {
                        toDelete.add(f);
                    }
                }
            }
            for (final File f : toDelete)
            {
                if (!f.delete())
                {
                    final String s = "failed to delete " + f;
                }
            }
        }
    }

    /**
     * Reads one decimal long per line and returns the values sorted ascending. A missing file
     * gives an empty array, and an I/O error keeps the lines read so far. A blank or non-numeric
     * line throws NumberFormatException out of the method.
     */
    private synchronized long[] loadTimestamps(final String filePath)
    {
        if (!fileExists(filePath))
        {
            return new long[0];
        }
        final ArrayList<Long> result = new ArrayList<Long>();
        try
        {
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(filePath),
                            Charset.forName("UTF-8").newDecoder()));
            String s;
            while ((s = reader.readLine()) != null)
            {
                result.add(Long.parseLong(s));
            }
            reader.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        final long[] longArray = toLongArray(result);
        // Whatever the line order in the file, predict pairs index i of this ascending array with
        // output i of the model.
        Arrays.sort(longArray);
        return longArray;
    }

    public boolean fileExists(final String filePath)
    {
        final File file = new File(filePath);
        return file.exists();
    }

    /**
     * Writes one timestamp per line in UTF-8 and truncates any existing file, so loadTimestamps
     * reads back the same values. Errors are only printed.
     */
    private void saveTimestamps(final long[] timestamps, final String path)
    {
        try
        {
            final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),
                    Charset.forName("UTF-8").newEncoder()));
            for (final long timestamp : timestamps)
            {
                writer.append(Long.toString(timestamp));
                writer.newLine();
            }
            writer.flush();
            writer.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns timestamp and score pairs, highest score first. The list is empty when calibrating,
     * when moveType is nonzero or placeId is 0, when the model file is missing, when the model has
     * neither 3 nor 4 inputs, or when the stored timestamps are empty or differ in count from the
     * outputs. With useRoom it uses the room model for the episode's eventTime; otherwise it uses
     * the place model with the room forced to -2.
     */
    public ArrayList<ScoredTime> predict(final Episode episodeId, final boolean useRoom)
    {
        // Start time in nanoseconds for the profiling log, or 0 when profiling is off.
        final long currentTimeMillis2;
        if (Preferences.profilePerformance)
        {
            currentTimeMillis2 = System.nanoTime();
        }
        else
        {
            currentTimeMillis2 = 0L;
        }
        final NeuralNetworkManager manager = this;
        final int durationSeconds = episodeId.durationSeconds;
        int minuteOfSlot = StringUtil.computeMinuteOfSlot(durationSeconds / 60, 60, durationSeconds, 30);

        // The timeslot is the duration in whole minutes, so 150 seconds gives 2. The part number
        // is -1.
        TrainingInput trainingInputRoomId = new TrainingInput(
                episodeId, durationSeconds/60, minuteOfSlot, -1);

        // Three-input layout: timeslot, minute of slot, then 1 on a weekday and 0 on a weekend
        // day. This is the same order TrainingInput.toKey writes.
        float[] inRoomId = new float[3];
        inRoomId[0] = trainingInputRoomId.timeslot;
        inRoomId[1] = trainingInputRoomId.minuteOfSlot;
        inRoomId[2] = !WeekendDayCache.isWeekendDay(trainingInputRoomId.dayOfWeek) ? 1 : 0;

        final long placeId = episodeId.numberId;
        // The room comes from the episode's eventTime cast to int, as in TrainingInput.
        int dataRoomId = (int) episodeId.eventTime;
        final int moveType = episodeId.moveType;
        final boolean roomIdIsActive = moveType != 0;
        final ArrayList<ScoredTime> arrayList = new ArrayList<ScoredTime>();
        final boolean calibrating;
        // Copied under the same lock setCalibrating holds, so a flag set on the calibration thread
        // is visible here.
        synchronized (this)
        {
            calibrating = this.calibrating;
        }
        if (calibrating)
        {
            LogRegistry.nnLog.log("predict: NN is currently calibrating");
            return arrayList;
        }
        if (episodeId.moveType != 0)
        {
            LogRegistry.nnLog.log("predict: We don't use NN with moving timeslot");
            return arrayList;
        }
        if (useRoom)
        {
            LogRegistry.nnLog.log("predict: NN using room model only of " + placeId + "," + dataRoomId);
            if (placeId == 0L)
            {
                LogRegistry.nnLog.log("predict: NN don't work with placeId=0, return null");
                return arrayList;
            }
            // Room 0 means no room. Negative rooms pass this check, and roomModelFilePath maps
            // them to the place model.
            if (dataRoomId == 0)
            {
                LogRegistry.nnLog.log("predict: timeslot is not associated with a room ID");
                return arrayList;
            }
            final String roomModelFilePath = manager.paths.roomModelFilePath(placeId, dataRoomId);
            if (!manager.fileExists(roomModelFilePath))
            {
                final FileLog nnLog = LogRegistry.nnLog;
                StringUtil.appendAndLog(new StringBuilder("predict: Model of :").append(placeId).append(",").append(dataRoomId),
                        " does not exist", nnLog);
                return arrayList;
            }
            LogRegistry.nnLog.log("predict: Loading model of :" + placeId + "," + dataRoomId);
            // The FannCWrapper calls that follow take no model argument, so they work on whatever
            // this call leaves loaded.
            FannCWrapper.loadModelAtPath(placeId, dataRoomId, roomModelFilePath);
        }
        else
        {
            LogRegistry.nnLog.log("predict: NN using place model only of " + placeId);
            if (placeId == 0L)
            {
                LogRegistry.nnLog.log("predict: NN don't work with placeId=0, return null");
                return arrayList;
            }
            final String placeModelFilePath = manager.paths.placeModelFilePath(placeId);
            if (!manager.fileExists(placeModelFilePath))
            {
                LogRegistry.nnLog.log("predict: Model of :(" + placeId + " without room) does not exist");
                return arrayList;
            }
            LogRegistry.nnLog.log("predict: Loading model of :" + placeId + " without room");
            // -2 makes activityFilePath choose the place a file, and it keys the cache entry for
            // place-only predictions apart from real rooms.
            dataRoomId = -2;
            FannCWrapper.loadModelAtPath(placeId, -2, placeModelFilePath);
        }

        if (3 != FannCWrapper.getLoadedModelNumberOfInputs())
        {
            if (FannCWrapper.getLoadedModelNumberOfInputs() != 4)
            {
                LogRegistry.nnLog.log("predict: current model have " + FannCWrapper.getLoadedModelNumberOfInputs() +
                        " inputs only !");
                return arrayList;
            }
            LogRegistry.nnLog.log("predict: Using previous model with 4 inputs");

            // Timeslot and minute of slot are computed exactly as for the three-input case.
            final int durationSeconds2 = episodeId.durationSeconds;
            final int timeslot2 = durationSeconds2 / 60;
            final int minuteOfSlot2 = StringUtil.computeMinuteOfSlot(timeslot2, 60, durationSeconds2, 30);
            final TrainingInput previousModelInput = new TrainingInput(episodeId, timeslot2, minuteOfSlot2, -1);

            // Four-input order: timeslot, 1 when the episode is not active, the weekday flag, then
            // minute of slot.
            inRoomId = new float[4];
            inRoomId[0] = previousModelInput.timeslot;
            inRoomId[1] = previousModelInput.stationary ? 1 : 0;
            inRoomId[2] = !WeekendDayCache.isWeekendDay(previousModelInput.dayOfWeek) ? 1 : 0;
            inRoomId[3] = previousModelInput.minuteOfSlot;
        }

        // One output per stored timestamp. The length is checked against the cached array further
        // down.
        final float[] modelPrediction = FannCWrapper.modelPrediction(inRoomId);
        final int length = modelPrediction.length;

        // orders activity indexes by decreasing prediction value
        class IndexActivity implements Comparable<IndexActivity>
        {
            public int index;

            public IndexActivity(int index)
            {
                this.index = index;
            }

            @Override
            public int compareTo(IndexActivity other)
            {
                // Compares other against this, so larger predictions sort first. Outputs {0.2,
                // 0.9, 0.5} sort to indexes 1, 2, 0. Float.compare ranks NaN above every number,
                // so a NaN output comes first.
                return Float.compare(modelPrediction[other.index], modelPrediction[index]);
            }

            @Override
            public String toString()
            {
                return StringUtil.newBuilder("indexActivity with value").append(index).toString();
            }
        }

        final IndexActivity[] indexedActivities = new IndexActivity[length];
        for (int i = 0; i < modelPrediction.length; i++)
        {
            indexedActivities[i] = new IndexActivity(i);
        }
        // Arrays.sort on objects is stable, so equal scores keep ascending index order.
        Arrays.sort(indexedActivities);

        int roomId;
        // Every nonzero moveType has already returned, so roomIdIsActive is false here and roomId
        // equals dataRoomId.
        if (roomIdIsActive)
        {
            roomId = Integer.MAX_VALUE;
        }
        else
        {
            roomId = dataRoomId;
        }
        final HashMap<Long, HashMap<Integer, long[]>> cache = manager.cache;
        // On a miss, the room a file is read, falling back to the place a file when it is empty.
        // An empty result is cached too, so neither file is read again until calibrate clears the
        // cache.
        HashMap<Integer, long[]> map = cache.get(placeId);
        if (map == null)
        {
            map = new HashMap<Integer, long[]>();
            cache.put(placeId, map);
        }
        long[] array = map.get(roomId);
        if (array == null)
        {
            array = manager.loadTimestamps(manager.paths.activityFilePath(placeId, roomId));
            if (array.length == 0)
            {
                array = manager.loadTimestamps(manager.paths.placeActivityFilePath(placeId));
            }
            map.put(roomId, array);
        }
        if (array.length == 0)
        {
            LogRegistry.nnLog.log("predict: model exist, but no results");
            return arrayList;
        }
        if (array.length != modelPrediction.length)
        {
            LogRegistry.nnLog.log("predict: incompatible activities and models, place " + placeId + " room " + dataRoomId);
            LogRegistry.nnLog.log("predict: Reason :  modelPrediction.length=" + modelPrediction.length + " act.length=" + array.length);
            return arrayList;
        }
        // With timestamps {t0, t1, t2} and outputs {0.2, 0.9, 0.5}, the list becomes (t1, 0.9),
        // (t2, 0.5), (t0, 0.2).
        for (int i = 0; i < length; ++i)
        {
            final IndexActivity indexActivity = indexedActivities[i];
            arrayList.add(new ScoredTime(array[indexActivity.index], modelPrediction[indexActivity.index]));
        }
        if (Preferences.profilePerformance)
        {
            StringUtil.logElapsed(currentTimeMillis2, "NNManager.guessForTimeslot");
        }
        return arrayList;
    }

    /**
     * Writes the arrival dates in ascending TreeSet order. Room 0 goes to the place a file and any
     * other room to its own a file. A negative room also lands in the place file through
     * activityFilePath. predict later reads these files.
     */
    public void saveVisitTimes(final long placeId, final TreeSet<Long> mAllArrivalDates, final int roomNumberId)
    {
        final long[] timestamps = toLongArray(mAllArrivalDates);
        if (roomNumberId == 0)
        {
            saveTimestamps(timestamps, paths.placeActivityFilePath(placeId));
            LogRegistry.nnLog.log("calib: a file created for place " + placeId);
        }
        else
        {
            saveTimestamps(timestamps, paths.activityFilePath(placeId, roomNumberId));
            final FileLog nnLog = LogRegistry.nnLog;
            StringUtil.appendAndLog(
                    new StringBuilder("calib: a file created for (place,room) (").append(placeId).append(",").append(roomNumberId)
                    , ")", nnLog);
        }
    }


    /**
     * Runs only when boolean preference 360 is set. It returns at once, leaving calibrate to run
     * on its own thread.
     */
    public void calibrateIfNeeded()
    {
        final long tmpCalibStarted = Preferences.getLong(263);
        final long getnnLastCalibTmestamp = Preferences.getLong(323);
        final long currentTimeMillis = System.currentTimeMillis();
        boolean b = false;
        if (Preferences.getBoolean(360))
        {
            final boolean skipCalibration = DebugFlags.skipCalibration;
            final boolean frequentCalibration = DebugFlags.frequentCalibration;
            // Minute of the local day at ReportBuilder.zoneOffset. Dividing it by 60 below gives
            // the hour.
            final int n = TimeFormatter.minuteOfDay(currentTimeMillis, ReportBuilder.zoneOffset);
            // only when the last calibration is more than two days old, then depending on
            // how long ago the last calibration was started and on the hour of day
            final boolean shouldCalibrate;
            if (!skipCalibration && currentTimeMillis - getnnLastCalibTmestamp > 172800000L)
            {
                final int hour = n / 60;
                // Without frequentCalibration, it calibrates once at least 32 hours (115200000 ms)
                // have passed since the last start, or between 24 and 32 hours if the hour is 7 or
                // earlier. For example, a start 26 hours ago calibrates at hour 3 but not at hour
                // 10. With frequentCalibration, any start at least 8 hours (28800000 ms) old
                // triggers it.
                if (!frequentCalibration || currentTimeMillis - tmpCalibStarted < 28800000L)
                {
                    final long sinceStarted = currentTimeMillis - tmpCalibStarted;
                    if ((sinceStarted < 86400000L || hour > 7) && sinceStarted < 115200000L)
                    {
                        shouldCalibrate = false;
                    }
                    else
                    {
                        shouldCalibrate = true;
                    }
                }
                else
                {
                    shouldCalibrate = true;
                }
            }
            else
            {
                shouldCalibrate = false;
            }
            if (shouldCalibrate)
            {
                b = true;
            }
        }
        if (b)
        {
            // calibrate runs off the caller's thread, so predict can run at the same time and
            // relies on the calibrating flag. Exceptions are only printed.
            final Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        calibrate(NeuralNetworkManager.this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Sets the calibrating flag and, when recent timeslots exist, saves the sample builder's
     * writers. It then trains models from the d files for places present in the builder's
     * maxTimes, clears the cache and the flag, and outside debug mode deletes files.
     */
    static void calibrate(final NeuralNetworkManager manager)
    {
        if (manager == null)
        {
            // throw null raises a NullPointerException for a null manager.
            throw null;
        }
        final FileLog nnLog = LogRegistry.nnLog;
        nnLog.log(StringUtil.newBuilder("calib: NN calibration start ").append(TimeFormatter.formatter.format(System.currentTimeMillis())).toString());
        final long currentTimeMillis;
        if (Preferences.profilePerformance)
        {
            currentTimeMillis = System.nanoTime();
        }
        else
        {
            currentTimeMillis = 0L;
        }
        manager.setCalibrating(true);
        // The count is taken from the session store date one day back. A result of 0 or less skips
        // training.
        final int recentTimeslotCount = TimeslotCache.countByReason(ReportBuilder.sessionStore.minusDays(1).toInt());
        if (0 < recentTimeslotCount) {
            final CalendarDate instance = new CalendarDate();
            // History spans 14 days back from today up to today, with both boolean options false.
            final ArrayList<Episode> historyTimeslots = TimeslotCache.getHistoryTimeslots(instance.minusDays(14).toInt(), instance.toInt(), false, false);
            final CalibSampleBuilder builder = new CalibSampleBuilder(historyTimeslots, manager);
            for (final Map.Entry<Long, PlaceGroups> entry : builder.placeGroups.entrySet()) {
                final PlaceGroups placeGroups = entry.getValue();
                final CalibFileWriter ungrouped = placeGroups.ungrouped;

                // The ungrouped writer may be null; each room group writer is saved after it.
                if (ungrouped != null)
                    ungrouped.save();

                for (final Map.Entry<Integer, CalibFileWriter> roomGroup : placeGroups.roomGroups.entrySet())
                    roomGroup.getValue().save();
            }

            // Places with no entry here are skipped below, even when d files exist for them.
            HashMap<Long, Long> placeIdsToLastVisitTs = builder.maxTimes;
            if (Preferences.debugMode) {
                final String s = "placeIds to last visit timestamp " + placeIdsToLastVisitTs;
            }

            // collect place ids and their room ids from the visit file names
            final HashMap<Long, TreeSet<Integer>> map;
            synchronized (manager) {
                final File file = new File(manager.paths.getFolder());
                final ArrayList<String> list = new ArrayList<String>();
                map = new HashMap<Long, TreeSet<Integer>>();
                final File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length != 0) {
                    for (final File file2 : listFiles) {
                        final String name = file2.getName();
                        if (name.startsWith("d")) {
                            list.add(name);
                        }
                    }
                    // The first pattern matches d followed by digits at the end, with an optional
                    // minus: d42 gives place 42, and d-5 gives place 5 because the sign is outside
                    // the group. The second matches d42_3, giving place 42 and room 3, which the
                    // first cannot match. Digits that overflow long or int throw
                    // NumberFormatException.
                    Pattern pattern = Pattern.compile("(d)-?(\\d+)$");
                    final Pattern compile2 = Pattern.compile("(d)(\\d+)(_)(\\d+)$");
                    for (final String s : list) {
                        final Matcher matcher = pattern.matcher(s);
                        final Matcher matcher2 = compile2.matcher(s);
                        long long1;
                        if (matcher.find()) {
                            long1 = Long.parseLong(matcher.group(2));
                            // Places with no room files still get an entry with an empty room set,
                            // so their place model is trained.
                            if (map.get(long1) == null) {
                                map.put(long1, new TreeSet<Integer>());
                            }
                        }
                        if (matcher2.find()) {
                            final Integer n = Integer.parseInt(matcher2.group(4));
                            final String group = matcher2.group(2);
                            long1 = Long.parseLong(group);
                            if (map.get(long1) == null) {
                                map.put(long1, new TreeSet<Integer>());
                            }
                            map.get(long1).add(n);
                        }
                    }
                }
            }
            final Iterator<Map.Entry<Long, TreeSet<Integer>>> iterator2 = map.entrySet().iterator();
            while (iterator2.hasNext()) {
                final Map.Entry<Long, TreeSet<Integer>> entry2 = iterator2.next();
                final Long key = entry2.getKey();
                if (placeIdsToLastVisitTs.get(key) != null) {
                    LogRegistry.nnLog.log("calib: creating n file for placeId " + key);
                    // The place model n<place> is trained from the visit file d<place>. Each room
                    // model n<place>_<room> is then trained from d<place>_<room>.
                    FannCWrapper.createModelCascadeOnData(manager.paths.placeModelFilePath(key), manager.paths.placeVisitFilePath(key));
                    LogRegistry.nnLog.log("calib: placeId : " + key + " n file created !");
                    for (final Integer roomId : entry2.getValue()) {
                        FileLog log2 = LogRegistry.nnLog;
                        StringUtil.appendAndLog(new StringBuilder("calib: creating n file for  (placeId,roomId) = (").append(key).append(",").append(roomId), ")", log2);
                        final Integer n = roomId;
                        FannCWrapper.createModelCascadeOnData(manager.paths.roomModelFilePath(key, n), manager.paths.roomVisitFilePath(key, n));
                        log2 = LogRegistry.nnLog;
                        StringUtil.appendAndLog(new StringBuilder("calib: (placeId,roomId) : (").append(key).append(",").append(roomId), ") n file created !", log2);
                    }
                    if (entry2.getValue() != null) {
                        final FileLog log3 = LogRegistry.nnLog;
                        log3.log(StringUtil.newBuilder("calib: place ", key, " contains ").append(entry2.getValue().size()).append(" rooms").toString());
                    }
                    else {
                        LogRegistry.nnLog.log("calib: place " + key + " contains no rooms");
                    }
                }
            }
            // The cache is cleared before the flag drops, so the next predict reads a files
            // written during this calibration.
            manager.cache.clear();
            manager.setCalibrating(false);
            // remove files older than 48 weeks
            if (!Preferences.debugMode)
                manager.deleteStaleFiles(29030400000L, manager.paths);


            if (Preferences.profilePerformance) {
                StringUtil.logElapsed(currentTimeMillis, "NNManager.updateGalvivoApplicationNNsSync");
            }
            final FileLog nnLog2 = LogRegistry.nnLog;
            nnLog2.log(StringUtil.newBuilder("calib: NN calibration finished ").append(TimeFormatter.formatter.format(System.currentTimeMillis())).toString());
        } else {
            // Only the flag is cleared. The start time stored by setCalibrating(true) remains,
            // which shapes the next decision in calibrateIfNeeded.
            final FileLog log5 = LogRegistry.nnLog;
            log5.log(new StringBuilder("calib: No data for NN to calibrate on in the last ").append(1).append(" days").toString());
            manager.setCalibrating(false);
        }
    }
}
