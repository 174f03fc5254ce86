/*
 * Screen for recording the rooms of one place during a visit, opened with a nonzero placeId extra.
 * refreshViews shows the signal quality of the last wifi scan and the room the tracker currently
 * suspects. The room field opens a picker dialog that fills selectedRoom, and saveRoom turns that
 * choice into a forced timeslot correction. Preference 95 tracks whether the tutorial banner is
 * still shown. Resume and pause switch LocationScheduler.fastMode and the ActivityRegistry entry
 * on and off, so they stay paired with the screen being visible.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.adapters.CardToggleListener;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.TimeslotUpdate;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.cluster.RoomTracker;
import com.galvivo.cluster.Scan;

public class PlaceVisitActivity extends AppCompatActivity
{
  private TextView accuracyText;
  private ImageView accuracyIcon;
  private TextView roomText;
  private LinearLayout tutorialLayout;
  private TextView tutorialText;
  private ProgressBar progressBar;
  /**
   * Read from the intent extras in onCreate; 0 means no place was given.
   */
  private long placeId;
  private RelativeLayout leaveLayout;
  private RelativeLayout saveLayout;
  private TextView roomInput;
  /**
   * Set only by the picker callback and cleared after a successful save; empty means nothing has
   * been chosen yet.
   */
  private String selectedRoom = "";
  
  /**
   * Reads shared static state (last scan, pending place, top score, move flag) and rewrites the
   * accuracy and room texts. Because nothing here is cached, it can be called again on every
   * resume.
   */
  public void refreshViews()
  {
    Scan scan = DebugLog.lastScan;
    if (scan == null) {
      this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
      this.accuracyText.setText("No wifi available");
    } else if (scan.count > 10) {
      this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
      this.accuracyText.setText("Good accuracy, many networks visible.");
    } else if (scan.count > 5) {
      this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
      this.accuracyText.setText("Average accuracy.");
    } else {
      this.accuracyIcon.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
      this.accuracyText.setText("Poor accuracy, not enough networks visible.");
    }
    // A zero pending id means the tracker has no current room guess, so only a hint is shown. The
    // hint depends on whether the place already has rooms.
    if (PlaceTracker.pendingPlaceId == 0L)
    {
      this.roomText.setText("Unknown room");
      Place place = PlaceCache.getById(this.placeId);
      if ((place == null) || (place.rooms <= 0)) {
        this.roomText.setHint("Enter your current room");
      } else {
        this.roomText.setHint("Enter or correct room");
      }
    }
    else
    {
      // The score is capped for display, so a topScore of 130 shows as 100%.
      int scoreValue = Math.min(RoomTracker.topScore, 100);
      String name = DataStore.getRoomName(PlaceTracker.pendingPlaceId);
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      spannableStringBuilder.append("Smarter Time thinks you are in ");
      spannableStringBuilder.append(name);
      // While moving, the confidence percentage is replaced by the moving marker.
      if (MoveTracker.hasMoveType()) {
        spannableStringBuilder.append(" (moving)");
      } else {
        spannableStringBuilder.append(" (").append(Integer.toString(scoreValue)).append("% confidence)");
      }
      // Bold the room name, which starts right after the 31-character prefix
      spannableStringBuilder.setSpan(new StyleSpan(1), 31, name.length() + 31, 33);
      roomText.setText(spannableStringBuilder);
      roomText.setHint("Enter or correct room");
    }
  }
  
  /**
   * With no room chosen, the input only flashes. Otherwise the room is found or created under this
   * place, a forced correction is run with it, and the input is reset for the next room.
   */
  public void saveRoom()
  {
    if (!this.selectedRoom.isEmpty())
    {
      // Looked up before creation so the code can tell whether the room already existed.
      long roomId = DataStore.findRoomIdForPlace(this.placeId, this.selectedRoom);
      ActivityRegistry.setCurrentActivity(this);
      long newRoomId = DataStore.findOrCreateNewRoomId(this.placeId, this.selectedRoom);
      // Equal nonzero ids mean an existing room was picked again, so its stored scans for this
      // place are removed before the correction runs.
      if ((roomId == newRoomId) && (newRoomId != 0L)) {
        ScanCache.removeAllScansForPlace(this.placeId, newRoomId);
      }
      TimeslotUpdate update = new TimeslotUpdate(1, this.placeId, newRoomId, 0L, null);
      update.markForced();
      update.runCorrectionFlow();
      // There may be no list adapter registered, and then only the stored data is updated.
      TimeslotEditor2 editor = ActivityRegistry.listAdapter;
      if (editor != null) {
        editor.setCategory(DataStore.getRoom(newRoomId), true);
      }
      tutorialText.setText("Great ! Now you can save other rooms, and leave when you are done");
      roomInput.clearFocus();
      roomInput.setText("");
      // Clearing selectedRoom makes a second save without a new pick take the flash branch instead
      // of saving again.
      selectedRoom = "";
    }
    else
    {
      AnimationUtils2.flashBackground(roomInput, R.color.galvivo_blue);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Extras may be absent, and then placeId stays 0.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      placeId = bundle.getLong("placeId");
    }
    if (placeId == 0L) {
      // finish() does not return from onCreate, so the layout is still set up below even when the
      // screen is about to close.
      finish();
    }
    setContentView(R.layout.place_visit);
    tutorialLayout = ((LinearLayout)findViewById(R.id.layoutTutorial));
    tutorialText = ((TextView)findViewById(R.id.textViewTutorial));
    accuracyIcon = ((ImageView)findViewById(R.id.imageViewAccuracy));
    accuracyText = ((TextView)findViewById(R.id.textViewAccuracy));
    ImageView imageViewRoom = (ImageView)findViewById(R.id.imageViewRoom);
    roomText = ((TextView)findViewById(R.id.textViewRoom));
    roomInput = ((TextView)findViewById(R.id.editTextRoom));
    leaveLayout = ((RelativeLayout)findViewById(R.id.layoutLeave));
    saveLayout = ((RelativeLayout)findViewById(R.id.layoutSave));
    progressBar = ((ProgressBar)findViewById(R.id.progress));
    progressBar.setScaleY(1.5F);
    // Tutorial state of this screen: 0 unset, 1 in progress, 2 finished
    if (Preferences.getInt(95) == 0) {
      Preferences.setInt(95, 1);
    }
    // The banner stays visible until the value reaches 2, which leave and onDestroy both set.
    if (Preferences.getInt(95) < 2) {
      tutorialLayout.setVisibility(View.VISIBLE);
    } else {
      tutorialLayout.setVisibility(View.GONE);
    }
    roomInput.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The dialog is bound to this place with no preset room, and the visit option is hidden.
        // Picking a record only stores its name; saving waits for the save button or the accept
        // menu item.
        InputListDialog inputListDialog = new InputListDialog(PlaceVisitActivity.this);
        inputListDialog.setPlaceAndRoom(PlaceCache.getById(placeId), null);
        inputListDialog.setShowVisit(false);
        inputListDialog.setCallback(new CardToggleListener()
        {
          @Override
          public void onCardToggled(NameRecord record, boolean checked)
          {
            selectedRoom = record.name;
            roomInput.setText(selectedRoom);
          }
        });
        inputListDialog.create();
      }
    });
    leaveLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Marks the tutorial finished before closing, so the banner does not come back on the next
        // visit.
        Preferences.setInt(95, 2);
        finish();
      }
    });
    saveLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        saveRoom();
      }
    });
    refreshViews();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("Visit " + PlaceCache.nameOf(placeId));
    }
    getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The accept item in this menu is handled by onOptionsItemSelected and calls saveRoom.
    getMenuInflater().inflate(R.menu.action_add, menu);
    return true;
  }
  
  @Override
  public void onDestroy()
  {
    // Any exit, not only the leave button, counts as finishing the tutorial.
    Preferences.setInt(95, 2);
    super.onDestroy();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.action_accept)
    {
      saveRoom();
      return true;
    }
    // Returning false leaves other items, including home/up, to default handling.
    return false;
  }
  
  @Override
  public void onPause()
  {
    // Undoes what onResume set, so fast mode and the registry entry last only while this screen is
    // in the foreground.
    LocationScheduler.fastMode = false;
    ActivityRegistry.placeVisitActivity = null;
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    LocationScheduler.fastMode = true;
    ActivityRegistry.placeVisitActivity = this;
    // Refreshed on resume because the scan and the room guess may have changed while paused.
    refreshViews();
  }
}
