/*
 * A broadcast receiver that only logs boot-completed and package-replaced broadcasts.
 * enableBootReceiver switches the receiver back on when its component has been explicitly
 * disabled.
 */
package com.galvivo.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galvivo.app.ReportBuilder;
import com.galvivo.logging.LogRegistry;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
    public static void enableBootReceiver() {
        ComponentName comp = new ComponentName(ReportBuilder.appContext, StartMyServiceAtBootReceiver.class);
        int state = ReportBuilder.packageManager.getComponentEnabledSetting(comp);
        // The three tests reduce to state == DISABLED, so a default or already enabled component
        // is left unchanged. DONT_KILL_APP keeps the running process alive while the setting
        // changes.
        if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED &&
            state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT &&
            state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            ReportBuilder.packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	// Any other action falls through both branches and nothing is logged.
    	if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogRegistry.startStopLog.log("Boot completed");
        }
        else if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            LogRegistry.startStopLog.log("Restart after upgrade");
        }
    }
}
