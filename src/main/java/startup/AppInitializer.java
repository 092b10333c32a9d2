package startup;

import android.app.Application;

import androidx.multidex.MultiDex;

/**
 * Work done in Application.attachBaseContext, before onCreate.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application app) {
        MultiDex.install(app);
    }
}
