/*
 * Debug screen that lists account, token, sync and server details one line per entry. The refresh
 * button clears the list and adds lines read synchronously from preferences, AppConstants,
 * ApiManager and InstallationId. It then runs FetchStatusCallable in the background and follows it
 * with CredentialsCheckCallback on the UI thread. The switch button flips a boolean preference,
 * rebuilds the ApiManager instance, and toasts that instance's BASE_URL.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galvivo.InstallationId;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TimeFormatter;
import com.galvivo.phonetime.R;

import java.util.ArrayList;

public class UserStatusActivity extends androidx.appcompat.app.AppCompatActivity {
    ListView statusListView;
    Button refreshStatusButton;
    Button switchServerButton;

    /**
     * Static and replaced in every onCreate, so it refers to the adapter of the most recently
     * created screen.
     */
    static ArrayAdapter<String> statusAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_userstatus);
        statusListView = (ListView) findViewById(R.id.listView);
        statusAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        statusListView.setAdapter(statusAdapter);
        refreshStatusButton = (Button) findViewById(R.id.refreshStatus);
        switchServerButton = (Button) findViewById(R.id.switchServer);
        // Placeholder line shown until the first refresh clears the list.
        statusAdapter.add("what");
        refreshStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusAdapter.clear();
                boolean hasCreds = AppConstants.hasCredentials();
                statusAdapter.add("has creds : " + hasCreds);
                if (hasCreds) {
                    String sToken = Preferences.getString(58);
                    // Only the first five characters are shown, followed by "..."; a token
                    // "abcdefgh" is displayed as "abcde...".
                    sToken = sToken.substring(0, 5);
                    statusAdapter.add(new StringBuilder("token : ").append(sToken).append("...").toString());
                }

                boolean loggedIn = AppConstants.isLoggedIn();
                statusAdapter.add("logged in : " + loggedIn);
                statusAdapter.add(new StringBuilder("id type : ").append(AppConstants.getAuthProvider()).toString());

                String stUserId = ApiManager.getDeviceId();
                statusAdapter.add(new StringBuilder("st userId  : ").append(stUserId).toString());

                String giId = Preferences.getString(109);
                statusAdapter.add(new StringBuilder(" invitation Id  : ").append(giId).toString());

                long lastSync = Preferences.getLong(88);

                // The full-sync time is formatted with Preferences.debugMode as the flag, while
                // the partial-sync line below uses Preferences.amPm.
                String lastUpdateStr = TimeFormatter.formatDateTime(lastSync, ReportBuilder.zoneOffset, Preferences.debugMode);
                statusAdapter.add(new StringBuilder("last full sync : ").append(lastUpdateStr).toString());

                long lastSyncTs = Preferences.getLong(64);

                String lastUpdateStrTs = TimeFormatter.formatDateTime(lastSyncTs, ReportBuilder.zoneOffset, Preferences.amPm);
                statusAdapter.add(new StringBuilder("last partial sync : ").append(lastUpdateStrTs).toString());

                String nSync = String.valueOf(Preferences.getLong(63));
                statusAdapter.add(new StringBuilder("nsync : ").append(nSync).toString());


                statusAdapter.add(new StringBuilder("installation ID : ").append(InstallationId.getInstallationId()).toString());

                statusAdapter.add(new StringBuilder("server used : ").append(ApiManager.getInstance().BASE_URL).toString());

                // The null third argument passes no cancellation token, and UI_THREAD_EXECUTOR
                // runs the callback on the UI thread, after the synchronous lines above are
                // already in the list.
                bolts.Task.callInBackground(new FetchStatusCallable()).continueWith(new CredentialsCheckCallback(), bolts.Task.UI_THREAD_EXECUTOR, null);
            }
        });

        switchServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean oldValue = Preferences.getBoolean(79);
                boolean newValue = !oldValue;
                // The flag is written first and resetInstance is called afterward; the toast
                // reports the BASE_URL of the instance that call returns.
                Preferences.setBoolean(79, newValue);
                Toast.makeText(UserStatusActivity.this, new StringBuilder("Now using ").append(ApiManager.getInstance().resetInstance().BASE_URL).toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
