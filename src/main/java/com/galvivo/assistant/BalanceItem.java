/*
 * Controller for item type 15, toggled through boolean preference 310; it requests an item only
 * while enabled and not yet added.
 */
package com.galvivo.assistant;

public class BalanceItem extends ToggleItem {
  public BalanceItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 15;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 310;
  }
}
