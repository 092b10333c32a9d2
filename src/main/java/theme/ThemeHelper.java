package theme;

import android.app.Activity;

import com.nortavan.totaldominationdota.R;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * Sets the app theme. Must run before super.onCreate so views inflate with it.
     */
    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
