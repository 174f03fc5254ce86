/*
 * Decides when the current wifi scan is stored as a sample for the tracked place or room, and runs
 * a short "fast save" burst after an input place is given. saveInput resets tracking, feeds in the
 * input place and room, starts the burst through enterFastSave and persists the save under
 * preference key 75. cleanSaveWifi checks motion state, tracker scores and stored sample counts,
 * then calls recordScan, prunes the least useful stored scan, or both. recordScan counts the burst
 * down; the burst ends when its budget reaches zero or its 30 s deadline is seen by recordScan or
 * cleanSaveWifi. initWifis must run before estimatePlace or startSearch, which score its scans
 * against the reference scan.
 */
package com.galvivo.cluster;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.DebugLog;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.TutorialStatus;
import com.galvivo.logging.LogRegistry;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.logging.RoomHistoryLog;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.ui.ProgressDialogHelper;
import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

import gnu.trove.list.array.TLongArrayList;

import java.util.ArrayList;

public class FastSaveManager {

  /**
   * True during a fast save burst; it loosens the conditions in cleanSaveWifi and makes recordScan
   * count down fastSaveLeft.
   */
  public static boolean fastSave = false;
  /**
   * Deadline 30 s after enterFastSave; the burst stops at the first cleanSaveWifi or recordScan
   * call at or after it.
   */
  private static long fastSaveTimeout;
  /**
   * Deadline 20 s after enterFastSave; after it, each recordScan that does not end the burst
   * closes the progress dialog while the burst goes on.
   */
  private static long fastSaveHide;
  /**
   * Start time of the current burst, used as the token that stops FastSaveTask chains left over
   * from an earlier burst.
   */
  private static long fastSaveStart;
  /**
   * Scans still to save in the burst; zero or less ends it.
   */
  private static int fastSaveLeft;
  private static int fastSaveDone;


  /**
   * Scans set by initWifis; prepareScans scores each against referenceWifi only once per initWifis
   * call, tracked by processed.
   */
  private static ArrayList<Scan> wifis;
  private static Scan referenceWifi;
  /**
   * Number of distinct non-zero groupId values among wifis, computed by initWifis.
   */
  private static int distinctCount;
  private static boolean processed;


  /**
   * The processed flag stays true until initWifis resets it, so repeated estimatePlace or
   * startSearch calls do not rescore the same scans.
   */
  private static void prepareScans() {
    if (!processed) {
      for (Scan scan : wifis) {
        if (referenceWifi != null && scan.matchedKey != referenceWifi.matchedKey && referenceWifi.count > 0) {
          // no extra weight is given to scans that differ from the reference
        }
        scan.matchScore(referenceWifi);
      }
      processed = true;
    }
  }


  /**
   * Picks up to weight of the highest scan scores and averages them into matchCount. With
   * perScanMax the mean is score-weighted, sum of squares over sum: scores 90 and 60 give 11700 /
   * 150 = 78; without it they give 150 / 2 = 75. The result is then scaled down when the candidate
   * has three or fewer networks.
   */
  public static RoomCandidate estimatePlace(int weight, boolean perScanMax, long timeoutBase) {
    prepareScans();
    RoomCandidate confidence = new RoomCandidate(wifis, weight);

    Scan refWifi = referenceWifi;

    // Times of scans already picked, so each epoch takes the next best scan; scans sharing a time
    // count as one.
    TLongArrayList ignoreIds = new TLongArrayList(confidence.weight);
    int netScores = 0;
    int sumScores = 0;

    // When weight is at least 1 this ends as the highest positive score among the networks, or 0
    // if none is positive.
    confidence.totalCount = 0;

    for (int epoch = 0; epoch < confidence.weight; epoch++) {
      // take scores in descending order until we have weight scores or no network left
      int scoreMax = -1;
      long bestKey = 0;

      for (Scan scan : confidence.networks) {
        // The strict comparison gives ties to the scan earliest in list order.
        if (scan.score > scoreMax && !ignoreIds.contains(scan.time)) {
          scoreMax = scan.score;
          bestKey = scan.time;
          if (scoreMax > confidence.totalCount) {
            confidence.totalCount = scoreMax;
          }
        }
      }
      // A best score of 0 or less means no positive score is left; later epochs find the same scan
      // and add nothing.
      if (scoreMax > 0) {
        if (perScanMax) {
          netScores += scoreMax;
          sumScores += scoreMax * scoreMax;
        } else {
          sumScores += scoreMax;
          netScores++;
        }
        ignoreIds.add(bestKey);
      }
    }
    // With no positive score matchCount is 0; only the case without a reference scan is logged.
    if (netScores == 0) {
      confidence.matchCount = 0;
      if (refWifi == null) {
        PlaceHistoryLog.log("No wifi place found, no reference scan");
      }
    } else {
      // Integer division truncates, and netScores is non-zero here.
      confidence.matchCount = sumScores / netScores;
      // penalty when only few networks were seen
      int size = confidence.networks.size();
      // Penalty for few networks: 3 networks keep 90 %, 2 keep 80 %, 1 keeps 70 %, so 78 with two
      // networks becomes (int) 62.4 = 62; four or more, or none, keep the full value.
      float factor =
          size == 3 ? 0.9f :
              size == 2 ? 0.8f :
                  size == 1 ? 0.7f : 1;

      if (factor < 1) {
        confidence.matchCount = (int) (factor * confidence.matchCount);
      }
    }
    return confidence;
  }


  /**
   * Builds a WeightedClusterSet over the scored scans with the distinct group count, then updates
   * its scores from the reference scan.
   */
  public static RoomScores startSearch(int weight, boolean perScanMax) {

    prepareScans();
    WeightedClusterSet weights =
        new WeightedClusterSet(weight, perScanMax, wifis, distinctCount, 64);

    weights.updateScores(referenceWifi);
    return weights;
  }

  /**
   * Removes the stored scan with the lowest usefulness among the clusters of nameId. Usefulness is
   * multPlanScore times scan.weight() times ageScore; round is passed through to
   * ScanCache.removeScan. If no scan of nameId is found, removeScan receives id -1.
   */
  private static void removeLessUsedScan(
      long placeId, long nameId, String context, boolean round) {
    DeviceTracker group = ScanCache.getScanGroup(placeId);

    // Place id 0 means no place, so nothing is removed.
    if (placeId != 0) {
      double minTrackScore = -1;
      long minIdTrack = -1;

      for (ScanCluster track : group.clusters) {
        if (track.groupId != nameId) {
          continue;
        }
        for (Scan scan : track.scans) {
          // best match of this scan against the other scans of the place
          long maxMultPlanScore = PlaceTracker.pendingPlaceId;
          int maxScore = 0;
          for (ScanCluster subTrack : group.clusters) {
            for (Scan subScan : subTrack.scans) {
              // A scan is not compared with itself; scans are told apart by time.
              if (subScan.time != scan.time &&
                  (maxMultPlanScore == 0 || subScan.groupId == maxMultPlanScore)) {
                int newScore = subScan.matchScore(scan);
                if (newScore > maxScore) {
                  maxScore = newScore;
                }
              }
            }
          }
          double multPlanScore;
          // Rises from 0.5 at no match to just under 1.0 at 79, then falls from 1.0 at 80 to 0.75
          // at 100, so both isolated and near-duplicate scans rank low: 40 gives 0.75, 90 gives
          // 0.875.
          if (maxScore < 80){
            multPlanScore = 0.5 + (0.5 * (maxScore / 80d));
          } else {
            multPlanScore = 0.75 + (0.25 * (100 - maxScore) / 20);
          }
          double ageScore;
          // Scans with count below 12 are discounted, e.g. count 4 gives 0.7 + 0.1 = 0.8.
          if (scan.count >= 12) {
            ageScore = 1;
          } else {
            ageScore = 0.7 + scan.count / 40d;
          }
          double wifiScore = multPlanScore * scan.weight() * ageScore;
          // The first scan seeds the minimum through the -1 sentinel.
          if (wifiScore < minTrackScore || minTrackScore == -1) {
            minTrackScore = wifiScore;
            minIdTrack = scan.time;
          }
        }
      }
      ScanCache.removeScan(placeId, nameId, minIdTrack, round,
          "least useful " + context);
    }
  }

  public static void cleanSaveWifi() {

    long tic = Preferences.profilePerformance ? System.nanoTime() : 0;


    // Saving needs a current scan and a place, and is skipped during a long move unless a fast
    // save burst is active.
    if (DebugLog.currentScan != null &&
        PlaceTracker.placeId != 0 &&
        (!MoveTracker.isLongMove() || fastSave)) {
      // Room branch: a pending room exists, so the scan is stored under that room.
      if (DebugLog.currentScan != null && PlaceTracker.pendingPlaceId != 0) {
        long c_placeId = PlaceTracker.placeId;
        long c_nameId = PlaceTracker.pendingPlaceId;
        RoomScores confidence = RoomTracker.currentResult;
        boolean placeFinal = PlaceTracker.placeSettled;
        Scan currentScan = DebugLog.currentScan;
        final long recentPlaceBefore = getRecentRoomId();
        // getRecentRoomId gives -1 once 10 s have passed since the last save or in track mode 3;
        // otherwise a different room saved in that window blocks saving.
        if (recentPlaceBefore == -1 || recentPlaceBefore == c_nameId) {


          DeviceTracker scanGroup = ScanCache.getScanGroup(c_placeId);
          final Place place = PlaceCache.getById(c_placeId);
          final NameRecord nameRecord = DataStore.getRoom(c_nameId);
          if (place != null && nameRecord != null && confidence != null &&
              confidence.scores != null) {
            ArrayList<ScanCluster> track1 = scanGroup.clusters;
            int maxPlanSize = scanGroup.sizeFor(c_nameId);

            boolean isHit = track1.size() > 0 && confidence.scores.containsKey(c_nameId);
            // Average count per stored sample of the room. With no samples the ratio is infinite
            // or NaN, so isAverage is false and only the fast-save branch in the else can record.
            float averageCap = scanGroup.countFor(c_nameId) / ((float) maxPlanSize);
            // The scan must reach about half the average, e.g. 40 counts over 5 samples gives 8,
            // so count must be at least 3.
            boolean isAverage = DebugLog.currentScan.count >= (averageCap / 2) - 1;

            boolean isBestRoom = confidence.primaryRoomId == c_nameId;

            // Required top score grows with movement: 45 still, 50 moving, 55 with a move type, 60
            // on a long move, each with a gap above 5.
            boolean isVeryBestRoom = false;
            if (MoveTracker.isLongMove()) {
              isVeryBestRoom = (RoomTracker.topScore >= 60) && (RoomTracker.scoreGap > 5);
            } else if (MoveTracker.hasMoveType()) {
              isVeryBestRoom = (RoomTracker.topScore >= 55) && (RoomTracker.scoreGap > 5);
            } else if (!MoveTracker.isStill()) {
              isVeryBestRoom = (RoomTracker.topScore >= 50) && (RoomTracker.scoreGap > 5);

            } else {
              isVeryBestRoom = (RoomTracker.topScore >= 45) && (RoomTracker.scoreGap > 5);

            }


            // Fast save replaces only the score-strength test; the room must still be hit, average
            // and the primary room.
            if (isHit && isAverage && (isBestRoom) && (isVeryBestRoom || fastSave)) {


              int avCount = scanGroup.countFor(c_nameId);
              int samplesSize = scanGroup.sizeFor(c_nameId);
              // samplesSize is non-zero here because isAverage would be false otherwise.
              avCount = avCount / samplesSize;
              // Rooms whose samples average few counts may keep more samples: average 1 or 2 gives
              // a bonus of 3, 6 gives 1, while 0 or more than 8 gives none.
              final int bonus = (avCount == 0 || avCount > 8) ? 0 : (8 - avCount) / 2;
              final int minScans = ReportBuilder.computeItemHeight(c_placeId, placeFinal) + bonus;


              final int maxScans = ReportBuilder
                  .computeMaxItems(c_placeId) + bonus;


              // 6 h when the place is settled, 21 h otherwise; pendingTime lies a third of that
              // back (2 h or 7 h), acceptTime the full span back.
              final long delayForTimeStamp = placeFinal ? 21600000L : 75600000L;

              long pendingTime = System.currentTimeMillis() - delayForTimeStamp / 3;


              long acceptTime = System.currentTimeMillis() - delayForTimeStamp;
              // Whole days since nameRecord.duration; each day lowers the required sampleCount by
              // one, so with 1 day the first test needs at least 2.
              final long daysSince1970 = (System.currentTimeMillis() - nameRecord.duration) / 86400000;

              // Tests run in order and the first match wins: below minimum, below maximum after
              // pendingTime, below maximum after acceptTime, at maximum with recycling, then the
              // fast-save fallback; the last argument tags which case stored the scan.
              if (samplesSize < minScans && confidence.sampleCount >= (3 - daysSince1970) &&
                  confidence.totalScans <= 100) {
                //room too small: we take it all
                recordScan(currentScan, c_placeId, c_nameId, 3);

              } else if (samplesSize < maxScans && nameRecord.duration < pendingTime
                  && confidence.sampleCount >= (6 - daysSince1970) &&
                  confidence.totalScans <= 95) {
                recordScan(currentScan, c_placeId, c_nameId, 4);
              } else if (samplesSize < maxScans && nameRecord.duration < acceptTime
                  && confidence.sampleCount >= (3 - daysSince1970) &&
                  confidence.totalScans <= 95) {

                recordScan(currentScan, c_placeId, c_nameId, 9);
              } else if (samplesSize == maxScans && nameRecord.duration < acceptTime
                  && confidence.sampleCount >= 6 - daysSince1970 &&
                  confidence.totalScans <= 95
                  ) {
                // At the maximum, one scan is removed before the new one is stored, so the sample
                // count stays at maxScans.
                String reason = "room AUTO_RECYCLE " + samplesSize;
                removeLessUsedScan(c_placeId, c_nameId, reason, false);
                recordScan(currentScan, c_placeId, c_nameId, 5);
              } else if (fastSave && (isBestRoom || samplesSize <= 4) &&
                  confidence.sampleCount >= -20 - daysSince1970) {
                recordScan(currentScan, c_placeId, c_nameId, 7);
              } else {
                // Above the maximum, one scan is pruned per call and nothing is stored, shrinking
                // the room gradually.
                if (samplesSize > maxScans) {
                  String reason = "room MAX " + samplesSize + " > " + maxScans;
                  removeLessUsedScan(c_placeId, c_nameId, reason, true);
                }
              }
            } else {
              // During a burst, a room with no samples gets its first scan even when the other
              // tests fail.
              if (fastSave && maxPlanSize == 0) {
                recordScan(currentScan, c_placeId, c_nameId, 8);
              }
            }
          }
        }
      } else if (DebugLog.currentScan != null && !PlaceTracker.hasRooms) {
        long c_placeId = PlaceTracker.placeId;
        int placeHit = PlaceTracker.placeHits;
        boolean placeFinal = PlaceTracker.placeSettled;
        Scan currentScan = DebugLog.currentScan;
        // Same blocking as for rooms, but with a 30 s window on the saved place.
        final long recentPlaceBefore = getRecentPlaceId();
        if (recentPlaceBefore == -1 || recentPlaceBefore == c_placeId) {


          DeviceTracker scanGroup = ScanCache.getScanGroup(c_placeId);
          final Place place = PlaceCache.getById(c_placeId);
          if (place != null) {
            int maxPlanSize = scanGroup.totalSize();


            float averageCap = scanGroup.totalCount() / ((float) maxPlanSize);
            boolean isAverage = currentScan.count >= (averageCap / 2) - 1;


            // Required place hits grow with movement: 2 still, 3 moving, 4 with a move type, 5 on
            // a long move.
            boolean isVeryBestRoom = false;
            if (MoveTracker.isLongMove()) {
              isVeryBestRoom = placeHit >= 5;
            } else if (MoveTracker.hasMoveType()) {
              isVeryBestRoom = placeHit >= 4;
            } else if (!MoveTracker.isStill()) {
              isVeryBestRoom = placeHit >= 3;

            } else {
              isVeryBestRoom = placeHit >= 2;

            }


            if (isAverage && (isVeryBestRoom || fastSave)) {


              final int minScans = ReportBuilder
                  .computeItemHeight(c_placeId, placeFinal);


              final int maxScans = ReportBuilder
                  .computeMaxItems(c_placeId);


              final long delayForTimeStamp = placeFinal ? 21600000L : 75600000L;

              long pendingTime = System.currentTimeMillis() - delayForTimeStamp / 3;


              long acceptTime = System.currentTimeMillis() - delayForTimeStamp;

              // Unlike rooms, there is no bonus and no sampleCount or totalScans test;
              // place.timestampLast is compared instead.
              if (maxPlanSize < minScans) {
                recordScan(currentScan, c_placeId, 0, 3);

              } else if (maxPlanSize < maxScans && place.timestampLast < pendingTime) {
                recordScan(currentScan, c_placeId, 0, 4);
              } else if (maxPlanSize == maxScans && place.timestampLast < acceptTime) {

                String reason = "place AUTO_RECYCLE " + maxPlanSize;
                removeLessUsedScan(c_placeId, 0, reason, false);
                recordScan(currentScan, c_placeId, 0, 5);
              } else if (fastSave ) {
                //don't remove any scan by default - just speeding up recordings.
                recordScan(currentScan, c_placeId, 0, 7);
              } else {
                if (maxPlanSize > maxScans) {
                  String reason = "place MAX " + maxPlanSize + " > " + maxScans;
                  removeLessUsedScan(c_placeId, 0, reason, true);
                }
              }
            } else {
              if (fastSave && maxPlanSize == 0) {
                recordScan(currentScan, c_placeId, 0, 8);
              }
            }
          }
        }

      }
    }

    // Ends a burst whose budget or deadline ran out even when this call stored nothing.
    if (fastSave) {
      if (fastSaveLeft <= 0 || System.currentTimeMillis() >= fastSaveTimeout) {
        fastSave = false;
        if (fastSaveLeft <= 0) {
          if (PlaceTracker.pendingPlaceId != 0) {
            RoomHistoryLog.log("Stopping fast save mode, done saved " + fastSaveDone + " scans");
          } else {
            PlaceHistoryLog.log("Stopping fast save mode, done saved " + fastSaveDone + " scans");
          }
        } else {
          if (PlaceTracker.pendingPlaceId != 0) {
            RoomHistoryLog.log("Stopping fast save mode, timeout saved " + fastSaveDone + " scans");
          } else {
            PlaceHistoryLog.log(
                "Stopping fast save mode, timeout saved " + fastSaveDone + " scans");
          }
        }
        AppComponents.progressDialogHelper.finishSaving(fastSaveDone);
      }
    }
    if (Preferences.profilePerformance) {
      StringUtil.logElapsed(tic, "cleanSaveWifi");
    }
  }


  /**
   * Starts a burst for the place and, if non-zero, the pending room. A correction counter
   * (room.type for a room, place.recentCorrections for a place alone) is lowered when positive and
   * raises the budget by 4; a room also lowers the place counter without changing the budget.
   */
  static void enterFastSave(long currentPlaceId, long pendingPlaceId) {
    fastSave = true;
    fastSaveTimeout = System.currentTimeMillis() + 30000;
    fastSaveHide = System.currentTimeMillis() + 20000;

    // Newest scan time of the pending group, used below to test whether its samples are recent.
    int count = ScanCache.countScans(currentPlaceId, pendingPlaceId);
    long times = 0;
    DeviceTracker tracker = ScanCache.getScanGroup(currentPlaceId);

    for (ScanCluster cluster : tracker.clusters) {
      if (cluster.groupId == pendingPlaceId) {
        for (Scan scan : cluster.scans) {
          if (scan.groupId == pendingPlaceId && scan.time > times) {
            times = scan.time;
          }
        }
      }
    }
    int errors = 4;
    if (pendingPlaceId != 0) {
      final NameRecord room = DataStore.getRoom(pendingPlaceId);
      if (room != null && room.type > 0) {
        room.type--;
        DataStore.updateRoom(room);
      } else {
        errors = 0;
      }
      {
        final Place place = PlaceCache.getById(currentPlaceId);
        if (place != null && place.recentCorrections > 0) {
          place.recentCorrections--;
          PlaceCache.update(place);
        }
      }
    } else if (currentPlaceId != 0) {
      final Place place = PlaceCache.getById(currentPlaceId);
      if (place != null && place.recentCorrections > 0) {
        place.recentCorrections--;
        PlaceCache.update(place);
      } else {
        errors = 0;
      }
    } else {
      errors = 0;
    }

    // With no correction pending, a group within one scan of its minimum whose newest scan is
    // under 14 days old gets a budget of 1; this path logs nothing, posts no task and keeps
    // fastSaveDone as it was.
    if (errors == 0 && count >= ReportBuilder
        .computeItemHeight(currentPlaceId, true) - 1 &&
        System.currentTimeMillis() - times < 1000l * 3600 * 24 * 14) {
      DebugLog.log("fast save 1");
      fastSaveLeft = 1;
    } else {

      // Budget is minimum minus stored plus errors, capped at 8 with corrections or 6 without:
      // minimum 10, stored 7, errors 4 gives min(8, 7) = 7. It can be 1 or less, so the burst may
      // end at its first check.
      fastSaveLeft = Math.min(errors > 0 ? 8 : 6,
          ReportBuilder.computeItemHeight(currentPlaceId, true) - count + errors);
      if (!TutorialStatus.isOver()) {

        // Before the tutorial is over, the budget is fixed at 3.
        fastSaveLeft = 3;
      }

      DebugLog.log("fast save " + fastSaveLeft);
      if (pendingPlaceId != 0) {
        RoomHistoryLog.log("Entering fast save mode for " + fastSaveLeft + " scans");
      } else {
        PlaceHistoryLog.log("Entering fast save mode for " + fastSaveLeft + " scans");
      }
      fastSaveDone = 0;

      // A current scan at most 10 s old, or 60 s during an unfinished tutorial step, is stored at
      // once and counts against the budget.
      if (DebugLog.currentScan != null &&
          DebugLog.currentScan.time >= System.currentTimeMillis() - 10000) {
        recordScan(DebugLog.currentScan, currentPlaceId, pendingPlaceId, 8);
      } else if (DebugLog.currentScan != null &&
          TutorialStatus.isCurrentNotEnded() &&
          DebugLog.currentScan.time >= System.currentTimeMillis() - 60000) {
        recordScan(DebugLog.currentScan, currentPlaceId, pendingPlaceId, 8);
      }
      // The new start time invalidates any FastSaveTask chain from an earlier burst before a new
      // chain is posted.
      fastSaveStart = System.currentTimeMillis();
      postFastSaveTask(fastSaveStart);
      // The dialog is shown only for rooms, after the tutorial, and when more than one scan
      // remains after the immediate save.
      if (TutorialStatus.isOver() && pendingPlaceId != 0 && fastSaveLeft > 1) {
        AppComponents.progressDialogHelper.showSavingProgress(
            currentPlaceId, pendingPlaceId, fastSaveDone, fastSaveLeft);
      }
    }

  }

  public static int getDistinctCount() {
    return distinctCount;
  }

  public static long getRecentPlaceId() {
    final long time = System.currentTimeMillis();
    // Returns -1 after 30 s or in track mode 3, which callers treat as no recent save.
    return time - lastSaveTime > 30000 || Preferences.trackMode == 3 ? -1 : savedPlaceId;
  }

  public static long getRecentRoomId() {
    final long time = System.currentTimeMillis();
    // Same as getRecentPlaceId but with a 10 s window and the saved room.
    return time - lastSaveTime > 10000 || Preferences.trackMode == 3 ? -1 : savedRoomId;
  }

  public static String serializeState() {
    // Format is time;place;room, e.g. "1000;5;0" for a save at time 1000 of place 5 without a
    // room; parseState reads it back.
    return "" + lastSaveTime + ";" + savedPlaceId + ";" + savedRoomId;
  }

  public static ArrayList<Scan> getWifis() {
    return wifis;
  }


  /**
   * With nothing stored, lastSaveTime 0 makes both getRecent methods return -1; the saved ids keep
   * their current values.
   */
  public static void loadState() {
    if (Preferences.getString(75).isEmpty()) {
      lastSaveTime = 0;
      return;
    }
    parseState(Preferences.getString(75));
  }

  public static void parseState(String serial) {
    // Needs three numeric tokens; Long.valueOf throws NumberFormatException on others and a
    // shorter split throws ArrayIndexOutOfBoundsException.
    String[] tokens = serial.split(";");
    lastSaveTime = Long.valueOf(tokens[0]);
    savedPlaceId = Long.valueOf(tokens[1]);
    savedRoomId = Long.valueOf(tokens[2]);
  }

  /**
   * Stores the scan under the given place and room with conditionFast as the save tag, 0 mapped to
   * 1, then advances any burst.
   */
  public static void recordScan(Scan currentScan, long placeId, long nameId, int conditionFast) {
    if (conditionFast == 0) {
      ScanCache.saveScan(currentScan, 1, placeId, nameId);
    } else {
      ScanCache.saveScan(currentScan, conditionFast, placeId, nameId);
    }

    if (fastSave) {
      fastSaveLeft--;
      fastSaveDone++;
      if (TutorialStatus.isOver()) {
        AppComponents.progressDialogHelper.updateSavingProgress(fastSaveDone);
      }

      // The burst also ends here, so callers that record need no separate check.
      if (fastSaveLeft <= 0 || System.currentTimeMillis() >= fastSaveTimeout) {
        fastSave = false;
        if (fastSaveLeft <= 0) {
          if (nameId != 0) {
            RoomHistoryLog.log("Stopping fast save mode, done saved " + fastSaveDone + " scans");
          } else {
            PlaceHistoryLog.log("Stopping fast save mode, done saved " + fastSaveDone + " scans");
          }
        } else {
          if (nameId != 0) {
            RoomHistoryLog.log(
                "Stopping fast save mode, timeout saved " + fastSaveDone + " scans");
          } else {
            PlaceHistoryLog.log(
                "Stopping fast save mode, timeout saved " + fastSaveDone + " scans");
          }
        }
        AppComponents.progressDialogHelper.finishSaving(fastSaveDone);
      } else if (System.currentTimeMillis() >= fastSaveHide) {
        if (nameId != 0) {
          RoomHistoryLog.log("Hiding fast save mode, saved " + fastSaveDone + " scans");
        } else {
          PlaceHistoryLog.log("Hiding fast save mode, saved " + fastSaveDone + " scans");
        }
        AppComponents.progressDialogHelper.finishSaving(fastSaveDone);
      }
    }
    // Once a scan is stored under a room, the place level is refreshed and the place's scans
    // without a room are dropped.
    if (placeId != 0 && nameId != 0) {
      PlaceCache.updateLevel(placeId);
      ScanCache.removeScansWithoutRoom(placeId);
    }
  }

  /**
   * Last input save, persisted by serializeState and used by getRecentPlaceId and getRecentRoomId
   * to block saving to a different target.
   */
  private static long lastSaveTime;
  private static long savedPlaceId;
  private static long savedRoomId;


  /**
   * Applies an input place and optional room: tracking is reset before the place is fed in so
   * earlier state does not carry over, then the burst starts, the room is set pending and boosted,
   * and the save is persisted.
   */
  public static void saveInput(long placeId, long roomId, long timestamp) {
    LogRegistry.locationInputLog
        .log("saveInput : " + placeId + ", " + roomId + ", " + timestamp);

    PlaceHistoryLog.log("Save input : place " + PlaceCache.nameOf(placeId));
    if (roomId != 0) {
      RoomHistoryLog.log("Save input : room " + DataStore.getRoomName(roomId));
    }

    PlaceTracker.resetTracking("save input");
    PlaceTracker.onPlaceUpdate(
        placeId, timestamp, 1f, 0, "Input place : " + PlaceCache.nameOf(placeId));
    PlaceDetector.boostScore(placeId);


    // Place id 0 starts no burst.
    if (placeId != 0) {
      enterFastSave(placeId, roomId);
    }
    if (roomId != 0) {
      PlaceTracker
          .onPendingPlace(roomId, timestamp, 0, "Input Room : " + DataStore.getRoomName(roomId));
      RoomTracker.boostRoom(roomId);
      PlaceCache.updateLevel(placeId);
    }
    // Recorded after enterFastSave, so the recent-save window starts from this point.
    lastSaveTime = System.currentTimeMillis();
    savedPlaceId = placeId;
    savedRoomId = roomId;
    Preferences.setString(75, serializeState());
    PlaceTracker.placeSettled = true;
  }

  /**
   * Resets the scan set; processed is cleared so the next estimatePlace or startSearch rescores.
   * Group ids 3, 0, 3, 7 give a distinct count of 2, as 0 is skipped and repeats count once.
   */
  public static void initWifis(
      ArrayList<ScanCluster> sorted, ArrayList<Scan> wifis,
      Scan reference) {

    if (wifis == null) {
      throw new IllegalArgumentException("wifiList empty or null");
    }
    FastSaveManager.wifis = wifis;
    FastSaveManager.referenceWifi = reference;
    FastSaveManager.processed = false;
    FastSaveManager.distinctCount = 0;

    final TLongArrayList codes = new TLongArrayList(8);
    for (Scan wifi : FastSaveManager.wifis) {
      if (wifi.groupId == 0 || codes.contains(wifi.groupId)) {
        continue;
      }
      codes.add(wifi.groupId);
      FastSaveManager.distinctCount++;
    }
  }

  /**
   * Re-posts itself every 200 ms while the burst runs and preference 27 is set. The token check
   * stops chains whose start time no longer matches fastSaveStart; the debug log is written before
   * that check.
   */
  public static void postFastSaveTask(long token) {

    if (fastSave && Preferences.getBoolean(27)) {
      DebugLog.log("fast save " + (fastSaveLeft - fastSaveDone));
      if (fastSaveStart != token) {
        return;
      }
      ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new FastSaveTask(token), 200);
    }

  }
}
