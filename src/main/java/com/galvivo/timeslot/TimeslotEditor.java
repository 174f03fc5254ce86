/*
 * Commits one edit or deletion of an Episode through saveChanges, driven entirely by public fields
 * the caller sets beforehand; valid selects the save path and inDeleteMode the delete path. Both
 * paths first record the day through TimeslotSave.saveDay, set inserted and call saveChanges
 * again, so the real work happens on the second pass. A save either hands the change to a
 * TimeslotUpdate when isPersisted is set, or applies it locally: category and activity fields,
 * place defaults, calendar and move corrections, storage through ActivityDispatcher, neighbour
 * splits, then onDone and the main title. Dialog tasks such as ConfirmedRetryTask and
 * DeleteTimeslotAction change a flag or preference so that a later saveChanges call takes a
 * different branch.
 */
package com.galvivo.timeslot;

import java.util.ArrayList;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugLog;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.TimeslotUpdate;
import com.galvivo.core.TutorialStatus;
import com.galvivo.adapters.ListHolderTimeslotFeedback;
import com.galvivo.logging.HistoryLog;
import com.galvivo.matching.TrajectoryMatcher;
import com.galvivo.model.Activity2;
import com.galvivo.model.AssetReader;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.model.SleepDetector;
import com.galvivo.event.NowActivityEvent;
import com.galvivo.ui.DialogHelper;
import com.galvivo.core.AppComponents;

public class TimeslotEditor {
    public boolean canMerge;
    public int deleteStatus;
    public boolean inserted;
    public boolean isComputed;
    public boolean isNew;
    public boolean isExtended;
    public boolean isPersisted;
    public boolean activityChanged;
    public boolean isSynced;
    public long linkedId;
    public boolean mergeWithAbove;
    public long nodeId;
    public long parentId;
    public long priority;
    public AssetReader reader;
    /**
     * Holds the TimeslotUpdate built by the latest persisted save or linked delete; each one
     * replaces the previous.
     */
    TimeslotUpdate currentRequest;
    /**
     * When set in delete mode, the delete dialog is shown first; ConfirmedRetryTask clears it
     * before retrying.
     */
    public boolean askConfirm;
    public long deleteTime;
    public long endTime;
    public boolean hasConflict;
    public boolean inDeleteMode;
    public boolean keepSelfLink;
    public boolean linkNext;
    public boolean linkPrevious;
    public long sequence;
    public long startTime;
    public int splitCount;
    public boolean updateLinked;
    public boolean valid;
    public long groupId;
    public long sourceId;
    public Episode timeslot;
    public long timeslotId;
    public long trackId;
    public boolean wasEdited;
    public boolean overwrite;
    /**
     * Run at the end of a local save or a completed delete; the persisted path and every dialog
     * branch return without calling it.
     */
    Runnable onDone;

    /**
     * Only the episode and onDone are stored, so every other field keeps its Java default until
     * the caller sets it; with valid and inDeleteMode both false, saveChanges takes neither path.
     */
    public TimeslotEditor(Episode timeslot, Runnable callback, Runnable refreshCallback) {
        this.timeslot = timeslot;
        onDone = callback;
    }

    /**
     * Can be re-entered: a first pass with inserted false records the day and calls itself once,
     * and dialog tasks call it again after changing a flag or preference.
     */
    public void saveChanges() {
        if (this.valid) {
            // Read once so all three checks compare against the same instant.
            long now = System.currentTimeMillis();
            String error;

            // Checked in this order, so the first failing rule wins: with now 10000, start 5000
            // and end 4000 the message is "Start is after end !"; equal start and end pass.
            if (this.startTime > now) {
                error = "Cannot start in the future !";
            } else if (this.endTime > now) {
                error = "Cannot end in the future !";
            } else if (this.startTime > this.endTime) {
                error = "Start is after end !";
            } else {
                error = null;
            }

            // Returns before anything is recorded, so inserted is unchanged and a corrected retry
            // still does the first pass.
            if (error != null) {
                AppComponents.dialogHelper.showIncoherentTimeDialog(error);
                return;
            }

            // A split count above 1 stops the save and shows the change-time dialog with an
            // OwnerResetLevelTask bound to this editor; the split count is greater than 1 whenever
            // this happens.
            if (this.splitCount > 1) {
                AppComponents.dialogHelper.showChangeTimeDialog(this.splitCount, new OwnerResetLevelTask(this), null);
                return;
            }

            // The day is recorded under a label chosen by isNew, then by either link flag, else
            // "Timeslot updated"; the recursive call repeats the checks above and then skips this
            // block.
            if (!this.inserted) {
                if (this.isNew) {
                    TimeslotSave.saveDay(this.timeslot.sourceType, "Timeslot added");
                } else if (this.linkNext || this.linkPrevious) {
                    TimeslotSave.saveDay(this.timeslot.sourceType, "Timeslot inserted");
                } else {
                    TimeslotSave.saveDay(this.timeslot.sourceType, "Timeslot updated");
                }
                // Must be set before the recursive call, otherwise each call would record the day
                // again and recurse without end.
                this.inserted = true;
                this.saveChanges();
                return;
            }

            // Persisted slots go entirely through a TimeslotUpdate (mode 1 for new, 0 otherwise)
            // with OwnerSyncTask as its callback; none of the local steps below run.
            if (this.isPersisted) {
                TimeslotUpdate request = new TimeslotUpdate(this.isNew ? 1 : 0, this.parentId, this.groupId, this.timeslotId, new OwnerSyncTask(this));
                currentRequest = request;

                // New slots get no input period; only edits of an existing slot pass the old
                // episode and new bounds.
                if (!this.isNew) {
                    request.setInputPeriod(this.timeslot, this.startTime, this.endTime, this.isExtended);
                }

                // The last argument is true when the slot is linked to either neighbour.
                currentRequest.setEditTarget(this.trackId, this.priority, this.sourceId, this.linkNext || this.linkPrevious);
                currentRequest.runCorrectionFlow();
            } else {
                String category;

                // The local save runs unless a tutorial is current and not ended and the user has
                // not yet seen the place tutorial; the other case is handled at the final else.
                if (!TutorialStatus.isCurrentNotEnded() || this.wasEdited) {
                    if (this.isNew) {
                        // linkedId survives only when it is nonzero and the cached activity exists
                        // and is excluded; for example linkedId 7 with a missing activity becomes
                        // 0 before the event is dispatched.
                        if (this.isSynced && !ActivityCache.isCategorizedType(this.timeslotId)) {
                            Activity2 secondary = ActivityCache.getActivity(this.timeslotId);
                            if (this.linkedId == 0 || secondary == null || !secondary.isExcluded()) {
                                this.linkedId = 0;
                            }
                            ActivityDispatcher.processEvent(new NowActivityEvent(this.timeslotId, this.sequence, this.linkedId), true);
                        }

                        // Calendar history is synced only when a place is set and a calendar event
                        // is current.
                        if (this.nodeId != 0 && CalendarStatus.currentEvent != null) {
                            CalendarStatus.syncHistoryWithEvent(true);
                        }

                        HistoryLog.logChange("EDIT_ADD", this.timeslot);
                    } else if (this.isComputed) {
                        // The clone is taken before any field changes so logEdit receives the
                        // state before and after.
                        Episode before = this.timeslot.clone();

                        this.timeslot.dirty = false;
                        this.timeslot.inProgress = false;

                        // A category is worked out only when the activity differs from the source
                        // and keepSelfLink is off; otherwise the log gets an empty category.
                        if (this.timeslotId != this.sourceId && !this.keepSelfLink) {
                            Activity2 temp = ActivityCache.getActivity(this.timeslotId);

                            // An activity missing from the cache clears phone, computer, contact
                            // and move data and logs "empty".
                            if (temp == null) {
                                this.timeslot.phoneType = false;
                                this.timeslot.computerType = false;
                                this.timeslot.contactRef = 0L;
                                this.timeslot.moveType = 0;
                                category = "empty";
                            } else {
                                // Type 1 gives phone, 2 or 6 give computer, priority 3 with
                                // preference 68 not negative gives move, and anything else is
                                // input.
                                int tempType = temp.type;

                                if (tempType == 1) { // "phone"
                                    this.timeslot.phoneType = true;
                                    this.timeslot.computerType = false;
                                    category = "phone";
                                } else if (tempType == 2 || tempType == 6) { // "computer"
                                    this.timeslot.phoneType = false;
                                    this.timeslot.computerType = true;
                                    category = "computer";
                                } else if (ActivityCache.getPriority(this.timeslotId) == 3 && Preferences.getInt(68) >= 0) {
                                    this.timeslot.moveType = Episode.moveTypeOf(this.timeslotId);
                                    this.timeslot.phoneType = false;
                                    this.timeslot.computerType = false;
                                    this.timeslot.split = false;
                                    this.timeslot.contactRef = 0L;
                                    category = "move";
                                } else {
                                    // Input slots become split and unlocked; moveType is reset
                                    // only for priority 4 and otherwise kept.
                                    this.timeslot.split = true;
                                    this.timeslot.locked = false;
                                    this.timeslot.phoneType = false;
                                    this.timeslot.computerType = false;
                                    this.timeslot.contactRef = 0L;
                                    if (ActivityCache.getPriority(this.timeslotId) == 4) {
                                        this.timeslot.moveType = 0;
                                    }
                                    category = "input";
                                }
                            }
                        } else {
                            category = "";
                        }

                        // Runs for every computed edit whatever category was chosen, copying the
                        // editor's ids onto the episode: nodeId to placeId, parentId to numberId,
                        // groupId to eventTime, timeslotId to activityId and sequence to
                        // secondaryActivityId.
                        this.timeslot.placeId = this.nodeId;
                        this.timeslot.numberId = this.parentId;
                        this.timeslot.eventTime = this.groupId;
                        this.timeslot.activityId = this.timeslotId;
                        this.timeslot.secondaryActivityId = this.sequence;
                        this.timeslot.setOffReason(0);

                        // A vehicle-only split slot has ", trajectory" appended, so "input" is
                        // logged as "input, trajectory"; the closed flag is passed on as the
                        // second argument.
                        if (this.timeslot.isVehicleOnly() && this.timeslot.split) {
                            category = category + ", trajectory";
                            if (!this.timeslot.closed) {
                                TrajectoryMatcher.storeTrajectory(this.timeslot, false);
                            } else {
                                TrajectoryMatcher.storeTrajectory(this.timeslot, true);
                            }
                        }

                        HistoryLog.logEdit(category, before, this.timeslot);
                    }

                    // Runs for new, computed and other edits alike, storing the chosen activity in
                    // long preference 51.
                    TutorialStatus.advanceCurrent(2);
                    Preferences.setLong(51, this.timeslotId);

                    // Looked up once and reused below for the category link and the calendar
                    // check.
                    Activity2 activity = ActivityCache.getActivity(this.timeslotId);
                    // With a nonzero linkedId: an excluded activity keeps it as
                    // explicitCategoryId; a different group triggers a merge; the same group only
                    // sets group and flags. The last two clear explicitCategoryId, and linkedId 0
                    // changes nothing.
                    if (this.linkedId != 0L && activity != null && activity.isExcluded()) {
                        this.timeslot.explicitCategoryId = this.linkedId;
                    } else if (this.linkedId != 0L && this.linkedId != ActivityCache.getGroupId(this.timeslotId)) {
                        DataMaintenance.mergeActivity(this.timeslotId, this.linkedId, false, null);
                        this.timeslot.explicitCategoryId = 0L;
                    } else if (this.linkedId != 0L) {
                        ActivityCache.setGroupAndFlags(this.timeslotId, this.linkedId, false, null);
                        this.timeslot.explicitCategoryId = 0L;
                    }

                    // All place updates need a nonzero activity and place and a zero groupId; a
                    // ready reader sets the place's timestampSync to this activity, a reader that
                    // is not ready clears it only if it still points here.
                    if (this.reader != null) {
                        if (this.reader.ready && this.timeslotId != 0L && this.parentId != 0L && this.groupId == 0L) {
                            Place place = PlaceCache.getById(this.parentId);
                            if (place != null && place.timestampSync != this.timeslotId) {
                                ActivityCache.touch(this.timeslotId);
                                place.timestampSync = this.timeslotId;
                                PlaceCache.update(place);
                            }
                        } else if (!this.reader.ready && this.timeslotId != 0L && this.parentId != 0L && this.groupId == 0L) {
                            Place place = PlaceCache.getById(this.parentId);
                            if (place != null && place.timestampSync == this.timeslotId) {
                                place.timestampSync = 0L;
                                PlaceCache.update(place);
                            }
                        }
                    } else if (this.timeslotId != 0L && this.parentId != 0L && this.groupId == 0L) {
                        // Give the place a default activity when it has none yet
                        Place place = PlaceCache.getById(this.parentId);
                        // Without a reader the place is only filled when it has no activity yet,
                        // the activity is neither ignored nor archived, and the top-activity list
                        // for the place is empty or already contains it.
                        if (place != null && place.timestampSync == 0L && !ActivityCache.isIgnored(this.timeslotId)
                                && !ActivityCache.isArchived(this.timeslotId)) {
                            ArrayList<Long> activityIds = ActivityDispatcher.getTopActivities(this.parentId, 1, -1L);
                            if (activityIds.isEmpty() || activityIds.contains(this.timeslotId)) {
                                ActivityCache.touch(this.timeslotId);
                                place.timestampSync = this.timeslotId;
                                PlaceCache.update(place);
                            }
                        }
                    }

                    // Calendar times are corrected only when both the source and the new activity
                    // are missing or of type 0 or 3.
                    if (this.nodeId != 0L) {
                        Activity2 source = ActivityCache.getActivity(this.sourceId);
                        if ((source == null || source.type == 3 || source.type == 0)
                                && (activity == null || activity.type == 3 || activity.type == 0)) {
                            CalendarStatus.correctEventTimes(this.nodeId, this.parentId, this.groupId, this.timeslotId);
                        }
                    }

                    // Move correction and the state update run only when the activity changed;
                    // sleep detection runs only for new or extended slots.
                    if (this.activityChanged) {
                        MoveTracker.correctMove(this.sourceId, this.timeslotId);
                        if (this.isNew || this.isExtended) {
                            SleepDetector.onActivityChanged(this.timeslotId, this.startTime, "edit");
                        }
                        Timeslots.updateStateFrom(ActivityDispatcher.current);
                    }

                    // An existing slot whose end equals its start or start plus 1 gets subtype 63;
                    // start 10000 with end 10001 gives 63, end 10002 gives 0; new slots always get
                    // 0.
                    if (!this.isNew) {
                        if (this.endTime == this.startTime || this.endTime == this.startTime + 1L) {
                            this.timeslot.moveSubtype = 63;
                        } else {
                            this.timeslot.moveSubtype = 0;
                        }
                    } else {
                        this.timeslot.moveSubtype = 0;
                    }

                    // Only for new overwriting slots that begin more than 100 ms before the
                    // current slot: start 10000 moves a current slot starting at 10101, but not
                    // one at 10100.
                    if (this.isNew) {
                        if (this.overwrite) {
                            Episode currentSlot = ActivityDispatcher.current;
                            if (currentSlot != null && currentSlot.startTime > this.startTime + 100L) {
                                if (AppComponents.errorLogger == null) {
                                    throw null;
                                }
                                ActivityDispatcher.ensureDaysLoaded(new CalendarDate(ActivityDispatcher.current.sourceType).toInt());
                                // The current slot's start is moved to this slot's start, with 0
                                // passed as the end.
                                ActivityDispatcher.changeSlotTimes(ActivityDispatcher.current, this.startTime, 0L, true);
                                TimeslotCache.setTimeslotFlag(ActivityDispatcher.current.sourceType, true);
                                ActivityDispatcher.refreshAll(false);
                            }
                        }
                    } else if (this.overwrite) {
                        // Order matters: the slot's day is loaded into history, then the times
                        // change, then the day cache is dropped, then history is refreshed.
                        ActivityDispatcher.ensureDaysLoaded(new CalendarDate(this.timeslot.sourceType).toInt());
                        ActivityDispatcher.changeSlotTimes(this.timeslot, this.startTime, this.endTime, true);
                        TimeslotCache.setTimeslotFlag(this.timeslot.sourceType, true);
                        ActivityDispatcher.refreshAll(false);
                    } else {
                        // Without overwrite the slot and both existing neighbours are saved as
                        // they are.
                        TimeslotCache.saveTimeslotObject(this.timeslot, true);
                        ActivityDispatcher.save(this.timeslot);
                        if (this.timeslot.previous != null) {
                            ActivityDispatcher.save(this.timeslot.previous);
                        }
                        if (this.timeslot.next != null) {
                            ActivityDispatcher.save(this.timeslot.next);
                        }
                    }

                    if (this.linkPrevious) {
                        Episode adjusted;
                        // The neighbour has a different sourceType. Both start times move forward
                        // 1 ms, so insertSplitSlot still receives the original start: start 10000
                        // becomes 10001, and 10000 is passed. The last argument is forced to true
                        // here.
                        if (this.timeslot.previous != null && this.timeslot.sourceType != this.timeslot.previous.sourceType) {
                            if (AppComponents.errorLogger == null) {
                                throw null;
                            }
                            this.startTime += 1L;
                            this.timeslot.startTime += 1L;
                            adjusted = ActivityDispatcher.insertSplitSlot(this.timeslot, this.startTime - 1L, this.timeslot.sourceType, true, true);
                        } else {
                            // Same sourceType as the neighbour: no shift, and overwrite is passed
                            // through unchanged.
                            adjusted = ActivityDispatcher.insertSplitSlot(this.timeslot, this.startTime - 1L, this.timeslot.sourceType, true, this.overwrite);
                        }
                        // The slot returned by the split is marked split and edited through a new
                        // TimeslotEditor2; a null result is ignored.
                        if (adjusted != null) {
                            adjusted.split = true;
                            new TimeslotEditor2(adjusted, false).edited = true;
                        }
                    }

                    if (this.linkNext) {
                        Episode adjusted;
                        // A neighbour with a different sourceType forces the last argument to
                        // true; the split point is the end time, unshifted.
                        if (this.timeslot.next != null && this.timeslot.sourceType != this.timeslot.next.sourceType) {
                            if (AppComponents.errorLogger == null) {
                                throw null;
                            }
                            adjusted = ActivityDispatcher.splitSlot(this.timeslot, this.endTime, this.timeslot.sourceType, true, true);
                        } else {
                            adjusted = ActivityDispatcher.splitSlot(this.timeslot, this.endTime, this.timeslot.sourceType, true, this.overwrite);
                        }
                        if (adjusted != null) {
                            adjusted.split = true;
                            new TimeslotEditor2(adjusted, false).edited = true;
                        }
                    }

                    // Slot clearing and merging run only for unlinked edits, for both the old and
                    // the new activity.
                    if (!this.linkPrevious && !this.linkNext) {
                        ActivityDispatcher.clearActivitySlots(this.sourceId);
                        ActivityDispatcher.clearActivitySlots(this.timeslotId);
                        ActivityDispatcher.mergeFlaggedSlots(this.timeslot);
                        // 604800000 ms is one week
                        if (this.timeslot.moveType == 3 && System.currentTimeMillis() - Preferences.getLong(323) <= 604800000L) {
                            ListHolderTimeslotFeedback.shouldPromptFeedback = true;
                        }
                    }

                    // Computed edits cleared inProgress earlier, so for them only overwrite
                    // triggers this second refresh.
                    if (this.overwrite || this.timeslot.inProgress) {
                        ActivityDispatcher.refreshAll(true);
                    }

                    if (this.onDone != null) {
                        this.onDone.run();
                    }

                    // The title wording differs from the label recorded earlier: an unlinked edit
                    // shows "Timeslot edited" but was recorded as "Timeslot updated".
                    String message = "Timeslot inserted";
                    if (this.isNew) {
                        message = "Timeslot added";
                    } else if (!this.linkNext && !this.linkPrevious) {
                        message = "Timeslot edited";
                    }
                    ((ActivityRegistry) AppComponents.activityRegistry).setMainTitle(message);

                    // Synced slots post a NotifyTimeslotTask to the main thread with a 200 ms
                    // delay, after the title is set.
                    if (this.isSynced) {
                        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new NotifyTimeslotTask(this), 200L);
                    }
                } else {
                    // Set before the dialog so that the next call passes the tutorial check and
                    // saves.
                    this.wasEdited = true;

                    long placeId;
                    // The place id is passed to the tutorial only when the place exists and
                    // DebugLog.wifiState is 5; otherwise 0.
                    if (PlaceCache.getById(this.parentId) != null && DebugLog.wifiState == 5) {
                        placeId = this.parentId;
                    } else {
                        placeId = 0L;
                    }

                    // CacheFlushTask, bound to this editor, is handed to the tutorial dialog.
                    AppComponents.dialogHelper.showPlaceTutorialDialog(new CacheFlushTask(this), placeId);
                }
            }

        } else if (this.inDeleteMode) {
            // A merge with boolean preference 49 unset asks first, warning which neighbour will
            // erase this slot.
            if (this.canMerge && !Preferences.getBoolean(49)) {
                String warning;
                if (this.mergeWithAbove) {
                    warning = "This timeslot will be erased by the one above";
                } else {
                    warning = "This timeslot will be erased by the one below";
                }

                AppComponents.dialogHelper.showConfirmDialog(new LoggedFlushTask(this), new LoggedTask(this), "Merge timeslots", warning);
            } else if (this.canMerge || Preferences.getBoolean(50)) {
                // Checked in order: confirmation, then conflict, then the first recording pass,
                // then the deletion itself.
                if (this.askConfirm) {
                    AppComponents.dialogHelper.showDeleteTimeslotDialog(new ConfirmedRetryTask(this), null);
                } else if (this.hasConflict) {
                    AppComponents.dialogHelper.showIgnoreActivityDialog(new OwnerRefreshTask(this), new OwnerReloadTask(this), this.deleteTime);
                } else if (!this.inserted) {
                    // Same first-pass pattern as the save path: record the day, set inserted, call
                    // again.
                    TimeslotSave.saveDay(this.timeslot.sourceType, "Timeslot deleted");
                    this.inserted = true;
                    this.saveChanges();
                } else {
                    HistoryLog.logChange("EDIT_DELETE", this.timeslot);
                    // The slot's subtype is set to the caller's deleteStatus before the
                    // neighbouring slots are cleared and merged.
                    this.timeslot.moveSubtype = this.deleteStatus;
                    Episode beforeClone;
                    long currentNumberId;
                    long currentEventTime;
                    long previousNumberId;
                    long previousEventTime;
                    // Stays 0 when the current slot has no previous slot.
                    long previousActivityId = 0L;

                    // The current slot and its previous slot are captured before clearing and
                    // merging, so the correction flow below works from the values as they were
                    // before the delete.
                    if (ActivityDispatcher.current != null) {
                        beforeClone = ActivityDispatcher.current.clone();
                        currentNumberId = ActivityDispatcher.current.numberId;
                        currentEventTime = ActivityDispatcher.current.eventTime;
                        if (ActivityDispatcher.current.previous != null) {
                            previousNumberId = ActivityDispatcher.current.previous.numberId;
                            previousEventTime = ActivityDispatcher.current.previous.eventTime;
                            previousActivityId = ActivityDispatcher.current.previous.activityId;
                        } else {
                            previousNumberId = 0L;
                            previousEventTime = 0L;
                        }
                    } else {
                        beforeClone = null;
                        previousNumberId = 0L;
                        previousEventTime = 0L;
                        currentNumberId = 0L;
                        currentEventTime = 0L;
                    }

                    // Slots are cleared for deleteTime, not for the deleted slot's activity id.
                    ActivityDispatcher.clearActivitySlots(this.deleteTime);
                    ActivityDispatcher.mergeFlaggedSlots(this.timeslot);

                    // Only with updateLinked and a current slot after the merge: the current
                    // activity is stored, the move is corrected from the old previous activity,
                    // and a mode 2 TimeslotUpdate without callback corrects from the captured
                    // start up to now.
                    if (this.updateLinked && ActivityDispatcher.current != null) {
                        Preferences.setLong(51, ActivityDispatcher.current.activityId);
                        MoveTracker.correctMove(previousActivityId, ActivityDispatcher.current.activityId);
                        currentRequest = new TimeslotUpdate(2, previousNumberId, previousEventTime, 0L, null);
                        currentRequest.setEditTarget(currentNumberId, currentEventTime, 0L, false);
                        currentRequest.setInputPeriod(beforeClone, beforeClone.startTime, System.currentTimeMillis(), true);
                        currentRequest.runCorrectionFlow();
                        Timeslots.updateStateFrom(ActivityDispatcher.current);
                    }

                    // Runs after the linked correction, and before the title changes.
                    if (this.onDone != null) {
                        this.onDone.run();
                    }

                    ((ActivityRegistry) AppComponents.activityRegistry).setMainTitle("Timeslot deleted");
                }
            } else {
                // The dialog's confirm action sets preference 50; LoggedFlushTask49 is passed as
                // the other action.
                AppComponents.dialogHelper.showConfirmDialog(new LoggedFlushTask49(this), new DeleteTimeslotAction(this), "Delete timeslot", "Deleting a timeslot will remove it from the timeline and fill the time with surrounding data.\n\nIf you want to tell the app that you are in another location or doing another activity, correct the timeslot instead of deleting it.");
            }
        } else if (AppComponents.errorLogger == null) throw null;
    }
}
