/*
 * Asks whether the currently tracked place should be saved as home or work when PlaceGuesser's
 * guess for that role matches it and no place has been saved for the role yet. Answers go back
 * into PlaceGuesser: yes saves the place for the guessed role, and the action (the "no" answer)
 * excludes it from that guess. The action and ignore paths always clear the guesser's
 * pending-question flag. Each step is written to placeModelLog. A question for the guessed work
 * place is suppressed in the evening and early morning.
 */
package com.galvivo.question;

import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.TimeFormatter;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Place;
import com.galvivo.ui.TrackingModeController;

import com.galvivo.core.AppComponents;

public class PlaceModelQuestion extends Question {

  /**
   * Set once by the constructor. shouldDisplay compares the tracked place against it, and
   * QuestionManager.canAddPlaceModel reads it so a second question is not added while this one is
   * current for the same place.
   */
  private long placeId = 0L;
  public long getPlaceId() {
    return this.placeId;
  }

  public PlaceModelQuestion(final long placeId) {
    super();
    this.displayed = false;
    this.lastDisplayCheck = 0L;
    this.lastHideCheck = 0L;
    // 10 sorts below CurrentPlaceQuestion (11) and above the first-day and inactivity questions
    // (8).
    this.priority = 10;
    this.placeId = placeId;
  }

  @Override
  public void onAction() {
    // The answer applies to the place tracked at the moment of the tap, read from PlaceTracker
    // rather than from this.placeId.
    long currentPlace = PlaceTracker.placeId;
    AppComponents.analytics.logEvent("APP_NOTIF", "place_model_no");
    LogRegistry.placeModelLog.log("Question: No answer");
    // Home is checked before work, so a place that is both the guessed home and the guessed work
    // is only excluded as home.
    if (currentPlace == PlaceGuesser.getGuessedHome()) {
      PlaceGuesser.addHomeExclusion(currentPlace);
      LogRegistry.placeModelLog.log(new StringBuilder().append("Question: NO ANSWER, ").append(PlaceGuesser.placeToString(currentPlace)).append(" is now blacklisted as home").toString());
    } else {
      if (currentPlace == PlaceGuesser.getGuessedWork()) {
        PlaceGuesser.addWorkExclusion(currentPlace);
        LogRegistry.placeModelLog.log(new StringBuilder().append("Question: NO ANSWER, ").append(PlaceGuesser.placeToString(currentPlace)).append(" is now blacklisted as WORK").toString());
      } else {
        // The place matches neither guess, so nothing is excluded; the cache lookup only decides
        // whether this case is logged.
        Place place = PlaceCache.getById(currentPlace);
        if (place != null) {
          PlaceGuesser.clearQuestionFlag();
          LogRegistry.placeModelLog.log("Question: NO ANSWER can't blacklist place");
        }
      }
    }
    // Runs on every path, so after a "no" answer the guesser no longer reports a pending question.
    PlaceGuesser.clearQuestionFlag();
  }


  @Override
  public void onYes() {
    long currentPlace = PlaceTracker.placeId;
    AppComponents.analytics.logEvent("APP_NOTIF", "place_model_yes");
    LogRegistry.placeModelLog.log("Question: Yes answer");
    if (currentPlace == PlaceGuesser.getGuessedHome()) {
      PlaceGuesser.setHome(currentPlace, "model");
      LogRegistry.placeModelLog.log(new StringBuilder().append("Question: YES ANSWER, ").append(PlaceGuesser.placeToString(currentPlace)).append("saved as HOME").toString());
      PlaceGuesser.clearQuestionFlag();
    } else {
      if (currentPlace == PlaceGuesser.getGuessedWork()) {
        PlaceGuesser.modelSetWork(currentPlace);
        LogRegistry.placeModelLog.log(new StringBuilder().append("Question: YES ANSWER, ").append(PlaceGuesser.placeToString(currentPlace)).append("saved as WORK").toString());
        PlaceGuesser.clearQuestionFlag();
      } else {
        // The place matches neither guess, so nothing is saved and the place's current type is
        // only logged. Here the flag is cleared only when the place is in the cache.
        Place place = PlaceCache.getById(currentPlace);
        if (place != null) {
          PlaceGuesser.clearQuestionFlag();
          LogRegistry.placeModelLog.log(new StringBuilder().append("Question: ").append(PlaceGuesser.placeToString(currentPlace)).append(" place is of type ").append(Place.typeName(place.type)).toString());
        }
      }
    }
  }

  @Override
  public boolean display(QuestionHost host) {
    long currentPlace = PlaceTracker.placeId;
    if (host != null) {
      LogRegistry.placeModelLog.log("Question: DISPLAYING");
      // The place is used without a null check. In QuestionManager.refresh, display is reached
      // only after shouldDisplay returned true in the same pass, and that check requires the place
      // to be cached.
      Place place = PlaceCache.getById(currentPlace);
      String question;
      // The home question is asked only if the place is the guessed home and getHomeId is still 0,
      // meaning no home has been saved yet. The work branch uses the same rule with getWorkId.
      if (place.id == PlaceGuesser.getGuessedHome() && PlaceGuesser.getHomeId() == 0L) {
        LogRegistry.placeModelLog.log(new StringBuilder().append("Question: DISPLAY question for HOME ").append(PlaceGuesser.placeToString(currentPlace)).append("").toString());
        question = "home";
      } else if (place.id == PlaceGuesser.getGuessedWork() && PlaceGuesser.getWorkId() == 0L ) {
        LogRegistry.placeModelLog.log(new StringBuilder().append("Question: DISPLAY question for WORK ").append(PlaceGuesser.placeToString(currentPlace)).append("").toString());
        question = "work";
      } else {
        // The place is a guessed home or work whose role is already saved, so there is nothing to
        // ask. The method returns false and leaves displayed unchanged.
        if (place.id == PlaceGuesser.getGuessedWork() || place.id == PlaceGuesser.getGuessedHome()) {
          LogRegistry.placeModelLog.log("Question: DISPLAY question with EMPTY, return.");
          return false;
        }
        LogRegistry.placeModelLog.log("Question: current place is different than guessed:");
        LogRegistry.placeModelLog.log(new StringBuilder().append("current place: ").append(PlaceCache.nameOf(place.id)).toString());
        LogRegistry.placeModelLog.log(new StringBuilder().append("Guessed Work: ").append(PlaceCache.nameOf(PlaceGuesser.getGuessedWork())).toString());
        LogRegistry.placeModelLog.log(new StringBuilder().append("Guessed Home: ").append(PlaceCache.nameOf(PlaceGuesser.getGuessedHome())).toString());
        return false;
      }
      // This produces, for example, "Save current place as work?".
      question = "Save current place as " + question + "?";
      boolean shown = ((TrackingModeController) host).enableModeWithExtra(question) || displayed;
      displayed = shown;
      return shown;
    }
    LogRegistry.placeModelLog.log("Question: can't display if QDI==null");
    return false;
  }

  @Override
  public boolean tryHide(QuestionHost qdi) {
    if (qdi != null) {
      boolean stillDisplayed = !((TrackingModeController) qdi).reset() && displayed;
      displayed = stillDisplayed;
      return !stillDisplayed;
    } else {
      return false;
    }
  }

  @Override
  public void onIgnore() {
    LogRegistry.placeModelLog.log("Question: ignored");
    AppComponents.analytics.logEvent("APP_NOTIF", "place_model_ignore");
    PlaceGuesser.clearQuestionFlag();
  }

  @Override
  public boolean shouldHide() {
    return !shouldDisplay();
  }

  @Override
  public boolean shouldDisplay() {
    Place place = PlaceCache.getById(PlaceTracker.placeId);
    // minuteOfDay gives minutes since local midnight using the report zone offset. 1140 is 19:00
    // and 420 is 07:00, so a work question at 20:00 (minute 1200) or 06:59 (minute 419) is hidden,
    // while minutes 420 to 1140 pass.
    int minute = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset);
    if (place != null && place.id != 0L && PlaceGuesser.getGuessedWork() == place.id && (minute > 1140 || minute < 420)) {
      LogRegistry.placeModelLog.log(new StringBuilder().append("Question: HIDE: ask for work late in the day ").append(PlaceGuesser.placeToString(place.id)).append("").toString());
      return false;
    }
    if (PlaceTracker.placeId != 0L && place != null && place.id != 0L) {
      // All three must hold: the guesser still has a pending question, the tracked place is the
      // place this question was built for, and the guesser reports it as not home or work.
      return PlaceGuesser.isQuestionPending() && place.id == placeId && PlaceGuesser.isNotHomeOrWork(place.id);
    }
    LogRegistry.placeModelLog.log("Question: HIDE: place null / equals 0");
    return false;
  }

}
