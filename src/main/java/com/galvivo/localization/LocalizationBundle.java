package com.galvivo.localization;

import android.content.Context;
import com.galvivo.app.ReportBuilder;

/**
 * Localized texts looked up by key: a key is the name of a string resource. A key with no
 * resource is returned as it is.
 */
public class LocalizationBundle {

    public static String getString(String key) {
        Context context = ReportBuilder.appContext;
        if (context != null) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return key;
    }

    public static String format(String key, Object... args) {
        return String.format(getString(key), args);
    }
}
