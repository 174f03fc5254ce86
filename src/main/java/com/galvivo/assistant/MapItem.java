/*
 * Controller for map item type 5, toggled through boolean preference 191; it requests an item only
 * while enabled and none is added.
 */
package com.galvivo.assistant;

/**
 * Implementation of map item.
 */
public class MapItem extends ToggleItem {
  public MapItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  @Override
  protected int getItemType() {
    return 5;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 191;
  }
}
