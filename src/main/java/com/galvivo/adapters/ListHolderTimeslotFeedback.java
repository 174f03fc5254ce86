/*
 * Renders a timeline row that asks how the user feels about the app and reacts to the answer. bind
 * picks the question from the answer stored under preference key 136. The click handlers are wired
 * by ListHolderTimeslotFeedback_ViewBinding. Outside debug builds they log analytics, and they
 * store a new answer and open the store, a feedback screen or a share target. Most of them then
 * call finishFeedback, which clears the static prompt flag, resets the adapter's viewType to 0 and
 * asks the adapter to reselect the episode on the main thread. The static flags are shared by
 * every instance, so an answer given in one holder affects how any other holder binds.
 */
package com.galvivo.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.FeedbackActivity;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import com.galvivo.core.AppComponents;

public class ListHolderTimeslotFeedback extends RecyclerView.ViewHolder {

    @BindView(R.id.layout_happy)
    RelativeLayout happyRelativeLayout;
    @BindView(R.id.layout_item_feedback_timeslot)
    RelativeLayout itemTimeslotFeedback;
    @BindView(R.id.textview_feedback_question_timeslot)
    TextView tvQuestion;
    @BindView(R.id.layout_feedback_timeslot)
    LinearLayout layoutFeedBack;
    @BindView(R.id.imageview_feedback_timeslot_icon)
    ImageView iconImageView;
    /**
     * When true, bind records a prompt timestamp and logs an event; when false, bind resets the
     * adapter's viewType to 0. finishFeedback sets it back to false.
     */
    public static boolean shouldPromptFeedback;
    public static boolean feedbackDismissed;
    /**
     * Set by the happy, unhappy and confused handlers and never reset here; once true, every later
     * bind crossfades straight to the happy panel.
     */
    public static boolean feedbackAnswered;
    private Episode timeslotItem;
    private String questionText;
    private int feedbackValue;
    /**
     * Read from the platform's medium animation time when the holder is constructed, so
     * ReportBuilder.appContext must already be set by then; the value is used for both halves of
     * the crossfade.
     */
    private int animationDuration = ReportBuilder.appContext.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    private TimelineAdapter presenter;

    public ListHolderTimeslotFeedback(TimelineAdapter presenter, View itemView, ColorFadeRecyclerView recyclerView, Activity hostActivity) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    /**
     * Fades panelUp in and panelDown out over their own durations and hides the question.
     * panelDown becomes GONE only once its fade ends, so it keeps its layout space during the
     * animation.
     */
    private void crossfadePanels(final View panelUp, final View panelDown, long durationUp, long durationDown) {
        panelUp.setAlpha(0f);
        panelUp.setVisibility(View.VISIBLE);
        // A view's animator keeps its listener across animate() calls. Clearing it drops any
        // listener an earlier fade-out of this view left behind, which would otherwise set the
        // view GONE when this fade-in ends.
        panelUp.animate().alpha(1f).setDuration(durationUp).setListener(null);
        tvQuestion.setVisibility(View.GONE);
        iconImageView.setColorFilter(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple));
        panelDown.animate().alpha(0f).setDuration(durationDown).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                panelDown.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the current time under preference key 133 and logs the same feedback_slot event as
     * bind. The rate, unhappy, confused, ask-later and tweet handlers call it.
     */
    private void trackFeedbackSlot() {

        Preferences.setLong(133, System.currentTimeMillis());
        AppComponents.analytics.logEvent("APP_NAV", "feedback_slot");
    }

    public void bind(final TimelineAdapter presenter, final Episode timeslotItem, int i, boolean animate) {

        this.presenter = presenter;
        this.timeslotItem = timeslotItem;
        // Stored answer: 0 means not yet answered, 1 happy and 3 confused, and any other value,
        // including 2, is phrased as unhappy. For example, 3 yields the "still feel confused"
        // question.
        feedbackValue = Preferences.getInt(136);
        if (feedbackValue == 0) {
            questionText = "How do you feel about Smarter Time?";
        } else {
            String feelingText;
            if (feedbackValue == 1) {
                feelingText = "happy";
            } else if (feedbackValue == 3) {
                feelingText = "confused";
            } else {
                feelingText = "unhappy";
            }
            questionText = "Do you still feel " + feelingText + " about Smarter Time?";
        }
        tvQuestion.setText(questionText);
        // Rebinding after an answer shows the happy panel again, replaying the fade each time.
        if (feedbackAnswered) {
            crossfadePanels(happyRelativeLayout, layoutFeedBack, animationDuration, animationDuration);
        }
        if (shouldPromptFeedback) {
            // Records when the prompt was shown under key 167, separate from the key 133 timestamp
            // written when the user acts on it.
            Preferences.setLong(167, System.currentTimeMillis());
            AppComponents.analytics.logEvent("APP_NAV", "feedback_slot");
        } else {
            // With no prompt pending, this is the same viewType reset that finishFeedback
            // performs.
            presenter.viewType = 0;
        }
    }

    /**
     * The reselection is posted with a 1 ms delay and then skipped if the RecyclerView is gone or
     * in the middle of a layout pass, so the adapter is not touched during layout.
     */
    public void finishFeedback() {

        shouldPromptFeedback = false;
        presenter.viewType = 0;

        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (presenter.recyclerView != null && !presenter.recyclerView.isComputingLayout()) {
                    presenter.onSlotSelected(timeslotItem);
                }
            }
        }, 1L);
    }

    @OnClick
    public void onClickBtnRate() {
        if (!DatabaseDebugHelper.isDebugBuild)
            AppComponents.analytics.logEvent("APP_NAV", "feedback_timeline_rate");
        Intent openApp = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String appPackageName = "com.galvivo";
        openApp.setData(Uri.parse("market://details?id=" + appPackageName));
        try {
            ReportBuilder.appContext.startActivity(openApp);
        } catch (ActivityNotFoundException e) {
            ReportBuilder.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        trackFeedbackSlot();
        finishFeedback();
    }

    @OnClick
    public void onClickBtnHappy() {
        // Unlike the other answers, this one does not call finishFeedback. The row stays and
        // crossfades to the happy panel, whose rate, share and ask-later buttons end the prompt.
        feedbackAnswered = true;
        if (!DatabaseDebugHelper.isDebugBuild) AppComponents.analytics.logEvent("APP_NAV", "feedback_timeline_happy");
        tvQuestion.setVisibility(View.GONE);
        crossfadePanels(happyRelativeLayout, layoutFeedBack, animationDuration, animationDuration);
        Preferences.setInt(136, 1); // 1 = yes, I'm happy
    }

    @OnClick
    public void onClickBtnunhappy() {
        feedbackAnswered = true;
        if (!DatabaseDebugHelper.isDebugBuild) AppComponents.analytics.logEvent("APP_NAV", "feedback_timeline_unhappy");
        // Extra value 2 is the same code stored below as the unhappy answer.
        Intent feedbackDialystIntent = new Intent(presenter.hostActivity, FeedbackActivity.class);
        feedbackDialystIntent.putExtra(FeedbackActivity.feedbackExtraKey, 2);
        feedbackDialystIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportBuilder.appContext.startActivity(feedbackDialystIntent);
        trackFeedbackSlot();
        Preferences.setInt(136, 2); // 2 = no, I'm not happy
        finishFeedback();
    }

    @OnClick
    public void onClickBtnConfused() {
        feedbackAnswered = true;
        if (!DatabaseDebugHelper.isDebugBuild) AppComponents.analytics.logEvent("APP_NAV", "feedback_timeline_confused");
        Intent intent = new Intent(presenter.hostActivity, FeedbackActivity.class);
        // Extra value 3 matches the confused code stored under key 136 below.
        intent.putExtra(FeedbackActivity.feedbackExtraKey, 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportBuilder.appContext.startActivity(intent);
        trackFeedbackSlot();
        Preferences.setInt(136, 3); // 3 = unsure
        finishFeedback();
    }

    @OnClick
    public void onClickBtnAskMeLater() {
        // Leaves preference 136 unchanged, so the next prompt repeats the question that matches
        // the earlier answer, or the generic one if there was none.
        trackFeedbackSlot();
        finishFeedback();
    }

    @OnClick
    public void onClickBtnTwitte() {
        if (!DatabaseDebugHelper.isDebugBuild) AppComponents.analytics.logEvent("APP_NAV", "feedback_timeline_tweet");
        try {
            String twitterText = "via @galvivo ";
            // getPackageInfo throws when the Twitter app is not installed. That lands in the catch
            // and shows the toast instead of starting the composer.
            ReportBuilder.appContext.getPackageManager().getPackageInfo("com.twitter.android", 0);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, twitterText);
            ReportBuilder.appContext.startActivity(shareIntent);

        } catch (Exception e) {
            e.getMessage();
            Toast.makeText(presenter.hostActivity, "Twitter is not installed!", Toast.LENGTH_LONG).show();
        } finally {
            // The finally block records the slot and ends the prompt whether sharing started or
            // failed.
            trackFeedbackSlot();
            finishFeedback();
        }
    }
}
