/*
 * Shows every Dossier from Realm in a RecyclerView and narrows the list as the user types in the
 * toolbar SearchView. onCreateView sets up the toolbar, hides the activity's ad frame and calls
 * setupRecyclerView, which opens the Realm, keeps the full result list in dossiers and fills the
 * adapter; each query change filters that full list and hands the matches to the adapter. The
 * options menu opens the store rating page, an about dialog or the language chooser, and the
 * button swaps in GameModeFragment on the back stack. onDestroyView closes the Realm and shows the
 * ad frame again.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;

import base.ToolbarHost;

import app.dossier.ui.DossierListAdapter;
import ui.binding.PersonageListBindingBase;

import io.realm.Realm;

import language.LanguageManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lists all Dossier entries with a name search. It owns a Realm instance from setupRecyclerView
 * until onDestroyView.
 */
public class PersonageListFragment extends Fragment implements SearchView.OnQueryTextListener {


    Toolbar toolbar;

    Button fab;

    PersonageListBindingBase binding;

    Realm realm;
    private List<Dossier> dossiers;
    /**
     * Plain String.compareTo, so ordering is case-sensitive by character code: "Zeus" sorts before
     * "axe".
     */
    private static final Comparator<Dossier> byName = new Comparator<Dossier>() {
        @Override
        public int compare(Dossier d1, Dossier d2) {
            return d1.getName().compareTo(d2.getName());
        }
    };


    private DossierListAdapter adapter;
    SearchView searchView;

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters from the full dossiers list each time, not from the previous result, so deleting
        // characters widens the list again.
        List<Dossier> resultList = filterByName(dossiers, s);
        adapter.updateItems(resultList);
        // Jumps to the top so the first match is visible after the list changes.
        binding.personageRecycler.scrollToPosition(0);
        return true;
    }

    /**
     * Case-insensitive substring match that keeps the input order; an empty query is contained in
     * every name, so it returns all entries. toLowerCase uses the device's default locale.
     */
    private static List<Dossier> filterByName(List<Dossier> originalList, String query) {
        final String lowerCaseQuery = query.toLowerCase();
        final List<Dossier> filteredModelList = new ArrayList<>();
        for (Dossier model : originalList) {
            final String text = model.getName().toLowerCase();
            if (text.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on each change.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_personages, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view comes from the search item declared in menu_personages, and this
        // fragment receives its text changes.
        searchView = (SearchView) androidx.core.view.MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setOnQueryTextListener(this);

        // Both callbacks return true, which lets the search field expand and collapse.
        androidx.core.view.MenuItemCompat.setOnActionExpandListener(searchItem,
                new androidx.core.view.MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rating:
                openRatingPage();
                return true;
            case R.id.action_info:
                showAboutDialog();
                return true;
            case R.id.action_language:
                LanguageManager.of(getActivity()).showChooser();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void openRatingPage() {
        Uri uri = Uri.parse("market://details?id=com.example.guide");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Same store request and web fallback as the rating entry on the item detail page.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No store app installed, fall back to the web page
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.guide")));
        }
    }

    /**
     * ItemFragment.onDestroyView looks up the "gamemode_id" tag, so both must stay in sync.
     */
    private void openGameModeFragment() {
        final androidx.fragment.app.FragmentManager fragmentManager = ((PersonageListActivity) getContext()).getSupportFragmentManager();
        final GameModeFragment gameModeFragment = GameModeFragment.newInstance();
        // replace removes this fragment's view, which runs onDestroyView and closes the Realm;
        // addToBackStack lets back return to the list, rebuilding the view and reopening Realm
        // through onCreateView.
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, gameModeFragment, "gamemode_id")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_list_personages, container, false);
        View view = binding.getRoot();
        // The ad frame is hidden while this list is shown and made visible again in onDestroyView.
        getActivity().findViewById(R.id.main_ad_frame).setVisibility(View.GONE);
        ((PersonageListActivity) getActivity()).applyStatusBarColor(0);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ToolbarHost) getActivity()).setSupportActionBar(toolbar);

        // KitKat draws under the translucent status bar, so push the toolbar down
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        fab = (Button) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGameModeFragment();
            }
        });

        setupRecyclerView();
        return view;
    }


    private void setupRecyclerView() {
        // Paired with the close in onDestroyView, so each new view opens its own instance.
        realm = Realm.getDefaultInstance();
        // dossiers keeps the unfiltered results that filterByName filters from; the adapter is constructed
        // with byName.
        dossiers = realm.where(Dossier.class).findAll();
        adapter = new DossierListAdapter(getContext(), byName);
        // Keeps up to 20 off-screen rows bound, which cuts rebinding while scrolling.
        binding.personageRecycler.setItemViewCacheSize(20);
        binding.personageRecycler.setDrawingCacheEnabled(true);
        binding.personageRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        binding.personageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.personageRecycler.setAdapter(adapter);
        // Loads the full list once; later searches pass filtered lists through updateItems.
        adapter.replaceAll(dossiers);
    }


    public int getStatusBarHeight() {
        int result = 0;
        // Looks the status bar height up by name in the platform resources; getIdentifier returns
        // 0 when the name is absent, so the method then returns 0 and the toolbar gets no top
        // padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void showAboutDialog() {
        View aboutDialogView = getActivity().getLayoutInflater().inflate(R.layout.about_dialog_fragment, null);

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        dialogBuilder.setView(aboutDialogView);
        // Not cancelable, so back or a tap outside does not close it; only the OK button dismisses
        // it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog b = dialogBuilder.create();
        b.show();
    }


    @Override
    public void onDestroyView() {
        // After this close, dossiers holds results from a closed Realm and is refilled only when
        // setupRecyclerView runs for a new view.
        if (realm != null)
            realm.close();
        getActivity().findViewById(R.id.main_ad_frame).setVisibility(View.VISIBLE);
        super.onDestroyView();
    }

}
