/*
 * Controller for item type 16, toggled through boolean preference 231; switching it on also stores
 * the current time in long preference 249.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.core.AppComponents;

class WeeklyReportItem extends ToggleItem {
  static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(WeeklyReportItem.class.getSimpleName());

  WeeklyReportItem(AssistantManager assistantManager, AssistantSettings assistantSettings) {
    super(assistantManager, assistantSettings);
  }

  @Override
  public void onStateChanged(boolean b) {
    if (b) {
      // remember when the weekly report was switched on
      Preferences.setLong(249, System.currentTimeMillis());
    }
    // Switching it off changes only the boolean and leaves the stored time as it was.
    Preferences.setBoolean(getSettingId(), b);
  }

  @Override
  protected int getItemType() {
    return 16;
  }

  @Override
  protected boolean hasCapacity() {
    return false;
  }

  @Override
  protected int getSettingId() {
    return 231;
  }
}
