/*
 * Controller for item type 13 with no capacity and no stored setting; onStateChanged ignores the
 * flag, so toggling it changes nothing here.
 */
package com.galvivo.assistant;

/**
 * Item controller for the disconnect item.
 */
public class DisconnectItem extends ItemController {
  public DisconnectItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 13;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  public void onStateChanged(boolean enabled) {
  }
}
