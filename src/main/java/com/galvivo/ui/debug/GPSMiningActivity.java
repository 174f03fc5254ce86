/*
 * A debug-only screen that shows the latest stored event timestamps and lets the user wipe the
 * stores or run trajectory matching by hand. onCreate closes the activity unless
 * DatabaseDebugHelper.isDebugBuild is set. Otherwise it fills summaryView with formatted times and
 * wires one button to clearAllData and the other to runMining with the text field's contents.
 * runMining may exercise a LocationFilter, depending on the digits typed. It then lists store
 * counts, calls TrajectoryMatcher.findTrajectory on the miner episode and prints the scores or
 * lastMessage with the elapsed time.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.activity2.StayTracker;
import com.galvivo.matching.TrajectoryMatcher;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Episode;
import com.galvivo.model.LocationFix;
import com.galvivo.location.schedule.LocationFilter;
import com.galvivo.phonetime.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GPSMiningActivity extends AppCompatActivity {
    private TextView outputView;
    private TextView summaryView;
    public static Episode sharedMiner;
    /**
     * Copied from the static sharedMiner when the activity instance is constructed, so sharedMiner
     * must be assigned before launch; a later assignment does not reach an existing instance.
     */
    Episode miner = sharedMiner;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return skips setContentView and every findViewById, so no view field is ever
        // set on a non-debug build.
        if (!DatabaseDebugHelper.isDebugBuild) {
            finish();
            return;
        }
        setContentView(R.layout.debug_gps_mining);

        final Button clearBtn = (Button) findViewById(R.id.button);
        final Button mineBtn = (Button) findViewById(R.id.button2);
        final EditText editText = (EditText) findViewById(R.id.editText);
        outputView = (TextView) findViewById(R.id.textView1);
        summaryView = (TextView) findViewById(R.id.textView2);

        long last_move  = Preferences.getLong(117);
        long last_lightOff  = Preferences.getLong(118);
        long last_phone  = Preferences.getLong(119);
        // Unlike the other four values, this time comes from ComputerTracker rather than
        // Preferences, and it is left out of the "recent" maximum below.
        long last_computer  = ComputerTracker.getLastReceivedTime();
        long last_deviceOff  = Preferences.getLong(121);

        summaryView.append(new StringBuilder("last_move ").append(TimeFormatter.dateTimeFormat.format(Long.valueOf(last_move))).append("\n").toString());
        summaryView.append(new StringBuilder("last_lightOff ").append(TimeFormatter.dateTimeFormat.format(Long.valueOf(last_lightOff))).append("\n").toString());
        summaryView.append(new StringBuilder("last_phone ").append(TimeFormatter.dateTimeFormat.format(Long.valueOf(last_phone))).append("\n").toString());
        summaryView.append(new StringBuilder("last_computer ").append(TimeFormatter.dateTimeFormat.format(Long.valueOf(last_computer))).append("\n").toString());
        summaryView.append(new StringBuilder("last_deviceOff ").append(TimeFormatter.dateTimeFormat.format(Long.valueOf(last_deviceOff))).append("\n").toString());

        // The same four Preference keys are read again rather than reusing the locals; for
        // example, with move at 5000 and the phone, light-off and device-off times all lower,
        // "recent" shows the move time.
        List<Long> list = new ArrayList<Long>(4);
        list.add(Preferences.getLong(119));
        list.add(Preferences.getLong(118));
        list.add(Preferences.getLong(121));
        list.add(Preferences.getLong(117));
        // The list always holds four entries, so Collections.max never sees an empty list; the
        // cast unboxes the Long result.
        long max = (long) Collections.max(list);
        summaryView.append(new StringBuilder("recent= ").append(TimeFormatter.dateTimeFormat.format(max)).append("\n").toString());
        
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllData();
            }
        });
        mineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is passed on, and runMining only tests whether it contains the
                // characters "1" or "2".
                runMining(editText.getText().toString());

            }
        });
    }

    private void clearAllData() {
        // Three stores are cleared and the summary is emptied, while outputView keeps the
        // confirmation message.
        outputView.setText("All data deleted!");

        DataMaintenance.clearRoomStore();
        DataMaintenance.clearPlaceStore();
        DataMaintenance.clearStore();
        summaryView.setText("");

    }

    private void runMining(String str) {

        LocationFilter lf = new LocationFilter(1.0F);
        // These are substring tests, so an input such as "12" runs both branches, while input with
        // neither digit skips the filter entirely.
        if(str.contains("1")) {
            lf.process(null);
        }
        if(str.contains("2")) {
            LocationFix lastFix = StayTracker.getLastVisiblePoint();
            // The estimate is printed before update is fed the last visible point, and the clear
            // below then replaces this text.
            outputView.setText(new StringBuilder("").append(lf.getEstimate()).toString());
            lf.update(lastFix.latitude, lastFix.longitude, 0.0F, 0L);
        }

        // Both views are reset, so the counts and matching output replace the timestamp summary
        // written by onCreate.
        outputView.setText("");
        summaryView.setText("");
        summaryView.append(new StringBuilder("Waypoints size:").append(DataMaintenance.getRoomStoreCount()).append("\n").toString());
        summaryView.append(new StringBuilder("Number of saved trajectories:").append(DataMaintenance.getPlaceStoreCount()).append("\n").toString());
        summaryView.append(new StringBuilder("Traj_Timeslot Size:").append(DataMaintenance.getStoreCount()).append("\n").toString());

        long start_time;
        long end_time;
        // Only the findTrajectory call is timed, in wall-clock milliseconds.
        start_time = System.currentTimeMillis();
        long timeGuess = TrajectoryMatcher.findTrajectory(miner, true);
        end_time = System.currentTimeMillis();
        // A result of 0 is treated as "no trajectory"; any other value is turned into a label with
        // ActivityCache.getKey.
        if (timeGuess != 0) {
            outputView.append(new StringBuilder("Trajectory found :").append(ActivityCache.getKey(timeGuess)).append("\n").toString());
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The static scores map is read right after the call and printed one "(key : value)" line
        // per entry; when it is null or empty, the static lastMessage is shown instead.
        if(TrajectoryMatcher.scores!=null && TrajectoryMatcher.scores.size()>0)
        {
            for (Map.Entry<String, Double> stringDoubleEntry : TrajectoryMatcher.scores.entrySet()) {
                Map.Entry me2 = stringDoubleEntry;
                stringBuilder.append("("+ me2.getKey() + " : " + me2.getValue() + ")\n");
            }
        } else
        {
            stringBuilder.append( TrajectoryMatcher.lastMessage);
        }
        outputView.append(stringBuilder.append("\n").toString());
        outputView.append(new StringBuilder("finished in ").append(end_time - start_time).append(" ms").toString());

    }

}
