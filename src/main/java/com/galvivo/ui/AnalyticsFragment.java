/*
 * Lists assistant items in a RecyclerView, offers a floating menu of buttons for adding item
 * types, and runs tutorial overlays. onCreateView binds the views, shows an optional tutorial
 * banner, builds the adapter from AssistantManager's visible items, attaches a handler to each
 * button and sets which buttons are visible. onResume registers the fragment in ActivityRegistry
 * and calls refresh when this is the current tab; onPause dismisses any overlay and unregisters.
 * refresh reloads items at most once per minute, otherwise posts two runnables to the main thread,
 * and shows a one-time analytics overlay per process.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;

import java.util.Set;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.adapters.AssistantListAdapter;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;

import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public final class AnalyticsFragment extends Fragment {
    /**
     * The logger is tagged with AssistantFragment's simple name.
     */
    private static final ErrorLogger logger = new ErrorLogger(AssistantFragment.class.getSimpleName());
    /**
     * Static, so the announcement check is shared by all instances and passes once per process
     * rather than once per fragment.
     */
    private static int analyticsShownCount = 0; // how many times the analytics tutorial check has run
    /**
     * Set just before the analytics overlay is attempted; nothing in this class sets it back to
     * false.
     */
    public static boolean tutorialShown = false;
    AssistantListAdapter adapter;
    AssistantManager dataManager;
    @BindView(R.id.floating_menu)
    FloatingActionMenu assistantFloatingMenu;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    /**
     * Milliseconds of the last full reload. Starting at 0 makes the first refresh always reload.
     */
    long lastRefreshTime = 0;
    private Unbinder unbinder;
    private boolean menuClosed = false;
    /**
     * The overlay currently shown, if any. The tab tutorials, refresh, dismissTutorial and onPause
     * all share it, so whichever overlay is up can be dismissed.
     */
    private TapTargetView tutorialOverlay;
    @BindView(R.id.add_goal_fab)
    FloatingActionButton addGoalBtn;
    @BindView(R.id.add_calendar_fab)
    FloatingActionButton addCalendarBtn;
    @BindView(R.id.add_map_fab)
    FloatingActionButton addMapBtn;
    @BindView(R.id.add_phone_stats_fab)
    FloatingActionButton addPhoneStatsBtn;
    @BindView(R.id.add_computer_stats_fab)
    FloatingActionButton addComputerStatsBtn;
    @BindView(R.id.add_stats_generic_fab)
    FloatingActionButton addStatsGenericBtn;
    @BindView(R.id.add_did_you_know_fab)
    FloatingActionButton addDidYouKnowBtn;
    @BindView(R.id.add_did_you_know_fab2)
    FloatingActionButton addSleepBtn;
    @BindView(R.id.add_did_you_know_fab3)
    FloatingActionButton addWelcomeBtn;
    @BindView(R.id.add_did_you_know_fab4)
    FloatingActionButton addWeeklyReport;

    //TUTORIAL SECTION
    @BindView(R.id.layoutTutorial)
    RelativeLayout layoutTutorial;
    @BindView(R.id.textTutorial)
    TextView textTutorial;
    @BindView(R.id.closeTutorial)
    ImageView closeTutorial;

    /**
     * Shows a tap-target overlay on tab 0 and hands the next step to AnalyticsStateListener. It
     * returns early if the activity is gone or finishing, and shows nothing if the tab has no
     * custom view. The cast requires the host to be MainActivity.
     */
    static void showTimelineTabTutorial(final AnalyticsFragment fragment) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        final int targetTabIndex = 0;
        final int cButton1Color = R.color.galvivo_purple;
        final int titleTextSize = 20;
        final int descriptionTextSize = 16;
        final float transparency = 0.9f;
        final int cTitleTextColor = -1;
        final int alphaColor = R.color.darker_grey;

        TabLayout.Tab feedbackTab = ((MainActivity) fragment.getActivity()).tabLayout.getTabs().get(targetTabIndex);

        View targetView = feedbackTab.getCustomView();
        if (targetView != null) {
            final String title1 = "";
            final String msg1 = "Go to the timeline tab.";
            TapTarget viewBuilderTestDialog = TapTarget.forView(targetView, title1, msg1);
            viewBuilderTestDialog.outerCircleColor(cButton1Color);
            viewBuilderTestDialog.outerCircleAlpha(transparency);
            viewBuilderTestDialog.targetCircleColorInt(cTitleTextColor);
            viewBuilderTestDialog.titleTextSize(titleTextSize);
            viewBuilderTestDialog.descriptionTextSize(descriptionTextSize);

            StringUtil.applyTutorialStyle(viewBuilderTestDialog, cTitleTextColor, alphaColor, false, true);

            viewBuilderTestDialog.tintTarget(false);
            viewBuilderTestDialog.transparentTarget(true);
            // Radius 60 fits a tab view; refresh uses 220 for its centred rectangle.
            viewBuilderTestDialog.targetRadius(60);
            fragment.tutorialOverlay = TapTargetView.showFor(fragment.getActivity(), viewBuilderTestDialog, new AnalyticsStateListener(fragment));
        }

    }

    /**
     * The same overlay as the timeline tutorial, but aimed at tab 2 and continuing through
     * MainNavStateListener.
     */
    static void showCoachTabTutorial(final AnalyticsFragment fragment) {

        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }

        final int targetTabIndex = 2;
        final int cButton1Color = R.color.galvivo_purple;
        final int titleTextSize = 20;
        final int descriptionTextSize = 16;
        final float transparency = 0.9f;
        final int cTitleTextColor = -1;
        final int alphaColor = R.color.darker_grey;

        TabLayout.Tab timelineTab = ((MainActivity) fragment.getActivity()).tabLayout.getTabs().get(targetTabIndex);
        View targetView = timelineTab.getCustomView();

        if (targetView != null) {
            final String title1 = "";
            final String msg1 = "Go to the coach tab.";
            TapTarget viewBuilderTestDialog = TapTarget.forView(targetView, title1, msg1);
            viewBuilderTestDialog.outerCircleColor(cButton1Color);
            viewBuilderTestDialog.outerCircleAlpha(transparency);
            viewBuilderTestDialog.targetCircleColorInt(cTitleTextColor);
            viewBuilderTestDialog.titleTextSize(titleTextSize);
            viewBuilderTestDialog.descriptionTextSize(descriptionTextSize);

            StringUtil.applyTutorialStyle(viewBuilderTestDialog, cTitleTextColor, alphaColor, false, true);

            viewBuilderTestDialog.tintTarget(false);
            viewBuilderTestDialog.transparentTarget(true);
            viewBuilderTestDialog.targetRadius(60);
            fragment.tutorialOverlay = TapTargetView.showFor(fragment.getActivity(), viewBuilderTestDialog, new MainNavStateListener(fragment));
        }
    }

    /**
     * Hides every add button, then shows only those whose type is in the manager's welcome item
     * ids after removing EXPANDABLE_TYPES. The whole menu is hidden while that set is empty or the
     * tutorial isn't over. Returns at once when the views are not bound.
     */
    final void updateFabVisibility() {
        if (assistantFloatingMenu == null) return;

        addGoalBtn.setVisibility(View.GONE);
        addCalendarBtn.setVisibility(View.GONE);
        addMapBtn.setVisibility(View.GONE);
        addPhoneStatsBtn.setVisibility(View.GONE);
        addComputerStatsBtn.setVisibility(View.GONE);
        addStatsGenericBtn.setVisibility(View.GONE);
        // The tips button is reset to hidden only in debug mode; otherwise it keeps the visibility
        // it had before.
        if (Preferences.debugMode) addDidYouKnowBtn.setVisibility(View.GONE);
        addSleepBtn.setVisibility(View.GONE);
        addWelcomeBtn.setVisibility(View.GONE);
        addWeeklyReport.setVisibility(View.GONE);

        Set<Integer> fabItemTypes = dataManager.getWelcomeItemIds();
        // removeAll changes the returned set in place before the emptiness check.
        fabItemTypes.removeAll(AssistantItem.EXPANDABLE_TYPES);
        if (fabItemTypes.isEmpty() || !TutorialStatus.isOver()) {
            assistantFloatingMenu.setVisibility(View.GONE);
            return;
        } else {
            assistantFloatingMenu.setVisibility(View.VISIBLE);
        }

        // For example, {10, 16} shows only "Explore the app" and "Weekly Report". A type with no
        // case is ignored here but still keeps the menu visible.
        for (int type : fabItemTypes) {
            switch (type) {
                case 10:
                    addWelcomeBtn.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    addStatsGenericBtn.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    addComputerStatsBtn.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    addPhoneStatsBtn.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    addSleepBtn.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    addGoalBtn.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    addCalendarBtn.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    addWeeklyReport.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    addMapBtn.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    addDidYouKnowBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = AssistantManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_assistant, parent, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The banner appears only while tutorialAnalytics is 0 and preference 312 is true. Its
        // wording depends on the profile stored under 307: 3, 2, or any other value.
        if (Preferences.tutorialAnalytics == 0 && Preferences.getBoolean(312)) {
            layoutTutorial.setVisibility(View.VISIBLE);
            int profile = Preferences.getInt(307);
            if (profile == 3) {
                textTutorial.setText("The ANALYTICS tab helps get detailed stats and analytics about your personal and professional time. Click on the + at the bottom to show more reports.");
            } else if (profile == 2) {
                textTutorial.setText("The ANALYTICS tab helps get detailed stats and analytics about your time and phone use. Click on the + at the bottom to show more reports.");
            } else {
                textTutorial.setText("The ANALYTICS tab helps get detailed stats and analytics about your time. Click on the + at the bottom to show more reports.");
            }
            closeTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutTutorial.setVisibility(View.GONE);
                    // Raises the stage to 99 both in memory and under key 314, and never lowers a
                    // value that is already higher.
                    if (99 > Preferences.tutorialAnalytics) {
                        Preferences.tutorialAnalytics = 99;
                        Preferences.setInt(314, 99);
                    }
                }
            });
        } else {
            layoutTutorial.setVisibility(View.GONE);

        }
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // The adapter starts from the manager's visible items; refresh later updates the list
        // through the manager and the runnables it posts.
        adapter = new AssistantListAdapter(dataManager.getVisibleItems(), dataManager, getActivity(), 1);
        recyclerView.setAdapter(adapter);
        addGoalBtn.setLabelText("New Goal");
        // Every button gets its own listener object, built with this fragment.
        addGoalBtn.setOnClickListener(new AnalyticsFragmentActionTask(this));
        addCalendarBtn.setLabelText("Calendar");
        addCalendarBtn.setOnClickListener(new AnalyticsPageNineTask(this));
        addMapBtn.setLabelText("Map");
        addMapBtn.setOnClickListener(new AnalyticsPageFiveTask(this));
        addPhoneStatsBtn.setLabelText("Phone Usage");
        addPhoneStatsBtn.setOnClickListener(new AnalyticsPageEightTask(this));
        addComputerStatsBtn.setLabelText("Computer Usage");
        addComputerStatsBtn.setOnClickListener(new AnalyticsFragmentTask(this));
        addStatsGenericBtn.setLabelText("Stats");
        addStatsGenericBtn.setOnClickListener(new AnalyticsPageTwoAction(this));
        addDidYouKnowBtn.setLabelText("Tips");
        addDidYouKnowBtn.setOnClickListener(new AnalyticsPageFourAction(this));
        addSleepBtn.setLabelText("Sleep");
        addSleepBtn.setOnClickListener(new AnalyticsPageSevenAction(this));
        addWelcomeBtn.setLabelText("Explore the app");
        addWelcomeBtn.setOnClickListener(new AnalyticsPageTenAction(this));
        addWeeklyReport.setLabelText("Weekly Report");
        addWeeklyReport.setOnClickListener(new AnalyticsPageSixteenAction(this));


        // Init FAB state
        updateFabVisibility();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbinder is null if onCreateView never ran. Unbinding nulls the bound views, which is
        // why updateFabVisibility and closeFloatingMenu check the menu for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Closes the menu without animation and also dismisses any visible overlay.
     */
    public void closeFloatingMenu() {
        if (assistantFloatingMenu != null) {
            menuClosed = true;
            assistantFloatingMenu.close(false);
            dismissTutorial();
        }
    }

    /**
     * Returns false in both branches, so callers cannot tell whether anything was dismissed.
     * Unlike onPause, it leaves tutorialOverlay set.
     */
    private boolean dismissTutorial() {

        if (tutorialOverlay != null && tutorialOverlay.isVisible()) {
            tutorialOverlay.dismiss(false);
            return false;
        } else {
            return false;
        }
    }

    /**
     * True when the host is MainActivity and its current page matches the page index mapped from
     * 7, or when the host is any other activity. False when detached, destroyed or finishing.
     */
    public boolean isCurrentTab() {
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.getCurrentPageIndex() == mainActivity.pagerAdapter.getPageIndex(7)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public void refresh() {
        long currentTime = System.currentTimeMillis();
        // Example: after a reload at t=0, a call at t=30000 only posts the two runnables, while a
        // call at t=61000 reloads and resets the timestamp.
        if (currentTime - lastRefreshTime > 60000) {
            // Updated before the initialized check, so with an uninitialized manager a call still
            // starts the 60-second window without reloading.
            lastRefreshTime = currentTime;

            //refresh
            if (dataManager != null && dataManager.isInitialized()) {
                dataManager.reloadItems();
            }
        }
        else {
            // The scheduler is cast to DeviceInfoHelper. Both runnables go to the main thread with
            // zero delay, and only when the adapter exists.
            if (adapter != null) {
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new AnalyticsRefreshRunnable(this), 0L);
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new AnalyticsReloadRunnable(this), 0L);
            }
        }

        // Only while the view exists: dismisses any overlay and asks the manager to fill in
        // defaults.
        if (getView() != null) {
            dismissTutorial();
            dataManager.populateWithDefaults();
        }

        //analytics tutorial announcement
        if (TutorialStatus.isOver() && analyticsShownCount == 0) {
            if (Preferences.getBoolean(346)) {
                tutorialShown = true;
                if (getActivity() != null && !getActivity().isFinishing()) {

                    MainActivity mainActivity = (MainActivity) getActivity();
                    TabLayout.Tab analyticsTab = mainActivity.tabLayout.getTabs().get(1);

                    // Tab 1's custom view only decides whether to show the overlay; the overlay
                    // itself is anchored to a rectangle on the screen.
                    View targetView = analyticsTab.getCustomView();
                    if (targetView != null) {
                        Point point = new Point();
                        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

                        int posx = point.x;
                        int posy = point.y;

                        int centerx = posx / 2;
                        int centery = posy / 2;

                        int coachRoundedBox = 200;

                        // Centred horizontally, 200 above the screen centre and 100 below it. For
                        // a 1080x1920 screen the rectangle is (440, 760, 640, 1060).
                        android.graphics.Rect rect = new android.graphics.Rect(centerx - coachRoundedBox / 2, centery - coachRoundedBox, centerx + coachRoundedBox / 2, centery + coachRoundedBox / 2);

                        final String title1 = "";
                        final String mainmsg = "The analytics tab will give detailed breakdowns and visualizations of your time.";

                        final int cButton1Color = R.color.galvivo_purple;
                        final int titleTextSize = 20;
                        final int descriptionTextSize = 16;
                        final int cTitleTextColor = -1;
                        final int cDescriptionTextColor = -1;
                        final int alphaColor = R.color.darker_grey;
                        final float transparency = 0.9f;
                        TapTarget tutorialDialog = StringUtil.buildTutorial(rect, title1, mainmsg, cButton1Color, transparency, cTitleTextColor, titleTextSize, descriptionTextSize);
                        StringUtil.applyTutorialStyle(tutorialDialog, cDescriptionTextColor, alphaColor, false, true);
                        tutorialDialog.tintTarget(false);
                        tutorialDialog.transparentTarget(true);
                        tutorialDialog.targetRadius(220);
                        tutorialOverlay = TapTargetView.showFor(getActivity(), tutorialDialog, new AnalyticsFragmentStateListener(this));
                    }
                }
            }
            analyticsShownCount++;
        }
    }

    @Override
    public void onPause() {
        // Dismissed and cleared so no overlay stays up after the fragment is paused.
        if (tutorialOverlay != null && tutorialOverlay.isVisible()) {
            tutorialOverlay.dismiss(false);
            tutorialOverlay = null;
        }
        // Cleared here and set again in onResume, so the registry holds this fragment only while
        // it is resumed.
        ActivityRegistry.analyticsFragment = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.analyticsFragment = this;
        // Refreshes only when this fragment's page is the one showing.
        if (isCurrentTab()) {
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public String toString() {
        // The label reads AssistantFragment, the same name the logger uses.
        return StringUtil.newBuilder("AssistantFragment ").append(super.toString()).toString();
    }

    /**
     * Base for menu button handlers: it closes the menu without animation before the subclass
     * action runs.
     */
    abstract class AbstractFabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            menuClosed = true;
            assistantFloatingMenu.close(false);
            onFabClicked();
        }

        protected abstract void onFabClicked();

    }

}
