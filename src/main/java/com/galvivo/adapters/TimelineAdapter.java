/*
 * Drives a RecyclerView over a doubly linked chain of Episode slots, from firstTimeslot to
 * lastTimeslot inclusive, with header and footer rows around it whose counts depend on the type
 * passed to the constructor. Position lookups go through getPosition and getTimeslot. Both read
 * two memo maps and rebuild them with buildIndex on a miss. refreshSlots drops those maps, writes
 * filter visibility into the per-slot TimeslotDisplay records in stateMap, recounts rows and asks
 * for a full rebind. Add, edit and multi-select modes share editIndex, currentEditor and the
 * contextual action bar, and each enter call is paired with a leave call that restores swipe,
 * selection flags and scrolling. TimelineListener callbacks keep itemCount and the maps in step
 * with slots that are inserted or removed.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.UserSettings;
import com.galvivo.core.EligibilityCheck;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.GoalBundle;
import com.galvivo.timeslot.StatsList;
import com.galvivo.timeslot.TimelineListener;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.timeslot.TimeslotDisplay;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.timeslot.TimeslotSave;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.EditMultiDialogFragment;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.debug.ActivityDebugMenu;
import com.galvivo.ui.debug.AppClassificationActivity;
import com.galvivo.ui.debug.CalendarCategorizationActivity;
import com.galvivo.ui.debug.GPSMiningActivity;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import ui.sticky.headers.StickyHeaders;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TimelineListener, StickyHeaders {
    private ErrorLogger logger;
    /**
     * Number of trailing non-slot rows: 1 for types 0 and 1, 0 for types 2, 3 and 4. It is set
     * only in the constructor and is read by every position computation.
     */
    public int footerCount;
    /**
     * The list kind given to the constructor, not a RecyclerView row type. Type 0 alone gets the
     * shortcuts footer, the tutorial, the feedback card, the host-activity guard in the callbacks
     * and the three first-seen times.
     */
    public int viewType;
    /**
     * True for types 0 and 1. buildIndex then lists slots from firstTimeslot towards lastTimeslot,
     * so lastTimeslot sits just above the footer. Otherwise it walks back from lastTimeslot, which
     * sits just under the header.
     */
    public boolean isReversed;
    public boolean showHeaders;
    /**
     * Leading non-slot rows. Every known type sets 1, and positions below it map to no slot in
     * getTimeslot.
     */
    public int headerCount;
    public boolean showDetails;
    public boolean showBadge;
    public boolean showStats;
    public String title;
    /**
     * Last shortcuts row created or bound. notifyIndex rebinds it when the current slot or a row
     * near the list end changes.
     */
    public ShortcutsHolder currentHeader;
    /**
     * Header holders are stored when onCreateViewHolder or onBindViewHolder meets them, so that
     * later code reaches the live rows without a lookup.
     */
    public ListHolderDayHeader timelineHeader;
    public ListHolderHeaderGoal goalHeader;
    public ListHolderHeaderPeriod periodHeader;
    /**
     * updateFooterHeight is called on it after every mode change. Each call is guarded for null
     * because the footer row may not have been created yet.
     */
    public FooterHolder footer;
    /**
     * Handed to goal header holders. setDayInfo also switches showStats on for goal types 2 and 3.
     */
    public Goal dayInfo;
    /**
     * Ends of the inclusive range of the chain that is shown. Walks stop at lastTimeslot itself
     * rather than at a null next, so slots past it are never listed or counted.
     */
    public Episode firstTimeslot;
    public Episode lastTimeslot;
    /**
     * Editor for the slot being added or edited. It is also published as
     * ActivityRegistry.listAdapter and is set to null when either mode is left.
     */
    public TimeslotEditor currentEditor;
    public ColorFadeRecyclerView recyclerView;
    public boolean showTopHeader;
    // view add & edit mode
    public boolean addMode;
    public boolean editMode;
    /**
     * Adapter position of the slot being edited, or of the add row: itemCount - 1 when reversed, 0
     * otherwise. Scrolling, header hiding and the quick-edit highlight all use it.
     */
    public int editIndex;
    public boolean scrollPending;
    public boolean multiEditMode;
    /**
     * Slots picked for batch editing, kept in tap order. The action bar title shows its size, and
     * the delete action walks it.
     */
    public ArrayList<Episode> multiEditList;
    /**
     * Null while no contextual bar is shown. updateActionMode starts one on first use and finishes
     * it once the list is empty.
     */
    ActionMode actionMode;
    /**
     * Set when scrollToEdit had to scroll. The scroll listener flashes the edit view once
     * scrolling goes idle, then clears the flag.
     */
    private boolean quickEditPending;
    /**
     * Includes header and footer rows. It is kept in step by recountItems and adjusted directly by
     * onSlotMoved and onSlotRemoved.
     */
    public int itemCount;
    /**
     * Display flags for each slot, created on demand by getTimeslotState. Filtering writes them,
     * while recountItems and buildIndex read hidden from them, so the count and the index agree
     * only if both see the same states.
     */
    public HashMap<Episode, TimeslotDisplay> stateMap;
    /**
     * filterType 0 means no filter, 1 compares filterTime with category ids, and 2 compares
     * filterEnd with activity ids. applyFilter sets all four fields together.
     */
    public boolean filterActive;
    /**
     * Set for type 0 when Preferences.billingFlag is on. Computer slots then also consult
     * stateMap, so grouped ones can be hidden or drawn as groups.
     */
    public boolean showAllTimeslots;
    public int filterType;
    public StatsList activeFilter;
    public long filterTime;
    public long filterEnd;
    public boolean needsRefresh;
    public long lastRefreshTime;
    public long lastEditTime;
    /**
     * Set when a type 0 list gets a callback while neither ActivityRegistry.mainActivity nor
     * tutorialActivity exists. The update itself is dropped and only this flag records it.
     */
    public boolean tutorialPending;
    public int selectedPosition;
    @Deprecated
    public boolean legacyFlag;
    /**
     * idleTime of the first slot in walk order that passes isRealTimeslot, isSpecialTimeslot or
     * the dialer check. 0 means none has been seen yet. Only buildIndex sets these, and only for
     * type 0.
     */
    public long firstValidTime;
    public long firstCallTime;
    public long dialerTime;
    /**
     * Returned by getStartSlot and getEndSlot. For type 0, sectionIndex is raised to at least
     * ReportBuilder.cleanResult on every recount and index build, so it never moves down.
     */
    public int sectionId;
    public int sectionIndex;
    public Activity hostActivity;
    /**
     * Non-null while a tap target is shown. showTutorial checks it both before and after its
     * delay, so only one target appears at a time.
     */
    private TapTargetView tutorialDialog;
    // memorization structures for faster scolling
    private LinkedHashMap<Integer, Episode> indexToTimeslot;
    private LinkedHashMap<Episode, Integer> timeslotToIndex;
    /**
     * Tries made by scheduleScrollRetry since the last successful notifyDataSetChanged. Retries
     * stop once it reaches 10.
     */
    public int retryCount;
    ActionMode.Callback actionModeCallback;

    /**
     * Sets the row counts and display flags for the list type, then calls
     * TimelineManager.refreshListener with this adapter, as refreshSlots does for partial
     * refreshes. An unknown type keeps zero header and footer counts and every display flag false.
     */
    public TimelineAdapter(int sectionId, int sectionIndex, String title, int type, Activity hostActivity) {
        logger = AppComponents.errorLogger.getLogger(TimelineAdapter.class.getSimpleName());
        this.filterType = 0;
        this.selectedPosition = -1;
        this.retryCount = 0;
        this.multiEditList = new ArrayList<>();
        this.multiEditMode = false;
        this.stateMap = new HashMap<>(32);
        this.indexToTimeslot = new LinkedHashMap<>(64);
        this.timeslotToIndex = new LinkedHashMap<>(64);
        this.firstValidTime = 0;
        this.firstCallTime = 0;
        this.dialerTime = 0;
        // Contextual bar callback. Create and prepare both finish the mode at once unless
        // multiEditMode is on, so a bar started outside multi-edit shows nothing.
        this.actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                logger.debug("actionMode", "onCreateActionMode : " + multiEditMode);
                if (multiEditMode) {
                    mode.getMenuInflater().inflate(R.menu.menu_edition_toolbar, menu);
                    return true;
                }
                mode.finish();
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                logger.debug("actionMode", "onPrepareActionMode : " + multiEditMode);
                if (multiEditMode) {
                    mode.setTitle("Select Timeslot to edit ");
                    return true;
                }
                mode.finish();
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                logger.debug("actionMode", "onActionItemClicked : " + item.getItemId());
                // Edit hands the selected slots to an EditMultiDialogFragment on the host's
                // fragment manager. Delete saves each slot's day, marks the slot, calls
                // ActivityDispatcher.cleanMarkedSlots once after the loop, then empties the list
                // and closes the bar.
                int id = item.getItemId();
                if (id == R.id.menu_edit) {
                    FragmentManager fm = TimelineAdapter.this.hostActivity.getFragmentManager();
                    EditMultiDialogFragment editMultiDialog = new EditMultiDialogFragment();
                    editMultiDialog.setAdapterAndTimeslots(TimelineAdapter.this, multiEditList);
                    editMultiDialog.show(fm, "dialog_fragment_multi_edition");
                    return true;
                } else if (id == R.id.menu_edit_delete) {
                    if (mode != null) {
                        if(!multiEditList.isEmpty()) {
                            for (Episode timeslot : multiEditList) {
                                TimeslotSave.saveDay(timeslot.sourceType, "Timeslot deleted");
                                logger.debug("UserIntent", "timeslot deleted : " + timeslot.toDebugString());
                                // Every slot is marked before cleanMarkedSlots runs, so that
                                // single call sees the whole batch.
                                timeslot.moveSubtype = 62;
                            }
                            ActivityDispatcher.cleanMarkedSlots();
                            multiEditList.clear();
                            ((ActivityRegistry) AppComponents.activityRegistry).setMainTitle("Timeslot deleted");
                        } else {
                            logger.debug("ActionBar", "none selected");
                        }
                        mode.finish();
                    }
                    return false;
                } else if (id == android.R.id.home) {
                    // The home button leaves multi-edit for all slots, not only the last one
                    // picked.
                    leaveMultiEdit(null, true);
                    logger.debug("UserIntent", "Leave action bar active state");
                    return false;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Still in multi-edit means the bar was closed while slots were selected, so
                // leaveMultiEdit with all set ends the mode and clears the list. Otherwise the
                // list is only cleared and actionMode dropped, so the next updateActionMode starts
                // a fresh bar.
                if (multiEditMode) {
                    logger.debug("actionMode", "onDestroyActionMode mode off : " + multiEditMode);
                    leaveMultiEdit(null, true);
                } else {
                    logger.debug("actionMode", "onDestroyActionMode mode on : " + multiEditMode);
                    clearMultiEdit();
                    actionMode = null;
                }
            }
        };
        this.title = title;
        this.viewType = type;
        // Types 0 and 1 list the chain in order and have a footer. Type 0 also shows details and
        // badges, so it gets day headers. For both types showStats follows stored preference 374.
        if (type == 0) {
            this.headerCount = 1;
            this.footerCount = 1;
            this.isReversed = true;
            this.showHeaders = true;
            this.showDetails = true;
            this.showBadge = true;
            this.showStats = Preferences.getBoolean(374);
            // With billingFlag, groupings from TimelineManager.computeGroups are preloaded into
            // stateMap, and computer slots go through the hidden check when rows are counted and
            // indexed.
            if (Preferences.billingFlag) {
                stateMap.putAll(TimelineManager.computeGroups());
                showAllTimeslots = true;
            }
        } else if (type == 1) {
            this.headerCount = 1;
            this.footerCount = 1;
            this.isReversed = true;
            this.showDetails = false;
            this.showBadge = false;
            this.showStats = Preferences.getBoolean(374);
        } else if (type == 2 || type == 4) {
            this.headerCount = 1;
            this.footerCount = 0;
            this.isReversed = false;
            this.showDetails = true;
            this.showBadge = true;
            this.showStats = false;
        } else if (type == 3) {
            this.headerCount = 1;
            this.footerCount = 0;
            this.isReversed = false;
            this.showDetails = true;
            this.showBadge = true;
            this.showStats = true;
        }
        // Stable ids let RecyclerView keep rows matched across notifyDataSetChanged. getItemId
        // supplies them.
        setHasStableIds(true);
        this.hostActivity = hostActivity;
        this.sectionId = sectionId;
        this.sectionIndex = sectionIndex;
        TimelineManager.refreshListener(this, true, null);
        this.logger.debug("New timeline adapter");
    }


    // counts the visible rows plus the header and footer rows
    public void recountItems() {
        // Starts from the header plus footer rows and adds one for each visible slot. Example: one
        // header, one footer and five slots with one hidden give 2 + 4 = 6.
        this.itemCount = this.headerCount + this.footerCount;
        if (this.viewType == 0) {
            // For the main timeline the range is always extended to the dispatcher's current slot
            // before counting, as buildIndex also does, so a newly started slot is counted without
            // another applyLayout.
            this.lastTimeslot = ActivityDispatcher.current;
            this.sectionIndex = Math.max(sectionIndex, ReportBuilder.cleanResult);
        }
        Episode timeslot = this.firstTimeslot;
        while (timeslot != null) {
            boolean timeslotHidden = false;
            // Visibility is only looked up while filtering, or while grouping may hide computer
            // slots. Otherwise every slot in the range counts.
            if (filterActive || (showAllTimeslots && timeslot.computerType)) {
                TimeslotDisplay state = getTimeslotState(timeslot);
                timeslotHidden = state.hidden;
            }
            if (!timeslotHidden) {
                itemCount++;
            }
            // The walk ends on lastTimeslot itself, so the count covers firstTimeslot to
            // lastTimeslot inclusive even when the chain goes on.
            if (timeslot != lastTimeslot) {
                timeslot = timeslot.next;

            } else {
                timeslot = null;
            }
        }
    }

    /**
     * Does nothing and returns false unless addMode is set. Otherwise it clears the selection
     * flags, drops the editor, redraws the rows at the add end, scrolls back there and resizes the
     * footer.
     */
    public boolean leaveAddMode() {
        if (addMode) {
            ActivityRegistry.setSwipeEnabled("doLeaveAddMode");
            updateSelection(null);
            if (scrollPending) {
                this.findViewHolder(editIndex);
            }
            addMode = false;
            currentEditor = null;
            // The add row sits at the bottom when the list is reversed, so the last three
            // positions are redrawn; otherwise positions 0 to 2 are. The third one is only touched
            // when itemCount > 2, so with itemCount 2 only positions 1 and 0 are redrawn.
            if (isReversed) {
                notifyItemChanged(itemCount - 1);
                notifyItemChanged(itemCount - 2);
                if (itemCount > 2) {
                    notifyItemChanged(itemCount - 3);
                }
            } else {
                notifyItemChanged(0);
                notifyItemChanged(1);
                if (itemCount > 2) {
                    notifyItemChanged(2);
                }
            }
            if (isReversed) {
                recyclerView.scrollToPositionWithOffset(itemCount, 1);
            } else {
                recyclerView.scrollToPositionWithOffset(0, 1);
            }
            if (footer != null) footer.updateFooterHeight();
            return true;
        }
        return false;
    }

    /**
     * While editing: clears selection flags, requests a full rebind, re-enables swipe, hides the
     * keyboard, may offer shortcuts once, finishes every slot editor in the range and recomputes
     * its layout, then restores scrolling. Not editing, it falls back to leaveAddMode. The return
     * value says whether any mode was left.
     */
    public boolean leaveEditMode() {
        if (editMode) {
            updateSelection(null);
            scheduleScrollRetry();
            ActivityRegistry.setSwipeEnabled("doLeaveEditMode");
            if (hostActivity instanceof MainActivity) ((MainActivity) hostActivity).updateTabBadges(true);
            // The keyboard can only be hidden against an attached window. Scrolling is frozen here
            // while the editors below are finished, and it is re-enabled near the end.
            if (recyclerView != null && recyclerView.getWindowToken() != null) {
                ReportBuilder.inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                recyclerView.disableScrolling();
            }
            // The shortcut offer shows at most once, because preference 292 is set before the
            // dialog opens. It is skipped when preference 15 or 16 is already on, or when the
            // weekly count of the stat for ReportBuilder.cleanResult is 10 or less.
            boolean shortcutsChecked = Preferences.getBoolean(292);
            if (!shortcutsChecked && !Preferences.getBoolean(15) && !Preferences.getBoolean(16)) {
                if (DataStore.getOrCreateStat(ReportBuilder.cleanResult).weeklyCount > 10) {
                    // Showing a dialog on a finishing or destroyed activity can fail for lack of a
                    // window, so the offer is skipped in that case.
                    if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()){
                        AppComponents.analytics.logEvent("APP_NAV", "shortcuts_proposed");
                        Preferences.setBoolean(292, true);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
                        alertDialogBuilder.setTitle("Quicker input with the shortcuts");
                        alertDialogBuilder
                                .setMessage("You can edit your timeline quicker by using shortcuts in the timeline and on the lockscreen")
                                .setPositiveButton("Activate shortcuts", new DialogInterface.OnClickListener() {
                                            // Accepting turns on both preferences 15 and 16 and
                                            // refreshes the settings list if that fragment exists.
                                            public void onClick(DialogInterface dialog, int id) {
                                                Preferences.setBoolean(15, true);
                                                CurrentFragment settingsFragment = ActivityRegistry.settingsFragment;
                                                if (settingsFragment != null) settingsFragment.refreshAdapterList();
                                                Preferences.setBoolean(16, true);
                                                dialog.dismiss();
                                            }
                                        }
                                )
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                        alertDialogBuilder.show();
                    }
                }
            }
            // editMode is cleared before the walk, so the rebinding and layout work started below
            // already sees normal mode.
            editMode = false;
            Episode timeslot = firstTimeslot;
            while (timeslot != null) {
                // A slot that still carries an editor has the editor finished. The slot and each
                // existing neighbour are then redrawn and passed to
                // ActivityDispatcher.cleanTimeslot with the same arguments, and the states from
                // TimelineManager.layoutFor are merged into stateMap.
                TimeslotEditor2 editor = timeslot.sessionMarker;
                if (editor != null) {
                    editor.finish();
                    onSlotSelected(timeslot);
                    if (timeslot.previous != null) {
                        onSlotSelected(timeslot.previous);
                        ActivityDispatcher.cleanTimeslot(timeslot.previous, false, 5);
                    }
                    ActivityDispatcher.cleanTimeslot(timeslot, false, 5);
                    if (timeslot.next != null) {
                        onSlotSelected(timeslot.next);
                        ActivityDispatcher.cleanTimeslot(timeslot.next, false, 5);
                    }
                    logger.debug("Can join", "State recomputed :" + ActivityCache.getKey(timeslot.activityId));
                    stateMap.putAll(TimelineManager.layoutFor(timeslot, stateMap));
                }
                if (timeslot != lastTimeslot) {
                    timeslot = timeslot.next;

                } else {
                    timeslot = null;
                }
            }
            // Read before currentEditor is cleared. If the editor was on the current slot,
            // scrolling is stopped and the list jumps to its last item once scrolling is enabled
            // again.
            boolean mightRenderLayout = currentEditor != null && currentEditor.isCurrent;
            currentEditor = null;
            if (footer != null) footer.updateFooterHeight();
            if (recyclerView != null) {
                recyclerView.enableScrolling();
                if (mightRenderLayout) {
                    recyclerView.stopScroll();
                    recyclerView.scrollToLastItem();
                }
            }
            return true;
        }
        if (addMode) {
            leaveAddMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean refreshSlots(boolean full, Episode activeTimeslot) {
        if (viewType == 0 && (ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null)) {
            tutorialPending = true;
            return false;
        } else {
            tutorialPending = false;
        }
        boolean hasFilteredTimeslots = true;
        if (!full) TimelineManager.refreshListener(this, true, activeTimeslot);
        if (filterActive) {
            hasFilteredTimeslots = false;
            // Type 2 compares filterEnd with the primary or secondary activity id, and type 1
            // compares filterTime with the matching category id. A secondary id of 0 means there
            // is none, so it is never compared.
            boolean byActivity = filterType == 2;
            boolean byDuration = filterType == 1;
            if (!isReversed) {
                Episode timeslot = firstTimeslot;
                Episode lastFullTimeslot = null;
                while (timeslot != null) {
                    TimeslotDisplay state = getTimeslotState(timeslot);
                    // First pass: reset all four flags, then mark matching slots displayFull.
                    state.displayFull = false;
                    state.displayDay = false;
                    state.displayTime = false;
                    state.hidden = false;
                    if (byActivity) {
                        if (filterEnd == timeslot.activityId) {
                            state.displayFull = true;
                            hasFilteredTimeslots = true;
                        } else if (timeslot.secondaryActivityId != 0 && filterEnd == timeslot.secondaryActivityId) {
                            state.displayFull = true;
                            hasFilteredTimeslots = true;
                        }
                    } else if (byDuration) {
                        if (filterTime == timeslot.getCategoryId()) {
                            state.displayFull = true;
                            hasFilteredTimeslots = true;
                        } else if (timeslot.secondaryActivityId != 0 && filterTime == timeslot.getSecondaryCategoryId()) {
                            state.displayFull = true;
                            hasFilteredTimeslots = true;
                        }
                    }
                    if (timeslot != lastTimeslot) {
                        timeslot = timeslot.next;

                    } else {
                        timeslot = null;
                    }
                }
                // Second pass in chain order. A slot just before a match shows its time. The last
                // slot of a day (next null or with another sourceType) shows the day row if an
                // earlier slot that day matched. All others are hidden. Example: slots a1 to a4 on
                // one day with only a2 matching give a1 time, a2 full, a3 hidden, a4 day.
                timeslot = firstTimeslot;
                lastFullTimeslot = null;
                while (timeslot != null) {
                    TimeslotDisplay state = getTimeslotState(timeslot);
                    if (state.displayFull) {
                        lastFullTimeslot = timeslot;
                    } else if (timeslot.next != null && getTimeslotState(timeslot.next).displayFull) {
                        state.displayTime = true;
                    }
                    if (timeslot.next == null || timeslot.sourceType != timeslot.next.sourceType) {
                        if (!state.displayFull && lastFullTimeslot != null) {
                            state.displayDay = true;
                        }
                        lastFullTimeslot = null;
                    }
                    state.hidden = !state.displayFull && !state.displayDay && !state.displayTime;
                    if (timeslot != lastTimeslot) {
                        timeslot = timeslot.next;

                    } else {
                        timeslot = null;
                    }
                }
            }
        }
        // Cached positions go stale once visibility changes, so both maps are dropped before
        // recounting and the next lookup rebuilds them.
        indexToTimeslot.clear();
        timeslotToIndex.clear();
        this.recountItems();
        // The top header is shown only when the section starts on a later day than the oldest slot
        // in ActivityDispatcher.
        this.showTopHeader = viewType == 0 && firstTimeslot != null && firstTimeslot.sourceType > ActivityDispatcher.first.sourceType;
        // scheduleScrollRetry issues the notifyDataSetChanged, retrying while a layout pass is in
        // progress.
        scheduleScrollRetry();
        return hasFilteredTimeslots;
    }

    @Override
    public void onSlotSelected(Episode timeslot) {
        if (filterActive) {
            refreshSlots(false, null);
        } else if (viewType == 0 && (ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null)) {
            tutorialPending = true;
        } else {
            // notifyIndex can rebind the shortcuts row even when index is -1, provided the slot is
            // the dispatcher's current one.
            int index = this.getPosition(timeslot);
            notifyIndex(index, timeslot);
            if (index >= 0 && index < itemCount) {
                notifyItemChanged(index);
                if (timeslot.numberId != 0 && timeslot.eventTime != 0) {
                    // also refresh the neighbours sharing the same number, event time and day
                    int loops = 200;
                    // Both walks share one budget of 200 steps. If it is spent and the backward
                    // walk has not reached the start of the chain, a log line is written and
                    // toDebugString is called on the slots around both stop points.
                    Episode ptr = timeslot.next;
                    while (ptr != null && loops > 0 && ptr.numberId == timeslot.numberId && ptr.eventTime == timeslot.eventTime && ptr.sourceType == timeslot.sourceType) {
                        loops--;
                        if (!getTimeslotState(ptr).hidden) {
                            notifyItemChanged(this.getPosition(ptr));
                        }
                        ptr = ptr.next;
                    }
                    ptr = timeslot.previous;
                    while (ptr != null && loops > 0 && ptr.numberId == timeslot.numberId && ptr.eventTime == timeslot.eventTime && ptr.sourceType == timeslot.sourceType) {
                        loops--;
                        if (!getTimeslotState(ptr).hidden) {
                            notifyItemChanged(this.getPosition(ptr));
                        }
                        ptr = ptr.previous;
                    }
                    if (loops <= 0 && ptr != null) {
                        FirebaseCrashlytics.getInstance().log("notifyItemChanged reach loop limit");
                        timeslot.toDebugString();
                        if (timeslot.next != null)
                            timeslot.next.toDebugString();
                        if (timeslot.previous != null)
                            timeslot.previous.toDebugString();
                        ptr.toDebugString();
                        if (ptr.next != null)
                            ptr.next.toDebugString();
                        if (ptr.previous != null)
                            ptr.previous.toDebugString();
                    }
                }
            }
        }
    }

    // this is required for stable ids for the recyclerview
    @Override
    public long getItemId(int position) {
        // Ids fall into separate bands for headers, footers and slots. Headers get -1000 -
        // (headerCount - position), e.g. -1001 for position 0 with one header. Footers get -2000
        // minus their offset past the last slot, e.g. -2000 at position 9 of 10 with one footer.
        if (position < headerCount) return -1000 - (headerCount - position);
        if (position >= itemCount - footerCount) return -2000 - (position + footerCount - itemCount);
        int type = getItemViewType(position);
        Episode timeslot = getTimeslot(position);
        long startTime = 0;
        if (timeslot != null) startTime = timeslot.idleTime;
        if (type == 0) {
            // Full rows use the slot's idleTime. A zero idleTime falls back to -3000 - position,
            // so such a row's id follows its position.
            if (startTime == 0) return -3000 - position;
            return startTime;
        } else {
            // Other row kinds are shifted by their type. Example: an empty row (type 2) for a slot
            // with idleTime 500 gets -10000 - 2000 - 500 = -12500.
            int offset = -10000 - type * 1000;
            if (startTime == 0) return offset - position;
            return offset - startTime;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount && viewType == 0) return 10;
        if (position >= (itemCount - footerCount) && viewType == 0)
            return 4;

        if (position < headerCount && viewType == 1) return 5;
        if (position < headerCount && viewType == 2) return 6;
        if (position < headerCount && viewType == 4) return 13;
        if (position < headerCount && viewType == 3) return 7;
        if (position >= (itemCount - footerCount)) return 8;
        Episode timeslot = getTimeslot(position);
        if (timeslot == null) return 2;
        // A slot whose editor reports edited republishes itself and a new TimeslotEditor in
        // ActivityRegistry every time its type is asked for.
        if (timeslot.sessionMarker != null) {
            TimeslotEditor2 editor = timeslot.sessionMarker;
            if (editor.edited) {
                ActivityRegistry.preferences = timeslot;
                ActivityRegistry.listAdapter = new TimeslotEditor(timeslot, hostActivity, this, false);
            }
            return 9;
        }
        TimeslotDisplay state = getTimeslotState(timeslot);
        boolean showInGroup = timeslot.isComputerOnly() && showAllTimeslots && state.isHeaderGroup;
        // Reduced rows are checked before hidden, so filtered slots that show only a time or a day
        // are drawn small. Grouping is checked after hidden, so a hidden grouped slot gets an
        // empty row.
        if (!state.displayFull && (state.displayDay || state.displayTime)) {
            return 1;
        }
        if (state.hidden) {
            return 2;
        }
        if (showInGroup) {
            return 11; // show grouped cards
        }

        if(viewType != 2 && viewType != 4 && viewType != 3 && viewType != 1) {
            // The feedback card can take only one place: position 2 when not reversed, or three
            // rows above the footer boundary when reversed (position 6 with itemCount 10 and one
            // footer). EligibilityCheck is asked only while feedbackDismissed is false, and the
            // flag is set at the same time.
            if ((viewType == 0 && ((!isReversed && position == 2) || (isReversed && position == (itemCount - footerCount) - 3)))) {
                if (!ListHolderTimeslotFeedback.feedbackDismissed) {
                    ListHolderTimeslotFeedback.feedbackDismissed = true;
                    ListHolderTimeslotFeedback.shouldPromptFeedback = EligibilityCheck.isDueForPrompt();
                }
                if (ListHolderTimeslotFeedback.shouldPromptFeedback)
                    return 12;
            }
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Episode timeslot = null;
        if (position >= headerCount && position < (itemCount - footerCount)) {
            timeslot = getTimeslot(position);
            if (timeslot != null) {
                // The first time a full-display slot is bound, it is flagged extended, marked not
                // dirty and saved through TimeslotCache. The flag keeps later binds from saving it
                // again.
                if (!timeslot.extended && getTimeslotState(timeslot).displayFull) {
                    timeslot.extended = true;
                    timeslot.dirty = false;
                    TimeslotCache.saveTimeslotObject(timeslot, true);
                }
            }
            // With Preferences.debugMode on, only log lines are written: for slots whose dirty
            // flag is off and for links missing inside the range. Nothing is changed.
            if (Preferences.debugMode) {
                if (timeslot != null && !timeslot.dirty && timeslot != ActivityDispatcher.current) {
                    logger.debug("Not saved : " + new Date(timeslot.startTime) + " / " + ActivityCache.getKey(timeslot.activityId));
                }
                if (timeslot != null && timeslot != firstTimeslot && timeslot.previous == null) {
                    logger.debug("Incorrect timeslot without previous : " + new Date(timeslot.startTime) + " / " + ActivityCache.getKey(timeslot.activityId));
                }
                if (timeslot != null && timeslot != lastTimeslot && timeslot.next == null) {
                    logger.debug("Incorrect timeslot without next : " + new Date(timeslot.startTime) + " / " + ActivityCache.getKey(timeslot.activityId));
                }
            }
        }
        if (holder instanceof InflatedRowHolder) {
            // isTopAdjusted marks the first slot row under the header of the main timeline.
            boolean isTopAdjusted = viewType == 0 && position == headerCount;
            ((InflatedRowHolder) holder).bind(this, timeslot, position, isTopAdjusted);
        } else if (holder instanceof TimeslotViewHolder) {
            boolean isTopAdjusted = viewType == 0 && position == headerCount;
            ((TimeslotViewHolder) holder).bind(this, timeslot, position, isTopAdjusted);
        } else if (holder instanceof TimeRowViewHolder) {
            ((TimeRowViewHolder) holder).bindRow(this, timeslot, position);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bindEmpty(this);
        } else if (holder instanceof ShortcutsHolder) {
            currentHeader = (ShortcutsHolder) holder;
            currentHeader.bind(this);
        } else if (holder instanceof ListHolderDayHeader) {
            timelineHeader = (ListHolderDayHeader) holder;
            timelineHeader.bind(this, sectionId, (itemCount - headerCount));
        } else if (holder instanceof ListHolderHeaderGoal) {
            goalHeader = (ListHolderHeaderGoal) holder;
            goalHeader.bind(this, dayInfo);
        } else if (holder instanceof ListHolderHeaderPeriod) {
            periodHeader = (ListHolderHeaderPeriod) holder;
            periodHeader.bind(this);
        } else if (holder instanceof FooterHolder) {
            footer = (FooterHolder) holder;
            footer.bind(this);
        } else if (holder instanceof ListHolderEditTutorial) {
            ((ListHolderEditTutorial) holder).bind(this);
        } else if (holder instanceof ListHolderTimeslotFullGroup) {
            ((ListHolderTimeslotFullGroup) holder).bind(this, timeslot, position);
        } else if (holder instanceof ListHolderTimeslotFeedback) {
            boolean isTopAdjusted = viewType == 0 && position == headerCount;
            ((ListHolderTimeslotFeedback) holder).bind(this, timeslot, position, isTopAdjusted);
        } else {
            logger.debug("Unknown ViewHolder : " + holder.getClass().toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_timeslot_computer, parent, false);
            return new ListHolderTimeslotFullGroup(this, view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_full, parent, false);
            return new TimeslotViewHolder(this, view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_reduced, parent, false);
            return new TimeRowViewHolder(this, view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_current_bottom, parent, false);
            // Holders for types 4, 5 and 8 are stored in their fields when created, before any
            // bind.
            currentHeader = new ShortcutsHolder(this, view);
            return currentHeader;
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_timeline, parent, false);
            timelineHeader = new ListHolderDayHeader(this, view);
            return timelineHeader;
        } else if (viewType == 6 || viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_edit_header, parent, false);
            return new ListHolderHeaderGoal(this, view, dayInfo, (viewType == 13));
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stats_detail_header, parent, false);
            return new ListHolderHeaderPeriod(this, view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            footer = new FooterHolder(this, view);
            return footer;
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_full, parent, false);
            return new InflatedRowHolder(this, view);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_top, parent, false);
            return new ListHolderEditTutorial(this, view);
        } else if (viewType == 12) { // feedback
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeslot_feedback, parent, false);
            return new ListHolderTimeslotFeedback(this, view, recyclerView, hostActivity);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Sets the filter and refreshes. Type 0 clears it, 1 filters by category, and 2 filters by
     * activity while also storing the time. Any other type keeps the previous filterActive and
     * values but changes filterType, so neither comparison in refreshSlots applies. Returns
     * refreshSlots' result.
     */
    public boolean applyFilter(StatsList stats, int type, long time, long activity) {
        logger.debug("filter : " + type + " " + DataStore.getCategory(time) + " " + ActivityCache.getKey(activity));
        activeFilter = stats;
        filterType = type;
        if (type == 0) {
            filterActive = false;
            filterEnd = 0;
            filterTime = 0;
        } else if (type == 1) {
            filterActive = true;
            filterEnd = 0;
            filterTime = time;
        } else if (type == 2) {
            filterActive = true;
            filterEnd = activity;
            filterTime = time;
        }
        return refreshSlots(false, null);
    }

    public void setDayInfo(Goal dayInfo) {
        // Goal types 2 and 3 turn stats on. Other types and null leave showStats unchanged, so
        // this method never turns it off.
        this.dayInfo = dayInfo;
        if (dayInfo != null) {
            int type = dayInfo.type;
            if (type == 2 || type == 3) {
                showStats = true;
            }
        }
    }

    /**
     * In add mode, isReady is asked to leave that mode, which may prompt, and the requested slot
     * is not opened. In edit mode the current edit is left and the call repeats once for the new
     * slot. A null slot does nothing.
     */
    public void enterEditMode(Episode timeslot) {
        if (addMode) {
            isReady();
        } else if (editMode) {
            leaveEditMode();
            enterEditMode(timeslot);
        } else {
            if (timeslot == null) {
                return;
            }
            // The chosen slot is stored in static fields of several debug screens before the edit
            // starts.
            ActivityDebugMenu.selectedSlot = timeslot;
            GPSMiningActivity.sharedMiner = timeslot;
            CalendarCategorizationActivity.selectedSlot = timeslot;
            AppClassificationActivity.selectedSlot = timeslot;
            this.editMode = true;
            this.editIndex = this.getPosition(timeslot);
            TutorialStatus.advanceCurrent(1);
            logger.debug("Selected timeslot : " + timeslot.toDebugString());
            // Picks the scroll target. A row among the last five, or in the top two visible rows,
            // gets no offset. The last visible row is scrolled 3 further (2 for a taller row), and
            // a row 5 or more below the first visible one 2 further. Example: itemCount 50, rows
            // 10 to 20 visible, short row 20 → target 23.
            if (recyclerView != null && this.editIndex <= this.itemCount && this.editIndex >= 0) {
                int display = this.editIndex;
                int first = recyclerView.findFirstVisiblePosition();
                int last = recyclerView.findLastVisiblePosition();
                if (this.editIndex > itemCount - 5 || this.editIndex == itemCount - 1 || this.editIndex == first || this.editIndex == first + 1) {
                } else if (this.editIndex == last) {
                    int sizeRow = ActivityIconLoader.getMinRowHeight(timeslot);
                    if (sizeRow > ActivityIconLoader.dp16 + 2 * ActivityIconLoader.dp8) {
                        display = display + 2;
                    } else {
                        display = display + 3;
                    }
                    logger.debug("size for scroll : " + sizeRow + " > " + Math.max(timeslot.sequence, ActivityIconLoader.getDurationPadding(timeslot)));
                } else if (this.editIndex >= first + 5) {
                    display = display + 2;
                }
                logger.debug("preScroll to " + this.editIndex + ", first : " + recyclerView.findFirstVisiblePosition() + ", last : " + recyclerView.findLastVisiblePosition() + ", children : " + recyclerView.getChildCount());
                recyclerView.smoothScrollToPosition(display);
            }
            if (this.hostActivity instanceof MainActivity) ActivityRegistry.setSwipeDisabled("enterEditMode");
            // closed records whether the slot being edited is the dispatcher's current one.
            timeslot.closed = (timeslot == ActivityDispatcher.current);
            ActivityRegistry.listAdapter = currentEditor = new TimeslotEditor(timeslot, this.hostActivity, this, false);
            scheduleScrollRetry();
            if (footer != null) footer.updateFooterHeight();
        }
    }

    /**
     * Works only when no mode is active. It builds a blank Episode after the current one, detaches
     * current.next, resets its off reason, opens an add editor and scrolls to the add end. Called
     * while editing, it leaves edit mode instead of adding.
     */
    public void enterAddMode() {
        if (!addMode && !editMode) {
            AppComponents.analytics.logEvent("APP_NAV", "timeslot_add");
            TutorialStatus.advanceCurrent(1);
            if (this.hostActivity instanceof MainActivity) ActivityRegistry.setSwipeDisabled("enterAddMode");
            this.addMode = true;
            Episode text = ActivityDispatcher.current;
            // The new slot is built from the current slot and System.currentTimeMillis(). Its
            // activity, place, contact and type fields are then zeroed so the editor opens blank.
            Episode timeslot = new Episode(text, System.currentTimeMillis(), ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            ActivityDispatcher.current.next = null;
            ActivityDispatcher.current.setOffReason(0);
            timeslot.activityId = 0;
            timeslot.secondaryActivityId = 0;
            timeslot.phoneType = false;
            timeslot.computerType = false;
            timeslot.placeId = 0;
            timeslot.contactRef = 0;
            timeslot.dirty = false;
            timeslot.split = true;
            ActivityRegistry.listAdapter = currentEditor = new TimeslotEditor(timeslot, hostActivity, this, true);
            if (recyclerView != null) {
                if (isReversed) {
                    recyclerView.scrollToLastItem();
                } else {
                    recyclerView.scrollToPositionWithOffset(0, 1);
                }
            }
            // editIndex points at the add row, which sits at the end of a reversed list and at the
            // top of any other.
            if (isReversed) {
                this.editIndex = itemCount - 1;
                notifyItemChanged(itemCount - 1);
            } else {
                this.editIndex = 0;
                notifyItemChanged(0);
            }
            if (footer != null) footer.updateFooterHeight();
        } else if (editMode) {
            leaveEditMode();
        }
    }

    /**
     * True for off slots whose offReason is neither 3 nor 4.
     */
    public boolean isRealTimeslot(Episode timeslot) {
        return (timeslot.isOff() && timeslot.offReason != 4 && timeslot.offReason != 3);
    }

    /**
     * All four must hold: a phone slot, an activity id equal to ActivityCache.getTypeId(64),
     * UserSettings.isOptionH() and BackupScheduler.isBusy.
     */
    public boolean isSpecialTimeslot(Episode timeslot) {
        return (timeslot.phoneType && timeslot.activityId == ActivityCache.getTypeId(64) && UserSettings.isOptionH() && BackupScheduler.isBusy);
    }

    @Override
    public int getStartSlot() {
        return sectionId;
    }

    @Override
    public int getEndSlot() {
        return sectionIndex;
    }

    @Override
    public long getHeaderId(int position) {
        Episode timeslot = getTimeslot(position);
        if (editMode && timeslot != null && showDetails) {
            return timeslot.sourceType;
        }
        if (editMode && position == editIndex) {
            return -2;
        }
        if (timeslot == null || !showDetails) {
            return -1;
        }
        return timeslot.sourceType;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        if (viewType == 0 || viewType == 2 || viewType == 4 || viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_full, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_header_date, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }
    }

    @Override
    public void bindHeaderHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewType == 0) {
            LinearLayout layout = (LinearLayout) viewHolder.itemView;
            Episode timeslot = getTimeslot(position);
            if (timeslot != null) {
                TextView dateText = layout.findViewById(R.id.row_header);
                LinearLayout content = layout.findViewById(R.id.row_content);
                View space = layout.findViewById(R.id.row_time_space);
                View headerSpaceTop = layout.findViewById(R.id.row_divider_up);
                View headerSpaceDown = layout.findViewById(R.id.row_divider_down);
                layout.findViewById(R.id.header_calendar_icon);
                CalendarDate sectionCal = new CalendarDate(timeslot.sourceType);
                CalendarDate superTimeslotCal = new CalendarDate();
                // The header at the edit position is collapsed completely.
                if (editMode && editIndex == position) {
                    logger.debug("make invisible: " + position + " / top : " + editIndex);
                    dateText.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    space.setVisibility(View.GONE);
                    headerSpaceTop.setVisibility(View.GONE);
                    headerSpaceDown.setVisibility(View.GONE);
                }
                // A reversed list with any position other than -1 shows the date. Otherwise the
                // date is hidden for position 1, or when the slot's day equals the CalendarDate
                // built with no argument, and shown in the remaining cases.
                if (isReversed && position != -1) {
                    String headerString = sectionCal.formatMonthDay().toUpperCase(Locale.US) + " " + sectionCal.formatLong().toUpperCase(Locale.US);
                    dateText.setText(headerString);
                    space.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    viewHolder.itemView.setBackgroundColor(Color.WHITE);
                } else if (isReversed || position == 1 || CalendarDate.sameDate(sectionCal, superTimeslotCal)) {
                    dateText.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    space.setVisibility(View.GONE);
                    headerSpaceTop.setVisibility(View.GONE);
                    headerSpaceDown.setVisibility(View.GONE);
                } else {
                    String headerString = sectionCal.formatMonthDay().toUpperCase(Locale.US) + " " + sectionCal.formatLong().toUpperCase(Locale.US);
                    dateText.setText(headerString);
                    space.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    viewHolder.itemView.setBackgroundColor(Color.WHITE);
                }
            }
        } else if (viewType == 2 || viewType == 4 || viewType == 3) {
            // Types 2, 3 and 4 always show the date and hide the spacer, bottom separator,
            // calendar icon and content.
            LinearLayout layout = (LinearLayout) viewHolder.itemView;
            Episode timeslot = getTimeslot(position);
            if (timeslot != null) {
                TextView dateText = layout.findViewById(R.id.row_header);
                LinearLayout content = layout.findViewById(R.id.row_content);
                View space = layout.findViewById(R.id.row_time_space);
                layout.findViewById(R.id.row_divider_up);
                layout.findViewById(R.id.row_divider_down);
                View separatorBottom = layout.findViewById(R.id.row_section_bottom);
                View headerIcon = layout.findViewById(R.id.header_calendar_icon);
                CalendarDate sectionCal = new CalendarDate(timeslot.sourceType);
                String headerString = sectionCal.formatMonthDay().toUpperCase(Locale.US) + " " + sectionCal.formatLong().toUpperCase(Locale.US);
                dateText.setText(headerString);
                space.setVisibility(View.GONE);
                separatorBottom.setVisibility(View.GONE);
                headerIcon.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Runs only for the main timeline outside add or edit mode, with no target shown and the
     * current tutorial step not ended. indexBackup keeps the row just above the footer. All checks
     * run again 600 ms later on the main thread, and the target is dropped if the row count
     * changed meanwhile.
     */
    public void showTutorial() {
        int indexBackup = itemCount - 2;
        if (viewType == 0 && !addMode && !editMode && tutorialDialog == null && TutorialStatus.isCurrentNotEnded()) {
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (addMode || editMode || indexBackup != itemCount - 2 || tutorialDialog != null || (!TutorialStatus.isCurrentNotEnded())) {
                        return;
                    }
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemCount - 2);
                    if (holder != null) {
                        if (viewType == 0 && !addMode && !editMode && indexBackup == itemCount - 2 && tutorialDialog == null && TutorialStatus.isCurrentNotEnded()) {
                            AppComponents.analytics.logEvent("APP_TUTORIAL5","CURRENT_1");
                            int[] location = new int[2];
                            holder.itemView.getLocationOnScreen(location);
                            // The target rectangle is the row's screen bounds, inset by dp16 at
                            // both sides and moved up by dp8.
                            Rect target = new Rect(
                                    location[0] + ActivityIconLoader.dp16,
                                    location[1] - ActivityIconLoader.dp8,
                                    location[0] + holder.itemView.getWidth() - ActivityIconLoader.dp16,
                                    location[1] + holder.itemView.getHeight() - ActivityIconLoader.dp8);
                            // Radius is the content height divided by twice segmentCount, plus
                            // dp8. Example: height 1600, segmentCount 8 and dp8 of 24 give 1600 /
                            // 16 + 24 = 124.
                            int winstick = ActivityIconLoader.getContentHeight(hostActivity);
                            winstick = winstick / (ActivityIconLoader.segmentCount*2)+ ActivityIconLoader.dp8;
                            TapTarget tutorialTarget = StringUtil.buildTutorial(
                                    target,
                                    "This is the automatic timeline of your life!\n\nEdit it to teach the app:",
                                    "click on a line to edit or delete a timeslot",
                                    R.color.galvivo_purple_transp180, 0.9f,
                                    Color.WHITE, 20, 16);
                            StringUtil.applyTutorialStyle(tutorialTarget, Color.WHITE, R.color.darker_grey, false, true);
                            tutorialTarget.tintTarget(false);
                            tutorialTarget.transparentTarget(true);
                            tutorialTarget.targetRadius(winstick);
                            // Tapping the target dismisses it and opens edit mode on the current
                            // slot 100 ms later, and only that path sets tutorialDialog back to
                            // null. A cancel leaves the field set, which blocks later showTutorial
                            // calls.
                            tutorialDialog = TapTargetView.showFor(hostActivity, tutorialTarget, new TapTargetView.Listener() {
                                @Override
                                public void onTargetClick(TapTargetView dialog) {
                                    AppComponents.analytics.logEvent("APP_TUTORIAL5","CURRENT_1_CLICKED");
                                    dialog.dismiss(true);
                                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            enterEditMode(ActivityDispatcher.current);
                                            tutorialDialog = null;
                                        }
                                    }, 100);
                                }

                                @Override
                                public void onTargetCancel(TapTargetView dialog) {
                                    AppComponents.analytics.logEvent("APP_TUTORIAL5","CURRENT_1_CANCEL");
                                    dialog.dismiss(true);
                                }

                            });
                            tutorialDialog.setContentDescription("This is the automatic timeline of your life!\n\nEdit it to teach the app:" + ": " + "click on a line to edit or delete a timeslot");
                        }
                    }
                }
            }, 600);
        }
    }

    @Override
    public void onSlotMoved(Episode timeslot) {
        if (filterActive) {
            refreshSlots(false, null);
        } else if (viewType == 0 && (ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null)) {
            tutorialPending = true;
        } else if (!getTimeslotState(timeslot).hidden) {
            itemCount++;
            int position = this.getPosition(timeslot);
            notifyIndex(position, timeslot);
            if (position >= 0 && position < itemCount) {
                notifyItemInserted(position);
                onSlotSelected(timeslot.previous);
            }
        }
    }

    @Override
    public void onSlotRemoved(Episode timeslot) {
        if (filterActive) {
            refreshSlots(false, timeslot);
        } else if (viewType == 0 && (ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null)) {
            tutorialPending = true;
        } else {
            // idleTime is the key for all three times. Resetting one to 0 lets buildIndex record
            // the next matching slot.
            if (firstValidTime == timeslot.idleTime) {
                firstValidTime = 0;
            }
            if (firstCallTime == timeslot.idleTime) {
                firstCallTime = 0;
            }
            if (dialerTime == timeslot.idleTime) {
                dialerTime = 0;
            }
            int position = this.getPosition(timeslot);
            if (position >= 0 && position < itemCount) {
                if (!getTimeslotState(timeslot).hidden) {
                    itemCount--;
                    // Reversed: cached entries above the removed position move down by one.
                    // Example: removing 3 of cached 1 to 5 maps the old 4 to 3 and 5 to 4, then
                    // deletes key 5, which is itemCount - footerCount after the decrement. Other
                    // lists simply drop the caches.
                    if (isReversed) {
                        Map<Integer, Episode> temp = new LinkedHashMap<>();
                        indexToTimeslot.remove(position);
                        for (Map.Entry<Integer, Episode> entry: indexToTimeslot.entrySet()) {
                            int k = entry.getKey();
                            Episode v = entry.getValue();
                            if (k > position) {
                                temp.put(k -1, v);
                                timeslotToIndex.put(v, k -1);
                            }
                        }
                        indexToTimeslot.putAll(temp);
                        indexToTimeslot.remove(itemCount - footerCount);
                        timeslotToIndex.remove(timeslot);
                    } else {
                        indexToTimeslot.clear();
                        timeslotToIndex.clear();
                    }
                }
                // The neighbours are read now, so the posted runnable redraws the ones the slot
                // had when it was removed, skipping any that are merged.
                Episode previous = timeslot.previous != null ? timeslot.previous : null;
                Episode next = timeslot.next != null ? timeslot.next : null;
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyIndex(position, timeslot);
                        if (position >= 0) {
                            if (previous != null && !previous.merged) {
                                onSlotSelected(previous);
                            }
                        }
                        if (position >= 0) {
                            if (next != null && !next.merged) {
                                onSlotSelected(next);
                            }
                        }
                    }
                }, 0);
                if (position >= 0) notifyItemRemoved(position);
                if (timeslot == firstTimeslot) {
                    firstTimeslot = firstTimeslot.next;
                }
                if (timeslot == lastTimeslot) {
                    lastTimeslot = lastTimeslot.previous;
                }
            }
        }
    }

    @Override
    public void onSlotUpdated(Episode timeslot) {
    }

    @Override
    public boolean isReady() {
        if (addMode) {
            if (currentEditor != null && currentEditor.hasChanges() && hostActivity != null) {
                // In add mode, the current slot's position stands in for the add row when checking
                // whether it is on screen.
                int position = getPosition(ActivityDispatcher.current);
                boolean locked = position >= recyclerView.findFirstVisiblePosition() && position <= recyclerView.findLastVisiblePosition();
                if (locked && hostActivity != null && !hostActivity.isFinishing() && hostActivity.getWindow() != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
                    alertDialogBuilder.setTitle("Cancel changes ?");
                    alertDialogBuilder
                            .setMessage("Quit the edition and cancel changes, or stay and keep editing.")
                            .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            leaveAddMode();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                    alertDialogBuilder.show();
                    return true;
                } else {
                    return leaveAddMode();
                }
            } else {
                return leaveAddMode();
            }
        } else if (editMode) {
            if (currentEditor != null && currentEditor.busy) {
                return true;
            }
            if (currentEditor != null && currentEditor.hasChanges() && hostActivity != null) {
                int position = getPosition(currentEditor.timeslot);
                boolean locked = position >= recyclerView.findFirstVisiblePosition() && position <= recyclerView.findLastVisiblePosition();
                if (locked && hostActivity != null && !hostActivity.isFinishing() && hostActivity.getWindow() != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
                    alertDialogBuilder.setTitle("Cancel changes ?");
                    alertDialogBuilder
                            .setMessage("Quit the edition and cancel changes, or stay and keep editing.")
                            .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            leaveEditMode();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setNegativeButton("Stay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                    alertDialogBuilder.show();
                    return true;
                } else {
                    return leaveEditMode();
                }
            } else {
                return leaveEditMode();
            }
        } else {
            Episode timeslot = firstTimeslot;
            // This walk stops before lastTimeslot, unlike the other walks. The first
            // TimeslotEditor found is treated as an open edit; other editors met before it are
            // finished.
            while (timeslot != null && timeslot != lastTimeslot) {
                TimeslotEditor2 editor = timeslot.sessionMarker;
                if (editor != null) {
                    if (editor instanceof TimeslotEditor) {
                        // editMode is switched on first so that leaveEditMode does its full
                        // cleanup for an editor found on a slot.
                        editMode = true;
                        currentEditor = (TimeslotEditor) editor;
                        return leaveEditMode();
                    } else {
                        editor.finish();
                    }
                }
                timeslot = timeslot.next;
            }
        }
        return false;
    }

    /**
     * The first slot switches multi-edit on and disables swipe. Each call appends without checking
     * for duplicates, then starts or updates the action bar. The getPosition call fills the
     * position caches on a miss.
     */
    public void addToMultiEdit(Episode timeslot) {
        if (multiEditList.size() == 0) {
            multiEditMode = true;
            if (hostActivity instanceof MainActivity) ActivityRegistry.setSwipeDisabled("enterMultiEditMode");
        }
        getPosition(timeslot);
        multiEditList.add(timeslot);
        updateActionMode();
        logger.debug("Multi edit add : " + timeslot.activityId);
    }

    /**
     * Redraws each selected slot, then empties the list and re-enables swipe. multiEditMode is
     * left as it was.
     */
    public void clearMultiEdit() {
        for (Episode timeslot : multiEditList) {
            logger.debug("Multi edit clear", ActivityCache.getName(timeslot.activityId));
            onSlotSelected(timeslot);
        }
        multiEditList.clear();
        ActivityRegistry.setSwipeEnabled("clearMultiEditList");
    }

    public void leaveMultiEdit(Episode timeslot, boolean all) {
        // With all false and a non-empty list, one slot is deselected and the bar is updated,
        // which finishes it once the list empties. timeslot must be non-null here for the log
        // line. With all true, multi-edit ends and every slot is cleared.
        if (multiEditList != null && !multiEditList.isEmpty() && !all) {
            logger.debug("Select item : " + ActivityCache.getKey(timeslot.activityId));
            ActivityRegistry.setSwipeEnabled("leaveMultiEditMode");
            if (multiEditList.contains(timeslot)) {
                multiEditList.remove(timeslot);
                onSlotSelected(timeslot);
            }
            updateActionMode();
        } else if (multiEditList != null && all) {
            logger.debug("Cancel mode");
            multiEditMode = false;
            ActivityRegistry.setSwipeEnabled("leaveMultiEditMode");
            clearMultiEdit();
            updateActionMode();
        } else if (multiEditList != null && multiEditList.size() == 1) {
            logger.debug("Cancel mode");
            multiEditMode = false;
            ActivityRegistry.setSwipeEnabled("leaveMultiEditMode");
            clearMultiEdit();
            updateActionMode();
        } else {
            logger.debug("Leave still possible ?");
            ActivityRegistry.setSwipeEnabled("leaveMultiEditMode");
        }
    }

    /**
     * Starts a bar when there is none, which needs hostActivity. Otherwise it retitles the bar
     * with the count and finishes it when the list is empty.
     */
    public void updateActionMode() {
        if (actionMode == null) {
            logger.debug("actionMode", "start action mode");
            actionMode = hostActivity.startActionMode(actionModeCallback);
        } else {
            logger.debug("actionMode", "update action mode");
            actionMode.setTitle("Timeslot selected ( " + multiEditList.size() + " )");
            if (multiEditList.size() != 0 && (!multiEditList.isEmpty() || multiEditMode)) {
                logger.debug("actionMode", "keep action mode");
            } else {
                logger.debug("actionMode", "finish action mode");
                actionMode.finish();
                actionMode = null;
            }
        }
    }

    @Override
    public boolean applyLayout(GoalBundle goalBundle) {
        // if the edit is different, update
        boolean checkChanges = (goalBundle.primary != firstTimeslot || goalBundle.secondary != lastTimeslot) || (editMode && goalBundle.tertiary == null) || (!editMode && goalBundle.tertiary != null);
        this.firstTimeslot = goalBundle.primary;
        this.lastTimeslot = goalBundle.secondary;
        if (goalBundle.tertiary == null && editMode) {
            leaveEditMode();
        }
        if (goalBundle.tertiary != null && !editMode) {
            enterEditMode(goalBundle.tertiary);
        }
        return checkChanges;
    }

    /**
     * Sets displayWeek on slots in the list and clears it on the rest, redrawing only rows whose
     * flag changed. Null clears all. Example: flags on a and b with list [b, c] redraw a (off) and
     * c (on) and leave b alone.
     */
    public void updateSelection(ArrayList<Episode> list) {
        Episode timeslot = firstTimeslot;
        while (timeslot != null) {
            boolean found = list!= null && list.contains(timeslot);
            TimeslotDisplay state = getTimeslotState(timeslot);
            if (found) {
                if (!state.displayWeek) {
                    state.displayWeek = true;
                    onSlotSelected(timeslot);
                }
            }
            if (!found) {
                if (state.displayWeek ) {
                    state.displayWeek = false;
                    onSlotSelected(timeslot);
                }
            }
            if (timeslot != lastTimeslot) {
                timeslot = timeslot.next;

            } else {
                timeslot = null;
            }
        }
    }

    /**
     * A cache hit returns at once. A miss rebuilds the whole index, so a slot outside the range or
     * hidden gives -1, as does null.
     */
    public int getPosition(Episode timeslot) {
        if (timeslot==null) return -1;
        Integer cachedPosition = timeslotToIndex.get(timeslot);
        if (cachedPosition != null) {
            return cachedPosition;
        }
        return buildIndex(-1, timeslot).first;
    }

    /**
     * Header and footer positions return null without touching the caches.
     */
    public Episode getTimeslot(int position) {
        if (position >= headerCount && position < itemCount - footerCount) {
            Episode timeslot = indexToTimeslot.get(position);
            if (timeslot != null) return timeslot;
            return buildIndex(position, null).second;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds both caches in one walk and answers both queries: the position of timeslotRequested
     * and the slot at posRequested, or -1 and null when absent or hidden. Positions start at
     * headerCount and count only visible slots, as recountItems does. For type 0 the range is
     * first extended to the current slot.
     */
    private Pair2<Integer, Episode> buildIndex(int posRequested, Episode timeslotRequested) {
        if (viewType == 0) {
            this.lastTimeslot = ActivityDispatcher.current;
            this.sectionIndex = Math.max(sectionIndex, ReportBuilder.cleanResult);
        }
        indexToTimeslot.clear();
        timeslotToIndex.clear();
        int startPosition = headerCount;
        int position = startPosition;
        int resIndex = -1;
        Episode posResult = null;
        Episode timeslot = null;
        if (isReversed) {
            timeslot = this.firstTimeslot;
            while (timeslot != null) {
                // Only this branch can skip a slot. Without a filter or grouping, every slot in
                // the range gets the next position.
                if (filterActive || (showAllTimeslots && timeslot.isComputerOnly())) {
                    TimeslotDisplay state = getTimeslotState(timeslot);
                    if (!state.hidden ) {
                        indexToTimeslot.put(position, timeslot);
                        timeslotToIndex.put(timeslot, position);
                        if (position == posRequested) {
                            posResult = timeslot;
                        }
                        if (timeslot == timeslotRequested) {
                            resIndex = position;
                        }
                        position++;
                    }
                } else {
                    indexToTimeslot.put(position, timeslot);
                    timeslotToIndex.put(timeslot, position);
                    if (position == posRequested) {
                        posResult = timeslot;
                    }
                    if (timeslot == timeslotRequested) {
                        resIndex = position;
                    }
                    position++;
                }


                // Each of the three times is recorded only while it is still 0, so it keeps the
                // first matching slot in walk order until onSlotRemoved resets it.
                if (viewType == 0) {
                    if (firstValidTime == 0) {
                        if (isRealTimeslot(timeslot)) {
                            firstValidTime = timeslot.idleTime;
                        }
                    }
                    if (firstCallTime == 0) {
                        if (isSpecialTimeslot(timeslot)) {
                            firstCallTime = timeslot.idleTime;
                        }
                    }
                    if (dialerTime == 0) {
                        boolean isDialer = false;
                        // A phone slot counts as a dialer slot when
                        // Preferences.firstContactActivity is 0 or 2 and its activity has type 1
                        // with an imageString that contains one of the listed substrings.
                        if (timeslot.phoneType) {
                            if (Preferences.firstContactActivity == 0 || Preferences.firstContactActivity == 2) {
                                Activity2 activity = ActivityCache.getActivity(timeslot.activityId);
                                if (activity != null && activity.type == 1 && activity.imageString != null) {
                                    if (activity.imageString.contains("callui")) {
                                        isDialer = true;
                                    } else if (activity.imageString.contains("dial")) {
                                        isDialer = true;
                                    } else if (activity.imageString.contains("dialer")) {
                                        isDialer = true;
                                    }
                                }
                            }
                        }
                        if (isDialer) {
                            dialerTime = timeslot.idleTime;
                        }
                    }
                }

                if (timeslot != lastTimeslot) {
                    timeslot = timeslot.next;
                } else {
                    timeslot = null;
                }
            }
        } else {
            // Non-reversed lists put lastTimeslot first under the header and follow previous links
            // down to firstTimeslot.
            timeslot = this.lastTimeslot;
            while (timeslot != null) {
                if (filterActive || (showAllTimeslots && timeslot.isComputerOnly())) {
                    TimeslotDisplay state = getTimeslotState(timeslot);
                    if (!state.hidden) {
                        indexToTimeslot.put(position, timeslot);
                        timeslotToIndex.put(timeslot, position);
                        if (position == posRequested) {
                            posResult = timeslot;
                        }
                        if (timeslot == timeslotRequested) {
                            resIndex = position;
                        }
                        position++;
                    }
                } else {
                    indexToTimeslot.put(position, timeslot);
                    timeslotToIndex.put(timeslot, position);
                    if (position == posRequested) {
                        posResult = timeslot;
                    }
                    if (timeslot == timeslotRequested) {
                        resIndex = position;
                    }
                    position++;
                }

                if (timeslot != firstTimeslot) {
                    timeslot = timeslot.previous;

                } else {
                    timeslot = null;
                }
            }
        }
        return new Pair2<>(resIndex, posResult);
    }

    /**
     * Returns null when no RecyclerView is attached, when the index is negative, or when that row
     * is not laid out.
     */
    public RecyclerView.ViewHolder findViewHolder(int index) {
        if (recyclerView != null && index > -1)
        {
            return recyclerView.findViewHolderForAdapterPosition(index);
        } else {
            return null;
        }
    }

    /**
     * Never returns null for a non-null slot. A blank TimeslotDisplay is created and stored on
     * first use, so flags set on the returned object persist.
     */
    public TimeslotDisplay getTimeslotState(Episode timeslot) {
        if (timeslot == null) return null;
        TimeslotDisplay currentState = stateMap.get(timeslot);
        if (currentState != null) {
            return currentState;
        } else {
            TimeslotDisplay display = new TimeslotDisplay();
            stateMap.put(timeslot,display);
            return display;
        }
    }

    /**
     * Rebinds the shortcuts row of the main timeline when the changed row is near the header (not
     * reversed) or near the footer (reversed), or is the current slot. Example: reversed,
     * itemCount 10, one header and one footer: index 8 or 9 qualifies. In add mode or with an
     * index out of range, only the current slot does.
     */
    public void notifyIndex(int index, Episode timeslot) {
        if (!addMode && viewType == 0 && (currentHeader != null) && index >= 0 && index < itemCount) {
            if ((!isReversed && index <= headerCount) || (isReversed && index >= (itemCount - footerCount - headerCount))) {
                currentHeader.bind(this);
            }  else if (timeslot == ActivityDispatcher.current) {
                currentHeader.bind(this);
            }
        } else if (viewType == 0 && timeslot == ActivityDispatcher.current && currentHeader != null) {
            currentHeader.bind(this);
        }
    }

    /**
     * If the edit row's quick layout is visible on screen above the list's bottom edge, it is
     * flashed at once. Otherwise the list scrolls to editIndex and the flash waits for the idle
     * listener through quickEditPending.
     */
    public void scrollToEdit() {
        View editQuickView = findEditQuickView();
        boolean isEditionVisible = false;
        if (editQuickView != null && editQuickView.getVisibility() == View.VISIBLE) {
            int [] recyclerFrame = new int[2];
            recyclerView.getLocationOnScreen(recyclerFrame);
            int maxY = recyclerFrame[1] + recyclerView.getMeasuredHeight();
            int [] framePosition = new int[2];
            editQuickView.getLocationOnScreen(framePosition);
            // framePosition[1] > 0 rejects views at or above the top of the screen, and maxY is
            // the list's bottom edge in screen coordinates.
            isEditionVisible = framePosition[1] > 0 && framePosition[1] <= maxY;
        }
        if (isEditionVisible) {
            editQuickView = findEditQuickView();
            if (editQuickView != null) {
                AnimationUtils2.flashBackground(editQuickView, R.color.timeline_edit_highlighter);
            }
            quickEditPending = false;
        } else {
            recyclerView.smoothScrollToPosition(editIndex);
            quickEditPending = true;
        }
    }

    /**
     * Null when the edit row is not laid out or has no quick-edit layout.
     */
    private View findEditQuickView() {
        View editQuickView = null;
        RecyclerView.ViewHolder holder = findViewHolder(editIndex);
        if (holder != null && holder.itemView != null) {
            editQuickView = holder.itemView.findViewById(R.id.edit_quick_layout);
        }
        return editQuickView;
    }

    /**
     * RecyclerView throws IllegalStateException on notifyDataSetChanged during a layout pass, so
     * the call is retried on the main thread every 200 ms, at most 10 times, and the counter
     * resets after a success. Example: two busy passes then a success leave retryCount at 1, then
     * 2, then 0.
     */
    private void scheduleScrollRetry() {
        boolean recyclerOK = recyclerView != null && !recyclerView.isComputingLayout();
        if (recyclerOK) {
            try {
                notifyDataSetChanged();
                retryCount = 0;
                return;
            } catch (IllegalStateException e) {
                AppComponents.errorLogger.debug("APP MIGHT CRASH", e.getMessage());
            }
        }
        if (retryCount < 10) {
            AppComponents.errorLogger.debug("Schedule scroll");
            retryCount++;
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    scheduleScrollRetry();
                }
            }, 200);
        }
    }

    /**
     * Scrolls towards the row after editIndex. recyclerView must be non-null, because the final
     * scroll is outside the guard.
     */
    public void scrollToNext(boolean smooth) {
        int request = editIndex + 1;
        if (recyclerView != null && request <= itemCount && request >= 0) {
            int display = request;
            int first = recyclerView.findFirstVisiblePosition();
            int last = recyclerView.findLastVisiblePosition();
            if (request > itemCount - 5 || request == itemCount || request == first || request == first + 1 || request == last) {
            } else if (request >= first + 5) {
                display = request + 2;
            }
        }
        recyclerView.smoothScrollToPosition(request);
    }

    /**
     * Must run before the mode and scroll methods, which use recyclerView. The listener flashes
     * the edit view when scrolling goes idle (state 0) while swipe is disabled and a quick edit is
     * pending.
     */
    public void setRecyclerView(ColorFadeRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setScrollStateListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == 0) {
                    if (!ActivityRegistry.isSwipeEnabled() && quickEditPending) {
                        highlightEditView(TimelineAdapter.this);
                        quickEditPending = false;
                    }
                }
            }
        });
    }

    /**
     * Static so the scroll listener can reach the adapter's edit view; it does nothing when that
     * row is not laid out.
     */
    static void highlightEditView(TimelineAdapter adapter) {
        View editQuickView = adapter.findEditQuickView();
        if (editQuickView != null) {
            AnimationUtils2.flashBackground(editQuickView, R.color.timeline_edit_highlighter);
        }
    }

    /**
     * Holder for hidden or missing slots (row type 2); the empty layout needs no binding.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View v) {
            super(v);
        }

        public void bindEmpty(TimelineAdapter adapter) {
        }
    }
    /**
     * Dismisses the tap target only while it is visible, then lets the current editor close its
     * own tutorial.
     */
    public void releaseTutorial() {
        if (tutorialDialog != null && tutorialDialog.isVisible()) {
            tutorialDialog.dismiss(false);
            tutorialDialog = null;
        }
        if (currentEditor != null) {
            currentEditor.dismissTutorial();
        }
    }
}
