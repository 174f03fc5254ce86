/*
 * Debug screen that inspects the timeslot held in the static selectedSlot, which this class reads
 * but never sets. The first button runs runPredictor and the second runs showSlotInfo, both with
 * the text field's content as the command. Each action first checks that a slot is selected, then
 * works on the object selectedSlot.clone() returns, stored in editedSlot. Results go into the two
 * text views: outputView for the main result and infoView for details.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.core.AppComponents;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityResult;
import com.galvivo.activity2.ScoredTime;
import com.galvivo.activity2.Timeslots;
import com.galvivo.app.ReportBuilder;
import com.galvivo.calib.ModelPathProvider;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.categorization.PlaceClassifier;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Episode;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ActivityDebugMenu extends AppCompatActivity {
    private TextView outputView;
    private TextView infoView;
    /**
     * Shared across all instances; null means no slot is chosen, and every action stops with a
     * prompt.
     */
    public static Episode selectedSlot = null;
    Episode editedSlot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_activities_menu);

        Button button = findViewById(R.id.button);
        Button button2 = findViewById(R.id.button2);
        final EditText editText = findViewById(R.id.editText);
        outputView = findViewById(R.id.textView1);
        infoView = findViewById(R.id.textView2);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runPredictor(ActivityDebugMenu.this, editText.getText().toString());
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSlotInfo(ActivityDebugMenu.this, editText.getText().toString());
            }
        });
    }

    /**
     * An empty command shows the place type prediction for the slot's place. "1" shows preference
     * 211 adjusted by zoneOffset, both formatted and raw. Any other text lists similar terms, and
     * "anis" first replaces the text with the websiteContent asset.
     */
    static void runPredictor(ActivityDebugMenu debugMenu, String command) {
        if (selectedSlot == null) {
            debugMenu.outputView.setText("Select a timeslot first");
            return;
        }
        // Later steps read from the clone, leaving selectedSlot as it was.
        debugMenu.editedSlot = selectedSlot.clone();
        if (command.isEmpty()) {
            debugMenu.outputView.setText("Place type of " + PlaceCache.nameOf(debugMenu.editedSlot.numberId) + PlaceGuesser.describePrediction(debugMenu.editedSlot.numberId));
            debugMenu.infoView.setText(("Most probable is: " + PlaceGuesser.typeLabel(PlaceGuesser.predictPlaceType(debugMenu.editedSlot.numberId))));
        } else if (command.equals("1")) {
            // Preference 211 is shown three ways: formatted after the zone adjustment, raw, and
            // adjusted but unformatted.
            debugMenu.outputView.setText(TimeFormatter.format(TimeFormatter.adjust(Preferences.getLong(211), ReportBuilder.zoneOffset)));
            debugMenu.infoView.setText(Long.toString(Preferences.getLong(211)));
            debugMenu.infoView.append(" // " + TimeFormatter.adjust(Preferences.getLong(211), ReportBuilder.zoneOffset));
        } else {
            // Timing starts before the asset is read, so for "anis" the reported duration includes
            // the file read as well as the search.
            long start = System.currentTimeMillis();
            if (command.equals("anis")) {
                StringBuilder str = new StringBuilder();
                try {
                    BufferedReader reader = AppComponents.neuralNetwork.openAsset("websiteContent");
                    try {
                        while (true) {
                            // readLine drops line terminators, so the lines are joined with no
                            // separator between them.
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            str.append(line);
                        }
                    } finally {
                        // The finally block closes the reader whether the loop ends at end of
                        // stream or with an error.
                        reader.close();
                    }
                } catch (IOException e) {
                    // a read error keeps whatever content was read so far
                }
                command = str.toString();
            }
            ArrayList<String> places = PlaceClassifier.findSimilarTerms(command);
            long end = System.currentTimeMillis();
            debugMenu.outputView.setText("");
            // Each term goes on its own line, followed by the elapsed time. infoView is cleared
            // because this mode has no details.
            Iterator it = places.iterator();
            while (it.hasNext()) {
                debugMenu.outputView.append(((String) it.next()) + "\n");
            }
            debugMenu.outputView.append("finished in " + (end - start) + " ms");
            debugMenu.infoView.setText("");
        }
    }

    static void showSlotInfo(ActivityDebugMenu debugMenu, String command) {
        // Both views are cleared first, so an early return shows only the prompt.
        debugMenu.outputView.setText("");
        debugMenu.infoView.setText("");
        if (selectedSlot == null) {
            debugMenu.outputView.setText("Select a timeslot first");
            return;
        }
        debugMenu.editedSlot = selectedSlot.clone();
        // split is cleared on the copy before computing, so the lenient computation sees the slot
        // without it.
        debugMenu.editedSlot.split = false;
        ActivityResult result = Timeslots.computeTimeslotLenient(debugMenu.editedSlot, false, false, false);
        // The room name is added only when eventTime is nonzero; otherwise only the place name is
        // shown.
        String location = debugMenu.editedSlot.eventTime != 0 ? PlaceCache.nameOf(debugMenu.editedSlot.numberId) + " - " + DataStore.getRoomName(debugMenu.editedSlot.eventTime) : PlaceCache.nameOf(debugMenu.editedSlot.numberId);
        // durationSeconds is split by 60 into two parts, so 125 shows as "2:5"; the second part is
        // not zero-padded.
        debugMenu.outputView.setText(("When: " + (debugMenu.editedSlot.sourceType + " at " + (debugMenu.editedSlot.durationSeconds / 60) + ":" + (debugMenu.editedSlot.durationSeconds - ((debugMenu.editedSlot.durationSeconds / 60) * 60)))) + "\nWhere: " + location + ("\nActivity: " + ActivityCache.getKey(debugMenu.editedSlot.activityId)));
        debugMenu.outputView.append("\nFound: " + ActivityCache.getKey(result.activity));
        // The detailed dump appears only for the exact, case-sensitive command "Info". Any other
        // text still shows the summary and the predictor.
        if (command.equals("Info")) {
            Episode slot = debugMenu.editedSlot;
            // Hour uses durationSeconds/60 and Min uses the remainder divided by 10, so 185 gives
            // Hour 3 and Min 0. Missing neighbours show as -1.
            debugMenu.infoView.setText(("placeId: " + slot.numberId + " : " + PlaceCache.nameOf(slot.numberId)) + "\nroomId: " + slot.eventTime + " : " + DataStore.getRoomName(slot.eventTime) + ("\nactivity: " + slot.activityId) + "\nmoveType: " + slot.moveType + ("\nUser input : " + slot.split) + "\nlight Off: " + slot.active + "\nHour: " + (slot.durationSeconds / 60) + "\nMin: " + ((slot.durationSeconds - ((slot.durationSeconds / 60) * 60)) / 10) + ("\nTS_ID: " + slot.idleTime) + ("\nNext_TS_ID: " + (slot.next == null ? -1 : slot.next.idleTime)) + ("\nPrevious_TS_ID: " + (slot.previous == null ? -1 : slot.previous.idleTime)) + "\nTimeslotStart: " + slot.startTime);
        }
        debugMenu.infoView.append("\nPredictor: " + result.resultName());
        // Scored alternatives are listed only for result types 11 and 23, and only when the child
        // list is nonempty.
        if ((result.resultType == 11 || result.resultType == 23) && !result.children.isEmpty()) {
            ArrayList<ScoredTime> arrayList = result.children;
            if (arrayList != null) {
                for (ScoredTime scoredTime : arrayList) {
                    debugMenu.infoView.append("\n\t" + ActivityCache.getKey(scoredTime.time) + " (" + scoredTime.time + ", score :" + scoredTime.score + " )");
                }
            }
        }
        // The room model file is checked first. When it exists, the place model is not reported;
        // when neither exists, a not-found line is appended.
        ModelPathProvider pathProvider = new ModelPathProvider(ReportBuilder.getNsDir());
        // eventTime is narrowed to int to build the room model path.
        String pathStr = pathProvider.roomModelFilePath(debugMenu.editedSlot.numberId, (int) debugMenu.editedSlot.eventTime);
        File modelFile = new File(pathStr);
        if (modelFile.exists()) {
            debugMenu.infoView.append("\n\n***NN Model info of room:");
            Date lastModTime = new Date(modelFile.lastModified());
            debugMenu.infoView.append("\nlastModifiedTime:" + lastModTime.toString());
            return;
        }
        String placePathStr = pathProvider.placeModelFilePath(debugMenu.editedSlot.numberId);
        File modelFile2 = new File(placePathStr);
        if (modelFile2.exists()) {
            debugMenu.infoView.append("\n***NN Model info of place:");
            Date lastModTime2 = new Date(modelFile2.lastModified());
            debugMenu.infoView.append("\nlastModifiedTime:" + lastModTime2.toString());
            return;
        }
        debugMenu.infoView.append("\nNN Model not found!");
    }
}
