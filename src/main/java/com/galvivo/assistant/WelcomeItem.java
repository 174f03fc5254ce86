/*
 * Controller for welcome item type 10, toggled through boolean preference 216; it requests an item
 * only while enabled and none is added.
 */
package com.galvivo.assistant;

import java.util.List;

public class WelcomeItem extends ToggleItem {
  public WelcomeItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 10;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 216;
  }

  /**
   * Removes only the first type-10 item found and then tells the manager the welcome is done; with
   * no such item, onWelcomeDone is not called.
   */
  @Override
  public void removeItemsOfType() {
    List<AssistantItem> items = manager.getAllItems();
    for (AssistantItem item : items) {
      if (10 == item.getType()) {
        removeItem(item);
        manager.onWelcomeDone();
        break;
      }
    }
  }
}
