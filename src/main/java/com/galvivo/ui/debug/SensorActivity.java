/*
 * Debug screen for live motion readings. While resumed, it stores itself in
 * ActivityRegistry.sensorActivity and sets sessionEnded to true; onPause clears both again. Its
 * public methods updateAccel, refreshStatus and refreshAdapter update its views from the values
 * passed in and from MoveTracker, SensorController and MotionMonitor state. The list view is built
 * over SensorLog.entries and redraws only when the adapter is notified. A settings menu item opens
 * a popup whose checkbox reads and writes preference 69.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.MoveTracker;
import com.galvivo.phonetime.R;
import com.galvivo.service.MotionMonitor;
import com.galvivo.service.SensorController;
import com.galvivo.activity.Preferences;
import com.galvivo.logging.SensorLog;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.core.TimeFormatter;

import java.text.DecimalFormat;

public class SensorActivity extends AppCompatActivity {

    private TextView r;
    private TextView s;
    private TextView t;
    private TextView u;
    private TextView v;
    private ListView w;
    private PopupWindow popupWindow;
    /**
     * Built over SensorLog.entries in onCreate; refreshAdapter and onResume notify it so the list
     * picks up entries that changed.
     */
    private ArrayAdapter<String> sensorAdapter;
    /**
     * The pattern gives two decimals and no integer digit below 1, so 0.5 prints as ".50" and -0.5
     * as "-.50".
     */
    private DecimalFormat format = new DecimalFormat("#.00");

    public void refreshAdapter() {
        sensorAdapter.notifyDataSetChanged();
    }

    public void updateAccel(float accX, float accY, float accZ) {

        String accelInfo = "Accel : " + format.format(accX) + ", " + format.format(accY) + ", " + format.format(accZ);

        // This is the squared magnitude: (0, 0, 9.81) gives 96.2361, and (3, 4, 12) gives 169.
        float totalX = accX * accX + accY * accY + accZ * accZ;

        // Distance from the constant: (0, 0, 9.81) gives 0, and (3, 4, 12) gives 72.7639, shown as
        // 72 because the int cast truncates.
        float diffG = Math.abs(totalX - 96.2361F);

        String sqrAccel = "Sqr accel : " + Integer.toString((int) totalX) + ", diff Grav " + Integer.toString((int) diffG);

        // When preference 55 is set, "(lazy)" is appended; onCreate shows a "?" placeholder under
        // the same flag until the first update.
        if (Preferences.getBoolean(55)) {
            sqrAccel += " (lazy)";
        }

        t.setText(accelInfo);
        u.setText(sqrAccel);

    }

    public void refreshStatus() {


        // Elapsed times are the current time minus a stored millisecond timestamp, so a
        // moveStartTime 90 s ago is formatted as 90000 ms.
        if (MoveTracker.hasMoveType()) {

            s.setText("Moving since " + TimeFormatter.formatDuration(System.currentTimeMillis() - MoveTracker.moveStartTime, false));

            s.setBackgroundResource(android.R.color.holo_green_dark);

        } else {

            s.setText("Still since " + TimeFormatter.formatDuration(System.currentTimeMillis() - MoveTracker.stillSince, false));

            s.setBackgroundResource(android.R.color.holo_red_light);

        }

        // The sample count, average and spread are printed only when SensorController.stopped is
        // true; otherwise the line reads "Sensor off".
        if (SensorController.stopped) {

            // moving is checked before still, so moving wins if both are set, and neither set
            // shows "?".
            String moveState = MotionMonitor.moving ? "moving" : MotionMonitor.still ? "still" : "?";

            v.setText("Sensor : num " + MotionMonitor.sampleCount + ", avg " + MotionMonitor.averageDeviation + ", diff " + MotionMonitor.deviationSpread + " : " + moveState);

        } else {

            v.setText("Sensor off");

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_sensors);

        r = findViewById(R.id.textViewLight);

        TextView stepsText = findViewById(R.id.textViewSteps);
        s = findViewById(R.id.textViewIsMoving);
        t = findViewById(R.id.textViewAccel);
        u = findViewById(R.id.textViewTotalAccel);
        v = findViewById(R.id.textViewBucket);
        TextView aR = findViewById(R.id.textViewAr);
        w = findViewById(R.id.listViewAR);


        if (Preferences.getBoolean(55)) {

            u.setText("Sqr accel : ? (lazy)");

        }

        sensorAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SensorLog.entries);

        w.setAdapter(sensorAdapter);

        // Makes the same registration as onResume, so the activity is registered from creation
        // onward.
        ActivityRegistry.sensorActivity = this;
        ActivityRegistry.sessionEnded = true;

        getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Sensors");
        }

        getMenuInflater().inflate(R.menu.sensors, menu);

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuSettings) {

            // Inflated with a null parent, so the root's layout params are not applied; the popup
            // sets its own size below as WRAP_CONTENT.
            View popupLayout = ReportBuilder.layoutInflater.inflate(R.layout.sensors_menu, null);

            RelativeLayout titleLayout = popupLayout.findViewById(R.id.titleBar);
            final ImageView iconImageView = popupLayout.findViewById(R.id.titleIcon);
            final CheckBox alwaysOnCheckBox = popupLayout.findViewById(R.id.checkBoxAlwaysOn);

            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The title bar and the icon both close the popup; the null check covers a tap
                    // when no popup has been created.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });

            iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });

            alwaysOnCheckBox.setChecked(Preferences.getBoolean(69));

            alwaysOnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {

                    // Each toggle is written immediately, with no confirm step.
                    Preferences.setBoolean(69, checked);

                }
            });

            // A new PopupWindow is built on each menu tap, and the field now points to it.
            popupWindow = new PopupWindow(this);

            popupWindow.setContentView(popupLayout);

            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

            popupWindow.setTouchable(true);

            popupWindow.setFocusable(true);

            // Focusable together with outside-touchable lets a tap outside the popup close it.
            popupWindow.setOutsideTouchable(true);

            popupWindow.setAnimationStyle(R.style.AnimationPopup);

            // Placed at the top-right, offset by the margin horizontally and by the status bar
            // height plus the margin vertically, so it sits below the status bar.
            popupWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.RIGHT, Dimens2.margin, AppUtils.getStatusBarHeight(this) + Dimens2.margin);

            return true;

        }

        // Other menu items are passed on as not handled.
        return false;
    }


    // --------------------lifecycle ---


    @Override
    public void onPause() {
        // Both registry fields are reset before super.onPause, so the activity is deregistered for
        // the whole paused period.
        ActivityRegistry.sessionEnded = false;
        ActivityRegistry.sensorActivity = null;
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.sensorActivity = this;
        ActivityRegistry.sessionEnded = true;
        // Refreshes the status and the list on resume so they show changes made while the activity
        // was not registered.
        refreshStatus();
        sensorAdapter.notifyDataSetChanged();

    }


}
