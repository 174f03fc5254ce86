/*
 * Drives the on-screen editor for one timeslot, on top of the editing state inherited from
 * TimeslotEditor2 (times, place, room category, activity, tag label, calendar link). bindViews
 * attaches an inflated layout, wires each tap to a picker dialog, and fills the views. Each picker
 * writes through a base-editor setter and, when that reports a change, calls the matching refresh
 * method, so rows are redrawn from editor state. The close paths register the host Activity, run a
 * base save or delete, and end in finishEdit. bindViews must run before any refresh method,
 * because the refresh methods use the view fields it assigns.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.config.LocationTracker;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.model.Activity2;
import com.galvivo.model.AssetReader;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.Category;
import com.galvivo.model.Episode;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.TimeslotEditActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;

import com.galvivo.core.AppComponents;

public class TimeslotEditPanel extends BaseTimeslotPanel {
   /**
    * The host screen. It is the context for every dialog, launches the calendar view and the edit
    * restart, and is handed to ActivityRegistry.setCurrentActivity before saves and activity
    * selection.
    */
   private Activity activity2;
   /**
    * The root of the bound layout. It is null until bindViews runs, which is why finishEdit and
    * finish check it before use.
    */
   private ViewGroup parentView;

   /**
    * Shown only for the current timeslot, taking the place of the hidden end-time row and clock
    * icon.
    */
   private View timeSpacer;
   private ImageView timeImageView;

   /**
    * The start and end view fields always name the logical start and end times; bindViews decides
    * which layout row each one points at.
    */
   private View startColorView;
   private EditText startTimeEdit;
   private View endColorView;
   private EditText endTimeEdit;
   /**
    * Tapping either bar inserts a slot: startPlusBar before this one and afterPlusBar after it.
    * Both save and then restart the edit screen.
    */
   private RelativeLayout startPlusBar;
   private RelativeLayout afterPlusBar;
   /**
    * Receives focus at the end of bindViews, so the focus is on this view rather than on a time
    * field.
    */
   private View noFocusView;
   private View categoryColorView;
   private TextView placeView;
   private TextView roomView;
   private TextView activityView;
   private ImageView activityIcon;
   private ImageView calendarEventIcon;
   private TextView calendarEventView;
   private ImageView calendarEventDeleteIcon;
   /**
    * Visible only when Preferences.debugMode is set; it then lists the slot's flags and clean
    * codes.
    */
   private TextView debugTextView;
   private ImageView categoryIcon;
   private TextView categoryView;
   /**
    * Applies the picked start time to the editor, then redraws both time rows so the order and
    * distance colouring is recomputed against the new value.
    */
   private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
      public void onTimeSet(TimePicker timePicker, int hour, int minute) {
         setStartTime(hour, minute);
         TimeslotEditPanel.this.refreshTimes();
      }
   };
   /**
    * The counterpart for the end time; it also redraws both rows, because colouring compares start
    * with end.
    */
   private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
      public void onTimeSet(TimePicker timePicker, int hour, int minute) {
         setEndTime(hour, minute);
         TimeslotEditPanel.this.refreshTimes();
      }
   };


   public TimeslotEditPanel(Activity activity, Episode episode, boolean isCurrent) {
      super(episode, isCurrent);
      this.activity2 = activity;
   }

   /**
    * Shows the room row with the name of the current category field. Callers run it after both
    * place and room changes.
    */
   static void refreshRoom(TimeslotEditPanel panel) {
      panel.roomView.setVisibility(View.VISIBLE);
      panel.roomView.setText(panel.category.name);
   }

   /**
    * Redraws the activity row from this.activity, with a capitalized name and an icon bound by
    * activity id. Callers run it after any place, room, activity or calendar change.
    */
   private void refreshActivity() {
      this.activityView.setText(GeneralUtils.capitalize(this.activity.name));
      ActivityIconLoader.bindIcon(this.activityIcon, this.activity.id, null, true, false, 1, 0L);
   }

   /**
    * Shows the calendar row (icon, title and delete icon) only when classificationId is non-zero
    * and CalendarCache returns an event with a non-empty title. In both other cases all three
    * views are hidden.
    */
   private void refreshCalendarEvent() {
      long classificationId = this.classificationId;
      if(classificationId != 0L) {
         final CalendarEventInstance event = CalendarCache.findCalendar(classificationId);
         if(event != null && !event.eventTitle.isEmpty()) {
            this.calendarEventIcon.setVisibility(View.VISIBLE);
            this.calendarEventView.setVisibility(View.VISIBLE);
            this.calendarEventDeleteIcon.setVisibility(View.VISIBLE);
            this.calendarEventView.setText("Calendar : " + event.eventTitle);
            this.calendarEventView.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  Intent intent = new Intent("android.intent.action.VIEW");
                  // Tapping the title opens the event through the system calendar events content
                  // URI, with the event's calendarKey appended as the last path segment.
                  intent.setData(Uri.parse("content://com.android.calendar/events/" + String.valueOf(event.calendarKey)));
                  // The tap does nothing when the panel has no host Activity to start the viewer
                  // from.
                  if(TimeslotEditPanel.this.activity2 != null) {
                     TimeslotEditPanel.this.activity2.startActivity(intent);
                  }

               }
            });
         } else {
            this.calendarEventIcon.setVisibility(View.GONE);
            this.calendarEventView.setVisibility(View.GONE);
            this.calendarEventDeleteIcon.setVisibility(View.GONE);
         }
      } else {
         this.calendarEventIcon.setVisibility(View.GONE);
         this.calendarEventView.setVisibility(View.GONE);
         this.calendarEventDeleteIcon.setVisibility(View.GONE);
      }

   }

   /**
    * Colours the tag row with label.weight, used as a colour int. The tag name is shown only after
    * the tutorial is over, and then either when a stored activity has group id 0, or when an
    * unsaved activity (id 0) already has a name. For example, a stored activity in group 5 hides
    * the row, and so does an unsaved activity with an empty name.
    */
   private void refreshCategory() {
      this.categoryView.setTextColor(this.label.weight);
      if(this.activity.id != 0L) {
         if(ActivityCache.getGroupId(this.activity.id) == 0L && TutorialStatus.isOver()) {
            this.categoryView.setVisibility(View.VISIBLE);
            this.categoryView.setText(this.label.name);
            this.categoryIcon.setVisibility(View.VISIBLE);
         } else {
            this.categoryView.setVisibility(View.GONE);
            this.categoryIcon.setVisibility(View.GONE);
         }
      } else if(!this.activity.name.isEmpty() && TutorialStatus.isOver()) {
         this.categoryView.setVisibility(View.VISIBLE);
         this.categoryView.setText(this.label.name);
         this.categoryIcon.setVisibility(View.VISIBLE);
      } else {
         this.categoryView.setVisibility(View.GONE);
         this.categoryIcon.setVisibility(View.GONE);
      }

      // The tint and the colour bar are set even when the row is hidden, so the side colour always
      // follows the current label.
      ActivityIconLoader.setViewTint(this.categoryIcon, this.label.weight);
      this.categoryColorView.setBackgroundColor(this.label.weight);
   }

   /**
    * Closes the editor without calling save. A zero-length slot, where start equals end, is first
    * given moveSubtype 63.
    */
   public void saveAndClose(ActionMode mode, AssetReader reader) {
      ActivityRegistry.setCurrentActivity(this.activity2);
      if(this.endMillis == this.startMillis) {
         this.timeslot.moveSubtype = 63;
      }

      this.finishEdit(mode, reader);
   }

   /**
    * Runs the base delete and finishes the edit only in its completion callback, so the action
    * mode stays open until the delete has run.
    */
   public void saveAndCloseLater(final ActionMode mode, final AssetReader reader) {
      ActivityRegistry.setCurrentActivity(this.activity2);
      this.delete(new Runnable() {
         public void run() {
            TimeslotEditPanel.this.finishEdit(mode, reader);
         }
      });
   }

   /**
    * Saves with both insert flags false (the plus-bar handlers set one of them) and the third flag
    * true. The edit is closed only from the save's completion callback.
    */
   public void saveAndNavigate(final ActionMode mode, final AssetReader reader) {
      ActivityRegistry.setCurrentActivity(this.activity2);
      Runnable onSaved = new Runnable() {
         public void run() {
            TimeslotEditPanel.this.finishEdit(mode, reader);
         }
      };
      AppComponents.analytics.logEvent("APP_NAV", "EditSave");
      this.save(false, false, true, onSaved);
   }

   /**
    * Writes the labelled start and end times and colours both rows. They turn yellow when the
    * times are equal or either time has moved ten hours or more from its initial value, red when
    * start is after end, and transparent otherwise.
    */
   public void refreshTimes() {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      builder.append("START :   ");
      builder.append(TimeFormatter.formatTime(this.startMillis, this.timeslot.zoneOffset, Preferences.usesAmPm()));
      // The span styles only the label: "START :   " is 10 characters, so indices 0 to 10 cover
      // the prefix and leave the formatted time in the default style.
      builder.setSpan(new TextAppearanceSpan(ReportBuilder.appContext, R.style.timeslotTime), 0, 10, 33);
      this.startTimeEdit.setText(builder);
      builder = new SpannableStringBuilder();
      builder.append("END :    ");
      long millis = this.endMillis;
      long otherMillis = this.timeslot.zoneOffset;
      boolean amPm = Preferences.amPm;
      builder.append(TimeFormatter.formatTime(millis, otherMillis, amPm));
      // "END :    " is 9 characters, so this span ends at 9.
      builder.setSpan(new TextAppearanceSpan(ReportBuilder.appContext, R.style.timeslotTime), 0, 9, 33);
      this.endTimeEdit.setText(builder);
      // Times moved by ten hours or more from their original values are highlighted
      boolean startMovedFar;
      // One hour is 3,600,000 ms, so the threshold is 36,000,000 ms. For example, a start moved
      // from 09:00 to 20:00 is 11 hours off and counts as far.
      if(Math.abs(this.startMillis - this.initialStart) >= 3600000L * 10L) {
         startMovedFar = true;
      } else {
         startMovedFar = false;
      }

      boolean endMovedFar;
      if(Math.abs(this.endMillis - this.initialEnd) >= 3600000L * 10L) {
         endMovedFar = true;
      } else {
         endMovedFar = false;
      }

      millis = this.startMillis;
      otherMillis = this.endMillis;
      // The yellow case is checked first. A slot that is both inverted and moved 12 hours
      // therefore shows yellow, not red.
      if(millis != otherMillis && !startMovedFar && !endMovedFar) {
         if(millis > otherMillis) {
            this.startColorView.setBackgroundResource(R.color.red);
            this.endColorView.setBackgroundResource(R.color.red);
         } else {
            this.startColorView.setBackgroundResource(R.color.transparent);
            this.endColorView.setBackgroundResource(R.color.transparent);
         }
      } else {
         this.startColorView.setBackgroundResource(R.color.yellow);
         this.endColorView.setBackgroundResource(R.color.yellow);
      }

   }

   /**
    * This is where the close paths end. It hides the keyboard if a layout is bound, passes the
    * timeslot to ActivityDispatcher.mergeFlaggedSlots, clears ActivityRegistry.preferences, marks
    * the reader ready and ends the action mode. A null reader or a null mode is skipped.
    */
   void finishEdit(ActionMode mode, AssetReader reader) {
      ViewGroup parent = this.parentView;
      if(parent != null) {
         ReportBuilder.inputMethodManager.hideSoftInputFromWindow(parent.getWindowToken(), 0);
      }

      ActivityDispatcher.mergeFlaggedSlots(this.timeslot);
      ActivityRegistry.preferences = null;
      if(reader != null) {
         reader.ready = true;
      }

      if(mode != null) {
         mode.finish();
      }

   }

   /**
    * Relaunches TimeslotEditActivity after an insert. It finishes the host screen before starting
    * the new one, then finishes this editor, which hides its layout and clears the registry entry.
    */
   void restartEditActivity(final Episode episode) {
      ActivityRegistry.preferences = null;
      Intent intent = new Intent(this.activity2, TimeslotEditActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setFlags(67108864);
      this.activity2.finish();
      this.activity2.startActivity(intent);
      this.finish();
   }

   /**
    * Takes an inflated layout. This must run before any refresh method, and it is the only place
    * the view fields are assigned.
    */
   public void bindViews(ViewGroup parent, boolean startFirst) {
      this.parentView = parent;
      this.timeSpacer = parent.findViewById(R.id.timeSpacer);
      this.categoryColorView = this.parentView.findViewById(R.id.categoryColor);
      this.timeImageView = (ImageView)this.parentView.findViewById(R.id.imageViewTime);
      // When startFirst is false, the layout's start row holds the end time and its end row holds
      // the start time. The plus bars swap too, so "before" and "after" follow the logical times.
      if(startFirst) {
         this.startColorView = this.parentView.findViewById(R.id.colorTimeStart);
         this.startTimeEdit = (EditText)this.parentView.findViewById(R.id.editTextTimeStart);
         this.endColorView = this.parentView.findViewById(R.id.colorTimeEnd);
         this.endTimeEdit = (EditText)this.parentView.findViewById(R.id.editTextTimeEnd);
         this.startPlusBar = (RelativeLayout)this.parentView.findViewById(R.id.plusStartBar);
         this.afterPlusBar = (RelativeLayout)this.parentView.findViewById(R.id.plusAfterBar);
      } else {
         this.endColorView = this.parentView.findViewById(R.id.colorTimeStart);
         this.endTimeEdit = (EditText)this.parentView.findViewById(R.id.editTextTimeStart);
         this.startColorView = this.parentView.findViewById(R.id.colorTimeEnd);
         this.startTimeEdit = (EditText)this.parentView.findViewById(R.id.editTextTimeEnd);
         this.afterPlusBar = (RelativeLayout)this.parentView.findViewById(R.id.plusStartBar);
         this.startPlusBar = (RelativeLayout)this.parentView.findViewById(R.id.plusAfterBar);
      }

      this.noFocusView = this.parentView.findViewById(R.id.noFocus);
      this.placeView = (TextView)this.parentView.findViewById(R.id.textViewPlace);
      this.roomView = (TextView)this.parentView.findViewById(R.id.textViewRoom);
      this.activityView = (TextView)this.parentView.findViewById(R.id.textViewActivity);
      this.activityIcon = (ImageView)this.parentView.findViewById(R.id.imageViewActivity);
      this.calendarEventIcon = (ImageView)this.parentView.findViewById(R.id.imageViewCalendarEvent);
      this.calendarEventView = (TextView)this.parentView.findViewById(R.id.textViewCalendarEvent);
      this.calendarEventDeleteIcon = (ImageView)this.parentView.findViewById(R.id.imageViewCalendarEventDelete);
      this.categoryIcon = (ImageView)this.parentView.findViewById(R.id.imageViewCategoryIcon);
      this.categoryView = (TextView)this.parentView.findViewById(R.id.textViewCategory);
      // Raised above its siblings in z-order, so overlapping views are drawn beneath the activity
      // icon.
      this.activityIcon.bringToFront();
      this.debugTextView = (TextView)this.parentView.findViewById(R.id.debugText);
      this.startTimeEdit.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // The last argument is the 24-hour flag, so it is the inverse of the AM/PM preference.
            // The picker opens at the current start hour and minute.
            TimePickerDialog dialog = new TimePickerDialog(TimeslotEditPanel.this.activity2, TimeslotEditPanel.this.startTimeListener, TimeslotEditPanel.this.getStartHour(), TimeslotEditPanel.this.getStartMinute(), Preferences.usesAmPm() ^ true);
            AppUtils.setTimePickerTitle(dialog, "Set start time");
            dialog.show();
         }
      });
      this.endTimeEdit.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // The end picker is seeded from getEditHour and getEditMinute and reports to
            // endTimeListener.
            TimePickerDialog dialog = new TimePickerDialog(TimeslotEditPanel.this.activity2, TimeslotEditPanel.this.endTimeListener, TimeslotEditPanel.this.getEditHour(), TimeslotEditPanel.this.getEditMinute(), Preferences.usesAmPm() ^ true);
            AppUtils.setTimePickerTitle(dialog, "Set end time");
            dialog.show();
         }
      });
      // Insert-before forces dirty to true, saves with the first flag set, and restarts the edit
      // screen from the save's completion callback.
      this.startPlusBar.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            TimeslotEditPanel panel = TimeslotEditPanel.this;
            Runnable onSaved = new Runnable() {
               public void run() {
                  TimeslotEditPanel.this.restartEditActivity((Episode)null);
               }
            };
            if(panel != null) {
               AppComponents.analytics.logEvent("APP_NAV", "EditInsertBefore");
               panel.dirty = true;
               panel.save(true, false, false, onSaved);
            } else {
               throw null;
            }
         }
      });
      // Insert-after works the same way as the insert-before bar, but sets the second save flag
      // instead of the first.
      this.afterPlusBar.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            TimeslotEditPanel panel = TimeslotEditPanel.this;
            Runnable onSaved = new Runnable() {
               public void run() {
                  TimeslotEditPanel.this.restartEditActivity((Episode)null);
               }
            };
            if(panel != null) {
               AppComponents.analytics.logEvent("APP_NAV", "EditInsertAfter");
               panel.dirty = true;
               panel.save(false, true, false, onSaved);
            } else {
               throw null;
            }
         }
      });
      // Opens the place picker with nearby search enabled and the current place preselected, and
      // passes it the slot's position.
      this.placeView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            PlacePickerDialog2 dialog = new PlacePickerDialog2(TimeslotEditPanel.this.activity2);
            dialog.enableNearbySearch();
            dialog.placeId = TimeslotEditPanel.this.place.id;
            // Only the current or a recent timeslot may use the current location
            boolean recent;
            // A slot counts as recent when it is the current one or ended less than an hour ago.
            // For example, a slot that ended 30 minutes ago is recent, and one that ended 2 hours
            // ago is not.
            if(!TimeslotEditPanel.this.isCurrent && TimeslotEditPanel.this.endMillis < System.currentTimeMillis() - 3600000L) {
               recent = false;
            } else {
               recent = true;
            }

            // Fills in only a missing position, where 0,0 is treated as unset, and only when the
            // tracker has a non-zero fix. A position the slot already has is left unchanged.
            if(TimeslotEditPanel.this.latitude == 0.0D && TimeslotEditPanel.this.longitude == 0.0D && recent && (LocationTracker.getLatitude() != 0.0D || LocationTracker.getLongitude() != 0.0D)) {
               TimeslotEditPanel.this.latitude = LocationTracker.getLatitude();
               TimeslotEditPanel.this.longitude = LocationTracker.getLongitude();
               TimeslotEditPanel.this.hasLocation = true;
            }

            TimeslotEditor2 editor = TimeslotEditPanel.this;
            // The recent flag is also passed to the dialog, alongside the position and its
            // accuracy.
            dialog.setLocation(editor.latitude, editor.longitude, editor.accuracy, editor.hasLocation, recent);
            dialog.setSelectionListener(new PickerCallback() {
               public void onSelected(Place place, boolean isNew) {
                  PlaceGuesser.onPlaceAdded(place);
                  // PlaceGuesser is told about every pick, but the views are refreshed only when
                  // setPlace reports a change. The place, room, activity and tag rows are then all
                  // redrawn.
                  if(TimeslotEditPanel.this.setPlace(place)) {
                     TimeslotEditPanel.this.placeView.setText(place.name);
                     TimeslotEditPanel.refreshRoom(TimeslotEditPanel.this);
                     TimeslotEditPanel.this.refreshActivity();
                     TimeslotEditPanel.this.refreshCategory();
                  }

               }
            });
            dialog.show2();
         }
      });
      // Lists rooms for the current place and room. The visit option is shown only while editing
      // the current slot.
      this.roomView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            InputListDialog dialog = new InputListDialog(TimeslotEditPanel.this.activity2);
            dialog.setPlaceAndRoom(TimeslotEditPanel.this.place, TimeslotEditPanel.this.category);
            dialog.setShowVisit(TimeslotEditPanel.this.isCurrent);
            dialog.setCallback(new CardToggleListener() {
               public void onCardToggled(NameRecord room, boolean isNew) {
                  // A room change redraws the same rows as a place change, except the place text.
                  if(TimeslotEditPanel.this.setCategory(room, isNew)) {
                     TimeslotEditPanel.refreshRoom(TimeslotEditPanel.this);
                     TimeslotEditPanel.this.refreshActivity();
                     TimeslotEditPanel.this.refreshCategory();
                  }

               }
            });
            dialog.create();
         }
      });
      // Configures the activity picker from the slot. It uses place and room as context, moveType
      // as the display mode, the current activity id as the start value, the stored activityId as
      // the default, and durationSeconds as the sort mode.
      this.activityView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            ActivityPickerDialog dialog = new ActivityPickerDialog(TimeslotEditPanel.this.activity2);
            dialog.setShowInactive(false);
            TimeslotEditPanel.this.timeslot.clone();
            dialog.setSelection(TimeslotEditPanel.this.place, TimeslotEditPanel.this.category);
            dialog.setDisplayMode(TimeslotEditPanel.this.timeslot.moveType);
            dialog.setStartTime(TimeslotEditPanel.this.activity.id);
            dialog.setDefaultActivityId(TimeslotEditPanel.this.timeslot.activityId);
            dialog.setSortMode(TimeslotEditPanel.this.timeslot.durationSeconds);
            dialog.setOnActivitySelected(new SelectionCallback() {
               public void onSelected(Activity2 selected, boolean isNew) {
                  // Registers the host as the current activity before setActivity, as the close
                  // paths do before saving.
                  ActivityRegistry.setCurrentActivity(TimeslotEditPanel.this.activity2);
                  if(TimeslotEditPanel.this.setActivity(selected, isNew)) {
                     TimeslotEditPanel.this.refreshActivity();
                     TimeslotEditPanel.this.refreshCategory();
                  }

               }
            });
            dialog.buildDialog();
         }
      });
      this.categoryView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            PlacePickerDialog dialog = new PlacePickerDialog(TimeslotEditPanel.this.activity2);
            // The dialog returns a Category, which setTag applies. Only the tag row is redrawn,
            // because the activity and room fields are left as they are.
            dialog.setListener(new SelectionListener3() {
               public void onSelected(Category selected, boolean isNew, Boolean flag) {
                  if(TimeslotEditPanel.this.setTag(selected, isNew)) {
                     TimeslotEditPanel.this.refreshCategory();
                  }

               }
            });
            dialog.buildDialog();
         }
      });
      this.activityIcon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // An unsaved activity (id 0) is first stored by its full name, so the icon picker gets
            // a non-zero id to attach the icon to.
            if(TimeslotEditPanel.this.activity.id == 0L) {
               Activity2 current = TimeslotEditPanel.this.activity;
               current.id = ActivityCache.getOrCreateActivity(current.fullName, false);
            }

            Activity host = TimeslotEditPanel.this.activity2;
            TimeslotEditPanel panel = TimeslotEditPanel.this;
            ActivityIconLoader.showIconPicker(host, panel.activity.id, panel.activityIcon);
         }
      });
      this.calendarEventDeleteIcon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // After flushPending, both rows that read the calendar link are redrawn.
            TimeslotEditPanel.this.flushPending();
            TimeslotEditPanel.this.refreshActivity();
            TimeslotEditPanel.this.refreshCalendarEvent();
         }
      });
      this.parentView.setVisibility(View.VISIBLE);
      // The current slot has no end time yet. The end row, the after-insert bar and the clock icon
      // are hidden, the spacer is shown in their place, and both colour bars are cleared.
      if(this.isCurrent) {
         this.afterPlusBar.setVisibility(View.GONE);
         this.endTimeEdit.setVisibility(View.GONE);
         this.endColorView.setVisibility(View.GONE);
         this.timeImageView.setVisibility(View.GONE);
         this.timeSpacer.setVisibility(View.VISIBLE);
         this.startColorView.setBackgroundResource(R.color.transparent);
         this.endColorView.setBackgroundResource(R.color.transparent);
      } else {
         this.afterPlusBar.setVisibility(View.VISIBLE);
         this.endTimeEdit.setVisibility(View.VISIBLE);
         this.timeSpacer.setVisibility(View.GONE);
         // For a past slot, alreadyFlagged mirrors timeslot.inProgress, and an in-progress slot
         // has its colour bars tinted blue.
         if(this.timeslot.inProgress) {
            this.startColorView.setBackgroundResource(R.color.galvivo_blue);
            this.endColorView.setBackgroundResource(R.color.galvivo_blue);
            this.alreadyFlagged = true;
         } else {
            this.alreadyFlagged = false;
         }
      }

      this.noFocusView.requestFocus();
      // Builds a flag summary, with each set flag appending its word and a space. For example, a
      // slot with no previous and no next neighbour and the phone flag reads " NoPrevious NoNext
      // Phone ".
      if(Preferences.debugMode) {
         this.debugTextView.setVisibility(View.VISIBLE);
         String info;
         if(this.timeslot.previous == null) {
            info = " NoPrevious ";
         } else {
            info = " ";
         }

         if(this.timeslot.next == null) {
            info = info + "NoNext ";
         }

         if(this.timeslot.split) {
            info = info + "UserInput ";
         }

         if(this.timeslot.phoneType) {
            info = info + "Phone ";
         }

         if(this.timeslot.computerType) {
            info = info + "Computer ";
         }

         if(this.timeslot.active) {
            info = info + "LightOff ";
         }

         if(this.timeslot.moveType > 0) {
            info = info + Episode.moveTypeName(this.timeslot.moveType) + " ";
         }

         if(this.timeslot.contactRef > 0L) {
            info = info + DataStore.getDeviceLabel(this.timeslot.contactRef) + " ";
         }

         if(this.timeslot.locked) {
            info = info + "Guessed ";
         }

         if(this.timeslot.isOff()) {
            info = info + "Off ";
         }

         if(this.isCurrent) {
            info = info + "currentTimeslotEdit ";
         }

         if(!this.timeslot.dirty) {
            info = info + "NOTSAVED ";
         }

         if(this.timeslot.placeId > 0L) {
            info = info + "Calendar : " + this.timeslot.placeId + " ";
         }

         if(this.timeslot.moveSubtype != 0) {
            info = info + "\nTo clean : " + ReportBuilder.describeCleanCode(this.timeslot.moveSubtype);
         }

         // The clean code is recomputed from the slot. It is shown only when it is non-zero and
         // differs from the stored moveSubtype.
         int cleanType = ReportBuilder.computeCleanCode(this.timeslot, ReportBuilder.cleanResult, false, false);
         if(cleanType != 0 && cleanType != this.timeslot.moveSubtype) {
            info = info + "\nCalculated : " + ReportBuilder.describeCleanCode(cleanType);
         }

         info = info + " \n " + this.timeslot.idleTime;
         this.debugTextView.setText(info);
      } else {
         this.debugTextView.setVisibility(View.GONE);
      }

      // The views are filled only after every listener is attached. active becomes true only once
      // this whole fill has run.
      this.placeView.setText(this.place.name);
      this.refreshTimes();
      this.roomView.setVisibility(View.VISIBLE);
      this.roomView.setText(this.category.name);
      this.refreshActivity();
      this.refreshCategory();
      this.refreshCalendarEvent();
      this.active = true;
   }

   /**
    * Hides the bound layout if there is one, then lets the base class remove the panel from
    * ActivityRegistry.
    */
   @Override
   public void finish() {
      ViewGroup parent = this.parentView;
      if(parent != null) {
         parent.setVisibility(View.GONE);
      }

      super.finish();
   }
}
