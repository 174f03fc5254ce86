/*
 * Shows a phone-time summary over the lock screen: total time and opens today, progress against a
 * goal stored in preference 319, and up to three top apps. onCreate binds the views, finds the
 * assistant item of type 14 and wires the listeners. onResume fills the summary views from that
 * item and starts clockTicker, which reposts itself each second and refreshes the time and date
 * text while DebugFlags.enabled holds and the static destroyed flag is false. onDestroy sets that
 * flag and drops pending ticks. The activity finishes itself when no such item exists, when no
 * goal is set, or when today's time is still below the goal.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.galvivo.core.AppComponents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.phonetime.R;
import com.galvivo.config.DebugFlags;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The static destroyed flag and ActivityRegistry.phoneTimeLockScreenActivity are visible outside
 * this instance, so the lifecycle methods below set and clear both of them.
 */
public class PhoneTimeLockScreenActivity extends LockScreenActivity2 {
    /**
     * Set in onDestroy and cleared in onResume. While it is true, the clock ticker keeps
     * rescheduling itself but stops touching the views.
     */
    public static boolean destroyed = false;
    @BindView(R.id.cardViewPhoneTime)
    CardView cardViewPhoneTime;
    @BindView(R.id.cardViewSettings)
    CardView cardViewSettings;
    @BindView(R.id.checkBoxLockScreen)
    CheckBox checkBoxLockScreen;

    @BindView(R.id.icon1)
    ImageView icon1;
    @BindView(R.id.icon2)
    ImageView icon2;
    @BindView(R.id.icon3)
    ImageView icon3;
    @BindView(R.id.imageViewHelpIcon)
    ImageView imageViewHelpIcon;
    @BindView(R.id.imageViewSettings)
    ImageView imageViewSettings;
    @BindView(R.id.linearLayoutBar)
    LinearLayout linearLayoutBar;
    @BindView(R.id.name1)
    TextView name1;
    @BindView(R.id.name2)
    TextView name2;
    @BindView(R.id.name3)
    TextView name3;
    @BindView(R.id.opens1)
    TextView opens1;
    @BindView(R.id.opens2)
    TextView opens2;
    @BindView(R.id.opens3)
    TextView opens3;
    @BindView(R.id.popular1)
    RelativeLayout popular1;
    @BindView(R.id.popular2)
    RelativeLayout popular2;
    @BindView(R.id.popular3)
    RelativeLayout popular3;
    /**
     * The assistant item whose data every summary view shows. It is found in onCreate and read
     * throughout onResume.
     */
    private AssistantItemPhoneLimit phoneTimeItem;
    @BindView(R.id.textGoal)
    TextView textGoal;
    @BindView(R.id.textOpens)
    TextView textOpens;
    @BindView(R.id.textTime)
    TextView textTime;
    @BindView(R.id.textViewContinue)
    TextView textViewContinue;
    @BindView(R.id.textViewDate)
    TextView textViewDate;
    @BindView(R.id.row_text_percent)
    TextView textViewRowTextPercent;
    @BindView(R.id.textViewTime)
    TextView textViewTime;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    @BindView(R.id.time3)
    TextView time3;
    @BindView(R.id.uncheckMessage)
    TextView uncheckMessage;
    @BindView(R.id.row_bottom_color)
    View viewRowBottomColor;
    @BindView(R.id.row_bottom_grey)
    View viewRowBottomGrey;
    /**
     * Value of ReportBuilder.cleanResult when the date text was last written. Starting at -1 makes
     * the first updateClockViews() write the date, unless cleanResult is itself -1.
     */
    private int lastDateIndex = -1;
    private ColorStateList tintList;

    /**
     * Reposts itself before doing any work, so the once-a-second chain continues even while
     * refreshing is skipped. It keeps going until a pending run is removed.
     */
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(PhoneTimeLockScreenActivity.this.clockTicker, 1000L);
            // Views are refreshed only while DebugFlags.enabled is true and the activity has not
            // been destroyed; otherwise the tick just keeps the chain alive.
            if (DebugFlags.enabled && (!PhoneTimeLockScreenActivity.destroyed)) {
                PhoneTimeLockScreenActivity.this.refreshClock();
            }
        }
    };

    /**
     * Builds the tint for the goal bar. One state set and the default both map to
     * ActivityIconLoader.colorPurple, so the bar has that color whatever its state.
     */
    public PhoneTimeLockScreenActivity() {
        int i = ActivityIconLoader.colorPurple;
        this.tintList = new ColorStateList(new int[][]{new int[]{16842919}, new int[0]}, new int[]{i, i});
    }

    private void updateHelpIcon() {
        if (Preferences.getInt(339) == 0) {
        }
        if (Preferences.getInt(339) == 1) {
        }
    }

    /**
     * Writes the clock text only when the formatted time differs, ignoring case, from the text
     * shown. It writes the date line only when ReportBuilder.cleanResult has changed since the
     * last write, so a tick that changes nothing sets no text.
     */
    private void updateClockViews() {
        String clockFormat = TimeFormatter.formatTime(System.currentTimeMillis(), ReportBuilder.zoneOffset, Preferences.amPm);
        if (!GeneralUtils.sameTextIgnoreCase(clockFormat, textViewTime.getText().toString())) {
            textViewTime.setText(clockFormat);
        }
        if (lastDateIndex != ReportBuilder.cleanResult) {
            lastDateIndex = ReportBuilder.cleanResult;
            textViewDate.setText(ReportBuilder.sessionStore.formatMonthDay().toUpperCase() + ", " + ReportBuilder.sessionStore.formatLong().toUpperCase());
        }
    }

    public void refreshClock() {
        updateClockViews();
    }

    @Override
    public void onAttachedToWindow() {
        // Show this activity above the lock screen
        getWindow().addFlags(524288);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setContentView must come before ButterKnife.bind, which looks up the @BindView ids in
        // that layout.
        super.onCreate(bundle);
        setContentView(R.layout.phone_time_lock_screen);
        ButterKnife.bind(this);
        ActivityRegistry.phoneTimeLockScreenActivity = this;
        cardViewSettings.setVisibility(View.GONE);
        // If several items have type 14, the last one in getAllItems() order is kept.
        for (AssistantItem assistantItem : AssistantManager.getInstance().getAllItems()) {
            if (assistantItem.getType() == 14) {
                phoneTimeItem = (AssistantItemPhoneLimit) assistantItem;
            }
        }
        // finish() does not return from onCreate, so the listeners below are still wired before
        // the activity closes.
        if (phoneTimeItem == null) {
           finish();
        }
        checkBoxLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                // The write to preference 335 and the visibility of uncheckMessage follow the box.
                // toggleLockScreenService() runs after the write in both branches.
                if (z) {
                    AppComponents.analytics.logEvent("APP_NAV", "CheckBoxLockScreenChecked");
                    Preferences.setBoolean(335, true);
                    uncheckMessage.setVisibility(View.GONE);
                } else {
                    AppComponents.analytics.logEvent("APP_NAV", "CheckBoxLockScreenUnchecked");
                    Preferences.setBoolean(335, false);
                    uncheckMessage.setVisibility(View.VISIBLE);
                }
                UiHelper.toggleLockScreenService();
            }
        });
        imageViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppComponents.analytics.logEvent("APP_NAV", "ImageViewSettingsClicked");
                // The card's current visibility decides the toggle. The settings icon swaps to its
                // grey version while the card is open.
                if (cardViewSettings.isShown()) {
                    imageViewSettings.setImageResource(R.drawable.ic_settings_white_24dp);
                    cardViewSettings.setVisibility(View.GONE);
                } else {
                    imageViewSettings.setImageResource(R.drawable.ic_settings_grey600_24dp);
                    cardViewSettings.setVisibility(View.VISIBLE);
                }
            }
        });
        cardViewPhoneTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppComponents.analytics.logEvent("APP_NAV", "CardViewPhoneTimeClicked");
                // The activity finishes before it starts PhoneTimeActivity with goto_coach set.
                // The toast then tells the user that the stats only appear after unlocking.
                finish();
                Intent intent = new Intent(ReportBuilder.appContext, PhoneTimeActivity.class);
                intent.putExtra("goto_coach", true);
                startActivity(intent);
                // KeyguardManager.isDeviceLocked() exists from API 22, so older versions fall back
                // to isKeyguardLocked().
                if (Build.VERSION.SDK_INT >= 22) {
                    if (ReportBuilder.keyguardManager.isDeviceLocked()) {
                        Toast.makeText(PhoneTimeLockScreenActivity.this, "Unlock your phone to display your stats", Toast.LENGTH_LONG).show();
                    }
                } else if (ReportBuilder.keyguardManager.isKeyguardLocked()) {
                    Toast.makeText(PhoneTimeLockScreenActivity.this, "Unlock your phone to display your stats", Toast.LENGTH_LONG).show();
                }
            }
        });
        textViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Moves help state 339 to 2 once the current time is past the time stored in preference
        // 323 plus TimeFormatter.graceMillis, unless the state is 1.
        if (Preferences.getInt(339) != 1 && System.currentTimeMillis() > Preferences.getLong(323) + TimeFormatter.graceMillis) {
            Preferences.setInt(339, 2);
        }
        imageViewHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the help state: 0 or 1 becomes 2 with the white icon, and any other
                // value, 2 included, becomes 1 with the grey icon.
                int i = Preferences.getInt(339);
                boolean z = true;
                boolean z2 = i == 0;
                if (!z2 && i != 1) {
                    z = false;
                }
                if (!z) {
                    Preferences.setInt(339, 1);
                    imageViewHelpIcon.setImageResource(R.drawable.ic_help_grey600_24dp);
                } else {
                    Preferences.setInt(339, 2);
                    imageViewHelpIcon.setImageResource(R.drawable.ic_help_white_24dp);
                }
                updateHelpIcon();
            }
        });
        final RelativeLayout layout = findViewById(R.id.relativeLayoutLockScreen);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for ACTION_DOWN (0) lets the view receive the rest of the
                // gesture. On ACTION_UP (1) the activity closes if the layout is fully
                // transparent; otherwise the layout is made opaque. Every other action returns
                // false.
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action != 1) {
                        return false;
                    }
                    if (layout.getAlpha() == 0.0f) {
                        finish();
                    } else {
                        layout.setAlpha(1.0f);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Setting destroyed first keeps any tick that still runs from touching the views. The
        // registry entry is then cleared, and pending ticks are removed from
        // ReportBuilder.handler.
        destroyed = true;
        ActivityRegistry.phoneTimeLockScreenActivity = null;
        ReportBuilder.handler.removeCallbacks(clockTicker);
        // Records when the lock screen closed, in LockScreenOverlayService.lastCloseTime.
        LockScreenOverlayService.lastCloseTime = System.currentTimeMillis();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Preferences.getBoolean(343)) {
            AppComponents.analytics.logEvent("APP_NAV", "LockScreenActivity");
        }
        ActivityRegistry.phoneTimeLockScreenActivity = this;
        // The clock and date are filled once right away, before the ticker starts.
        updateClockViews();
        destroyed = false;
        // Pending ticks are removed before a new one is posted. When postOnMainThread posts to
        // this same handler, repeated resumes therefore do not leave several chains running.
        ReportBuilder.handler.removeCallbacks(clockTicker);
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(clockTicker, 1000L);
        boolean z = Preferences.getBoolean(335);
        checkBoxLockScreen.setChecked(z);
        updateHelpIcon();
        // When BackupScheduler.checkBackupAllowed() is false, both time and opens show a question
        // mark instead of the item's figures.
        if (BackupScheduler.checkBackupAllowed()) {
            textTime.setText(TimeFormatter.formatDuration(phoneTimeItem.getUnfilteredDuration(), false));
        } else {
            textTime.setText("?");
        }
        if (BackupScheduler.checkBackupAllowed()) {
            textOpens.setText(String.valueOf(phoneTimeItem.getTodayUseCount()));
        } else {
            textOpens.setText("?");
        }
        // Goal from preference 319. At or below zero the activity finishes. Below the goal it also
        // finishes, but the goal views are still filled before the method returns.
        long j = Preferences.getLong(319);
        long unfilteredDuration = phoneTimeItem.getUnfilteredDuration();
        if (j > 0) {
            if (unfilteredDuration < j) {
                finish();
            }
            textGoal.setText(TimeFormatter.formatDuration(j, false) + " of time spent");
            linearLayoutBar.setVisibility(View.VISIBLE);
            textViewRowTextPercent.setVisibility(View.VISIBLE);
            // Used fraction of the goal. For example, 5400000 ms used against a 3600000 ms goal
            // gives d = 1.5, a colored bar capped at maxBarWidth wide and the text "150%".
            double d = ((double) unfilteredDuration) / ((double) (j * 1));
            // The colored width is the used fraction of maxBarWidth, capped at full width, and the
            // grey part takes the rest. With a maxBarWidth of 400 and d = 0.25, the colored view
            // gets 100 and the grey one gets 300.
            int i = (int) (GoalListAdapter.maxBarWidth * Math.min(d, 1.0d));
            viewRowBottomColor.getLayoutParams().width = i;
            viewRowBottomGrey.getLayoutParams().width = GoalListAdapter.maxBarWidth - i;
            viewRowBottomColor.setBackgroundTintList(this.tintList);
            viewRowBottomGrey.setAlpha(0.6f);
            // The percent text is capped: d = 12 shows 999%, while d = 1.239 is truncated by the
            // int cast to 123%.
            if (d >= 9.99){
                textViewRowTextPercent.setText("999%");
            } else {
                textViewRowTextPercent.setText(String.valueOf(((int) (d * 100.0d)) + "%"));
            }
        } else {
            finish();
        }
        // Working copy of the durations. The loop removes entries from it, and copying leaves the
        // item's own map untouched.
        HashMap defaultPickApp = new HashMap(phoneTimeItem.getAppDurations());
        Map appUseCounts = phoneTimeItem.getAppUseCounts();
        ArrayList<Long> ignoreList = ReportBuilder.loadIdsKey325();
        Map.Entry<Long, Long> top = null;
        Map.Entry<Long, Long> second = null;
        Map.Entry<Long, Long> third = null;
        int entrycount = 0;
        // Pick the three most used apps, skipping the ignored ones
        while (true) {
            if (defaultPickApp.isEmpty() || entrycount == 3) {
                break;
            }
            if (top == null) {
                top = AssistantItemPhoneLimit.findLargestEntry(defaultPickApp);
                if (top != null) {
                    defaultPickApp.remove(top.getKey());
                    if (!ignoreList.contains(top.getKey())) {
                        entrycount++;
                    } else {
                        top = null;
                    }
                }
            }
            if (second == null) {
                second = AssistantItemPhoneLimit.findLargestEntry(defaultPickApp);
                if (second != null) {
                    defaultPickApp.remove(second.getKey());
                    if (!ignoreList.contains(second.getKey())) {
                        entrycount++;
                    } else {
                        second = null;
                    }
                }
            }
            if (third == null) {
                third = AssistantItemPhoneLimit.findLargestEntry(defaultPickApp);
                if (third != null) {
                    defaultPickApp.remove(third.getKey());
                    if (!ignoreList.contains(third.getKey())) {
                        entrycount++;
                    } else {
                        third = null;
                    }
                }
            }
        }
        // Each filled slot shows its app's name, icon, open count from appUseCounts and formatted
        // duration; the row of an empty slot is hidden.
        if (top != null) {
            popular1.setVisibility(View.VISIBLE);
            long longValue = top.getKey().longValue();
            long longValue2 = top.getValue().longValue();
            String name = ActivityCache.getName(longValue);
            ActivityIconLoader.bindIcon(icon1, longValue, null, false, false, 1, 0L);
            name1.setText(name);
            opens1.setText(appUseCounts.get(Long.valueOf(longValue)) + " opens");
            time1.setText(TimeFormatter.formatDuration(longValue2, true));
        } else {
            popular1.setVisibility(View.GONE);
        }
        if (second != null) {
            popular2.setVisibility(View.VISIBLE);
            long longValue = second.getKey().longValue();
            long longValue2 = second.getValue().longValue();
            String name = ActivityCache.getName(longValue);
            ActivityIconLoader.bindIcon(icon2, longValue, null, false, false, 1, 0L);
            name2.setText(name);
            opens2.setText(appUseCounts.get(Long.valueOf(longValue)) + " opens");
            time2.setText(TimeFormatter.formatDuration(longValue2, true));
        } else {
            popular2.setVisibility(View.GONE);
        }
        if (third != null) {
            popular3.setVisibility(View.VISIBLE);
            long longValue = third.getKey().longValue();
            long longValue2 = third.getValue().longValue();
            String name = ActivityCache.getName(longValue);
            ActivityIconLoader.bindIcon(icon3, longValue, null, false, false, 1, 0L);
            name3.setText(name);
            opens3.setText(appUseCounts.get(Long.valueOf(longValue)) + " opens");
            time3.setText(TimeFormatter.formatDuration(longValue2, true));
            // Returns once the third row is filled, so the hiding below runs only when third is
            // null.
            return;
        }
        popular3.setVisibility(View.GONE);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
