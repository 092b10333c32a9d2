/*
 * Drives the hero list screen under Robolectric, with a 2000dp-tall screen so all twelve rows are
 * laid out at once. It checks name search and the toolbar's rate, info and language actions. It
 * checks the store banner, which shows only while a dossier or another pushed screen is open. It
 * checks Back, which pops pushed screens and on the list needs a second press within two seconds
 * to finish. It also calls the fragment's private name filter through reflection. After each
 * change the visible row texts are compared with the full list.
 */
package com.nortavan.totaldominationdota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;

import app.dialog.DossierFragment;
import app.dialog.PersonageListFragment;
import io.realm.Realm;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hero list with its search and menu, the banner and the Back rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainScreenTest {
    /**
     * The twelve hero names in the order the list shows them.
     */
    private static final List<String> ALL = Arrays.asList("Ash Warden", "Brine Witch", "Copper Golem",
            "Dusk Ranger", "Ember Monk", "Frost Herald", "Gale Dancer", "Hearth Sentinel", "Ivy Stalker",
            "Jade Oracle", "Kiln Brute", "Lantern Sage");

    private static List<String> shownNames(PersonageListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.personage_recycler_view);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so this relies on the tall screen laying out every row;
        // the count check catches rows not laid out or rows with extra texts.
        for (int i = 0; i < list.getChildCount(); i++) names.addAll(AppTestSupport.texts(list.getChildAt(i)));
        assertEquals(list.getAdapter().getItemCount(), names.size());
        return names;
    }

    private static Menu toolbarMenu(PersonageListActivity activity) {
        // The activity's menu lives on the toolbar, so its items are looked up and triggered
        // there.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void heroListSearchesAndServesTheMenu() {
        ActivityController<PersonageListActivity> controller = AppTestSupport.start();
        PersonageListActivity activity = controller.get();
        assertEquals(ALL, shownNames(activity));

        SearchView search = (SearchView) toolbarMenu(activity).findItem(R.id.action_search).getActionView();
        // Matching ignores case: "aN" finds Dusk Ranger, Gale Dancer and Lantern Sage, in the full
        // list's order.
        search.setQuery("aN", false);
        AppTestSupport.idle();
        assertEquals(Arrays.asList("Dusk Ranger", "Gale Dancer", "Lantern Sage"), shownNames(activity));
        // An empty query brings back the full list.
        search.setQuery("", false);
        AppTestSupport.idle();
        assertEquals(ALL, shownNames(activity));

        // Rate: the store app first; without one, the web page.
        toolbarMenu(activity).performIdentifierAction(R.id.action_rating, 0);
        // With nothing set up to resolve intents, the rate action still records a market: view
        // intent first.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.guide"));
        // Registers a browser for the web intent and turns on activity checking, so the market
        // intent no longer resolves and the action falls back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        toolbarMenu(activity).performIdentifierAction(R.id.action_rating, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Only the web intent is recorded in the fallback case.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Info: the about dialog, closed by OK.
        toolbarMenu(activity).performIdentifierAction(R.id.action_info, 0);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(AppTestSupport.texts(about.getWindow().getDecorView())
                .contains(activity.getString(R.string.about_text)));
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the dismissal takes effect before the check.
        shadowOf(getMainLooper()).idle();
        assertFalse(about.isShowing());

        // Language: choosing Russian recreates the activity with Russian texts.
        toolbarMenu(activity).performIdentifierAction(R.id.action_language, 0);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, languages.getAdapter().getCount());
        assertEquals("русский", languages.getAdapter().getItem(1));
        // Item 1 is Russian; the click recreates the activity, so the controller now returns a new
        // instance with a Russian menu title and the same list.
        languages.performItemClick(null, 1, 1);
        AppTestSupport.idle();
        PersonageListActivity recreated = controller.get();
        assertTrue(recreated != activity);
        assertEquals("Оценить", toolbarMenu(recreated).findItem(R.id.action_rating).getTitle().toString());
        assertEquals(ALL, shownNames(recreated));
    }

    @Test
    public void bannerOpensTheStoreAndBackPopsPushedScreens() {
        PersonageListActivity activity = AppTestSupport.start().get();
        View banner = activity.findViewById(R.id.main_ad_frame);
        // The banner is hidden on the hero list itself.
        assertEquals(View.GONE, banner.getVisibility());

        RecyclerView list = activity.findViewById(R.id.personage_recycler_view);
        // Opening the first hero pushes a DossierFragment and shows the banner, whose image starts
        // a market: view intent for the app's store page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DossierFragment);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(R.id.main_ad_image).performClick();
        assertEquals(Uri.parse("market://details?id=com.nortavan.totaldominationdota"),
                shadowOf(activity).getNextStartedActivity().getData());

        activity.onBackPressed();
        AppTestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PersonageListFragment);
        assertEquals(ALL, shownNames(activity));

        // The floating button pushes another screen that also shows the banner. Back returns to
        // the list and hides the banner again, without finishing the activity or showing the exit
        // toast.
        activity.findViewById(R.id.fab).performClick();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.onBackPressed();
        AppTestSupport.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PersonageListFragment);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        PersonageListActivity activity = AppTestSupport.start().get();
        // On the list, a first Back only shows the exit toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After 2100 ms the first press has expired, so this Back counts as a first press again
        // and shows a second toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // Within 1500 ms of that press, Back finishes the activity without another toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filterByNameKeepsOrderIgnoringCase() throws Exception {
        // The filter is a private static method, reached by reflection and invoked with a null
        // receiver.
        Method filter = PersonageListFragment.class.getDeclaredMethod("filterByName", List.class, String.class);
        filter.setAccessible(true);
        Realm realm = Realm.getDefaultInstance();
        List<Dossier> input = new ArrayList<>(realm.where(Dossier.class).findAll());
        // The reversed input shows the filter keeps the given order rather than sorting: the
        // matches come back as Lantern Sage, Gale Dancer, Dusk Ranger.
        Collections.reverse(input);
        // An empty query returns a list equal to the input.
        assertEquals(input, filter.invoke(null, input, ""));
        List<Dossier> found = (List<Dossier>) filter.invoke(null, input, "aN");
        List<String> names = new ArrayList<>();
        for (Dossier d : found) names.add(d.getName());
        assertEquals(Arrays.asList("Lantern Sage", "Gale Dancer", "Dusk Ranger"), names);
        // No match gives an empty list, not null.
        assertTrue(((List<Dossier>) filter.invoke(null, input, "zz")).isEmpty());
        realm.close();
    }
}
