package com.galvivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.ui.GoalEditActivity;
import com.galvivo.ui.UiHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class J10GoalsTest {
    @Test
    public void createAGoalAndSeeItsProgress() throws Exception {
        GoalEditActivity screen = saveNewGoal("Piano", "30min");

        long piano = ActivityCache.findIdByName("Piano", 0);
        Goal goal = null;
        for (Goal g : GoalsList.getGoals()) {
            if (g.activityId == piano && piano != 0) goal = g;
        }
        assertNotNull(goal);
        assertNotEquals(0, goal.databaseId);
        assertFalse(goal.deleted);
        assertEquals(30 * 60000L, goal.targetDurationMs);
        assertTrue(screen.isFinishing());

        // Time spent on the activity counts toward the goal; with notifications on every day, its progress is posted.
        goal.notificationMode = 2;
        goal.notificationDays = 0x7F;
        ActivityDispatcher.addInputEvent(piano, "test");
        Thread.sleep(50);
        GoalsList.checkAndCalculateAll(true, goal.databaseId);
        assertTrue(goal.currentRatio > 0);
        Notification posted = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) goal.databaseId);
        assertEquals(goal.name, posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.extras.getString(Notification.EXTRA_TEXT).endsWith("% of goal)"));
    }

    @Test
    public void theEditorStaysOpenWhenTheUserComesBackToIt() {
        ActivityController<GoalEditActivity> controller = Robolectric.buildActivity(GoalEditActivity.class, newGoalIntent()).setup().visible();
        // The user switches to another app and back.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(controller.get().isFinishing());
        assertNotNull(ReflectionHelpers.getField(controller.get().getWindow().getDecorView(), "mPrimaryActionMode"));
    }

    @Test
    public void aDeletedGoalStaysDeleted() {
        // The user saves a daily goal of 20 minutes of chess.
        GoalEditActivity screen = saveNewGoal("Chess", "20min");
        long chess = ActivityCache.findIdByName("Chess", 0);
        long id = 0;
        for (Goal g : GoalsList.getGoals()) {
            if (g.activityId == chess && chess != 0) id = g.databaseId;
        }
        assertNotEquals(0, id);

        // Later they open it to edit, delete it and confirm.
        Intent edit = new Intent(screen, GoalEditActivity.class).putExtra("goal_id", id).putExtra("goal_edit", true);
        GoalEditActivity editor = Robolectric.buildActivity(GoalEditActivity.class, edit).setup().visible().get();
        editor.onActionItemClicked(ReflectionHelpers.getField(editor.getWindow().getDecorView(), "mPrimaryActionMode"), new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        GoalsList.loadMissingGoals();
        assertNull(GoalsList.findById(id));
    }

    /** Saves a goal for a new activity of this name with this daily target, as the "new goal" editor does. */
    private static GoalEditActivity saveNewGoal(String activity, String target) {
        // The "new goal" action opens the editor.
        GoalEditActivity screen = Robolectric.buildActivity(GoalEditActivity.class, newGoalIntent()).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewGoal);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Pick a new activity and type the daily target.
        list.findViewById(R.id.textViewActivity).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.layoutSaveNew).performClick();
        ((EditText) picker.findViewById(R.id.editTextNew)).setText(activity);
        picker.findViewById(R.id.imageNew).performClick();
        ((EditText) list.findViewById(R.id.editTextDuration)).setText(target);
        // Accept in the action mode the screen opened.
        ActionMode mode = ReflectionHelpers.getField(screen.getWindow().getDecorView(), "mPrimaryActionMode");
        screen.onActionItemClicked(mode, new RoboMenuItem(R.id.action_accept));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** With the tutorial over, the intent that the "new goal" action starts. */
    private static Intent newGoalIntent() {
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.startGoalEdit(host);
        return shadowOf(host).getNextStartedActivity();
    }
}
