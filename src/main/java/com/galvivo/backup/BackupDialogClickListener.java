/*
 * Dialog button handler: it calls UsageTracker.checkUsageAccess(true), turns on UserSettings
 * option H, then dismisses the dialog.
 */
package com.galvivo.backup;

import android.content.DialogInterface;
import com.galvivo.config.UserSettings;

final class BackupDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UsageTracker.checkUsageAccess(true);
		UserSettings.setOptionH(true);
		dialog.dismiss();
	}
}
