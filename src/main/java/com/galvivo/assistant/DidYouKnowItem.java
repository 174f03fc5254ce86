/*
 * Controller for tip item type 4, toggled through boolean preference 193; with capacity it keeps
 * requesting refresh while enabled, even after adding an item.
 */
package com.galvivo.assistant;

/** Controller for the didyouknow tips */
public class DidYouKnowItem extends ToggleItem {
  public DidYouKnowItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 4;
  }

  @Override
  protected boolean hasCapacity() {
    return true;
  }

  @Override
  protected int getSettingId() {
    return 193;
  }
}
