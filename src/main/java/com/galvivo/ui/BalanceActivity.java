/*
 * Shows work and personal time totals, the place the user is at now, and a list of recently seen
 * places awaiting confirmation. It also shows a location-permission panel with a button to grant
 * access. onCreate binds the views, builds the totals source and wires the permission button.
 * onResume re-reads the permission state, the totals and the current episode on every return to
 * the screen, then rebuilds the new-places list. Current and first episodes come from static
 * fields on ActivityDispatcher, so this screen reads shared state rather than owning any data.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.adapters.PlaceConfirmAdapter;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.ActivityCache;
import com.galvivo.core.TimeFormatter;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.RecentPlaces;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.assistant.TotalsItem;
import com.galvivo.backup.DriveBackupHelper;

import com.galvivo.core.AppComponents;

public class BalanceActivity extends AppCompatActivity {

    @BindView(R.id.toolbarLayout)
    RelativeLayout toolbarLayout;

    @BindView(R.id.textViewPersonal)
    TextView textPersonal;
    @BindView(R.id.textViewWork)
    TextView textWork;

    @BindView(R.id.layoutGoal)
    RelativeLayout layoutGoal;

    @BindView(R.id.placeText)
    TextView placeText;

    @BindView(R.id.layoutNewPlaces)
    LinearLayout layoutNewPlaces;

    @BindView(R.id.listViewNewPlaces)
    ListView listViewNewPlaces;

    @BindView(R.id.layoutPermission)
    LinearLayout layoutPermission;

    @BindView(R.id.buttonPermission)
    Button buttonPermission;

    /**
     * Created once in onCreate; onResume formats its otherMinutes as personal time and its
     * goalMinutes as work time.
     */
    private TotalsItem balanceSummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponents.analytics.logEvent("APP_NAV", "BalanceActivity");

        setContentView(R.layout.balance);
        // Binding must follow setContentView, because the annotated fields are looked up in the
        // layout that call installs.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Work / life balance");
        }
        balanceSummary = new TotalsItem(false);

        buttonPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "CHECK_PERMISSION");

                // The state is read before the scheduler reset, and the reset runs whatever the
                // state is, stamped with the current time. A state of 2 opens the app settings
                // screen; any other value asks for the permission directly.
                int permissionState = DriveBackupHelper.locationPermissionState(BalanceActivity.this);

                long timer = System.currentTimeMillis();
                LocationScheduler.resetAndFindPlace( timer );

                if (permissionState == 2) {
                    DriveBackupHelper.openAppSettings(BalanceActivity.this);

                } else {
                    DriveBackupHelper.requestLocationPermission(BalanceActivity.this);
                }
            }
        });
    }

    /**
     * Builds RecentPlaces from the first and current episodes and shows the list only when it has
     * entries, hiding the whole section otherwise. The adapter's validate listener calls this
     * method again, so each confirmation rebuilds the list from scratch. The section disappears
     * once nothing is left to confirm.
     */
    private void refreshNewPlaces() {

        Episode first = ActivityDispatcher.first;
        Episode current = ActivityDispatcher.current;

        RecentPlaces recentPlaces = new RecentPlaces(first, current, true);

        if (!recentPlaces.recentPlaces.isEmpty()) {

            layoutNewPlaces.setVisibility(View.VISIBLE);

            PlaceConfirmAdapter adapter = new PlaceConfirmAdapter(recentPlaces, this);
            adapter.setValidateListener(new Runnable() {
                @Override
                public void run() {
                    refreshNewPlaces();
                }
            });
            listViewNewPlaces.setDividerHeight(1);
            listViewNewPlaces.setAdapter(adapter);

            recentPlaces.recentPlaces.size();
            // The list is sized to its content, bounded by the screen height less the toolbar
            // height.
            AnimationUtils2.fitListViewHeight(listViewNewPlaces, Dimens2.getScreenHeight(this) - Dimens2.toolbarHeight);

        } else {
            layoutNewPlaces.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_balance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_menu_assistant_item_remove) {
            AssistantFragment.showRemoveDialog(this, 15, true);
            return true;
        }

        // Returning false leaves any other menu item to the platform's default handling.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a state of 1 hides the permission panel; any other value shows it and logs a
        // NO_RIGHTS navigation event on each resume.
        int permissionState = DriveBackupHelper.locationPermissionState(this);

        if (permissionState == 1) {
            layoutPermission.setVisibility(View.GONE);

        } else {
            AppComponents.analytics.logEvent("APP_NAV", "NO_RIGHTS");
            layoutPermission.setVisibility(View.VISIBLE);
        }
        if (balanceSummary != null) {
            textPersonal.setText(TimeFormatter.formatDuration(balanceSummary.otherMinutes, false));
            textWork.setText(TimeFormatter.formatDuration(balanceSummary.goalMinutes, false));
        }
        // The goal section is hidden on every resume, whatever the totals are.
        layoutGoal.setVisibility(View.GONE);

        // With no current episode the place text is not touched, so it keeps whatever the layout
        // or an earlier resume set.
        Episode e = ActivityDispatcher.current;
        if (e != null) {
            Place p = PlaceCache.getById(e.numberId);
            // A nonzero timestampSync (the place's activity) is shown by name; zero falls through to the
            // edit-to-tag text, and an unknown place to the save prompt.
            if ((p != null) && (p.timestampSync != 0)) {
                placeText.setText("Currently at " + p.name + ": " + ActivityCache.getKey(p.timestampSync));
            } else if (p != null) {
                placeText.setText("Currently at " + p.name + ", edit to tag");
            } else {
                placeText.setText("No known place, edit to save");
            }
        }

        // Rebuilt on each resume, so places confirmed elsewhere drop out of the list when the user
        // returns.
        refreshNewPlaces();
    }
}
