/*
 * Handles the end of a delete-devices task. Failure shows a toast. On success it also posts a
 * ComponentOffEvent when the deleted user's id equals ComputerTracker's last computer message,
 * shows a success toast, and reveals the devices header with a link-a-device hint once the adapter
 * is empty.
 */
package com.galvivo.ui;

import android.view.View;

import android.widget.Toast;

import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.event.ComponentOffEvent;

import com.galvivo.util.StringUtil;

import java.util.List;

/**
 * Runs after a device delete; on success, the ids in the task's list result are removed from the adapter.
 */
class DeviceDeleteCallback implements bolts.Continuation {
    final MyDevicesActivity activity;
    final DeviceUser user;

    DeviceDeleteCallback(MyDevicesActivity mydevicesactivity, DeviceUser deviceuser)
    {
        activity = mydevicesactivity;
        user = deviceuser;
    }

    @Override
    public Object then(bolts.Task task2) throws Exception
    {
        if(task2.isFaulted())
        {
            StringUtil.newBuilder(" ").append(task2.getError()).toString();
            // The list is left unchanged on failure.
            Toast.makeText(activity, "Failed to delete", Toast.LENGTH_LONG).show();

        } else
        {
            // The task result is cast to a List of ids, matching what DeviceListCallable returns
            // from the delete call.
            activity.adapter.removeDevicesById((List)task2.getResult());
            String id = user.id;
            // A null id never matches, so the event is only sent for a known id equal to the
            // stored last value.
            if(id != null && id.equals(ComputerTracker.getLastComputerMessage()))
            {
                ComponentOffEvent event = new ComponentOffEvent("Deleted last active device");
                ActivityDispatcher.processEvent(event, true);
            }
            Toast.makeText(activity, "Successfully deleted", Toast.LENGTH_LONG).show();
            // The header is shown only when no devices remain. Its alpha is set to 1 so it is
            // drawn fully opaque.
            if(activity.adapter.isEmpty())
            {
                activity.devicesHeader.setVisibility(View.VISIBLE);
                activity.devicesHeaderInfo.setText("Click the + to link a new secondary device.");
                activity.devicesHeader.setAlpha(1.0F);
                return null;
            }
        }
        return null;
    }
}
