/*
 * Debug screen for testing the categorizer: one button guesses activities and categories from
 * typed text, one shows what each categorization model returns for the selected timeslot, and one
 * lists the most used categories with their frequencies. Outside a debug build, onCreate finishes
 * the activity at once. Results are written into two text views, which the static helpers reach
 * through the instance passed to them. The timeslot comes from the static selectedSlot, which
 * nothing in this class assigns.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.categorization.Categorizer;
import com.galvivo.model.Activity2;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;

import java.util.List;
import java.util.Map;

// Only to debug
public class CalendarCategorizationActivity extends AppCompatActivity {
    private TextView text;
    private TextView text2;
    /**
     * Captured from selectedSlot when the instance is built; showModels overwrites it with a clone
     * of the current selectedSlot.
     */
    Episode currentSlot = selectedSlot;
    public static Episode selectedSlot;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish skips setContentView, so no listener is attached and the
        // helpers never run on a non-debug build.
        if (!DatabaseDebugHelper.isDebugBuild) {
            finish();
            return;
        }
        setContentView(R.layout.debug_calendar_classification);

        Button button = findViewById(R.id.button);
        Button button2 = findViewById(R.id.button2);
        Button button3 = findViewById(R.id.button_info);
        final EditText editText = findViewById(R.id.editText);
        text = findViewById(R.id.textView1);
        text2 = findViewById(R.id.textView2);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuesses(CalendarCategorizationActivity.this, editText.getText().toString());
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModels(CalendarCategorizationActivity.this);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showTopCategories(CalendarCategorizationActivity.this);
            }
        });
    }

    /**
     * Both views are cleared first, then text gets activity matches and text2 gets category
     * guesses; an empty or null input puts an explanatory message in each view instead of calling
     * the categorizer.
     */
    static void showGuesses(CalendarCategorizationActivity inst, String text) {
        inst.text.setText("");
        inst.text2.setText("");

        if (text == null || text.isEmpty()) {
            inst.text.setText("No title/desc can be used to guess activities");
        } else {
            Map<Activity2, Integer> countActivityMatched = Categorizer.countActivityMatches(text);
            if (countActivityMatched != null && countActivityMatched.size() > 0) {
                inst.text.setText("Best guesses are (not in order):\n");
                // Lines follow the map's key order, which is why the header says they are not
                // ranked.
                for (Activity2 a : countActivityMatched.keySet()) {
                    inst.text.append(a.name + ":" + countActivityMatched.get(a) + "\n");
                }
                Activity2 mostProbActivity = Categorizer.getMostProbActivity(text);
                // A null result is reported as the candidates having similar weights rather than
                // as a failure.
                if (mostProbActivity != null) {
                    inst.text.append("best activity: " + mostProbActivity.name);
                } else {
                    inst.text.append("They all have similar weights.");
                }
            } else {
                inst.text.setText("No activities found");
            }
        }

        if (text == null || text.isEmpty()) {
            inst.text2.setText("No title/desc can be used to guess category");
        } else {
            List<String> log = Categorizer.getNormalizedCategorization(text);
            if (log != null && log.size() > 0) {
                for (String s : log) {
                    inst.text2.append(s + "\n");
                }
                // Appended after the log lines, so the best guess always ends text2 when the log
                // is non-empty.
                inst.text2.append("best guess " + Category.getDefaultCategoryName(Categorizer.getMostProbCategory(text)));
            } else {
                inst.text2.setText("No result using the text above.");
            }
        }
    }

    static void showModels(CalendarCategorizationActivity inst) {
        inst.text.setText("");
        inst.text2.setText("");
        if (selectedSlot != null) {
            inst.currentSlot = selectedSlot.clone();
            // A placeId of 0 is treated as a timeslot with no calendar event, and the user is
            // asked to pick a calendar timeslot instead.
            if (inst.currentSlot.placeId != 0) {
                CalendarEventInstance calendarEvent = CalendarCache.findCalendar(inst.currentSlot.placeId);
                // The first line is the combined result; the loop then asks the categorizer for
                // each model index 0 to 6, matching the seven legend lines written to text2.
                inst.text.setText("Result : " + DataStore.getCategoryName(Categorizer.findCategory(calendarEvent, 0, inst.currentSlot.numberId)));
                for (int i = 0; i < 7; i++) {
                    long c = Categorizer.debugCategory(calendarEvent, 0, inst.currentSlot.numberId, i);
                    inst.text.append("\n model " + i + ": " + DataStore.getCategoryName(c));
                }
                inst.text2.setText("Models:\n");
                inst.text2.append("0: extract activity from name, use its category\n");
                inst.text2.append("1: if category used more than 80% of times\n");
                inst.text2.append("2: predict category from name using vector model\n");
                inst.text2.append("3: if category used more than 70% of times\n");
                inst.text2.append("4: most used category in place\n");
                inst.text2.append("5: predict activity using actSetter, use its category\n");
                inst.text2.append("6: use the same category of current timeslot\n");
            } else {
                inst.text.setText("Select a calendar timeslot");
            }
        } else {
            inst.text.setText("Select a timeslot first");
        }
    }

    /**
     * Sets the header in text but only appends to text2 without clearing it, so pressing the
     * button again repeats the list below the earlier one; a null map leaves both views unchanged.
     */
    static void showTopCategories(CalendarCategorizationActivity inst) {

        Map<Long, Double> freqs = Categorizer.getHistoryFrequencies();
        if (freqs != null) {
            inst.text.setText("Most used categories:");
            for (Map.Entry<Long, Double> entry : freqs.entrySet()) {
                long id = entry.getKey();
                double freq = entry.getValue();
                inst.text2.append(DataStore.getCategoryName(id) + " : " + freq + "\n");
            }
        }

    }
}
