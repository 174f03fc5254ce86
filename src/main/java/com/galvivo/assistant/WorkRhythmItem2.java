/*
 * Controller for item type 12 with no capacity and no stored setting; onStateChanged ignores the
 * enabled flag, so toggling it changes nothing here.
 */
package com.galvivo.assistant;

/**
 * Controller for the work rhythm item.
 */
public class WorkRhythmItem2 extends ItemController {
  public WorkRhythmItem2(AssistantManager assistantManager, AssistantSettings assistantSettings) {
    super(assistantManager, assistantSettings);
  }

  @Override
  protected int getItemType() {
    return 12;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  public void onStateChanged(boolean enabled) {

  }
}
