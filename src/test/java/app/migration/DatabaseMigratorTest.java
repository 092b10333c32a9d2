/*
 * Checks how the app's local database is set up and upgraded on start. A first launch through the
 * activity installs the bundled file and records version 10. A later DatabaseMigrator run keeps
 * that file, and the user comments in it. A file marked with an older version in the preferences
 * is replaced, and each dossier's custom counter picks, items and mode are carried over by name.
 * Helpers write JSON database files into the files directory and read dossiers back through
 * Realm's default instance, so each test closes the instances it opens.
 */
package app.migration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.AppTestSupport;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The database installed from the bundled file, kept, and upgraded. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMigratorTest {
    /**
     * Robolectric's application; its files directory and preferences hold the database files and
     * the version key that the migrator reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        // Same preferences name and mode the tests expect the migrator to use: they set
        // PREF_DB_VERSION to 9 here to force an upgrade and expect 10 afterwards.
        return context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    private static Dossier dossier(Realm realm, String name) {
        // First dossier with exactly this name, or null when there is none; the upgrade test
        // relies on null for a dossier the new data lacks.
        return realm.where(Dossier.class).equalTo("name", name).findFirst();
    }

    private static List<String> names(List<?> models) {
        List<String> out = new ArrayList<>();
        for (Object model : models) {
            // The lists in these tests hold only Item or Dossier objects, so anything that is not
            // an Item is cast to Dossier. List order is kept, so assertEquals also checks order.
            out.add(model instanceof Item ? ((Item) model).getName() : ((Dossier) model).getName());
        }
        return out;
    }

    /** A database file in the stand-in's JSON format (see RealmStore) with an older item list. */
    private void writeDatabase(String file, String dossiers) throws Exception {
        // Three items, including Necronomicon 3, which the upgrade drops; dossiers is spliced in
        // as is, so callers pass comma-joined row() strings.
        String json = "{\"Item\": [{\"name\": \"Mist Cloak\"}, {\"name\": \"Necronomicon 3\"}, {\"name\": \"Oak Staff\"}],"
                + " \"Dossier\": [" + dossiers + "]}";
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), file));
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    private void writeOldDatabase(String dossiers) throws Exception {
        // Writes base.realm and marks it as version 9, so the next DatabaseMigrator sees an older
        // database; commit() stores the value synchronously before the migrator runs.
        writeDatabase("base.realm", dossiers);
        prefs().edit().putInt("PREF_DB_VERSION", 9).commit();
    }

    /**
     * One dossier as JSON; picks and items are already quoted, comma-separated names, or empty for
     * an empty list, e.g. row("X", 0, "", "") gives two empty arrays.
     */
    private static String row(String name, int mode, String picks, String items) {
        return "{\"name\": \"" + name + "\", \"changeMode\": " + mode + ", \"customCounterPicks\": [" + picks
                + "], \"customCounterItems\": [" + items + "]}";
    }

    @Test
    public void firstStartInstallsBundledDatabaseAndLaterStartKeepsIt() {
        // The launcher activity runs the migrator on an empty files directory: the bundled file
        // must end up as base.realm with no temp.realm left, and 12 heroes listed.
        ActivityController<PersonageListActivity> controller = AppTestSupport.start();
        assertTrue(new File(context.getFilesDir(), "base.realm").exists());
        assertFalse(new File(context.getFilesDir(), "temp.realm").exists());
        assertEquals(10, prefs().getInt("PREF_DB_VERSION", -1));
        RecyclerView list = controller.get().findViewById(R.id.personage_recycler_view);
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(AppTestSupport.texts(list).containsAll(Arrays.asList("Ash Warden", "Brine Witch")));

        Realm realm = Realm.getDefaultInstance();
        // A comment is not carried over by a migration: only a kept file still has it.
        dossier(realm, "Ash Warden").saveComment(realm, "Kiln Brute", "Keep me");
        realm.close();
        controller.pause().stop().destroy();

        // The next start: the migrator runs again, then the file is read afresh.
        new DatabaseMigrator(context);
        // A new instance must still read the saved comment, showing the version-10 file was kept
        // rather than installed again.
        realm = Realm.getDefaultInstance();
        assertEquals("Keep me", dossier(realm, "Ash Warden").getComment("Kiln Brute"));
        realm.close();
    }

    @Test
    public void upgradeCarriesCustomListsOverByName() throws Exception {
        // Ash Warden has mode 3, two picks and all three items; the other two rows exist so that
        // the picks name dossiers present in the data.
        writeOldDatabase(row("Ash Warden", 3, "\"Dusk Ranger\", \"Kiln Brute\"",
                "\"Mist Cloak\", \"Necronomicon 3\", \"Oak Staff\"")
                + ", " + row("Dusk Ranger", 0, "", "") + ", " + row("Kiln Brute", 0, "", ""));

        // Version 9 in the preferences makes this run an upgrade: the new data replaces base.realm
        // and the custom lists are matched into it by name.
        new DatabaseMigrator(context);

        assertFalse(new File(context.getFilesDir(), "temp.realm").exists());
        assertEquals(10, prefs().getInt("PREF_DB_VERSION", -1));
        Realm realm = Realm.getDefaultInstance();
        Dossier ash = dossier(realm, "Ash Warden");
        assertEquals(3, ash.getCounterMode());
        assertEquals(Arrays.asList("Dusk Ranger", "Kiln Brute"), names(ash.getCustomCounterPicks()));
        // Necronomicon 3 is left out of the carried items, so three names become two.
        assertEquals(Arrays.asList("Mist Cloak", "Oak Staff"), names(ash.getCustomCounterItems()));
        realm.close();
    }

    @Test
    public void counterModeIsRecomputedFromTheListsThatRemain() throws Exception {
        // The stored modes are not kept as they are. Going by these asserts and the previous test,
        // the mode follows which lists remain non-empty: picks only gives 1, items only gives 2,
        // both gives 3. So Ash Warden's stored 2 becomes 1 and Brine Witch's stored 1 becomes 2.
        writeOldDatabase(row("Ash Warden", 2, "\"Brine Witch\"", "")
                + ", " + row("Brine Witch", 1, "", "\"Oak Staff\"")
                + ", " + row("Copper Golem", 3, "", "\"Necronomicon 3\"")
                + ", " + row("Dusk Ranger", 0, "\"Brine Witch\"", "")
                + ", " + row("Old Hero", 1, "\"Brine Witch\"", ""));

        new DatabaseMigrator(context);

        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, dossier(realm, "Ash Warden").getCounterMode());
        assertEquals(Arrays.asList("Brine Witch"), names(dossier(realm, "Ash Warden").getCustomCounterPicks()));
        assertEquals(2, dossier(realm, "Brine Witch").getCounterMode());
        assertEquals(Arrays.asList("Oak Staff"), names(dossier(realm, "Brine Witch").getCustomCounterItems()));
        // Only "Necronomicon 3": nothing is left, so the dossier is not carried over.
        assertEquals(0, dossier(realm, "Copper Golem").getCounterMode());
        // Mode 0 is not carried over; a dossier missing in the new data is dropped.
        assertEquals(0, dossier(realm, "Dusk Ranger").getCounterMode());
        assertNull(dossier(realm, "Old Hero"));
        realm.close();
    }

    @Test
    public void nameListsAreNullWhenEmptyAndDropNecronomicon() throws Exception {
        // A separate old.realm is opened only as a source of Item and Dossier objects; the helpers
        // below are fed from it, not from the migrated default database.
        writeDatabase("old.realm", row("Kiln Brute", 0, "", "") + ", " + row("Ash Warden", 0, "", ""));
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().name("old.realm").build());
        DatabaseMigrator migrator = new DatabaseMigrator(context);

        // Both null and an empty list give null rather than an empty array.
        assertNull(migrator.toNameArray(null));
        assertNull(migrator.toNameArray(new RealmList<Dossier>()));
        RealmList<Dossier> dossiers = new RealmList<>();
        dossiers.addAll(old.where(Dossier.class).findAll());
        // Names come out in list order, which here is the row order in the file.
        assertArrayEquals(new String[]{"Kiln Brute", "Ash Warden"}, migrator.toNameArray(dossiers));

        assertNull(migrator.toItemNames(null));
        assertNull(migrator.toItemNames(new RealmList<Item>()));
        RealmList<Item> items = new RealmList<>();
        items.addAll(old.where(Item.class).findAll());
        assertArrayEquals(new String[]{"Mist Cloak", "Oak Staff"}, migrator.toItemNames(items));
        RealmList<Item> onlyNecronomicon = new RealmList<>();
        onlyNecronomicon.add(old.where(Item.class).equalTo("name", "Necronomicon 3").findFirst());
        // A list holding only Necronomicon 3 filters to nothing and so also gives null, which is
        // why Copper Golem above is not carried over.
        assertNull(migrator.toItemNames(onlyNecronomicon));
        old.close();
    }
}
