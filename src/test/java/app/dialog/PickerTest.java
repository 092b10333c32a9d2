/*
 * Exercises SearchDialogFragment under Robolectric in two ways. Through a hero's dossier page, the
 * counter-pick and counter-item labels open the picker, and the saved choices are read back from
 * the list adapters and from Realm. Directly, a picker is shown for a bare Target fragment, and
 * the test inspects the result code and "result" list it receives. setUp starts the app afresh and
 * adds the Target before any picker is shown. Helpers type into the search bar to bring a row into
 * view, then click the row, its check box or a button, idling the looper after each click.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.AppTestSupport;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.AnimCheckBox;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The picker dialog (SearchDialogFragment) and its select adapters. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Kept so the restart test can tear the activity down and start it again.
     */
    private ActivityController<PersonageListActivity> controller;
    private PersonageListActivity activity;
    private Target target;

    /** The fragment a picker is shown for; keeps the last result. */
    public static class Target extends Fragment {
        /**
         * Starts at 1, which is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so a test can tell
         * whether any result arrived.
         */
        int code = 1;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Each call overwrites the last, so only the latest result is held.
            code = resultCode;
            this.data = data;
        }
    }

    @Before
    public void setUp() {
        controller = AppTestSupport.start();
        activity = controller.get();
        target = new Target();
        // Added with commitNow so the headless fragment is attached before a picker targets it.
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
    }

    private DossierFragment openDossier(String name) {
        RecyclerView list = activity.findViewById(R.id.personage_recycler_view);
        rowNamed(list, name).performClick();
        AppTestSupport.idle();
        return (DossierFragment) activity.getSupportFragmentManager().findFragmentByTag("DossierFragment");
    }

    private Dialog openPicker(DossierFragment dossier, int labelId) {
        dossier.getView().findViewById(labelId).performClick();
        AppTestSupport.idle();
        return picker().getDialog();
    }

    private SearchDialogFragment picker() {
        return (SearchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
    }

    private Dialog show(int mode, String... settings) {
        // No settings passes null rather than an empty list, which the clear-selection test
        // depends on.
        ArrayList<String> list = settings.length == 0 ? null : new ArrayList<>(Arrays.asList(settings));
        SearchDialogFragment f = SearchDialogFragment.newInstance(mode, list, null);
        // The request code is the mode itself, so the target sees the mode as requestCode.
        f.setTargetFragment(target, mode);
        f.show(activity.getSupportFragmentManager(), "tag");
        AppTestSupport.idle();
        return f.getDialog();
    }

    private static RecyclerView rows(Dialog d) {
        return (RecyclerView) ((ViewGroup) d.findViewById(R.id.dialog_search_view)).getChildAt(1);
    }

    private static int count(Dialog d) {
        return rows(d).getAdapter().getItemCount();
    }

    private static View rowNamed(RecyclerView list, String name) {
        // Scans only attached children, so only rows laid out on screen are found; anything else
        // fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not shown");
    }

    /** Types the name into the picker's search bar and returns its row. */
    private static View find(Dialog d, String name) {
        ((EditText) ((ViewGroup) d.findViewById(R.id.dialog_search_view)).getChildAt(0)).setText(name);
        AppTestSupport.idle();
        return rowNamed(rows(d), name);
    }

    private static AnimCheckBox box(Dialog d, String name) {
        return find(d, name).findViewById(R.id.checkBox);
    }

    private static void tap(Dialog d, String... names) {
        for (String name : names) {
            find(d, name).performClick();
            AppTestSupport.idle();
        }
    }

    private static void click(Dialog d, int buttonId) {
        d.findViewById(buttonId).performClick();
        AppTestSupport.idle();
    }

    private static TreeSet<String> names(List<?> list) {
        TreeSet<String> out = new TreeSet<>();
        // Any element that is not a Dossier is cast to Item.
        for (Object e : list) out.add(e instanceof Dossier ? ((Dossier) e).getName() : ((Item) e).getName());
        return out;
    }

    private static TreeSet<String> shown(DossierFragment dossier, int listId) {
        RecyclerView list = dossier.getView().findViewById(listId);
        // Reads the adapter's data rather than its views, so rows off screen count too.
        return names(((io.realm.RealmRecyclerViewAdapter<?, ?>) list.getAdapter()).getData());
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    /** Ash Warden's stored counter mode and custom picks or items. */
    private static String stored(boolean picks) {
        // Opens and closes its own Realm instance to read the stored state.
        Realm realm = Realm.getDefaultInstance();
        Dossier d = realm.where(Dossier.class).equalTo("name", "Ash Warden").findFirst();
        String out = d.getCounterMode() + " " + names(picks ? d.getCustomCounterPicks() : d.getCustomCounterItems());
        realm.close();
        return out;
    }

    @Test
    public void counterPicksPickerSavesUnchecksResetsAndCancels() {
        DossierFragment dossier = openDossier("Ash Warden");
        Dialog d = openPicker(dossier, R.id.text_fragment_dossier_cp);
        // The unfiltered list has 12 rows; searching Ash Warden leaves one row, whose own box is
        // hidden.
        assertEquals(12, count(d));
        assertEquals(View.INVISIBLE, box(d, "Ash Warden").getVisibility());
        assertEquals(1, count(d));
        assertTrue(box(d, "Brine Witch").isChecked() && box(d, "Jade Oracle").isChecked());
        assertFalse(box(d, "Kiln Brute").isChecked());
        tap(d, "Kiln Brute", "Jade Oracle");
        assertEquals("a selection clears the search", 12, count(d));
        click(d, R.id.pick_dialog_positive);
        // Kiln Brute is added and Jade Oracle removed, while Frost Herald stays checked from the
        // defaults.
        TreeSet<String> picks = set("Brine Witch", "Frost Herald", "Kiln Brute");
        assertEquals(picks, shown(dossier, R.id.realm_counter_picks));
        assertEquals("1 " + picks, stored(true));

        // After a restart the custom list shows and is checked in the picker.
        controller.pause().stop().destroy();
        controller = AppTestSupport.start();
        activity = controller.get();
        dossier = openDossier("Ash Warden");
        assertEquals(picks, shown(dossier, R.id.realm_counter_picks));
        d = openPicker(dossier, R.id.text_fragment_dossier_cp);
        assertTrue(box(d, "Kiln Brute").isChecked());
        assertFalse(box(d, "Jade Oracle").isChecked());
        // Negative unchecks everything but leaves the picker open.
        click(d, R.id.pick_dialog_negative);
        assertFalse(box(d, "Kiln Brute").isChecked());
        click(d, R.id.pick_dialog_positive);
        assertEquals(set(), shown(dossier, R.id.realm_counter_picks));
        // An empty custom list keeps mode 1, so the dossier shows nothing rather than the
        // defaults.
        assertEquals("1 []", stored(true));

        // Neutral resets to mode 0 and the default picks return.
        click(openPicker(dossier, R.id.text_fragment_dossier_cp), R.id.pick_dialog_neutral);
        TreeSet<String> defaults = set("Brine Witch", "Frost Herald", "Jade Oracle");
        assertEquals(defaults, shown(dossier, R.id.realm_counter_picks));
        assertEquals("0 []", stored(true));

        d = openPicker(dossier, R.id.text_fragment_dossier_cp);
        tap(d, "Kiln Brute");
        // Cancel discards the Kiln Brute tap; the reopened picker starts from the stored state,
        // and OK without a change closes with nothing saved.
        d.cancel();
        AppTestSupport.idle();
        click(openPicker(dossier, R.id.text_fragment_dossier_cp), R.id.pick_dialog_positive);
        assertNull(picker());
        assertEquals(defaults, shown(dossier, R.id.realm_counter_picks));
        assertEquals("0 []", stored(true));
    }

    @Test
    public void counterItemsPickerSavesUnchecksResetsAndOpensItemPage() {
        DossierFragment dossier = openDossier("Ash Warden");
        Dialog d = openPicker(dossier, R.id.text_fragment_dossier_ci);
        // Ten items, with Mist Cloak and Tide Flask checked by default.
        assertEquals(10, count(d));
        assertTrue(box(d, "Mist Cloak").isChecked() && box(d, "Tide Flask").isChecked());
        assertFalse(box(d, "Oak Staff").isChecked());
        tap(d, "Oak Staff", "Tide Flask");
        click(d, R.id.pick_dialog_positive);
        TreeSet<String> items = set("Mist Cloak", "Oak Staff");
        assertEquals(items, shown(dossier, R.id.realm_counter_items));
        // The custom item list is stored under mode 2, where the picks were stored under mode 1.
        assertEquals("2 " + items, stored(false));

        d = openPicker(dossier, R.id.text_fragment_dossier_ci);
        assertTrue(box(d, "Oak Staff").isChecked());
        click(d, R.id.pick_dialog_negative);
        click(d, R.id.pick_dialog_positive);
        assertEquals(set(), shown(dossier, R.id.realm_counter_items));
        assertEquals("2 []", stored(false));

        click(openPicker(dossier, R.id.text_fragment_dossier_ci), R.id.pick_dialog_neutral);
        assertEquals(set("Mist Cloak", "Tide Flask"), shown(dossier, R.id.realm_counter_items));
        assertEquals("0 []", stored(false));

        d = openPicker(dossier, R.id.text_fragment_dossier_ci);
        // The details view opens the item page instead of toggling the row; the page gets the name
        // under "item_fr" and the dossier is hidden.
        find(d, "Silver Bell").findViewById(R.id.details_view).performClick();
        AppTestSupport.idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(page instanceof ItemFragment);
        assertEquals("Silver Bell", page.getArguments().getString("item_fr"));
        assertTrue(dossier.isHidden());
    }

    @Test
    public void okSendsResultByMode() {
        for (int mode : new int[] {551, 552, 999, 666}) {
            // Mode 666 takes an item name and the other modes a hero name.
            String entry = mode == 666 ? "Mist Cloak" : "Ash Warden";
            click(show(mode, entry), R.id.pick_dialog_positive);
            // OK with no change sends RESULT_CANCELED and dismisses the picker.
            assertEquals("unchanged " + mode, Activity.RESULT_CANCELED, target.code);
            assertNull(picker());
            // A fresh picker each time, since OK dismissed the previous one.
            Dialog d = show(mode, entry);
            click(d, R.id.pick_dialog_negative);
            click(d, R.id.pick_dialog_positive);
            assertEquals(Activity.RESULT_OK, target.code);
            // All cleared: 551/552 send no list, 999/666 an empty one.
            assertEquals("cleared " + mode, mode > 600 ? new ArrayList<String>() : null,
                    target.data.getStringArrayListExtra("result"));
        }
    }

    @Test
    public void checkedKeysAndClearSelectionRules() {
        // Clearing an empty selection is no change: OK cancels.
        Dialog d = show(551);
        click(d, R.id.pick_dialog_negative);
        click(d, R.id.pick_dialog_positive);
        assertEquals(Activity.RESULT_CANCELED, target.code);
        // A selection holding only unchecked entries sends an empty list, not none.
        d = show(551, "Ash Warden");
        tap(d, "Ash Warden");
        click(d, R.id.pick_dialog_positive);
        assertEquals(Activity.RESULT_OK, target.code);
        assertEquals(new ArrayList<String>(), target.data.getStringArrayListExtra("result"));
    }

    @Test
    public void multiSelectRefusesASixthAndConfirmsOnTheFifth() {
        // Five entries start selected, the most the picker allows.
        Dialog d = show(551, "Ash Warden", "Brine Witch", "Copper Golem", "Dusk Ranger", "Ember Monk");
        tap(d, "Frost Herald");
        // A sixth tap is refused with a toast and the box stays unchecked.
        assertEquals(activity.getString(R.string.max_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(box(d, "Frost Herald").isChecked());
        // Unchecking Ash Warden and checking Frost Herald brings the count back to five, which
        // closes the picker and sends RESULT_OK with those five names.
        tap(d, "Ash Warden", "Frost Herald");
        assertNull(picker());
        assertEquals(Activity.RESULT_OK, target.code);
        assertEquals(set("Brine Witch", "Copper Golem", "Dusk Ranger", "Ember Monk", "Frost Herald"),
                new TreeSet<>(target.data.getStringArrayListExtra("result")));
    }
}
