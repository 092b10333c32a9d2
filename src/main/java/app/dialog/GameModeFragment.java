/*
 * Runs match mode: it draws the two teams kept in DossierRepository as five image slots each, and
 * hosts the suggestion tabs. Slot taps open SearchDialogFragment, and long presses open
 * DossierDetailDialogFragment. Each dialog reports back through onActivityResult with its request
 * code, which writes the repository and then calls refresh to redraw the slots and reload both
 * tabs. CounterPickFragment pushes its scores back through onPicksChanged, which fills the badges
 * over the slots. A Realm instance opened with the view serves the slot image lookups.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.dossier.data.DossierRepository;
import app.dossier.ui.CounterPagerAdapter;
import app.widget.CountBadgeView;
import io.realm.Realm;
import ui.binding.MatchBinding;

/**
 * Match mode: five enemy slots and five slots of my team above two tabs of suggestions (counter
 * picks, counter items). A tap on a slot opens that team's picker; a long press on a filled slot
 * opens the hero's detail dialog, whose Remove takes it off its team.
 */
public class GameModeFragment extends Fragment implements CounterPickFragment.ChildInteractionListener {
    /**
     * The three request codes tell onActivityResult which dialog answered; SWITCH_SIDE and REMOVE
     * are compared against resultCode instead, as codes the dialogs return.
     */
    private static final int PICK_MY_TEAM = 551;
    private static final int PICK_ENEMY_TEAM = 552;
    private static final int DETAIL = 553;
    private static final int SWITCH_SIDE = 2289;
    private static final int REMOVE = 1;

    private MatchBinding binding;
    private CounterPagerAdapter pagerAdapter;
    /**
     * The slot and badge arrays run in parallel: index i of a row is position i of that team's
     * name list, and its badge sits over the same slot.
     */
    private ImageView[] enemySlots;
    private ImageView[] mySlots;
    private CountBadgeView[] enemyBadges;
    private CountBadgeView[] myBadges;
    /**
     * Opened in onCreateView and closed in onDestroyView, so showTeam may only query it while the
     * view exists.
     */
    private Realm realm;

    public static GameModeFragment newInstance() {
        return new GameModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opened first because showTeams further down already queries it for the slot images.
        realm = Realm.getDefaultInstance();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_game_mode, container, false);
        View view = binding.getRoot();

        enemySlots = new ImageView[] {
                (ImageView) view.findViewById(R.id.enemy1),
                (ImageView) view.findViewById(R.id.enemy2),
                (ImageView) view.findViewById(R.id.enemy3),
                (ImageView) view.findViewById(R.id.enemy4),
                (ImageView) view.findViewById(R.id.enemy5)};
        mySlots = new ImageView[] {
                (ImageView) view.findViewById(R.id.myteam1),
                (ImageView) view.findViewById(R.id.myteam2),
                (ImageView) view.findViewById(R.id.myteam3),
                (ImageView) view.findViewById(R.id.myteam4),
                (ImageView) view.findViewById(R.id.myteam5)};
        // One loop fills both rows from enemySlots.length, so both rows must have the same slot
        // count.
        enemyBadges = new CountBadgeView[enemySlots.length];
        myBadges = new CountBadgeView[mySlots.length];
        for (int i = 0; i < enemySlots.length; i++) {
            // The badge adds itself to the slot's parent FrameLayout here and stays hidden until
            // showScores shows it.
            enemyBadges[i] = new CountBadgeView(getContext(), enemySlots[i]);
            myBadges[i] = new CountBadgeView(getContext(), mySlots[i]);
            bindSlot(enemySlots[i], PICK_ENEMY_TEAM, i);
            bindSlot(mySlots[i], PICK_MY_TEAM, i);
        }
        // This first draw hides every badge; scores appear only once CounterPickFragment calls
        // onPicksChanged.
        showTeams();

        // The tabs live in the child fragment manager; CounterPickFragment reports its scores to
        // this fragment as its parent.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new CounterPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        ((SmartTabLayout) view.findViewById(R.id.sliding_tabs)).setViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    /** Asks for the window insets again, e.g. when a dialog comes back over this screen. */
    public void resetWindowInsets() {
        if (getView() != null)
            ViewCompat.requestApplyInsets(getView());
    }

    /**
     * Any code other than PICK_MY_TEAM maps to the first team, so DETAIL would also give the enemy
     * team.
     */
    private ArrayList<String> teamOf(int requestCode) {
        return requestCode == PICK_MY_TEAM
                ? DossierRepository.getInstance().getSecondTeam()
                : DossierRepository.getInstance().getFirstTeam();
    }

    private void bindSlot(ImageView slot, final int requestCode, final int index) {
        slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> team = teamOf(requestCode);
                // A slot past the team's end is empty and opens the picker with no target, e.g. a
                // team of 2 and a tap on index 3 passes null.
                openPicker(requestCode, index < team.size() ? team.get(index) : null);
            }
        });
        slot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> team = teamOf(requestCode);
                // Returning false leaves a long press on an empty slot unconsumed.
                if (index >= team.size())
                    return false;
                openDetail(team.get(index));
                return true;
            }
        });
    }

    private void openPicker(int requestCode, String targetName) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any picker still shown under "tag" is removed in the same transaction, so only one
        // picker is open at a time.
        Fragment prev = fragmentManager.findFragmentByTag("tag");
        if (prev != null) {
            transaction.remove(prev);
        }
        SearchDialogFragment picker = SearchDialogFragment.newInstance(
                requestCode, new ArrayList<>(teamOf(requestCode)), targetName);
        picker.setTargetFragment(this, requestCode);
        // DialogFragment.show adds the dialog to this transaction and commits it.
        picker.show(transaction, "tag");
    }

    private void openDetail(String name) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("detailGM");
        if (prev != null) {
            transaction.remove(prev);
        }
        DossierDetailDialogFragment detail = DossierDetailDialogFragment.newInstance("d", name, false);
        detail.setTargetFragment(this, DETAIL);
        detail.show(transaction, "detailGM");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DossierRepository repository = DossierRepository.getInstance();
        switch (requestCode) {
            case PICK_MY_TEAM:
            case PICK_ENEMY_TEAM:
                // Any other result code, such as a cancel, leaves both teams untouched.
                if (resultCode != Activity.RESULT_OK && resultCode != SWITCH_SIDE)
                    return;
                // The picker leaves out "result" when nothing is checked: the team is emptied.
                ArrayList<String> names = data.getStringArrayListExtra("result");
                if (names == null)
                    names = new ArrayList<>();
                if (requestCode == PICK_MY_TEAM)
                    repository.setSecondTeam(names);
                else
                    repository.setFirstTeam(names);
                refresh();
                // The side just picked is saved first, then the other side's picker opens with no
                // target.
                if (resultCode == SWITCH_SIDE)
                    openPicker(requestCode == PICK_MY_TEAM ? PICK_ENEMY_TEAM : PICK_MY_TEAM, null);
                break;
            case DETAIL:
                String name = data.getStringExtra("name");
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> myTeam = repository.getSecondTeam();
                    // On RESULT_OK the hero joins my team unless it is already there or the team
                    // has five; a full team stays as it is, but refresh still runs.
                    if (!myTeam.contains(name) && myTeam.size() < 5)
                        myTeam.add(name);
                } else if (resultCode == REMOVE) {
                    // On REMOVE the name is taken from both teams; List.remove drops only its
                    // first match and does nothing for an absent name.
                    repository.getFirstTeam().remove(name);
                    repository.getSecondTeam().remove(name);
                } else {
                    return;
                }
                refresh();
                break;
        }
    }

    /** Shows the teams again and recomputes both tabs where their views exist. */
    private void refresh() {
        // Without a view the slots and Realm are not usable; the repository is already updated,
        // and the next onCreateView draws from it.
        if (getView() == null)
            return;
        showTeams();
        // Tab 0 is cast to the counter-pick page and tab 1 to the item page; either may not be
        // created yet or may lack a view, and is then skipped.
        CounterPickFragment picks = (CounterPickFragment) pagerAdapter.getFragment(0);
        if (picks != null && picks.getView() != null)
            picks.reloadPicks();
        CounterItemPageFragment items = (CounterItemPageFragment) pagerAdapter.getFragment(1);
        if (items != null && items.getView() != null)
            items.refreshList();
    }

    private void showTeams() {
        showTeam(DossierRepository.getInstance().getFirstTeam(), enemySlots, enemyBadges);
        showTeam(DossierRepository.getInstance().getSecondTeam(), mySlots, myBadges);
    }

    /** Badges are hidden here; onPicksChanged shows the new scores. */
    private void showTeam(ArrayList<String> team, ImageView[] slots, CountBadgeView[] badges) {
        for (int i = 0; i < slots.length; i++) {
            badges[i].hide();
            // Cancelling any pending load keeps a late image for the slot's previous hero from
            // overwriting the new one.
            Picasso.get().cancelRequest(slots[i]);
            Dossier dossier = i < team.size()
                    ? realm.where(Dossier.class).equalTo("name", team.get(i)).findFirst() : null;
            if (dossier != null)
                Picasso.get().load(dossier.getImageResId(getContext())).resize(256, 144).into(slots[i]);
            else
                slots[i].setImageDrawable(null);
        }
    }

    /**
     * CounterPickFragment passes my team's scores first and the enemy team's second. The teams
     * share no hero, so one map by name serves both rows of slots.
     */
    @Override
    public void onPicksChanged(HashMap<Dossier, Integer> enemyPicks, HashMap<Dossier, Integer> allyPicks) {
        // Badges are null until onCreateView has run, so calls made before then are ignored.
        if (enemyBadges == null)
            return;
        HashMap<String, Integer> scores = new HashMap<>();
        for (Map.Entry<Dossier, Integer> entry : enemyPicks.entrySet())
            scores.put(entry.getKey().getName(), entry.getValue());
        for (Map.Entry<Dossier, Integer> entry : allyPicks.entrySet())
            scores.put(entry.getKey().getName(), entry.getValue());
        showScores(DossierRepository.getInstance().getFirstTeam(), enemyBadges, scores);
        showScores(DossierRepository.getInstance().getSecondTeam(), myBadges, scores);
    }

    /**
     * The grid's badge format: a score 10 * tens + units shows "units" on red while tens is 0,
     * else "units -tens" on grey.
     */
    private void showScores(ArrayList<String> team, CountBadgeView[] badges, HashMap<String, Integer> scores) {
        for (int i = 0; i < badges.length; i++) {
            Integer score = i < team.size() ? scores.get(team.get(i)) : null;
            if (score == null) {
                badges[i].hide();
                continue;
            }
            // Example: a score of 23 gives units 3 and tens 2, shown as "3 -2" on grey; a score of
            // 7 gives tens 0 and shows "7" on red.
            int units = score % 10;
            int tens = score / 10;
            if (tens == 0) {
                badges[i].setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_red));
                badges[i].setText("" + units);
            } else {
                badges[i].setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_grey));
                badges[i].setText(units + " -" + tens);
            }
            badges[i].show();
        }
    }
}
