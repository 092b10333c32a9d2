/*
 * A dialog fragment that shows a searchable, checkable list and sends the checked keys back to its
 * target fragment through onActivityResult. newInstance stores the mode, settings and target name
 * as arguments, and onCreateDialog reads them back. onCreateDialog then opens a Realm, inflates
 * the binding, picks an adapter for the mode and wires the buttons. onStart attaches the uncheck
 * handler, asks for the keyboard and makes the window full screen. Button handlers and the
 * SearchCallback methods all end in setResultAndDismiss. The Realm shared with the adapters is
 * closed in onDestroyView.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;

import app.callback.SearchCallback;
import app.dossier.data.DossierRepository;
import app.dossier.ui.ItemSelectAdapter;
import app.dossier.ui.PersonageSelectAdapter;
import ui.binding.SearchDialogBindingBase;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogFragment extends androidx.fragment.app.DialogFragment implements SearchCallback {

    /**
     * Read from the "tag" argument; it decides the adapter's concrete type, and every cast of
     * adapter relies on that choice.
     */
    private int mode;
    private String targetName;
    private Realm realm;
    /**
     * Passed straight to the adapter constructors; may be null when newInstance got no settings.
     */
    private ArrayList settings;
    private SearchDialogBindingBase binding;
    /**
     * Holds an ItemSelectAdapter in mode 666 and a PersonageSelectAdapter in 551, 552 and 999; any
     * other mode leaves it null.
     */
    private app.dossier.ui.SelectableListAdapter adapter;

    /**
     * Both extra-button handlers send code 2289 with the current checked keys, so the target
     * receives the same code from either.
     */
    private void onTeammatesClick(View v) {
        setResultAndDismiss(2289,
            ((PersonageSelectAdapter) adapter).getCheckedKeys());
    }

    private void onEnemiesClick(View v) {
        setResultAndDismiss(2289,
            ((PersonageSelectAdapter) adapter).getCheckedKeys());
    }

    /**
     * Passing null means the Intent carries no "result" extra, only the code -25.
     */
    private void onResetClick(View v) {
        setResultAndDismiss(-25, null);
    }

    /**
     * Nothing is sent if the selection never changed; that counts as a cancel. In 551/552 null
     * checked keys stay null, so no extra is sent. In 999/666 null becomes an empty list, so the
     * target gets an empty "result" list, which it can tell apart from no extra.
     */
    private void onOkClick(View v) {
        List<String> result = null;
        switch (mode) {
            case 551:
            case 552:
                if (((PersonageSelectAdapter) adapter).getChanged()) {
                    if (((PersonageSelectAdapter) adapter).getCheckedKeys() == null) {
                        result = null;
                    } else {
                        result = ((PersonageSelectAdapter) adapter).getCheckedKeys();
                    }
                } else {
                    // onCancel already reports RESULT_CANCELED and dismisses, so returning here
                    // avoids sending a second result.
                    onCancel(getDialog());
                    return;
                }
                break;
            case 999:
                if (((PersonageSelectAdapter) adapter).getChanged()) {
                    if (((PersonageSelectAdapter) adapter).getCheckedKeys() == null) {
                        result = new ArrayList<>();
                    } else {
                        result = ((PersonageSelectAdapter) adapter).getCheckedKeys();
                    }
                } else {
                    onCancel(getDialog());
                    return;
                }
                break;
            case 666:
                if (((ItemSelectAdapter) adapter).getChanged()) {
                    if (((ItemSelectAdapter) adapter).getCheckedKeys() == null) {
                        result = new ArrayList<>();
                    } else {
                        result = ((ItemSelectAdapter) adapter).getCheckedKeys();
                    }
                } else {
                    onCancel(getDialog());
                    return;
                }
                break;
            // An unknown mode leaves the dialog open and sends nothing.
            default:
                return;
        }
        setResultAndDismiss(Activity.RESULT_OK, result);
    }

    /**
     * Only mode 666 uses the item adapter; every other mode is cast to PersonageSelectAdapter.
     */
    private void onUncheckClick(View v) {
        switch (mode) {
            case 666:
                ((ItemSelectAdapter) adapter).clearSelection();
                break;
            default:
                ((PersonageSelectAdapter) adapter).clearSelection();
                break;
        }
    }

    /**
     * Settings and target are optional. When absent, onCreateDialog reads them back as null. The mode is
     * stored under "tag".
     */
    public static SearchDialogFragment newInstance(int mode, ArrayList<String> settings,
                                            String target) {
        // Values go into the arguments Bundle rather than fields, so the framework can restore
        // them when it recreates the fragment.
        SearchDialogFragment fragment = new SearchDialogFragment();

        Bundle args = new Bundle();

        if (settings != null)
            args.putStringArrayList("settings", settings);
        args.putInt("tag", mode);
        if (target != null)
            args.putString("targetName", target);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The extra is added only when selected is non-null. The cast requires the list to be an
     * ArrayList at runtime. A target fragment must have been set, or getTargetFragment returns
     * null.
     */
    private void setResultAndDismiss(int code, List<String> selected) {
        Intent result = new Intent();
        if (selected != null)
            result.putStringArrayListExtra("result", (ArrayList<String>)selected);
        getTargetFragment().onActivityResult(getTargetRequestCode(), code, result);
        dismiss();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters query this Realm, so it is closed only after the view is torn down. Nulling
        // it marks it as closed.
        realm.close();
        realm = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns the AlertDialog built in onCreateDialog, hence the cast.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) getDialog();
        if (d != null) {
            binding.uncheckButton.setText(R.string.uncheck);
            binding.uncheckButton.setOnClickListener(this::onUncheckClick);
        }

        // Window and keyboard calls sit in a try, so any exception here is printed and the dialog
        // stays shown.
        try {
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setSoftInputMode replaces the earlier flags, so this combined value is the one that
        // stays in effect.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The keyboard is requested only if the list view actually took focus.
        if (binding.searchList.requestFocus()) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(binding.searchList, InputMethodManager.SHOW_IMPLICIT);
        }

        // The layout is set in onStart, after the dialog is shown, so the full-screen size applies
        // to the live window.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This instance is closed and cleared in onDestroyView, so the adapters must not outlive the
        // fragment.
        realm = Realm.getDefaultInstance();

        androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View view;
        binding = androidx.databinding.DataBindingUtil.inflate(getActivity()
            .getLayoutInflater(), R.layout.fragment_dialog, null, false);
        view = binding.getRoot();
        // Keys that newInstance skipped come back as null. A missing "tag" would read as 0, which
        // matches no case.
        targetName = getArguments().getString("targetName");
        mode = getArguments().getInt("tag");
        settings = getArguments().getStringArrayList("settings");

        // 551 / 552: hero pick for my / enemy team, 666: counter items, 999: counter picks
        switch (mode) {
            // The adapter is attached before positionOf and scrollToPosition, so the row of the
            // dossier named targetName can be found and scrolled into view. Excluded keys come
            // from the repository's list for this side.
            case 551:
                adapter = new PersonageSelectAdapter(getContext(), realm,
                    "name", settings, true, this);
                binding.searchList.setAdapter(adapter);
                if (targetName != null) {
                    Dossier caller = realm.where(Dossier.class).equalTo(
                        "name", targetName).findFirst();
                    binding.searchList.scrollToPosition(
                        (((PersonageSelectAdapter)adapter).positionOf(caller)
                    ));
                }
                ((PersonageSelectAdapter) adapter).setExcludedKeys(
                    DossierRepository.getInstance().getMyExcludedKeys());
                b.setTitle(R.string.search_dialog_title_my);
                break;
            case 552:
                adapter = new PersonageSelectAdapter(getContext(), realm,
                    "name", settings, true, this);
                binding.searchList.setAdapter(adapter);
                if (targetName != null) {
                    Dossier caller = realm.where(Dossier.class).equalTo(
                        "name", targetName).findFirst();
                    binding.searchList.scrollToPosition(
                        (((PersonageSelectAdapter)adapter).positionOf(caller)
                        ));
                }
                ((PersonageSelectAdapter) adapter).setExcludedKeys(
                    DossierRepository.getInstance().getEnemyExcludedKeys());
                b.setTitle(R.string.search_dialog_title_ememy);
                break;
            // Mode 666 neither scrolls nor excludes. A null targetName would show the title as
            // "null - ...".
            case 666:
                adapter = new ItemSelectAdapter(getContext(), realm,
                    "name", settings, this);
                binding.searchList.setAdapter(adapter);
                b.setTitle(targetName + " - " + getResources().getString(R.string.gm_label_counter_items));
                break;
            case 999:
                adapter = new PersonageSelectAdapter(getContext(), realm,
                    "name", settings, false, this);
                // The target's own name is excluded, so it cannot be picked in its own counter
                // list.
                ArrayList<String> excluded = new ArrayList<>();
                excluded.add(targetName);
                ((PersonageSelectAdapter) adapter).setExcludedKeys(excluded);
                binding.searchList.setAdapter(adapter);
                b.setTitle(targetName + " - " + getResources().getString(R.string.gm_label_counter_picks));
                break;
        }
        // Only 551 and 552 wire the enemies and teammates handlers, and both return the checked
        // keys with 2289. 999 and 666 get reset instead.
        if (mode == 551) {
            binding.extraButton.setText(R.string.game_mode_enemies);
            binding.extraButton.setOnClickListener(this::onEnemiesClick);
        }
        if (mode == 552) {
            binding.extraButton.setText(R.string.game_mode_teammates);
            binding.extraButton.setOnClickListener(this::onTeammatesClick);
        }
        if (mode == 999 ||
            mode == 666) {
            binding.extraButton.setText(R.string.search_dialog_reset);
            binding.extraButton.setOnClickListener(this::onResetClick);
        }
        binding.okButton.setText(R.string.ok);
        binding.okButton.setOnClickListener(this::onOkClick);
        binding.uncheckButton.setText(R.string.uncheck);
        // No uncheck action exists while the dialog is built; onStart attaches it once the dialog
        // exists.
        binding.uncheckButton.setOnClickListener(null);

        b.setView(view);

        // DO NOT call show() here, return created dialog and let fragmentManager show it
        return b.create();
    }

    /**
     * This casts to PersonageSelectAdapter, so it only holds in modes whose adapter is that type,
     * not 666.
     */
    @Override
    public void onConfirm() {
        setResultAndDismiss(Activity.RESULT_OK, ((PersonageSelectAdapter) adapter).getCheckedKeys());
    }

    @Override
    public void clearSearch() {
        // Clears the search bar only when it holds text.
        if (!binding.searchList.getSearchBarText().isEmpty())
            binding.searchList.clearSearchBar();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // No extra is added, so the target sees RESULT_CANCELED with an empty Intent.
        setResultAndDismiss(Activity.RESULT_CANCELED, null);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
