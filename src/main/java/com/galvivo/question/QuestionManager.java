/*
 * Keeps the queue of pending questions and decides which one the host shows. add gives each
 * accepted question an increasing id when preference 158 is set. refresh prunes questions that
 * fail their display or hide checks, sorts the rest by priority, shows the top one and stores it
 * as current. The three answer methods hide current, drop it from the queue, run its callback and
 * clear current, so the next question appears only after another refresh. canAddCurrentPlace and
 * canAddPlaceModel guard the creation of new questions, reading the shared manager through
 * AppComponents.
 */
package com.galvivo.question;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.UserSettings;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.model.Place;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class QuestionManager {

  /**
   * Questions are kept in insertion order. refresh removes pruned ones, and the answer methods
   * remove the one that was current.
   */
  private ArrayList<Question> questions;
  private long nextId;
  private Question current;
  private QuestionHost host;

  public QuestionHost getHost() {
    return host;
  }

  public QuestionManager(QuestionHost host) {
    this.host = host;
    this.questions = new ArrayList();
    this.current = null;
    this.nextId = 0L;
  }

  public void add(Question question) {
    // When preference 158 is false, the question is discarded without an id; display(Question)
    // still runs a refresh afterwards.
    if (Preferences.getBoolean(158)) {
      question.id = nextId;
      nextId += 1L;
      questions.add(question);
    }
  }

  /**
   * Re-evaluates every question and shows the highest priority one. Returns true when a question
   * is current afterwards. With tracking notifications off, current becomes null and nothing is
   * hidden.
   */
  public boolean refresh() {
    QuestionHost host = getHost();
    ArrayList<Question> questions = this.questions;
    Question previous = this.current;
    Question current = null;
    Preferences.getLong(159);
    if (UserSettings.isOptionI()) {
      ArrayList nonHiddenQuestions = new ArrayList();
      long now = System.currentTimeMillis();
      Iterator questionsI = questions.iterator();
      Question qi;
      while (questionsI.hasNext()) {

        qi = (Question) questionsI.next();
        // lastHideCheck is only ever set to the clock value below, so this is true only if the
        // clock has moved backwards since the last check.
        boolean tooEarly = System.currentTimeMillis() - qi.lastHideCheck < 0L;
        if (qi.displayed) {

          if (tooEarly) {
            nonHiddenQuestions.add(qi);
          } else {
            qi.lastHideCheck = now;

            // A displayed question that now asks to be hidden is taken down and dropped from the
            // queue; the result of tryHide is not used.
            if (qi.shouldHide()) {
              qi.tryHide(host);

              questionsI.remove();
            } else {
              nonHiddenQuestions.add(qi);
            }
          }
        } else {
          // An undisplayed question has to pass shouldDisplay on every pass, or it is removed from
          // the queue for good.
          qi.lastDisplayCheck = now;
          boolean shouldDisplayNow = qi.shouldDisplay();

          if (shouldDisplayNow) {
            nonHiddenQuestions.add(qi);
          } else {
            questionsI.remove();
          }
        }
      }

      int questionNum = nonHiddenQuestions.size();
      if (questionNum != 0) {

        // highest priority value first
        Collections.sort(nonHiddenQuestions, new PriorityComparator());

        int i = 0;

        for (int idx = questionNum - 1; i < idx; ++i) {
          qi = (Question) nonHiddenQuestions.get(i);
          if (qi.displayed && i > 0) {
            //no need to hide if it's in first place
            qi.tryHide(host);
          }
        }

        // The top entry after sorting. Collections.sort is stable, so among equal priorities the
        // question queued earlier wins.
        current = (Question) nonHiddenQuestions.get(0);
        // If the top question is already shown, nothing changes. Otherwise the previous current is
        // hidden first, so the host shows only the new question.
        if (!current.displayed) {
          System.currentTimeMillis();

          if (previous != null) {
            previous.tryHide(host);
          }

          current.display(host);
        }
      }
    }

    this.current = current;
    if (current != null) {
      // Preference 159 stores the time of the last refresh that left a question current.
      Preferences.setLong(159, System.currentTimeMillis());
    }

    return current != null;
  }

  /**
   * Hides current and removes it from the queue before its onAction runs, then clears current.
   * Returns false when nothing is current.
   */
  public boolean actCurrent() {
    Question current = this.current;
    if (current == null) {
      return false;
    } else {
      current.tryHide(host);
      this.questions.remove(this.current);

      this.current.onAction();
      this.current = null;
    }
    return true;
  }

  /**
   * Queues the question and refreshes at once, so it shows unless a higher priority one is current.
   */
  public boolean display(Question question) {
    add(question);
    return refresh();
  }

  /**
   * Follows the same order as actCurrent, but runs onIgnore.
   */
  public boolean ignoreCurrent() {
    Question current = this.current;
    if (current == null) {
      return false;
    } else {
      current.tryHide(host);
      this.questions.remove(this.current);

      this.current.onIgnore();
      this.current = null;
    }
    return true;
  }

  /**
   * Follows the same order as actCurrent, but runs onYes.
   */
  public boolean confirmCurrent() {
    Question current = this.current;
    if (current == null) {
      return false;
    } else {
      current.tryHide(host);
      this.questions.remove(this.current);

      this.current.onYes();
      this.current = null;
    }
    return true;
  }

  /**
   * Returns true only when the tracked place is non-zero and cached, a current episode exists, the
   * place has type 5, the episode has run at least 240000 ms, and the current question is not
   * already a CurrentPlaceQuestion for that place.
   */
  public boolean canAddCurrentPlace() {
    if (PlaceTracker.placeId == 0L) {
      return false;
    }
    if (ActivityDispatcher.current == null) {
      return false;
    }
    long tooLongActivityDuration = 240000L; // 4 minutes
    Place place = PlaceCache.getById(PlaceTracker.placeId);

    if (place != null) {
      // For example, a type 5 place with 180000 ms elapsed gives false, while one with 300000 ms
      // gives true.
      boolean forCurrentPlace = place.type == 5 &&
          ActivityDispatcher.current.elapsedTime >= tooLongActivityDuration;

      boolean qSht = AppComponents.questionManager.current instanceof CurrentPlaceQuestion &&
          ((CurrentPlaceQuestion) (AppComponents.questionManager.current)).getPlaceId() ==
              place.id;

      if (forCurrentPlace && !qSht) {
        return true;
      }
    }
    return false;
  }


  /**
   * Requires a tracked place, a pending guesser question, a cached place that is neither home nor
   * work, and no current PlaceModelQuestion for the same place.
   */
  public boolean canAddPlaceModel() {
    if (PlaceTracker.placeId == 0L) {
      return false;
    } else if (!PlaceGuesser.isQuestionPending()) {
      return false;
    } else {
      Place place = PlaceCache.getById(PlaceTracker.placeId);
      if (place != null) {
        boolean placeModelHasThisPlace = AppComponents.questionManager.current instanceof PlaceModelQuestion &&
            ((PlaceModelQuestion) AppComponents.questionManager.current).getPlaceId() ==
                place.id;
        return !placeModelHasThisPlace && PlaceGuesser.isNotHomeOrWork(place.id);
      }
      return false;
    }
  }

  private static class PriorityComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
      // Subtracting a from b puts larger priorities first. Comparing 11 with 8 gives -3, so the
      // question with priority 11 sorts ahead.
      return ((Question) b).priority - ((Question) a).priority;
    }
  }
}
