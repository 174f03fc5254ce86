/*
 * Copies eight views from a BackupActivity layout into the activity's fields and clears them
 * again. The constructor runs first and fills each field with a required, type-checked lookup.
 * unbind() then nulls the same fields and may run only once per binding.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.NoCrashListView;

public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  /**
   * Each lookup uses ButterKnife's required form, which throws if the id is missing or the view is
   * of another class. The quoted field name appears in that error, so every one of the eight ids
   * must exist in the layout given as source.
   */
  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    target.checboxBackup = Utils.findRequiredViewAsType(source, R.id.checboxBackup, "field 'checboxBackup'", CheckBox.class);
    target.checboxDaily = Utils.findRequiredViewAsType(source, R.id.checboxDaily, "field 'checboxDaily'", CheckBox.class);
    target.checboxWifi = Utils.findRequiredViewAsType(source, R.id.checboxWifi, "field 'checboxWifi'", CheckBox.class);
    target.buttonNow = Utils.findRequiredViewAsType(source, R.id.buttonNow, "field 'buttonNow'", Button.class);
    target.layoutBackups = Utils.findRequiredViewAsType(source, R.id.layoutBackups, "field 'layoutBackups'", LinearLayout.class);
    target.listBackups = Utils.findRequiredViewAsType(source, R.id.listBackups, "field 'listBackups'", NoCrashListView.class);
    target.backupsEmpty = Utils.findRequiredViewAsType(source, R.id.backupsEmpty, "field 'backupsEmpty'", TextView.class);
    target.backupsProgress = Utils.findRequiredViewAsType(source, R.id.backupsProgress, "field 'backupsProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BackupActivity target = this.target;
    // A second unbind() reaches this line with target already null and throws instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity even though it keeps no other state.
    this.target = null;

    target.checboxBackup = null;
    target.checboxDaily = null;
    target.checboxWifi = null;
    target.buttonNow = null;
    target.layoutBackups = null;
    target.listBackups = null;
    target.backupsEmpty = null;
    target.backupsProgress = null;
  }
}
