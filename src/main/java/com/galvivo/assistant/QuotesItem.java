/*
 * Controller for item type 17, toggled through boolean preference 299; it requests an item only
 * while enabled and none is added.
 */
package com.galvivo.assistant;

public class QuotesItem extends ToggleItem {
  public QuotesItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 17;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 299;
  }
}
