/*
 * Binds the multi-timeslot edit dialog's views to fields of an EditMultiDialogFragment and wires
 * its six clickable views through ButterKnife's Utils lookups and debouncing click listeners. The
 * place, room, activity and secondary-activity rows each resolve a place id and a room id,
 * preferring the fragment's current selection and falling back to its first timeslot, then
 * configure and open the matching picker helper with a listener that writes the choice back to the
 * fragment. Accept calls applyChange, while cancel leaves multi-edit on the adapter and dismisses
 * the dialog. Clickable views are kept so unbind can detach their listeners and clear the bound
 * fields; unbind may run only once.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.model.Episode;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;

import java.util.ArrayList;

public class EditMultiDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private EditMultiDialogFragment target;

  /**
   * Held only so unbind can remove its click listener; the same holds for the other view fields
   * below.
   */
  private View placeView;

  private View roomView;

  private View activityView;

  private View secondaryActivityView;

  /**
   * Accept and cancel views are cast but never stored on the fragment, so these fields are the
   * only handles unbind has for removing their listeners.
   */
  private View acceptView;

  private View cancelView;

  public EditMultiDialogFragment_ViewBinding(final EditMultiDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, quoting the description in the
    // message, so a layout that drops this view fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.tv_input_place_multiedit_timslot, "field 'tvInputPlace' and method 'clickPlace'");
    target.tvInputPlace = Utils.castView(view, R.id.tv_input_place_multiedit_timslot, "field 'tvInputPlace'", TextView.class);
    placeView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Utils.castParam(v, "doClick", 0, "clickPlace", 0, TextView.class);
        target.eventDialogHelper.enableNearbySearch();
        Place selectedPlace = target.place;
        long placeId;
        if (selectedPlace != null) {
          placeId = selectedPlace.id;
        } else {
          // Without a chosen place, fall back to the place of the first timeslot
          ArrayList<Episode> timeslots = target.timeslots;
          // Example: with no place chosen and a first timeslot whose numberId is 42, placeId is
          // 42; with timeslots null or empty it is 0.
          placeId = timeslots != null && !timeslots.isEmpty() ? target.timeslots.get(0).numberId : 0L;
        }
        PlacePickerDialog2 placePicker = target.eventDialogHelper;
        // The resolved id is written straight onto the shared picker before show2, so the dialog
        // opens on that place each time.
        placePicker.placeId = placeId;
        placePicker.setSelectionListener(new PlaceSelectListener(target));
        target.eventDialogHelper.show2();
      }
    });
    target.iconRoom = Utils.findRequiredViewAsType(source, R.id.imageView_room_icon, "field 'iconRoom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_room_multiedit_timslot, "field 'tvInputRoom' and method 'clickRoom'");
    target.tvInputRoom = Utils.castView(view, R.id.tv_input_room_multiedit_timslot, "field 'tvInputRoom'", TextView.class);
    roomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Utils.castParam(v, "doClick", 0, "clickRoom", 0, TextView.class);
        Place selectedPlace = target.place;
        long roomId = 0L;
        long placeId;
        if (selectedPlace != null) {
          placeId = selectedPlace.id;
        } else {
          ArrayList<Episode> timeslots = target.timeslots;
          placeId = timeslots != null && !timeslots.isEmpty() ? target.timeslots.get(0).numberId : 0L;
        }
        NameRecord selectedRoom = target.room;
        long selectedRoomId;
        // A room id of 0 counts as no room: a selected room with id 0 falls through to the first
        // timeslot's eventTime, so a first slot with eventTime 7 gives roomId 7, and with no
        // timeslots roomId stays 0.
        if (selectedRoom != null && (selectedRoomId = selectedRoom.id) != 0L) {
          roomId = selectedRoomId;
        } else {
          ArrayList<Episode> timeslots = target.timeslots;
          if (timeslots != null && !timeslots.isEmpty()) {
            roomId = target.timeslots.get(0).eventTime;
          }
        }
        target.roomHelper.setPlaceAndRoom(PlaceCache.getById(placeId), DataStore.getRoom(roomId));
        // The callback is attached before create so the choice made in the dialog reaches
        // RoomSelectListener and updates the fragment.
        target.roomHelper.setCallback(new RoomSelectListener(target));
        target.roomHelper.create();
      }
    });
    target.imgInputActivityIcon = Utils.findRequiredViewAsType(source, R.id.img_input_activity_icon_multiedit_timslot, "field 'imgInputActivityIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_activity_multiedit_timslot, "field 'tvInputActivity' and method 'clickActivity'");
    target.tvInputActivity = Utils.castView(view, R.id.tv_input_activity_multiedit_timslot, "field 'tvInputActivity'", TextView.class);
    activityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Utils.castParam(v, "doClick", 0, "clickActivity", 0, TextView.class);
        // Place and room are resolved exactly as in the room row, but the result seeds the
        // activity helper instead.
        Place selectedPlace = target.place;
        long roomId = 0L;
        long placeId;
        if (selectedPlace != null) {
          placeId = selectedPlace.id;
        } else {
          ArrayList<Episode> timeslots = target.timeslots;
          placeId = timeslots != null && !timeslots.isEmpty() ? target.timeslots.get(0).numberId : 0L;
        }
        NameRecord selectedRoom = target.room;
        long selectedRoomId;
        if (selectedRoom != null && (selectedRoomId = selectedRoom.id) != 0L) {
          roomId = selectedRoomId;
        } else {
          ArrayList<Episode> timeslots = target.timeslots;
          if (timeslots != null && !timeslots.isEmpty()) {
            roomId = target.timeslots.get(0).eventTime;
          }
        }
        target.activityHelper.setSelection(PlaceCache.getById(placeId), DataStore.getRoom(roomId));
        // The activity helper is shared with the secondary row, so its listener is replaced on
        // every click to decide which field the choice fills.
        target.activityHelper.setOnActivitySelected(new ActivitySelectListener(target));
        target.activityHelper.buildDialog();
      }
    });
    target.imgInputSecondaryActivityIcon = Utils.findRequiredViewAsType(source, R.id.img_input_secondary_activity_icon_multiedit_timslot, "field 'imgInputSecondaryActivityIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_secondary_activity_multiedit_timslot, "field 'tvInputSecondaryActivity' and method 'clickSecondaryActivity'");
    target.tvInputSecondaryActivity = Utils.castView(view, R.id.tv_input_secondary_activity_multiedit_timslot, "field 'tvInputSecondaryActivity'", TextView.class);
    secondaryActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Utils.castParam(v, "doClick", 0, "clickSecondaryActivity", 0, TextView.class);
        // Identical to the activity row except for the listener, so the same helper reports to
        // SecondaryActivitySelectListener when opened from here.
        Place selectedPlace = target.place;
        long roomId = 0L;
        long placeId;
        if (selectedPlace != null) {
          placeId = selectedPlace.id;
        } else {
          ArrayList<Episode> timeslots = target.timeslots;
          placeId = timeslots != null && !timeslots.isEmpty() ? target.timeslots.get(0).numberId : 0L;
        }
        NameRecord selectedRoom = target.room;
        long selectedRoomId;
        if (selectedRoom != null && (selectedRoomId = selectedRoom.id) != 0L) {
          roomId = selectedRoomId;
        } else {
          ArrayList<Episode> timeslots = target.timeslots;
          if (timeslots != null && !timeslots.isEmpty()) {
            roomId = target.timeslots.get(0).eventTime;
          }
        }
        target.activityHelper.setSelection(PlaceCache.getById(placeId), DataStore.getRoom(roomId));
        target.activityHelper.setOnActivitySelected(new SecondaryActivitySelectListener(target));
        target.activityHelper.buildDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_input_accept_multiedit_timslot, "field 'imgValidateChange' and method 'applyChange'");
    Utils.castView(view, R.id.img_input_accept_multiedit_timslot, "field 'imgValidateChange'", ImageView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Utils.castParam(v, "doClick", 0, "applyChange", 0, ImageView.class);
        target.applyChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_input_cancel_multiedit_timslot, "field 'imgCancelChange' and method 'clickCancel'");
    Utils.castView(view, R.id.img_input_cancel_multiedit_timslot, "field 'imgCancelChange'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other rows there is no castParam check; multi-edit mode is left on the
        // adapter before the dialog closes.
        target.adapter.leaveMultiEdit(null, true);
        target.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    EditMultiDialogFragment target = this.target;
    // Throws on a second call because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInputPlace = null;
    target.iconRoom = null;
    target.tvInputRoom = null;
    target.imgInputActivityIcon = null;
    target.tvInputActivity = null;
    target.imgInputSecondaryActivityIcon = null;
    target.tvInputSecondaryActivity = null;

    // Listeners are detached before the view references are dropped, so the views stop holding
    // anonymous listeners that capture the fragment.
    placeView.setOnClickListener(null);
    placeView = null;
    roomView.setOnClickListener(null);
    roomView = null;
    activityView.setOnClickListener(null);
    activityView = null;
    secondaryActivityView.setOnClickListener(null);
    secondaryActivityView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
