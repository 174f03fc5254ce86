/*
 * Controller for item type 3, toggled through boolean preference 293; it requests an item only
 * while enabled and none is added.
 */
package com.galvivo.assistant;

public class StatsComputerItem extends ToggleItem {
  public StatsComputerItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 3;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 293;
  }
}
