/*
 * Dialog fragment that edits several timeslots at once. setAdapterAndTimeslots must be called
 * first with the list adapter and the selected slots. onCreateView scans those slots to prefill
 * the place, room, activity and secondary activity values they all share. applyChange writes the
 * chosen values back to every slot, creating any newly typed place, room or activity records. It
 * then logs and saves each slot, flushes pending dispatcher work, leaves multi-edit mode in the
 * adapter and refreshes it.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galvivo.ActivityRegistry;
import com.galvivo.core.AppComponents;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.logging.HistoryLog;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.TimeslotSave;

import java.util.ArrayList;

public class EditMultiDialogFragment extends DialogFragment {
	com.galvivo.adapters.TimelineAdapter adapter;
	@BindView(R.id.imageView_room_icon)
	ImageView iconRoom;
	@BindView(R.id.img_input_activity_icon_multiedit_timslot)
	ImageView imgInputActivityIcon;
	@BindView(R.id.img_input_secondary_activity_icon_multiedit_timslot)
	ImageView imgInputSecondaryActivityIcon;
	com.galvivo.ui.activitypicker.PlacePickerDialog2 eventDialogHelper;
	com.galvivo.ui.activitypicker.InputListDialog roomHelper;
	com.galvivo.ui.activitypicker.ActivityPickerDialog activityHelper;
	@BindView(R.id.tv_input_activity_multiedit_timslot)
	TextView tvInputActivity;
	@BindView(R.id.tv_input_place_multiedit_timslot)
	TextView tvInputPlace;
	@BindView(R.id.tv_input_room_multiedit_timslot)
	TextView tvInputRoom;
	@BindView(R.id.tv_input_secondary_activity_multiedit_timslot)
	TextView tvInputSecondaryActivity;
	/**
	 * True when at least one selected slot has a positive eventTime, which is the field that holds
	 * the room id.
	 */
	boolean hasRoom = false;
	/**
	 * These four ids use -1 for "no slot seen yet" and -2 for "the slots differ"; any other value
	 * is the id shared by all selected slots.
	 */
	private long placeId = -1;
	private long roomId = -1;
	private long activityId = -1;
	private long secondaryActivityId = -1;
	public ArrayList<com.galvivo.model.Episode> timeslots = new ArrayList();
	Unbinder unbinder;
	com.galvivo.model.Activity2 activity = null;
	com.galvivo.model.Activity2 secondaryActivity = null;
	com.galvivo.model.Place place = null;
	com.galvivo.model.NameRecord room = null;

	@OnClick
	public void applyChange() {
		if (this.timeslots.isEmpty() || (this.place == null && this.room == null && this.activity == null)) {
			this.adapter.leaveMultiEdit(null, true);
			dismiss();
			return;
		}
		for (com.galvivo.model.Episode sl : this.timeslots) {
			long oldActivityId = sl.activityId;
			// The day is saved with the slot's source type before the slot is changed, and a clone
			// is kept so the history entry can show the values before and after.
			TimeslotSave.saveDay(sl.sourceType, "Timeslot edited");
			com.galvivo.model.Episode oldSlot = sl.clone();
			// A place with id 0 and a non-empty name is new, so it is found or inserted and its id
			// recorded. After the first slot its id is non-zero, so this runs at most once per
			// apply.
			if (!(this.place == null || this.place.id != 0 || this.place.name == null || this.place.name.isEmpty())) {
				com.galvivo.model.Place place = this.place;
				place.id = PlaceCache.findOrInsert(place.name, 0.0d, 0.0d, 0.0f, this.place.foursquareId, this.place.foursquareCategory, this.place.sourceId);
			}
			if (!(this.room == null || this.room.id != 0 || this.room.name == null || this.room.name.isEmpty())) {
				com.galvivo.model.NameRecord nameRecord = this.room;
				// A new room needs this.place to be set, because the place id scopes the room
				// lookup.
				nameRecord.id = DataStore.findOrCreateNewRoomId(this.place.id, this.room.name);
			}
			if (!(this.activity == null || this.activity.id != 0 || this.activity.name == null || this.activity.name.isEmpty())) {
				com.galvivo.model.Activity2 activity = this.activity;
				activity.id = ActivityCache.getOrCreateActivity(activity.name, false);
			}
			if (!(this.secondaryActivity == null || this.secondaryActivity.id != 0 || this.secondaryActivity.name == null || this.secondaryActivity.name.isEmpty())) {
				com.galvivo.model.Activity2 activity2 = this.secondaryActivity;
				activity2.id = ActivityCache.getOrCreateActivity(activity2.name, false);
			}
			if (this.place != null) {
				sl.numberId = this.place.id;
			}
			// If none of the selected slots had a room, the room is cleared to 0 on every slot.
			if (this.hasRoom) {
				if (this.room != null) {
					sl.eventTime = this.room.id;
				}
			} else {
				sl.eventTime = 0;
			}
			if (this.activity != null) {
				// Setting an activity also sets split and clears the locked, phone, computer and
				// off-reason markers on the slot.
				sl.activityId = this.activity.id;
				sl.split = true;
				sl.locked = false;
				sl.phoneType = false;
				sl.computerType = false;
				sl.setOffReason(0);
				// moveType changes only when integer preference 68 is non-negative. Activities
				// with priority 3 get moveTypeOf their id, and those with priority 4 get 0. Any
				// other priority leaves moveType unchanged.
				if (ActivityCache.getPriority(this.activity.id) != 3 || Preferences.getInt(68) < 0) {
					if (ActivityCache.getPriority(this.activity.id) == 4 && Preferences.getInt(68) >= 0) {
						sl.moveType = 0;
					}
				} else {
					sl.moveType = com.galvivo.model.Episode.moveTypeOf(this.activity.id);
				}
				// Long preference 51 receives the applied activity's id.
				Preferences.setLong(51, this.activity.id);
			}
			if (this.secondaryActivity != null) {
				sl.secondaryActivityId = this.secondaryActivity.id;
			}
			sl.inProgress = false;
			sl.dirty = false;
			HistoryLog.logEdit("MULTI_EDIT", oldSlot, sl);
			TimeslotCache.saveTimeslotObject(sl, false);
			// Each slot is saved and then passed to mergeFlaggedSlots, and pending dispatcher work
			// is flushed once after the loop.
			ActivityDispatcher.mergeFlaggedSlots(sl);
		}
		ActivityDispatcher.flushPending();
		this.adapter.leaveMultiEdit(null, true);
		this.adapter.refreshSlots(false, null);
		dismiss();
		((ActivityRegistry) AppComponents.activityRegistry).setMainTitle("Timeslots edited");
	}

	/**
	 * Must be called before the view is created: onCreateView reads timeslots and
	 * adapter.hostActivity, and applyChange calls back into the adapter.
	 */
	public void setAdapterAndTimeslots(com.galvivo.adapters.TimelineAdapter adapter, ArrayList<com.galvivo.model.Episode> timeslots) {
		this.timeslots = timeslots;
		this.adapter = adapter;
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.timeslot_multi_edit_full, container, false);
		this.unbinder = ButterKnife.bind(this, rootView);
		// For example, slots with activity ids 4 and 4 leave activityId at 4, while 4 and 7 turn
		// it into -2 and the field stays empty.
		if (!(this.timeslots == null || this.timeslots.isEmpty())) {
			for (com.galvivo.model.Episode timeslot : this.timeslots) {
				if (timeslot.eventTime > 0) {
					this.hasRoom = true;
				}
				if (this.placeId != -2) {
					if (this.placeId == -1) {
						this.placeId = timeslot.numberId;
					} else if (timeslot.numberId != this.placeId) {
						this.placeId = -2;
					}
				}
				if (this.roomId != -2) {
					if (this.roomId == -1) {
						this.roomId = timeslot.eventTime;
					} else if (timeslot.eventTime != this.roomId) {
						this.roomId = -2;
					}
				}
				if (this.activityId != -2) {
					if (this.activityId == -1) {
						this.activityId = timeslot.activityId;
					} else if (timeslot.activityId != this.activityId) {
						this.activityId = -2;
					}
				}
				if (this.secondaryActivityId != -2) {
					if (this.secondaryActivityId == -1) {
						this.secondaryActivityId = timeslot.secondaryActivityId;
					} else if (timeslot.secondaryActivityId != this.secondaryActivityId) {
						this.secondaryActivityId = -2;
					}
				}
			}
		}
		if (this.hasRoom) {
			this.tvInputRoom.setVisibility(View.VISIBLE);
			this.iconRoom.setVisibility(View.VISIBLE);
		} else {
			this.tvInputRoom.setVisibility(View.GONE);
			this.iconRoom.setVisibility(View.GONE);
		}
		// Only positive shared ids are loaded. Mixed (-2) or unseen values leave the field blank
		// and the model null, so applyChange will not overwrite that property.
		if (this.placeId > 0) {
			this.place = PlaceCache.getById(this.placeId);
			if (this.place != null) {
				this.tvInputPlace.setText(this.place.name);
			}
		}
		if (this.roomId > 0) {
			this.room = DataStore.getRoom(this.roomId);
			if (this.room != null) {
				this.tvInputRoom.setText(this.room.name);
			}
		}
		if (this.activityId > 0) {
			this.activity = ActivityCache.getActivity(this.activityId);
			if (this.activity != null) {
				this.tvInputActivity.setText(this.activity.name);
				ActivityIconLoader.bindIcon(this.imgInputActivityIcon, this.activity.id, null, false, false, 1, 0);
			} else {
				ActivityIconLoader.bindIcon(this.imgInputActivityIcon, 0, null, true, false, 1, 0);
			}
		} else {
			ActivityIconLoader.bindIcon(this.imgInputActivityIcon, 0, null, true, false, 1, 0);
		}
		// The secondary activity row appears when the slots share one or when boolean preference
		// 235 is set. A failed lookup shows the placeholder icon.
		if (this.secondaryActivityId > 0 || Preferences.getBoolean(235)) {
			this.tvInputSecondaryActivity.setVisibility(View.VISIBLE);
			this.imgInputSecondaryActivityIcon.setVisibility(View.VISIBLE);
			this.secondaryActivity = ActivityCache.getActivity(this.secondaryActivityId);
			if (this.secondaryActivity != null) {
				this.tvInputSecondaryActivity.setText(this.secondaryActivity.name);
				ActivityIconLoader.bindIcon(this.imgInputSecondaryActivityIcon, this.secondaryActivity.id, null, false, false, 1, 0);
			} else {
				ActivityIconLoader.bindIcon(this.imgInputSecondaryActivityIcon, 0, null, true, false, 1, 0);
			}
		} else {
			this.tvInputSecondaryActivity.setVisibility(View.GONE);
			this.imgInputSecondaryActivityIcon.setVisibility(View.GONE);
		}
		// The picker helpers are built on the adapter's host activity, so the adapter must be set
		// by this point.
		this.eventDialogHelper = new com.galvivo.ui.activitypicker.PlacePickerDialog2(this.adapter.hostActivity);
		this.roomHelper = new com.galvivo.ui.activitypicker.InputListDialog(this.adapter.hostActivity);
		this.activityHelper = new com.galvivo.ui.activitypicker.ActivityPickerDialog(this.adapter.hostActivity);
		Activity activity = this.adapter.hostActivity;
		return rootView;
	}

	public void onDestroyView() {
		super.onDestroyView();
		// The ButterKnife binding made in onCreateView is released here.
		this.unbinder.unbind();
	}

	public void onResume() {
		super.onResume();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
