/*
 * Shows, in a grid, how many first-team dossiers list each item as a counter, with the highest
 * counts first, or an empty-state message when there are no such dossiers. onCreateView opens a
 * Realm, sets up the grid and the empty text, then calls refreshList. refreshList queries the
 * dossiers through DossierRepository, tallies items with countItems, orders them with
 * sortByValueDescending and passes the result to the adapter. The Realm is opened per view and
 * closed in onDestroyView, so refreshList depends on a live view and an open Realm.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dossier.ui.ItemAdapter;
import app.util.ItemBinder;
import listeners.ItemClickListener;
import app.util.ConnectionUtil;
import app.dossier.data.DossierRepository;
import app.widget.CountBadgeView;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ui.binding.ItemBindingBase;

public class CounterItemPageFragment extends Fragment {

    RecyclerView recyclerView;
    ItemAdapter<Item, ItemBindingBase> adapter;
    RealmResults<Dossier> dossiers;
    TextView emptyView;
    Map<Item, Integer> itemCounts = null;

    Realm realm;

    /**
     * Counter mode 2 or 3 takes the dossier's custom list and any other mode takes its default
     * list. For example, dossier A (mode 0, default [X, Y]) and dossier B (mode 2, custom [X])
     * give X=2 and Y=1. An item repeated within one list is counted each time, and no dossiers
     * give an empty map.
     */
    private Map<Item, Integer> countItems(RealmResults<Dossier> dossiers) {
        Map<Item, Integer> items = new HashMap<>();
        for (int i = 0; i < dossiers.size(); i++) {
            RealmList<Item> items1;
            int type = dossiers.get(i).getCounterMode();
            if (type != 2 && type != 3) {
                items1 = dossiers.get(i).getDefaultCounterItems();
            } else {
                items1 = dossiers.get(i).getCustomCounterItems();
            }

            for (int j = 0; j < items1.size(); j++) {
                // Items are matched as map keys by Item's equals and hashCode; a first sighting
                // starts at 1 and each later one adds 1.
                if (!items.containsKey(items1.get(j))) {
                    items.put(items1.get(j), 1);
                } else if (items.containsKey(items1.get(j))) {
                    items.put(items1.get(j), items.get(items1.get(j)) + 1);
                }
            }
        }
        return items;
    }

    public static CounterItemPageFragment newInstance(int page) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle so the value survives the framework recreating the
        // fragment.
        args.putInt("ARG_PAGE_ITEM", page);
        CounterItemPageFragment fragment = new CounterItemPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entries are sorted in a list and then copied into a LinkedHashMap, whose insertion order
     * keeps the sort. {X=2, Y=1, Z=3} comes out as Z, X, Y. Collections.sort is stable, so equal
     * counts keep the input map's iteration order.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValueDescending(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {

            // Reverse Order (DESC)
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return -(o1.getValue()).compareTo(o2.getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Iterator<Map.Entry<K, V>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<K, V> entry = it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the Realm opened in onCreateView; dossiers from it cannot be read after this.
        realm.close();
        // The next view gets a new adapter; this one stays with the old list.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be open before refreshList runs below, since the query uses this instance.
        this.realm = Realm.getDefaultInstance();
        View v = inflater.inflate(R.layout.counter_item_page_fragment, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.item_recycler_view_page);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The column count comes from a resource, so it can differ per configuration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.items_grid_count));
        recyclerView.setLayoutManager(gridLayoutManager);

        emptyView = (TextView) v.findViewById(R.id.empty_item);
        String firstLine = getResources().getString(R.string.empty_enemy_pick1);
        String secondLine = getResources().getString(R.string.empty_enemy_pick2);
        SpannableString spannableString = new SpannableString(firstLine + "\n" + secondLine);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), 0, firstLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span starts at total length minus the second line's length. With a 10-char
        // first line and a 5-char second line, the total is 16 and the 70% span covers 11 to 16,
        // skipping the newline.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), spannableString.length() - secondLine.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyView.setText(spannableString);

        refreshList();
        return v;
    }

    public void refreshList() {
        // Re-queried on every call, so each refresh reflects the current Realm contents.
        dossiers = DossierRepository.getInstance().getFirstTeamDossiers(realm);

        if (dossiers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            itemCounts = countItems(dossiers);
            // The cast to HashMap below succeeds because the sorted map is a LinkedHashMap, which
            // keeps this order.
            itemCounts = sortByValueDescending(itemCounts);

            // The adapter is built once per view; later refreshes pass fresh counts to the same
            // adapter.
            if (adapter == null) {
                adapter = new ItemAdapter<>(
                                getActivity(),
                                (HashMap) itemCounts, R.layout.item_for_counter_item,
                                new ItemBinder<ItemBindingBase, Item>() {
                                    @Override
                                    public void bind(ItemBindingBase binding, final Map.Entry<Item, Integer> obj, CountBadgeView badge) {
                                        final Item item = obj.getKey();
                                        // The colour string is parsed as ARGB, giving the count
                                        // badge a translucent fill.
                                        badge.setBackgroundColor(Color.parseColor("#CCFF0000"));
                                        badge.setText(obj.getValue().toString());
                                        binding.setItem(item);
                                        // show() is called only when the badge is hidden; a
                                        // recycled view may already show it.
                                        if (!badge.isShown()) {
                                            badge.show();
                                        }
                                        binding.setListener(new ItemClickListener() {
                                            @Override
                                            public void onItemClick(View view) {
                                                // Without a connection the click does nothing.
                                                if (ConnectionUtil.isConnected()) {
                                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                                    FragmentTransaction fragTrans = fm.beginTransaction();
                                                    // Any dialog already under this tag is removed in
                                                    // the same transaction, so only one detail dialog is
                                                    // open.
                                                    Fragment prev = fm.findFragmentByTag("detailGM");
                                                    if (null != prev) {
                                                        fragTrans.remove(prev);
                                                    }
                                                    DossierDetailDialogFragment.newInstance("i", item.getName(), true).show(fragTrans, "detailGM");
                                                }
                                            }
                                        });
                                    }
                                });

                recyclerView.setAdapter(adapter);
            } else {
                // Only the counts change here; the existing binder and click handling are reused.
                adapter.updateItems((HashMap) itemCounts);
            }
        }
    }

}
