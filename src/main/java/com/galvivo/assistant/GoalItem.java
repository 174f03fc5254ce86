/*
 * Keeps the assistant's goal cards in step with goal events. The constructor subscribes a listener
 * to the given notifier and then loads missing goals. GOAL_ADDED wraps the goal in a new
 * MovementCard and adds it to the manager, GOAL_UPDATED swaps the goal into the matching card and
 * re-announces it, and GOAL_DELETED removes the matching card. Cards are matched by the goal's
 * database id. The controller reports capacity, and onStateChanged throws, so this item cannot be
 * switched like a plain setting.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.state.ChangeNotifier;
import com.galvivo.model.Goal;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import com.galvivo.core.AppComponents;

/** Controller for the goal items, kept in sync with goal change events */
public final class GoalItem extends ItemController {
  public GoalItem(AssistantManager assistantManager, AssistantSettings assistantSettings,
      ChangeNotifier events) {
    super(assistantManager, assistantSettings);
    attachEvents(events);
    GoalsList.loadMissingGoals();
  }

  private void attachEvents(ChangeNotifier events) {
    events.addListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        String eventName = event.getPropertyName();
        if ("GOAL_ADDED".equals(eventName) && event.getNewValue() instanceof Goal) {
          addGoal((Goal) event.getNewValue());
        }

        // Each event name is tested separately, but the names differ, so at most one branch acts
        // on an event.
        if ("GOAL_UPDATED".equals(eventName)
            && event.getNewValue() instanceof Goal) {
          updateGoal((Goal) event.getNewValue(), manager);
        }

        if ("GOAL_DELETED".equals(eventName)) {
          // The new value is cast to Long and unboxed into removeGoal's long parameter, so a null
          // or non-Long value throws here.
          removeGoal((Long) event.getNewValue());
        }
      }

      private void removeGoal(long goalId) {
        List<AssistantItem> items = manager.getAllItems();
        for (AssistantItem item : items) {
          // Only MovementCard items carry goals; the loop stops at the first card with the same
          // id, so any later duplicates stay.
          if (item instanceof MovementCard) {
            Goal goal = ((MovementCard) item).getMovement();
            if (goal != null && goal.databaseId == goalId) {
              manager.removeItem(item);
              break;
            }
          }
        }
      }
    });
  }

  final ErrorLogger LOG = AppComponents.errorLogger.getLogger(GoalItem.class.getSimpleName());

  @Override
  protected int getItemType() {
    return 6;
  }

  @Override
  protected boolean hasCapacity() {
    return true;
  }

  @Override
  public void onStateChanged(boolean enabled) {
    throw new UnsupportedOperationException("Goals used-evaluation is specific");
  }

  private void updateGoal(Goal goal, AssistantManager assistantManager) {
    List<AssistantItem> items = assistantManager.getAllItems();
    for (AssistantItem item : items) {
      // Non-card items and cards with a null goal are skipped; only the first card with the same
      // database id is updated.
      if (item instanceof MovementCard) {
        MovementCard card = (MovementCard) item;
        Goal originalGoal = card.getMovement();
        if (originalGoal != null && originalGoal.databaseId == goal.databaseId) {
          // update movement card, notify for reload
          card.setMovement(goal);
          // Re-announcing the existing card makes the manager reload it with the new goal instead
          // of adding a second card.
          assistantManager.notifyItemAdded(item);
          break;
        }
      }
    }
  }

  private void addGoal(Goal goal) {
    // The card is created with false as its third argument and handed straight to the manager.
    MovementCard card = new MovementCard(goal, manager, false);
    manager.addItem(card);
  }
}
