/*
 * Shows one dossier record loaded from Realm by name: a header colored from the record's image,
 * grids of its counter picks and counter items, and the records that list it among their own
 * counter picks. Each of the two lists comes either from its default set or from a custom set. The
 * record's counter mode stores that choice, and two flags mirror it. Tapping a list's label opens
 * a search dialog, and its result returns through onActivityResult, which rewrites the custom
 * lists in Realm transactions, updates mode, flags and adapters, and logs the added and removed
 * names to Firebase Analytics. The Realm instance opened in onCreateView is shared by every method
 * and closed in onDestroyView, so the record and its lists are used only between those calls.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;
import com.squareup.picasso.Picasso;

import app.dossier.ui.CounterItemsAdapter;
import app.dossier.ui.CounterPicksAdapter;
import app.dossier.ui.StrongAgainstAdapter;
import base.ToolbarHost;
import language.LanguageManager;
import android.text.style.RelativeSizeSpan;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the click listener for both counter labels and tells them apart by view id in onClick.
 */
public class DossierFragment extends Fragment implements View.OnClickListener {
    private RecyclerView counterPicksList;
    private RecyclerView counterItemsList;
    private RecyclerView strongAgainstList;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private ImageView toolbarImage;
    AppBarLayout appBar;
    private TextView counterPicksLabel;
    private TextView counterItemsLabel;
    private TextView strongAgainstLabel;
    /**
     * True when the counter picks shown come from the default list and false when they come from
     * the custom list. It is set from the counter mode in onCreateView and flipped whenever
     * onActivityResult writes or clears the custom list.
     */
    private boolean counterPicksEnabled;
    private boolean counterItemsEnabled;
    /**
     * Managed Realm object found by name in onCreateView; it is read only while realm is open, and
     * its setters are called inside executeTransaction.
     */
    private Dossier dossier;
    private FirebaseAnalytics analytics;

    FragmentManager fragmentManager;
    /**
     * Last picker dialog built in onClick; each label tap replaces it.
     */
    SearchDialogFragment pickerDialog;
    CounterPicksAdapter counterPicksAdapter;
    CounterItemsAdapter counterItemsAdapter;
    StrongAgainstAdapter strongAgainstAdapter;
    /**
     * Opened in onCreateView and closed in onDestroyView; every query, transaction and managed
     * object here depends on it being open.
     */
    Realm realm;

    /**
     * Joins, in picked order, the picked names missing from currentNames, using ", " as separator.
     * For example, current [A, B] and picked [B, C] give "C", and no new names give an empty
     * string. Each contains check is linear, so the pass is quadratic in list size.
     */
    private String addedNames(ArrayList<String> currentNames, ArrayList<String> pickedNames) {
        String addedList = "";
        for (int o = 0; o < pickedNames.size(); o++) {
            if (!currentNames.contains(pickedNames.get(o))) {
                addedList += pickedNames.get(o) + ", ";
            }
        }
        // Cutting two characters drops the final ", "; the empty check keeps substring from
        // getting a negative end.
        if(!addedList.isEmpty()) return addedList.substring(0, addedList.length() - 2);
        return addedList;
    }

    /**
     * Same pass in the other direction: names in currentNames absent from pickedNames, so current
     * [A, B] and picked [B, C] give "A".
     */
    private String removedNames(ArrayList<String> currentNames, ArrayList<String> pickedNames) {
        String removedList = "";
        for (int o = 0; o < currentNames.size(); o++) {
            if (!pickedNames.contains(currentNames.get(o))) {
                removedList += currentNames.get(o) + ", ";
            }
        }
        if(!removedList.isEmpty()) return removedList.substring(0, removedList.length() - 2);
        return removedList;
    }
    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, and the height then stays 0 pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Tries the market: scheme first. When no installed app handles it, startActivity throws
     * ActivityNotFoundException, and the same details page opens over https instead.
     */
    private void openPlayStore(){
        String appPackageName = "com.example.dossierapp";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NO_HISTORY keeps the store screen out of the back stack once left, and NEW_DOCUMENT
            // with MULTIPLE_TASK opens it as a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    private void setupHeader(){
        collapsingToolbar.setTitle(dossier.getName());
        // A transparent expanded title hides the name over the image, so it shows only once the
        // toolbar collapses.
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(getContext(), R.color.transperent));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getContext(), R.color.my_primary_text));
        // Picasso loads the image scaled to 256 by 144 pixels into the header.
        Picasso.get().load(dossier.getImageResId(getContext())).resize(256, 144).into(toolbarImage);

        // The bitmap is decoded synchronously at full size only for color extraction; generate
        // works in the background and calls back with the palette.
        Palette.from(BitmapFactory.decodeResource(getResources(), dossier.getImageResId(getContext()))).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // With a vibrant swatch, its color becomes the background, and the dominant color,
                // falling back to that vibrant color, becomes both scrims. Without one, all three
                // use the primary color.
                if(palette.getVibrantSwatch() != null){
                    int color = palette.getVibrantSwatch().getRgb();
                    collapsingToolbar.setBackgroundColor(color);
                    collapsingToolbar.setStatusBarScrimColor(palette.getDominantColor(color));
                    collapsingToolbar.setContentScrimColor(palette.getDominantColor(color));

                } else {
                    collapsingToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.my_primary));
                    collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(getContext(), R.color.my_primary));
                    collapsingToolbar.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.my_primary));
                }
            }
        });



    }

    private void setupCounterLabels() {
        String counterPicksText = getResources().getString(R.string.label_counter_picks);
        String counterItemsText = getResources().getString(R.string.label_counter_items);
        String changeText = getResources().getString(R.string.change);

        Spannable spannableCP = new SpannableString(counterPicksText + " | " + changeText);
        // The size span starts right after the label text, so " | " and the change word are drawn
        // at 60 percent size.
        spannableCP.setSpan(new RelativeSizeSpan(0.6f), counterPicksText.length(), spannableCP.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span starts three characters later, skipping " | ", so only the change word is
        // tinted. For example, a 13-character label puts the separator at indices 13 to 15 and the
        // color from 16.
        spannableCP.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_ac)), counterPicksText.length() + 3, spannableCP.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable spannableCI = new SpannableString(counterItemsText + " | " + changeText);
        spannableCI.setSpan(new RelativeSizeSpan(0.6f), counterItemsText.length(), spannableCI.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableCI.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_ac)), counterItemsText.length() + 3, spannableCI.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        counterPicksLabel.setText(spannableCP);
        counterItemsLabel.setText(spannableCI);
        // Only the two counter labels get this fragment as click listener; the strong-against
        // label is plain text.
        strongAgainstLabel.setText(dossier.getName() + " " + getString(R.string.is_strong_against));
        counterPicksLabel.setOnClickListener(this);
        counterItemsLabel.setOnClickListener(this);
    }

    /**
     * Stores the name under the key "DossierFragment", which onCreateView reads back to find the
     * record. Fragment arguments survive recreation, so the name is there again after the system
     * restores the fragment.
     */
    public static DossierFragment newInstance(String dossierName) {
        Bundle args = new Bundle();
        args.putString("DossierFragment", dossierName);
        DossierFragment fragment = new DossierFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Detaches adapters before the Realm is closed, since closing invalidates the records and
     * results they hold; super runs last.
     */
    @Override
    public void onDestroyView() {
        counterPicksList.setAdapter(null);
        counterItemsList.setAdapter(null);
        if(realm != null) realm.close();
        super.onDestroyView();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 101 and 202 are the ids given to the menu items in onCreateOptionsMenu; home is the up
        // arrow enabled in onCreateView.
        switch (item.getItemId()) {
            case 101:
                LanguageManager.of(getActivity()).showChooser();
                return true;
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case 202:
                openPlayStore();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-expands the app bar with animation on every resume, so the full header returns even
        // if it was left collapsed.
        appBar.setExpanded(true,true);
        super.onResume();
    }

    /**
     * Runs after onCreateView, so realm and dossier are already set; it builds the strong-against
     * list and attaches the three grid adapters.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Collects, in an unmanaged list, every record whose active counter picks name this
        // dossier.
        RealmList<Dossier> strongAgainst = new RealmList<>();
        for (Dossier dossierEntry : realm.where(Dossier.class).findAll()){
            // Modes 0 and 2 keep default picks active, so those are searched; other modes search
            // the custom picks. A record is added once per matching name in its list.
            if (dossierEntry.getCounterMode() == 0||(dossierEntry.getCounterMode() == 2)){
                for (Dossier counterPickEntry : dossierEntry.getDefaultCounterPicks()){
                    if (counterPickEntry.getName().equals(dossier.getName())) strongAgainst.add(dossierEntry);
                }
            } else {
                for (Dossier counterPickEntry : dossierEntry.getCustomCounterPicks()){
                    if (counterPickEntry.getName().equals(dossier.getName()))strongAgainst.add(dossierEntry);
                }
            }
        }

        // Column counts come from integer resources, so they can differ by configuration.
        counterPicksList.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.heroes_grid_count)));
        counterItemsList.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.items_grid_count)));
        strongAgainstList.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.heroes_grid_count)));

        // The flag picks which list backs each adapter; either list is queried and sorted by name.
        if (counterPicksEnabled) {
            counterPicksAdapter = new CounterPicksAdapter(getContext(), dossier.getDefaultCounterPicks().where().sort("name").findAll());
        } else {
            counterPicksAdapter = new CounterPicksAdapter(getContext(), dossier.getCustomCounterPicks().where().sort("name").findAll());
        }
        counterPicksAdapter.setTag(dossier.getName());

        if (counterItemsEnabled) {
            counterItemsAdapter = new CounterItemsAdapter(getContext(), dossier.getDefaultCounterItems().where().sort("name").findAll());
        } else {
            counterItemsAdapter = new CounterItemsAdapter(getContext(), dossier.getCustomCounterItems().where().sort("name").findAll());
        }
        counterItemsAdapter.setTag(dossier.getName());

        strongAgainstAdapter = new StrongAgainstAdapter(getContext(), strongAgainst);

        counterPicksList.setAdapter(counterPicksAdapter);
        counterItemsList.setAdapter(counterItemsAdapter);
        strongAgainstList.setAdapter(strongAgainstAdapter);
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> entriesForDialog = new ArrayList<>();

        // Any earlier dialog tagged "tag" is removed in the same transaction that show commits, so
        // only one picker is on screen.
        fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("tag");
        if (prev != null) {
            ft.remove(prev);
        }
        int requestCode;
        // 999 marks the counter picks and 666 the counter items; the same codes come back in
        // onActivityResult to tell the lists apart.
        switch (view.getId()){
            case R.id.text_fragment_dossier_cp:
                requestCode = 999;
                // The dialog is seeded with the names of whichever list is currently shown,
                // default or custom.
                if (counterPicksEnabled){
                    for (Dossier entry : dossier.getDefaultCounterPicks()){
                        entriesForDialog.add(entry.getName());
                    }
                } else {
                    for (Dossier entry : dossier.getCustomCounterPicks()){
                        entriesForDialog.add(entry.getName());
                    }
                }
                pickerDialog = SearchDialogFragment.newInstance(requestCode, entriesForDialog, dossier.getName());
                // setTargetFragment with the request code routes the dialog's result to this
                // fragment's onActivityResult.
                pickerDialog.setTargetFragment(this, requestCode);
                break;
            case R.id.text_fragment_dossier_ci:
                requestCode = 666;
                if (counterItemsEnabled){
                    for (Item entry : dossier.getDefaultCounterItems()){
                        entriesForDialog.add(entry.getName());
                    }
                } else {
                    for (Item entry : dossier.getCustomCounterItems()){
                        entriesForDialog.add(entry.getName());
                    }
                }
                pickerDialog = SearchDialogFragment.newInstance(requestCode, entriesForDialog, dossier.getName());
                pickerDialog.setTargetFragment(this, requestCode);
                break;
            default:
                break;
        }
        // show commits the transaction built above, removal included.
        pickerDialog.show(ft, "tag");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles three kinds of picker result: request code 222 deletes one name, RESULT_OK replaces
     * a list, and result code -25 resets a list to defaults. Each path edits the custom list in a
     * Realm transaction and adjusts the counter mode and matching flag. It then points the adapter
     * at the list now in use.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if(resultCode == Activity.RESULT_CANCELED) return;

        // For 222 the roles swap: the result code says which list to edit and the extra "name"
        // gives the entry to delete.
        if (requestCode == 222){
            String entryForDeletion = data.getStringExtra("name");
            Bundle params;
            switch (resultCode){
                case 999:
                    // While defaults are shown, deletion copies every default pick but the deleted
                    // one into the custom list and switches to it; mode 0 becomes 1 and mode 2
                    // becomes 3.
                    if (counterPicksEnabled) {
                        final RealmList<Dossier> counterPicks = new RealmList<>();
                        for (Dossier counterPickEntry: dossier.getDefaultCounterPicks()) {
                            if (!counterPickEntry.getName().equals(entryForDeletion)) counterPicks.add(counterPickEntry);
                        }
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // The new list and mode are written in one transaction, so they
                                // are stored together.
                                dossier.setCustomCounterPicks(counterPicks);
                                dossier.setCounterMode((dossier.getCounterMode() == 0) ? 1 : 3);
                            }
                        });
                        // The adapter moves to the custom list sorted by name, and the flag
                        // follows, so the next tap or result reads the custom list.
                        counterPicksAdapter.updateData(dossier.getCustomCounterPicks().where().sort("name").findAll());
                        counterPicksEnabled = false;
                    } else {
                        // Already on the custom list, the first entry with that name is removed in
                        // place; break stops after one removal and the mode is unchanged.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Iterator<Dossier>  iterator = dossier.getCustomCounterPicks().iterator();
                                while (iterator.hasNext()){
                                    Dossier entry = iterator.next();
                                    if (entry.getName().equals(entryForDeletion)){
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        });
                    }
                    params = new Bundle();
                    params.putString("hero", dossier.getName());
                    // The added field is empty because this path only removes.
                    params.putString("counter_picks_added", "");
                    params.putString("counter_picks_removed", entryForDeletion);
                    break;
                case 666:
                    // Mirrors the picks branch for items: mode 0 becomes 2 and mode 1 becomes 3.
                    if (counterItemsEnabled) {
                        final RealmList<Item> counterItems = new RealmList<>();
                        for (Item counterItemEntry: dossier.getDefaultCounterItems()) {
                            if (!counterItemEntry.getName().equals(entryForDeletion)) counterItems.add(counterItemEntry);
                        }
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                dossier.setCustomCounterItems(counterItems);
                                dossier.setCounterMode((dossier.getCounterMode() == 0) ? 2 : 3);
                            }
                        });
                        counterItemsAdapter.updateData(dossier.getCustomCounterItems().where().sort("name").findAll());
                        counterItemsEnabled = false;
                    } else {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Iterator<Item>  iterator = dossier.getCustomCounterItems().iterator();
                                while (iterator.hasNext()){
                                    Item entry = iterator.next();
                                    if (entry.getName().equals(entryForDeletion)){
                                        iterator.remove();
                                        break;
                                    }
                                }
                            }
                        });
                    }
                    params = new Bundle();
                    params.putString("hero", dossier.getName());
                    params.putString("counter_items_added", "");
                    params.putString("counter_items_removed", entryForDeletion);
                    break;
                default:
                    // Other result codes return before logging, which also keeps params assigned
                    // on every path that reaches logEvent.
                    return;
            }
            // The event name is the dossier name lowercased with spaces turned into underscores,
            // so "Big Hero" becomes "big_hero".
            analytics.logEvent(dossier.getName().replaceAll(" ", "_").toLowerCase(), params);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the whole chosen set of names, not a change list.
            ArrayList<String> result = data.getStringArrayListExtra("result");
            final RealmList<Dossier> counterPicks = new RealmList<>();
            final RealmList<Item> counterItems = new RealmList<>();
            RealmQuery<Dossier> queryCP;
            RealmQuery<Item> queryCI;
            String added;
            String removed;
            ArrayList<String> currentNames;
            Bundle params;
            switch (requestCode) {
                case 999:
                    // With a null or empty result the query and logging are skipped, so the
                    // transaction below stores an empty custom list and still switches to it.
                    if (result != null && !result.isEmpty()) {
                        queryCP = realm.where(Dossier.class);
                        int o = 0;
                        for (String name : result) {
                            // or() goes only between terms, so names [A, B] build
                            // equalTo(A).or().equalTo(B); the adapter sorts the stored records by
                            // name anyway.
                            if (o != 0) queryCP = queryCP.or();
                            queryCP = queryCP.equalTo("name", name);
                            o++;
                        }
                        for (Dossier it : queryCP.findAll())
                            counterPicks.add(it);
                        currentNames = new ArrayList<>();
                        // Added and removed names are measured against the default picks, not the
                        // custom list being replaced.
                        for (Dossier entry : dossier.getDefaultCounterPicks()) {
                            currentNames.add(entry.getName());
                        }
                        added = addedNames(currentNames, result);
                        removed = removedNames(currentNames, result);
                        params = new Bundle();
                        params.putString("hero", dossier.getName());
                        // Both strings are capped at 99 characters; Math.min keeps substring in
                        // range for shorter ones.
                        params.putString("counter_picks_added", added.substring(0, Math.min(added.length(), 99)));
                        params.putString("counter_picks_removed", removed.substring(0, Math.min(removed.length(), 99)));
                        analytics.logEvent(dossier.getName().replaceAll(" ", "_").toLowerCase(), params);
                    }
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            dossier.setCustomCounterPicks(counterPicks);
                            // Modes 0 and 1 become 1 and modes 2 and 3 become 3, so the items part
                            // of the mode is kept.
                            dossier.setCounterMode((dossier.getCounterMode() == 0 || dossier.getCounterMode() == 1) ? 1 : 3);
                        }
                    });
                    counterPicksAdapter.updateData(dossier.getCustomCounterPicks().where().sort("name").findAll());
                    counterPicksEnabled = false;
                    break;
                case 666:
                    if (result != null && !result.isEmpty()) {
                        queryCI = realm.where(Item.class);
                        int o = 0;
                        for (String name : result) {
                            if (o != 0) queryCI = queryCI.or();
                            queryCI = queryCI.equalTo("name", name);
                            o++;
                        }
                        for (Item it : queryCI.findAll())
                            counterItems.add(it);
                        currentNames = new ArrayList<>();
                        for (Item entry : dossier.getDefaultCounterItems()) {
                            currentNames.add(entry.getName());
                        }
                        added = addedNames(currentNames, result);
                        removed = removedNames(currentNames, result);
                        params = new Bundle();
                        params.putString("hero", dossier.getName());
                        params.putString("counter_items_added", added.substring(0, Math.min(added.length(), 99)));
                        params.putString("counter_items_removed", removed.substring(0, Math.min(removed.length(), 99)));
                        analytics.logEvent(dossier.getName().replaceAll(" ", "_").toLowerCase(), params);
                    }
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            dossier.setCustomCounterItems(counterItems);
                            // Modes 0 and 2 become 2 and modes 1 and 3 become 3, keeping the picks
                            // part of the mode.
                            dossier.setCounterMode((dossier.getCounterMode() == 0 || dossier.getCounterMode() == 2) ? 2 : 3);
                        }
                    });
                    counterItemsAdapter.updateData(dossier.getCustomCounterItems().where().sort("name").findAll());
                    counterItemsEnabled = false;
                    break;
            }
        } else if (resultCode == -25) {
            // Result code -25 resets one list, and only when its custom list is in use: the custom
            // entries are cleared and the defaults shown again.
            switch (requestCode) {
                case 999:
                    if (!counterPicksEnabled) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                dossier.getCustomCounterPicks().clear();
                                // Dropping custom picks: mode 1 becomes 0 and mode 3 becomes 2.
                                dossier.setCounterMode((dossier.getCounterMode() == 1) ? 0 : 2);
                            }
                        });
                        counterPicksAdapter.updateData(dossier.getDefaultCounterPicks().where().sort("name").findAll());
                        counterPicksEnabled = true;
                    }
                    break;
                case 666:
                    if (!counterItemsEnabled) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                dossier.getCustomCounterItems().clear();
                                // Dropping custom items: mode 2 becomes 0 and mode 3 becomes 1.
                                dossier.setCounterMode((dossier.getCounterMode() == 2) ? 0 : 1);
                            }
                        });
                        counterItemsAdapter.updateData(dossier.getDefaultCounterItems().where().sort("name").findAll());
                        counterItemsEnabled = true;
                    }
                    break;
            }
        }
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onOptionsItemSelected run for
     * this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        PersonageListActivity.hideKeyboardForContext(getContext());
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Ids 101 and 202 are the ones matched in onOptionsItemSelected; group and order are both
        // 0, so the items keep the order added.
        menu.add(0, 101, 0, R.string.menu_language);
        menu.add(0, 202, 0, R.string.menu_rate);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the Realm, loads the record by the name from newInstance, and derives both flags from
     * its counter mode. It then binds the views and fills the header and labels. The host activity
     * is cast to PersonageListActivity and to ToolbarHost, so it must be both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((PersonageListActivity)getActivity()).applyStatusBarColor(1);
        String dossierName =  getArguments().getString("DossierFragment");
        realm = Realm.getDefaultInstance();
        dossier = realm.where(Dossier.class).equalTo("name", dossierName).findFirst();

        // Counter mode: 0 both default, 1 custom picks, 2 custom items, 3 both custom
        switch (dossier.getCounterMode()) {
            case 0:
                counterItemsEnabled = true;
                counterPicksEnabled = true;
                break;
            case 1:
                counterPicksEnabled = false;
                counterItemsEnabled = true;
                break;
            case 2:
                counterPicksEnabled = true;
                counterItemsEnabled = false;
                break;
            case 3:
                counterItemsEnabled = false;
                counterPicksEnabled = false;
                break;
            // Any other mode leaves both flags as they were.
            default:
                break;
        }

        View view = inflater.inflate(R.layout.fragment_dossier, container, false);
        counterPicksList = (RecyclerView) view.findViewById(R.id.realm_counter_picks);
        counterItemsList = (RecyclerView) view.findViewById(R.id.realm_counter_items);
        strongAgainstList = (RecyclerView) view.findViewById(R.id.realm_strong_against);
        CoordinatorLayout coordinatorLayout = view.findViewById(R.id.cord);
        toolbarImage = (ImageView) view.findViewById(R.id.toolbarImage);

        counterItemsLabel = (TextView) view.findViewById(R.id.text_fragment_dossier_ci);
        counterPicksLabel = (TextView) view.findViewById(R.id.text_fragment_dossier_cp);
        strongAgainstLabel = (TextView) view.findViewById(R.id.text_fragment_dossier_strong_against);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar_dossier);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);

        ((ToolbarHost)getActivity()).setSupportActionBar(toolbar);
        ((ToolbarHost)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On API 19 only, the toolbar is padded down by the status bar height and grown by the
        // same amount, so its content keeps its height below the status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow();
            toolbar.setPadding(0, getStatusBarHeight() , 0, 0);
            toolbar.getLayoutParams().height += getStatusBarHeight();
        }

        // setupHeader needs collapsingToolbar and toolbarImage, and setupCounterLabels needs the
        // three labels, so both run after the lookups above.
        setupHeader();
        setupCounterLabels();
        return view;
    }
    /**
     * Only delegates; the Realm was already closed in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
