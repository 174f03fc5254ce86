/*
 * Controller for generic stats item type 2, toggled through boolean preference 194; it requests an
 * item only while enabled and none is added.
 */
package com.galvivo.assistant;

/**
 * Implementation of generic stats item
 */
public final class StatsGenericItem extends ToggleItem {
  public StatsGenericItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 2;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 194;
  }
}
