/*
 * Sets up process-wide state at startup: attachBaseContext wraps the base context and runs
 * AppInitializer first, then onCreate stores the application context for static access and makes
 * an encrypted Realm file the default database.
 */
package com.nortavan.totaldominationdota;

import android.app.Application;
import android.content.Context;

import app.migration.DatabaseMigrator;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import helpers.ContextHelper;
import startup.AppInitializer;

public class MyApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Realm.init must run before the RealmConfiguration below is built. The key is the db_key
        // string resource converted with the platform default charset, and Realm accepts only
        // 64-byte keys.
        Realm.init(this);
        new DatabaseMigrator(getAppContext());
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("base.realm")
                .directory(getFilesDir())
                .encryptionKey(getString(R.string.db_key).getBytes())
                .build();
        Realm.setDefaultConfiguration(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ContextHelper.wrap(base));
        AppInitializer.init(this);
    }
}
