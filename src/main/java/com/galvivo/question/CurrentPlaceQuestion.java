/*
 * Asks the user whether they are at one specific place, and shows the prompt only while the
 * tracked place is that place, its cached type is 5, the current episode is not extended and the
 * tutorial is over. The display and hide calls go through the host's tracking-mode controller, and
 * displayed records whether a prompt is up. A yes answer changes the place's type to 6 in
 * PlaceCache. The action path marks the current fragment for reload and then opens timeslot
 * editing in the main activity.
 */
package com.galvivo.question;

import android.content.Intent;

import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.TrackingModeController;

import com.galvivo.ActivityRegistry;

public class CurrentPlaceQuestion extends Question {
  private long placeId;

  public long getPlaceId() {
    return placeId;
  }

  public CurrentPlaceQuestion(final long placeId) {
    super();
    this.displayed = false;
    this.lastDisplayCheck = 0L;
    this.lastHideCheck = 0L;
    // QuestionManager sorts the highest value first, so 11 ranks this question above the
    // place-model question (10) and the first-day and inactivity questions (8).
    this.priority = 11;
    this.placeId = placeId;
  }

  @Override
  public void onAction() {
    CurrentFragment.reloadPending = true;

    if (ActivityRegistry.mainActivity != null) {
      ActivityRegistry.mainActivity.goToCurrentPage();

      ActivityRegistry.mainActivity.editCurrentTimeslot();
    } else {
      // With no live main activity, this starts one from the application context with an
      // "edit_current" extra. Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
      // from a non-activity context.
      Intent intent = new Intent(ReportBuilder.appContext, MainActivity.class);
      intent.putExtra("edit_current", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ReportBuilder.appContext.startActivity(intent);
    }
  }

  @Override
  public void onYes() {
    PlaceCache.setType(placeId, 6);
  }

  @Override
  public boolean display(QuestionHost qdi) {
    boolean shown = false;
    if (qdi != null) {
      String placeName = PlaceCache.nameOf(placeId);
      String placeNameCropped;
      // A name of 40 or more characters is cut to its first 39 plus "...", so a 50-character name
      // becomes 42 characters.
      if (placeName.length() >= 40) {
        placeNameCropped = placeName.substring(0, 39).concat("...");
      } else {
        placeNameCropped = placeName;
      }
      String question = "Are you at " + placeNameCropped + "?";

      // Because of the OR, displayed stays true once it is set, even when a later enableMode call
      // returns false.
      shown = ((TrackingModeController) qdi).enableMode(question) || displayed;
      displayed = shown;
    }
    return shown;
  }

  @Override
  public boolean tryHide(QuestionHost qdi) {
    if (qdi != null) {
      // The result is true when the prompt counts as gone, either because reset succeeded or
      // because it was never displayed.
      boolean stillDisplayed = !((TrackingModeController) qdi).reset() && displayed;
      displayed = stillDisplayed;
      return !stillDisplayed;
    }
    return false;
  }

  @Override
  public void onIgnore() {
  }

  @Override
  public boolean shouldHide() {
    return !shouldDisplay();
  }

  @Override
  public boolean shouldDisplay() {
    Place place = PlaceCache.getById(PlaceTracker.placeId);
    Episode episode = ActivityDispatcher.current;
    if (place != null && place.type == 5 && place.id == placeId && !episode.extended && TutorialStatus.isOver()) {
      return true;
    }
    return false;
  }
}
