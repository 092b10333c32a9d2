/*
 * Checks the app's data-binding layer under Robolectric. A counter row binding shows a dossier's
 * name and image and forwards root clicks to its listener. After rebinding with another dossier
 * and a null listener, it shows the new name and the root no longer takes clicks. The mapper test
 * checks that each listed layout's root tag "layout/<name>_0" maps back to its resource id and
 * inflates to a binding. Unmapped tags give 0, an unmapped layout inflates to no binding, and
 * getDataBinder rejects a root tagged for another layout or with no tag.
 */
package com.nortavan.totaldominationdota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.nortavan.totaldominationdota.models.Dossier;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemClickListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.binding.DossierItemBindingBase;

/** Data binding: the app mapper's tag rules and a bound row rebinding after its setters. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * Layouts the mapper must know; each is looked up by resource name, so the test holds no fixed
     * ids.
     */
    private static final String[] LAYOUTS = {"comment_dialog", "detail_dialog_game_mode", "fragment_dialog",
            "fragment_game_mode", "fragment_list_personages", "item_for_comment", "item_for_counter_dossier",
            "item_for_counter_item", "item_for_list_personages", "item_list_for_items_dialog",
            "item_list_for_personages_dialog"};

    @Test
    public void counterRowRebindsAfterSetDossierAndSetListener() {
        // Starting the app installs the database that the Realm queries below read.
        Activity activity = AppTestSupport.start().get();
        Realm realm = Realm.getDefaultInstance();
        DossierItemBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.item_for_counter_dossier, null, false);
        final List<View> clicks = new ArrayList<>();
        binding.setDossier(realm.where(Dossier.class).equalTo("name", "Ash Warden").findFirst());
        binding.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                clicks.add(view);
            }
        });
        // Idling lets pending rebinds and Picasso's image load reach the views before they are
        // read.
        AppTestSupport.idle();
        assertEquals("Ash Warden", binding.nameText.getText().toString());
        assertNotNull(binding.image.getDrawable());
        binding.getRoot().performClick();
        assertEquals(1, clicks.size());

        binding.setDossier(realm.where(Dossier.class).equalTo("name", "Brine Witch").findFirst());
        binding.setListener(null);
        AppTestSupport.idle();
        assertEquals("Brine Witch", binding.nameText.getText().toString());
        // performClick() returns false when no click listener is attached, so this shows the null
        // listener removed the old one; the click count stays at 1.
        assertFalse(binding.getRoot().performClick());
        assertEquals(1, clicks.size());
        realm.close();
    }

    @Test
    public void mapperChecksRootTags() {
        Activity activity = AppTestSupport.start().get();
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Every listed layout binds through DataBindingUtil, and its tag maps back to its id.
        for (String name : LAYOUTS) {
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // The layout name doubles as the assertion message, so a failure names the layout.
            assertEquals(name, id, mapper.getLayoutId("layout/" + name + "_0"));
            assertNotNull(name, DataBindingUtil.inflate(inflater, id, null, false));
        }
        // about_dialog_fragment exists as a layout but is not mapped, so its tag gives 0, as does
        // a null tag.
        assertEquals(0, mapper.getLayoutId("layout/about_dialog_fragment_0"));
        assertEquals(0, mapper.getLayoutId(null));
        // A layout the mapper does not list gives no binding.
        assertNull(DataBindingUtil.inflate(inflater, R.layout.about_dialog_fragment, null, false));

        View wrong = new LinearLayout(activity);
        wrong.setTag("layout/item_for_counter_item_0");
        try {
            // A root tagged for item_for_counter_item, passed in as item_for_counter_dossier, must
            // be rejected with a message naming the expected layout.
            mapper.getDataBinder(null, wrong, R.layout.item_for_counter_dossier);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("item_for_counter_dossier"));
        }
        try {
            // A root with no tag fails with a RuntimeException carrying exactly this message.
            mapper.getDataBinder(null, new LinearLayout(activity), R.layout.item_for_counter_dossier);
            fail();
        } catch (RuntimeException e) {
            assertEquals("view must have a tag", e.getMessage());
        }
    }
}
