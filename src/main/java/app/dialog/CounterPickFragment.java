/*
 * Builds a grid of suggested dossiers from the first and second teams held by DossierRepository,
 * or shows an empty-state text instead. onCreateView opens a Realm, sets up the views and score
 * maps, then calls reloadPicks, which must only run while that view and Realm exist, since
 * onDestroyView closes the Realm. reloadPicks scores each first-team dossier against the second
 * team and ranks those scores with assignRanks. computeScores then turns the ranked dossiers' pick
 * lists into packed decimal marks, and sortAndFilterScores orders and filters those marks for the
 * adapter. The parent fragment must implement ChildInteractionListener and gets both score maps
 * after each reload that found picks, while a tap on a grid item opens
 * DossierDetailDialogFragment.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dossier.ui.ItemAdapter;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import app.util.ConnectionUtil;
import app.util.ItemBinder;
import listeners.ItemClickListener;
import app.dossier.data.DossierRepository;
import app.widget.CountBadgeView;
import ui.binding.DossierItemBindingBase;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CounterPickFragment extends Fragment {
    /**
     * Key under which newInstance stores the page number in the arguments bundle.
     */
    private static final String ARG_PAGE_PICK = "ARG_PAGE_PICK";

    /**
     * Null until the first reload that has picks; reloadPicks creates and attaches it then, and on
     * later reloads only swaps its items.
     */
    ItemAdapter<Dossier, DossierItemBindingBase> adapter;
    /**
     * Parent fragment set in onAttach and cleared in onDetach; reloadPicks calls it without a null
     * check whenever there are picks, so such a reload must happen while attached.
     */
    private ChildInteractionListener listener;
    /**
     * First-team dossier to integer score: +10 for each second-team dossier in its pick list, +1
     * for each second-team dossier whose pick list holds it, so 21 means two of the first kind and
     * one of the second.
     */
    LinkedHashMap<Dossier, Integer> pickScores;
    /**
     * Second-team dossier to score, built the mirrored way: +1 for each first-team dossier whose
     * list holds it, +10 for each first-team dossier it lists. It is empty only when the second
     * team is, which switches ranking to a flat rank 1.
     */
    HashMap<Dossier, Integer> counterScores;
    /**
     * First-team dossier to rank 1, 2, 3, and so on, inserted in rank order, which computeScores
     * needs to detect where one rank group ends.
     */
    LinkedHashMap<Dossier, Integer> rankings;

    /**
     * Latest result of sortAndFilterScores: integer marks whose hundreds digit is the rank that
     * first listed the candidate, read digit by digit by the badge binder.
     */
    Map<Dossier, Integer> sortedScores = null;


    RecyclerView recyclerView;
    TextView emptyView;
    Realm realm;

    //links the ranked dossiers with the dossiers of their teams and computes scores for the remaining candidates
    private HashMap<Dossier,Double> computeScores(LinkedHashMap<Dossier, Integer> ranks, HashMap<Dossier, Integer> enemies){
        // Each mark packs counts into one double. The hundreds part is rank*100 of the first
        // ranked dossier listing the candidate, and the units digit counts ranked dossiers whose
        // pick list holds the candidate. The tens digit counts ranked dossiers in the candidate's
        // own list, and the fraction holds dopScore bonuses that decide the sort order later.
        HashMap<Dossier,Double> marks = new HashMap<>();
        // dopScore shrinks at each new rank group: k becomes 6, 5, 4, so groups 1, 2 and 3 get
        // 1.08/6 = 0.18, 0.18/5 = 0.036 and 0.036/4 = 0.009. Better ranks thus give larger
        // fraction bonuses.
        double dopScore = 1.08;
        double k = 7;
        // Ranks start at 1, so scFull is at least 100 and can never equal this sentinel; the first
        // entry always opens a new group.
        int scCell = -999;

        for (Map.Entry<Dossier, Integer> entry : ranks.entrySet()) {
            RealmList<Dossier> secTeam = getTeamDossiers(entry.getKey());
            int scFull = entry.getValue() * 100;
            // Equal ranks are adjacent in ranks, so a whole group shares one dopScore value.
            if (scCell != scFull){
                k--;
                dopScore = dopScore/k;
                scCell = scFull;
            }
            for(int i = 0; i < secTeam.size(); i++) {
                // Only dossiers that are in neither team become candidates.
                if (!ranks.containsKey(secTeam.get(i)) && !enemies.containsKey(secTeam.get(i))){
                    // First hit for a candidate: with rank 1 this gives 100 + 1 + 0.18 = 101.18,
                    // units digit 1.
                    if (!marks.containsKey(secTeam.get(i)))
                        marks.put(secTeam.get(i), scFull+1 + dopScore);
                    else{
                        // A later hit adds 1 to the units digit. The fraction bonus is added again
                        // only while the tens digit is 0 or the hit comes from the same rank group
                        // as the first one, that is, the same hundreds part.
                        int cMark = marks.get(secTeam.get(i)).intValue();
                        if (((cMark%100/10) == 0) || (scFull/100 == cMark/100))
                            marks.put(secTeam.get(i), marks.get(secTeam.get(i)) + 1 + dopScore);
                        else
                            marks.put(secTeam.get(i), marks.get(secTeam.get(i)) + 1);
                    }
                    // The candidate's own pick list, checked below for ranked dossiers.
                    RealmList<Dossier> candidateTeam = getTeamDossiers(secTeam.get(i));
                    // only the units digit of the integer part is checked here
                    if ((marks.get(secTeam.get(i)).intValue()%100%10) <=1){
                        // Units at most 1 holds right after the first hit, so each candidate's
                        // tens digit is filled once, adding 10 per ranked dossier in its list. m
                        // lowers the fraction only for the first match in rank order. For example,
                        // at rank 1, 101.18 + 10 - 0.0005 = 111.1795.
                        boolean selectedOnce = true;

                        for (Map.Entry<Dossier, Integer> entry_cur_ranked : ranks.entrySet()) {
                            if (candidateTeam.contains(entry_cur_ranked.getKey())) {
                                double m = 0;
                                if(selectedOnce ) {
                                    m = (6 - entry_cur_ranked.getValue()) * 0.0001;
                                    selectedOnce = false;
                                }
                                marks.put(secTeam.get(i), marks.get(secTeam.get(i)) + 10 - m);
                            }
                        }
                    }
                }
            }
        }
        // Keys are candidate dossiers only; the rank in the hundreds stays in the value and is
        // dropped later by the % 100 reductions.
        return marks;
    }

    // dossiers of type 1 and 3 use the alternative list
    private RealmList<Dossier> getTeamDossiers(Dossier mainDossier){
        // Both scoring passes in this fragment read pick lists only through this method, so they
        // always agree on which list a dossier uses.
        if(mainDossier.getCounterMode() == 1 || mainDossier.getCounterMode() == 3) {
            return  mainDossier.getCustomCounterPicks();
        } else {
            return mainDossier.getDefaultCounterPicks();
        }
    }

    /**
     * The page number goes into the arguments bundle, which the framework restores when the
     * fragment is recreated.
     */
    public static CounterPickFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_PICK, page);
        CounterPickFragment fragment = new CounterPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //sorts scores by the fraction part (rounded to 4 digits), then by the tens and units digits of the integer part,
    //and keeps only entries whose tens digit is at most 1 and differs from the units digit
    public static <K, V extends Comparable<? super V>> Map<K, Integer> sortAndFilterScores(Map<K, V> map) {
        // Values are cast to Double, so a map with any other value type throws ClassCastException.
        // The input map is emptied as a side effect, and the returned LinkedHashMap iterates in
        // sorted order.
        Set<Map.Entry<K, V>> mapEntries = map.entrySet();
        LinkedList<Map.Entry<K, V>> aList = new LinkedList<Map.Entry<K, V>>(mapEntries);
        map.clear();

        Collections.sort(aList, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> entry1, Map.Entry<K, V> entry2) {
                Double mark1 = (Double) entry1.getValue();
                Double mark2 = (Double) entry2.getValue();
                int mark1Int = mark1.intValue();
                int mark2Int = mark2.intValue();
                double mark1Frac = (mark1 - mark1Int);
                double mark2Frac = (mark2  - mark2Int);
                // Rounding to four decimals makes fractions that differ by less than 0.00005
                // compare as equal, for example 0.1795 taken from 111.1795.
                mark1Frac = Math.round(mark1Frac*10000);
                mark2Frac = Math.round(mark2Frac*10000);
                mark1Frac = mark1Frac/10000;
                mark2Frac = mark2Frac/10000;
                // A larger fraction comes first; on a tie a smaller tens digit comes first, then a
                // larger units digit. For example, 101.18 precedes 201.036, and 112.1795 precedes
                // 111.1795.
                if (mark1Frac < mark2Frac) return 1;
                else if (mark1Frac > mark2Frac) return -1;
                else if ((mark1Int%100)/10 > ((mark2Int%100)/10)) return 1; //if fraction is equal
                else if ((mark1Int%100)/10 < ((mark2Int%100)/10)) return -1;
                else if ((mark1Int%100)%10 < ((mark2Int%100)%10)) return 1; //if fraction is equal
                else if ((mark1Int%100)%10 > ((mark2Int%100)%10)) return -1;
                else return 0;
            }
        });

        //keep entries whose tens digit is at most 1 and differs from the units digit
        Map<K, Integer> result = new LinkedHashMap<K, Integer>();
        for (Map.Entry<K, V> entry : aList) {
            int mark1Int = ((Double)entry.getValue()).intValue();
            // For example, 101 and 112 are kept, 111 is dropped because tens equals units, and 121
            // is dropped because its tens digit is 2. Stored values lose their fraction.
            if(((mark1Int%100)/10) <= 1 && ((mark1Int%100)/10) != ((mark1Int%100)%10)) result.put(entry.getKey(), mark1Int);
        }
        aList.clear();
        return result;
    }

    //sorts picks by the difference of units and tens digits and assigns a rank to each group of equal values
    public static <K, V extends Comparable<? super V>> void assignRanks(Map<K, V> map, LinkedHashMap<Dossier, Integer> sortedResult) {
        // Values are cast to Integer and keys to Dossier, so only a Dossier-to-Integer map fits;
        // results go into sortedResult in sorted order.
        Set<Map.Entry<K, V>> mapEntries = map.entrySet();
        LinkedList<Map.Entry<K, V>> aList = new LinkedList<Map.Entry<K, V>>(mapEntries);

        Collections.sort(aList, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> entry1, Map.Entry<K, V> entry2) {
                Integer mark1 = (Integer) entry1.getValue();
                Integer mark2 = (Integer) entry2.getValue();
                // Here mark / 10 is the whole value divided by ten, not a single digit. For
                // example, 1 gives 1 - 0 = 1, 0 gives 0, 10 gives 0 - 1 = -1, and 21 gives 1 - 2 =
                // -1. Larger differences sort first.
                int mark1LowDigs = (mark1 % 10) - (mark1 / 10) ;
                int mark2LowDigs = (mark2 % 10) - (mark2/10 );
                if (mark2LowDigs>mark1LowDigs) return 1;
                else if (mark2LowDigs<mark1LowDigs) return -1;

                // Equal non-negative differences put the smaller value / 10 first.
                if (0 <= mark1LowDigs && 0 <= mark2LowDigs ) {
                    if (mark1/10 > mark2/10) return 1;
                    else if (mark1/10 < mark2/10) return -1;
                    else return 0;
                }
                // Equal negative differences put the larger units digit first; equal differences
                // always share a sign, so these two branches cover every tie.
                if (mark1LowDigs < 0 && mark2LowDigs < 0) {
                    if (mark1%10 < mark2%10) return 1;
                    else if (mark1%10 > mark2%10 ) return -1;
                    else return 0;
                }

                return 0;
            }
        });

        // -999 yields prevUnits -9 and prevTens -99, a difference of 90 that no score can produce,
        // so the first entry gets rank 1.
        int prevMark = -999;
        int rank = 0;
        for (Map.Entry<K, V> entry : aList) {
            int curMark = (Integer) entry.getValue();
            int myUnits = curMark%10;
            int myTens = (curMark/10);
            int prevUnits = prevMark%10;
            int prevTens = (prevMark/10);
            // pickScores values are never negative, so the rank rises when the difference or the
            // units digit changes. For example, sorted scores 1, 0 and 10 get ranks 1, 2 and 3,
            // while two scores of 0 share a rank.
            if (((myUnits - myTens) != (prevUnits - prevTens)) || (curMark >= 0 && myUnits != prevUnits) || (curMark < 0 && myTens != prevTens)) rank++;
            prevMark = curMark;
            sortedResult.put((Dossier) entry.getKey(),rank );
        }
        aList.clear();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The Realm opened in onCreateView is closed here, so reloadPicks must not run again until
        // a new view opens another.
        realm.close();
        // The next view gets a new adapter; this one stays with the old list.
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // reloadPicks needs this non-null whenever it finds picks.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadPicks(){
        // All three maps are rebuilt from scratch, so dossiers removed from a team drop out; they
        // must already exist, which onCreateView ensures before its first call.
        pickScores.clear();
        counterScores.clear();
        rankings.clear();
        // With an empty first team no scores are built, pickScores stays empty and the empty view
        // is shown.
        if(!DossierRepository.getInstance().getFirstTeam().isEmpty()){
            RealmResults<Dossier> dossiers = DossierRepository.getInstance().getFirstTeamDossiers(realm);
            for(Dossier cDossier : dossiers){
                pickScores.put(cDossier, 0);
                // With an empty second team every pickScores value stays 0 and counterScores stays
                // empty.
                if(!DossierRepository.getInstance().getSecondTeam().isEmpty()){
                    RealmResults<Dossier> enmySet = DossierRepository.getInstance().getSecondTeamDossiers(realm);
                    for (Dossier enemyDossier : enmySet){
                        // Each second-team dossier is seeded once even if nothing relates to it,
                        // so counterScores is non-empty whenever the second team is.
                        if (!counterScores.containsKey(enemyDossier))
                            counterScores.put(enemyDossier, 0);
                        RealmList<Dossier> team = getTeamDossiers(cDossier);
                        // Both directions count. If A's list holds E and E's list holds A, then A
                        // scores 10 + 1 = 11 and E scores 1 + 10 = 11.
                        if (team.contains(enemyDossier)){
                            counterScores.put(enemyDossier, counterScores.get(enemyDossier) + 1);
                            pickScores.put(cDossier, pickScores.get(cDossier) + 10);
                        }
                        RealmList<Dossier> enemyTeam = getTeamDossiers(enemyDossier);
                        if (enemyTeam.contains(cDossier)){
                            counterScores.put(enemyDossier, counterScores.get(enemyDossier) + 10);
                            pickScores.put(cDossier, pickScores.get(cDossier) + 1);
                        }
                    }
                }
            }

            // Without second-team scores every first-team dossier gets rank 1, so all of them
            // share one dopScore group.
            if (counterScores.isEmpty())
                for (Map.Entry<Dossier, Integer> entry : pickScores.entrySet())
                    rankings.put(entry.getKey(), 1);
            else
                assignRanks(pickScores, rankings); //sort candidates by rating
        }

        if (pickScores.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // When counterScores is empty only first-team dossiers are excluded from the
            // candidates.
            HashMap<Dossier, Double> marks = computeScores(rankings, counterScores);
            sortedScores = sortAndFilterScores(marks);
            if (adapter == null) {
                adapter = new ItemAdapter<Dossier, DossierItemBindingBase>(getContext(), (HashMap) sortedScores,
                        R.layout.item_for_counter_dossier,
                        new ItemBinder<DossierItemBindingBase, Dossier>() {
                            @Override
                            public void bind(
                                    DossierItemBindingBase binding, Map.Entry<Dossier, Integer> val, CountBadgeView cBadgeView) {
                                final Dossier m = val.getKey();
                                // The value is the integer part kept by sortAndFilterScores. cPick
                                // is its units digit, and cRank its tens digit, 0 or 1 after
                                // filtering. For example, 101 shows a red "1", and 112 a grey "2
                                // -1".
                                Integer cPick = val.getValue() % 100%10;
                                Integer cRank = val.getValue() % 100/10;
                                String mark = "";
                                if (cRank == 0) {
                                        cBadgeView.setBackgroundColor(
                                                ContextCompat.getColor(CounterPickFragment.this.getContext(), R.color.color_red));
                                        mark = cPick.toString();
                                        cBadgeView.setText(mark);
                                } else if(cRank > 0) {
                                    cBadgeView.setBackgroundColor(
                                            ContextCompat.getColor(CounterPickFragment.this.getContext(), R.color.color_grey));
                                    mark = cPick.toString() + " -" + cRank.toString();
                                    cBadgeView.setText(mark);
                                }
                                binding.setDossier(m);

                                if (!cBadgeView.isShown()) {
                                    cBadgeView.show();
                                }

                                binding.setListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(View v) {
                                        // Without a connection the tap does nothing.
                                        if(ConnectionUtil.isConnected()){
                                            // The hosting context must be PersonageListActivity,
                                            // otherwise this cast throws.
                                            FragmentManager fragmentManager = ((PersonageListActivity) getContext()).getSupportFragmentManager();
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            // Removing a previous "detailGM" fragment in the same
                                            // transaction keeps at most one detail dialog under
                                            // that tag.
                                            Fragment prev = fragmentManager.findFragmentByTag("detailGM");
                                            if (prev != null) {
                                                transaction.remove(prev);
                                            }

                                            // Type "d" with picking enabled: the dialog reports a
                                            // pick with RESULT_OK and request code 553 to the
                                            // fragment tagged "gamemode_id".
                                            DossierDetailDialogFragment detail = DossierDetailDialogFragment.newInstance("d", m.getName(), true);
                                            detail.setTargetFragment(
                                                    CounterPickFragment.this.getActivity().getSupportFragmentManager().findFragmentByTag("gamemode_id"), 553);
                                            detail.show(transaction, "detailGM");
                                        }
                                    }
                                });
                            }
                        });

                recyclerView.setAdapter(adapter);
            }
            else {
                adapter.setItems((HashMap) sortedScores);
            }

            // Reached only when there are picks; second-team scores go out as enemyPicks and
            // first-team scores as allyPicks.
            listener.onPicksChanged(counterScores, pickScores);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // make sure the parent fragment implements the interaction listener
        if ( !(getParentFragment() instanceof ChildInteractionListener) ) {
            throw new RuntimeException("The parent fragment must implement OnChildFragmentInteractionListener");
        }
        // set our instance to the fragment performing the interaction
        listener = (ChildInteractionListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reloadPicks queries through this Realm, and onDestroyView closes it.
        realm = Realm.getDefaultInstance();
        View view = inflater.inflate (R.layout.counter_pick_page_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.personage_recycler_view_page);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.heroes_grid_count));
        recyclerView.setLayoutManager(gridLayoutManager);

        emptyView = (TextView)view.findViewById(R.id.empty_pick);

        String s1 = getResources().getString(R.string.empty_enemy_pick1);
        String s2 = getResources().getString(R.string.empty_enemy_pick2);


        // Two-line empty text: the first string at normal size, then the second at 70% size after
        // the newline.
        SpannableString ss = new SpannableString(s1+"\n"+s2);
        ss.setSpan(new RelativeSizeSpan(1f), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(.7f), ss.length()-s2.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyView.setText(ss);

        // The maps must exist before reloadPicks, which starts by clearing them.
        pickScores = new LinkedHashMap<>();
        counterScores = new HashMap<>();
        rankings = new LinkedHashMap<>();

        // First fill of the grid; the Realm, views, maps and the listener from onAttach are all
        // ready at this point.
        reloadPicks();
        return view;
    }


    /**
     * Implemented by the parent fragment, which onAttach enforces; it is notified after each
     * reload that produced picks.
     */
    public interface ChildInteractionListener {
        void onPicksChanged(HashMap<Dossier, Integer> enemyPicks, HashMap<Dossier, Integer> allyPicks);
    }
}
