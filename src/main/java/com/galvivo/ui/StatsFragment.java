/*
 * Shows usage statistics for a chosen period and grouping, inside a list with a header of period
 * and category controls and an optional steps footer. All controls edit one shared StatsList,
 * periodState, and then follow the same sequence: updateControls syncs the widgets to the state,
 * and loadStats hides the list and starts a background thread. That thread calls loadData and
 * processData, then posts refreshViews back to the main thread. refreshViews picks between the
 * empty layouts, a no-data or partial-data note, and the populated list. The same fragment also
 * serves the assistant modes (phone, computer, stats), which fix the category, title and
 * remove-menu item.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.AppUtils;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.ErrorLogger;
import com.galvivo.adapters.StatsAdapter;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Snapshot;
import com.galvivo.core.TimeFormatter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.TimelineReminder;
import com.galvivo.timeslot.StatsList;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.util.StringUtil;
import com.galvivo.ui.customUI.PeriodSpinner;

import com.galvivo.core.AppComponents;

/**
 * Fragment whose settings come from the arguments Bundle in onCreate, so onCreate must run before
 * onCreateView reads periodState or the assistant flags.
 */
public class StatsFragment extends Fragment {
   public static final ErrorLogger TAG = new ErrorLogger(StatsFragment.class.getSimpleName());

   /**
    * Host activity captured in onCreate and later used to build the popup menu and the remove
    * dialog.
    */
   Activity activity;
   /**
    * The three assistant flags are read once from the arguments. They choose the initial
    * StatsList, the category list, the action bar title, the fixed category label and which remove
    * dialog is shown.
    */
   boolean isAssistantStats;
   boolean isPhoneAssistant;
   boolean isComputerAssistant;
   private View headerView;
   private View footerView;
   private RelativeLayout dataLayout;
   private TextView stepsText;
   private PeriodSpinner periodSpinner;
   private EditText timeBeforeEdit;
   private EditText timeAfterEdit;
   private ImageView previousButton;
   private ImageView nextButton;
   private RadioButton displayRadio;
   public LinearLayout emptyLayout;
   public LinearLayout emptyComputerLayout;
   public Button myDevicesButton;
   private LinearLayout progressLayout;
   private TextView dataText;
   public AnimatedExpandableListView listView;
   private StatsAdapter statsAdapter;
   private Spinner chooseSpinner;
   PopupWindow menuPopup;
   @BindView(R.id.chose_spinner)
   TextView tvCustomChoice;
   private MenuItem statsMenuItem;
   private MenuItem removeMenuItem;
   /**
    * Shared by every listener, the StatsAdapter and the loading thread. When it comes from
    * TimelineReminder.getInstance(), other screens holding that instance see the same changes.
    */
   private StatsList periodState;
   /**
    * chooseSpinner uses an ArrayAdapter, whose item id is the position, so the index in this array
    * becomes periodState.dataMode. For example, "Phone Usage" is 6 and "Computer Usage" is 7.
    */
   private String[] categoryNames = {"Categories/Activities", "Device/Activity", "Activities", "Places/Activities", "Places/Rooms", "Moves", "Phone Usage", "Computer Usage"};
   /**
    * The assistant-stats list omits the last two entries, so only dataModes 0 to 5 can be picked
    * from it.
    */
   private String[] sharedCategoryNames = {"Categories/Activities", "Device/Activity", "Activities", "Places/Activities", "Places/Rooms", "Moves"};
   private Unbinder unbinder;
   /**
    * Cleared only when arguments exist without the shared-list or enough-data flags. While it is
    * false, refreshViews always shows the empty layout.
    */
   boolean isDefaultPeriod = true;
   /**
    * Replaces only the start date and keeps the current period and end. The controls and data are
    * refreshed only when setPeriod reports a change, so picking the same date does nothing.
    */
   private OnDateSetListener startDateListener = new OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
         CalendarDate newDate = new CalendarDate(dayOfMonth, monthOfYear, year);
         if(StatsFragment.this.periodState.setPeriod(StatsFragment.this.periodState.period, newDate, StatsFragment.this.periodState.end)) {
            StatsFragment.this.updateControls();
            StatsFragment.this.loadStats();
         }

      }
   };
   /**
    * Mirror of startDateListener that replaces only the end date and keeps the period and start.
    */
   private OnDateSetListener endDateListener = new OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
         CalendarDate newDate = new CalendarDate(dayOfMonth, monthOfYear, year);
         if(StatsFragment.this.periodState.setPeriod(StatsFragment.this.periodState.period, StatsFragment.this.periodState.start, newDate)) {
            StatsFragment.this.updateControls();
            StatsFragment.this.loadStats();
         }

      }
   };
   /**
    * Set when a drag starts or enters the list in dataMode 0, and cleared when a drop is not
    * handled or the drag ends.
    */
   private boolean isDragging;

   /**
    * Handles a single request code. It moves the MainActivity pager to the day page for the date
    * returned in the result.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      long date;
      int position;
      int pageIndex;
      switch(requestCode) {
      case 1006:
         // -1 is Activity.RESULT_OK, so a cancelled result leaves the pager alone.
         if(resultCode == -1) {
            // The date extra is read as a long but narrowed to int before it is turned into a
            // CalendarDate.
            date = data.getLongExtra("INTENT_HEADER_ID_KEY", 0L);
            position = data.getIntExtra("INTENT_POSITION_KEY", 0);
            // Pages count back from the newest. With dayPagesEnd 30 and a date 3 days before
            // sessionStore, the pager moves to 30 + 1 - 3 = 28. A date on or after sessionStore
            // gives pageIndex <= 0 and leaves the pager where it is.
            pageIndex = (int)CalendarDate.daysBetween(new CalendarDate(ReportBuilder.sessionStore), new CalendarDate((int)date));
            if(pageIndex > 0) {
               position = this.getMainActivity().pagerAdapter.dayPagesEnd + 1 - pageIndex;
               // Tab 0 is selected first, when present, so the pager change happens on that tab.
               if(this.getMainActivity().tabLayout.getTabAt(0) != null) {
                  this.getMainActivity().tabLayout.getTabAt(0).select();
               }

               this.getMainActivity().viewPager.setCurrentItem(position);
            }
         }
      }

   }

   /**
    * Builds periodState from the arguments. Without arguments, or with the shared-list flag, the
    * fragment reuses the TimelineReminder instance instead of creating its own StatsList.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.activity = this.getActivity();
      this.setHasOptionsMenu(true);
      Bundle args = this.getArguments();
      if(args != null) {
         boolean sharedList = args.getBoolean("INTENT_USE_TAB_SHARED_LIST", false);
         this.isPhoneAssistant = args.getBoolean("INTENT_ASSISTANT_PHONE", false);
         this.isComputerAssistant = args.getBoolean("INTENT_ASSISTANT_COMPUTER", false);
         this.isAssistantStats = args.getBoolean("INTENT_ASSISTANT_STATS", false);
         if(sharedList) {
            this.periodState = TimelineReminder.getInstance();
         } else if(args.getBoolean("INTENT_ENOUGH_DATA", false)) {
            int periodType = args.getInt("INTENT_DATA_MODE", 0);
            int pFrom = args.getInt("INTENT_PERIOD_START", ReportBuilder.cleanResult);
            int pTo = args.getInt("INTENT_PERIOD_END", ReportBuilder.cleanResult);
            // The offset is 0 when both bounds equal ReportBuilder.cleanResult, which is also the
            // default when they are absent, and 7 otherwise. For example, pFrom = pTo =
            // cleanResult gives 0.
            int initialOffset = pFrom == pTo && pFrom == ReportBuilder.cleanResult?0:7;
            // The second StatsList argument is fixed per mode: 6 for phone, 7 for computer and 0
            // for assistant stats. These match the categoryNames indexes. Otherwise it takes the
            // INTENT_DATA_MODE value.
            if(this.isPhoneAssistant) {
               this.periodState = new StatsList(initialOffset, 6, 0, new CalendarDate(pFrom), new CalendarDate(pTo));
            } else if(this.isComputerAssistant) {
               this.periodState = new StatsList(initialOffset, 7, 0, new CalendarDate(pFrom), new CalendarDate(pTo));
            } else if(this.isAssistantStats) {
               this.periodState = new StatsList(initialOffset, 0, 0, new CalendarDate(pFrom), new CalendarDate(pTo));
            } else {
               this.periodState = new StatsList(initialOffset, periodType, 0, new CalendarDate(pFrom), new CalendarDate(pTo));
            }
         } else {
            // Arguments that are neither shared nor flagged as enough data fall back to a one-day
            // period on sessionStore. That same CalendarDate object is passed as both start and
            // end.
            this.isDefaultPeriod = false;
            CalendarDate today = ReportBuilder.sessionStore;
            this.periodState = new StatsList(0, 0, 0, today, today);
         }
      } else {
         this.periodState = TimelineReminder.getInstance();
      }

   }

   /**
    * The remove item is visible only in the assistant modes. The icons are tinted only when hosted
    * by MainActivity, and mutate() keeps the tint from changing the drawable's shared state.
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_stats_fragment, menu);
      this.statsMenuItem = menu.findItem(R.id.item_menu_stats_fragment);
      this.removeMenuItem = menu.findItem(R.id.item_menu_assistant_item_remove);
      this.removeMenuItem.setVisible(this.isAssistantStats || this.isPhoneAssistant || this.isComputerAssistant);
      if(this.getActivity() instanceof MainActivity) {
         this.statsMenuItem.getIcon().mutate().setColorFilter(ActivityIconLoader.colorPurple, Mode.SRC_IN);
         this.removeMenuItem.getIcon().mutate().setColorFilter(ActivityIconLoader.colorPurple, Mode.SRC_IN);
      }

   }

   /**
    * Inflates the layout, wires every control to periodState and leaves the list hidden. The first
    * data load comes later, from onResume through scrollToTop.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A timestamp is taken only when profiling is on, and the elapsed time is logged just before
      // returning.
      long startTimestamp = Preferences.profilePerformance?System.nanoTime():0L;
      View layout = inflater.inflate(R.layout.main_stats, container, false);
      this.emptyLayout = (LinearLayout)layout.findViewById(R.id.layoutEmpty);
      this.emptyLayout.setVisibility(View.GONE);
      this.emptyComputerLayout = (LinearLayout)layout.findViewById(R.id.layoutEmptyComputer);
      this.emptyComputerLayout.setVisibility(View.GONE);
      this.myDevicesButton = (Button)layout.findViewById(R.id.button_my_devices);
      this.myDevicesButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            Context context = StatsFragment.this.getActivity();
            context.startActivity(new Intent(context, MyDevicesActivity.class));
         }
      });
      // The header and footer are inflated without a parent because they are attached to the list
      // view later as header and footer rows.
      this.headerView = View.inflate(this.getActivity(), R.layout.main_stats_header, (ViewGroup)null);
      this.footerView = View.inflate(this.getActivity(), R.layout.main_stats_footer, (ViewGroup)null);
      // ButterKnife binds tvCustomChoice from the header. This must happen before updateControls,
      // which writes to that view, and the binding is released in onDestroy.
      this.unbinder = ButterKnife.bind(this, this.headerView);
      this.periodSpinner = (PeriodSpinner)this.headerView.findViewById(R.id.spinnerTime);
      this.timeBeforeEdit = (EditText)this.headerView.findViewById(R.id.editTextTimeBefore);
      this.timeAfterEdit = (EditText)this.headerView.findViewById(R.id.editTextTimeAfter);
      this.previousButton = (ImageView)this.headerView.findViewById(R.id.dateViewPrevious);
      this.nextButton = (ImageView)this.headerView.findViewById(R.id.dateViewNext);
      this.dataLayout = (RelativeLayout)this.headerView.findViewById(R.id.relativeLayoutData);
      this.dataText = (TextView)this.headerView.findViewById(R.id.textViewData);
      this.displayRadio = (RadioButton)this.headerView.findViewById(R.id.radioButtonDisplay);
      this.progressLayout = (LinearLayout)layout.findViewById(R.id.statsProgressBarLayout);
      ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.statsProgressBar);
      this.stepsText = (TextView)this.footerView.findViewById(R.id.textViewSteps);
      this.listView = (AnimatedExpandableListView)layout.findViewById(R.id.listViewStats);
      // The footer is attached only when boolean preference 18 is on. refreshViews checks the same
      // preference before showing the step count.
      if(Preferences.getBoolean(18)) {
         this.listView.addFooterView(this.footerView);
      }

      this.chooseSpinner = (Spinner)this.headerView.findViewById(R.id.choose_spinner);
      ArrayAdapter adapter;
      if(this.isAssistantStats) {
         adapter = new ArrayAdapter(ReportBuilder.appContext, R.layout.spinner_choice_stat, R.id.choice_stat, this.sharedCategoryNames);
         this.chooseSpinner.setAdapter(adapter);
      } else {
         adapter = new ArrayAdapter(ReportBuilder.appContext, R.layout.spinner_choice_stat, R.id.choice_stat, this.categoryNames);
         this.chooseSpinner.setAdapter(adapter);
      }

      // The spinners are synced to periodState before their listeners are attached. Any later
      // selection event that matches the current dataMode is ignored, because setDataMode then
      // reports no change.
      this.updateControls();
      this.chooseSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int oldDataMode = StatsFragment.this.periodState.dataMode;
            // id equals the position in the adapter's array, so it is used directly as the new
            // dataMode.
            if(StatsFragment.this.periodState.setDataMode((int)id)) {
               // refreshViews expands group 0 for modes 2, 6 and 7, so leaving one of those modes
               // collapses it again.
               if(oldDataMode == 2 || oldDataMode == 6 || oldDataMode == 7) {
                  StatsFragment.this.listView.collapseGroup(0);
               }

               StatsFragment.this.updateControls();
               StatsFragment.this.loadStats();
            }

         }

         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      // The adapter reads the same periodState that the loading thread fills.
      this.statsAdapter = new StatsAdapter(this.periodState, this.getActivity());
      this.listView.setAdapter(this.statsAdapter);
      this.listView.addHeaderView(this.headerView);
      // Stays hidden until refreshViews has data to show.
      this.listView.setVisibility(View.GONE);
      this.listView.setDividerHeight(0);
      this.previousButton.setVisibility(View.VISIBLE);
      this.nextButton.setVisibility(View.VISIBLE);
      this.progressLayout.setVisibility(View.GONE);
      this.periodSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int newPeriodType = StatsFragment.this.periodSpinner.getPeriodAt(position).kind;
            int oldPeriodType = StatsFragment.this.periodState.period;
            Snapshot snapshot = StatsFragment.this.periodSpinner.getPeriodAt(position);
            // Period kind and both bounds come from the selected Snapshot. The preference write
            // below records that the period spinner has been used, which stops the highlight flash
            // in loadStats.
            if(StatsFragment.this.periodState.setPeriod(snapshot.kind, snapshot.before, snapshot.after)) {
               Preferences.setInt(9, 1);
               StatsFragment.this.updateControls();
               StatsFragment.this.loadStats();
            }
         }

         public void onNothingSelected(AdapterView<?> parent) {
         }
      });
      // The checks run in sequence, so if several flags are set the last matching title wins, with
      // "Stats " last.
      if(this.isComputerAssistant) {
         this.setActionBarTitle("Computer Usage ");
      }

      if(this.isPhoneAssistant) {
         this.setActionBarTitle("Phone Usage ");
      }

      if(this.isAssistantStats) {
         this.setActionBarTitle("Stats ");
      }

      this.timeBeforeEdit.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // The picker opens on the current start date, and its result goes to
            // startDateListener.
            DatePickerDialog pickerDialog = new DatePickerDialog(StatsFragment.this.getActivity(), StatsFragment.this.startDateListener, StatsFragment.this.periodState.start.year, StatsFragment.this.periodState.start.month, StatsFragment.this.periodState.start.day);
            pickerDialog.show();
            // Limits are applied after show(). They run from TimeFormatter.minDate() up
            // to now, so future dates cannot be chosen.
            pickerDialog.getDatePicker().setMinDate(TimeFormatter.minDate());
            pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
         }
      });
      this.timeAfterEdit.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            DatePickerDialog pickerDialog = new DatePickerDialog(StatsFragment.this.getActivity(), StatsFragment.this.endDateListener, StatsFragment.this.periodState.end.year, StatsFragment.this.periodState.end.month, StatsFragment.this.periodState.end.day);
            pickerDialog.show();
            pickerDialog.getDatePicker().setMinDate(TimeFormatter.minDate());
            pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
         }
      });
      this.previousButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // previousButton passes true and nextButton passes false, and changePeriod hands that
            // value to periodState.shift.
            changePeriod(StatsFragment.this, true);
         }
      });
      this.nextButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            changePeriod(StatsFragment.this, false);
         }
      });
      this.displayRadio.setChecked(true);
      // Cycles the display mode 0 → 1 → 2 → 0, so a click while in mode 2 wraps back to 0, then
      // relabels the button and reloads.
      this.displayRadio.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            AppComponents.analytics.logEvent("APP_NAV", "stats_timeunit_change");
            if(StatsFragment.this.periodState.displayMode == 2) {
               StatsFragment.this.periodState.setDisplayMode(0);
            } else {
               StatsFragment.this.periodState.setDisplayMode(StatsFragment.this.periodState.displayMode + 1);
            }

            StatsFragment.this.updateControls();
            StatsFragment.this.loadStats();
         }
      });
      // Lets an item be dragged onto a group header to merge it, and auto-scrolls during the drag.
      // The case values are the DragEvent action constants.
      this.listView.setOnDragListener(new OnDragListener() {
         public boolean onDrag(View v, DragEvent event) {
            switch(event.getAction()) {
            // ACTION_DRAG_STARTED returns true in every mode so that this view keeps receiving the
            // drag's later events.
            case 1:
               if(StatsFragment.this.periodState.dataMode == 0) {
                  StatsFragment.this.isDragging = true;
               }

               return true;
            case 2:
               // Scroll the list while the dragged item is near its top or bottom edge
               int firstVisibleIndex = StatsFragment.this.listView.getFirstVisiblePosition();
               int lastVisibleIndex = StatsFragment.this.listView.getLastVisiblePosition();
               // scrollPos is the drag Y as a fraction of the visible content height. For example,
               // with windowHeight 1000, y = 50 gives 0.05 and scrolls two rows up, and y = 850
               // gives 0.85 and scrolls one row down. The 0.9 test comes before 0.8, so the far
               // edge takes the larger step.
               int windowHeight = ActivityIconLoader.getContentHeight(StatsFragment.this.getActivity()) - Dimens2.toolbarHeight - ActivityIconLoader.dp48;
               double scrollPos = event.getY() / windowHeight;
               if(scrollPos < 0.1D) {
                  StatsFragment.this.listView.smoothScrollToPosition(firstVisibleIndex - 2);
               } else if(scrollPos < 0.2D) {
                  StatsFragment.this.listView.smoothScrollToPosition(firstVisibleIndex - 1);
               } else if(scrollPos > 0.9D) {
                  StatsFragment.this.listView.smoothScrollToPosition(lastVisibleIndex + 2);
               } else if(scrollPos > 0.8D) {
                  StatsFragment.this.listView.smoothScrollToPosition(lastVisibleIndex + 1);
               }

               return true;
            // ACTION_DROP is handled only in dataMode 0 and only on a group row. A drop on a child
            // row or off any row falls through as unhandled.
            case 3:
               if(StatsFragment.this.periodState.dataMode == 0) {
                  int rowPosCanDrop = StatsFragment.this.listView.pointToPosition((int)event.getX(), (int)event.getY());
                  long packedPosCanDrop = StatsFragment.this.listView.getExpandableListPosition(rowPosCanDrop);
                  int groupId = ExpandableListView.getPackedPositionGroup(packedPosCanDrop);
                  int childId = ExpandableListView.getPackedPositionChild(packedPosCanDrop);
                  if(groupId != -1 && childId == -1) {
                     // The clip text carries the dragged item's id as a decimal number, and the
                     // target group's id is used as the category to merge into.
                     long dragDropId = Long.parseLong(event.getClipData().getItemAt(0).getText().toString());
                     long categoryId = StatsFragment.this.statsAdapter.getGroupId(groupId);
                     v.setBackgroundColor(0);
                     AppComponents.analytics.logEvent("APP_NAV", "ActivityDragDrop");
                     DataMaintenance.mergeActivity(dragDropId, categoryId, false, null);
                     // The dragged item's icon is evicted after the merge so it is reloaded, and
                     // loadStats rebuilds the list from the merged data.
                     ActivityIconLoader.evictIcon(dragDropId);
                     StatsFragment.this.loadStats();
                     return true;
                  }
               }

               StatsFragment.this.isDragging = false;
               return false;
            // ACTION_DRAG_ENDED clears the drag flag whether or not the drop succeeded.
            case 4:
               StatsFragment.this.isDragging = false;
               return false;
            // ACTION_DRAG_ENTERED is accepted only in dataMode 0, the same mode that allows drops.
            case 5:
               if(StatsFragment.this.periodState.dataMode == 0) {
                  StatsFragment.this.isDragging = true;
                  return true;
               }

               return false;
            default:
               return true;
            }
         }
      });
      if(Preferences.profilePerformance) {
         StringUtil.logElapsed(startTimestamp, "StatsFragment.onCreateView");
      }

      return layout;
   }

   /**
    * Releases the ButterKnife binding made on the header in onCreateView.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      if(this.unbinder != null) {
         this.unbinder.unbind();
      }

   }

   /**
    * Casts without checking, so it may only be called when MainActivity is the host.
    */
   public MainActivity getMainActivity() {
      return (MainActivity)this.getActivity();
   }

   /**
    * The stats item opens a popup menu anchored to the root view. The remove item opens the remove
    * dialog for whichever assistant mode is active.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == R.id.item_menu_stats_fragment) {
         AppComponents.analytics.logEvent("APP_NAV", "stats_menu");
         View menuLayout = ReportBuilder.layoutInflater.inflate(R.layout.main_stats_menu, (ViewGroup)null);
         RelativeLayout titleBar = (RelativeLayout)menuLayout.findViewById(R.id.titleBar);
         ImageView titleIcon = (ImageView)menuLayout.findViewById(R.id.titleIcon);
         RelativeLayout addCategory = (RelativeLayout)menuLayout.findViewById(R.id.addCategory);
         RelativeLayout weeklyReport = (RelativeLayout)menuLayout.findViewById(R.id.weekly_repote);
         titleBar.setOnClickListener(new StatsFragmentDismissClickListener(this));
         titleIcon.setOnClickListener(new StatsPopupDismissClickListener(this));
         addCategory.setOnClickListener(new AddCategoryClickListener2(this));
         weeklyReport.setVisibility(View.GONE);
         weeklyReport.setOnClickListener(new OpenWeeklyReportListener(this));
         this.menuPopup = new PopupWindow(this.activity);
         this.menuPopup.setContentView(menuLayout);
         // -2 is WRAP_CONTENT, so the popup sizes to its content.
         this.menuPopup.setHeight(-2);
         this.menuPopup.setWidth(-2);
         this.menuPopup.setTouchable(true);
         this.menuPopup.setFocusable(true);
         this.menuPopup.setOutsideTouchable(true);
         this.menuPopup.setAnimationStyle(R.style.AnimationPopup);
         // The y offset adds the status bar height, so the popup sits below the status bar with
         // the same margin as x.
         this.menuPopup.showAtLocation(this.getView().getRootView(), 8388661, Dimens2.popupMargin, AppUtils.getStatusBarHeight(this.activity) + Dimens2.popupMargin);
         return true;
      } else if(item.getItemId() == R.id.item_menu_assistant_item_remove) {
         // Each assistant mode passes its own type code to the dialog. If no assistant flag is
         // set, the item is still consumed and nothing happens.
         if(this.isPhoneAssistant) {
            AssistantFragment.showRemoveDialog(this.activity, 8, true);
         } else if(this.isAssistantStats) {
            AssistantFragment.showRemoveDialog(this.activity, 2, true);
         } else if(this.isComputerAssistant) {
            AssistantFragment.showRemoveDialog(this.activity, 3, true);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Reloads the data and returns the list to its first row, but only after the view exists.
    * Beyond row 50 it jumps instead of animating; for example, a first visible row of 120 jumps,
    * while 30 scrolls smoothly.
    */
   public void scrollToTop() {
      if(this.getView() != null) {
         this.updateControls();
         this.loadStats();
         if(this.listView != null) {
            if(this.listView.getFirstVisiblePosition() > 50) {
               this.listView.setSelection(0);
            } else {
               this.listView.smoothScrollToPosition(0);
            }
         }

      }
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   /**
    * Requires an AppCompatActivity host, and a missing action bar is skipped.
    */
   public void setActionBarTitle(String title) {
      ActionBar actionBar = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
      if(actionBar != null) {
         actionBar.setTitle(title);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      Activity activity = this.getActivity();
      // Refresh only while the activity is alive. In MainActivity it also requires the current
      // page to be the one at pagerAdapter.getPageIndex(3). In any other host, a live activity is
      // enough.
      boolean isActivityAlive = activity != null && !activity.isDestroyed() && !activity.isFinishing();
      boolean isCurrentFragment = isActivityAlive;
      if(isActivityAlive && activity instanceof MainActivity) {
         MainActivity mainActivity = (MainActivity)activity;
         isCurrentFragment = mainActivity.getCurrentPageIndex() == mainActivity.pagerAdapter.getPageIndex(3);
      }

      // Loads data only when visible. This is what triggers the first load after onCreateView.
      if(isCurrentFragment) {
         this.scrollToTop();
      }

   }

   /**
    * Syncs every header control to periodState. Period 7 shows the two date fields instead of the
    * arrows, period 6 hides both, and every other period shows the arrows.
    */
   public void updateControls() {
      this.periodSpinner.setPeriod(this.periodState);
      if(this.periodState.period == 7) {
         this.periodSpinner.setPadding(ActivityIconLoader.dp48, 0, 0, 0);
         this.previousButton.setVisibility(View.GONE);
         this.nextButton.setVisibility(View.GONE);
         this.timeBeforeEdit.setVisibility(View.VISIBLE);
         this.timeAfterEdit.setVisibility(View.VISIBLE);
         // Both date fields are refreshed here so that they reflect bounds changed by either date
         // listener.
         this.timeAfterEdit.setText(this.periodState.end.formatDayMonthYear());
         this.timeBeforeEdit.setText(this.periodState.start.formatDayMonthYear());
      } else if(this.periodState.period == 6) {
         this.periodSpinner.setPadding(ActivityIconLoader.dp48, 0, ActivityIconLoader.dp48, 0);
         this.previousButton.setVisibility(View.GONE);
         this.nextButton.setVisibility(View.GONE);
         this.timeBeforeEdit.setVisibility(View.GONE);
         this.timeAfterEdit.setVisibility(View.GONE);
      } else {
         this.periodSpinner.setPadding(0, 0, 0, 0);
         this.previousButton.setVisibility(View.VISIBLE);
         this.nextButton.setVisibility(View.VISIBLE);
         this.timeBeforeEdit.setVisibility(View.GONE);
         this.timeAfterEdit.setVisibility(View.GONE);
      }

      // In the phone and computer modes a fixed label replaces the category chooser.
      if(this.isPhoneAssistant) {
         this.tvCustomChoice.setText("Phone Usage ");
         this.tvCustomChoice.setVisibility(View.VISIBLE);
         // INVISIBLE, so the spinner keeps its space behind the fixed label. Its selection is
         // still synced to dataMode.
         this.chooseSpinner.setVisibility(View.INVISIBLE);
         this.chooseSpinner.setSelection(this.periodState.dataMode, false);
      } else if(this.isComputerAssistant) {
         this.tvCustomChoice.setText("Computer Usage ");
         this.tvCustomChoice.setVisibility(View.VISIBLE);
         this.chooseSpinner.setVisibility(View.INVISIBLE);
         this.chooseSpinner.setSelection(this.periodState.dataMode, false);
      } else {
         this.chooseSpinner.setVisibility(View.VISIBLE);
         this.chooseSpinner.setSelection(this.periodState.dataMode, false);
      }

      // Any displayMode other than 0, 1 or 2 leaves the previous label unchanged.
      if(this.periodState.displayMode == 0) {
         this.displayRadio.setText("Total time");
      } else if(this.periodState.displayMode == 1) {
         this.displayRadio.setText("Time per day");
      } else if(this.periodState.displayMode == 2) {
         this.displayRadio.setText("Percent time");
      }

   }

   /**
    * Must run on the main thread because it changes views. The data work runs on a new thread, and
    * the views are redrawn about 100 ms after processing finishes.
    */
   public void loadStats() {
      this.listView.setVisibility(View.GONE);
      this.periodState.dirty = true;
      this.progressLayout.setVisibility(View.VISIBLE);
      // A nonzero loadedAt that has been reached resets both bounds to a new CalendarDate() and
      // clears loadedAt, so the reset happens once.
      if(this.periodState.loadedAt != 0L && System.currentTimeMillis() >= this.periodState.loadedAt) {
         this.periodState.start.copyFrom(new CalendarDate());
         this.periodState.end.copyFrom(new CalendarDate());
         this.periodState.loadedAt = 0L;
      }

      // The state is reset on the calling thread before the worker starts loading into it.
      this.periodState.reset();
      (new Thread(new Runnable() {
         public void run() {
            StatsFragment.this.periodState.loadData();
            StatsFragment.this.periodState.processData(true);
            ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new Runnable() {
               public void run() {
                  // Posted back to the main thread because refreshViews touches views.
                  StatsFragment.refreshViews(StatsFragment.this);
               }
            }, 100L);
         }
      }, "UsageStats processing")).start();
      // Until the period spinner has been used (preference 9 still 0), each load flashes the
      // spinner background: it turns blue after 300 ms and goes clear 300 ms later.
      if(Preferences.getInt(9) == 0) {
         ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new Runnable() {
            public void run() {
               StatsFragment.this.periodSpinner.setBackgroundResource(R.color.galvivo_blue);
               ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new Runnable() {
                  public void run() {
                     StatsFragment.this.periodSpinner.setBackgroundColor(0);
                  }
               }, 300L);
            }
         }, 300L);
      }

   }

   /**
    * Called on the main thread after loading. It chooses between the empty layouts and the list,
    * sets the note above the list, and shows or hides the steps footer.
    */
   static void refreshViews(StatsFragment fragment) {
      // The empty layout is shown unless the default period holds more than the first day's few hours of data
      boolean emptyOverview = !fragment.isDefaultPeriod || ActivityDispatcher.first == null || (fragment.periodState.start.toInt() == ActivityDispatcher.first.sourceType && fragment.periodState.start.toInt() == ReportBuilder.cleanResult && fragment.periodState.end.toInt() == ReportBuilder.cleanResult && fragment.periodState.total <= 10800000L && !fragment.isPhoneAssistant);
      if(emptyOverview) {
         // Computer mode has its own empty layout, and every other mode uses the general one.
         if(fragment.isComputerAssistant) {
            fragment.emptyComputerLayout.setVisibility(View.VISIBLE);
         } else {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
         }

         fragment.progressLayout.setVisibility(View.GONE);
         fragment.listView.setVisibility(View.GONE);
      } else {
         fragment.emptyLayout.setVisibility(View.GONE);
         fragment.emptyComputerLayout.setVisibility(View.GONE);
         fragment.progressLayout.setVisibility(View.GONE);
         // A period with no data shows a message chosen by period kind: 0, 1, 4 and 5 name the
         // day, week, month and year, and any other kind uses the generic wording.
         if(fragment.periodState.empty) {
            fragment.dataLayout.setVisibility(View.VISIBLE);
            if(fragment.periodState.period == 0) {
               fragment.dataText.setText("No data for the day");
            } else if(fragment.periodState.period == 1) {
               fragment.dataText.setText("No data for the week");
            } else if(fragment.periodState.period == 4) {
               fragment.dataText.setText("No data for the month");
            } else if(fragment.periodState.period == 5) {
               fragment.dataText.setText("No data for the year");
            } else {
               fragment.dataText.setText("No data for the period");
            }
         } else if(fragment.periodState.period != 6) {
            // When the first available data falls after the requested start, the note tells the
            // user from which date the data is shown.
            if(fragment.periodState.startBound.isAfter(fragment.periodState.start)) {
               fragment.dataLayout.setVisibility(View.VISIBLE);
               fragment.dataText.setText(StringUtil.newBuilder("Displaying data from ").append(fragment.periodState.startBound.formatDayMonthYear()).toString());
            } else {
               fragment.dataLayout.setVisibility(View.GONE);
            }
         } else {
            fragment.dataLayout.setVisibility(View.GONE);
         }

         fragment.listView.setVisibility(View.VISIBLE);
         fragment.listView.animate().alpha(1.0F).setDuration(100L).start();
         // dirty goes back to false only once the views have been updated.
         fragment.periodState.dirty = false;
         fragment.statsAdapter.updateLabelWidth(fragment.getActivity());
         fragment.statsAdapter.notifyDataSetChanged();
         // The step count appears only in dataMode 5 ("Moves"), with preference 18 on and a
         // positive lastValue.
         if(fragment.periodState.dataMode == 5 && Preferences.getBoolean(18) && fragment.periodState.lastValue > 0L) {
            fragment.footerView.setVisibility(View.VISIBLE);
            fragment.footerView.bringToFront();
            fragment.footerView.setOnClickListener(new StatsWalkClickListener(fragment));
            fragment.stepsText.setVisibility(View.VISIBLE);
            fragment.stepsText.setText(StringUtil.newBuilder("Walked ").append(fragment.periodState.lastValue).append(" steps").toString());
         } else {
            fragment.footerView.setVisibility(View.GONE);
            fragment.stepsText.setVisibility(View.GONE);
         }

         // These modes open their first group automatically. The category listener collapses it
         // again when leaving them.
         if(fragment.periodState.dataMode == 2 || fragment.periodState.dataMode == 6 || fragment.periodState.dataMode == 7) {
            fragment.listView.expandGroup(0);
         }
      }

   }

   @Override
   public String toString() {
      return StringUtil.newBuilder("StatsFragment ").append(super.toString()).toString();
   }

   /**
    * Shared by the previous and next buttons. It shifts the period one step, refreshes the
    * controls, then reloads.
    */
   static void changePeriod(StatsFragment fragment, boolean increase) {
      AppComponents.analytics.logEvent("APP_NAV", "stats_period_change");
      fragment.periodState.shift(increase);
      fragment.updateControls();
      fragment.loadStats();
   }
}
