package helpers;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in LanguageManager to a base context.
 */
public final class ContextHelper {

    /** Preferences file and key under which LanguageManager saves the language code. */
    public static final String PREFS_NAME = "language_prefs";
    public static final String KEY_LANGUAGE = "language";

    private ContextHelper() {
    }

    /**
     * Returns a context whose resources use the saved language, or the context itself when no
     * language has been chosen yet.
     */
    public static Context wrap(Context context) {
        String language = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, null);
        if (language == null)
            return context;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
