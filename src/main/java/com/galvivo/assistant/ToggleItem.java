package com.galvivo.assistant;

import com.galvivo.activity.Preferences;

/**
 * Convenience class for assistant item controllers who only perform toggling a boolean setting of
 * the user
 */
public abstract class ToggleItem extends ItemController {
  public ToggleItem(AssistantManager parent, AssistantSettings settings) {
    super(parent, settings);
  }

  /**
   * Writes the same key that isEnabled reads, so a subclass's getSettingId must stay constant.
   */
  @Override
  public void onStateChanged(boolean show) {
    Preferences.setBoolean(getSettingId(), show);
  }

  public boolean isEnabled() {
    return Preferences.getBoolean(getSettingId());
  }

  /**
   * True while the user's setting shows this item type and the controller still takes an item.
   */
  public boolean needsRefresh() {
    return isEnabled() && (!added || hasCapacity());
  }

  protected abstract int getSettingId();
}
