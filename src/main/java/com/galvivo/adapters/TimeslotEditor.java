/*
 * Runs the inline editor panel for one timeline episode. bind looks up the panel's views, wires
 * every click listener and sets up the neighbour merge/insert controls and shadow strips. It then
 * paints the time, place, room, activity, category and calendar rows. Pickers and dialogs hand
 * choices to inherited setters such as setPlace, setActivity, setTag and setEvent, and every
 * change they accept repaints the rows it touches. Time pickers push new bounds through
 * ActivityDispatcher.changeSlotTimes, and the end picker also keeps the keep-activity lock held in
 * preferences 243/244. On the current slot, a guided tutorial steps from place to activity to
 * validate through delayed main-thread posts, and each post re-checks shared flags such as closing
 * before it shows anything.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugLog;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Activity2;
import com.galvivo.model.AssetReader;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.Episode;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.LockScreenActivity;
import com.galvivo.ui.PlaceVisitActivity;
import com.galvivo.ui.StatsFilterDialogFragment;
import com.galvivo.ui.TimeslotEditActivity;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;

/**
 * Fields such as timeslot, startMillis, endMillis, activity, place, label and tutorialActive are
 * not declared here and come from BaseTimeslotPanel. The constructor only stores references, so
 * bind must run before any update method, picker or tutorial touches a view.
 */
public class TimeslotEditor
        extends BaseTimeslotPanel implements CardRenderer {
    private FrameLayout bottomShadowLayout;
    private View bottomShadowColor;
    private View topShadowColor;
    /**
     * May be null. The uses here check for it. In updateTimeRows a null adapter lays the rows out
     * like the reversed order, and in bind it takes the same path as legacyFlag, hiding every
     * neighbour control.
     */
    public TimelineAdapter adapter;
    private LinearLayout downControls;
    private FrameLayout downLayout;
    private LinearLayout insertDownLayout;
    private LinearLayout mergeDownLayout;
    /**
     * Set by dismissEditor. The delayed tutorial runnables read it, so a step posted before the
     * panel closed shows nothing.
     */
    private boolean closing;
    /**
     * Set when the accept button is pressed. scheduleTutorial and its validate runnable skip the
     * validate step once it is true.
     */
    private boolean validated;
    /**
     * Set when the room dialog is opened from the room text.
     */
    private boolean roomDialogShown;
    /**
     * Read only in updateRoomRow, where true keeps the room row visible even when no place is set.
     */
    private boolean viewOnly;
    public boolean busy;
    /**
     * Set by insertAfter and insertBefore just before they call save.
     */
    private boolean insertPending;
    /**
     * When start equals end, true makes the warnings read 'Please change start/end time !' instead
     * of 'Start equals end !'.
     */
    private boolean timeInvalid;
    private ImageView categoryIcon;
    private TextView categoryText;
    private ImageView calendarIcon;
    private TextView calendarText;
    private ImageView calendarDeleteButton;
    private View calendarSeparator;
    private ImageView deleteButton;
    private ImageView insertButton;
    ImageView acceptButton;
    public Activity hostActivity;
    TextView placeText;
    private ImageView addPlaceButton;
    private ImageView roomIcon;
    private ImageView activityIcon;
    TextView activityText;
    private ImageView swapActivityButton;
    private ImageView addSecondaryButton;
    private RelativeLayout secondaryLayout;
    private ImageView secondaryIcon;
    private TextView secondaryText;
    private ViewGroup parentGroup;
    private ViewGroup editGroup;
    private View noFocusView;
    /**
     * At most one tutorial popup is tracked. Each show method dismisses the visible one before
     * replacing this reference.
     */
    private TapTargetView tutorialPopup;
    private FrameLayout upLayout;
    private LinearLayout upControls;
    private TextView upText;
    private ImageView debugButton;
    private TextView upTime;
    private FrameLayout topShadowLayout;
    /**
     * Set by the add-secondary button. Once true, updateActivityRow keeps the secondary row
     * visible even when no pending activity is chosen.
     */
    private boolean secondaryAdded;
    private ImageView statsButton;
    private LinearLayout upInsertLayout;
    private LinearLayout upMergeLayout;
    private TextView mergeDownText;
    private TextView upMergeText;
    private TextView downText;

    /**
     * Applies a picked start and repaints both time rows. It then lets
     * ActivityDispatcher.changeSlotTimes re-fit the timeline around the new bounds. slotCount
     * records how many episodes came back, and the adapter reselects that list.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minutes) {
            setStartTime(hour, minutes);
            updateTimeRows();
            ArrayList<Episode> episodes = ActivityDispatcher.changeSlotTimes(
                    timeslot, startMillis, endMillis, false);
            slotCount = episodes.size();
            if (adapter != null) {
                adapter.updateSelection(episodes);
            }
        }
    };

    /**
     * Moves the end and also keeps the keep-activity lock in step. For a saved activity, a picked
     * end still in the future stores that time together with the activity id. A picked end already
     * past clears the lock, but only if the lock was active for this same activity.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minutes) {
            setEndTime(hour, minutes);
            long aid = activity.id;
            // preferences 243/244 hold the "keep activity" end time and the activity it applies to
            long lockedTil = Preferences.getLong(243);
            long lockedId = Preferences.getLong(244);
            // The lock counts only for the activity now shown, and only until its stored time. A
            // stored id of zero means no lock.
            boolean lockActive = (lockedId != 0L) && (lockedId == activity.id) &&
                    (System.currentTimeMillis() <= lockedTil);
            // For an unsaved activity (id 0), the lock preferences are left as they are.
            if (aid != 0L) {
                // Shifting by timeslot.zoneOffset before setting fields and shifting back after
                // means the picked hour and minute replace those of the shifted end, the same
                // frame formatTime shows, while the date part of the end is kept.
                CalendarDate.utcCalendar.setTimeInMillis(endMillis + timeslot.zoneOffset);
                // Calendar fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so
                // seconds and milliseconds come unchanged from endMillis. Example with a +2 h
                // offset: an end of 08:00 UTC reads 10:00. Picking 18:30 gives 18:30 in that
                // frame, which is 16:30 UTC after the shift back.
                CalendarDate.utcCalendar.set(11, hour);
                CalendarDate.utcCalendar.set(12, minutes);
                long newLockedTil = CalendarDate.utcCalendar.getTimeInMillis() - timeslot.zoneOffset;
                // Example at 14:00 now: picking 18:30 stores a lock until 18:30 for this activity.
                // Picking 09:00 clears an active lock for this activity and leaves a lock for any
                // other activity untouched.
                if (newLockedTil > System.currentTimeMillis()) {
                    Preferences.setLong(243, newLockedTil);
                    Preferences.setLong(244, aid);
                } else if (lockActive) {
                    Preferences.setLong(243, 0L);
                    Preferences.setLong(244, 0L);
                }
            }
            // The rows are repainted after the lock preferences change, so the ' Keep activity'
            // label and lock time in updateTimeRows reflect the new choice.
            updateTimeRows();
            ArrayList<Episode> episodes = ActivityDispatcher.changeSlotTimes(
                    timeslot, startMillis, endMillis, false);
            slotCount = episodes.size();
            if (adapter != null) {
                adapter.updateSelection(episodes);
            }
        }
    };

    private TextView downTime;
    private TextView roomText;
    /**
     * Only stores the slot, host and adapter. Views stay unbound until bind runs.
     */
    public TimeslotEditor(Episode slot, Activity activity, TimelineAdapter adapter2, boolean isNew) {
        super(slot, isNew);
        hostActivity = activity;
        adapter = adapter2;
    }

    /**
     * First tutorial step. It highlights the place text with a box that starts at the view's
     * screen position, is dp200 wide and is as tall as the view. Tutorial5Step2Listener receives
     * this editor, so the popup's events reach the panel. Only scheduleTutorial's delayed runnable
     * calls this, after bind has found placeText.
     */
    static void showPlaceTutorial(TimeslotEditor editor) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_2");
        if ((editor.tutorialPopup != null) && (editor.tutorialPopup.isVisible())) {
            editor.tutorialPopup.dismiss(false);
        }
        int[] location = new int[2];
        editor.placeText.getLocationOnScreen(location);
        Rect rectangle = new Rect(location[0], location[1],
                location[0] + ActivityIconLoader.dp200, location[1] +
                editor.placeText.getHeight());
        // Title, message, colour and sizes match the other two steps. Only the target box, radius
        // and listener differ between steps.
        TapTarget config = StringUtil.buildTutorial(rectangle, "Edit place", "Click to select and save your place",
                R.color.galvivo_purple, 0.9F, -1, 20,
                16);
        StringUtil.applyTutorialStyle(config, -1, R.color.darker_grey, false, true);
        config.tintTarget(false);
        config.transparentTarget(true);
        config.targetRadius(90);
        editor.tutorialPopup = TapTargetView.showFor(editor.hostActivity, config, new Tutorial5Step2Listener(editor));
        editor.tutorialPopup.setContentDescription("Edit place: Click to select and save your place");
    }

    /**
     * Second tutorial step, on the activity text, chained through Tutorial5Step3Listener. When
     * preference 306 is set, the wording speaks of learning habits per place. Otherwise it speaks
     * of a default activity for the place, which matches the activity picker: it offers its
     * default checkbox only when 306 is false.
     */
    static void showActivityTutorial(TimeslotEditor editor) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_3");
        String message;
        if (Preferences.getBoolean(306)) {
            message = "Click to select and save your activity. The app will learn your habits in each place";
        } else {
            message = "Click to select and save your default activity for this place.";
        }
        if ((editor.tutorialPopup != null) && (editor.tutorialPopup.isVisible())) {
            editor.tutorialPopup.dismiss(false);
        }
        int[] location = new int[2];
        editor.activityText.getLocationOnScreen(location);
        Rect rectangle = new Rect(location[0], location[1],
                location[0] + ActivityIconLoader.dp200, location[1] +
                editor.activityText.getHeight());
        TapTarget config = StringUtil.buildTutorial(rectangle, "Edit activity", message,
                R.color.galvivo_purple, 0.9F, -1, 20,
                16);
        StringUtil.applyTutorialStyle(config, -1, R.color.darker_grey, false, true);
        config.tintTarget(false);
        config.transparentTarget(true);
        config.targetRadius(90);
        editor.tutorialPopup = TapTargetView.showFor(editor.hostActivity, config, new Tutorial5Step3Listener(editor));
        // The content description repeats the title and chosen message so the popup has readable
        // text for accessibility.
        editor.tutorialPopup.setContentDescription("Edit activity: " + message);
    }

    /**
     * Last tutorial step, chained through Tutorial5Step4Listener. It targets the accept button
     * with a fixed dp48 square instead of the view's size, and uses a radius of 50 where the text
     * steps use 90.
     */
    static void showValidateTutorial(TimeslotEditor editor) {
        AppComponents.analytics.logEvent("APP_TUTORIAL5", "CURRENT_4");
        if ((editor.tutorialPopup != null) && (editor.tutorialPopup.isVisible())) {
            editor.tutorialPopup.dismiss(false);
        }
        int[] location = new int[2];
        editor.acceptButton.getLocationOnScreen(location);
        Rect rectangle = new Rect(location[0], location[1], location[0] +
                ActivityIconLoader.dp48, location[1] +
                ActivityIconLoader.dp48);
        TapTarget config = StringUtil.buildTutorial(rectangle, "Validate", "Click to validate and save",
                R.color.galvivo_purple, 0.9F, -1, 20,
                16);
        StringUtil.applyTutorialStyle(config, -1, R.color.darker_grey, false, true);
        config.tintTarget(false);
        config.transparentTarget(true);
        config.targetRadius(50);
        editor.tutorialPopup = TapTargetView.showFor(editor.hostActivity, config, new Tutorial5Step4Listener(editor));
        editor.tutorialPopup.setContentDescription("Validate: Click to validate and save");
    }

    /**
     * The calendar row shows only when classificationId is nonzero and the cached event exists with a
     * non-empty title. Otherwise all four views are hidden.
     */
    private void updateCalendarRow() {
        if (classificationId != 0L) {
            CalendarEventInstance event = CalendarCache.findCalendar(classificationId);
            if ((event != null) && (!event.eventTitle.isEmpty())) {
                calendarIcon.setVisibility(View.VISIBLE);
                calendarText.setVisibility(View.VISIBLE);
                calendarDeleteButton.setVisibility(View.VISIBLE);
                calendarSeparator.setVisibility(View.VISIBLE);
                calendarText
                        .setText("Calendar : " + event.eventTitle);
                // The listener is attached again on every refresh, so a click always opens the
                // event found in this call. The content URI ends with that event's calendarKey.
                calendarText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("content://com.android.calendar/events/" + event.calendarKey));
                            // Without a host the click does nothing. When no installed app can
                            // view the URI, the ActivityNotFoundException is caught and the click
                            // also does nothing.
                            if (hostActivity != null) {
                                hostActivity.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else {
                calendarIcon.setVisibility(View.GONE);
                calendarText.setVisibility(View.GONE);
                calendarDeleteButton.setVisibility(View.GONE);
                calendarSeparator.setVisibility(View.GONE);
            }
        } else {
            calendarIcon.setVisibility(View.GONE);
            calendarText.setVisibility(View.GONE);
            calendarDeleteButton.setVisibility(View.GONE);
            calendarSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Suffixes mark a place that has a name but is not yet stored (id 0). If it has a non-empty
     * foursquareCategory or a nonzero sourceId, it reads 'Name (public place)'; any other unsaved
     * place reads 'Name (new place)'. A stored place shows its bare name. Example: id 0, name
     * 'Gym', sourceId 3 gives 'Gym (public place)'. With sourceId 0 and no category it gives 'Gym
     * (new place)'.
     */
    private void updatePlaceText() {
        if ((place.id == 0L) && (!place.name.isEmpty())) {
            if (((place.foursquareCategory != null) && (!place.foursquareCategory.isEmpty())) ||
                    (place.sourceId != 0)) {
                placeText.setText(place.name + " (public place)");
                return;
            }
        }
        if ((place.id == 0L) && (!place.name.isEmpty())) {
            placeText.setText(place.name + " (new place)");
        } else {
            placeText.setText(place.name);
        }
    }

    /**
     * Three outcomes, checked in order. Editable with no place or an empty place name: the room
     * views and add button are all hidden. View-only, or preference 19 on and the place having
     * rooms: the room row shows the category name, with ' (new room)' when that category has a
     * name but id 0. Otherwise the room row is hidden and the add-place button may appear.
     */
    private void updateRoomRow() {
        if ((!viewOnly) && ((place == null) || (place.name.isEmpty()))) {
            addPlaceButton.setVisibility(View.GONE);
            roomIcon.setVisibility(View.GONE);
            roomText.setVisibility(View.GONE);
            return;
        }
        if ((viewOnly) || ((Preferences.getBoolean(19)) &&
                (place.rooms > 0))) {
            addPlaceButton.setVisibility(View.GONE);
            roomIcon.setVisibility(View.VISIBLE);
            roomText.setVisibility(View.VISIBLE);
            if ((category.id == 0L) && (!category.name.isEmpty())) {
                roomText.setText(category.name + " (new room)");
            } else {
                roomText.setText(category.name);
            }
        } else {
            // The add-place button needs every condition here: DebugLog.wifiState equal to 5,
            // preferences 27 and 19 both on, the tutorial over, a new or current slot, and an
            // adapter. If any one fails, the button stays hidden.
            if (((DebugLog.wifiState == 5)) &&
                    (Preferences.getBoolean(27)) &&
                    (Preferences.getBoolean(19)) &&
                    (TutorialStatus.isOver()) &&
                    ((isNew) || (isCurrent)) && (adapter != null)) {
                addPlaceButton.setVisibility(View.VISIBLE);
            } else {
                addPlaceButton.setVisibility(View.GONE);
            }
            roomIcon.setVisibility(View.GONE);
            roomText.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the start and end rows, including colour, text, warning line and controls. It runs
     * after each time pick and at the end of bind, and every other state it reads comes from
     * fields and preferences.
     */
    private void updateTimeRows() {
        TextView startTimeText;
        TextView endTimeText;
        TextView startText;
        TextView endText;
        LinearLayout startControlsLayout;
        LinearLayout endControlsLayout;
        // The adapter's order decides where the start sits. With no adapter or reversed order,
        // start is the up row and end the down row; otherwise they swap. The click listeners in
        // bind follow the same split.
        if ((adapter == null) || (adapter.isReversed)) {
            startTimeText = upTime;
            endTimeText = downTime;
            startText = upText;
            endText = downText;
            startControlsLayout = upControls;
            endControlsLayout = downControls;
        } else {
            startTimeText = downTime;
            endTimeText = upTime;
            startText = downText;
            endText = upText;
            startControlsLayout = downControls;
            endControlsLayout = upControls;
        }
        // 36,000,000 ms is 10 hours. A bound counts as changed only when it has moved at least
        // that far from initialStart or initialEnd. Example: initial start 08:00, new start 19:00
        // is 11 h away and counts as changed. A new start of 17:59 is 9 h 59 min away and does
        // not.
        long changeTolerance = Math.abs(startMillis - initialStart);
        boolean startChanged;
        if (changeTolerance < 36000000L) {
            startChanged = false;
        } else {
            startChanged = true;
        }
        changeTolerance = Math.abs(endMillis - initialEnd);
        boolean endChanged;
        if (changeTolerance < 36000000L) {
            endChanged = false;
        } else {
            endChanged = true;
        }
        int color;
        int textColor;
        // Yellow marks only slots that are neither new nor current and either have zero length or
        // a moved bound. New and current slots keep the plain white background.
        if (!isNew &&
                (!isCurrent) &&
                ((startMillis == endMillis) || (startChanged) || (endChanged))) {
            color = R.color.yellow;
            textColor = ActivityIconLoader.colorFontDark;
        } else {
            color = R.drawable.gradient_spinner_white_noline;
            textColor = ActivityIconLoader.colorFontDefault;
        }
        // Red overrides yellow for an end before the start or a start later than now, and the text
        // colour returns to the default.
        if ((endMillis < startMillis) || (startMillis > System.currentTimeMillis())) {
            textColor = ActivityIconLoader.colorFontDefault;
            color = R.color.red;
        }
        startTimeText.setBackgroundResource(color);
        startTimeText.setText(TimeFormatter.formatTime(startMillis, timeslot.zoneOffset, Preferences.amPm));
        startTimeText.setTextColor(textColor);
        // Start-side messages follow a priority: a future start, then end before start, then zero
        // length. Each of these warnings hides the start controls. A valid new slot shows ' New
        // timeslot' with controls, and a valid existing slot hides the text line and shows
        // controls.
        if (startMillis > System.currentTimeMillis()) {
            startText.setVisibility(View.VISIBLE);
            startText.setBackgroundResource(color);
            startText.setText("Starts in the future !");
            startText.setTextColor(textColor);
            startControlsLayout.setVisibility(View.GONE);
        } else if (endMillis < startMillis) {
            startText.setVisibility(View.VISIBLE);
            startText.setBackgroundResource(color);
            startText.setText("End before start !");
            startText.setTextColor(textColor);
            startControlsLayout.setVisibility(View.GONE);
        } else if (startMillis == endMillis) {
            startText.setVisibility(View.VISIBLE);
            startText.setBackgroundResource(color);
            if (timeInvalid) {
                startText.setText("Please change start time !");
            } else {
                startText.setText("Start equals end !");
            }
            startText.setTextColor(textColor);
            startControlsLayout.setVisibility(View.GONE);
        } else if (isNew) {
            startText.setVisibility(View.VISIBLE);
            startText.setText(" New timeslot");
            startControlsLayout.setVisibility(View.VISIBLE);
        } else {
            startText.setVisibility(View.GONE);
            startControlsLayout.setVisibility(View.VISIBLE);
        }

        endTimeText.setVisibility(View.VISIBLE);
        // For new or current slots, the down merge and insert controls are hidden whatever the
        // orientation, on top of anything bind set.
        if (isNew || isCurrent) {
            mergeDownLayout.setVisibility(View.GONE);
            insertDownLayout.setVisibility(View.GONE);
        }
        endTimeText.setBackgroundResource(color);
        endTimeText.setTextColor(textColor);
        // Same keep-activity lock values that the end picker writes.
        long lockedTil = Preferences.getLong(243);
        long aid = Preferences.getLong(244);
        // End-side messages mirror the start side. Both invalid cases show the formatted end with
        // a warning and hide the end controls.
        if (endMillis < startMillis) {
            endTimeText.setText(TimeFormatter.formatTime(endMillis, timeslot.zoneOffset, Preferences.amPm));
            endText.setVisibility(View.VISIBLE);
            endText.setBackgroundResource(color);
            endText.setText("End before start !");
            endText.setTextColor(textColor);
            endControlsLayout.setVisibility(View.GONE);
        } else if (startMillis == endMillis) {
            endTimeText.setText(TimeFormatter.formatTime(endMillis, timeslot.zoneOffset, Preferences.amPm));
            endText.setVisibility(View.VISIBLE);
            endText.setBackgroundResource(color);
            if (timeInvalid) {
                endText.setText("Please change end time !");
            } else {
                endText.setText("Start equals end !");
            }
            endText.setTextColor(textColor);
            endControlsLayout.setVisibility(View.GONE);
        } else if ((isNew) || (isCurrent)) {
            // An active lock for the activity shown replaces the end time with the lock time. It
            // is labelled '  Keep activity' on a transparent background instead of the warning
            // colour.
            if ((aid != 0L) && (aid == activity.id) && (System.currentTimeMillis() <= lockedTil)) {
                endTimeText.setText(TimeFormatter.formatTime(lockedTil, timeslot.zoneOffset, Preferences.amPm));
                endText.setVisibility(View.VISIBLE);
                endText.setText("  Keep activity");
                endText.setBackgroundResource(R.color.transparent);
                endText.setTextColor(textColor);
            } else {
                // Otherwise an end no more than one minute in the past reads 'now'. Example: at
                // 12:00:30, an end of 11:59:45 is within 60,000 ms and shows 'now'. An end of
                // 11:59:00 is 90 s old and shows its clock time.
                if (endMillis >= System.currentTimeMillis() - 60000L) {
                    endTimeText.setText("now");
                    endText.setVisibility(View.GONE);
                } else {
                    endTimeText.setText(TimeFormatter.formatTime(endMillis, timeslot.zoneOffset, Preferences.amPm));
                    endText.setVisibility(View.GONE);
                }
            }
        } else {
            // A valid slot that is neither new nor current shows its end time and the end
            // controls, with no message.
            endTimeText.setText(TimeFormatter.formatTime(endMillis, timeslot.zoneOffset, Preferences.amPm));
            endText.setVisibility(View.GONE);
            endControlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only while tutorialActive, and hides the delete button during the tutorial. The step
     * follows the flags. With rebuilt false, the place step is posted after 400 ms. With
     * suppressPrompt set and nameSet false, the activity step comes after 300 ms. With
     * suppressPrompt, nameSet and changed set and validated false, the validate step comes after
     * 200 ms. Any other state posts nothing.
     */
    final void scheduleTutorial() {
        if (!tutorialActive) {
            return;
        }
        deleteButton.setVisibility(View.GONE);
        if (!rebuilt) {
            DeviceInfoHelper scheduler = AppComponents.scheduler;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Each runnable re-checks its flags when it runs. The user may pick, cancel or
                    // close the panel during the delay, and a stale step must not appear.
                    if ((closing) || (rebuilt)) {
                        return;
                    }
                    TimeslotEditor.showPlaceTutorial(TimeslotEditor.this);
                }
            };
            scheduler.postOnMainThread(runnable, 400L);
        } else {
            // Reached only once rebuilt is set. This branch covers every state except
            // 'suppressPrompt set and nameSet false', which falls through to the activity step
            // below.
            if ((!suppressPrompt) || (nameSet)) {
                if ((suppressPrompt) && (changed) && (!validated)) {
                    DeviceInfoHelper scheduler = AppComponents.scheduler;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if ((closing) || (!suppressPrompt) || (!changed) ||
                                    (validated)) return;
                            TimeslotEditor.showValidateTutorial(TimeslotEditor.this);
                        }
                    };
                    scheduler.postOnMainThread(runnable, 200L);
                }
                return;
            }
            DeviceInfoHelper scheduler = AppComponents.scheduler;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if ((closing) || (!suppressPrompt) || (nameSet)) {
                        return;
                    }
                    TimeslotEditor.showActivityTutorial(TimeslotEditor.this);
                }
            };
            scheduler.postOnMainThread(runnable, 300L);
        }
    }

    /**
     * Inserts next to the edited slot: after it in reversed order, before it otherwise. The insert
     * button and the down insert control both call this.
     */
    public void editSelected() {
        ActivityRegistry.setCurrentActivity(hostActivity);
        if ((adapter != null) && (adapter.isReversed)) {
            insertAfter(timeslot);
        } else {
            insertBefore(timeslot);
        }
    }

    /**
     * Returns without a dialog when the host is missing or finishing, since a dialog cannot be
     * shown on a window that is going away. The 24-hour flag is the inverse of Preferences.amPm,
     * and the initial hour and minute come from getEditHour and getEditMinute.
     */
    public void showEndTimePicker() {
        if ((hostActivity != null) && (!hostActivity.isFinishing())) {
            TimePickerDialog picker = new TimePickerDialog(hostActivity, endTimeListener, getEditHour(), getEditMinute(),
                    !Preferences.amPm);
            AppUtils.setTimePickerTitle(picker, "Set end time");
            picker.show();
        }
    }

    /**
     * Same guard and clock format as the end picker. The start picker is seeded from getStartHour
     * and getStartMinute.
     */
    public void showStartTimePicker() {
        if ((hostActivity != null) && (!hostActivity.isFinishing())) {
            TimePickerDialog picker = new TimePickerDialog(hostActivity, startTimeListener, getStartHour(), getStartMinute(),
                    !Preferences.amPm);
            AppUtils.setTimePickerTitle(picker, "Set start time");
            picker.show();
        }
    }

    /**
     * Marks this host as current before saving. It passes save the flags (false, false, true) with
     * afterSave as the callback; insertBefore passes (true, false, false) and insertAfter (false,
     * true, false). The accept button, the place prompt's 'Continue anyway' and the stats button
     * all come through here.
     */
    public void saveEdit() {
        ActivityRegistry.setCurrentActivity(hostActivity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                afterSave();
            }
        };
        AppComponents.analytics.logEvent("APP_NAV", "EditSave");
        save(false, false, true, runnable);
    }

    /**
     * The main activity text gets ' (new activity)' when the activity has a name but id 0. Its
     * icon is bound from the activity id and label.categoryId.
     */
    public void updateActivityRow() {
        if ((activity.id == 0L) && (!activity.fullName.isEmpty())) {
            activityText.setText(GeneralUtils.capitalize(activity.fullName) + " (new activity)");
        } else {
            activityText.setText(GeneralUtils.capitalize(activity.fullName));
        }
        ActivityIconLoader.bindIcon(activityIcon, activity.id, null, true, true, 1, label.categoryId);
        // The secondary row stays hidden only while nothing is added and no pending activity
        // exists (id 0 and empty name). Otherwise the row shows, coloured with the group colour of
        // pendingActivity. The swap button appears only once pendingActivity has a name. Example:
        // pressing add-secondary with nothing pending shows the empty row without the swap button.
        if (((!secondaryAdded) && (pendingActivity.id == 0L) &&
                (pendingActivity.name.isEmpty()) && (!Preferences.getBoolean(235)))) {
            if (Preferences.getBoolean(235)) {
                addSecondaryButton.setVisibility(View.VISIBLE);
            } else {
                addSecondaryButton.setVisibility(View.GONE);
            }
            secondaryLayout.setVisibility(View.GONE);
            swapActivityButton.setVisibility(View.GONE);
        } else {
            addSecondaryButton.setVisibility(View.GONE);

            if ((pendingActivity != null) && (!pendingActivity.name.isEmpty())) {
                swapActivityButton.setVisibility(View.VISIBLE);
            } else {
                swapActivityButton.setVisibility(View.GONE);
            }
            secondaryLayout.setVisibility(View.VISIBLE);
            ActivityIconLoader.bindIcon(secondaryIcon, pendingActivity.id, null, true, true, 1, 0L);
            secondaryText.setText(GeneralUtils.capitalize(pendingActivity.fullName));
            int color = ActivityCache.getGroupColor(pendingActivity.id);
            secondaryText.setTextColor(color);
        }
    }

    /**
     * Paints the activity text and both up and down bars in the category colour, then decides
     * whether the category row shows.
     */
    public void updateCategoryRow() {
        int color = DataStore.getCategoryColor(label.categoryId);
        activityText.setTextColor(color);
        upLayout.setBackgroundColor(color);
        downLayout.setBackgroundColor(color);

        boolean show = true;
        // For a saved activity, the row is hidden unless detailsChanged when all of these hold:
        // the category was not guessed, the activity is not excluded, the slot has no
        // explicitCategoryId, and the activity has a category or the tutorial is still running.
        // Any other saved activity shows the row. An unsaved activity hides it when it has no name
        // or the tutorial is not over.
        if ((activity != null) && (activity.id != 0L)) {
            if ((!activity.categoryGuessed) && (!activity.isExcluded()) &&
                    (timeslot.explicitCategoryId == 0L) &&
                    ((activity.category != 0L) || (!TutorialStatus.isOver()))) {
                show = detailsChanged;
            }
        } else if ((activity.name.isEmpty()) || (!TutorialStatus.isOver())) {
            show = false;
        }
        if (show) {
            categoryIcon.setVisibility(View.VISIBLE);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(label.name);
            categoryText.setTextColor(color);
        } else {
            categoryIcon.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
        }
    }

    /**
     * After save completes its callback, loadTimeslot rebinds the given slot and its neighbours in
     * the adapter.
     */
    public void insertAfter(final Episode slot) {
        ActivityRegistry.setCurrentActivity(hostActivity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadTimeslot(slot);
            }
        };
        insertPending = true;
        AppComponents.analytics.logEvent("APP_NAV", "EditInsertAfter");
        save(false, true, false, runnable);
    }

    /**
     * Same as insertAfter, except for the flags passed to save, which mark the insertion as
     * before.
     */
    public void insertBefore(final Episode slot) {
        ActivityRegistry.setCurrentActivity(hostActivity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadTimeslot(slot);
            }
        };
        AppComponents.analytics.logEvent("APP_NAV", "EditInsertBefore");
        insertPending = true;
        save(true, false, false, runnable);
    }

    /**
     * Closes the panel, then the adapter leaves add mode for a new slot or edit mode for an
     * existing one. With no adapter it only closes.
     */
    void afterSave() {
        dismissEditor();
        if ((isNew) && (adapter != null)) {
            adapter.leaveAddMode();
        } else if (adapter != null) {
            adapter.leaveEditMode();
        }
        if ((adapter != null) && (!adapter.isReversed) && (ActivityIconLoader.getContentHeight(hostActivity) / 2 < 0)) {
            adapter.recyclerView.scrollBy(0, 0);
        }
    }

    /**
     * A null slot closes the editor instead. Otherwise any open session marker is finished, and
     * the slot and both neighbours are rebound in the adapter.
     */
    void loadTimeslot(Episode slot) {
        if (slot != null) {
            if (slot.sessionMarker != null) {
                slot.sessionMarker.finish();
            }
            if (adapter != null) {
                adapter.onSlotSelected(slot);
                if (slot.previous != null) {
                    adapter.onSlotSelected(slot.previous);
                }
                if (slot.next != null) {
                    adapter.onSlotSelected(slot.next);
                }
            }
        } else {
            dismissEditor();
        }
        if (parentGroup != null) {
            parentGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * closing is set first so any tutorial step still waiting aborts. Unlike dismissTutorial, this
     * keeps the popup reference after dismissing it.
     */
    void dismissEditor() {
        closing = true;
        // The cached activity icon is dropped only when both ids are set and the category differs
        // from activityId.
        if ((label.categoryId != 0L) && (activity.id != 0L) &&
                (label.categoryId != activityId)) {
            ActivityIconLoader.evictIcon(activity.id);
        }
        if ((tutorialPopup != null) && (tutorialPopup.isVisible())) {
            tutorialPopup.dismiss(false);
        }
        if (editGroup != null) {
            // Hides the soft keyboard for the panel's window. The panel's parent is hidden only
            // when an adapter is present.
            ReportBuilder.inputMethodManager
                    .hideSoftInputFromWindow(editGroup.getWindowToken(), 0);
            if ((editGroup.getParent() != null) && (adapter != null)) {
                ((View) editGroup.getParent()).setVisibility(View.GONE);
            }
        }
        hostActivity.getClass().getName();
        // On the lock screen the host activity owns the editor area, so it is asked to hide it as
        // well.
        if ((hostActivity instanceof LockScreenActivity)) {
            ((LockScreenActivity) this.hostActivity).hideEditor();
        }
    }

    /**
     * Unlike dismissEditor, this clears the reference, and it leaves closing untouched.
     */
    public void dismissTutorial() {
        if ((tutorialPopup != null) && (tutorialPopup.isVisible())) {
            tutorialPopup.dismiss(false);
            tutorialPopup = null;
        }
    }

    /**
     * Can be called again on recycled views, because every lookup, listener and visibility below
     * is redone from the passed layout. Listeners read the editor's fields when clicked, so they
     * see later edits; only the stats button uses the slot argument directly.
     */
    public void bind(ViewGroup layout, Episode slot, ViewGroup parent, Activity host, TimelineAdapter adapter2) {
        // active stays false until every view, listener and row below has been set up.
        active = false;
        editGroup = layout;
        layout.setVisibility(View.VISIBLE);
        ((View) editGroup.getParent()).setVisibility(View.VISIBLE);
        parentGroup = parent;
        timeslot = slot;
        hostActivity = host;
        adapter = adapter2;

        noFocusView = editGroup.findViewById(R.id.noFocus);
        upLayout = editGroup.findViewById(R.id.layout_up);
        upTime = editGroup.findViewById(R.id.row_time_up);
        upText = editGroup.findViewById(R.id.row_text_up);
        upControls = editGroup.findViewById(R.id.layout_controls_up);
        upInsertLayout = editGroup.findViewById(R.id.layout_insert_up);
        ImageView upInsertIcon = editGroup.findViewById(R.id.img_insert_up);
        TextView upInsertText = editGroup.findViewById(R.id.text_insert_up);
        upMergeLayout = editGroup.findViewById(R.id.layout_merge_up);
        ImageView upMergeIcon = editGroup.findViewById(R.id.img_merge_up);
        upMergeText = editGroup.findViewById(R.id.text_merge_up);
        debugButton = editGroup.findViewById(R.id.edit_debug);
        deleteButton = editGroup.findViewById(R.id.edit_delete);
        insertButton = editGroup.findViewById(R.id.edit_insert);
        acceptButton = editGroup.findViewById(R.id.edit_accept);
        ImageView placeIcon = editGroup.findViewById(R.id.imagePlace);
        placeText = editGroup.findViewById(R.id.textViewPlace);
        addPlaceButton = editGroup.findViewById(R.id.imagePlusPlace);
        roomIcon = editGroup.findViewById(R.id.imageRoom);
        roomText = editGroup.findViewById(R.id.textViewRoom);
        activityIcon = editGroup.findViewById(R.id.imageActivty);
        activityText = editGroup.findViewById(R.id.textViewActivity);
        swapActivityButton = editGroup.findViewById(R.id.imageViewSecondaryActivitySwap);
        addSecondaryButton = editGroup.findViewById(R.id.imageViewSecondaryActivityAdd);
        secondaryLayout = editGroup.findViewById(R.id.layoutSecondaryActivity);
        secondaryIcon = editGroup.findViewById(R.id.imageSecondaryActivty);
        secondaryText = editGroup.findViewById(R.id.textViewSecondaryActivity);
        categoryIcon = editGroup.findViewById(R.id.imageCategory);
        categoryText = editGroup.findViewById(R.id.textViewCategory);
        calendarIcon = editGroup.findViewById(R.id.imageCalendar);
        calendarText = editGroup.findViewById(R.id.textViewCalendarEvent);
        calendarDeleteButton = editGroup.findViewById(R.id.imageViewCalendarEventDelete);
        calendarSeparator = editGroup.findViewById(R.id.separatorCalendarEvent);
        downLayout = editGroup.findViewById(R.id.layout_down);
        downTime = editGroup.findViewById(R.id.row_time_down);
        downText = editGroup.findViewById(R.id.row_text_down);
        downControls = editGroup.findViewById(R.id.layout_controls_down);
        insertDownLayout = editGroup.findViewById(R.id.layout_insert_down);
        ImageView insertDownIcon = editGroup.findViewById(R.id.img_insert_down);
        TextView insertDownText = editGroup.findViewById(R.id.text_insert_down);
        mergeDownLayout = editGroup.findViewById(R.id.layout_merge_down);
        ImageView mergeDownIcon = editGroup.findViewById(R.id.img_merge_down);
        mergeDownText = editGroup.findViewById(R.id.text_merge_down);
        topShadowLayout = editGroup.findViewById(R.id.top_for_shadow);
        bottomShadowLayout = editGroup.findViewById(R.id.bottom_for_shadow);
        topShadowColor = editGroup.findViewById(R.id.top_for_shadow_color);
        bottomShadowColor = editGroup.findViewById(R.id.bottom_for_shadow_color);
        statsButton = editGroup.findViewById(R.id.edit_goto_stats_btn);

        // The up row opens the start picker in reversed order and the end picker otherwise. The
        // down row does the opposite, matching updateTimeRows. The time and text views of one row
        // open the same picker.
        upTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((adapter != null) && (adapter.isReversed)) {
                            showStartTimePicker();
                        } else {
                            showEndTimePicker();
                        }
                    }
                });
        upText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((adapter != null) && (adapter.isReversed)) {
                            showStartTimePicker();
                        } else {
                            showEndTimePicker();
                        }
                    }
                });
        downTime.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((adapter != null) && (adapter.isReversed)) {
                            showEndTimePicker();
                        } else {
                            showStartTimePicker();
                        }
                    }
                });
        downText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((adapter != null) && (adapter.isReversed)) {
                            showEndTimePicker();
                        } else {
                            showStartTimePicker();
                        }
                    }
                });
        // The labels set later in bind follow the same split: up merges before in reversed order
        // and after otherwise. Each direction passes its own reload callback.
        upMergeLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRegistry.setCurrentActivity(hostActivity);
                        if ((adapter != null) && (adapter.isReversed)) {
                            mergeBefore(true, new ReloadRunnableA(TimeslotEditor.this));
                        } else {
                            mergeAfter(true, new ReloadRunnableB(TimeslotEditor.this));
                        }
                    }
                });
        mergeDownLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRegistry.setCurrentActivity(hostActivity);
                        if ((adapter != null) && (adapter.isReversed)) {
                            mergeAfter(false, new ReloadRunnableX(TimeslotEditor.this));
                        } else {
                            mergeBefore(false, new ReloadRunnableY(TimeslotEditor.this));
                        }
                    }
                });
        // Scrolls first, then inserts on the up side: before the slot in reversed order, after it
        // otherwise.
        upInsertLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            adapter.scrollToNext(true);
                        }
                        ActivityRegistry.setCurrentActivity(hostActivity);
                        if ((adapter != null) && (adapter.isReversed)) {
                            insertBefore(timeslot);
                        } else {
                            insertAfter(timeslot);
                        }
                    }
                });
        // The down control and the single insert button both scroll and then call editSelected. It
        // inserts before in normal order and after in reversed order, the side opposite to the up
        // control.
        insertDownLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            adapter.scrollToNext(false);
                        }
                        editSelected();
                    }
                });
        insertButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            adapter.scrollToNext(false);
                        }
                        editSelected();
                    }
                });
        // The debug editor is a separate screen. The slot is handed over through
        // ActivityRegistry.preferences, and this panel is closed right away.
        debugButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static field carries the slot to TimeslotEditActivity, and the
                        // intent passes the list order only when an adapter exists.
                        ActivityRegistry.preferences = timeslot;
                        Intent intent = new Intent(hostActivity, TimeslotEditActivity.class);
                        if (adapter != null) {
                            adapter.scrollToNext(false);
                            intent.putExtra("order", adapter.isReversed);
                        }
                        intent.putExtra("add", false);
                        hostActivity.startActivity(intent);
                        afterSave();
                    }
                });
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRegistry.setCurrentActivity(hostActivity);
                        // The delete callback receives this editor, so the panel can reload after
                        // the slot is removed.
                        delete(new ReloadRunnableZ(TimeslotEditor.this));
                    }
                });

        // validated is set before anything else, so a tutorial step still waiting will skip
        // validation. scrollPending is raised before saving.
        acceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tutorialActive) {
                            AppComponents.analytics.logEvent("APP_TUTORIAL5", "INPUT_VALIDATE");
                        }
                        validated = true;

                        if (adapter != null) {
                            adapter.scrollPending = true;
                        }

                        // ask once before saving an activity without a place
                        if ((nameSet) && (place.name.isEmpty())) {
                            // The prompt needs all of these: nameSet, an empty place name,
                            // activity type 0 or 7, defaultId other than 104, and preference 282
                            // still false. 282 is set before the dialog shows, so it appears at
                            // most once even if dismissed. 'Continue anyway' saves; the other
                            // button only closes the dialog and leaves the panel open for a place.
                            if ((activity.type == 0) || (activity.type == 7)) {
                                if ((activity.defaultId != 104)) {
                                    if (!Preferences.getBoolean(282)) {
                                        Preferences.setBoolean(282, true);
                                        AppComponents.analytics.logEvent("APP_NAV", "PLACE_SAVE_ASKED");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                                        builder.setTitle("Continue without a place ?");
                                        builder.setMessage("Saving places will allow Daylog to learn your habits and automatically find your activities next time.");
                                        builder.setPositiveButton("Continue anyway", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveEdit();
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton("I will enter a place", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.show();
                                        return;
                                    }
                                }
                            }
                        }
                        saveEdit();
                    }
                });
        // The stats button shows only with an adapter whose viewType is not 3, and only when
        // StatsFilterDialogFragment reports multiple activities.
        if ((adapter != null) && (adapter.viewType != 3) &&
                (StatsFilterDialogFragment.hasMultipleActivities())) {
            statsButton.setVisibility(View.VISIBLE);
            statsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saving first closes the panel, then the filter dialog opens unless the host
                    // is destroyed or finishing. -1 is passed for any id that is zero. Example:
                    // activity 12 with category 0 gives (slot, 12, -1).
                    saveEdit();

                    adapter.scrollPending = true;

                    if (hostActivity.isDestroyed()) return;
                    if (hostActivity.isFinishing()) return;

                    DialogFragment dialog;
                    if ((activity.id != 0L) && (label.categoryId != 0L)) {
                        dialog = StatsFilterDialogFragment.newInstance(
                                slot, activity.id, label.categoryId);
                    } else {
                        if (label.categoryId != 0L) {
                            dialog = StatsFilterDialogFragment.newInstance(
                                    slot, -1L, label.categoryId);
                        } else {
                            if (activity.id != 0L) {
                                dialog = StatsFilterDialogFragment.newInstance(
                                        slot, activity.id, -1L);
                            } else {
                                dialog = StatsFilterDialogFragment.newInstance(
                                        slot, -1L, -1L);
                            }
                        }
                    }

                    dialog.show(hostActivity.getFragmentManager(), StatsFilterDialogFragment.TAG);
                }
            });
        } else {
            statsButton.setVisibility(View.GONE);
        }
        placeText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // rebuilt is set before scheduleTutorial, so the place step is not posted
                        // again. A place step still waiting also aborts on its rebuilt check.
                        rebuilt = true;
                        scheduleTutorial();
                        final PlacePickerDialog2 dialog = new PlacePickerDialog2(hostActivity);
                        dialog.enableNearbySearch();
                        // While the tutorial runs, the picker insists on the location.
                        if (tutorialActive) {
                            dialog.setLocationDisabled();
                        }
                        dialog.placeId = place.id;
                        // The picker gets the panel's location fix and whether the slot is
                        // current, plus the current place id as its selection.
                        dialog.setLocation(latitude, longitude, accuracy, hasLocation, isCurrent);
                        dialog.setSelectionListener(new PickerCallback() {
                            @Override
                            public void onSelected(Place place, boolean force) {
                                // Every picked place is reported to PlaceGuesser, even when
                                // setPlace reports no change. The rows repaint only when it does
                                // change.
                                PlaceGuesser.onPlaceAdded(place);
                                if (setPlace(place)) {
                                    AnimationUtils2.flashBackground(placeText, R.color.galvivo_blue);
                                    updatePlaceText();
                                    updateRoomRow();
                                    updateActivityRow();
                                    updateCategoryRow();
                                }
                                // In the tutorial, picking a place or cancelling sets
                                // suppressPrompt, which moves scheduleTutorial on to the activity
                                // step.
                                if (tutorialActive) {
                                    AppComponents.analytics.logEvent("APP_TUTORIAL5", "INPUT_PLACE");
                                    suppressPrompt = true;
                                    scheduleTutorial();
                                }
                            }
                        });
                        if (tutorialActive) {
                            dialog.setCancelListener(new Refreshable() {
                                @Override
                                public void refresh() {
                                    suppressPrompt = true;
                                    scheduleTutorial();
                                }
                            });
                        }
                        dialog.show2();
                    }
                });
        addPlaceButton.setOnClickListener(
                new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        TutorialStatus.visitHintEnabled = false;
                        // resolvePlaceId runs before place.id is read for the extra, so any id it
                        // assigns is the one passed to PlaceVisitActivity. The visit hint is
                        // switched off first.
                        resolvePlaceId();
                        Intent intent = new Intent(hostActivity, PlaceVisitActivity.class);
                        intent.putExtra("placeId", place.id);
                        hostActivity.startActivity(intent);
                    }
                });
        roomText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomDialogShown = true;
                        resolvePlaceId();
                        InputListDialog dialog = new InputListDialog(hostActivity);
                        // The dialog starts from the current place and room, and offers a visit
                        // only for the current slot. A forced or changed room repaints room,
                        // activity and category rows.
                        dialog.setPlaceAndRoom(place, category);
                        dialog.setShowVisit(isCurrent);
                        dialog.setCallback(new CardToggleListener() {
                                               @Override
                                               public void onCardToggled(NameRecord newRoom, boolean force) {
                                                   if (setCategory(newRoom, force)) {
                                                       AnimationUtils2.flashBackground(roomText, R.color.galvivo_blue);
                                                       updateRoomRow();
                                                       updateActivityRow();
                                                       updateCategoryRow();
                                                   }
                                               }
                                           }
                        );
                        dialog.create();
                    }
                });
        activityText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // nameSet is set when the picker opens, not on selection. A tutorial
                        // cancel, which sets changed, can therefore lead straight to the validate
                        // step.
                        nameSet = true;

                        final ActivityPickerDialog dialog =
                                new ActivityPickerDialog(hostActivity);
                        dialog.setShowInactive(false);
                        timeslot.clone();
                        // The picker is seeded with place and room, the slot's moveType, the
                        // current activity id, the slot's activityId as default, and
                        // durationSeconds for sorting.
                        dialog.setSelection(place, category);
                        dialog.setDisplayMode(timeslot.moveType);
                        dialog.setStartTime(activity.id);
                        dialog.setDefaultActivityId(timeslot.activityId);
                        dialog.setSortMode(timeslot.durationSeconds);
                        // The default checkbox is offered only when preference 306 is off and the
                        // place exists with no rooms. Each toggle stores its state in a fresh
                        // sourceRef.
                        if ((!Preferences.getBoolean(306)) &&
                                (place != null) && (place.rooms == 0)) {
                            dialog.setShowDefaultCheckbox(true);
                            dialog.setOnDefaultChecked(new BooleanCallback() {
                                @Override
                                public void onResult(boolean checked) {
                                    // Each check or uncheck replaces sourceRef with a new one
                                    // holding the checkbox state.
                                    sourceRef = new AssetReader();
                                    sourceRef.ready = checked;
                                }
                            });
                        } else {
                            dialog.setShowDefaultCheckbox(false);
                        }
                        if (tutorialActive) {
                            dialog.enablePermissionHeader();
                        }
                        // For the picked id, the place dialog is posted 200 ms later even when
                        // setActivity reports no change. Only a change flashes and repaints the
                        // rows.
                        dialog.setOnActivitySelected(new SelectionCallback() {
                            @Override
                            public void onSelected(Activity2 newActivity, boolean usePermission) {
                                ActivityRegistry.setCurrentActivity(hostActivity);
                                final long aid = newActivity.id;
                                DeviceInfoHelper scheduler = AppComponents.scheduler;
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        AppComponents.dialogHelper.showPlaceDialog(aid);
                                    }
                                };
                                scheduler.postOnMainThread(runnable, 200L);
                                if (setActivity(newActivity, usePermission)) {
                                    AnimationUtils2.flashBackground(activityText, R.color.galvivo_blue);
                                    updateActivityRow();
                                    updateCategoryRow();
                                }
                                if (tutorialActive) {
                                    AppComponents.analytics.logEvent("APP_TUTORIAL5", "INPUT_ACTIVITY");
                                    changed = true;
                                    scheduleTutorial();
                                }
                            }
                        });
                        dialog.setOnCategorySelected(new SelectionListener2() {
                            @Override
                            public void onSelection(CalendarEventInstance select) {
                                ActivityRegistry.setCurrentActivity(hostActivity);
                                if (setEvent(select)) {
                                    AnimationUtils2.flashBackground(activityText, R.color.galvivo_blue);
                                    updateActivityRow();
                                    updateCategoryRow();
                                    updateCalendarRow();
                                }
                                if (tutorialActive) {
                                    AppComponents.analytics.logEvent("APP_TUTORIAL5", "INPUT_ACTIVITY");
                                    changed = true;
                                    scheduleTutorial();
                                }
                            }
                        });
                        dialog.setCategory(new SelectionListener3() {
                            @Override
                            public void onSelected(Category tag, boolean select, Boolean checked) {
                                if (setTag(tag, select)) {
                                    AnimationUtils2.flashBackground(categoryText, R.color.galvivo_blue);
                                    updateActivityRow();
                                    updateCategoryRow();
                                }
                            }
                        });
                        // A newly created activity opens the category picker by clicking the
                        // category text, so it can be given a category right away.
                        dialog.setOnActivityCreated(new SelectionCallback() {
                            @Override
                            public void onSelected(Activity2 selection, boolean other) {
                                categoryText.performClick();
                            }
                        });
                        if (tutorialActive) {
                            dialog.setOnCancelled(new Refreshable() {
                                @Override
                                public void refresh() {
                                    changed = true;
                                    scheduleTutorial();
                                }
                            });
                        }
                        dialog.buildDialog();
                    }
                });
        swapActivityButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((activity != null) && (pendingActivity != null)) {
                            suppressRedirect = true;
                            // Main and pending activities trade places, and suppressRedirect marks the
                            // edit. activityId and label are then recomputed from the new main
                            // activity's group.
                            Activity2 tmpActivity = activity;
                            activity = pendingActivity;
                            pendingActivity = tmpActivity;

                            activityId = ActivityCache.getGroupId(activity.id);
                            label = DataStore.getCategory(activityId);
                            // The fallback keeps label non-null, because updateCategoryRow and the
                            // icon code read label.name and label.categoryId.
                            if (label == null) {
                                label = new Category("");
                            }
                        }
                        updateActivityRow();
                        updateCategoryRow();
                        AnimationUtils2.flashBackground(activityText, R.color.galvivo_blue);
                        AnimationUtils2.flashBackground(secondaryText, R.color.galvivo_blue);
                    }
                });
        addSecondaryButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag alone makes updateActivityRow show the secondary row, even with
                        // no pending activity.
                        secondaryAdded = true;
                        updateActivityRow();
                        updateCategoryRow();
                        AnimationUtils2.flashBackground(secondaryText, R.color.galvivo_blue);
                    }
                });
        secondaryText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same picker as the main activity, but seeded with the pending activity
                        // and timeslot.secondaryActivityId. The main activity id goes through
                        // setEndTime. A calendar pick here still applies through setEvent and
                        // flashes the main activity text.
                        final ActivityPickerDialog dialog =
                                new ActivityPickerDialog(hostActivity);
                        dialog.setShowInactive(false);
                        timeslot.clone();
                        dialog.setSelection(place, category);
                        dialog.setDisplayMode(timeslot.moveType);
                        dialog.setStartTime(pendingActivity.id);
                        dialog.setDefaultActivityId(timeslot.secondaryActivityId);
                        dialog.setEndTime(activity.id);
                        dialog.setSortMode(timeslot.durationSeconds);
                        if (tutorialActive) {
                            dialog.enablePermissionHeader();
                        }
                        dialog.setOnActivitySelected(new SelectionCallback() {
                            @Override
                            public void onSelected(Activity2 newActivity, boolean usePermission) {
                                ActivityRegistry.setCurrentActivity(hostActivity);
                                final long aid = newActivity.id;
                                DeviceInfoHelper scheduler = AppComponents.scheduler;
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        AppComponents.dialogHelper.showPlaceDialog(aid);
                                    }
                                };
                                // As with the main picker, the place dialog for the picked id is
                                // posted 200 ms later whatever the picker's selection callback
                                // returns.
                                scheduler.postOnMainThread(runnable, 200L);
                                if (m(newActivity)) {
                                    if (tutorialActive) {
                                        AppComponents.analytics.logEvent("APP_TUTORIAL5", "INPUT_ACTIVITY");
                                    }
                                    AnimationUtils2.flashBackground(secondaryText, R.color.galvivo_blue);
                                    updateActivityRow();
                                    updateCategoryRow();
                                }
                            }
                        });
                        dialog.setOnCategorySelected(new SelectionListener2() {
                            @Override
                            public void onSelection(CalendarEventInstance selection) {
                                ActivityRegistry.setCurrentActivity(hostActivity);
                                if (setEvent(selection)) {
                                    AnimationUtils2.flashBackground(activityText, R.color.galvivo_blue);
                                    updateActivityRow();
                                    updateCategoryRow();
                                    updateCalendarRow();
                                }
                            }
                        });
                        dialog.setOnActivityCreated(new SelectionCallback() {
                            @Override
                            public void onSelected(Activity2 selection, boolean other) {
                                categoryText.performClick();
                            }
                        });
                        dialog.buildDialog();
                    }
                });
        categoryText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The category picker only sets a tag. A change repaints the activity and
                        // category rows.
                        final PlacePickerDialog dialog =
                                new PlacePickerDialog(hostActivity);
                        dialog.setListener(new SelectionListener3() {
                            @Override
                            public void onSelected(Category tag, boolean select, Boolean checked) {
                                if (setTag(tag, select)) {
                                    AnimationUtils2.flashBackground(categoryText, R.color.galvivo_blue);
                                    updateActivityRow();
                                    updateCategoryRow();
                                }
                            }
                        });
                        dialog.buildDialog();
                    }
                });
        calendarDeleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flushPending runs before the three rows repaint, so the calendar row
                        // reads the state after the flush.
                        flushPending();
                        updateActivityRow();
                        updateCategoryRow();
                        updateCalendarRow();
                    }
                });
        // The debug editor button is visible only in debug mode.
        if (Preferences.debugMode) {
            debugButton.setVisibility(View.VISIBLE);
        } else {
            debugButton.setVisibility(View.GONE);
        }
        // Delete shows only for a stored slot, once the tutorial is over, and when the slot has at
        // least one neighbour, so the only slot in the timeline cannot be deleted here.
        boolean showDeleteButton = false;
        if (!isNew) {
            if ((TutorialStatus.isOver()) &&
                    ((timeslot.previous != null) || (timeslot.next != null))) {
                showDeleteButton = true;
            }
        }
        if (showDeleteButton) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        noFocusView.requestFocus();
        // The tutorial runs only on the dispatcher's current slot, while the current-slot tutorial
        // is unfinished and an adapter exists. The first such edit is logged once, guarded by
        // TutorialStatus.editedTimeslot.
        if ((timeslot == ActivityDispatcher.current) &&
                (TutorialStatus.isCurrentNotEnded()) && (adapter != null)) {
            tutorialActive = true;
            if (TutorialStatus.editedTimeslot == false) {
                TutorialStatus.editedTimeslot = true;
                AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "FIRST_EDIT", TutorialStatus.statusName());
            }
        } else {
            tutorialActive = false;
        }
        // colors for the shadow strips; they start as previous/next slot colors
        int topColor;
        if (timeslot.previous != null) {
            topColor = timeslot.previous.getCategoryColor();
        } else {
            // 0 is a fully transparent colour int, so a missing neighbour leaves an empty strip.
            topColor = 0;
        }
        int bottomColor;
        if (timeslot.next != null) {
            bottomColor = timeslot.next.getCategoryColor();
        } else {
            bottomColor = 0;
        }
        // With no adapter or legacy mode, both strips take the slot's own colour and every
        // neighbour control and shadow is hidden.
        if ((adapter == null) || (adapter.legacyFlag)) {
            topColor = timeslot.getCategoryColor();
            bottomColor = timeslot.getCategoryColor();
            upMergeLayout.setVisibility(View.GONE);
            upInsertLayout.setVisibility(View.GONE);
            mergeDownLayout.setVisibility(View.GONE);
            insertDownLayout.setVisibility(View.GONE);
            topShadowLayout.setVisibility(View.GONE);
            bottomShadowLayout.setVisibility(View.GONE);
        } else if (adapter.isReversed) {
            upMergeText.setText("merge before");
            mergeDownText.setText("merge after");
            if ((adapter.firstTimeslot == timeslot) || (isNew)) {
                topColor = timeslot.getCategoryColor();
                upMergeLayout.setVisibility(View.GONE);
                upInsertLayout.setVisibility(View.GONE);
                topShadowLayout.setVisibility(View.GONE);
            } else {
                upMergeLayout.setVisibility(View.VISIBLE);
                upInsertLayout.setVisibility(View.VISIBLE);
                // A shadow strip shows only when the neighbour shares the slot's sourceType.
                // Otherwise it is hidden.
                if ((timeslot.previous != null) && (timeslot.sourceType == timeslot.previous.sourceType)) {
                    topShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    topShadowLayout.setVisibility(View.GONE);
                }
            }
            if (isNew) {
                bottomShadowLayout.setVisibility(View.GONE);
            } else if (adapter.lastTimeslot == timeslot) {
                bottomColor = timeslot.getCategoryColor();
                downLayout.setVisibility(View.VISIBLE);
                mergeDownLayout.setVisibility(View.GONE);
                insertDownLayout.setVisibility(View.GONE);
                bottomShadowLayout.setVisibility(View.GONE);
            } else {
                downLayout.setVisibility(View.VISIBLE);
                mergeDownLayout.setVisibility(View.VISIBLE);
                insertDownLayout.setVisibility(View.VISIBLE);
                if ((timeslot.next != null) && (timeslot.sourceType == timeslot.next.sourceType)) {
                    bottomShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomShadowLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Normal order: up merges after and down merges before. Here the first slot, or a new
            // one, loses its down controls, and the colour swap below moves its own colour to the
            // bottom strip.
            upMergeText.setText("merge after");
            mergeDownText.setText("merge before");
            if ((adapter != null) && (adapter.firstTimeslot == timeslot) || (isNew)) {
                topColor = timeslot.getCategoryColor();
                mergeDownLayout.setVisibility(View.GONE);
                insertDownLayout.setVisibility(View.GONE);
                bottomShadowLayout.setVisibility(View.GONE);
            } else {
                mergeDownLayout.setVisibility(View.VISIBLE);
                insertDownLayout.setVisibility(View.VISIBLE);
                if ((timeslot.previous != null) && (timeslot.sourceType == timeslot.previous.sourceType)) {
                    bottomShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomShadowLayout.setVisibility(View.GONE);
                }
            }
            // A new slot in normal order hides the whole up row, which holds the end time here.
            if (isNew) {
                upLayout.setVisibility(View.GONE);
            } else if (adapter.lastTimeslot == timeslot) {
                bottomColor = timeslot.getCategoryColor();
                upLayout.setVisibility(View.VISIBLE);
                upMergeLayout.setVisibility(View.GONE);
                upInsertLayout.setVisibility(View.GONE);
                topShadowLayout.setVisibility(View.GONE);
            } else {
                upLayout.setVisibility(View.VISIBLE);
                upMergeLayout.setVisibility(View.VISIBLE);
                upInsertLayout.setVisibility(View.VISIBLE);
                if ((timeslot.next != null) && (timeslot.sourceType == timeslot.next.sourceType)) {
                    topShadowLayout.setVisibility(View.VISIBLE);
                } else {
                    topShadowLayout.setVisibility(View.GONE);
                }
            }
            // in this order the previous slot is shown below and the next one above
            int swap = bottomColor;
            bottomColor = topColor;
            topColor = swap;
        }
        // With preference 309 off, the four inline merge/insert controls are hidden. The single
        // insert button replaces them when an adapter exists.
        if (!Preferences.getBoolean(309)) {
            upInsertLayout.setVisibility(View.GONE);
            upMergeLayout.setVisibility(View.GONE);
            insertDownLayout.setVisibility(View.GONE);
            mergeDownLayout.setVisibility(View.GONE);
            if (adapter != null) {
                insertButton.setVisibility(View.VISIBLE);
            } else {
                insertButton.setVisibility(View.GONE);
            }
        } else {
            insertButton.setVisibility(View.GONE);
        }
        topShadowColor.setBackgroundColor(topColor);
        bottomShadowColor.setBackgroundColor(bottomColor);
        // The parent group stays hidden while the panel is open. loadTimeslot makes it visible
        // again.
        if (parentGroup != null) {
            parentGroup.setVisibility(View.GONE);
        }
        editGroup.setVisibility(View.VISIBLE);
        // Rows repaint only after every view and visibility is set, because they read and change
        // those views. The tutorial is scheduled last so its steps see the final layout.
        updateTimeRows();
        updatePlaceText();
        updateRoomRow();
        updateActivityRow();
        updateCategoryRow();
        updateCalendarRow();
        scheduleTutorial();
        active = true;
    }

    /**
     * Closes the panel before the base cleanup, so closing is set and any tutorial step still
     * waiting aborts.
     */
    @Override
    public void finish() {
        dismissEditor();
        super.finish();
    }
}
