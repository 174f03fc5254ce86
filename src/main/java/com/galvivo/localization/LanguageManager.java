package com.galvivo.localization;

import android.content.res.Configuration;
import android.content.res.Resources;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app language choice, stored under Preferences.APP_LANGUAGE. Id 0 follows the device
 * language; the others name the languages the app ships texts for. Names and ids line up by
 * position.
 */
public class LanguageManager {
    private static LanguageManager instance;

    private static final String[] TAGS = {null, "en"};
    private static final String[] NAMES = {"Device language", "English"};

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public List<String> getLanguageNames() {
        return new ArrayList<>(Arrays.asList(NAMES));
    }

    public List<Integer> getLanguageIds() {
        List<Integer> ids = new ArrayList<>(TAGS.length);
        for (int i = 0; i < TAGS.length; i++) {
            ids.add(i);
        }
        return ids;
    }

    public int getCurrentLanguage() {
        int id = Preferences.getInt(Preferences.APP_LANGUAGE);
        return id >= 0 && id < TAGS.length ? id : 0;
    }

    /**
     * Stores the choice and applies it to the app's resources; an unknown id falls back to the
     * device language.
     */
    public void setLanguage(int id) {
        Preferences.setInt(Preferences.APP_LANGUAGE, id);
        String tag = TAGS[getCurrentLanguage()];
        Locale locale = tag == null ? Resources.getSystem().getConfiguration().locale : new Locale(tag);
        Locale.setDefault(locale);
        if (ReportBuilder.appContext != null) {
            Resources resources = ReportBuilder.appContext.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
