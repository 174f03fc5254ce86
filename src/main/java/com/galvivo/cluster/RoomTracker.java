/*
 * Keeps static, shared state that sums room match scores across successive wifi scans at the
 * current place and decides which room to report as pending. `reprocessRoom` first honors a recent
 * room from FastSaveManager. Otherwise it checks that a place with rooms is active and compares
 * the scan with a baseline scan to detect a big wifi change. It then runs a search over the
 * place's clusters and adds each room's score into accumulatedScores. From the sorted totals it
 * derives topScore, scoreGap, proximityScore and confidenceLevel, which decide whether a room is
 * reported. `boostRoom` adds weight to one room, and `resetRoomState` clears the totals unless
 * fast save is active.
 */
package com.galvivo.cluster;

import com.galvivo.config.LocationScheduler;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.PlaceTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoomTracker
{
  /**
   * Running totals per room id; after each sort the first entry is the leading room.
   */
  private static LinkedHashMap<Long, Integer> accumulatedScores = new LinkedHashMap();
  public static RoomScores currentResult;
  public static long firstScanTime = 0L;

  public static long lastResetTime = 0L;
  /**
   * The leading room's total divided by scanCount, used as a percentage-like gate (at least 40 to
   * report).
   */
  private static int proximityScore;
  public static long reprocessCount = 0L;
  private static ArrayList<String> roomSummaryLines;
  public static int scanCount;

  public static int scoreGap;

  public static LinkedHashMap<Long, Integer> roomScores;

  private static Scan lastScan;

  private static long lastNetworkId;

  private static boolean roomsCoherent = true;
  /**
   * Lowered by 5 on each big wifi change so later comparisons are more tolerant, until
   * resetThreshold restores 65.
   */
  private static int wifiMatchThreshold = 65;

  public static int topScore;
  /**
   * Added to the minimum match count for the next search, so a narrow lead asks for more matching
   * networks.
   */
  private static int confidenceLevel = 0;

  /**
   * Adds 1000 to the room's total, drops the cached summary and lifts proximityScore to at least
   * 40.
   */
  public static void boostRoom(long roomId) {
    roomSummaryLines = null;
    if (accumulatedScores.containsKey(roomId)) {
      accumulatedScores.put(roomId, accumulatedScores.get(roomId) + 1000);
    } else {
      accumulatedScores.put(roomId, 1000);
    }
    if (proximityScore < 40) {
      proximityScore = 40;
    }
  }

  public static ArrayList<String> buildRoomSummary()
  {
    // The cached summary is reused until boostRoom or a new search sets it to null.
    if (roomSummaryLines != null) return roomSummaryLines;
    roomSummaryLines = new ArrayList(8);
    if ((accumulatedScores == null) || (currentResult == null) || (currentResult.scores == null)) { return roomSummaryLines;
    }
    for (Map.Entry<Long, Integer> entry : accumulatedScores.entrySet()) {
      long roomId = entry.getKey().longValue();
      int score = entry.getValue().intValue();
      int lastScore = 0;
      if (currentResult.scores.containsKey(roomId)) {
        lastScore = currentResult.scores.get(roomId).intValue();
      }
      int average = 0;
      // For example, a total of 2400 over 3 scans averages 800 and is capped to 100.
      if (scanCount > 0) average = score / scanCount;
      if (average > 100) average = 100;

      roomSummaryLines.add(com.galvivo.activity.DataStore.getRoomName(roomId) + " : " + average + "% " + new StringBuilder("(last : ").append(lastScore).append("%)(").append(currentResult.scanCounts.get(Long.valueOf(roomId))).append(" scans, ").append(currentResult.recordCounts.get(Long.valueOf(roomId))).append(" records)").toString());
    }
    return roomSummaryLines;
  }

  public static void reprocessRoom(Scan scan) {
    long t0 = com.galvivo.activity.Preferences.profilePerformance ? System.nanoTime() : 0L;
    // A negative value means there is no recent room; zero or above skips scoring and uses that
    // room directly.
    long lockedRoomId = FastSaveManager.getRecentRoomId();
    currentResult = null;

    if (lockedRoomId >= 0L) {
      ArrayList<ScanCluster> clusters = com.galvivo.activity.ScanCache.getScanGroup(PlaceTracker.placeId).clusters;
      ArrayList allWifis = new ArrayList();
      for (ScanCluster cluster : clusters) {
        allWifis.addAll(cluster.scans);
      }
      currentResult = new ScanCache(lockedRoomId, allWifis, 1, 16);
      topScore = 100;
      confidenceLevel = 0;

      // The log text looks the name up again rather than using lockedRoomId.
      PlaceTracker.onPendingPlace(lockedRoomId, 0L, 0L, "Previous input Room : " + com.galvivo.activity.DataStore.getRoomName(FastSaveManager.getRecentRoomId()));
    }
    else if (scan != null) {
      reprocessCount += 1L;
      if (firstScanTime == 0L) {
        firstScanTime = System.currentTimeMillis();
      }

      boolean roomsEnabled = com.galvivo.activity.Preferences.getBoolean(19);
      long activePlaceId = PlaceTracker.placeId;
      // Bails out when there is no place, when the place has no weight and nothing is pending, or
      // when rooms are off.
      if ((activePlaceId == 0L) || ((com.galvivo.app.ReportBuilder.getPlaceWeight(activePlaceId) <= 0) && (PlaceTracker.pendingPlaceId == 0L)) || (!roomsEnabled))
      {
        if (roomsEnabled) {
          if (PlaceTracker.placeId == 0L) PlaceTracker.onPendingPlace(0L, 0L, 0L, "No place");
          else PlaceTracker.onPendingPlace(0L, 0L, 0L, "No rooms in " + com.galvivo.activity.PlaceCache.nameOf(PlaceTracker.placeId));
        }
        else {
          PlaceTracker.onPendingPlace(0L, 0L, 0L, "Rooms disabled");
        }
        lastScan = null;
        // The existing totals are still published before returning.
        roomScores = accumulatedScores;

        if (com.galvivo.activity.Preferences.profilePerformance) com.galvivo.util.StringUtil.logElapsed(t0, "reprocessRoom");
        return;
      }

      // The new scan is only compared with a baseline taken at the same place; otherwise the scan
      // becomes the new baseline.
      if ((lastScan != null) && (lastNetworkId != 0L) && (lastNetworkId == PlaceTracker.placeId)) {
        int diff = scan.matchScore(lastScan);

        // With the threshold at 65, a match of 70 keeps the baseline and a match of 92 replaces
        // it. A match of 50 while not moving resets tracking and lowers the threshold to 60.
        if ((diff >= wifiMatchThreshold) || (MoveTracker.hasMoveType()))
        {
          if (diff >= 90) {
            lastScan = scan.clone();
          }
        }
        else {
          PlaceTracker.resetTracking("big wifi change");
          LocationScheduler.checkNextLocation();
          wifiMatchThreshold -= 5;
          lastScan = null;
        }
      }
      else {
        lastScan = scan.clone();
        lastNetworkId = PlaceTracker.placeId;
      }

      boolean useLocalAnalysis = com.galvivo.activity.Preferences.getBoolean(74);
      ArrayList<ScanCluster> wifiRooms;
      // Local analysis needs at least 3 networks in the scan; otherwise the place's cached
      // clusters are used.
      if ((useLocalAnalysis) && (scan.count >= 3)) {
        ArrayList<Long> placeIds = new ArrayList(1);
        placeIds.add(Long.valueOf(PlaceTracker.placeId));
        wifiRooms = LocalRoomFinder.getLocalRooms(scan, placeIds);
      } else {
        wifiRooms = com.galvivo.activity.ScanCache.getScanGroup(PlaceTracker.placeId).clusters;
      }

      ArrayList allWifis = new ArrayList();
      for (ScanCluster cluster : wifiRooms) {
        allWifis.addAll(cluster.scans);
      }

      long bestRoomId = 0L;
      FastSaveManager.initWifis(wifiRooms, allWifis, scan);
      int uniqueWifiCount = FastSaveManager.getDistinctCount();
      if ((uniqueWifiCount > 0) && (FastSaveManager.getWifis().size() > 0))
      {
        // For example, 4 unique networks give 4, and a confidenceLevel of 2 raises it to 6. Sort
        // order 2 adds 99 more.
        int minMatch = 3;

        if (uniqueWifiCount >= 5) minMatch = 5;
        else if (uniqueWifiCount >= 3) minMatch = 4;
        minMatch += confidenceLevel;

        int sortOrder = com.galvivo.activity.Preferences.getInt(66);
        if (sortOrder == 2) minMatch += 99;

        currentResult = FastSaveManager.startSearch(minMatch, true);

        roomSummaryLines = null;

        // Each room's score from this search is added to its running total.
        for (Map.Entry<Long, Integer> entry : currentResult.scores.entrySet()) {
          long roomId = entry.getKey().longValue();
          int score = entry.getValue().intValue();

          if (accumulatedScores.containsKey(roomId)) {
            accumulatedScores.put(roomId, accumulatedScores.get(roomId) + score);
          }
          else {
            accumulatedScores.put(roomId, score);
          }

        }

        scanCount += 1;

        // Sort modes 1 and 2 rank low totals first; any other mode ranks high totals first.
        if (currentResult != null) {
          if ((currentResult.sortMode == 2) || (currentResult.sortMode == 1))
            accumulatedScores = com.galvivo.core.GeneralUtils.sortIntsAsc(accumulatedScores);
          else
            accumulatedScores = com.galvivo.core.GeneralUtils.sortIntsDesc(accumulatedScores);
        } else {
          accumulatedScores = com.galvivo.core.GeneralUtils.sortIntsDesc(accumulatedScores);
        }

        if (accumulatedScores.size() == 0)
        {
          topScore = 0;
          scoreGap = 0;
          proximityScore = 0;
          confidenceLevel = 0;
          roomsCoherent = true;
        }
        else if (accumulatedScores.size() == 1) {
          Map.Entry<Long, Integer> entry = (Map.Entry)accumulatedScores.entrySet().iterator().next();
          int score = entry.getValue().intValue();

          bestRoomId = entry.getKey().longValue();
          topScore = score;

          // With one room, scoreGap takes the proximity from the previous pass before
          // proximityScore is recomputed.
          scoreGap = proximityScore;
          if (scoreGap > 5) confidenceLevel = 0;
          else if (scoreGap > 2) confidenceLevel = 1; else {
            confidenceLevel = 2;
          }

          proximityScore = (score / scanCount);
          roomsCoherent = true;
        } else {
          if (currentResult != null)
          {
            Iterator it = accumulatedScores.entrySet().iterator();

            Map.Entry<Long, Integer> entry = (Map.Entry)it.next();
            int topScoreVal = entry.getValue().intValue();

            bestRoomId = entry.getKey().longValue();

            entry = (Map.Entry)it.next();
            int secondScoreVal = entry.getValue().intValue();

            // topScore here holds the lead of the first room over the second. For example, totals
            // 900 and 600 over 3 scans give topScore 300, scoreGap 100 (confidence 0) and
            // proximityScore 300.
            topScore = Math.abs(topScoreVal - secondScoreVal);

            scoreGap = (topScore / scanCount);

            if (scoreGap > 5) confidenceLevel = 0;
            else if (scoreGap > 2) confidenceLevel = 1; else {
              confidenceLevel = 2;
            }

            proximityScore = (topScoreVal / scanCount);

            // When the leader differs from the search's primary room, confidence rises by one. The
            // rooms count as coherent only if totalScans minus the leader's score is under 25: 80
            // and 60 give 20, so they are coherent.
            if (bestRoomId == currentResult.primaryRoomId) {
              roomsCoherent = true;
            }
            else
            {
              confidenceLevel += 1;

              int bestRoomScore = 0;
              if (currentResult.scores.containsKey(Long.valueOf(bestRoomId))) {
                bestRoomScore = currentResult.scores.get(Long.valueOf(bestRoomId)).intValue();
              }

              int proximityLevel = currentResult.totalScans - bestRoomScore;

              roomsCoherent = proximityLevel < 25;
              if (!roomsCoherent) {
                com.galvivo.activity.DataStore.getRoomName(bestRoomId);
                com.galvivo.activity.DataStore.getRoomName(currentResult.primaryRoomId);
              }
            }
          }
        }
      }

      // A room is reported when it leads by at least 5 and proximityScore is at least 40. Movement
      // or an incoherent leader then restarts tracking.
      if ((accumulatedScores.size() > 0) && (topScore >= 5) && (proximityScore >= 40)) {
        PlaceTracker.onPendingPlace(bestRoomId, 0L, 0L, "First Room : " + com.galvivo.activity.DataStore.getRoomName(bestRoomId) + ", " + proximityScore + "%");
        if ((MoveTracker.hasMoveType()) && (scanCount > 0)) PlaceTracker.resetTracking("moving");
        if (!roomsCoherent) {
          PlaceTracker.resetTracking("incoherent first room");
          LocationScheduler.checkNextLocation();
        }
      }
      else if (currentResult != null) {
        // In ascending mode, low values are better, so the gate becomes a proximity of at most 10.
        if (currentResult.sortMode == 1) {
          int score = topScore;
          int proximity = proximityScore;

          if ((accumulatedScores.size() > 0) && (score >= 5) && (proximity <= 10)) {
            PlaceTracker.onPendingPlace(bestRoomId, 0L, 0L, "First Room : " + com.galvivo.activity.DataStore.getRoomName(bestRoomId));

            if ((MoveTracker.hasMoveType()) && (scanCount > 0)) PlaceTracker.resetTracking("moving");
          }
        }
      }
      else if ((accumulatedScores.size() == 0) || (proximityScore < 40)) {
        if (accumulatedScores.size() == 0) {
          PlaceTracker.onPendingPlace(0L, 0L, 0L, "No room records found");
        } else {
          PlaceTracker.onPendingPlace(0L, 0L, 0L, "proximity " + proximityScore);
        }
        lastScan = null;
      }
      roomScores = accumulatedScores;

      com.galvivo.logging.LogRegistry.roomDetailLog.log(com.galvivo.core.TimeFormatter.formatTime(new Date()) + " (" + scan.count + " networks, " + scan.duration + " intensity)");

      for (String line : buildRoomSummary()) {
        com.galvivo.logging.LogRegistry.roomDetailLog.log(line);
      }
      ((com.galvivo.ActivityRegistry)com.galvivo.core.AppComponents.activityRegistry).refreshAll(true);

      if (com.galvivo.activity.Preferences.profilePerformance) com.galvivo.util.StringUtil.logElapsed(t0, "reprocessRoom");
      return;
    }

    // Reached on the recent-room path, or when there is no scan.
    if (com.galvivo.activity.Preferences.profilePerformance) com.galvivo.util.StringUtil.logElapsed(t0, "reprocessRoom");
  }

  public static void resetRoomState(String reason)
  {
    // While fast save is active, the totals are kept as they are.
    if (FastSaveManager.fastSave) return;

    if (!accumulatedScores.isEmpty()) {
      com.galvivo.logging.LogRegistry.roomDetailLog.log("- reset : " + reason);
    }
    lastResetTime = System.currentTimeMillis();

    // After clearing, the next search starts averaging from a scan count of zero again.
    accumulatedScores.clear();
    scanCount = 0;
    topScore = 0;
    proximityScore = 0;
    scoreGap = 0;
    confidenceLevel = 0;
  }

  public static void resetThreshold() {
    wifiMatchThreshold = 65;
  }
}
