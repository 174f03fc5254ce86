/*
 * Debug screen for the sleep detector. One button prints recent sleep-related timestamps and
 * SleepDetector's earliest and latest sleep start, another runs SleepDetector.calibrate, one does
 * nothing, and one shows placeholder text. Timestamps are read from numbered preference keys,
 * converted to minutes of the day using ReportBuilder.zoneOffset, and printed as clock times. As
 * in PlaceModelActivity, onCreate sets nothing up unless Preferences.debugMode is true.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.app.ReportBuilder;
import com.galvivo.model.SleepDetector;
import com.galvivo.config.DebugFlags;
import com.galvivo.phonetime.R;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TimeFormatter;

public class SleepModelActivity extends AppCompatActivity {

    private TextView statusView;

    private TextView detailView;


    /**
     * Wired to the first button; its body is empty, so a tap changes nothing.
     */
    static void checkActivity(SleepModelActivity activity) {

        // This button has no action.

    }

    /**
     * Both views are cleared, then only detailView is written, so statusView stays empty after a
     * refresh.
     */
    public void refreshDebugInfo() {

        statusView.setText("");
        detailView.setText("");

        // Each stored timestamp is turned into a minute of the day using ReportBuilder.zoneOffset,
        // so all four values and now share one reference.
        int lastMovement = TimeFormatter.minuteOfDay(Preferences.getLong(117), ReportBuilder.zoneOffset);

        int lastLightOff = TimeFormatter.minuteOfDay(Preferences.getLong(118), ReportBuilder.zoneOffset);

        int lastPhoneUsage = TimeFormatter.minuteOfDay(Preferences.getLong(119), ReportBuilder.zoneOffset);

        int lastUserPresent = TimeFormatter.minuteOfDay(Preferences.getLong(211), ReportBuilder.zoneOffset);

        int now = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);

        // now holds minutes since midnight, so integer division gives the hour: 14:35 is 875,
        // which gives 14.
        detailView.append("\nCurrent hour: " + now / 60);

        detailView.append("\nMin starting hour: " + SleepDetector.earliestSleepStart);

        detailView.append("\nMax starting hour: " + SleepDetector.latestSleepStart);

        // The label depends only on DebugFlags.useAndroidMethod; false prints "IOS".
        detailView.append("\nCurrent method: " + (DebugFlags.useAndroidMethod ? "Android" : "IOS"));

        // Each value is a minute of the day, so the printed time has no date and cannot show
        // whether the event was today or earlier.
        detailView.append("\nlast light off was at " + TimeFormatter.formatMinutes(lastLightOff));
        detailView.append("\nlast movement was at " + TimeFormatter.formatMinutes(lastMovement));
        detailView.append("\nlast phone usage was at " + TimeFormatter.formatMinutes(lastPhoneUsage));
        detailView.append("\nlast user-present was at " + TimeFormatter.formatMinutes(lastUserPresent));


    }

    /**
     * Runs SleepDetector.calibrate directly on the thread handling the click, before the listener
     * returns.
     */
    static void calibrateSleep(SleepModelActivity activity) {

        SleepDetector.calibrate();

    }

    /**
     * Writes fixed text to statusView and clears detailView.
     */
    static void showPlaceholderText(SleepModelActivity activity) {

        activity.statusView.setText("this button will be user later on");
        activity.detailView.setText("");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When debug mode is off, this returns before the layout or any button listener is set up.
        if (!Preferences.debugMode) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_sleep_model);

        Button buttonCheckActivity = findViewById(R.id.button);
        Button buttonRefreshDebugInfo = findViewById(R.id.button2);
        Button buttonCalibrate = findViewById(R.id.button3);
        Button buttonPlaceholder = findViewById(R.id.button4);

        final EditText editText = findViewById(R.id.editText);
        statusView = findViewById(R.id.textView1);
        detailView = findViewById(R.id.textView2);

        buttonCheckActivity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkActivity(SleepModelActivity.this);
            }
        });

        buttonRefreshDebugInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                refreshDebugInfo();
            }
        });

        buttonCalibrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                calibrateSleep(SleepModelActivity.this);
            }
        });

        buttonPlaceholder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPlaceholderText(SleepModelActivity.this);
            }
        });

    }

}
