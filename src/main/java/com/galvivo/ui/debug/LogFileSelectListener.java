/*
 * Dialog item listener that maps the tapped index to a file name in the given list, then asks the
 * activity to load that log from the folder path.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;

import java.io.IOException;
import java.util.ArrayList;

class LogFileSelectListener implements DialogInterface.OnClickListener {
    final LogsActivity activity;
    final ArrayList items;
    final String path;

    LogFileSelectListener(LogsActivity logsActivity, ArrayList logList, String pathToLogFolder) {
        activity = logsActivity;
        items = logList;
        path = pathToLogFolder;
    }


    @Override
    public void onClick(DialogInterface dialog, int index) {
        String file = (String) items.get(index);
        try {
            activity.loadLog(path, file);
        } catch (IOException e) {
            e.printStackTrace();
            // Read failures are rethrown unchecked because onClick cannot declare IOException.
            throw new RuntimeException(e);
        }
    }
}
