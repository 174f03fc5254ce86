package com.galvivo.backup;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.galvivo.app.ReportBuilder;

/**
 * Permission states the app checks before reading contacts.
 */
public class PermissionHelper {
    /**
     * @return 1 when READ_CONTACTS is granted, 0 otherwise; a null context means the app context
     */
    public static int getContactsPermission(Context context) {
        Context ctx = context != null ? context : ReportBuilder.appContext;
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }
}
