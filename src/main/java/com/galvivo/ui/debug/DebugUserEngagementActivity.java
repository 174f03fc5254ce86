/*
 * Debug screen that lets a tester fire each engagement step on demand, drive the engagement engine
 * forward, change or reset the step timing, read today's engagement log, back up and reset a
 * stored timestamp, and switch popup and premium modes. Step buttons build an EngagementStep with
 * a fixed id and the current time and hand it to EngagementStepListener, whose static
 * popupsEnabled flag the two mode buttons set. Timing changes reach into EngagementManager and
 * StepPlanner by reflection, using private field names as strings, so renaming those fields makes
 * these buttons do nothing, because every failure is swallowed. The static engagementPeriod
 * outlives the activity within the process, and it is what onCreate shows in the period box.
 */
package com.galvivo.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.AppStorage;
import com.galvivo.config.AppConstants;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepPlanner;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.phonetime.R;
import com.galvivo.ui.engagement.EngagementStepListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple utility class (activity) used for testing different features related to user engagement.
 */
public class DebugUserEngagementActivity extends AppCompatActivity {

    /**
     * Bound in the generated binding class, where a click makes it focusable with a visible
     * cursor; this class clears its focus and hides the cursor again after each apply or reset.
     */
    @BindView(R.id.debug_engagement_period)
    EditText period;

    /**
     * Static so that the listener in engineNextQuick is registered once per process rather than
     * once per activity instance; without it every visit would add another listener that calls
     * completeStep for each reported step.
     */
    private static boolean quickListenerAdded = false;
    /**
     * Application context taken in onCreate and used for every Toast; it is null until onCreate
     * has run.
     */
    private Context appContext;
    /**
     * Set to this in the constructor; getDebugPreferences checks its type, and the keyboard
     * helper, the editor listener and the log dialog use it.
     */
    private Activity activity;

    /**
     * Last period accepted or reset on this screen, null until then; it is static, so a recreated
     * activity shows the same value instead of the default.
     */
    private static Long engagementPeriod;

    public DebugUserEngagementActivity() {
        activity = this;
    }

    /**
     * Toasts the integer preference 208; engineNext and engineNextQuick call it right after
     * advancing the engine, so the tester sees its value.
     */
    private void showPassedStep() {
        CharSequence text = "Passed step is " + Preferences.getInt(208);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(appContext, text, duration);
        toast.show();
    }

    /**
     * Shows the given engagement step as the app does: as a popup if popups are enabled,
     * otherwise as a notification.
     *
     * @param step the step to be shown
     */
    private void dispatchEngagementEvent(EngagementStep step) {
        EngagementStepListener.show(step);
    }

    /**
     * Reads the field named EIGHT_HOURS_MS by reflection from a fresh StepPlanner; getLong also
     * works if that field is static, because the instance is then ignored. Any failure, such as a
     * renamed field or a type that cannot widen to long, leaves the result at -1, which callers
     * store and show as it is.
     */
    private long getDefaultEngagementPeriod() {
        long defaultEngagementPeriod = -1;
        try {
            StepPlanner stepPlanner = new StepPlanner();
            Field field = stepPlanner.getClass().getDeclaredField("EIGHT_HOURS_MS");
            field.setAccessible(true);
            defaultEngagementPeriod = field.getLong(stepPlanner);
        } catch (Exception e) {
            // keep -1 when the period cannot be read
        }
        return defaultEngagementPeriod;
    }

    /**
     * Opens the private "debug_preferences" file that keeps backups of values the timestamp
     * buttons overwrite; the type check stops the method from being used from any other activity.
     */
    private SharedPreferences getDebugPreferences() {
        if (!(activity instanceof DebugUserEngagementActivity)) {
            // this method should not be used outside of DEBUG
            throw new RuntimeException("Do not use engagement shared preferences");
        }

        return appContext.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Builds the wait-per-step table that changeEngagementPeriod injects into a StepPlanner, keyed
     * by step ids 1 to 10, each value a fraction or a multiple of the period. With a period of
     * 8,000 ms, eight is 1,000, four is 16,000 and two is 24,000: step 1 waits 1,000, steps 3 and
     * 9 wait 8,000, steps 2, 6 and 10 wait 16,000, and steps 4, 5, 7 and 8 wait 24,000. Integer
     * division truncates, so any period below 8 gives step 1 a wait of 0.
     */
    public Map<Integer,Long> buildDurationsBeforeStep(long engagementPeriod) {
        Map<Integer, Long> durationBeforeStep = new HashMap<>();
        long eight  = engagementPeriod / 8;
        long four   = 2l * engagementPeriod;
        long two    = 3l * engagementPeriod;
        durationBeforeStep.put(1, eight);
        durationBeforeStep.put(2, four );
        durationBeforeStep.put(3, engagementPeriod );
        durationBeforeStep.put(4, two );
        durationBeforeStep.put(5, two );
        durationBeforeStep.put(6, four );
        durationBeforeStep.put(7, two );
        durationBeforeStep.put(8, two );
        durationBeforeStep.put(9, engagementPeriod );
        durationBeforeStep.put(10, four );
        return Collections.unmodifiableMap(durationBeforeStep);
    }

    /**
     * Each step button works the same way: a new EngagementStep with a fixed id (2 here), stamped
     * with the current time, is shown at once through dispatchEngagementEvent rather than being
     * scheduled by EngagementManager.
     */
    @OnClick
    public void appOffOften() {
        EngagementStep executedStep = new EngagementStep(2, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    @OnClick
    public void askComputer() {
        // Step id 9, shown at once like the other step buttons.
        EngagementStep executedStep = new EngagementStep(9, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    @OnClick
    public void askHistoryPrecision() {
        EngagementStep executedStep = new EngagementStep(7, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    @OnClick
    public void askRooms() {
        // Step id 10, the highest id in the table from buildDurationsBeforeStep.
        EngagementStep executedStep = new EngagementStep(10, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    /**
     * Applies the typed period. A positive number is stored in the static field and turned into a
     * table by buildDurationsBeforeStep; the table is written into a new StepPlanner's
     * durationBeforeStep field, and that planner then goes into the manager's field named efw,
     * both by reflection. Zero or negative input and empty input each get their own toast.
     * Non-numeric text throws NumberFormatException, which the catch swallows with no message.
     */
    @OnClick
    public void changeEngagementPeriod() {
        try {
            String text = period.getText().toString();
            if (!TextUtils.isEmpty(text) ) {
                long newPeriod = Long.parseLong(text);
                if (newPeriod > 0) {
                    // Stored before the reflection steps, so the value is kept and shown on the
                    // next onCreate even if those steps fail.
                    engagementPeriod = newPeriod;
                    EngagementManager manager = EngagementManager.getInstance();
                    StepPlanner stepPlanner = new StepPlanner();
                    // The planner gets the new table before it replaces the manager's planner, so
                    // the manager never holds a planner that still has the default table.
                    Field field = stepPlanner.getClass().getDeclaredField("durationBeforeStep");
                    field.setAccessible(true);
                    field.set(stepPlanner, buildDurationsBeforeStep(engagementPeriod));
                    field = manager.getClass().getDeclaredField("efw");
                    field.setAccessible(true);
                    field.set(manager, stepPlanner);
                    CharSequence message = "EngagementFirstWeek durationBeforeStep changed";
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(appContext, message, duration);
                    toast.show();
                } else {
                    CharSequence message = "0 is not excepted";
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(appContext, message, duration);
                    toast.show();
                }
            } else {
                CharSequence message = "empty value is not excepted";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(appContext, message, duration);
                toast.show();
            }
        } catch (Exception e) {
            // invalid input or failed reflection is ignored
        }
        // Runs whether or not the input was accepted, so the box always returns to its idle state
        // without a cursor.
        period.clearFocus();
        period.setCursorVisible(false);
        AppUtils.hideKeyboard(this);
    }

    /**
     * Restores the default period: it shows the default in the box, then clears the manager's
     * field named instance by reflection and calls getInstance again, so the manager that holds a
     * planner set by changeEngagementPeriod is no longer the one referenced there. If the default
     * cannot be read, -1 is stored, shown and toasted.
     */
    @OnClick
    public void changeEngagementPeriodReset() {
        try {
            long defaultEngagementPeriod = getDefaultEngagementPeriod();
            engagementPeriod = defaultEngagementPeriod;
            period.setText(String.valueOf(defaultEngagementPeriod));
            EngagementManager manager = EngagementManager.getInstance();
            Field field = manager.getClass().getDeclaredField("instance");
            field.setAccessible(true);
            field.set(manager, null);
            EngagementManager.getInstance();

            CharSequence message = "EngagementFirstWeek durationBeforeStep reset to " + engagementPeriod;
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(appContext, message, duration);
            toast.show();
        } catch (Exception e) {
            // failed reflection is ignored
        }
        period.clearFocus();
        period.setCursorVisible(false);

        AppUtils.hideKeyboard(this);
    }

    @OnClick
    public void checkAssistant() {
        EngagementStep executedStep = new EngagementStep(4, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    @OnClick
    public void checkHistory() {
        EngagementStep executedStep = new EngagementStep(3, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    @OnClick
    public void congratsFirstWeek() {
        EngagementStep executedStep = new EngagementStep(8, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    @OnClick
    public void createGoal() {
        EngagementStep executedStep = new EngagementStep(5, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    /**
     * Asks the engine to run its next step with the flag true, then toasts preference 208; unlike
     * engineNextQuick, nothing here completes the step.
     */
    @OnClick
    public void engineNext() {
        EngagementManager manager = EngagementManager.getInstance();
        manager.executeNextStep(true);
        showPassedStep();
    }

    /**
     * Works like engineNext, but first adds, once per process, a manager listener that passes
     * every step it reports straight to completeStep. The listener casts the event's new value to
     * EngagementStep, so an event that carries any other type throws ClassCastException during the
     * manager's notification.
     */
    @OnClick
    public void engineNextQuick() {
        if (!quickListenerAdded) {
            EngagementManager manager = EngagementManager.getInstance();
            manager.addListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent event) {
                    EngagementStep executedStep = (EngagementStep) event.getNewValue();
                    EngagementManager.getInstance().completeStep(executedStep);
                }
            });
            quickListenerAdded = true;
        }
        EngagementManager manager = EngagementManager.getInstance();
        manager.executeNextStep(true);
        showPassedStep();
    }

    @OnClick
    public void finishTutorial() {
        EngagementStep executedStep = new EngagementStep(1, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    /**
     * Binding has to happen before period is used, and the application context is taken here
     * because the Toast calls need it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_engagement_layout);
        ButterKnife.bind(this);
        appContext = getApplicationContext();
        ActivityRegistry.setCurrentActivity(activity);
        // Shows the static period if one was set in this process; otherwise it shows the default
        // read by reflection, or -1 if that read failed.
        Long value = DebugUserEngagementActivity.engagementPeriod;
        long engagementPeriod = value == null ? getDefaultEngagementPeriod() : value;
        period.setText(String.valueOf(engagementPeriod));
        period.clearFocus();
        period.setCursorVisible(false);
        // Hides the keyboard on Done or Next but returns false, so the editor's default handling
        // of the action still runs; the period is only applied by the change button.
        period.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT) {
                    AppUtils.hideKeyboard(activity);
                }
                return false; // the action is not consumed
            }
        });
    }

    /**
     * Shows today's engagement log in a dialog, one item per line. The path joins the logs
     * directory, the integer form of today's CalendarDate, an underscore and
     * LogRegistry.engagementLog. If the file is missing or cannot be read, the dialog shows
     * whatever lines were read before the failure, which may be none.
     */
    @OnClick
    public void readLogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        CalendarDate currentDay = new CalendarDate();
        int intDay = currentDay.toInt();
        builder.setTitle("Engagement logs for \n" + currentDay.formatLong());
        String logFile = AppStorage.getLogsDir() + "/" + (intDay + "_" + LogRegistry.engagementLog);

        ArrayList<String> s = new ArrayList<>();
        try {
            InputStream inputStream = new FileInputStream(logFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String logLine;
            while ( (logLine = bufferedReader.readLine()) != null ) {
                s.add(logLine);
            }
            inputStream.close();
        } catch (Exception ignored)
        {}

        // Reversed so that the last line in the file appears at the top.
        Collections.reverse(s);
        // The item listener is empty, so the items are only for reading; tapping one just
        // dismisses the dialog, as AlertDialog list items do.
        builder.setItems(s.toArray(new String[s.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Backup and reset first install timestamp to current time (now).
     */
    @OnClick
    void resetFirstInstallTimestamp() {
        // The backup is written, under the same key name, before preference 31 is overwritten; in
        // the other order, the new time would be stored as the backup. A second reset without a
        // restore replaces the backup with the time set by the first reset.
        SharedPreferences debugPreferences = getDebugPreferences();
        if (debugPreferences != null) {
            SharedPreferences.Editor editor = debugPreferences.edit();
            String key = Preferences.getKeyName(31);
            if (editor != null) {
                editor.putLong(key, Preferences.getLong(31));
                editor.apply();
                Preferences.setLong(31, System.currentTimeMillis());
            }
        }
    }

    /**
     * Restore backed up first install timestamp value, or 0 if no backup is found.
     */
    @OnClick
    void restoreFirstInstallTimestamp() {
        // Reads the backup under the key name that resetFirstInstallTimestamp used; the backup is
        // left in place, so restoring again gives the same value.
        SharedPreferences debugPreferences = getDebugPreferences();
        if (debugPreferences != null) {
            String key = Preferences.getKeyName(31);
            Preferences.setLong(31, debugPreferences.getLong(key, 0));
        }
    }

    @OnClick
    public void showNotifications() {
        // The flag is static, so this choice holds for the whole process until showPopups sets it
        // back.
        EngagementStepListener.popupsEnabled = false;
        CharSequence text = "Show notifications when clicked buttons ";
        Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Switch to popups, here and for the app's steps. Enabled by default.
     */
    @OnClick
    public void showPopups() {
        EngagementStepListener.popupsEnabled = true;
        CharSequence text = "Show popups when clicked buttons ";
        Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @OnClick
    public void showShortcuts() {
        EngagementStep executedStep = new EngagementStep(6, System.currentTimeMillis());
        dispatchEngagementEvent(executedStep);
    }

    /**
     * Flips premium with the reason "debug", then toasts whatever isPremium returns afterwards, so
     * the toast reports the resulting state rather than the requested one.
     */
    @OnClick
    public void toggleUserStatus() {
        // As the billing screen's debug toggle: revoking works, enabling is refused locally.
        if (AppConstants.isPremium()) {
            AppConstants.revokePremium(false, "debug");
        } else {
            AppConstants.enablePremium("debug");
        }

        CharSequence text = "User is premium ? " + AppConstants.isPremium();
        Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
