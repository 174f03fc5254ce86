/*
 * Controller for phone stats item type 8, toggled through boolean preference 192; it requests an
 * item only while enabled and none is added.
 */
package com.galvivo.assistant;

/**
 * Implementation of phone stats item
 */
public class StatsPhoneItem extends ToggleItem {
  public StatsPhoneItem(AssistantManager parent, AssistantSettings appSettings) {
    super(parent, appSettings);
  }

  @Override
  protected int getItemType() {
    return 8;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 192;
  }
}
