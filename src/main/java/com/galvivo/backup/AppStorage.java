/*
 * Resolves and creates the app's temp, db, logs and save directories under internal files or the
 * external cache, deletes files past an age limit from them, and zips each day's log text files.
 * getTempDir picks external storage only when DriveBackupHelper reports storage permission state 1
 * and the media is mounted, and getDbDir builds on what getTempDir returns, so the db directory
 * can move between storage roots. Every path comes from ReportBuilder.appContext, which must be
 * set before any method here runs.
 */
package com.galvivo.backup;

import android.content.Intent;
import bolts.Continuation;
import bolts.Task;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;

import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;

import com.galvivo.core.AppComponents;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppStorage {
  /** Removes own files older than indicated time period */
  private static void deleteOldFiles(String dirName, long olderThanMillis) {
    long now = System.currentTimeMillis();
    long deleteBefore = now - olderThanMillis;
    if (dirName != null) {
      File dir = new File(dirName);
      if (dir.isDirectory()) {
        String[] fileNames = dir.list();
        if (fileNames != null && fileNames.length > 0) {
          for (String fileName : fileNames) {
            File file = new File(dir, fileName);
            if (file.isDirectory()) {
              // Recursively clean nested directories
              deleteOldFiles(file.getAbsolutePath(), olderThanMillis);
            } else {
              if (file.exists()) {
                if (file.lastModified() < deleteBefore) file.delete();
              }
            }
          }
          scanMediaFile(dirName);
        }
      }
    }
  }

  /** Removes old files from the temp, log and db directories */
  public static void cleanUpOldFiles() {
    // Temp and log files are kept 14 days in debug mode and 7 otherwise, while db copies get 2
    // days in either mode.
    long keepFor = Preferences.debugMode ? 14*DateUtils.DAY_IN_MILLIS : 7*DateUtils.DAY_IN_MILLIS;
    deleteOldFiles(getInternalTempDir(), keepFor);
    // Without an external cache this returns the internal temp dir, which is then just cleaned
    // twice.
    deleteOldFiles(getExternalTempDir(), keepFor);
    deleteOldFiles(getLogsDir(), keepFor);
    deleteOldFiles(AppStorage.getDbDir(), 2 * DateUtils.DAY_IN_MILLIS);
  }

  public static String getDbDir() {
    // getTempDir creates the temp dir first, so the single-level mkdir here has a parent to create
    // into.
    String dbDir = AppStorage.getTempDir() + "/db";
    File dir = new File(dbDir);
    if (!dir.isDirectory()) dir.mkdir();
    return dbDir;
  }

  public static String getLogsDir() {
    String logsDir = ReportBuilder.appContext.getFilesDir().getAbsolutePath() + "/logs";
    File dir = new File(logsDir);
    if (!dir.isDirectory()) dir.mkdir();
    return logsDir;
  }

  public static String getSaveDir() {
    String saveDir = new File(ReportBuilder.appContext.getFilesDir().getAbsoluteFile(), "/save").getAbsolutePath();
    File dir = new File(saveDir);
    if (!dir.isDirectory()) dir.mkdir();
    return saveDir;
  }

  private static String getExternalTempDir() {
    // getExternalCacheDir can return null when shared storage is unavailable, hence the fallback
    // to internal temp.
    File cacheDir = ReportBuilder.appContext.getExternalCacheDir();
    if (cacheDir != null) {
      String externalDir = cacheDir.getAbsolutePath() + "/temp";
      File dir = new File(externalDir);
      if (!dir.isDirectory()) dir.mkdir();
      return externalDir;
    } else {
      return getInternalTempDir();
    }
  }

  private static String getInternalTempDir() {
    String tempDir = ReportBuilder.appContext.getFilesDir().getAbsolutePath() + "/temp";
    File dir = new File(tempDir);
    if (!dir.isDirectory()) dir.mkdir();
    return tempDir;
  }

  public static String getTempDir() {
    // External temp is used only when storagePermissionState(null) returns 1 and the storage state
    // is MEDIA_MOUNTED; every other case uses internal storage.
    if (DriveBackupHelper.storagePermissionState(null) == 1) {
      if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        return getInternalTempDir();
      }
      return getExternalTempDir();
    } else {
      return getInternalTempDir();
    }
  }

  public static void scanMediaFile(String fileName) {
    ReportBuilder.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
  }

  /**
   * Looks at 14 days, from startDay backwards, and for each day gathers the .txt files in dirPath
   * whose names start with that day's toIntString() prefix. Each non-empty group is zipped into
   * prefix_logs.zip on the background executor, and failures go to errorLogger on the UI thread.
   * Example: 14 iterations cover startDay and the 13 days before it.
   */
  public static void zipLogs(final String dirPath, CalendarDate startDay) {
    if (dirPath == null) return;
    File dir = new File(dirPath);
    if (dir.isDirectory()) {
      CalendarDate day = startDay.clone();
      for (int i = 0; i < 14; i++) {
        final String prefix = day.toIntString();
        final ArrayList<String> files = new ArrayList<>();
        // The directory is listed again for each day, so zips written earlier show up too, but the
        // .txt check leaves them out.
        for (String fileName : dir.list()) {
          File file = new File(dir, fileName);
          if (file.exists() && !file.isDirectory() && fileName.contains(".txt")) {
            if (fileName.startsWith(prefix)) files.add(fileName);
          }
        }
        if (!files.isEmpty()) {
          final String nameWithoutDayType = prefix;
          Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
              // An existing zip for the same day is replaced, since FileOutputStream truncates the
              // file.
              File outFile = new File(dirPath, nameWithoutDayType + "_logs" + ".zip");
              FileOutputStream outStream = new FileOutputStream(outFile.getAbsolutePath());
              ZipOutputStream zipOut = new ZipOutputStream(outStream);
              try {
                for (String fileName : files) {
                  File inFile = new File(dirPath, fileName);
                  FileInputStream inStream = new FileInputStream(inFile);
                  ZipEntry entry = new ZipEntry(inFile.getName());
                  zipOut.putNextEntry(entry);

                  int length;
                  byte[] buffer = new byte[1024];
                  // Copies up to 1024 bytes per read until read returns -1 at end of stream.
                  while ((length = inStream.read(buffer)) >= 0) {
                    zipOut.write(buffer, 0, length);
                  }
                  inStream.close();
                }
              } catch (Exception e) {
                throw e;
              } finally {
                zipOut.close();
                outStream.close();
              }
              // The sources are deleted only when the block above finished normally; a thrown
              // exception skips this loop and keeps them.
              for (String fileName : files) {
                new File(dirPath, fileName).delete();
              }
              return null;
            }
          }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
              // Runs on the UI thread after the zip task, reporting only a faulted task.
              if (task.isFaulted()) {
                AppComponents.errorLogger.reportException(task.getError());
              }
              return null;
            }
          }, Task.UI_THREAD_EXECUTOR, null);
        }
        day = day.previousDay();
      }
    }
  }
}
