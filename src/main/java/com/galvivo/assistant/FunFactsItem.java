/*
 * Controller for item type 18, toggled through boolean preference 303; it requests an item only
 * while enabled and none is added.
 */
package com.galvivo.assistant;

public class FunFactsItem extends ToggleItem {
  public FunFactsItem(AssistantManager assistantManager, AssistantSettings assistantSettings) {
    super(assistantManager, assistantSettings);
  }

  @Override
  protected int getItemType() {
    return 18;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 303;
  }
}
