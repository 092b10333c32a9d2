/*
 * Shows a dialog about one Dossier or Item looked up by name in Realm, relating it to the first
 * team from DossierRepository. onCreate opens a Realm, reads the arguments and fills allies and,
 * for dossiers, enemies; onCreateDialog reads those fields, so it depends on onCreate having run
 * first. onCreateDialog fills five image slots per side, a count badge and a list of comment
 * entries, and for dossiers adds a button that sends the name back to the target fragment as a
 * pick or a removal. For items, onStart attaches the neutral button's action, which opens
 * ItemFragment, and onDestroyView closes the Realm.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dossier.ui.VersusAdapter;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;
import com.squareup.picasso.Picasso;
import app.dossier.data.DossierRepository;
import app.widget.CountBadgeView;
import ui.binding.DetailBindingBase;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.RealmObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public class DossierDetailDialogFragment<T extends RealmObject> extends DialogFragment
{
    /**
     * The Dossier or Item found in onCreate; code casts it according to type.
     */
    T entity;
    /**
     * First-team dossiers whose pick list, or item list for items, holds entity; the badge count
     * and strong images come from it.
     */
    RealmList<Dossier> allies;
    /**
     * Dossier dialogs only: first-team dossiers that appear in entity's own pick list. It stays
     * null for items.
     */
    RealmList<Dossier> enemies;
    /**
     * Comment rows for VersusAdapter; value 0 marks an ally row and 1 an enemy row.
     */
    ArrayList<Map.Entry<Dossier, Integer>> entries ;

    /**
     * Five slots each, indexed by list position in the filling loops.
     */
    private ImageView[] strongImages;
    private ImageView[] weakImages;
    private Realm realm;
    /**
     * "d" loads a Dossier; onCreate loads an Item for any other value, while onCreateDialog and
     * onStart handle items only under "i".
     */
    private String type;
    private String name;
    DetailBindingBase binding;

    /**
     * type must be "d" or "i". name is the name looked up in Realm, and addToTeamEnabled chooses
     * between the pick and remove buttons.
     */
    public static DossierDetailDialogFragment newInstance(String type, String name, boolean addToTeamEnabled) {

        // Arguments live in the bundle, which the framework restores when the dialog fragment is
        // recreated.
        DossierDetailDialogFragment fragment = new DossierDetailDialogFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("name", name);
        args.putBoolean("addToTeamEnabled", addToTeamEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView()
    {
        // Realm objects read through this instance, such as entity and the list members, can no
        // longer be used after the close.
        realm.close();
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // super.onStart() shows the dialog, so its buttons can be reached from here on.
        if(type.equals("i")) {
            AlertDialog d = (AlertDialog)this.getDialog();
            if (d != null) {
                Button neutralButton = d.getButton(Dialog.BUTTON_NEUTRAL);
                // A View.OnClickListener set directly on the button replaces AlertDialog's own
                // handler, so this tap leaves the dialog open.
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemFragment itemFragment = ItemFragment.newInstance(((Item)entity).getName());
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Adds ItemFragment and hides the "gamemode_id" fragment on the back
                        // stack, so Back removes ItemFragment and shows that fragment again.
                        transaction
                                .add(R.id.fragmentContainer, itemFragment)
                                .hide(fragmentManager.findFragmentByTag("gamemode_id"))
                                .addToBackStack(null)
                                .commit();
                    }
                });
            }
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        inflater = LayoutInflater.from(getContext());

        // Inflated without a parent because the root view is handed to the AlertDialog builder.
        binding = DataBindingUtil.inflate(
                inflater, R.layout.detail_dialog_game_mode, null, false);
        View view = binding.getRoot();

        strongImages = new ImageView[] {
                (ImageView) view.findViewById(R.id.iv_detail_strong1),
                (ImageView) view.findViewById(R.id.iv_detail_strong2),
                (ImageView) view.findViewById(R.id.iv_detail_strong3),
                (ImageView) view.findViewById(R.id.iv_detail_strong4),
                (ImageView) view.findViewById(R.id.iv_detail_strong5)};

        weakImages = new ImageView[] {
                (ImageView) view.findViewById(R.id.iv_detail_weak1),
                (ImageView) view.findViewById(R.id.iv_detail_weak2),
                (ImageView) view.findViewById(R.id.iv_detail_weak3),
                (ImageView) view.findViewById(R.id.iv_detail_weak4),
                (ImageView) view.findViewById(R.id.iv_detail_weak5)};
        TextView base_hsero_detailgm = (TextView) view.findViewById(R.id.base_hsero_detailgm);
        CountBadgeView badgeView = new CountBadgeView(getContext(), base_hsero_detailgm);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.ThemeOverlay_Material_Dark));
        if(type.equals("d")) {
            base_hsero_detailgm.setText(((Dossier) entity).getName() + " :");

            // No enemies gives a red badge with the ally count, such as "3"; otherwise it is grey
            // with "allies -enemies", such as "3 -2", the same text format as
            // CounterPickFragment's badge.
            if (enemies.isEmpty()) {
                badgeView.setBackgroundColor(Color.parseColor("#CCFF0000"));
                badgeView.setText("" + allies.size());
            } else{
                badgeView.setBackgroundColor(Color.parseColor("#696969"));
                badgeView.setText("" + allies.size() + " -" + enemies.size());
            }
            badgeView.show();

            String addToDialog;
            DialogInterface.OnClickListener dialogListener;
            // Pick sends RESULT_OK and remove sends 1, each with a "name" extra, straight to the
            // target fragment's onActivityResult. The fragment showing the dialog must set a
            // target first, as CounterPickFragment does.
            if(getArguments().getBoolean("addToTeamEnabled")) {
                addToDialog = getResources().getString(R.string.pick);
                dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String resultString = ((Dossier) entity).getName();
                        Intent intent = new Intent();
                        intent.putExtra("name", resultString);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        DossierDetailDialogFragment.this.dismiss();
                    }
                };
            } else {
                addToDialog = getResources().getString(R.string.remove_hero);
                dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String resultString = ((Dossier)entity).getName();
                        Intent intent = new Intent();
                        intent.putExtra("name", resultString);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                        DossierDetailDialogFragment.this.dismiss();
                    }
                };
            }
            builder.setNegativeButton(addToDialog, dialogListener);
            // Each ally fills the next strong slot, and a row is added when that ally has a
            // comment keyed by this dossier's name.
            for (int i = 0; i < allies.size(); i++) {
                Picasso.get().load(allies.get(i).getImageResId(getContext())).resize(256, 144).into(
                        strongImages[i]);
                if(allies.get(i).getComment(((Dossier) entity).getName()) != null)
                    entries.add(new AbstractMap.SimpleEntry(allies.get(i), 0));
            }
            if (!enemies.isEmpty()) {
                for (int i = 0; i < enemies.size(); i++) {
                    Picasso.get().load(enemies.get(i).getImageResId(getContext())).resize(256, 144).into(
                            weakImages[i]);
                    // For enemies the lookup is reversed: the comment is read from this dossier,
                    // keyed by the enemy's name.
                    if(((Dossier) entity).getComment(enemies.get(i).getName()) != null)
                        entries.add(new AbstractMap.SimpleEntry(enemies.get(i), 1));
                }
            }
            else {
                // With no enemies the whole weak section is hidden rather than left with empty
                // slots.
                binding.weakAgainstText.setVisibility(View.GONE);
                binding.weakContainer.setVisibility(View.GONE);
            }
        }
        else if(type.equals("i")) {
            // Items have only the ally side, so the badge always shows a plain red count and the
            // weak section is hidden.
            base_hsero_detailgm.setText(((Item) entity).getName() + " :");
            badgeView.setBackgroundColor(Color.parseColor("#CCFF0000"));
            badgeView.setText("" + allies.size());
            badgeView.show();
            for (int i = 0; i < allies.size(); i++) {
                Picasso.get().load(allies.get(i).getImageResId(getContext())).resize(256, 144).into(
                        strongImages[i]);
                if(allies.get(i).getComment(((Item) entity).getName()) != null)
                    entries.add(new AbstractMap.SimpleEntry(allies.get(i), 0));
            }
            binding.weakAgainstText.setVisibility(View.GONE);
            binding.weakContainer.setVisibility(View.GONE);

            // This listener is empty. The neutral button's action is attached in onStart once the
            // dialog exists.
            builder.setNeutralButton(getResources().getString(R.string.item_info),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                    }});
        }

        // With no comment rows, a placeholder text takes the list's place.
        if (entries.isEmpty()) {
            binding.commentRecycler.setVisibility(View.GONE);
            binding.emptyComments.setVisibility(View.VISIBLE);
        }
        else {
            binding.emptyComments.setVisibility(View.GONE);
            binding.commentRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            binding.commentRecycler.setLayoutManager(linearLayoutManager);

            // Item dialogs pass null as the dossier, so VersusAdapter gets only the item's name.
            if (entity instanceof Dossier){
                String main_name = ((Dossier) entity).getName();
                binding.commentRecycler.setAdapter(new VersusAdapter(
                        getContext(), (Dossier)entity, main_name, entries));
            } else{
                String main_name = ((Item) entity).getName();
                binding.commentRecycler.setAdapter(new VersusAdapter(
                        getContext(), null, main_name, entries));
            }
            //add separation lines to cards recycler
            binding.commentRecycler.addItemDecoration(
                    new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation()));
        }
        // OK only dismisses and sends nothing to the target fragment.
        builder.setView(view).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    DossierDetailDialogFragment.this.dismiss();
                }
            });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The Realm and the lists are set up here, before onCreateDialog reads them. onDestroyView closes
        // this Realm.
        realm = Realm.getDefaultInstance();
        type = getArguments().getString("type");
        name = getArguments().getString("name");

        // Only first-team dossiers are examined, so allies and enemies are both subsets of the
        // first team.
        RealmResults<Dossier> dossiers = DossierRepository.getInstance().getFirstTeamDossiers(realm);

        allies = new RealmList<>();
        entries = new ArrayList<>();
        if(this.type.equals("d")) {
            entity = (T) realm.where(Dossier.class).equalTo("name", this.name).findFirst();
            enemies = new RealmList<>();

            // Modes 1 and 3 make entity's custom pick list define the enemies, the same rule as
            // getTeamDossiers in CounterPickFragment.
            boolean enem_iter = true;
            if ((((Dossier) entity).getCounterMode() == 1) ||
                    (((Dossier) entity).getCounterMode() == 3))
                enem_iter = false;

            // calculate dossier allies and enemies
            for (Dossier dossier : dossiers) {
                // The same mode rule picks each dossier's list when deciding allies; one dossier
                // can end up in both allies and enemies.
                if (dossier.getCounterMode() == 1 || dossier.getCounterMode() == 3) {
                    if (dossier.getCustomCounterPicks().contains(entity))
                        allies.add(dossier);
                }
                else if (dossier.getDefaultCounterPicks().contains(entity))
                    allies.add(dossier);

                if (enem_iter){
                    if (((Dossier) entity).getDefaultCounterPicks().contains(dossier))
                        enemies.add(dossier);
                } else if (((Dossier) entity).getCustomCounterPicks().contains(dossier))
                    enemies.add(dossier);
            }
        } else {
            entity = (T) realm.where(Item.class).equalTo("name", this.name).findFirst();

            for (Dossier dossier : dossiers) {
                // Item lists switch to the custom list for modes 2 and 3, unlike pick lists, which
                // switch for modes 1 and 3.
                if ((dossier.getCounterMode() == 2) || (dossier.getCounterMode() == 3)){
                    if (dossier.getCustomCounterItems().contains(entity))
                        allies.add(dossier);
                } else if (dossier.getDefaultCounterItems().contains(entity))
                    allies.add(dossier);
            }
        }
        super.onCreate(savedInstanceState);
    }
}
