/*
 * Installs the bundled encrypted Realm database and carries user customizations across when it
 * replaces an older copy. The constructor does all the work. It copies the raw resource into the
 * app files directory as temp.realm. When base.realm already exists and the stored version is not
 * 10, migrateDatabase copies each customized dossier's counter picks and counter items from
 * base.realm into the matching dossiers of temp.realm. replaceBaseWithTemp then swaps temp.realm
 * in as base.realm and stores version 10, so later constructions return early.
 */
package app.migration;

import android.content.Context;
import android.content.SharedPreferences;

import changes.DossierChange;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseMigrator {
    private final byte[] encryptionKey;
    private final Context context;
    private SharedPreferences prefs;

    public DatabaseMigrator(Context context) {
        this.context = context;
        // The key bytes come from a string resource in the platform default charset, and both
        // databases are opened with them.
        this.encryptionKey = context.getString(R.string.db_key).getBytes();
        prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        // With no base.realm there is nothing to migrate, so the bundled copy simply becomes the
        // base.
        if (!findFile("base.realm", context.getFilesDir())) {
            if (copyStreamToFile(context.getResources().openRawResource(R.raw.temp), "temp.realm") == null) return;
        } else {
            // Version 10 means the current database is already in place, so no copy or migration
            // happens.
            if (prefs.getInt("PREF_DB_VERSION", -1) == 10) {
                return;
            }
            // A failed copy returns before base.realm is deleted or replaced.
            if (copyStreamToFile(context.getResources().openRawResource(R.raw.temp), "temp.realm") == null) return;
            migrateDatabase();
        }
        replaceBaseWithTemp();
    }

    // Carries the changed dossiers of the old database over into the new one.
    private void migrateDatabase() {
        final RealmConfiguration baseConfig = new RealmConfiguration.Builder()
                .name("base.realm")
                .directory(context.getFilesDir())
                .encryptionKey(encryptionKey)
                .build();
        final RealmConfiguration tempConfig = new RealmConfiguration.Builder()
                .name("temp.realm")
                .encryptionKey(encryptionKey)
                .build();
        final Realm baseRealm = Realm.getInstance(baseConfig);
        // No directory is set, so temp.realm opens from Realm's default directory, the app files
        // directory where copyStreamToFile wrote it.
        final Realm tempRealm = Realm.getInstance(tempConfig);

        final List<DossierChange> changes = new ArrayList<>();

        RealmResults<Dossier> results = baseRealm.where(Dossier.class).in("changeMode", new Integer[]{1, 2, 3}).findAll();
        for (Dossier item : results) {
            DossierChange il = new DossierChange();
            il.setName(item.getName());
            il.setChangeMode(item.getCounterMode());
            il.setDossierNames(toNameArray(item.getCustomCounterPicks()));
            il.setItemNames(toItemNames(item.getCustomCounterItems()));
            // A dossier is kept only if it has picks, items, or both, and its mode is recomputed
            // from what it has. For example, two picks and no items gives mode 1.
            if (il.getDossierNames() != null || il.getItemNames() != null) {
                if (il.getDossierNames() != null && il.getItemNames() != null) {
                    il.setChangeMode(3);
                } else if (il.getDossierNames() != null) {
                    il.setChangeMode(1);
                } else if (il.getItemNames() != null) {
                    il.setChangeMode(2);
                }
                changes.add(il);
            }
        }

        if (!changes.isEmpty()) {
            tempRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (DossierChange c : changes) {
                        Dossier dossier = tempRealm.where(Dossier.class).equalTo("name", c.getName()).findFirst();
                        // A dossier the new database no longer has is dropped as well.
                        if (dossier == null) continue;
                        dossier.setCounterMode(c.getChangeMode());
                        if (c.getDossierNames() != null) {
                            // Only names that exist in the new database are matched, so picks with
                            // no counterpart there are left out.
                            RealmResults<Dossier> selCount = tempRealm.where(Dossier.class).in("name", c.getDossierNames()).findAll();
                            RealmList<Dossier> current = new RealmList<>();
                            current.addAll(selCount.subList(0, selCount.size()));
                            dossier.setCustomCounterPicks(current);
                        }
                        if (c.getItemNames() != null) {
                            RealmResults<Item> selCount = tempRealm.where(Item.class).in("name", c.getItemNames()).findAll();
                            RealmList<Item> current = new RealmList<>();
                            current.addAll(selCount.subList(0, selCount.size()));
                            dossier.setCustomCounterItems(current);
                        }
                    }
                }
            });
        }
        // executeTransaction runs synchronously, so both realms can be closed once it returns.
        baseRealm.close();
        tempRealm.close();
    }

    /**
     * Copies the stream into the files directory in 1 KB chunks, overwriting any existing file,
     * and closes both streams. It returns the absolute path, or null on an IOException, which the
     * constructor uses to stop.
     */
    private String copyStreamToFile(InputStream in, String fileName) {
        File outFile = new File(context.getFilesDir(), fileName);
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(outFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes base.realm, renames temp.realm over it, then records version 10 with an asynchronous
     * preferences write.
     */
    private void replaceBaseWithTemp() {
        String path = context.getFilesDir().getAbsolutePath();
        File baseFile = new File(path, "base.realm");
        if (baseFile.exists()) {
            baseFile.delete();
        }
        File tempFile = new File(path, "temp.realm");
        if (tempFile.exists()) {
            tempFile.renameTo(baseFile);
        }
        prefs.edit().putInt("PREF_DB_VERSION", 10).apply();
    }

    /**
     * Compares the name case-insensitively against the entries of the given directory. A null
     * listing, such as for a path that is not a directory, gives false.
     */
    public boolean findFile(String name, File file) {
        File[] list = file.listFiles();
        if (list != null) {
            for (File fil : list) {
                if (fil.isDirectory()) {
                    findFile(name, fil);
                } else if (name.equalsIgnoreCase(fil.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    String[] toNameArray(RealmList<Dossier> dossiers) {
        // An empty list maps to null, just like a missing one, so the caller checks only for null.
        if (dossiers == null || dossiers.isEmpty()) return null;
        String[] names = new String[dossiers.size()];
        for (int i = 0; i < dossiers.size(); i++) {
            names[i] = dossiers.get(i).getName();
        }
        return names;
    }

    /**
     * Works like toNameArray, except that items named exactly "Necronomicon 3" are dropped. For
     * example, the list A, Necronomicon 3 gives just A, and a list holding only that item gives
     * null.
     */
    String[] toItemNames(RealmList<Item> items) {
        if (items == null || items.isEmpty()) return null;
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getName().equals("Necronomicon 3"))
                names.add(items.get(i).getName());
        }
        if (names.isEmpty()) return null;
        return names.toArray(new String[0]);
    }
}
