/*
 * Builds a single-choice dialog over the supported language codes, each named in its own language.
 * The entry matching the saved code, or the device language when nothing is saved, is checked. A
 * click stores the chosen code under the keys ContextHelper defines, closes the dialog and
 * recreates the activity. One instance serves one activity and keeps no other state.
 */
package language;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.nortavan.totaldominationdota.R;

import java.util.Locale;

import helpers.ContextHelper;

/**
 * Lets the user pick the app language. The code is saved where ContextHelper.wrap reads it, and
 * the activity is recreated so the new language applies.
 */
public class LanguageManager {

    /**
     * The dialog lists entries in this order, and the index passed to the click handler maps
     * straight back into this array.
     */
    private static final String[] LANGUAGES = {"en", "ru"};

    private final Activity activity;

    private LanguageManager(Activity activity) {
        this.activity = activity;
    }

    public static LanguageManager of(Activity activity) {
        return new LanguageManager(activity);
    }

    public void showChooser() {
        // With no saved code this falls back to the default locale's language, so a device set to
        // Russian checks "ru".
        String current = activity.getSharedPreferences(ContextHelper.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(ContextHelper.KEY_LANGUAGE, Locale.getDefault().getLanguage());
        String[] names = new String[LANGUAGES.length];
        // Stays -1, which leaves no entry checked, when the current language is not in LANGUAGES,
        // for example a device set to German.
        int checked = -1;
        for (int i = 0; i < LANGUAGES.length; i++) {
            Locale locale = new Locale(LANGUAGES[i]);
            names[i] = locale.getDisplayLanguage(locale);
            if (LANGUAGES[i].equals(current)) checked = i;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_language)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences(ContextHelper.PREFS_NAME, Context.MODE_PRIVATE)
                                .edit().putString(ContextHelper.KEY_LANGUAGE, LANGUAGES[which]).commit();
                        dialog.dismiss();
                        activity.recreate();
                    }
                })
                .show();
    }
}
