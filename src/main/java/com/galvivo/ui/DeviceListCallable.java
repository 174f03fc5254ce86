/*
 * Asks ApiManager to delete the given devices and returns the response body, which
 * DeviceDeleteCallback reads as the ids to remove. Only the list argument is kept.
 */
package com.galvivo.ui;

import com.galvivo.api.ApiManager;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.List;
import java.util.concurrent.Callable;

class DeviceListCallable implements Callable {
    final List devices;

    DeviceListCallable(MyDevicesActivity mydevicesactivity, DeviceUser deviceuser, List list)
    {
        devices = list;
    }

    @Override
    public Object call() throws Exception
    {
        if(DatabaseDebugHelper.isDebugBuild);
        Object obj = ApiManager.getInstance().deleteDevices(devices).body();
        return obj;
    }
}
