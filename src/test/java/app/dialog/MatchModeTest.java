/*
 * Drives match mode end to end under Robolectric: each UI test starts the app, opens match mode
 * from the fab, fills enemy and own-team slots through the search picker, then checks the
 * suggestion tabs, the detail dialog and the team lists held by the shared DossierRepository
 * singleton. The helpers pair each click with idle() so that lookups see what the click produced.
 * The last two tests skip the UI. They reach the scoring and item-counting methods by reflection
 * or static calls against the Realm data, then compare the results rendered by name in sorted
 * order.
 */
package app.dialog;

import static com.nortavan.totaldominationdota.AppTestSupport.idle;
import static com.nortavan.totaldominationdota.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.AppTestSupport;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import app.dossier.data.DossierRepository;
import io.realm.Realm;
import io.realm.RealmResults;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Match mode, its two suggestion tabs, the detail dialog and the scoring rules. */
@RunWith(RobolectricTestRunner.class)
public class MatchModeTest {
    /**
     * A singleton, so team lists set by one test stay in the process for the next unless cleared.
     */
    private final DossierRepository teams = DossierRepository.getInstance();
    private PersonageListActivity activity;
    private FragmentManager fm;
    private GameModeFragment match;

    /**
     * Runs both before and after each test so that teams left in the shared repository cannot leak
     * between tests; empty lists are set, not null.
     */
    @Before
    @After
    public void clearTeams() {
        teams.setFirstTeam(Collections.<String>emptyList());
        teams.setSecondTeam(Collections.<String>emptyList());
    }

    /** From the app's start the fab opens match mode; names given become the enemies. */
    private void openMatch(String... enemies) {
        activity = AppTestSupport.start().get();
        fm = activity.getSupportFragmentManager();
        tap(R.id.fab);
        // Fragments are found by tag and cast, so a tag pointing at another fragment type fails
        // with a ClassCastException rather than a null.
        match = (GameModeFragment) fm.findFragmentByTag("gamemode_id");
        // With no names the enemy slots stay empty; otherwise the first enemy slot opens the
        // enemies' picker and the positive button confirms the picked names.
        if (enemies.length > 0) {
            tap(R.id.enemy1);
            pick(R.id.pick_dialog_positive, enemies);
        }
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs queued main-thread work so the click's fragment transactions and dialogs exist
        // before the next lookup.
        idle();
    }

    private SearchDialogFragment picker() {
        // Returns null once the picker is dismissed, which the tests use to check that it closed.
        return (SearchDialogFragment) fm.findFragmentByTag("tag");
    }

    private ViewGroup search() {
        // In this container child 0 is the search EditText and child 1 the RecyclerView of
        // results; pick and the tests index into it that way.
        return picker().getDialog().findViewById(R.id.dialog_search_view);
    }

    /** Checks heroes through the picker's search bar, then presses a button (0: none). */
    private void pick(int button, String... names) {
        for (String name : names) {
            ((EditText) search().getChildAt(0)).setText(name);
            idle();
            row((RecyclerView) search().getChildAt(1), 0).performClick();
            idle();
        }
        // Passing 0 leaves the dialog open so the caller can cancel it or inspect it.
        if (button != 0) {
            picker().getDialog().findViewById(button).performClick();
            idle();
        }
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // may only ask for positions on screen or get a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private DossierDetailDialogFragment detail() {
        return (DossierDetailDialogFragment) fm.findFragmentByTag("detailGM");
    }

    private void press(int which) {
        ((AlertDialog) detail().getDialog()).getButton(which).performClick();
        idle();
    }

    private static Object image(View root, int id) {
        // Yields null for an empty slot, which the tests use to tell filled slots from empty ones.
        return ((ImageView) root.findViewById(id)).getDrawable();
    }

    private static String sorted(Collection<?> values) {
        // A TreeSet makes the comparison independent of list or set order and also folds
        // duplicates.
        return new TreeSet<>(values).toString();
    }

    @Test
    public void slotsOpenPickersThatSetTeams() {
        openMatch();
        tap(R.id.enemy1);
        // The enemy slot's picker reports back to match under request code 552.
        assertSame(match, picker().getTargetFragment());
        assertEquals(552, picker().getTargetRequestCode());
        // Neutral saves the checked enemies as the first team and opens a second picker, which the
        // next assertions show reports under 551.
        pick(R.id.pick_dialog_neutral, "Ember Monk", "Kiln Brute");
        assertEquals("[Ember Monk, Kiln Brute]", sorted(teams.getFirstTeam()));
        // 2289 opened my team's picker, where the enemies have no check box.
        assertSame(match, picker().getTargetFragment());
        assertEquals(551, picker().getTargetRequestCode());
        View ember = row((RecyclerView) search().getChildAt(1), 4);
        assertEquals("Ember Monk", texts(ember).get(0));
        assertEquals(View.INVISIBLE, ember.findViewById(R.id.checkBox).getVisibility());
        pick(R.id.pick_dialog_positive, "Lantern Sage");
        assertEquals(Arrays.asList("Lantern Sage"), teams.getSecondTeam());
        // Positive stores Lantern Sage as the second team and dismisses the picker.
        assertNull(picker());

        tap(R.id.enemy2);
        // The second enemy slot's picker receives the current first team under "settings", so its
        // selection starts from the two enemies.
        assertEquals(teams.getFirstTeam(), picker().getArguments().getStringArrayList("settings"));
        pick(0, "Ash Warden");
        // Cancelling discards Ash Warden, who was checked but never confirmed, so the first team
        // keeps its two names.
        picker().getDialog().cancel();
        idle();
        assertEquals("[Ember Monk, Kiln Brute]", sorted(teams.getFirstTeam()));
        View screen = activity.getWindow().getDecorView();
        // Slot images follow the team sizes: two enemies fill enemy2 but not enemy3, and Lantern
        // Sage fills myteam1.
        assertNotNull(image(screen, R.id.enemy2));
        assertNull(image(screen, R.id.enemy3));
        assertNotNull(image(screen, R.id.myteam1));
    }

    @Test
    public void pickTabRanksSuggestionsWithBadges() {
        openMatch();
        // The empty placeholder shows while there are no enemies and goes once suggestions exist.
        View empty = activity.findViewById(R.id.empty_pick);
        assertEquals(View.VISIBLE, empty.getVisibility());
        tap(R.id.enemy1);
        pick(R.id.pick_dialog_positive, "Ember Monk", "Kiln Brute");
        assertEquals(View.GONE, empty.getVisibility());
        RecyclerView picks = activity.findViewById(R.id.personage_recycler_view_page);
        assertEquals(2, picks.getAdapter().getItemCount());
        // Lantern Sage: listed by both enemies, lists Ember Monk (112); Ivy Stalker: one link (101).
        String[] expected = {"[2 -1, Lantern Sage]", "[1, Ivy Stalker]"};
        int[] colors = {R.color.color_grey, R.color.color_red};
        for (int i = 0; i < 2; i++) {
            View row = row(picks, i);
            assertEquals(expected[i], texts(row).toString());
            // The badge is the second child of the row's first child; the test expects grey on the
            // first row and red on the second.
            View badge = ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1);
            assertEquals(activity.getColor(colors[i]), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        }
    }

    @Test
    public void itemTabCountsEnemyItemsMostUsedFirst() {
        openMatch("Ember Monk", "Kiln Brute");
        RecyclerView items = activity.findViewById(R.id.item_recycler_view_page);
        // Both enemies carry Mist Cloak and Moss Amulet (2 each) and one carries Tide Flask; the
        // tied pair may come in either order, so it is sorted before comparing.
        assertEquals(3, items.getAdapter().getItemCount());
        assertEquals("[[2, Mist Cloak], [2, Moss Amulet]]",
                sorted(Arrays.asList(texts(row(items, 0)).toString(), texts(row(items, 1)).toString())));
        assertEquals("[1, Tide Flask]", texts(row(items, 2)).toString());
        // The tabs' views made again (match detached and attached) get their lists back.
        fm.beginTransaction().detach(match).commitNow();
        fm.beginTransaction().attach(match).commitNow();
        idle();
        // The views are looked up again because detach and attach rebuilt them, leaving earlier
        // references stale.
        assertEquals(3, activity.<RecyclerView>findViewById(R.id.item_recycler_view_page).getAdapter().getItemCount());
        assertEquals(2, activity.<RecyclerView>findViewById(R.id.personage_recycler_view_page).getAdapter().getItemCount());
    }

    @Test
    public void detailDialogPicksRemovesAndOpensItems() {
        openMatch("Ember Monk", "Kiln Brute");
        RecyclerView picks = activity.findViewById(R.id.personage_recycler_view_page);
        // Row 0 is Lantern Sage, the top suggestion.
        row(picks, 0).performClick();
        idle();
        assertSame(match, detail().getTargetFragment());
        assertEquals(553, detail().getTargetRequestCode());
        Bundle args = detail().getArguments();
        // Type "d" marks a hero, as "i" marks an item below; adding is enabled because Lantern
        // Sage is not yet on my team.
        assertEquals("d Lantern Sage true", args.getString("type") + " " + args.getString("name") + " " + args.getBoolean("addToTeamEnabled"));
        // Both enemies list Lantern Sage (strong against); it lists Ember Monk (weak against).
        View root = detail().getDialog().getWindow().getDecorView();
        assertEquals("[Lantern Sage :, 2 -1]", texts(root).subList(0, 2).toString());
        assertTrue(texts(root).containsAll(Arrays.asList("vs Kiln Brute :", "Keep your distance and wear him down.")));
        // Two strong-against images (one per enemy) with the third empty, and one weak-against
        // image.
        assertNotNull(image(root, R.id.iv_detail_strong2));
        assertNull(image(root, R.id.iv_detail_strong3));
        assertNotNull(image(root, R.id.iv_detail_weak1));
        // With adding enabled, negative puts the hero on my team and drops him from the
        // suggestions, 2 to 1.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Lantern Sage"), teams.getSecondTeam());
        assertEquals(1, picks.getAdapter().getItemCount());
        assertEquals("[0 -1, 1 -1, 2 -1]", sorted(texts(activity.getWindow().getDecorView()).subList(0, 3)));

        // A long click on my own slot opens the detail with adding disabled; negative there
        // removes Lantern Sage, and he returns to the suggestions.
        activity.findViewById(R.id.myteam1).performLongClick();
        idle();
        assertFalse(detail().getArguments().getBoolean("addToTeamEnabled"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(teams.getSecondTeam().isEmpty());
        assertEquals(2, picks.getAdapter().getItemCount());

        // Row 2 of the item tab is Tide Flask, the only item counted once.
        row(activity.<RecyclerView>findViewById(R.id.item_recycler_view_page), 2).performClick();
        idle();
        assertEquals("i", detail().getArguments().getString("type"));
        // Neutral opens the item page in the container and hides match rather than removing it.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(fm.findFragmentById(R.id.fragmentContainer) instanceof ItemFragment);
        assertTrue(match.isHidden());
    }

    private static Dossier dossier(Realm realm, String name) {
        // findFirst returns null for an unknown name, so a misspelt name fails later on use.
        return realm.where(Dossier.class).equalTo("name", name).findFirst();
    }

    /** The map by name, sorted, with doubles rounded to four places. */
    private static String byName(Object map) {
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Keys must be Dossier or Item, anything else fails the cast; the TreeMap sorts by
            // name so HashMap order does not matter.
            out.put(key instanceof Dossier ? ((Dossier) key).getName() : ((Item) key).getName(),
                    value instanceof Double ? (Object) (Math.round((Double) value * 1e4) / 1e4) : value);
        }
        return out.toString();
    }

    /** An ordered map of the given keys (split at ", ") to the values. */
    @SafeVarargs
    private static <V> Map<String, V> map(String keys, V... values) {
        Map<String, V> out = new LinkedHashMap<>();
        // values must have at least as many entries as the split keys, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] names = keys.split(", ");
        for (int i = 0; i < names.length; i++) out.put(names[i], values[i]);
        return out;
    }

    @Test
    public void pickScoringRules() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // computeScores is private, hence the reflective lookup and setAccessible.
        Method compute = CounterPickFragment.class.getDeclaredMethod("computeScores", LinkedHashMap.class, HashMap.class);
        compute.setAccessible(true);
        // Copper Golem: 101.18, lists Gale Dancer (+10 - 0.0005), same rank again (+1.18), rank 2 (+1).
        // Ember Monk: rank 2 weighs 0.036, lists two ranked (+20 - 0.0005). Kiln Brute (mine) is left out.
        LinkedHashMap<Dossier, Integer> ranks = new LinkedHashMap<>();
        ranks.put(dossier(realm, "Brine Witch"), 1);
        ranks.put(dossier(realm, "Gale Dancer"), 1);
        ranks.put(dossier(realm, "Lantern Sage"), 2);
        HashMap<Dossier, Integer> mine = new HashMap<>();
        mine.put(dossier(realm, "Kiln Brute"), 0);
        // The fragment is created but never attached, so computeScores must work without a view or
        // lifecycle.
        assertEquals("{Copper Golem=113.3595, Ember Monk=221.0355, Hearth Sentinel=111.1796, Jade Oracle=101.18}",
                byName(compute.invoke(new CounterPickFragment(), ranks, mine)));

        // Higher fraction, then lower tens, then higher units; tens above 1 or equal to units dropped.
        Map<String, Double> scores = map("A, F, G, B, C, D, E", 101.18, 102.18, 112.18, 112.3595, 111.1796, 201.036, 123.5);
        // E (tens 2) and C (tens equal to units, 1) drop; B's .3595 leads; among .18, F and A
        // (tens 0) precede G (tens 1), F's units 2 above A's 1; D's .036 is last. Values come out
        // whole.
        assertEquals("{B=112, F=102, A=101, G=112, D=201}", CounterPickFragment.sortAndFilterScores(scores).toString());

        // Units minus tens descending, then by units; equal scores share a rank.
        Map<Dossier, Integer> picks = new HashMap<>();
        for (Map.Entry<String, Integer> e : map("Ash Warden, Brine Witch, Copper Golem, Dusk Ranger, Ember Monk",
                10, 0, 11, 21, 11).entrySet()) picks.put(dossier(realm, e.getKey()), e.getValue());
        LinkedHashMap<Dossier, Integer> ranked = new LinkedHashMap<>();
        // assignRanks writes into the map it is given rather than returning one.
        CounterPickFragment.assignRanks(picks, ranked);
        // Copper Golem and Ember Monk both hold 11 and share rank 2, and the next rank is 3, not
        // 4.
        assertEquals("{Ash Warden=4, Brine Witch=1, Copper Golem=2, Dusk Ranger=3, Ember Monk=2}", byName(ranked));
        realm.close();
    }

    @Test
    public void itemCountingRules() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        Method count = CounterItemPageFragment.class.getDeclaredMethod("countItems", RealmResults.class);
        count.setAccessible(true);
        CounterItemPageFragment page = new CounterItemPageFragment();
        // An empty first team yields an empty count.
        assertEquals("{}", byName(count.invoke(page, teams.getFirstTeamDossiers(realm))));
        // Mode 2 counts the custom items, mode 1 still the default ones.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                Dossier ember = dossier(r, "Ember Monk");
                ember.setCounterMode(2);
                ember.getCustomCounterItems().add(r.where(Item.class).equalTo("name", "Silver Bell").findFirst());
                ember.getCustomCounterItems().add(r.where(Item.class).equalTo("name", "Mist Cloak").findFirst());
                dossier(r, "Kiln Brute").setCounterMode(1);
            }
        });
        teams.setFirstTeam(Arrays.asList("Ember Monk", "Kiln Brute"));
        // Ember Monk's custom list adds Silver Bell and Mist Cloak, and Kiln Brute's default items
        // add Mist Cloak and Moss Amulet, so Mist Cloak counts 2.
        assertEquals("{Mist Cloak=2, Moss Amulet=1, Silver Bell=1}", byName(count.invoke(page, teams.getFirstTeamDossiers(realm))));
        realm.close();

        // Descending by value; equal values keep the input order.
        assertEquals("{B=3, D=3, C=2, A=1}", CounterItemPageFragment.sortByValueDescending(map("A, B, C, D", 1, 3, 2, 3)).toString());
    }
}
