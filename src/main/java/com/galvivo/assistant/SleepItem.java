/*
 * Controller for item type 7 with no capacity and no stored setting; onStateChanged ignores the
 * flag, so toggling changes nothing here.
 */
package com.galvivo.assistant;

public final class SleepItem extends ItemController {
  public SleepItem(AssistantManager assistantManager, AssistantSettings assistantSettings) {
    super(assistantManager, assistantSettings);
  }

  @Override
  protected int getItemType() {
    return 7;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  public void onStateChanged(boolean enabled) {
  }
}
