/*
 * Controller for item type 14, toggled through boolean preference 311; it requests an item only
 * while enabled and none is added.
 */
package com.galvivo.assistant;

public class ConcentrationItem extends ToggleItem {
  public ConcentrationItem(AssistantManager parent, AssistantSettings can) {
    super(parent, can);
  }

  @Override
  protected int getItemType() {
    return 14;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 311;
  }
}
