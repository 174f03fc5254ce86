/*
 * Shows a lock-screen dashboard with the clock and date, the episode being tracked now with up to
 * nine switch shortcuts, up to two goals with progress bars, and today's phone time measured
 * against a limit together with the two heaviest apps. onCreate binds the views, finds the
 * phone-limit assistant item and wires every click handler. onResume and the editor toggles call
 * refreshDashboard, which redraws everything, while the per-second refreshTask calls refreshAll,
 * which redraws only the clock, the current episode and the goals. Cached ids and percents let
 * those redraws skip cards that have not changed, and the adapter field switches the
 * current-episode area between its normal view and an inline editor inflated from a stub. Shortcut
 * clicks and goal "start now" buttons change the tracked episode through TimeslotEditor2 or
 * ActivityDispatcher, then redraw the current episode and the goals.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.UserSettings;
import com.galvivo.adapters.TimeslotEditor;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.AppUtils;
import com.galvivo.config.DebugFlags;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Episode;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.timeslot.TimeslotShortcuts;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import com.galvivo.core.AppComponents;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LockScreenActivity extends LockScreenActivity2 {
    public static final String TAG = LockScreenActivity.class.getSimpleName();
    @BindView(R.id.imageViewSettings)
    ImageView imageViewSettings;
    @BindView(R.id.cardViewSettings)
    CardView cardViewSettings;
    @BindView(R.id.cardViewPhoneTime)
    CardView cardViewPhoneTime;
    @BindView(R.id.checkBoxLockScreen)
    CheckBox checkBoxLockScreen;
    @BindView(R.id.uncheckMessage)
    TextView uncheckMessage;
    @BindView(R.id.currentImage)
    ImageView currentImage;
    @BindView(R.id.currentText)
    TextView currentText;
    @BindView(R.id.currentEdit)
    ImageView currentEdit;
    @BindView(R.id.cardCurrent)
    CardView cardCurrent;
    @BindView(R.id.imageViewShortcut1)
    ImageView imageViewShortcut1;
    @BindView(R.id.imageViewShortcut2)
    ImageView imageViewShortcut2;
    @BindView(R.id.imageViewShortcut3)
    ImageView imageViewShortcut3;
    @BindView(R.id.imageViewShortcut4)
    ImageView imageViewShortcut4;
    @BindView(R.id.imageViewShortcut5)
    ImageView imageViewShortcut5;
    @BindView(R.id.imageViewShortcut6)
    ImageView imageViewShortcut6;
    @BindView(R.id.imageViewShortcut7)
    ImageView imageViewShortcut7;
    @BindView(R.id.imageViewShortcut8)
    ImageView imageViewShortcut8;
    @BindView(R.id.imageViewShortcut9)
    ImageView imageViewShortcut9;
    @BindView(R.id.stub_line)
    ViewStub stub_line;
    @BindView(R.id.pieCenter)
    RelativeLayout pieCenter;
    @BindView(R.id.textViewTime)
    TextView textViewTime;
    @BindView(R.id.textViewDate)
    TextView textViewDate;
    @BindView(R.id.row_text_left)
    TextView textViewRowTextLeft;
    @BindView(R.id.row_text_percent)
    TextView textViewRowTextPercent;
    @BindView(R.id.imageView1AppIconActivity)
    ImageView imageView1AppIconActivity;
    @BindView(R.id.imageView2AppIconActivity)
    ImageView imageView2AppIconActivity;
    @BindView(R.id.textViewAppName1)
    TextView textViewAppName1;
    @BindView(R.id.textViewAppName2)
    TextView textViewAppName2;
    @BindView(R.id.textViewApp1TimeSpent)
    TextView textViewApp1TimeSpent;
    @BindView(R.id.textViewApp2TimeSpent)
    TextView textViewApp2TimeSpent;
    @BindView(R.id.linearLayout1AddWrapper)
    LinearLayout linearLayout1AddWrapper;
    @BindView(R.id.linearLayout1IgnoreWrapper)
    LinearLayout linearLayout1IgnoreWrapper;
    @BindView(R.id.linearLayout2AddWrapper)
    LinearLayout linearLayout2AddWrapper;
    @BindView(R.id.linearLayout2IgnoreWrapper)
    LinearLayout linearLayout2IgnoreWrapper;
    @BindView(R.id.layoutCurrent)
    RelativeLayout layoutCurrent;
    @BindView(R.id.textViewMessage)
    TextView textViewMessage;
    @BindView(R.id.row_bottom_color)
    View viewGoalProgressColor;
    @BindView(R.id.row_bottom_grey)
    View viewGreyColor;
    @BindView(R.id.textViewContinue)
    TextView textViewContinue;
    @BindView(R.id.linearLayoutShortcuts)
    LinearLayout linearLayoutShortcuts;
    @BindView(R.id.layoutShortcutHelp)
    LinearLayout layoutShortcutHelp;
    @BindView(R.id.layoutCurrentHelp)
    LinearLayout layoutCurrentHelp;
    @BindView(R.id.layoutPhoneHelp)
    LinearLayout layoutPhoneHelp;
    @BindView(R.id.linearLayout1Main)
    LinearLayout linearLayout1Main;
    @BindView(R.id.linearLayout2Main)
    LinearLayout linearLayout2Main;
    @BindView(R.id.help_icon)
    ImageView imageViewHelpIcon;
    @BindView(R.id.goal1_start_now)
    LinearLayout goal1_start_now;
    @BindView(R.id.goal2_start_now)
    LinearLayout goal2_start_now;
    @BindView(R.id.goal1_text_left)
    TextView goal1_text_left;
    @BindView(R.id.goal1_text_right)
    TextView goal1_text_right;
    @BindView(R.id.goal1_text_percent)
    TextView goal1_text_percent;
    @BindView(R.id.goal2_text_left)
    TextView goal2_text_left;
    @BindView(R.id.goal2_text_right)
    TextView goal2_text_right;
    @BindView(R.id.goal2_text_percent)
    TextView goal2_text_percent;
    @BindView(R.id.goal1_icon_activity)
    ImageView goal1_icon_activity;
    @BindView(R.id.goal2_icon_activity)
    ImageView goal2_icon_activity;
    @BindView(R.id.goal1_bottom_color)
    View goal1_bottom_color;
    @BindView(R.id.goal2_bottom_color)
    View goal2_bottom_color;
    @BindView(R.id.goal1_bottom_grey)
    View goal1_bottom_grey;
    @BindView(R.id.goal2_bottom_grey)
    View goal2_bottom_grey;
    @BindView(R.id.cardGoal1)
    CardView cardGoal1;
    @BindView(R.id.cardGoal2)
    CardView cardGoal2;
    /**
     * Static, so the pause flag is shared by every instance; refreshTask checks it on each tick,
     * and stopRefresh and onDestroy set it.
     */
    public static boolean refreshPaused = false;
    /**
     * Pixel width shared by the phone-time bar and both goal bars: screen width minus two margins
     * and two dp16 paddings, fixed when the object is built; each bar splits this width between
     * its coloured and grey parts.
     */
    private int barWidth = ActivityIconLoader.getScreenWidth(null) - Dimens2.margin * 2 - ActivityIconLoader.dp16 * 2;
    /**
     * The assistant item of type 14 found in onCreate; while it is null, refreshDashboard stops
     * before the phone-time card.
     */
    private AssistantItemPhoneLimit phoneTimeSource;
    /**
     * Purple tint for the phone-time progress part, built by U so that the pressed and default
     * states share one colour.
     */
    private ColorStateList progressTint = U(ActivityIconLoader.colorPurple);
    private long categoryId = -1;
    /**
     * Together with the next two fields, caches the current episode's idleTime, contactRef and
     * activityId; the -1 start values let the first episode draw its card and shortcuts.
     */
    private long lastActivityId = -1;
    private long lastActivityRef = -1;
    private long lastActivityType = -1;
    /**
     * Maps shortcut position 1 to 9 onto the id shown there: -2 means hidden, -1 means the
     * computer shortcut, and anything else is an activity id; handleShortcutClick reads it back on
     * each tap.
     */
    private HashMap<Integer, Long> shortcutMap = new HashMap<>(10);
    /**
     * Id and rounded percent of the goal last drawn in each card; refreshGoals redraws a card only
     * when either one differs.
     */
    private long lastGoal1Id = -1;
    private long lastGoal2Id = -1;
    private int goal1LastPercent = -1;
    private int goal2LastPercent = -1;
    /**
     * Last ReportBuilder.cleanResult used to build the date label.
     */
    private int lastDateKey = -1;
    /**
     * Non-null only while the inline episode editor is open; refreshCurrentActivity,
     * updateHelpVisibility and onBackPressed all branch on it.
     */
    private TimeslotEditor adapter;
    /**
     * The view inflated from stub_line, kept because a ViewStub can be inflated only once.
     */
    private ViewGroup stubView;


    /**
     * Per-tick redraw run by refreshTask; the phone-time card, the checkbox and the help panels
     * change only through refreshDashboard.
     */
    public void refreshAll() {
        updateClockText();
        refreshCurrentActivity();
        refreshGoals();
    }

    /**
     * Opens the inline editor on ActivityDispatcher.current. The stub is inflated on the first
     * call only, and a second call while an editor is open does nothing, so no second
     * TimeslotEditor is ever built on top of one already shown.
     */
    static void showEditor(LockScreenActivity activity) {
        if (activity.stubView == null)
            activity.stubView = ((ViewGroup) activity.stub_line.inflate());
        if (activity.adapter == null) {
            activity.adapter = new TimeslotEditor(ActivityDispatcher.current, activity, null, false);
            activity.refreshDashboard();
        }
    }

    /**
     * Closing goes through refreshDashboard rather than refreshCurrentActivity alone, because
     * updateHelpVisibility has to bring back the help panels that the editor branch hid.
     */
    public void hideEditor() {
        adapter = null;
        refreshDashboard();
    }

    /**
     * Draws the current-episode area. With an editor open it hides the normal card, the shortcuts
     * and their help and binds the editor into the stub view; otherwise it shows the normal card
     * and rebuilds its text and shortcuts only when the episode differs from the cached one.
     */
    private void refreshCurrentActivity() {
        if (adapter != null) {
            layoutCurrentHelp.setVisibility(View.GONE);
            layoutCurrent.setVisibility(View.GONE);
            layoutShortcutHelp.setVisibility(View.GONE);
            linearLayoutShortcuts.setVisibility(View.GONE);
            stubView.setVisibility(View.VISIBLE);
            // stubView is non-null here because showEditor inflates it before it sets adapter.
            adapter.bind(stubView, adapter.timeslot, null, this, null);
        } else {
            layoutCurrent.setVisibility(View.VISIBLE);
            linearLayoutShortcuts.setVisibility(View.VISIBLE);
            if (stubView != null)
                stubView.setVisibility(View.GONE);

            Episode current = ActivityDispatcher.current;
            // An episode counts as changed when any of the three cached fields differs; a null
            // episode never counts as changed.
            boolean changed = current != null &&
                    (lastActivityId != current.idleTime ||
                            lastActivityRef != current.contactRef ||
                            lastActivityType != current.activityId);
            if (changed) {
                lastActivityId = current.idleTime;
                lastActivityRef = current.contactRef;
                lastActivityType = current.activityId;

                cardCurrent.setVisibility(View.VISIBLE);
                ActivityIconLoader.bindIcon(currentImage, ActivityDispatcher.current.activityId, ActivityDispatcher.current, true, false, 1, 0);
                String nameString = ActivityDispatcher.current.describe();
                // describe() may return an empty string, so a fallback keeps the coloured name
                // span from having zero length.
                if (nameString.isEmpty())
                    nameString = "Unknown activity";
                String detailsString = ActivityDispatcher.current.describeSecondary();
                String contactString = ActivityDispatcher.current.describeContact();
                String timeString = ActivityDispatcher.current.formatTimeRange();
                String fullString = nameString;
                // Each start offset skips its separator: 2 for ", ", 4 for " at " and 7 for "
                // since ". For the name "Work", details "Email", contact "Office" and time "9:00",
                // the text is "Work, Email at Office since 9:00", with details at 6, contact at 15
                // and time at 28. A value of 0 marks a part as absent, which is unambiguous
                // because the name always comes first and is never empty.
                int detailsStart = 0, contactStart = 0, timeStart = 0;
                if (!detailsString.isEmpty()) {
                    detailsStart = nameString.length() + 2;
                    fullString = nameString + ", " + detailsString;
                }
                if (!contactString.isEmpty()) {
                    contactStart = fullString.length() + 4;
                    fullString = fullString + " at " + contactString;
                }
                if (!timeString.isEmpty()) {
                    timeStart = fullString.length() + 7;
                    fullString = fullString + " since " + timeString;
                }

                SpannableStringBuilder span = new SpannableStringBuilder(fullString);
                // The name takes the category colour and the details take the secondary category
                // colour; the contact and the time both take purple.
                span.setSpan(new ForegroundColorSpan(ActivityDispatcher.current.getCategoryColor()), 0, nameString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (detailsStart != 0) {
                    span.setSpan(new ForegroundColorSpan(ActivityDispatcher.current.getSecondaryCategoryColor()), detailsStart, detailsStart + detailsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contactStart != 0) {
                    span.setSpan(new ForegroundColorSpan(ActivityIconLoader.colorPurple), contactStart, contactStart + contactString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (timeStart != 0) {
                    span.setSpan(new ForegroundColorSpan(ActivityIconLoader.colorPurple), timeStart, timeStart + timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                currentText.setText(span);

                // Fits as many 50 dp slots as the screen allows. For 360 dp: floor((360 - 50 + 10)
                // / 50) = floor(6.4) = 6 shortcuts.
                int maxWidthDp = (int) AppUtils.getScreenWidthDp(ReportBuilder.appContext);
                int space = 50;
                int items = (int) Math.floor((maxWidthDp - space + 10) / (double) space);
                ArrayList<Long> list = TimeslotShortcuts.getShortcuts(current, items);
                int toPresent = list.size();
                // Fills positions 1 to 9 in order. A position beyond the fitted count or beyond
                // the returned list gets -2, which hides its view and records the hidden state in
                // shortcutMap.
                for (int i = 1; i <= 9; i++) {
                    if (i <= items && i <= toPresent) {
                        setShortcut(i, list.get(i - 1));
                    } else {
                        setShortcut(i, -2L);
                    }
                }
            } else {
                // With no current episode the card is hidden. An unchanged episode leaves the text
                // and the shortcuts exactly as last drawn.
                if (current == null) {
                    cardCurrent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Full redraw: clock, current episode, checkbox, help, goals, then the phone-time card and the
     * two top apps. It runs on resume and whenever the editor opens or closes.
     */
    private void refreshDashboard() {
        updateClockText();
        refreshCurrentActivity();

        boolean lockOn = Preferences.getBoolean(335);
        // setChecked fires the checkbox listener only when the state actually changes, so a box
        // out of step with key 335 writes the same value back and calls
        // UiHelper.toggleLockScreenService once more.
        checkBoxLockScreen.setChecked(lockOn);

        updateHelpVisibility();
        refreshGoals();

        // Without the phone-limit item the clock, current episode, help and goals are still
        // refreshed; only the phone-time card and the app rows are skipped.
        if (phoneTimeSource == null) return;
        long limit = Preferences.getLong(319);
        long total = phoneTimeSource.getUnfilteredDuration();
        textViewRowTextLeft.setText(new StringBuilder("Today: ").append(TimeFormatter.formatDuration(total)).append(" on your phone").toString());
        // A positive value under key 319 is used as the limit, in the same units as the total from
        // getUnfilteredDuration.
        if (limit > 0) {
            // Going over the limit shows the warning and turns the continue button and the percent
            // red; staying within it restores the white tab background and the default font
            // colour.
            if (total > limit) {
                textViewMessage.setVisibility(View.VISIBLE);
                textViewMessage.setText("You have already spent too much time!");
                textViewContinue.setBackgroundColor(ActivityIconLoader.colorRed);
                textViewRowTextPercent.setTextColor(ActivityIconLoader.colorRed);
            } else {
                textViewMessage.setVisibility(View.GONE);
                textViewContinue.setBackgroundResource(R.drawable.background_tab_white);
                textViewRowTextPercent.setTextColor(ActivityIconLoader.colorFontDefault);
            }
            // The ratio splits barWidth between the coloured and the grey part. For a limit of 60
            // and a total of 30 the ratio is 0.5, so a 1000 px bar gets 500 px coloured and 500 px
            // grey, and the label reads "50%".
            double ratioReal = total / (limit * 1.0);
            int width1 = (int) (barWidth * ratioReal);
            int width2 = barWidth - width1;

            viewGoalProgressColor.getLayoutParams().width = width1;
            viewGreyColor.getLayoutParams().width = width2;

            viewGoalProgressColor.setBackgroundTintList(progressTint);
            viewGreyColor.setAlpha(0.6F);

            // Caps the label. A ratio of 9.99 or more prints "999%", and anything lower is
            // truncated, so 1.5 prints "150%".
            if (ratioReal >= 9.99) {
                textViewRowTextPercent.setText("999%");
            } else {
                textViewRowTextPercent.setText(String.valueOf((int) (ratioReal * 100) + "%"));
            }
        } else {
            // With no positive limit, the label shows the locale's infinity symbol and the bar is
            // all grey.
            textViewRowTextPercent.setText(DecimalFormatSymbols.getInstance().getInfinity());
            textViewMessage.setVisibility(View.GONE);
            viewGoalProgressColor.getLayoutParams().width = 0;
            viewGreyColor.getLayoutParams().width = barWidth;
        }
        Map<Long, Long> appDurationsUnsorted = null;
        // The durations are copied into a new HashMap so that the removals in the selection loop
        // below act only on this copy. If getAppDurations or the copy throws NullPointerException,
        // the finally block leaves an empty map, so both app rows end up hidden.
        try {
            try {
                appDurationsUnsorted = phoneTimeSource.getAppDurations();
                appDurationsUnsorted = new HashMap<Long, Long>(appDurationsUnsorted);
            } catch (NullPointerException e) {
                String error = "" + e;
            }
        } finally {
            if (appDurationsUnsorted == null) {
                appDurationsUnsorted = new HashMap<Long, Long>();
            }
        }

        Map.Entry<Long, Long> larg1 = null;
        Map.Entry<Long, Long> larg2 = null;
        int count = 0;
        boolean isRich1, isRich2;
        // Takes the largest entries one by one, removes each from the copy, and keeps it only if
        // isLimitApplicable accepts it, stopping once two are kept or the map is empty. For A=50
        // (rejected), B=40 and C=30, the first pass sets larg2 to B and the second pass sets larg1
        // to C, so row 1 is not always the larger of the two.
        while (!appDurationsUnsorted.isEmpty() && count != 2) {
            if (larg1 == null) {
                larg1 = AssistantItemPhoneLimit.findLargestEntry(appDurationsUnsorted);
                if (larg1 != null) {
                    appDurationsUnsorted.remove(larg1.getKey());
                    isRich1 = AssistantItemPhoneLimit.isLimitApplicable(larg1);
                    if (isRich1) {
                        ++count;
                    } else {
                        larg1 = null;
                    }
                }
            }
            if (larg2 == null) {
                larg2 = AssistantItemPhoneLimit.findLargestEntry(appDurationsUnsorted);
                if (larg2 != null) {
                    appDurationsUnsorted.remove(larg2.getKey());
                    isRich2 = AssistantItemPhoneLimit.isLimitApplicable(larg2);
                    if (isRich2) {
                        ++count;
                    } else {
                        larg2 = null;
                    }
                }
            }
        }
        Long id1, dur1, id2, dur2;
        String name1, name2;
        // Each kept app fills its row with icon, name and formatted duration. Its two buttons get
        // listener objects built from this activity and the app id, and the listener classes
        // differ between row 1 and row 2.
        if (larg1 != null) {
            linearLayout1Main.setVisibility(View.VISIBLE);
            id1 = larg1.getKey();
            dur1 = larg1.getValue();
            name1 = ActivityCache.getName(id1);
            ActivityIconLoader.bindIcon(imageView1AppIconActivity, id1, null, false, false, 1, 0);
            textViewAppName1.setText(name1 + ":");
            textViewApp1TimeSpent.setText(TimeFormatter.formatDuration(dur1));
            linearLayout1AddWrapper.setOnClickListener(new LockScreenDismissListener(this, id1));
            linearLayout1IgnoreWrapper.setOnClickListener(new LockScreenActionListener(this, id1));
        } else {
            linearLayout1Main.setVisibility(View.GONE);
        }
        if (larg2 != null) {
            linearLayout2Main.setVisibility(View.VISIBLE);
            id2 = larg2.getKey();
            dur2 = larg2.getValue();
            name2 = ActivityCache.getName(id2);
            ActivityIconLoader.bindIcon(imageView2AppIconActivity, id2, null, false, false, 1, 0);
            textViewAppName2.setText(name2 + ":");
            textViewApp2TimeSpent.setText(TimeFormatter.formatDuration(dur2));
            linearLayout2AddWrapper.setOnClickListener(new LockScreenUnlockClickListener(this, id2));
            linearLayout2IgnoreWrapper.setOnClickListener(new LockScreenDismissClickListener(this, id2));
        } else {
            linearLayout2Main.setVisibility(View.GONE);
        }

    }

    /**
     * Picks the first two goals, in GoalsList order, that are enabled and, for goals with the more
     * flag, lie near one of their usual time windows, then draws each one into its card.
     */
    private void refreshGoals() {

        Goal[] result = new Goal[2];
        // A shallow clone: the Goal objects are shared with GoalsList, so the usualTimes
        // computed below stay cached on those goals and are never rebuilt here.
        ArrayList<Goal> goalsList = (ArrayList<Goal>) GoalsList.getGoals().clone();

        Iterator<Goal> i;
        int count = 0;
        boolean valid;
        i = (goalsList).iterator();
        while (i.hasNext()) {
            valid = false;
            Goal goalLocal = i.next();
            if (goalLocal.enabled) {
                valid = true;
                // A goal with the more flag builds its history once, from the episodes of the last
                // seven days. Type 2 goals match on activityId and type 3 goals on category; other
                // types collect nothing.
                if (goalLocal.more) {
                    if (goalLocal.history == null) {
                        // collect the time windows of the goal's episodes from the last week
                        int DAY = 24 * 60 * 60 * 1000;
                        // The week fits in an int: 86,400,000 × 7 = 604,800,000 ms.
                        long from = System.currentTimeMillis() - DAY * 7;
                        Episode p = ActivityDispatcher.current;

                        ArrayList<Episode> list = new ArrayList<Episode>();
                        // Walks back through the previous links from the current episode and stops
                        // at the first one that started before the cutoff, so the list runs newest
                        // first.
                        while (p != null && p.startTime >= from) {
                            if (goalLocal.type == 2) {
                                if (p.activityId == goalLocal.activityId) {
                                    list.add(p);
                                }
                            } else if (goalLocal.type == 3) {
                                if (p.getCategoryId() == goalLocal.categoryId) {
                                    list.add(p);
                                }
                            }
                            p = p.previous;
                        }
                        goalLocal.history = new ArrayList<Pair2<Integer, Integer>>();
                        for (Episode episode : list) {
                            // Each window is stored as start and end minute of the day, using the
                            // episode's own zoneOffset, while the comparison below uses
                            // ReportBuilder.zoneOffset.
                            int start = TimeFormatter.minuteOfDay(episode.startTime, episode.zoneOffset);
                            int end = TimeFormatter.minuteOfDay(episode.getEndTime(ReportBuilder.cleanResult), episode.zoneOffset);
                            Pair2<Integer, Integer> pair = new Pair2<Integer, Integer>(start, end);
                            goalLocal.history.add(pair);
                        }
                    }
                    // the goal is shown only within an hour around one of its usual time windows
                    if (!goalLocal.history.isEmpty()) {
                        int currentMinute = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);
                        Iterator<Pair2<Integer, Integer>> iter2 = goalLocal.history.iterator();
                        boolean inWindow = false;
                        while (iter2.hasNext()) {
                            Pair2<Integer, Integer> window = iter2.next();
                            // Each window is widened by 60 minutes on both sides. An empty history
                            // skips this check altogether, so such a goal stays valid.
                            int windowStart = window.first - 60;
                            int windowEnd = window.second + 60;

                            // Windows that cross midnight wrap round, and the current minute then
                            // only has to lie after the start or before the end. For a window
                            // starting at 00:30, the start becomes -30 + 1440 = 1410 (23:30), so a
                            // current minute of 1420 lies inside it.
                            if (windowStart < 0) {
                                windowStart = windowStart + 24 * 60;
                                if (currentMinute < windowStart && currentMinute > windowEnd) {
                                    continue;
                                }
                            } else if (windowEnd > 24 * 60) {
                                windowEnd = windowEnd - 24 * 60;
                                if (currentMinute < windowStart && currentMinute > windowEnd) {
                                    continue;
                                }
                            } else {
                                if (currentMinute < windowStart || currentMinute > windowEnd) {
                                    continue;
                                }
                            }
                            inWindow = true;
                            break;
                        }
                        if (!inWindow) {
                            valid = false;
                        }
                    }
                }
            }
            // Later valid goals are counted but ignored; only the first two fill result.
            if (valid) {
                count++;
                if (count == 1) {
                    result[0] = goalLocal;
                } else if (count == 2) {
                    result[1] = goalLocal;
                }
            }
        }
        if (result[0] != null) {
            cardGoal1.setVisibility(View.VISIBLE);
            // Redraws only when the goal changes or the rounded progress percent changes. The -1
            // start values force the first draw.
            if (result[0].databaseId != lastGoal1Id || Math.round(result[0].currentRatio * 100) != goal1LastPercent) {

                lastGoal1Id = result[0].databaseId;
                goal1LastPercent = Math.round(result[0].currentRatio * 100);

                // Type 2 shows the activity's own icon; type 3 shows a label icon tinted with the
                // category colour.
                if (result[0].type == 2) {
                    ActivityIconLoader.bindIcon(goal1_icon_activity, result[0].activityId, null, true, false, 1, 0);
                    goal1_icon_activity.setBackgroundResource(R.color.transparent);
                } else if (result[0].type == 3) {
                    goal1_icon_activity.setImageResource(R.drawable.ic_label_grey600_36dp);
                    ActivityIconLoader.setViewTint(goal1_icon_activity, DataStore.getCategoryColor(result[0].categoryId));
                }
                goal1_bottom_color.setBackgroundColor(DataStore.getCategoryColor(result[0].categoryId));
                goal1_icon_activity.setPadding(ActivityIconLoader.dp6, ActivityIconLoader.dp4, ActivityIconLoader.dp6, ActivityIconLoader.dp6);

                // Default split of the bar, coloured in proportion to currentRatio. With a 300 px
                // bar and a ratio of 0.4: 120 px coloured and 180 px striped.
                int w1 = Math.round(barWidth * result[0].currentRatio);
                int w2 = barWidth - w1;

                // The striped drawable is set first, and the branches below either keep it and
                // tint it, or replace it with a solid colour.
                Drawable pattern = getDrawable(R.drawable.goal_stripe);

                goal1_bottom_grey.setBackground(pattern);
                goal1_bottom_grey.invalidate();

                // Four cases by the more flag and by whether the ratio exceeds 1. Past 1, the
                // coloured part becomes barWidth / ratio, so a ratio of 1.5 on 300 px gives 200 px
                // coloured and 100 px in the other part. more and past 1 paints both parts in the
                // category colour. Not more and within 1 gives a solid grey remainder. more and
                // within 1 keeps the stripe tinted grey. Not more and past 1 keeps the stripe
                // tinted with the category colour.
                ColorStateList backgroundTint;
                if (result[0].more && result[0].currentRatio > 1) {
                    w1 = Math.round(barWidth / result[0].currentRatio);
                    w2 = barWidth - w1;

                    goal1_bottom_color.setBackgroundColor(DataStore.getCategoryColor(result[0].categoryId));
                    backgroundTint = U(DataStore.getCategoryColor(result[0].categoryId));
                    goal1_bottom_grey.setBackgroundColor(DataStore.getCategoryColor(result[0].categoryId));
                } else if (!result[0].more && result[0].currentRatio <= 1) {
                    backgroundTint = U(ActivityIconLoader.greyColor);
                    goal1_bottom_grey.setBackgroundColor(ActivityIconLoader.greyColor);
                } else if (result[0].more && result[0].currentRatio <= 1) {
                    goal1_bottom_color.setBackgroundColor(DataStore.getCategoryColor(result[0].categoryId));
                    backgroundTint = U(ActivityIconLoader.greyColor);
                } else {
                    w1 = Math.round(barWidth / result[0].currentRatio);
                    w2 = barWidth - w1;
                    backgroundTint = U(DataStore.getCategoryColor(result[0].categoryId));
                }

                goal1_bottom_grey.setBackgroundTintList(backgroundTint);

                goal1_bottom_color.getLayoutParams().width = w1;
                goal1_bottom_grey.getLayoutParams().width = w2;

                goal1_bottom_grey.setAlpha(0.6F);
                goal1_text_left.setText(result[0].name);
                goal1_text_right.setText(result[0].formatTarget());
                goal1_text_percent.setText(result[0].formatRatio());
                // The percent turns red whenever the goal is flagged as violated, whatever the
                // ratio.
                if (result[0].violated) {
                    goal1_text_percent.setTextColor(ActivityIconLoader.colorRed);
                } else {
                    goal1_text_percent.setTextColor(ActivityIconLoader.colorFontDefault);
                }

                // For an activity alert the button starts the goal's activity, then redraws the
                // current episode and the goals so the new episode and the progress show at once.
                if (result[0].isActivityAlert()) {
                    final long activityId = result[0].activityId;
                    goal1_start_now.setVisibility(View.VISIBLE);
                    goal1_start_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppComponents.analytics.logEvent("APP_NAV", "LockScreenGoalStart");
                            TimeslotEditor2.onEnter(activityId);
                            refreshCurrentActivity();
                            refreshGoals();
                        }
                    });
                } else {
                    goal1_start_now.setVisibility(View.GONE);
                }
            }

        } else {
            cardGoal1.setVisibility(View.GONE);
        }
        if (result[1] != null) {
            cardGoal2.setVisibility(View.VISIBLE);
            // Card 2 mirrors card 1 step for step, using its own cached id and percent.
            if (result[1].databaseId != lastGoal2Id || Math.round(result[1].currentRatio * 100) != goal2LastPercent) {

                lastGoal2Id = result[1].databaseId;
                goal2LastPercent = Math.round(result[1].currentRatio * 100);

                if (result[1].type == 2) {
                    ActivityIconLoader.bindIcon(goal2_icon_activity, result[1].activityId, null, true, false, 1, 0);
                    goal2_icon_activity.setBackgroundResource(R.color.transparent);
                } else if (result[1].type == 3) {
                    goal2_icon_activity.setImageResource(R.drawable.ic_label_grey600_36dp);
                    ActivityIconLoader.setViewTint(goal2_icon_activity, DataStore.getCategoryColor(result[1].categoryId));
                }
                goal2_bottom_color.setBackgroundColor(DataStore.getCategoryColor(result[1].categoryId));
                goal2_icon_activity.setPadding(ActivityIconLoader.dp6, ActivityIconLoader.dp4, ActivityIconLoader.dp6, ActivityIconLoader.dp6);

                int w1 = Math.round(barWidth * result[1].currentRatio);
                int w2 = barWidth - w1;

                Drawable pattern = getDrawable(R.drawable.goal_stripe);

                goal2_bottom_grey.setBackground(pattern);
                goal2_bottom_grey.invalidate();

                ColorStateList backgroundTint;
                if (result[1].more && result[1].currentRatio > 1) {
                    w1 = Math.round(barWidth / result[1].currentRatio);
                    w2 = barWidth - w1;

                    goal2_bottom_color.setBackgroundColor(DataStore.getCategoryColor(result[1].categoryId));
                    backgroundTint = U(DataStore.getCategoryColor(result[1].categoryId));
                    goal2_bottom_grey.setBackgroundColor(DataStore.getCategoryColor(result[1].categoryId));
                } else if (!result[1].more && result[1].currentRatio <= 1) {
                    backgroundTint = U(ActivityIconLoader.greyColor);
                    goal2_bottom_grey.setBackgroundColor(ActivityIconLoader.greyColor);
                } else if (result[1].more && result[1].currentRatio <= 1) {
                    goal2_bottom_color.setBackgroundColor(DataStore.getCategoryColor(result[1].categoryId));
                    backgroundTint = U(ActivityIconLoader.greyColor);
                } else {
                    w1 = Math.round(barWidth / result[1].currentRatio);
                    w2 = barWidth - w1;
                    backgroundTint = U(DataStore.getCategoryColor(result[1].categoryId));
                }

                goal2_bottom_grey.setBackgroundTintList(backgroundTint);

                goal2_bottom_color.getLayoutParams().width = w1;
                goal2_bottom_grey.getLayoutParams().width = w2;

                goal2_bottom_grey.setAlpha(0.6F);
                goal2_text_left.setText(result[1].name);
                goal2_text_right.setText(result[1].formatTarget());
                goal2_text_percent.setText(result[1].formatRatio());
                if (result[1].violated) {
                    goal2_text_percent.setTextColor(ActivityIconLoader.colorRed);
                } else {
                    goal2_text_percent.setTextColor(ActivityIconLoader.colorFontDefault);
                }
                if (result[1].isActivityAlert()) {
                    final long activityId = result[1].activityId;
                    goal2_start_now.setVisibility(View.VISIBLE);
                    goal2_start_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppComponents.analytics.logEvent("APP_NAV", "LockScreenGoalStart");
                            TimeslotEditor2.onEnter(activityId);
                            refreshCurrentActivity();
                            refreshGoals();
                        }
                    });
                } else {
                    goal2_start_now.setVisibility(View.GONE);
                }
            }

        } else {
            cardGoal2.setVisibility(View.GONE);
        }

    }

    /**
     * Help shows while key 339 holds 0 or 1 and hides at any other value. It is always hidden
     * while the editor is open, since the editor branch also removes the areas the help describes.
     */
    private void updateHelpVisibility() {
        boolean shown = Preferences.getInt(339) == 0;
        boolean forTwoDays = Preferences.getInt(339) == 1;
        boolean finalShown = shown || forTwoDays;
        if (adapter != null) finalShown = false;
        layoutCurrentHelp.setVisibility(finalShown ? View.VISIBLE : View.GONE);
        layoutShortcutHelp.setVisibility(finalShown ? View.VISIBLE : View.GONE);
        layoutPhoneHelp.setVisibility(finalShown ? View.VISIBLE : View.GONE);
    }

    /**
     * The time text is set only when it differs, ignoring case, from what is shown, so the
     * per-second tick does not reset an unchanged label.
     */
    private void updateClockText() {
        String clockText = TimeFormatter.formatTime(System.currentTimeMillis(), ReportBuilder.zoneOffset, UserSettings.isAmPm());
        if (!GeneralUtils.sameTextIgnoreCase(clockText, textViewTime.getText().toString())) {
            textViewTime.setText(clockText);
        }
        // The date label is rebuilt only when ReportBuilder.cleanResult changes; -1 forces the first
        // build.
        if (lastDateKey != ReportBuilder.cleanResult) {
            lastDateKey = ReportBuilder.cleanResult;
            textViewDate.setText(ReportBuilder.sessionStore.formatMonthDay().toUpperCase() + ", " + ReportBuilder.sessionStore.formatLong().toUpperCase());
        }
    }

    /**
     * Builds a ColorStateList with the same colour for the pressed state and the default state.
     */
    private ColorStateList U(int color) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{color, color});
    }

    /**
     * Records the id before picking the view, so shortcutMap holds the entry even for a position
     * that matches no view.
     */
    private void setShortcut(int position, long id) {
        shortcutMap.put(position, id);
        ImageView imageView = null;
        if (position == 1) {
            imageView = imageViewShortcut1;
        } else if (position == 2) {
            imageView = imageViewShortcut2;
        } else if (position == 3) {
            imageView = imageViewShortcut3;
        } else if (position == 4) {
            imageView = imageViewShortcut4;
        } else if (position == 5) {
            imageView = imageViewShortcut5;
        } else if (position == 6) {
            imageView = imageViewShortcut6;
        } else if (position == 7) {
            imageView = imageViewShortcut7;
        } else if (position == 8) {
            imageView = imageViewShortcut8;
        } else if (position == 9) {
            imageView = imageViewShortcut9;
        }
        if (imageView != null) {
            // -2 hides the slot, and -1 shows the computer icon, which handleShortcutClick treats
            // as a computer reset.
            if (id == -2) {
                imageView.setVisibility(View.GONE);
            } else if (id == -1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(ReportBuilder.resources.getDrawable(R.drawable.activity_computer, null));
                imageView.setContentDescription("Unblock computer");
            } else {
                // Ids that TimeslotShortcuts reports as a recent slot get their icon with true as
                // the second argument to getIconDrawable, and other ids with false; both get a
                // name-based content description.
                if (TimeslotShortcuts.isRecentSlot(id)) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(ActivityIconLoader.getIconDrawable(id, true, false));
                    imageView.setContentDescription("Shortcut: " + ActivityCache.getName(id));
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(ActivityIconLoader.getIconDrawable(id, false, false));
                    imageView.setContentDescription("Shortcut: " + ActivityCache.getName(id));
                }
            }

        }
    }

    // reschedules itself every second
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(this, 1000L);
            // The repost comes before the check, so the chain keeps running while paused or while
            // DebugFlags.enabled is false, and only refreshes when the flag is set and refresh is
            // not paused.
            if (DebugFlags.enabled && refreshPaused == false) {
                refreshAll();
            }
        }
    };

    /**
     * Runs the task at once, which both refreshes and queues the next run one second later.
     */
    public void startRefresh() {
        refreshPaused = false;
        refreshTask.run();
    }

    /**
     * Sets the pause flag before removing the pending callback, so a run already queued does
     * nothing.
     */
    public void stopRefresh() {
        refreshPaused = true;
        ReportBuilder.handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onAttachedToWindow() {
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard; it is added before the
        // window attaches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // While the editor is open, back goes to the editor instead of leaving the screen.
        if (adapter != null) {
            adapter.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds views, registers this instance, looks up the phone-limit item and attaches every click
     * and touch handler. The dashboard is first drawn in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_screen);
        ButterKnife.bind(this);
        com.galvivo.ActivityRegistry.lockScreenActivity = this;

        cardViewSettings.setVisibility(View.GONE);
        // initialize the phoneTimeSource
        for (AssistantItem ai : AssistantManager.getInstance().getAllItems()) {
            // If several items have type 14, the last one wins.
            if (ai.getType() == 14) {
                phoneTimeSource = (AssistantItemPhoneLimit) ai;
            }
        }

        // finish() does not stop this method, so the listeners below are still attached;
        // refreshDashboard stops early while phoneTimeSource is null.
        if (phoneTimeSource == null) {
            finish();
        }

        // Key 335 follows the checkbox, and the uncheck message shows only while it is unchecked.
        checkBoxLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppComponents.analytics.logEvent("APP_NAV", "CheckBoxLockScreenChecked");
                    Preferences.setBoolean(335, true);
                    uncheckMessage.setVisibility(View.GONE);
                } else {
                    AppComponents.analytics.logEvent("APP_NAV", "CheckBoxLockScreenUnchecked");
                    Preferences.setBoolean(335, false);
                    uncheckMessage.setVisibility(View.VISIBLE);
                }
                // Runs on every change of the checkbox, whether it came from a tap or from
                // setChecked in refreshDashboard.
                UiHelper.toggleLockScreenService();
            }
        });

        // Toggles the settings card, and the icon colour switches to match whether the card is
        // shown.
        imageViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppComponents.analytics.logEvent("APP_NAV", "ImageViewSettingsClicked");
                if (cardViewSettings.isShown()) {
                    imageViewSettings.setImageResource(R.drawable.ic_settings_white_24dp);
                    cardViewSettings.setVisibility(View.GONE);
                } else {
                    imageViewSettings.setImageResource(R.drawable.ic_settings_grey600_24dp);
                    cardViewSettings.setVisibility(View.VISIBLE);
                }
            }
        });
        currentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppComponents.analytics.logEvent("APP_NAV", "CardViewEditClicked");
                showEditor(LockScreenActivity.this);
            }
        });
        cardViewPhoneTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppComponents.analytics.logEvent("APP_NAV", "CardViewPhoneTimeClicked");
                // Closes the lock screen before opening MainActivity with the goto_coach extra,
                // then shows a toast telling the user to unlock.
                finish();
                Intent intent = new Intent(ReportBuilder.appContext, MainActivity.class);
                intent.putExtra("goto_coach", true);
                startActivity(intent);
                Toast.makeText(LockScreenActivity.this, "Unlock your phone to display your stats", Toast.LENGTH_LONG).show();
            }
        });
        // Closes only this screen and sets no preference.
        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LockScreenActivity.this.finish();
            }
        });
        // Each shortcut view passes its fixed position from 1 to 9, which handleShortcutClick
        // resolves through shortcutMap.
        imageViewShortcut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 1);
            }
        });
        imageViewShortcut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 2);
            }
        });
        imageViewShortcut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 3);
            }
        });
        imageViewShortcut4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 4);
            }
        });
        imageViewShortcut5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 5);
            }
        });
        imageViewShortcut6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 6);
            }
        });
        imageViewShortcut7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 7);
            }
        });
        imageViewShortcut8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 8);
            }
        });
        imageViewShortcut9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortcutClick(LockScreenActivity.this, 9);
            }
        });

        // hide the help once the grace period has passed, unless the user pinned it
        boolean forTwoDays = Preferences.getInt(339) == 1;
        // Key 323 is read as a millisecond timestamp, and TimeFormatter.graceMillis is added
        // before comparing it with the current time.
        if (!forTwoDays && System.currentTimeMillis() > Preferences.getLong(323) + TimeFormatter.graceMillis) {
            Preferences.setInt(339, 2);
        }

        imageViewHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles help. States 0 and 1 count as shown and switch to 2 (hidden), while any
                // other state switches to 1, which the grace-period check above never resets.
                int visibility = Preferences.getInt(339);
                boolean shown = visibility == 0;
                boolean forTwoDays = visibility == 1;
                boolean state = shown || forTwoDays;
                if (state) {
                    Preferences.setInt(339, 2);
                    imageViewHelpIcon.setImageResource(R.drawable.ic_help_white_24dp);
                } else {
                    Preferences.setInt(339, 1);
                    imageViewHelpIcon.setImageResource(R.drawable.ic_help_grey600_24dp);
                }
                updateHelpVisibility();
            }
        });

        final RelativeLayout lockScreenLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLockScreen);

        // Consuming ACTION_DOWN is what makes ACTION_UP arrive here. On release, a fully
        // transparent layout closes the screen; otherwise the tap restores full opacity.
        lockScreenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (lockScreenLayout.getAlpha() == 0) {
                            LockScreenActivity.this.finish();
                        } else {
                            lockScreenLayout.setAlpha(1);
                        }
                        return true;
                }
                return false;
            }
        });

        // With categoryId at -1, opens StatsActivity for the single period
        // ReportBuilder.cleanResult; any other value opens StatsDetailsActivity filtered to that
        // category. Both use FLAG_ACTIVITY_NEW_TASK.
        pieCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryId != -1) {
                    Intent intent1 = new Intent(LockScreenActivity.this, StatsDetailsActivity.class);
                    intent1.putExtra("filter_type", 1);
                    intent1.putExtra("category", categoryId);
                    intent1.putExtra("INTENT_PERIOD_MODE", 0);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(LockScreenActivity.this, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.putExtra("INTENT_DATA_MODE", 0);
                    intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
                    intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes any open editor, stops the refresh loop and clears the registry entry, so no static
     * reference keeps this destroyed instance.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.finish();
        }
        refreshPaused = true;
        ActivityRegistry.lockScreenActivity = null;
        ReportBuilder.handler.removeCallbacks(refreshTask);
        // Records when the lock screen closed, in LockScreenOverlayService.lastCloseTime.
        LockScreenOverlayService.lastCloseTime = System.currentTimeMillis();
        super.onDestroy();
    }

    /**
     * Re-registers this instance, since onDestroy of another instance may have cleared the entry,
     * then fully redraws the dashboard.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.galvivo.ActivityRegistry.lockScreenActivity = this;
        refreshDashboard();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Acts on the shortcut stored at the tapped position, then redraws the current episode and the
     * goals.
     */
    static void handleShortcutClick(LockScreenActivity activity, int position) {
        Long longId = activity.shortcutMap.get(position);
        // A position that setShortcut has not filled yet, which happens before a current episode
        // is first drawn, is reported as an IllegalArgumentException and no action follows.
        if (longId == null) {
            AppComponents.errorLogger.reportException(new IllegalArgumentException());
        } else {
            long id = longId.longValue();
            // -1 resets the computer state. A recent-slot id resets the shortcuts and cancels that
            // input with the source "shortcuts". Any other id is remembered at its slot and
            // entered as the new activity.
            if (id == -1) {
                ComputerTracker.resetComputerState();
            } else if (TimeslotShortcuts.isRecentSlot(id)) {
                TimeslotShortcuts.reset();
                ActivityDispatcher.cancelInput(id, "shortcuts");
            } else {
                // TimeslotShortcuts.remember takes a zero-based slot, so position 1 is stored as
                // 0.
                TimeslotShortcuts.remember(id, position - 1);
                TimeslotEditor2.onEnter(id);
            }
        }
        // Redraws even after an error, so the view always reflects the state that follows the tap.
        activity.refreshCurrentActivity();
        activity.refreshGoals();
    }
}
