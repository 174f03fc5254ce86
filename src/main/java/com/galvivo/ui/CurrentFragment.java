/*
 * Shows the timeline of recent episodes in a bottom-anchored RecyclerView driven by a
 * TimelineAdapter, above which sit cards for permission requests, location warnings, home/work
 * place confirmation, deleting future-dated data, tutorials and a premium prompt. onCreateView
 * binds every card and wires its click handlers, most of which change a preference or a place
 * exclusion and then call updateSuggestionViews or updateAskCards to recompute which cards are
 * visible. onResume registers the fragment in AppState and calls showStartupDialogs only when this
 * page is the one showing in MainActivity; that method refreshes the adapter, shows one-off
 * dialogs and the first-run tap-target tutorial. The navigation helpers share a guard: they do
 * nothing while the adapter is in edit or add mode or when there is no current episode, and
 * otherwise clear the static reloadPending flag.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppState;
import com.galvivo.AppUtils;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ReleaseNotes;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.event.ScreenEvent;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.backup.UsageTracker;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.util.StringUtil;
import com.galvivo.ui.customUI.RecyclerPoolConfig;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.tutorial.ColorUtils;

public class CurrentFragment extends Fragment {
    /**
     * Cached in onCreate and used to build the date picker and the shortcuts popup; onResume
     * deliberately reads a fresh getActivity() into a local of the same name instead.
     */
    private Activity activity;
    ColorFadeRecyclerView recyclerView;
    private MenuItem todayMenuItem;
    /**
     * Replaced by a new PopupWindow every time the today menu item is tapped.
     */
    PopupWindow shortcutsPopup;
    private RelativeLayout layoutMessageLocation;
    private TextView textMessageLocation;
    private RelativeLayout layoutAskApp;
    private ImageView koAskApp;
    private RelativeLayout layoutAskCalendar;
    private ImageView koAskCalendar;
    private RelativeLayout layoutAskCalls;
    private ImageView koAskCalls;
    private RelativeLayout layoutAskOverlay;
    private ImageView koAskOverlay;
    private RelativeLayout layoutConfirmHome;
    private TextView textConfirmHome;
    private ImageView koConfirmHome;
    private ImageView okConfirmHome;
    private RelativeLayout layoutConfirmWork;
    private TextView textConfirmWork;
    private ImageView koConfirmWork;
    private ImageView okConfirmWork;
    private RelativeLayout layoutConfirmHome2;
    private TextView textConfirmHome2;
    private ImageView koConfirmHome2;
    private ImageView okConfirmHome2;
    private RelativeLayout layoutConfirmWork2;
    private TextView textConfirmWork2;
    private ImageView koConfirmWork2;
    private ImageView okConfirmWork2;
    private RelativeLayout layoutTryPremium;
    /**
     * Place ids suggested by the guesser, or 0 when there is nothing to suggest; recomputed by
     * updateSuggestionViews and read later by the ko handlers and openHomeConfirm/openWorkConfirm,
     * so a tap acts on the value from the most recent update.
     */
    private long homePlaceId, workPlaceId;
    /**
     * Snapshot of the already set home and work ids, taken only inside the once-a-day card branch
     * of updateSuggestionViews.
     */
    private long pendingHomeId, pendingWorkId;
    private RelativeLayout layoutFuture;
    private ImageView koFuture, okFuture;
    /**
     * Builds a CalendarDate from the picker's values and asks the registered MainActivity to jump
     * to that day; if no MainActivity is registered the choice is dropped. The month is passed
     * unchanged, matching the tap handler, which feeds CalendarDate.month straight back into the
     * picker.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            CalendarDate date = new CalendarDate(day, month, year);
            MainActivity mainActivity = ActivityRegistry.mainActivity;
            if (mainActivity != null)
                mainActivity.goToTimeslot(date);
        }
    };
    // opens a date picker to navigate to another day
    private shared.views.recycler.SwipeHelper.b_2 timelineItemClickListener = new shared.views.recycler.SwipeHelper.b_2() {
        @Override
        public void a(View view, int dropPosition, long slotNumberId) {
            // The slot id is treated as an integer day key and decoded into year, month and day
            // for the picker's initial selection.
            CalendarDate date = new CalendarDate((int) slotNumberId);
            // The picker opens only when the adapter exists, shows its top header and is neither
            // editing nor adding.
            if (timelineAdapter == null || !timelineAdapter.showTopHeader || timelineAdapter.editMode || timelineAdapter.addMode)
                return;
            DatePickerDialog dialog = new DatePickerDialog(activity, dateSetListener, date.year, date.month, date.day);
            // Limits selection to the span from TimeFormatter.minDate() up to the current moment,
            // so no future day can be chosen.
            dialog.getDatePicker().setMinDate(TimeFormatter.minDate());
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.setTitle("Navigate to day");
            dialog.show();
        }
    };
    /**
     * Created once per fragment instance and kept across view recreations, because onCreateView
     * builds it only while the field is still null.
     */
    public TimelineAdapter timelineAdapter;
    private RelativeLayout layoutTutorialRooms;
    private RelativeLayout layoutTutorialComputer;
    /**
     * Static, so the first-run tutorial check in showStartupDialogs happens at most once per
     * process even if the fragment is recreated.
     */
    private static int tutorialShownCount = 0;
    /**
     * Static flag read by showStartupDialogs; when set, the next visible resume reopens the
     * current episode for editing.
     */
    public static boolean reloadPending = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible after the tutorial is over, it jumps to the latest slot if
        // swiping is enabled and otherwise lets the adapter scroll to the item being edited.
        if (isVisibleToUser && TutorialStatus.isOver() && timelineAdapter != null) {
            if (ActivityRegistry.isSwipeEnabled())
                scrollToCurrentSlot();
            else
                timelineAdapter.scrollToEdit();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        activity = getActivity();
        // Without this call onCreateOptionsMenu would never run and the today menu item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_current_fragment, menu);
        todayMenuItem = menu.findItem(R.id.item_menu_today_current_fragment);
        // mutate() gives this item its own drawable state, so the colour filter does not tint
        // other users of the same icon resource.
        todayMenuItem.getIcon().mutate().setColorFilter(Dimens2.iconColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The timestamp is taken only while profiling; it is otherwise left at 0 and never logged.
        long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;
        View rootView = inflater.inflate(
                R.layout.main_current, container, false);

        RelativeLayout layoutMessageBattery = (RelativeLayout) rootView.findViewById(R.id.layoutMessageBattery);
        TextView textMessageBattery = (TextView) rootView.findViewById(R.id.textMessageBattery);
        layoutMessageLocation = (RelativeLayout) rootView.findViewById(R.id.layoutMessageLocation);
        textMessageLocation = (TextView) rootView.findViewById(R.id.textMessageLocation);
        layoutAskApp = (RelativeLayout) rootView.findViewById(R.id.layoutAskApp);
        koAskApp = (ImageView) rootView.findViewById(R.id.koAskApp);
        layoutAskCalendar = (RelativeLayout) rootView.findViewById(R.id.layoutAskCalendar);
        koAskCalendar = (ImageView) rootView.findViewById(R.id.koAskCalendar);
        layoutAskCalls = (RelativeLayout) rootView.findViewById(R.id.layoutAskCalls);
        koAskCalls = (ImageView) rootView.findViewById(R.id.koAskCalls);
        layoutAskOverlay = (RelativeLayout) rootView.findViewById(R.id.layoutAskOverlay);
        koAskOverlay = (ImageView) rootView.findViewById(R.id.koAskOverlay);
        layoutConfirmHome = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmHome);
        textConfirmHome = (TextView) rootView.findViewById(R.id.textConfirmHome);
        koConfirmHome = (ImageView) rootView.findViewById(R.id.koConfirmHome);
        okConfirmHome = (ImageView) rootView.findViewById(R.id.okConfirmHome);
        layoutConfirmWork = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmWork);
        textConfirmWork = (TextView) rootView.findViewById(R.id.textConfirmWork);
        koConfirmWork = (ImageView) rootView.findViewById(R.id.koConfirmWork);
        okConfirmWork = (ImageView) rootView.findViewById(R.id.okConfirmWork);
        layoutConfirmHome2 = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmHome2);
        textConfirmHome2 = (TextView) rootView.findViewById(R.id.textConfirmHome2);
        koConfirmHome2 = (ImageView) rootView.findViewById(R.id.koConfirmHome2);
        okConfirmHome2 = (ImageView) rootView.findViewById(R.id.okConfirmHome2);
        layoutConfirmWork2 = (RelativeLayout) rootView.findViewById(R.id.layoutConfirmWork2);
        textConfirmWork2 = (TextView) rootView.findViewById(R.id.textConfirmWork2);
        koConfirmWork2 = (ImageView) rootView.findViewById(R.id.koConfirmWork2);
        okConfirmWork2 = (ImageView) rootView.findViewById(R.id.okConfirmWork2);
        layoutTryPremium = (RelativeLayout) rootView.findViewById(R.id.layoutTryPremium);
        layoutFuture = (RelativeLayout) rootView.findViewById(R.id.layoutFuture);
        koFuture = (ImageView) rootView.findViewById(R.id.koFuture);
        okFuture = (ImageView) rootView.findViewById(R.id.okFuture);
        layoutTutorialRooms = (RelativeLayout) rootView.findViewById(R.id.layoutTutorialRooms);
        layoutTutorialComputer = (RelativeLayout) rootView.findViewById(R.id.layoutTutorialComputer);

        // Opens the permission explanation dialog through the child fragment manager, so it is
        // tied to this fragment's lifecycle.
        layoutAskApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
                PermissionGifDialogFragment alertDialog = new PermissionGifDialogFragment();
                alertDialog.show(fragmentManager, "dialog_fragment_permission");
            }
        });
        koAskApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting this preference to false will remove the card
                Preferences.setBoolean(254, false);
                // updateAskCards reads the same key, so the card disappears immediately instead of
                // on the next refresh.
                updateAskCards();
            }
        });
        layoutAskCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = DriveBackupHelper.calendarPermissionState(getActivity());
                // A state of 3 sends the user to the app's system settings page; any other state
                // asks for the permission directly.
                if (status == 3) {
                    DriveBackupHelper.openAppSettings(getActivity());
                } else {
                    DriveBackupHelper.requestCalendarPermission(getActivity());
                }
            }
        });
        koAskCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting this preference to false will remove the card
                Preferences.setBoolean(255, false);
                updateAskCards();
            }
        });
        layoutAskCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = DriveBackupHelper.phoneStatePermissionState(getActivity());
                int contactStatus = DriveBackupHelper.contactsPermissionState(getActivity());
                // Both the phone-state and the contacts states are checked: if either equals 3 the
                // settings page opens, otherwise only the contacts permission request is made.
                if (status == 3 || contactStatus == 3) {
                    DriveBackupHelper.openAppSettings(getActivity());
                } else {
                    DriveBackupHelper.requestContactsPermissions(getActivity());
                }
            }
        });
        koAskCalls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting this preference to false will remove the card
                Preferences.setBoolean(256, false);
                updateAskCards();
            }
        });
        layoutAskOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriveBackupHelper.requestOverlayPermission(getActivity());
            }
        });
        koAskOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setting this preference to false will remove the card
                Preferences.setBoolean(329, false);
                updateAskCards();
            }
        });

        layoutConfirmHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeConfirm();
            }
        });
        koConfirmHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Excludes the currently guessed home place and recomputes the cards, so the next
                // guess, or none, decides what is shown.
                PlaceGuesser.addHomeExclusion(homePlaceId);
                updateSuggestionViews();
            }
        });
        okConfirmHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeConfirm();
            }
        });
        layoutConfirmWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkConfirm();
            }
        });
        koConfirmWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceGuesser.addWorkExclusion(workPlaceId);
                updateSuggestionViews();
            }
        });
        // The second set of home/work cards reuses the same actions as the first;
        // updateSuggestionViews decides which set is visible.
        layoutConfirmHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeConfirm();
            }
        });
        koConfirmHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceGuesser.addHomeExclusion(homePlaceId);
                updateSuggestionViews();
            }
        });
        okConfirmHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeConfirm();
            }
        });
        layoutConfirmWork2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkConfirm();
            }
        });
        koConfirmWork2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaceGuesser.addWorkExclusion(workPlaceId);
                updateSuggestionViews();
            }
        });
        okConfirmWork2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWorkConfirm();
            }
        });

        layoutTryPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openDrawer();
                }
                // Clearing the global flag keeps the card hidden afterwards, because
                // updateSuggestionViews shows it only while tutorialActive is true.
                TutorialStatus.tutorialActive = false;
                layoutTryPremium.setVisibility(View.GONE);
            }
        });
        okFuture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back from the current episode and counts how many in a row have a
                // sourceType above today's day key. For example, if the three latest are
                // future-dated and the fourth is not, deleteCount is 3 and the walk stops there
                // even if older episodes are future-dated again.
                int today = new CalendarDate().toInt();
                int deleteCount = 0;
                Episode slot = ActivityDispatcher.current;
                while (slot != null && slot.sourceType > today) {
                    deleteCount++;
                    slot = slot.previous;
                }
                if (deleteCount > 0) {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle("Delete future data");
                    alertBuilder.setMessage(deleteCount + " timeslots will be deleted, are you sure?\n\nThe app will restart after it");
                    alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // save data before trimming it
                            DatabaseDebugHelper.exportDatabaseWithTimestamp(getActivity());
                            // The stored state is refreshed for today before the episodes after
                            // today are removed; the app then restarts so every screen reloads
                            // from the trimmed data.
                            ReportBuilder.refreshStoredState(new CalendarDate(today));
                            ActivityDispatcher.removeSlotsAfterDay(today);
                            dialog.dismiss();
                            DatabaseDebugHelper.restartApp(ReportBuilder.appContext, false);
                        }
                    });
                    alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.show();
                } else {
                    // Nothing in the future to delete, so the cards are simply recomputed.
                    updateSuggestionViews();
                }
            }
        });
        koFuture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores today's day key; the future card is shown only when today is greater than
                // this value, so dismissing hides it for the rest of the day and lets it return on
                // a later day if future data remains.
                Preferences.setInt(275, new CalendarDate().toInt());
                updateSuggestionViews();
            }
        });

        recyclerView = (ColorFadeRecyclerView) rootView.findViewById(R.id.recyclerViewCurrent);
        recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Stacking from the end keeps the newest slots at the bottom of the screen, in view when
        // the list first lays out.
        layoutManager.setStackFromEnd(true);
        recyclerView.setRecycledViewPool(new RecyclerPoolConfig());
        recyclerView.setDrawingCacheBackgroundColor(Color.WHITE);
        // Keeps up to 12 off-screen item views bound so short scrolls back and forth do not rebind
        // them; all four item animations last 250 ms.
        recyclerView.setItemViewCacheSize(12);
        recyclerView.getItemAnimator().setAddDuration(250L);
        recyclerView.getItemAnimator().setRemoveDuration(250L);
        recyclerView.getItemAnimator().setMoveDuration(250L);
        recyclerView.getItemAnimator().setChangeDuration(250L);

        if (timelineAdapter == null) {
            // The adapter starts three days before the session date, given as an integer day key.
            timelineAdapter = new TimelineAdapter(ReportBuilder.sessionStore.minusDays(3).toInt(), ReportBuilder.cleanResult,
                    "Current Adapter", 0, getActivity());
        }
        recyclerView.setAdapter(timelineAdapter);
        // swipe handler
        shared.views.recycler.SwipeHelper swipeHelper = recyclerView.getFadeHelper();
        if (swipeHelper != null) {
            // Removing the helper before adding it back guarantees it is registered only once,
            // even if it was already attached to this RecyclerView.
            recyclerView.removeOnItemTouchListener(swipeHelper);
            swipeHelper.setListener(timelineItemClickListener);
            recyclerView.addOnItemTouchListener(swipeHelper);
        }

        layoutTutorialRooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTutorialRooms.setVisibility(View.GONE);
                // After the rooms tutorial is dismissed, the timeline is scrolled to the latest
                // slot and switched into add mode through refreshTimeline.
                refreshTimeline();
            }
        });
        layoutTutorialComputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is hidden only when the host is MainActivity, since the drawer it opens
                // belongs to that activity.
                if (getActivity() instanceof MainActivity) {
                    layoutTutorialComputer.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).openDrawer();
                }
            }
        });

        // Lets other parts of the app reach this fragment; onDestroyView clears it and onResume
        // sets it again.
        AppState.currentFragment = this;
        if (Preferences.profilePerformance)
            StringUtil.logElapsed(startTime, "CurrentFragment.onCreateView");
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds and shows the shortcuts popup each time the item is tapped; returning true
        // consumes the event, while false lets other handlers process other items.
        if (item.getItemId() == R.id.item_menu_today_current_fragment) {
            AppComponents.analytics.logEvent("APP_NAV", "timeline_menu");
            View rootView = ReportBuilder.layoutInflater.inflate(R.layout.main_current_menu, null);
            RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.titleBar);
            ImageView titleIcon = (ImageView) rootView.findViewById(R.id.titleIcon);
            CheckBox checkBoxCurrentShortcuts = (CheckBox) rootView.findViewById(R.id.checkBoxCurrentShortcuts);
            CheckBox checkBoxNotificationShortcuts = (CheckBox) rootView.findViewById(R.id.checkBoxNotificationShortcuts);
            CheckBox checkBoxGroupComputer = (CheckBox) rootView.findViewById(R.id.checkBoxGroupComputer);
            // make notification shortcuts always visible
            checkBoxNotificationShortcuts.setVisibility(View.VISIBLE);

            // set up content and listeners
            titleBar.setOnClickListener(new DismissDialogClickListener(this)); // close upon tap on title
            titleIcon.setOnClickListener(new DismissDialogClickListener2(this)); // close upon tap on title
            // Each checkbox is initialised from its current setting before its listener is
            // attached, so the initial setChecked does not trigger a listener.
            checkBoxGroupComputer.setChecked(Preferences.billingFlag);
            checkBoxGroupComputer.setOnCheckedChangeListener(new PreferenceToggleListener(this));
            checkBoxCurrentShortcuts.setChecked(Preferences.currentShortcuts);
            checkBoxCurrentShortcuts.setOnCheckedChangeListener(new SettingToggleListener(this));
            checkBoxNotificationShortcuts.setChecked(Preferences.getBoolean(16));
            checkBoxNotificationShortcuts.setOnCheckedChangeListener(new ReminderToggleListener(this));

            shortcutsPopup = new PopupWindow(activity);
            shortcutsPopup.setContentView(rootView);
            shortcutsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            shortcutsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            shortcutsPopup.setTouchable(true);
            // Focusable together with outside-touchable makes a tap outside the popup dismiss it.
            shortcutsPopup.setFocusable(true);
            shortcutsPopup.setOutsideTouchable(true);
            shortcutsPopup.setAnimationStyle(R.style.AnimationPopup);

            // Normally pinned to the top-right corner, below the status bar and offset by
            // popupMargin on both axes; without a root view it falls back to a drop-down under the
            // fragment's view.
            if (getView() != null && getView().getRootView() != null) {
                shortcutsPopup.showAtLocation(getView().getRootView(), Gravity.TOP | Gravity.RIGHT,
                        Dimens2.popupMargin,
                        AppUtils.getStatusBarHeight(activity) + Dimens2.popupMargin);
            } else {
                shortcutsPopup.showAsDropDown(getView());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Scrolling is stopped and the adapter's tutorial released before the view goes away; the
        // adapter itself is kept in its field for the next view.
        recyclerView.stopScroll();
        timelineAdapter.releaseTutorial();
        AppState.currentFragment = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.currentFragment = this;
        // A backup is scheduled on every resume, whether or not this page is visible.
        BackupScheduler.scheduleBackup(true, null);
        // The fragment counts as visible only if its activity is alive and, for a MainActivity
        // host, the pager is on the page index returned for 1; a host of another type counts as
        // visible.
        boolean fragmentIsVisible = true;
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                if (mainActivity.getCurrentPageIndex() != mainActivity.pagerAdapter.getPageIndex(1)) {
                    fragmentIsVisible = false;
                }
            }
        } else {
            fragmentIsVisible = false;
        }
        if (fragmentIsVisible)
            showStartupDialogs();
    }

    /**
     * Everything except the first-run tutorial needs a created view; without one only the tutorial
     * block below can run.
     */
    public void showStartupDialogs() {
        if (getView() != null) {
            if (timelineAdapter != null) {
                timelineAdapter.hostActivity = getActivity();
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // tutorialPending is read before refreshSlots runs; when it was set and
                        // the list is reversed, any scroll in progress is stopped after the
                        // refresh.
                        boolean refreshLater = timelineAdapter.tutorialPending;
                        timelineAdapter.refreshSlots(false, null);
                        if (refreshLater) {
                            if (timelineAdapter.isReversed) {
                                recyclerView.stopScroll();
                            }
                        }
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).updateTabBadges(true);
                    }
                }, 0L);
            }
            if (reloadPending) {
                // Consumes a reload requested elsewhere through the static flag by opening the
                // current episode for editing.
                reloadTimelineAtCurrent();
            }

            updateSuggestionViews();
            if (ReleaseNotes.hasNewReleaseNotes()) {
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                alertBuilder.setTitle("New version installed");
                int lastVersionDisplayed = Preferences.getInt(84);
                String message = null;
                // Joins the notes of every version above the last one displayed, in the map's
                // iteration order, with a blank line between entries. For example, with 40 last
                // displayed and notes for 39, 41 and 42, the message holds 41's and 42's notes
                // only.
                for (int version : ReleaseNotes.NOTES_BY_VERSION.keySet()) {
                    if (version > lastVersionDisplayed) {
                        if (message == null)
                            message = "";
                        else {
                            message += "\n\n";
                        }
                        message = message + ReleaseNotes.NOTES_BY_VERSION.get(version);
                    }
                }
                alertBuilder.setMessage(message);
                alertBuilder.setPositiveButton("Great !", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Both buttons record the current version code as displayed; cancelling
                        // with back calls neither listener and leaves the key unchanged.
                        Preferences.setInt(84, AppConstants.versionCode);
                        dialog.dismiss();
                    }
                });
                alertBuilder.setNegativeButton("Contact us", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Preferences.setInt(84, AppConstants.versionCode);
                        // Mailto Intent
                        final Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO);
                        sendMailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                        // Define Receivers
                        sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ReportBuilder.appContext.getString(R.string.support_mail)});
                        // Define Subject
                        sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello Smarter Time");
                        // Define Message Body
                        sendMailIntent.putExtra(Intent.EXTRA_TEXT, "");

                        // The chooser lets the user pick which mail app handles the message.
                        startActivity(Intent.createChooser(sendMailIntent, "Send mail..."));
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();
            }

            Episode lastCurrent = ActivityDispatcher.current;
            // When the current episode is a phone-type episode of the activity type returned for
            // 64, a ScreenEvent is fed to the dispatcher so that episode gets updated, and the
            // timeline is refreshed to show the result.
            if (lastCurrent != null && lastCurrent.phoneType && lastCurrent.activityId == ActivityCache.getTypeId(64)) {
                ActivityDispatcher.processEvent(new ScreenEvent(), true);
                if (timelineAdapter != null) {
                    timelineAdapter.refreshSlots(false, null);
                }
            } else if (UsageTracker.checkUsageAccess(true) && BackupScheduler.isBusy) {
                if (timelineAdapter != null) {
                    timelineAdapter.refreshSlots(false, null);
                }
            }

            if (!Preferences.getBoolean(276)) {
                // The flag is set before the dialog is shown, so it appears once even if it is
                // dismissed without tapping OK.
                Preferences.setBoolean(276, true);

                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                alertBuilder.setTitle("New version installed");
                alertBuilder.setMessage("Detailed activities have been enabled");
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();
            }
            // Shown once the repeat counter reaches 3; the flag is set only by OK, so dismissing
            // any other way lets it appear again on a later call.
            if (ComputerTracker.chromeRepeatCount >= 3 && !Preferences.getBoolean(366)) {
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                alertBuilder.setTitle("No URL from Chrome");
                alertBuilder.setMessage("Sometimes the shortcuts bar can keep the desktop client from reading the current URL, you can disable it with Ctrl + Shift + B");
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Preferences.setBoolean(366, true);
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();
            }
        }

        // Runs only once per process, because the counter is raised even when preference 345 is
        // false and the tap target is not shown.
        if (TutorialStatus.isOver() && tutorialShownCount == 0) {
            if (Preferences.getBoolean(345)) {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).goToCurrentPage();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Point point = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                    int screenX = point.x;
                    int screenY = point.y;
                    // The target rectangle covers 40–60% of the screen width and the bottom 10% of
                    // its height; on a 1080×1920 display that is Rect(432, 1728, 648, 1920), drawn
                    // with a 280 target radius.
                    com.getkeepsafe.taptargetview.TapTarget tutorialItem = StringUtil.buildTutorial(new Rect((int) (screenX * 0.4), (int) (screenY * 0.9), (int) (screenX * 0.6), (int) (screenY * 1.0)), "", "Edit your timeline so the app can learn your locations and activities.",
                            R.color.galvivo_purple, 0.9f, Color.WHITE, 20, 16);
                    StringUtil.applyTutorialStyle(tutorialItem, Color.WHITE, R.color.darker_grey, false, true);
                    tutorialItem.tintTarget(false);
                    tutorialItem.transparentTarget(true);
                    tutorialItem.targetRadius(280);

                    com.getkeepsafe.taptargetview.TapTargetView.showFor(getActivity(), tutorialItem, new AnalyticsTabTutorialListener(this));
                }
            }
            tutorialShownCount++;
        }
    }

    public void updateSuggestionViews() {
        // Picks a single location message in priority order: tracking off hides it, then airplane
        // mode, then a missing location permission, then geolocation or wi-fi problems. Each
        // branch installs its own click listener, replacing the one left by an earlier call.
        if (Preferences.trackMode == 0) {
            layoutMessageLocation.setVisibility(View.GONE);
        } else if (DebugFlags.airplaneMode) {
            layoutMessageLocation.setVisibility(View.VISIBLE);
            textMessageLocation.setText("Location will not be guessed in airplane mode.");
        } else {
            if (DriveBackupHelper.locationPermissionState(getActivity()) != 1) {
                layoutMessageLocation.setVisibility(View.VISIBLE);
                textMessageLocation.setText("Smarter Time needs the location permission to guess your locations and moves. Click to activate !");
                layoutMessageLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecked on tap, because the permission state may have changed since
                        // the message was shown.
                        if (DriveBackupHelper.locationPermissionState(getActivity()) == 3) {
                            DriveBackupHelper.openAppSettings(getActivity());
                        } else {
                            DriveBackupHelper.requestLocationPermission(getActivity());
                        }
                    }
                });
            } else {
                // Waiting for geolocation takes precedence over the wi-fi states 1 and 6 when
                // choosing the text and the settings screen to open.
                if (LocationTracker.isWaitingForGeolocation() || DebugLog.wifiState == 1 || DebugLog.wifiState == 6) {
                    layoutMessageLocation.setVisibility(View.VISIBLE);
                    if (LocationTracker.isWaitingForGeolocation()) {
                        // Location mode 1 gets a different text but the same location-settings
                        // action.
                        if (DebugFlags.locationMode == 1) {
                            textMessageLocation.setText("Geolocation is in GPS only mode, which does not work indoor.");
                        } else {
                            textMessageLocation.setText("Smarter Time needs your geolocation to measure your time. Click to activate !");
                        }
                        layoutMessageLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                    } else if (DebugLog.wifiState == 6) {
                        textMessageLocation.setText("Wi-fi location not available in hotspot mode.");
                        layoutMessageLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        });
                    } else {
                        textMessageLocation.setText("Your location will be inaccurate with wi-fi disabled. Background wi-fi has a vey low battery usage. Click to activate !");
                        layoutMessageLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    layoutMessageLocation.setVisibility(View.GONE);
                }
            }
        }

        // a guessed place is only suggested while no home place is set
        long guessedHomeId = PlaceGuesser.getGuessedHome();
        // For example, with no home set and a guess of 17, homePlaceId becomes 17; once a home id
        // is set, or when the guess is 0, it is 0.
        homePlaceId = PlaceGuesser.getHomeId() != 0 || guessedHomeId == 0 ? 0 : guessedHomeId;
        long guessedWorkId = PlaceGuesser.getGuessedWork();
        workPlaceId = PlaceGuesser.getWorkId() != 0 || guessedWorkId == 0 ? 0 : guessedWorkId;
        // The second card set is used only when preference 332 is on, a location is known (either
        // coordinate non-zero) and at least a day has passed since the time stored under key 323;
        // the first card set is hidden in that case.
        if (Preferences.getBoolean(332) &&
                (LocationTracker.getLatitude() != 0 || LocationTracker.getLongitude() != 0) &&
                (System.currentTimeMillis() - Preferences.getLong(323) >= DateUtils.DAY_IN_MILLIS)) {
            pendingHomeId = PlaceGuesser.getHomeId();
            pendingWorkId = PlaceGuesser.getWorkId();
            layoutConfirmWork.setVisibility(View.GONE);
            layoutConfirmHome.setVisibility(View.GONE);
            if (homePlaceId != 0) {
                layoutConfirmHome2.setVisibility(View.VISIBLE);
                // The yes/no buttons appear only while the user is at the suggested place;
                // otherwise the card just invites a tap to confirm.
                if (homePlaceId == PlaceTracker.placeId) {
                    textConfirmHome2.setText("Is this your home place ?");
                    koConfirmHome2.setVisibility(View.VISIBLE);
                    okConfirmHome2.setVisibility(View.VISIBLE);
                } else {
                    textConfirmHome2.setText("We found your home place, click to confirm!");
                    koConfirmHome2.setVisibility(View.GONE);
                    okConfirmHome2.setVisibility(View.GONE);
                }
            } else if (pendingHomeId == 0) {
                layoutConfirmHome2.setVisibility(View.VISIBLE);
                textConfirmHome2.setText("Click to set your home place");
                koConfirmHome2.setVisibility(View.GONE);
                okConfirmHome2.setVisibility(View.GONE);
            } else {
                layoutConfirmHome2.setVisibility(View.GONE);
            }
            if (workPlaceId != 0) {
                layoutConfirmWork2.setVisibility(View.VISIBLE);
                if (workPlaceId == PlaceTracker.placeId) {
                    textConfirmWork2.setText("Is this your work place ?");
                    koConfirmWork2.setVisibility(View.VISIBLE);
                    okConfirmWork2.setVisibility(View.VISIBLE);
                } else {
                    textConfirmWork2.setText("We found your work place, click to confirm!");
                    koConfirmWork2.setVisibility(View.GONE);
                    okConfirmWork2.setVisibility(View.GONE);
                }
            } else if (pendingWorkId == 0 && !Preferences.getBoolean(333)) {
                layoutConfirmWork2.setVisibility(View.VISIBLE);
                textConfirmWork2.setText("Click to set your work place");
                koConfirmWork2.setVisibility(View.GONE);
                okConfirmWork2.setVisibility(View.GONE);
            } else {
                layoutConfirmWork2.setVisibility(View.GONE);
            }
        } else {
            layoutConfirmHome2.setVisibility(View.GONE);
            layoutConfirmWork2.setVisibility(View.GONE);
            // Outside the daily branch, the first cards appear only for an actual guess together
            // with a known location.
            if (homePlaceId != 0 && (LocationTracker.getLatitude() != 0 || LocationTracker.getLongitude() != 0)) {
                layoutConfirmHome.setVisibility(View.VISIBLE);
                if (homePlaceId == PlaceTracker.placeId) {
                    textConfirmHome.setText("Is this your home place ?");
                    koConfirmHome.setVisibility(View.VISIBLE);
                    okConfirmHome.setVisibility(View.VISIBLE);
                } else {
                    textConfirmHome.setText("We found your home place, click to confirm!");
                    koConfirmHome.setVisibility(View.GONE);
                    okConfirmHome.setVisibility(View.GONE);
                }
            } else {
                layoutConfirmHome.setVisibility(View.GONE);
            }
            if (workPlaceId != 0 && (LocationTracker.getLatitude() != 0 || LocationTracker.getLongitude() != 0)) {
                layoutConfirmWork.setVisibility(View.VISIBLE);
                if (workPlaceId == PlaceTracker.placeId) {
                    textConfirmWork.setText("Is this your work place ?");
                    koConfirmWork.setVisibility(View.VISIBLE);
                    okConfirmWork.setVisibility(View.VISIBLE);
                } else {
                    textConfirmWork.setText("We found your work place, click to confirm!");
                    koConfirmWork.setVisibility(View.GONE);
                    okConfirmWork.setVisibility(View.GONE);
                }
            } else {
                layoutConfirmWork.setVisibility(View.GONE);
            }
        }

        if (TutorialStatus.tutorialActive) {
            layoutTryPremium.setVisibility(View.VISIBLE);
        } else {
            layoutTryPremium.setVisibility(View.GONE);
        }

        int today = new CalendarDate().toInt();
        // The future-data card needs a current episode dated after today and a last dismissal on
        // an earlier day than today.
        if (ActivityDispatcher.current != null &&
                today < ActivityDispatcher.current.sourceType &&
                today > Preferences.getInt(275)) {
            layoutFuture.setVisibility(View.VISIBLE);
        } else {
            layoutFuture.setVisibility(View.GONE);
        }

        if (TutorialStatus.showRoomsTutorial) {
            layoutTutorialRooms.setVisibility(View.VISIBLE);
        } else {
            layoutTutorialRooms.setVisibility(View.GONE);
        }
        if (TutorialStatus.showComputerTutorial) {
            layoutTutorialComputer.setVisibility(View.VISIBLE);
        } else {
            layoutTutorialComputer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the header of viewType 0 is touched: it is expanded over 200 and then rebound to the
     * adapter.
     */
    public void refreshAdapterList() {
        if (timelineAdapter.viewType == 0 && timelineAdapter.currentHeader != null) {
            timelineAdapter.currentHeader.expand(200);
            timelineAdapter.currentHeader.bind(timelineAdapter);
        }
    }

    public void updateAdapterView() {
        if (timelineAdapter.viewType == 0 && timelineAdapter.currentHeader != null) {
            // Collapses the same header over 200 and leaves it bound as it is.
            timelineAdapter.currentHeader.collapse(200);
        }
    }

    public void updateAskCards() {
        // Each ask card needs its own preference still on, the tutorial over and the matching
        // check still failing.
        if (Preferences.getBoolean(254) && TutorialStatus.isOver() &&
                !BackupScheduler.checkBackupAllowed()) {
            layoutAskApp.setVisibility(View.VISIBLE);
        } else {
            layoutAskApp.setVisibility(View.GONE);
        }
        if (Preferences.getBoolean(255) && TutorialStatus.isOver() &&
                DriveBackupHelper.calendarPermissionState(getActivity()) != 1) {
            layoutAskCalendar.setVisibility(View.VISIBLE);
        } else {
            layoutAskCalendar.setVisibility(View.GONE);
        }
        // The calls card is hidden on every call, whatever its preference or permission state.
        layoutAskCalls.setVisibility(View.GONE);
        if (!Preferences.getBoolean(367) && ActivityCache.hasContactActivity()) {
            // The flag is set before the dialog is shown, so this notice appears at most once.
            Preferences.setBoolean(367, true);
            // confirm contact disable
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("Call contacts disabled");
            alertBuilder.setMessage("Due to a change in the Google Play Store policy we had to remove contact tracking for phone calls. Now only the dialer app will be saved.");
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertBuilder.show();
        }

        // The overlay card is limited to debug mode, in addition to its preference, the tutorial
        // and the permission check.
        if (Preferences.debugMode && Preferences.getBoolean(329) && TutorialStatus.isOver() &&
                DriveBackupHelper.overlayPermissionState(getActivity()) != 1) {
            layoutAskOverlay.setVisibility(View.VISIBLE);
        } else {
            layoutAskOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the homePlaceId from the last updateSuggestionViews call, which is 0 when the card
     * offers to set a home place.
     */
    public void openHomeConfirm() {
        Intent intent = new Intent(getActivity(), LocationConfirmActivity.class);
        intent.putExtra("placeId", homePlaceId);
        intent.putExtra("askHome", true);
        getActivity().startActivity(intent);
    }

    public void openWorkConfirm() {
        Intent intent = new Intent(getActivity(), LocationConfirmActivity.class);
        intent.putExtra("placeId", workPlaceId);
        intent.putExtra("askWork", true);
        getActivity().startActivity(intent);
    }

    public void scrollToCurrentSlot() {
        // Only a reversed adapter scrolls, to its last position, which the bottom-anchored layout
        // shows as the current slot.
        if (recyclerView != null && timelineAdapter.isReversed)
            recyclerView.scrollToPosition(timelineAdapter.itemCount - 1);
    }

    /**
     * Scrolls to the latest slot and switches the adapter into add mode.
     */
    public void refreshTimeline() {
        if (timelineAdapter.editMode || timelineAdapter.addMode || ActivityDispatcher.current == null)
            return;
        scrollToCurrentSlot();
        reloadPending = false;
        timelineAdapter.enterAddMode();
    }

    /**
     * Same guard as refreshTimeline, but opens the current episode in edit mode.
     */
    public void reloadTimelineAtCurrent() {
        if (timelineAdapter.editMode || timelineAdapter.addMode || ActivityDispatcher.current == null)
            return;
        scrollToCurrentSlot();
        reloadPending = false;
        timelineAdapter.enterEditMode(ActivityDispatcher.current);
    }

    public void scrollToTime(long slotNumberId) {
        if (timelineAdapter.editMode || timelineAdapter.addMode || ActivityDispatcher.current == null)
            return;
        PlaceCache.nameOf(slotNumberId);
        reloadPending = false;
        // Walks from the adapter's last slot backwards through previous links and opens the first
        // slot with a matching id in edit mode; reloadPending is cleared even when nothing
        // matches.
        Episode timeslot = timelineAdapter.lastTimeslot;
        while (timeslot != null) {
            if (timeslot.numberId == slotNumberId) {
                timelineAdapter.enterEditMode(timeslot);
                return;
            }
            // The walk ends after firstTimeslot, so only slots the adapter has loaded are
            // searched.
            timeslot = timeslot == timelineAdapter.firstTimeslot ? null : timeslot.previous;
        }
    }

    @Override
    public String toString() {
        // Prefixes the default Fragment description with the class name.
        return "CurrentFragment " + super.toString();
    }
}
