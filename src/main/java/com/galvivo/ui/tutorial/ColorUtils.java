package com.galvivo.ui.tutorial;

import android.graphics.Color;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.model.Category;
import com.galvivo.model.CategoryLookup;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Parses #RRGGBB or #AARRGGBB.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * The activity of a phone app, found by its package name or created under its label in the
     * app's category.
     */
    public static long resolveId(String packageName, String label) {
        long categoryId = 0;
        Category category = DataStore.findCategoryByType(CategoryLookup.findPhoneCategory(packageName, CategoryLookup.TYPE_ONE));
        if (category != null) {
            categoryId = category.categoryId;
        }
        return ActivityCache.getOrCreateLabel(label, packageName, categoryId);
    }
}
