/*
 * Robolectric tests of the dossier screen, its comment dialog and the item page. Each test starts
 * the app through AppTestSupport, taps a hero row and finds DossierFragment by its tag. Helpers
 * then tap rows by their text and idle before reading views, dialogs or Realm. Some tests change
 * Realm in a transaction before the screen opens; others read the stored dossier afterwards to
 * check counter modes, comments and custom lists.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nortavan.totaldominationdota.AppTestSupport;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;

import io.realm.Realm;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dossier screen, its comment dialog and the item page. */
@RunWith(RobolectricTestRunner.class)
public class DossierScreenTest {
    /**
     * Both fields are set by openDossier, so every helper that uses fm needs openDossier to have
     * run first.
     */
    private ActivityController<PersonageListActivity> controller;
    private FragmentManager fm;

    private DossierFragment openDossier(String hero) {
        controller = AppTestSupport.start();
        fm = controller.get().getSupportFragmentManager();
        tapRow(controller.get().findViewById(R.id.personage_recycler_view), hero);
        return (DossierFragment) fm.findFragmentByTag("DossierFragment");
    }

    /**
     * Clicks the first child whose texts contain the text, then runs AppTestSupport.idle so the
     * results of the click are in place before the caller looks them up. When no row matches, it
     * fails and lists every text in the list.
     */
    private static void tapRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppTestSupport.texts(list));
    }

    /**
     * Looks the fragment up by tag on each call, so after openDossier runs again it reads the new
     * fragment's view.
     */
    private ViewGroup inDossier(int id) {
        return fm.findFragmentByTag("DossierFragment").getView().findViewById(id);
    }

    /**
     * Compares the full ordered list of texts, so an extra, missing or reordered row fails;
     * passing no names asserts an empty list.
     */
    private void assertShown(int listId, String... names) {
        assertEquals(Arrays.asList(names), AppTestSupport.texts(inDossier(listId)));
    }

    /** Taps a counter on the dossier screen; returns the comment dialog it opens. */
    private AlertDialog openComment(int listId, String counter) {
        tapRow(inDossier(listId), counter);
        return (AlertDialog) ((DossierCommentDialog) fm.findFragmentByTag("comment_dialog")).getDialog();
    }

    private static EditText edit(AlertDialog dialog) {
        return (EditText) dialog.findViewById(R.id.comment_edit_text);
    }

    /** Taps a counter item and its dialog's Info; returns the item page. */
    private Fragment openItemPage(String item) {
        // In a counter item's comment dialog, the negative button opens the item page in
        // fragmentContainer.
        openComment(R.id.realm_counter_items, item).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        return fm.findFragmentById(R.id.fragmentContainer);
    }

    /**
     * findFirst yields null for an unknown name, so a misspelt hero fails later with a
     * NullPointerException.
     */
    private static Dossier stored(Realm realm, String hero) {
        return realm.where(Dossier.class).equalTo("name", hero).findFirst();
    }

    /**
     * Must run inside a Realm transaction. It sets the mode and may append one pick; custom items
     * are left to the caller.
     */
    private static Dossier custom(Realm realm, String hero, int mode, String pick) {
        Dossier dossier = stored(realm, hero);
        dossier.setCounterMode(mode);
        if (pick != null) dossier.getCustomCounterPicks().add(stored(realm, pick));
        return dossier;
    }

    @Test
    public void heroTapShowsDossierScreen() {
        // Ash Warden: custom items only. Strong against: Copper Golem's custom picks name it, Ivy
        // Stalker (mode 2) keeps default picks, Dusk Ranger's custom picks drop it.
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                custom(r, "Ash Warden", 2, null).getCustomCounterItems()
                        .add(r.where(Item.class).equalTo("name", "Oak Staff").findFirst());
                custom(r, "Dusk Ranger", 1, "Hearth Sentinel");
                custom(r, "Copper Golem", 3, "Ash Warden");
                custom(r, "Ivy Stalker", 2, null);
            }
        });
        // The changes are committed and the instance is closed before the screen opens, so the
        // dossier screen sees them.
        realm.close();
        View view = openDossier("Ash Warden").getView();
        assertEquals("Ash Warden", ((CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertImage(view.findViewById(R.id.toolbarImage));
        // Mode 2 leaves the picks on their defaults, so the three default picks show while only
        // the items list is custom.
        assertShown(R.id.realm_counter_picks, "Brine Witch", "Frost Herald", "Jade Oracle");
        assertShown(R.id.realm_counter_items, "Oak Staff");
        assertShown(R.id.realm_strong_against, "Copper Golem", "Ivy Stalker");
    }

    @Test
    public void commentDialogShowsAndSavesComments() {
        openDossier("Ash Warden");
        AlertDialog dialog = openComment(R.id.realm_counter_picks, "Brine Witch");
        assertImage(dialog.findViewById(R.id.comment_obj_image));
        assertImage(dialog.findViewById(R.id.comment_counter_obj_image));
        assertEquals("Her tide slows the warden before he reaches the back line.", edit(dialog).getText().toString());
        // Save without an edit writes nothing: a change stored meanwhile stays.
        Realm realm = Realm.getDefaultInstance();
        // This is written to Realm after the dialog has loaded its text, so the stored value after
        // Save shows whether an unedited Save writes the loaded text back.
        stored(realm, "Ash Warden").saveComment(realm, "Brine Witch", "changed meanwhile");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("changed meanwhile", stored(realm, "Ash Warden").getComment("Brine Witch"));
        realm.close();

        dialog = openComment(R.id.realm_counter_items, "Mist Cloak");
        assertEquals("Buy it early against his burn.", edit(dialog).getText().toString());
        edit(dialog).setText("Needed by minute ten.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        dialog = openComment(R.id.realm_counter_items, "Mist Cloak");
        // Reopening the same counter reads the saved text back from storage.
        assertEquals("Needed by minute ten.", edit(dialog).getText().toString());
        // The same dialog shown again after it was closed builds its window anew.
        DossierCommentDialog comment = (DossierCommentDialog) fm.findFragmentByTag("comment_dialog");
        comment.dismiss();
        AppTestSupport.idle();
        comment.show(fm, "comment_dialog");
        AppTestSupport.idle();
        assertEquals("Needed by minute ten.", edit((AlertDialog) comment.getDialog()).getText().toString());
    }

    @Test
    public void removingDefaultPickLeavesCustomListThatSurvivesRestart() {
        openDossier("Ash Warden");
        // The neutral button removes the pick. Removing from the defaults leaves the other two
        // picks as a custom list, and the mode becomes 1, as checked below.
        openComment(R.id.realm_counter_picks, "Frost Herald").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTestSupport.idle();
        assertShown(R.id.realm_counter_picks, "Brine Witch", "Jade Oracle");

        // The activity is fully torn down and started anew, so the list shown afterwards must come
        // from storage.
        controller.pause().stop().destroy();
        openDossier("Ash Warden");
        assertShown(R.id.realm_counter_picks, "Brine Witch", "Jade Oracle");
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, stored(realm, "Ash Warden").getCounterMode());
        realm.close();
    }

    @Test
    public void itemInfoOpensItemPageWithBaseInfoRateAndUp() {
        openDossier("Ash Warden");
        View view = openItemPage("Mist Cloak").getView();
        assertTrue(fm.findFragmentByTag("DossierFragment").isHidden());
        assertEquals("Mist Cloak", ((CollapsingToolbarLayout) view.findViewById(R.id.itemCollapsingToolbar)).getTitle());
        assertImage(view.findViewById(R.id.item_parallax_header_image));
        assertImage(view.findViewById(R.id.item_circle_image));
        CharSequence info = ((TextView) view.findViewById(R.id.base_info)).getText();
        // Offsets traced: "  1100\n\n" takes 8 characters and the 43-character description ends at
        // 51. The two newlines take 51 and 52, so the cooldown block starts at 53; its 5
        // characters and 8 en spaces end at 65, so the mana block starts at 66. Each icon span
        // covers the first character of its block.
        assertEquals("  1100\n\nShields +30% magic resistance for 5 seconds\n\n   40"
                + "\u2002\u2002\u2002\u2002\u2002\u2002\u2002\u2002   50", info.toString());
        assertIcons((Spanned) info, 0, R.drawable.gold, 53, R.drawable.cooldown, 66, R.drawable.mana);

        // Menu id 2002 must start an activity whose data string is the store details URI asserted
        // below.
        shadowOf(controller.get()).clickMenuItem(2002);
        assertEquals("market://details?id=com.example.guide",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Up must pop the item page and leave DossierFragment on top and visible again.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        AppTestSupport.idle();
        Fragment top = fm.findFragmentById(R.id.fragmentContainer);
        assertTrue(top instanceof DossierFragment && top.isVisible());

        // Cooldown and mana "0" leave out their blocks and icons.
        info = ((TextView) openItemPage("Tide Flask").getView().findViewById(R.id.base_info)).getText();
        // Only the gold block and its icon remain; the blank lines after the description are kept.
        assertEquals("  120\n\nRestores +300 health over 10 seconds\n\n", info.toString());
        assertIcons((Spanned) info, 0, R.drawable.gold);
    }

    private static void assertImage(View image) {
        assertNotNull(((ImageView) image).getDrawable());
    }

    /** Pairs of (start, drawable) of the one-character icon spans, in order. */
    private static void assertIcons(Spanned text, int... startAndRes) {
        // The counts must match first, so a missing or extra span fails before the per-span
        // checks; spans are compared in the order getSpans returns them.
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(startAndRes.length / 2, spans.length);
        for (int i = 0; i < spans.length; i++) {
            assertEquals(startAndRes[2 * i], text.getSpanStart(spans[i]));
            assertEquals(startAndRes[2 * i] + 1, text.getSpanEnd(spans[i]));
            // getCreatedFromResId is Robolectric's record of the resource id a drawable was loaded
            // from.
            assertEquals(startAndRes[2 * i + 1], shadowOf(spans[i].getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void addedAndRemovedNames() throws Exception {
        // With current A, B and picked B, C, D, addedNames must give "C, D" and removedNames "A";
        // two equal lists give an empty string for both.
        ArrayList<String> current = new ArrayList<>(Arrays.asList("A", "B"));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("B", "C", "D"));
        String[] cases = {"addedNames", "C, D", "removedNames", "A"};
        for (int i = 0; i < cases.length; i += 2) {
            // Both methods take (current, picked) and are reached by reflection with
            // setAccessible.
            Method names = DossierFragment.class.getDeclaredMethod(cases[i], ArrayList.class, ArrayList.class);
            names.setAccessible(true);
            assertEquals(cases[i + 1], names.invoke(new DossierFragment(), current, picked));
            assertEquals("", names.invoke(new DossierFragment(), current, current));
        }
    }

    /** A result as the picker (999/666, "result") or the comment dialog (222, "name") sends it. */
    private static void result(DossierFragment f, int request, int code, int mode, String... names) {
        Intent data = new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(names)));
        // A single name is also put as the "name" extra, the form the remove request 222 reads;
        // the names always go in the "result" list as well.
        f.onActivityResult(request, code, names.length == 1 ? data.putExtra("name", names[0]) : data);
        AppTestSupport.idle();
        // Each call ends by checking the stored counter mode, so the fourth argument of every step
        // below is the expected mode.
        assertEquals(mode, stored(f.realm, "Ash Warden").getCounterMode());
    }

    @Test
    public void activityResultsSwitchCounterMode() {
        DossierFragment f = openDossier("Ash Warden");
        // Mode bit 1 marks custom picks and bit 2 custom items. An OK (-1) picks result (999)
        // makes the picks custom, so mode goes from 0 to 1.
        result(f, 999, -1, 1, "Kiln Brute", "Copper Golem");
        assertShown(R.id.realm_counter_picks, "Copper Golem", "Kiln Brute");
        result(f, 999, -1, 1, "Kiln Brute");
        // An OK items result (666) adds bit 2, so mode goes from 1 to 3.
        result(f, 666, -1, 3, "Oak Staff");
        assertShown(R.id.realm_counter_items, "Oak Staff");
        result(f, 999, -1, 3, "Gale Dancer");
        result(f, 666, -1, 3, "Swift Boots", "Oak Staff");
        // Code -25 on picks restores the default picks, empties the custom list and clears bit 1,
        // so mode goes from 3 to 2; repeating it leaves 2.
        result(f, 999, -25, 2);
        assertShown(R.id.realm_counter_picks, "Brine Witch", "Frost Herald", "Jade Oracle");
        assertTrue(stored(f.realm, "Ash Warden").getCustomCounterPicks().isEmpty());
        result(f, 999, -25, 2);
        result(f, 666, -1, 2, "Moss Amulet");
        result(f, 999, -1, 3, "Lantern Sage");
        // Code -25 on items clears bit 2, so mode goes from 3 to 1 and the two default items show
        // again.
        result(f, 666, -25, 1);
        assertShown(R.id.realm_counter_items, "Mist Cloak", "Tide Flask");
        result(f, 999, -25, 0);
        result(f, 666, -1, 2, "Silver Bell");
        result(f, 666, -25, 0);
        // Result code 0, the canceled code, changes nothing: mode stays 0.
        result(f, 999, 0, 0, "Kiln Brute");

        // Remove (222; the result code names the list): from the defaults, then the custom list.
        result(f, 222, 666, 2, "Tide Flask");
        // Removing Tide Flask from the default items turns the rest into a custom list, so mode
        // goes from 0 to 2 and only Mist Cloak remains.
        assertShown(R.id.realm_counter_items, "Mist Cloak");
        // The same for picks adds bit 1, so mode goes from 2 to 3.
        result(f, 222, 999, 3, "Frost Herald");
        assertShown(R.id.realm_counter_picks, "Brine Witch", "Jade Oracle");
        // This removal is from the custom picks, so only the list shrinks and mode stays 3.
        result(f, 222, 999, 3, "Jade Oracle");
        assertShown(R.id.realm_counter_picks, "Brine Witch");
        result(f, 222, 666, 3, "Mist Cloak");
        // Removing the last custom item leaves an empty list shown while mode stays 3.
        assertShown(R.id.realm_counter_items);
        // The stored defaults keep all 3 picks and 2 items; only the custom lists changed.
        assertEquals(3, stored(f.realm, "Ash Warden").getDefaultCounterPicks().size());
        assertEquals(2, stored(f.realm, "Ash Warden").getDefaultCounterItems().size());
    }
}
