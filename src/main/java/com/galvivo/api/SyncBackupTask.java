/*
 * Uploads local changes in numbered chunks. It first adopts the server's nsync, then repeatedly
 * sends up to 100 rows tagged nsync+1 and confirms those rows locally on success. Once nothing is
 * left, it clears sent data, records timestamps and returns "done". A failed upload throws, which
 * faults the task, and trySync then doubles its retry delay.
 */
package com.galvivo.api;

import com.galvivo.activity.ActivityCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.config.AppConstants;
import com.galvivo.core.AppComponents;
import com.galvivo.logging.LogRegistry;
import com.galvivo.state.SessionManager;
import com.galvivo.sync.SyncPayloadBuilder;

import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import bolts.Task;

import retrofit2.Response;

class SyncBackupTask implements Callable {
  final ApiManager apiManager;
  final long startTime;
  final Boolean forceCredentials;

  SyncBackupTask(ApiManager apiManager, Boolean forceCredentials,
                 long startTime) {
    this.apiManager = apiManager;
    this.forceCredentials = forceCredentials;
    this.startTime = startTime;
  }

  @Override
  public Object call() throws Exception {
    // Adopting the server value first means a device behind the server resumes from the server's
    // position, not its own.
    AppConstants.setNsync(apiManager.getNsync());
    while (true) {
      long lastSuccessfulSync = System.currentTimeMillis();
      Long localNsync = AppConstants.getNsync();
      ApiManager.logger.debug(String.format("local nsync at %s, sending %s", localNsync,
              localNsync + 1));
      Long offset;
      Boolean shouldSendFullDb = this.forceCredentials;
      final Integer chunkSize = 100;
      // Example: nsync 7 gives offset 8, and the chunk is posted as nsync 8. After success the
      // local nsync becomes 8 and the next pass uses offset 9. An nsync of 0 starts at offset 0,
      // yet is still posted as nsync 1.
      if (localNsync != 0) {
        offset = localNsync + 1;
      } else {
        offset = 0L;
      }
      JsonArray toSend = SyncPayloadBuilder.collectTableRows(offset,
              chunkSize, shouldSendFullDb);
      if (toSend.size() != 0) {
        JsonObject payload =
                SyncPayloadBuilder.buildPayload(lastSuccessfulSync, toSend);
        int payloadSize = payload.toString().getBytes(Charset.forName("UTF-8")).length;
        ApiManager.logger.debug(payload.toString());
        Response<JsonObject> resposne = this.apiManager.gsonApi.saveDataBackup(ApiManager.getDeviceId(),
                ApiManager.getBearerToken(), localNsync + 1, payload).execute();

        if (resposne.isSuccessful()) {
          ApiManager.logger.debug(resposne.message());
          // Each cache confirms the rows tagged with this nsync, and only then is the local nsync
          // advanced. A crash in between re-sends the same chunk under the same number.
          Long syncedNsync = localNsync + 1;

          ActivityCache.purgeRecord(syncedNsync);
          CalendarCache.showById(syncedNsync);
          DataStore.confirmCategorySynchro(syncedNsync);
          DataStore.confirmDeviceSynchro(syncedNsync);
          DataStore.confirmLocationSynchro(syncedNsync);
          DataStore.confirmPlaceSynchro(syncedNsync);
          DetailedStats.deleteFrom(syncedNsync);
          PlaceCache.deleteRecord(syncedNsync);
          Preferences.confirmSynchro(syncedNsync);
          DataStore.confirmRoomSynchro(syncedNsync);
          TimeslotCache.deleteByDay(syncedNsync);
          ScanCache.deleteLocationScans(syncedNsync);
          DataStore.confirmStat(syncedNsync);
          AppConstants.setNsync(syncedNsync);
          // Stores the time this pass began, which is the value trySync's one-hour gate compares
          // against.
          Preferences.setLong(64, lastSuccessfulSync);
          if (forceCredentials) {
            Preferences.setLong(264, lastSuccessfulSync);
            SessionManager.getInstance().notifyReady();
          }
          ApiManager.logger.debug("local nsync now " + localNsync);
        } else {
          String message = String.format("failed to save data to server, with error code %s with message %s ", resposne.code(), resposne.message());
          AppComponents.analytics.logActionWithLabel("APP_ERROR", "BACKUP_CODE_" + String.valueOf(resposne.code()), resposne.message());
          LogRegistry.networkLog.log(message);
          // Leaves the local nsync at its last confirmed value, so the next sync resumes from this
          // chunk.
          throw new RuntimeException("failed saving data");
        }
      } else {
        ApiManager.logger.debug("no more data to send");
        // The cleanup below runs against the last confirmed nsync.
        long nsync = localNsync;
        ActivityCache.eraseRecord(nsync);
        CalendarCache.deleteById(nsync);
        DataStore.cleanSentDeletedCategories(nsync);
        DataStore.deleteDevice(nsync);
        DataStore.deleteLocation(nsync);
        DataStore.deletePlace(nsync);
        DetailedStats.deleteBefore(nsync);
        PlaceCache.removeRecord(nsync);
        Preferences.flush(nsync);
        DataStore.deleteRoom(nsync);
        TimeslotCache.removeTimeslot(nsync);
        ScanCache.clearSentActivities(nsync);
        DataStore.deleteStat(nsync);
        Preferences.setLong(64, lastSuccessfulSync);
        long lastSuccessfulSync2 = System.currentTimeMillis();
        // Integer division, so 12,500 ms logs as 12 seconds.
        long elapsedSeconds = (lastSuccessfulSync2 - startTime) / 1000;
        ApiManager.logger.w("TIME TO SYNC " + elapsedSeconds);

        if (forceCredentials) {
          // Fire-and-forget on a background task. Its failure does not affect the "done" result.
          Task.call(new PostBackupTask(SyncBackupTask.this));
        }
        Preferences.setLong(88, lastSuccessfulSync2);
        if (forceCredentials) {
          Preferences.setLong(265, lastSuccessfulSync2);
          SessionManager.getInstance().notifyReady();
        }
        return "done";
      }
    }
  }
}
