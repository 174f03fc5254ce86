/*
 * A log viewer. onCreate lists the files in the app's logs directory in descending name order and
 * shows them in a "Load log" dialog. LogFileSelectListener, given that list and the directory,
 * handles the choice, and DialogDismissListener handles Cancel. loadLog reads a file line by line
 * into lines and shows them all. Each edit to the filter field re-runs applyFilter over lines.
 * onResume dumps LogRegistry's logs into the logs directory before calling super.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.backup.AppStorage;
import com.galvivo.logging.LogRegistry;
import com.galvivo.phonetime.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LogsActivity extends AppCompatActivity {

    private EditText filterField;
    private ListView logList;
    private ArrayAdapter<String> logAdapter;
    /**
     * Full unfiltered content of the last loaded file; loadLog replaces it and applyFilter only
     * reads it.
     */
    private ArrayList<String> lines = new ArrayList<>();

    /**
     * Rebuilds the adapter from lines. An empty query keeps every line. Otherwise the match is a
     * case-insensitive substring, so "err" keeps "ERROR: timeout". Locale.US avoids
     * locale-specific case mapping.
     */
    void applyFilter(String query) {
        logAdapter.clear();
        String lower = query.toLowerCase(Locale.US);
        for (String line : lines) {
            if (lower.isEmpty() || line.toLowerCase(Locale.US).contains(lower)) {
                logAdapter.add(line);
            }
        }
        logAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the whole file with the platform default charset. Afterwards every line shows, even if
     * filter text is present, until the field is edited again.
     */
    void loadLog(String logsPath, String file) throws IOException {
        String path = logsPath + "/" + file;

        InputStream inputStream = new FileInputStream(path);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String receiveString;
        // Cleared first so lines from an earlier file are not mixed in.
        lines.clear();
        while ((receiveString = bufferedReader.readLine()) != null) {
            lines.add(receiveString);
        }
        inputStream.close();

        logAdapter.clear();
        logAdapter.addAll(lines);
        logAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_logs);
        filterField = (EditText) findViewById(R.id.editTextFilter);
        logList = (ListView) findViewById(R.id.listViewLogs);
        // Anchors the list to the bottom so the end of the log is visible first.
        logList.setStackFromBottom(true);

        // The adapter owns its own list, so clear and add never touch lines.
        logAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_text,
                new ArrayList<String>());
        logList.setAdapter(logAdapter);

        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyFilter(s.toString());
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Logs");
        }
        Window window = getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));

        ArrayList<String> logFiles = new ArrayList<>();
        String logsPath = AppStorage.getLogsDir();
        // A null path, a non-directory or a failed listing leaves logFiles empty, and the dialog
        // shows no entries.
        if (logsPath != null) {
            File[] sources = null;
            String[] names = new File(logsPath).isDirectory() ? new File(logsPath).list() : null;
            if (names != null) {
                Collections.addAll(logFiles, names);
            }
        }
        // Descending lexical order of file names.
        Collections.sort(logFiles, Collections.<String>reverseOrder());
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Load log");
        builder.setAdapter(new ArrayAdapter<String>(
                        LogsActivity.this,
                        R.layout.menu_item, logFiles),
                new LogFileSelectListener(this, logFiles, logsPath));
        builder.setNegativeButton("Cancel", new DialogDismissListener(this));
        builder.show();
    }

    @Override
    public void onResume() {
        // Dumps before super.onResume, to the logs directory with a trailing slash appended.
        LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
        super.onResume();
    }
}
