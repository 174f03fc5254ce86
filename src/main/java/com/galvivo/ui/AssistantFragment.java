/*
 * Shows the assistant cards in a list, plus a floating menu of buttons for adding card types,
 * backed by the AssistantManager singleton taken in onCreate. onCreateView inflates the layout,
 * binds views with ButterKnife, fills the list from the manager, wires each menu button to its own
 * listener, then sets which buttons show. onDestroyView releases the bindings, so code that may
 * run later checks the views for null. onResume registers the fragment in ActivityRegistry and
 * refreshes it when its activity is live and, inside MainActivity, on the matching page; onPause
 * removes that registration. Delayed scrolling and menu opening are posted to the main thread
 * through the app scheduler.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.galvivo.adapters.AssistantListAdapter;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.Scheduler;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.ui.debug2.DebugMenuInstaller;

import com.galvivo.core.AppComponents;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.Set;

public final class AssistantFragment extends Fragment {
   /**
    * Logger named after the class's simple name, created once in the static initializer.
    */
   private static final ErrorLogger log;
   /**
    * Set to true whenever the menu is opened or closed by code in this class or by a
    * MenuItemClickListener.
    */
   private boolean menuSuppressed = false;
   /**
    * Tap-target popup. closeFloatingMenu dismisses it when it is visible, and onPause also drops
    * the reference.
    */
   private TapTargetView popupHandle;
   private Unbinder unbinder;
   /**
    * Created anew in each onCreateView from the manager's current items. It is null until the
    * first view exists, and refreshData checks for that.
    */
   AssistantListAdapter assistantAdapter;
   /**
    * The AssistantManager singleton, fetched in onCreate so it is already set when onCreateView
    * and refreshData use it.
    */
   AssistantManager dataManager;
   /**
    * Bound fields stay package-private because the binding class in this package assigns them
    * directly. All are null before onCreateView and after onDestroyView.
    */
   @BindView(R.id.assistant_floating_add_calendar)
   FloatingActionButton addCalendarBtn;
   @BindView(R.id.assistant_floating_add_computer_stats)
   FloatingActionButton addComputerStatsBtn;
   @BindView(R.id.coach_floating_add_concentration)
   FloatingActionButton addConcentrationBtn;
   @BindView(R.id.assistant_floating_add_didyouknow)
   FloatingActionButton addDidYouKnowBtn;
   @BindView(R.id.assistant_floating_add_goal)
   FloatingActionButton addGoalBtn;
   @BindView(R.id.assistant_floating_add_map)
   FloatingActionButton addMapBtn;
   @BindView(R.id.assistant_floating_add_phone_stats)
   FloatingActionButton addPhoneStatsBtn;
   @BindView(R.id.assistant_floating_add_sleep)
   FloatingActionButton addSleepBtn;
   @BindView(R.id.assistant_floating_add_stats)
   FloatingActionButton addStatsGenericBtn;
   @BindView(R.id.assistant_floating_add_weekly_report)
   FloatingActionButton addWeeklyReport;
   @BindView(R.id.assistant_floating_add_welcome)
   FloatingActionButton addWelcomeBtn;
   @BindView(R.id.assistant_floating_menu)
   FloatingActionMenu assistantFloatingMenu;
   @BindView(R.id.closeTutorial)
   ImageView closeTutorial;
   @BindView(R.id.layoutTutorial)
   RelativeLayout layoutTutorial;
   /**
    * Time in milliseconds of the last reload check in refreshData. Starting at 0 makes the first
    * call always take the reload branch.
    */
   long lastRefreshTime = 0L;
   @BindView(R.id.assistant_rv)
   RecyclerView recyclerView;
   @BindView(R.id.textTutorial)
   TextView textTutorial;

   static {
      log = new ErrorLogger(AssistantFragment.class.getSimpleName());
   }

   /**
    * Touches only the tap-target popup, dismissing it when it exists and is visible; callers close
    * the menu themselves. Returns false in every case.
    */
   private boolean closeFloatingMenu() {
      TapTargetView holder = this.popupHandle;
      if (holder != null && holder.isVisible()) {
         this.popupHandle.dismiss(false);
      }

      return false;
   }

   /**
    * Static, so any activity can ask to remove a card type. On Remove, the activity is finished
    * first, and then the manager singleton is asked to refresh cardType. The Cancel button is
    * added only when showCancel is true.
    */
   public static void showRemoveDialog(Activity activity, int cardType, boolean showCancel) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("Remove from your assistant");
      builder.setMessage("Are you sure you want to remove this assistant card?\nYou can always add it later.");
      builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            activity.finish();
            AssistantManager.getInstance().refreshItemType(cardType);
         }
      });
       if (showCancel) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

      builder.show();
   }

    /* Oppdaterer synligheten til floatingknappene */
   final void updateFloatingButtons() {
      // Checking addGoalBtn alone is enough because binding sets and clears all buttons together.
      // The tips button is hidden here only in debug mode; otherwise it keeps whatever visibility
      // it already had.
      if (this.addGoalBtn != null) {
         this.addGoalBtn.setVisibility(View.GONE);
         this.addCalendarBtn.setVisibility(View.GONE);
         this.addMapBtn.setVisibility(View.GONE);
         this.addPhoneStatsBtn.setVisibility(View.GONE);
         this.addComputerStatsBtn.setVisibility(View.GONE);
         this.addStatsGenericBtn.setVisibility(View.GONE);
         if (Preferences.debugMode) {
             this.addDidYouKnowBtn.setVisibility(View.GONE);
         }

         this.addSleepBtn.setVisibility(View.GONE);
         this.addWelcomeBtn.setVisibility(View.GONE);
         this.addWeeklyReport.setVisibility(View.GONE);
         this.addConcentrationBtn.setVisibility(View.GONE);
      }

      if (this.assistantFloatingMenu != null) {
         // Buttons are shown only when the manager's id set is non-empty and the tutorial is over.
         // Otherwise the whole menu is hidden, whatever the state of its buttons.
         Set<Integer> itemIds = this.dataManager.getWelcomeItemIds();
         if (!itemIds.isEmpty() && TutorialStatus.isOver()) {
            this.assistantFloatingMenu.setVisibility(View.VISIBLE);
            /* Viser knappen for hver korttype i settet */
            for (Integer itemId : itemIds) {
               // Each id maps to one button, and ids without a case, such as 1 or 11, are ignored.
               // For the set {6, 16}, only New Goal and Weekly Report become visible, and the
               // buttons hidden above stay hidden.
               switch(itemId) {
               case 2:
                   this.addStatsGenericBtn.setVisibility(View.VISIBLE);
                  break;
               case 3:
                   this.addComputerStatsBtn.setVisibility(View.VISIBLE);
                  break;
               case 4:
                   this.addDidYouKnowBtn.setVisibility(View.VISIBLE);
                  break;
               case 5:
                   this.addMapBtn.setVisibility(View.VISIBLE);
                  break;
               case 6:
                   this.addGoalBtn.setVisibility(View.VISIBLE);
                  break;
               case 7:
                   this.addSleepBtn.setVisibility(View.VISIBLE);
                  break;
               case 8:
                   this.addPhoneStatsBtn.setVisibility(View.VISIBLE);
                  break;
               case 9:
                   this.addCalendarBtn.setVisibility(View.VISIBLE);
                  break;
               case 10:
                   this.addWelcomeBtn.setVisibility(View.VISIBLE);
                  break;
               case 14:
                  this.addConcentrationBtn.setVisibility(View.VISIBLE);
                  break;
               case 16:
                   this.addWeeklyReport.setVisibility(View.VISIBLE);
               }
            }
         } else {
             this.assistantFloatingMenu.setVisibility(View.GONE);
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.dataManager = AssistantManager.getInstance();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated without attaching, since the fragment machinery adds the returned view to
      // container. Binding must come next because every later line uses bound fields.
      View view = inflater.inflate(R.layout.main_assistant, container, false);
      this.unbinder = ButterKnife.bind(this, view);
       /* Hvis TutorialCoach er 0 og 312 true */
      if (Preferences.tutorialCoach == 0 && Preferences.getBoolean(312)) {
          this.layoutTutorial.setVisibility(View.VISIBLE);
          this.textTutorial.setText("The ASSISTANT tab helps track goals and improve your time management. Click on the + at the bottom to create your first goal");
          this.closeTutorial.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  layoutTutorial.setVisibility(View.GONE);
                  // Only raises the value, so a larger tutorialCoach is never moved back down. The
                  // new value is also stored under key 315. Once closed, tutorialCoach is no
                  // longer 0, so later onCreateView calls skip the banner.
                  if (99 > Preferences.tutorialCoach) {
                      Preferences.tutorialCoach = 99;
                      Preferences.setInt(315, 99);
                  }
              }
          });
      } else {
          this.layoutTutorial.setVisibility(View.GONE);
      }
      this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
      // A new adapter is built each time the view is created, from the manager's items at that
      // moment.
      this.assistantAdapter = new AssistantListAdapter(this.dataManager.getAllItems(), this.dataManager, this.getActivity(), 0);
      this.recyclerView.setAdapter(this.assistantAdapter);
      this.addGoalBtn.setLabelText("New Goal");
      this.addGoalBtn.setOnClickListener(new FragmentRefreshTask(this));
      this.addCalendarBtn.setLabelText("Calendar");
      this.addCalendarBtn.setOnClickListener(new AssistantPageAction(this));
      this.addMapBtn.setLabelText("Map");
      this.addMapBtn.setOnClickListener(new AssistantStep5Action(this));
      this.addPhoneStatsBtn.setLabelText("Phone Usage");
      this.addPhoneStatsBtn.setOnClickListener(new AssistantStep8Action(this));
      this.addComputerStatsBtn.setLabelText("Computer Usage");
      this.addComputerStatsBtn.setOnClickListener(new AssistantFragmentAction(this));
      this.addStatsGenericBtn.setLabelText("Stats");
      this.addStatsGenericBtn.setOnClickListener(new AssistantPageTwoSelector(this));
      this.addDidYouKnowBtn.setLabelText("Tips");
      this.addDidYouKnowBtn.setOnClickListener(new AssistantPageFourSelector(this));
      this.addSleepBtn.setLabelText("Sleep");
      this.addSleepBtn.setOnClickListener(new AssistantTaskSeven(this));
      this.addWelcomeBtn.setLabelText("Explore the app");
      this.addWelcomeBtn.setOnClickListener(new AssistantTaskTen(this));
      this.addWeeklyReport.setLabelText("Weekly Report");
      this.addWeeklyReport.setOnClickListener(new AssistantTaskSixteen(this));
      this.addConcentrationBtn.setLabelText("Phone time");
      this.addConcentrationBtn.setOnClickListener(new AssistantTaskFourteen(this));
      // The phone_control icon is tinted white, since -1 is the ARGB int 0xFFFFFFFF. getDrawable
      // returns the same icon the ScaleDrawable wraps, and that icon gets square bounds of
      // Dimens2.iconSize pixels before going on the concentration button.
      Drawable icon = ReportBuilder.resources.getDrawable(R.drawable.phone_control, null);
      DrawableCompat.wrap(icon.getConstantState().newDrawable().mutate());
      icon.setTint(-1);
      DrawableCompat.unwrap(icon);
      ScaleDrawable scaled = new ScaleDrawable(icon, 0, Dimens2.iconSize, Dimens2.iconSize);
      Drawable scaledIcon = scaled.getDrawable();
      scaledIcon.setBounds(0, 0, Dimens2.iconSize, Dimens2.iconSize);
      this.addConcentrationBtn.setImageDrawable(scaledIcon);
      // Runs after every button is bound and labelled, so the first visibility pass sees the
      // manager's current ids.
      this.updateFloatingButtons();
      // Created only for its constructor's effect; no reference to the installer is kept.
      new DebugMenuInstaller(this.getActivity(), this.dataManager, this.assistantFloatingMenu);
      return view;
   }

   /**
    * Closes the menu without animation and dismisses the popup. Does nothing once the view is
    * unbound.
    */
   public void hideMenu() {
      if (this.assistantFloatingMenu != null) {
         this.menuSuppressed = true;
         this.assistantFloatingMenu.close(false);
         this.closeFloatingMenu();
      }
   }

   @Override
   public void onDestroyView() {
      // Unbinds before super.onDestroyView, nulling the view fields. Each onCreateView stores a
      // fresh Unbinder for the next call.
      Unbinder binding = this.unbinder;
      if (binding != null) {
         binding.unbind();
      }

      super.onDestroyView();
   }

   /**
    * Returns false for a null, destroyed or finishing activity. It returns true for any other live
    * activity that is not MainActivity. Inside MainActivity, it returns true only when the current
    * page is the one the pager adapter reports for index 2.
    */
   public boolean isActivityActive() {
      Activity activity = this.getActivity();
      if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
         if (!(activity instanceof MainActivity)) {
            return true;
         } else {
            MainActivity mainActivity = (MainActivity)activity;
            return mainActivity.getCurrentPageIndex() == mainActivity.pagerAdapter.getPageIndex(2);
         }
      } else {
         return false;
      }
   }

   public void refreshData() {
      long now = System.currentTimeMillis();
      // 3600000 ms is one hour. With lastRefreshTime at 0, the first call reloads. A call 600000
      // ms (ten minutes) after a reload takes the else branch and posts the two refresh tasks
      // instead. The time is recorded even when the manager is not initialized, so the next reload
      // waits another hour.
      if (now - this.lastRefreshTime > 3600000L) {
         this.lastRefreshTime = now;
         AssistantManager manager = this.dataManager;
         if (manager != null && manager.isInitialized()) {
            this.dataManager.reloadItems();
         }
      } else if (this.assistantAdapter != null) {
         // Both tasks go to the main thread with no delay. The casts require the scheduler to be a
         // DeviceInfoHelper at runtime, or a ClassCastException is thrown.
         Scheduler refreshScheduler = AppComponents.scheduler;
         AssistantRefreshRunnable refreshTask = new AssistantRefreshRunnable(this);
         ((DeviceInfoHelper)refreshScheduler).postOnMainThread(refreshTask, 0L);
         Scheduler updateScheduler = AppComponents.scheduler;
         AssistantRefreshTask updateTask = new AssistantRefreshTask(this);
         ((DeviceInfoHelper)updateScheduler).postOnMainThread(updateTask, 0L);
      }

      // Runs after either branch once a view exists: the popup is dismissed and
      // populateWithDefaults is called on the manager.
      if (this.getView() != null) {
         this.closeFloatingMenu();
         this.dataManager.populateWithDefaults();
      }
   }

   /**
    * Scrolls after a 200 ms delay on the main thread. recyclerView is read when the task runs, so
    * a view destroyed in the meantime makes the task do nothing.
    */
   public void scrollToPosition(final int position) {
      Scheduler scheduler = AppComponents.scheduler;
      Runnable scrollTask = new Runnable() {
         @Override
         public void run() {
            RecyclerView list = recyclerView;
            if (list != null) {
               list.smoothScrollToPosition(position);
            }
         }
      };
      ((DeviceInfoHelper) scheduler).postOnMainThread(scrollTask, 200L);
   }

    /* Åpner floatingmenyen... */
   public void openFloatingMenu() {
      // Opens the menu with animation 100 ms later on the main thread, skips it if the view was
      // unbound by then, and dismisses the popup right after.
      Scheduler scheduler = AppComponents.scheduler;
      Runnable openTask = new Runnable() {
         @Override
         public void run() {
            if (assistantFloatingMenu != null) {
               menuSuppressed = true;
               assistantFloatingMenu.open(true);
               closeFloatingMenu();
            }

         }
      };
      ((DeviceInfoHelper) scheduler).postOnMainThread(openTask, 100L);
   }

   @Override
   public void onPause() {
      // The popup is dismissed and forgotten, and the registry entry is cleared, so
      // ActivityRegistry holds no reference to a paused fragment.
      TapTargetView holder = this.popupHandle;
      if (holder != null && holder.isVisible()) {
         this.popupHandle.dismiss(false);
         this.popupHandle = null;
      }

      ActivityRegistry.assistantFragment = null;
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Registered after super.onResume. refreshData runs only when isActivityActive holds, so a
      // fragment on a MainActivity page that isn't current only registers itself.
      ActivityRegistry.assistantFragment = this;
      if (this.isActivityActive()) {
         this.refreshData();
      }
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public String toString() {
       return "AssistantFragment " + super.toString();
   }

    //To implement methods in own classes
   abstract class MenuItemClickListener implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         // Base for menu button listeners: a click marks the menu as closed by code, closes it
         // without animation, then calls the subclass's runAction. As an inner class it reads the
         // fragment's fields, so the menu must still be bound when a click arrives.
         menuSuppressed = true;
         assistantFloatingMenu.close(false);
         runAction();
      }

      /**
       * Subclass hook, run after the menu has been closed.
       */
      protected abstract void runAction();
   }
}
