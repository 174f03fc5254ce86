package com.galvivo.ui.debug;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.api.ApiManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.config.AppConstants;
import com.galvivo.phonetime.R;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.MainActivity;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug helpers for exporting, importing and resetting the Galvivo database, clearing app data
 * and restarting the process.
 */
public class DatabaseDebugHelper {
    /**
     * Both flags are read once at class load, so ReportBuilder.resources must be set before this
     * class is first used.
     */
    public static final boolean isDebugBuild = ReportBuilder.resources.getBoolean(R.bool.gradle_debug);
    private static final boolean isGalvivo= ReportBuilder.resources.getBoolean(R.bool.gradle_galvivo);
    /**
     * Copies the live database file byte for byte. Does nothing unless Preferences.debugMode is
     * on. A null dbName falls back to "galvivo.sqlite". A null outputFolder writes to the temp
     * dir and may open a share chooser.
     */
    public static void exportDatabase(Context context, String dbName, String outputFolder) {
        if (!Preferences.debugMode) return;
        try {

            File originalDb = new File(DatabaseUpgrader.getInstance().getDatabasePath());
            FileInputStream originalDbStream = new FileInputStream(originalDb);

            String tempDir= AppStorage.getTempDir();
            // Without a temp dir there is nowhere to stage the copy, so the export stops silently.
            if (tempDir == null) {
                originalDbStream.close();
                return;
            }
            File tmpDir=new File(tempDir); // make sure the temp dir exists
            if (!tmpDir.isDirectory() && !tmpDir.mkdirs()){
                originalDbStream.close();
                return;
            }
            // This must be decided before outputFolder is replaced below, because sharing depends
            // on the caller passing null.
            boolean shareFile = outputFolder == null;
            if (outputFolder == null) outputFolder = AppStorage.getTempDir();
            String targetDbName = outputFolder + "/" + ((dbName == null) ? "galvivo.sqlite" : dbName);
            File targetDbFile = new File(targetDbName);

            OutputStream targetDbStream=new FileOutputStream(targetDbName);

            byte[] buffer=new byte[1024];
            int length;
            // The loop ends when read returns -1 at end of stream. It would also end on 0.
            while ( (length=originalDbStream.read(buffer)) > 0) {
                targetDbStream.write(buffer, 0, length);
            }

            targetDbStream.flush();
            targetDbStream.close();
            originalDbStream.close();
            AppStorage.scanMediaFile(targetDbName);

            // Debug builds, a null context or an explicit folder only get a toast. The share
            // branch needs a context to start the chooser.
            if (isDebugBuild || context == null || !shareFile) {
                try {
                    Toast.makeText(ReportBuilder.appContext, "Database saved", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            } else {
                // getUriForFile throws unless a FileProvider is registered under the package name
                // plus ".provider".
                Uri fileUri = FileProvider.getUriForFile(context, ReportBuilder.appContext.getPackageName() + ".provider", targetDbFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                String type = "application/octet-stream";
                intent.setType(type);


                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ReportBuilder.resources.getString(R.string.support_mail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Galvivo database debug");
                intent.putExtra(Intent.EXTRA_TEXT, "please review my database !");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                context.startActivity(Intent.createChooser(intent, "Send file..."));


            }

        } catch (IOException e) {
            e.printStackTrace();
            // I/O failures are rethrown as Error, so callers catching Exception will not see them.
            throw new Error(e);
        }

    }
    /**
     * The name is stamped in milliseconds, for example galvivo1700000000000.sqlite, so
     * repeated exports do not overwrite each other.
     */
    public static void exportDatabaseWithTimestamp(Context context){
        String datestr = "galvivo" + System.currentTimeMillis() + ".sqlite";
        exportDatabase(context,datestr,AppStorage.getDbDir()); // specifying an outputFolder means it will not trigger a share=>email intent
    }

    /**
     * Takes an optional backup copy first, then deletes "Galvivo.db" and restarts the process.
     */
    public static void resetDatabase(Context context){
        if (AppConstants.backupBeforeReset) {
            exportDatabaseWithTimestamp(context);
        }
        context.deleteDatabase("Galvivo.db");
        restartApp(context,false);

    }

    /**
     * Asks the server to reset its data, then wipes local state from the callback.
     */
    public static void clearAppData(final Context context){
        ApiManager.getInstance().resetServerData().continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> loginToken) throws Exception {
                // On this branch the error is only reported, and local data is kept.
                if (loginToken.isFaulted()){
                    showLoginError(loginToken);
                    return null;
                }
                // Order matters here. resetDatabase ends in System.exit, so every step before it
                // must finish first. The flag uses commit so it is written before that exit.
                try {
                    ReportBuilder.prefs.edit().putBoolean("data_cleared", true).commit();
                    NeuralNetworkManager nnManager = new NeuralNetworkManager();
                    nnManager.deleteStaleFiles(System.currentTimeMillis(), nnManager.paths);
                    LoginActivity.logout();
                    // With a null context and a null folder, the copy goes to the temp dir with a
                    // toast and no chooser. This only happens in debug mode.
                    exportDatabase(null, "galvivo.sqlite", null);
                    deleteRecursively(new File(AppStorage.getSaveDir() + "/ns"));
                    resetDatabase(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The exception is logged, then rethrown so the failure still propagates out
                    // of the callback.
                    throw ex;
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR ,null);
    }

    /**
     * Shows the error as a toast, but only in debug mode. A null error shows nothing.
     */
    public static void showLoginError(Task<String> loginToken) {
        if (Preferences.debugMode) {
            Exception error = loginToken.getError();
            if (error != null) {
                Toast.makeText(ReportBuilder.appContext, "(debug maybe login/logout issue) " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the children before the directory itself, because File.delete fails on a non-empty
     * directory. Failed deletes are ignored.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
    }

    /**
     * Copy the database from a file to where Galvivo expects it to be.
     * If enabled, the old database is first exported to the internal Galvivo folder.
     * @param parentActivity        the current activity
     * @param chosenDatabaseFile    the file to read the db from
     * @return True if the old database could be deleted and was replaced
     * @throws IOException if the chosen file cannot be read or the database cannot be written
     */
    public static boolean importDatabase(final Activity parentActivity, String chosenDatabaseFile) throws IOException {
        // The source is opened before anything is deleted. A missing file therefore throws while
        // the current database is still in place.
        InputStream inputStream = new FileInputStream(chosenDatabaseFile);

        String destinationDatabaseName = ReportBuilder.appContext.getDatabasePath("Galvivo.db").getAbsolutePath();
        // The database is closed before the backup and the delete, so the file is not held open
        // while it is replaced.
        DatabaseUpgrader.getInstance().closeDatabase();
        if (AppConstants.backupBeforeReset) {
            exportDatabaseWithTimestamp(parentActivity);
        }

        // Only when the delete succeeds is the chosen file copied over. Otherwise a dialog is
        // shown and false is returned.
        boolean res = parentActivity.deleteDatabase("Galvivo.db");
        if (res == true) {
            //Write the chosen file where the database was
            OutputStream outputStream = new FileOutputStream(destinationDatabaseName);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            //Close the streams
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } else {
            // Dialog failures are swallowed. The false return still reports that the import
            // failed.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                builder.setTitle("Could not delete database");
                builder.setMessage("Could not delete " + "Galvivo.db" + ", " + destinationDatabaseName);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            } catch (Exception exception) { }
        }
        return res;
    }

    /**
     * Schedules MainActivity to relaunch about 100 ms later, then kills the process. logout is
     * passed to it as an extra.
     */
    public static void restartApp(Context context, boolean logout) {
        Intent mStartActivity = new Intent(context, MainActivity.class);
        if (logout) {
            mStartActivity.putExtra("logout", true);
        } else {
            mStartActivity.putExtra("logout", false);
        }
        // A fixed request code with FLAG_CANCEL_CURRENT means an earlier pending restart is
        // replaced, not reused.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before System.exit, which never returns. RTC does not wake a
        // sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }
}
