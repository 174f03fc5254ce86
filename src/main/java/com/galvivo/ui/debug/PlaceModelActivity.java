/*
 * Debug screen for inspecting and steering the home/work place model held in PlaceGuesser.
 * showState writes a report into two text views, and buildStateText returns the same report as a
 * string: a HOME line, then for home and for work whether the place is confirmed, only guessed, or
 * not found, then whether a question is pending. forceCorrection writes the current PlaceTracker
 * place into PlaceGuesser's history as home (1) or work (2), depending on the typed text.
 * resetModel clears the guessed work, the question flag, and a set of numbered preferences. The
 * two reset-as buttons then seed a new guess for the current place and queue a PlaceModelQuestion
 * for it.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.config.PlaceTracker;
import com.galvivo.phonetime.R;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.question.PlaceModelQuestion;

import com.galvivo.core.AppComponents;

public class PlaceModelActivity extends AppCompatActivity {

    private TextView homeView;

    private TextView detailView;


    /**
     * Both views are cleared first, so each tap replaces the earlier report instead of adding to
     * it.
     */
    static void showState(PlaceModelActivity activity) {

        activity.homeView.setText("");
        activity.detailView.setText("");

        activity.homeView.append("\n HOME: " + PlaceCache.nameOf(5L));

        // A nonzero confirmed home id takes precedence, and any guessed home is then not shown; 0
        // means no id.
        if (PlaceGuesser.getHomeId() != 0) {

            // An empty name for a confirmed id is reported as a deleted place instead of being
            // printed blank.
            if (!PlaceCache.nameOf(PlaceGuesser.getHomeId()).isEmpty()) {

                activity.detailView.append("\nConfirmed HOME: " + PlaceCache.nameOf(PlaceGuesser.getHomeId()) + " id=" + PlaceGuesser.getHomeId());

            } else {

                activity.detailView.append("\nConfirmed HOME, yet deleted");

            }

        } else {

            if (PlaceGuesser.getGuessedHome() != 0) {

                activity.detailView.append("\nGuessed HOME: " + PlaceCache.nameOf(PlaceGuesser.getGuessedHome()) + " id=" + PlaceGuesser.getGuessedHome());

            } else {

                activity.detailView.append("\nHOME not yet found");

            }

        }


        // Work has no empty-name branch, so a confirmed work id with no name prints as "Confirmed
        // WORK:  id=...".
        if (PlaceGuesser.getWorkId() != 0) {

            activity.detailView.append("\nConfirmed WORK: " + PlaceCache.nameOf(PlaceGuesser.getWorkId()) + " id=" + PlaceGuesser.getWorkId());

        } else {

            if (PlaceGuesser.getGuessedWork() != 0) {

                activity.detailView.append("\nGuessed WORK: " + PlaceCache.nameOf(PlaceGuesser.getGuessedWork()) + " id=" + PlaceGuesser.getGuessedWork());

            } else {

                activity.detailView.append("\nWORK not yet found");

            }

        }


        // The pending line comes last and is always added, whatever the home and work branches
        // produced.
        if (PlaceGuesser.isQuestionPending()) {

            activity.detailView.append("\nQuestion state: pending");
        } else {

            activity.detailView.append("\nQuestion state: none");

        }


    }

    /**
     * Matching is a lowercase substring test, so "Home office" counts as home; text containing
     * both words is treated as home because home is tested first.
     */
    static void forceCorrection(PlaceModelActivity activity, String correction) {

        activity.homeView.setText("");
        activity.detailView.setText("");

        if (correction.toLowerCase().contains("home")) {

            PlaceGuesser.correctHistory(1, PlaceTracker.placeId);

        } else if (correction.toLowerCase().contains("work")) {

            PlaceGuesser.correctHistory(2, PlaceTracker.placeId);

        } else {

            // Any other text, including an empty box, leaves the history unchanged and shows this
            // hint.
            activity.homeView.setText("Type (home or work) in the box above to force history correction for current place.");

        }


    }

    /**
     * Takes the same branches as showState but builds strings instead of writing to views, so it
     * needs no activity instance; change both together to keep their output the same.
     */
    public static String buildStateText() {

        StringBuilder homeWork = new StringBuilder();
        StringBuilder detail = new StringBuilder();

        homeWork.append("\n HOME: " + PlaceCache.nameOf(5L));

        if (PlaceGuesser.getHomeId() != 0) {

            if (!PlaceCache.nameOf(PlaceGuesser.getHomeId()).isEmpty()) {

                detail.append("\nConfirmed HOME: " + PlaceCache.nameOf(PlaceGuesser.getHomeId()) + " id=" + PlaceGuesser.getHomeId());

            } else {

                detail.append("\nConfirmed HOME, yet deleted");

            }

        } else {

            if (PlaceGuesser.getGuessedHome() != 0) {

                detail.append("\nGuessed HOME: " + PlaceCache.nameOf(PlaceGuesser.getGuessedHome()) + " id=" + PlaceGuesser.getGuessedHome());

            } else {

                detail.append("\nHOME not yet found");

            }

        }


        if (PlaceGuesser.getWorkId() != 0) {

            detail.append("\nConfirmed WORK: " + PlaceCache.nameOf(PlaceGuesser.getWorkId()) + " id=" + PlaceGuesser.getWorkId());

        } else {

            if (PlaceGuesser.getGuessedWork() != 0) {

                detail.append("\nGuessed WORK: " + PlaceCache.nameOf(PlaceGuesser.getGuessedWork()) + " id=" + PlaceGuesser.getGuessedWork());

            } else {

                detail.append("\nWORK not yet found");

            }

        }


        if (PlaceGuesser.isQuestionPending()) {

            detail.append("\nQuestion state: pending");
        } else {

            detail.append("\nQuestion state: none");

        }

        // The result is the HOME line, then a comma and newline, then the detail lines, each of
        // which starts with its own newline.
        return homeWork.toString() + ", \n" + detail.toString();

    }

    /**
     * Each numbered preference key is written directly; this method is the only record here of
     * which keys a model reset covers.
     */
    public static void resetModel() {

        PlaceGuesser.setGuessedWork(0L);
        Preferences.setLong(156, 0L);

        Preferences.setLong(131, 0L);
        Preferences.setLong(130, 0L);
        // Sets the current place's type back to -1 in PlaceCache, alongside the preference resets.
        PlaceCache.setType(PlaceTracker.placeId, -1);
        PlaceGuesser.clearQuestionFlag();

        Preferences.setLong(164, 0L);
        Preferences.setLong(165, 0L);

        Preferences.setString(225, "");
        Preferences.setString(226, "");
        Preferences.setBoolean(333, false);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When debug mode is off, this returns before the layout or any listener is set up.
        if (!Preferences.debugMode) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_place_model);

        Button buttonCheckActivity = findViewById(R.id.button);
        Button buttonCorrectHistory = findViewById(R.id.button2);
        Button buttonResetModel = findViewById(R.id.button3);

        buttonResetModel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resetModel();
            }
        });

        Button buttonResetModelWork = findViewById(R.id.resetAllModelWork);
        buttonResetModelWork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resetModel();

                // resetModel zeroes the guessed work, so the new work guess has to be recorded
                // after it.
                PlaceGuesser.rememberWorkGuess(PlaceTracker.placeId);

                // Queues a question about the current place, then refreshes the manager so the new
                // entry is taken into account.
                AppComponents.questionManager.add(new PlaceModelQuestion(PlaceTracker.placeId));
                AppComponents.questionManager.refresh();

            }
        });

        Button buttonResetModelHome = findViewById(R.id.resetAllModelHome);
        buttonResetModelHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                resetModel();

                PlaceGuesser.guessHome(PlaceTracker.placeId);

                AppComponents.questionManager.add(new PlaceModelQuestion(PlaceTracker.placeId));
                AppComponents.questionManager.refresh();

            }
        });

        final EditText editText = findViewById(R.id.editText);
        // showState and forceCorrection write to these views, so they rely on this assignment
        // having run.
        homeView = findViewById(R.id.textView1);
        detailView = findViewById(R.id.textView2);

        buttonCheckActivity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showState(PlaceModelActivity.this);
            }
        });

        buttonCorrectHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                forceCorrection(PlaceModelActivity.this, editText.getText().toString());
            }
        });
    }



}
