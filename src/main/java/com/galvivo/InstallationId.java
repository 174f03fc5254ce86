/*
 * Gives each installation a stable ID: on first use a random UUID is written to the file
 * INSTALLATION in the app's files directory, then read back and cached in memory. Each time the ID
 * is first loaded in a process it is also copied into preference 270. The class lock makes
 * concurrent first calls create and read the file only once.
 */
package com.galvivo;

import android.content.Context;

import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static String sInstallationId;

    public static String getInstallationId() {
        Context context = ReportBuilder.appContext;
        synchronized (InstallationId.class) {
            if (sInstallationId == null) {
                File installationFile = new File(context.getFilesDir(), "INSTALLATION");
                try {
                    if (!installationFile.exists()) {
                        createInstallationFile(installationFile);
                    }
                    sInstallationId = readInstallationFile(installationFile);
                    Preferences.setString(270, sInstallationId);
                } catch (Exception e) {
                    // The cache stays null when creating or reading the file fails, so the next
                    // call tries again.
                    throw new RuntimeException(e);
                }
            }
            return sInstallationId;
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            // Reads the whole file, sized by its length, as the ID.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);

            return new String(bytes);
        }
    }

    private static void createInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        }
    }
}
