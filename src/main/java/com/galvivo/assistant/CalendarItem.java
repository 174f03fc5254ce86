/*
 * Controller for calendar item type 9, toggled through boolean preference 190; without capacity it
 * stops requesting refresh once its item is added.
 */
package com.galvivo.assistant;

/**
 * Implementation of calendar assistant item.
 */
public class CalendarItem extends ToggleItem {
  public CalendarItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 9;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 190;
  }
}
