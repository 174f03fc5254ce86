/*
 * Runs the coach tab: a list of assistant items from the shared AssistantManager, a floating menu
 * whose buttons each start one kind of coaching item, and tap-target tutorials. onCreateView binds
 * the views, shows or hides the intro banner from preferences, builds the adapter, wires and tints
 * the buttons, then shows only the buttons whose ids the manager reports as available. onResume
 * registers the fragment in ActivityRegistry and, when the coach page is on screen, calls
 * refreshAndShowTutorial, which reloads data when ten minutes have passed and may start the first
 * tutorial; onPause unregisters and dismisses a visible tutorial.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.adapters.AssistantListAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;

import com.galvivo.core.AppComponents;

import java.util.HashSet;

public class CoachFragment extends Fragment {

    private static final ErrorLogger logger = new ErrorLogger(CoachFragment.class
            .getSimpleName());


    @BindView(R.id.layoutTutorial)
    RelativeLayout layoutTutorial;

    @BindView(R.id.textTutorial)
    TextView textTutorial;

    @BindView(R.id.closeTutorial)
    ImageView closeTutorial;

    @BindView(R.id.coach_rv)
    RecyclerView recyclerView;

    @BindView(R.id.coach_floating_menu)
    FloatingActionMenu assistantFloatingMenu;

    @BindView(R.id.coach_floating_add_goal)
    FloatingActionButton addGoalBtn;

    @BindView(R.id.coach_floating_add_quote)
    FloatingActionButton addQuoteBtn;

    @BindView(R.id.coach_floating_add_sleep)
    FloatingActionButton addSleepBtn;

    @BindView(R.id.coach_floating_add_time_awareness)
    FloatingActionButton addTimeAwarenessBtn;

    @BindView(R.id.coach_floating_add_fun_facts)
    FloatingActionButton addFunFactsBtn;

    @BindView(R.id.coach_floating_add_balance)
    FloatingActionButton addBalanceBtn;

    @BindView(R.id.coach_floating_add_concentration)
    FloatingActionButton addConcentrationBtn;

    /**
     * Millisecond timestamp of the last reload in refreshAndShowTutorial; starting at 0 makes the
     * first call always take the reload branch.
     */
    long lastRefreshTime = 0;
    private Unbinder unbinder;
    AssistantManager coachData;
    /**
     * Tutorial view currently on screen, kept so that onPause can dismiss it.
     */
    private com.getkeepsafe.taptargetview.TapTargetView activeTutorial;
    /**
     * Static and only incremented in refreshAndShowTutorial, so the tab tutorial is attempted at
     * most once per process, even across recreated fragments.
     */
    private static int tutorialStep = 0;

    /**
     * Base for menu clicks: marks the menu as used, closes the floating menu without animation,
     * then runs the subclass's action.
     */
    abstract class AssistantItemClickListener implements View.OnClickListener {
        @Override
        public void onClick (View view) {
           assistantMenuClicked = true;
            assistantFloatingMenu.close(false);
            runAction();
        }

        protected abstract void runAction ();
    }

    /**
     * Places the tutorial circle on where the floating button sits in the bottom-right corner,
     * worked out from the display size rather than from the button's view.
     */
    static void showFabTutorial (CoachFragment assistantFragment) {
        if ((assistantFragment.getActivity() != null) && (!assistantFragment.getActivity().isFinishing())) {
            Point size = new Point();
            assistantFragment.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            if (assistantFragment.getContext() != null) {
                // Pixels per dp; at 480 dpi this is 3, so the target's right edge is size.x − 12
                // px and its bottom size.y − 24 px, with left and top one Dimens2.fabSize further
                // in.
                final float dp = assistantFragment.getContext().getResources().getDisplayMetrics().densityDpi / 160f;

                com.getkeepsafe.taptargetview.TapTarget view = com.galvivo.util.StringUtil.buildTutorial(
                        new Rect((int) (size.x - 4 * dp - Dimens2.fabSize),
                                (int) (size.y - 8 * dp - Dimens2.fabSize),
                                (int) (size.x - 4 * dp),
                                (int) (size.y - 8 *dp)), "",
                        "Use the + button to add goals and coaching programs.",
                        R.color.galvivo_purple, 0.9f, Color.WHITE, 20, 16);
                com.galvivo.util.StringUtil.applyTutorialStyle(view, Color.WHITE, R.color.darker_grey, false, true);
                view.tintTarget(false);
                view.transparentTarget(true);
                view.targetRadius(60);

                assistantFragment.activeTutorial =  com.getkeepsafe.taptargetview.TapTargetView.showFor(assistantFragment.getActivity(), view, new CoachFloatingMenuListener(assistantFragment));
            }
        }
    }

    static void showAnalyticsTabTutorial (CoachFragment assistantFragment) {
        if ((assistantFragment.getActivity() != null) && (!assistantFragment.getActivity().isFinishing())) {
            // Targets the custom view of tab index 1 in MainActivity's tab layout; nothing is
            // shown when that tab has no custom view.
            View tabView = ((MainActivity) assistantFragment.getActivity()).tabLayout.getTabAt(1).getCustomView();
            if (tabView != null) {

                com.getkeepsafe.taptargetview.TapTarget view = com.getkeepsafe.taptargetview.TapTarget.forView(tabView, "",
                        "Go to the analytics tab.");
                view.outerCircleColor(R.color.galvivo_purple);
                view.outerCircleAlpha(0.9f);
                view.targetCircleColorInt(Color.WHITE);
                view.titleTextSize(20);
                view.descriptionTextSize(16);
                com.galvivo.util.StringUtil.applyTutorialStyle(view, Color.WHITE, R.color.darker_grey, false, true);
                view.tintTarget(false);
                view.transparentTarget(true);
                view.targetRadius(120);

                assistantFragment.activeTutorial =  com.getkeepsafe.taptargetview.TapTargetView.showFor(assistantFragment.getActivity(), view, new CoachFragmentSyncListener(assistantFragment));
            }
        }
    }


    /**
     * Set to true whenever refreshAndShowTutorial passes its tutorial condition, whether or not a
     * tutorial was actually shown.
     */
    public static boolean coachHintShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared manager from getInstance; the list adapter and updateFabVisibility both read from
        // it.
        coachData = AssistantManager.getInstance();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_coach, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The banner shows only while tutorialCoach is 0 and preference key 312 is set; closing it
        // raises tutorialCoach to 99 and stores 99 under key 315, so later views in this process
        // skip the banner.
        if (Preferences.tutorialCoach == 0) {
            if (Preferences.getBoolean(312)) {
                layoutTutorial.setVisibility(View.VISIBLE);
                textTutorial.setText("The COACH tab helps track goals and improve your time management. Click on the + at the bottom to create your first goal");
                closeTutorial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutTutorial.setVisibility(View.GONE);

                        if (Preferences.tutorialCoach < 99) {
                            Preferences.tutorialCoach = 99;
                            Preferences.setInt(315, 99);
                        }
                    }
                });
            } else {
                layoutTutorial.setVisibility(View.GONE);
            }
        } else {
            layoutTutorial.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter =new AssistantListAdapter(coachData.getHiddenItems(), coachData, getActivity(), 2);
        recyclerView.setAdapter(adapter);

        addGoalBtn.setLabelText("New Goal");
        // Each button gets its own action object holding this fragment; which buttons are visible
        // is decided afterwards by updateFabVisibility.
        addGoalBtn.setOnClickListener(new CoachFragmentGuideAction(this));

        addQuoteBtn.setLabelText("Quotes");
        addQuoteBtn.setOnClickListener(new CoachFragmentPageSeventeenAction(this));

        addSleepBtn.setLabelText("Sleep");
        addSleepBtn.setOnClickListener(new CoachFragmentPageSevenAction(this));

        addTimeAwarenessBtn.setLabelText("Time Awareness");
        addTimeAwarenessBtn.setOnClickListener(new CoachFragmentPageElevenAction(this));


        addFunFactsBtn.setLabelText("Fun Facts");
        addFunFactsBtn.setOnClickListener(new CoachTimerTask(this));

        // Each icon is taken from ReportBuilder's shared resources and tinted white before it is
        // set on its button.
        Drawable drawable = ReportBuilder.resources.getDrawable(R.drawable.activity_studying, null);
        DrawableCompat.wrap(drawable.getConstantState().newDrawable().mutate());
        drawable.setTint(Color.WHITE);
        addFunFactsBtn.setImageDrawable(DrawableCompat.unwrap(drawable));

        addBalanceBtn.setLabelText("Work/life balance (beta)");
        addBalanceBtn.setOnClickListener(new CoachRefreshTask(this));

        Drawable drawable2 = ReportBuilder.resources.getDrawable(R.drawable.scale_balance, null);
        DrawableCompat.wrap(drawable2.getConstantState().newDrawable().mutate());
        drawable2.setTint(Color.WHITE);
        addBalanceBtn.setImageDrawable(DrawableCompat.unwrap(drawable2));

        addConcentrationBtn.setLabelText("Phone time");
        addConcentrationBtn.setOnClickListener(new CoachFragmentStepTask(this));

        Drawable drawable3 = ReportBuilder.resources.getDrawable(R.drawable.phone_control, null);
        DrawableCompat.wrap(drawable3.getConstantState().newDrawable().mutate());
        drawable3.setTint(Color.WHITE);
        DrawableCompat.unwrap(drawable3);
        // getDrawable returns the drawable that the ScaleDrawable wraps, which is drawable3
        // itself, and its bounds are then fixed to a square of Dimens2.iconSize.
        Drawable drawable4 = new ScaleDrawable(drawable3, 0, Dimens2.iconSize, Dimens2.iconSize).getDrawable();
        drawable4.setBounds(0,0, Dimens2.iconSize, Dimens2.iconSize);
        addConcentrationBtn.setImageDrawable(drawable4);

        updateFabVisibility();

        return view;
    }
    /**
     * Returns early once the views are unbound (after onDestroyView). Otherwise it hides every
     * button and shows those whose ids are available: 6 goal, 7 sleep, 11 time awareness, 14 phone
     * time, 15 balance, 17 quotes, 18 fun facts; other ids show nothing, and an empty set hides
     * the whole menu.
     */
    final void updateFabVisibility() {
        if (addGoalBtn == null) return;

        addGoalBtn.setVisibility(View.GONE);
        addQuoteBtn.setVisibility(View.GONE);
        addSleepBtn.setVisibility(View.GONE);
        addTimeAwarenessBtn.setVisibility(View.GONE);
        addFunFactsBtn.setVisibility(View.GONE);
        addBalanceBtn.setVisibility(View.GONE);
        addConcentrationBtn.setVisibility(View.GONE);
        AssistantManager coachData = this.coachData;
        // The cast needs getAvailableItemIds to return a HashSet; iteration order does not matter,
        // since each id only toggles its own button.
        HashSet<Integer> integers = (HashSet<Integer>) coachData.getAvailableItemIds();
        if (integers.isEmpty())
            assistantFloatingMenu.setVisibility(View.GONE);
        else
            assistantFloatingMenu.setVisibility(View.VISIBLE);

        for (int i : integers)
            switch (i) {
                case 17:
                    addQuoteBtn.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    addBalanceBtn.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    addSleepBtn.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    addTimeAwarenessBtn.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    addFunFactsBtn.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    addConcentrationBtn.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    addGoalBtn.setVisibility(View.VISIBLE);
                    break;
            }
    }
    AssistantListAdapter adapter;

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, which is why updateFabVisibility and
        // collapseAssistantMenu test for null.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    public void collapseAssistantMenu () {
        if (assistantFloatingMenu != null) assistantFloatingMenu.close(false);
    }
    private boolean assistantMenuClicked;

    public void refreshAndShowTutorial() {
        // refresh list periodically
        long currentTime = System.currentTimeMillis();
        // Example: last reload at t, a call at t + 11 min reloads the manager's items, while one
        // at t + 5 min instead posts the two adapter tasks to the main thread without delay. The
        // timestamp is updated even when the manager is not yet initialized, so the next reload
        // waits another ten minutes.
        if (currentTime - lastRefreshTime > 600000L) {
            lastRefreshTime = currentTime;
            if (coachData != null && coachData.isInitialized())
                coachData.reloadItems();
        } else {
            if (adapter != null) {
                AppComponents.scheduler.postOnMainThread(new CoachFragmentRefreshTask(this), 0);
                AppComponents.scheduler.postOnMainThread(new CoachFragmentReloadTask(this), 0);
            }
        }

        // Runs on every call whose fragment has a view, whichever branch was taken above.
        if (getView() != null) {
            coachData.populateWithDefaults();
        }

        // The tab tutorial needs TutorialStatus to report the tutorial as over, preference key 347
        // to be set and tutorialStep to be 0; the step is counted even when the activity or tab
        // view is missing and nothing is shown.
        if (TutorialStatus.isOver() && (Preferences
                .getBoolean(347))) {
            if (tutorialStep == 0) {

                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    View tabVIew = ((MainActivity) getActivity()).tabLayout.getTabAt(2).getCustomView();

                    if (tabVIew != null) {
                        com.getkeepsafe.taptargetview.TapTarget view = com.getkeepsafe.taptargetview.TapTarget.forView(tabVIew, "",
                                "The coach tab will help you reach your goals and improve your time management.");
                        view.outerCircleColor(R.color.galvivo_purple);
                        view.outerCircleAlpha(0.9f);
                        view.targetCircleColorInt(Color.WHITE);
                        view.titleTextSize(20);
                        view.descriptionTextSize(16);
                        com.galvivo.util.StringUtil.applyTutorialStyle(view, Color.WHITE, R.color.darker_grey, false, true);
                        view.tintTarget(false);
                        view.transparentTarget(true);
                        view.targetRadius(380);

                        activeTutorial = com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), view, new CoachFragmentStateListener(this));
                    }
                }
                tutorialStep++;
            }



            coachHintShown = true;
        }
    }

    @Override
    public void onPause() {
        // Cleared here and set again in onResume, so ActivityRegistry.coachFragment refers to this
        // fragment only while it is resumed.
        ActivityRegistry.coachFragment = null;
        if ((activeTutorial != null) && (activeTutorial.isVisible()))
        {
            // The false argument dismisses the tutorial without counting it as a tap on the
            // target.
            activeTutorial.dismiss(false);
            activeTutorial = null;
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.coachFragment = this;

        Activity activity = getActivity();
        boolean active= false;
        // refreshAndShowTutorial runs only when the host is alive and, for MainActivity, its
        // current page is the one pagerAdapter maps to id 8; any other host activity counts as
        // active.
        if ((activity != null) && (!activity.isDestroyed()) && (!activity.isFinishing())) {
            if (activity instanceof MainActivity)
            {
                active = ((MainActivity) activity).getCurrentPageIndex() == ((MainActivity) activity).pagerAdapter.getPageIndex(8);
            }
            else
            {
                active = true;
            }
        }

        if (active)
        {
            refreshAndShowTutorial();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
}
