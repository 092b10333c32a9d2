/*
 * Edits a dossier's comment about one counter, which is another dossier when the type is 0 or an
 * item when it is 1. onCreate opens a Realm and loads both objects by name from the arguments,
 * then onCreateDialog builds the images, the prefilled comment and the buttons. For items, onStart
 * replaces the Info button's listener so the button opens ItemFragment without closing the dialog.
 * Save writes the comment only after an edit, Remove reports result code 999 or 666 with the
 * counter's name, and cancelling reports code 0. The Realm is closed in onDestroyView.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;
import com.nortavan.totaldominationdota.models.Item;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import ui.binding.CommentBindingBase;

public class DossierCommentDialog extends DialogFragment {

    private Realm realm;
    /**
     * Set on the first edit and never reset; it decides whether Save writes anything.
     */
    private boolean textChanged = false;

    private int dialogType;
    private Dossier dossier;
    private Dossier counterDossier;
    private Item counterItem;

    CommentBindingBase binding;

    /**
     * dialogStyle becomes dialogType: 0 for a dossier counter, 1 for an item counter.
     */
    public static DossierCommentDialog newInstance(String dossierName, String counterName, int dialogStyle) {
        DossierCommentDialog fragment = new DossierCommentDialog();
        Bundle bn = new Bundle();
        bn.putString("obj", dossierName);
        bn.putString("counterObj", counterName);
        bn.putInt("type", dialogStyle);
        fragment.setArguments(bn);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // With a binding and its dialog already present, the layout is not inflated a second time.
        if(binding != null && getDialog() != null) {
            return getDialog();
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.comment_dialog, null, false);
        View layout = binding.getRoot();

        Picasso.get()
                .load(dossier.getImageResId(getContext()))
                .resize(256, 144)
                .into(binding.objectImage);

        // Stays empty unless the type is 0 or 1.
        String negativeButton = "";
        if(dialogType == 0) {
            Picasso.get()
                    .load(counterDossier.getImageResId(getContext()))
                    .resize(256, 144)
                    .into(binding.counterImage);
            // A null comment means none is saved yet, so the field stays empty.
            String data = dossier.getComment(counterDossier.getName());
            if(data != null) {
                binding.commentEdit.setText(data);
            }
            negativeButton = getResources().getString(R.string.remove_hero);
        } else if(dialogType == 1){
            Picasso.get()
                    .load(counterItem.getImageResId(getContext()))
                    .resize(88, 64)
                    .into(binding.counterImage);
            String data = dossier.getComment(counterItem.getName());
            if(data != null) {
                binding.commentEdit.setText(data);
            }
            negativeButton = getResources().getString(R.string.remove_item);
        }

        // Added after the prefill above, so setting the saved text does not count as an edit.
        binding.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!textChanged) {
                    textChanged = true;
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.ThemeOverlay_Material_Dark));
        if(dialogType == 1) {
            // The real click handling is attached in onStart()
            builder.setNegativeButton(R.string.info, (dialog, which) -> {
            });
        }
        builder.setView(layout)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // Pressing Save without editing skips the Realm write and just closes.
                    if(textChanged) {
                        if(dialogType == 0) {
                            dossier.saveComment(realm, counterDossier.getName(), binding.commentEdit.getText().toString());
                        } else {
                            dossier.saveComment(realm, counterItem.getName(), binding.commentEdit.getText().toString());
                        }
                    }
                    dismiss();
                })
                .setNeutralButton(negativeButton, (dialog, which) -> {
                    if(dialogType == 0) {
                        sendResult(999, counterDossier.getName());
                    } else {
                        sendResult(666, counterItem.getName());
                    }
                    dismiss();
                });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Code 0 carries no name extra, so the receiver can tell a cancel from a removal.
        sendResult(0, null);
        dismiss();
    }

    /**
     * Calls the target fragment's onActivityResult directly, so the caller must have set a target
     * with setTargetFragment. The name extra is added only when data is not null.
     */
    private void sendResult(int code, String data) {
        Intent i = new Intent();
        if(data != null) {
            i.putExtra("name", data);
        }
        getTargetFragment().onActivityResult(getTargetRequestCode(), code, i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dossier and the counter are read from this Realm, so they stay usable only until it is
        // closed in onDestroyView().
        realm = Realm.getDefaultInstance();
        dialogType = getArguments().getInt("type");
        // findFirst gives null when no object has this name.
        dossier = realm.where(Dossier.class).equalTo("name", getArguments().getString("obj")).findFirst();
        if(dialogType == 0) {
            counterDossier = realm.where(Dossier.class).equalTo("name", getArguments().getString("counterObj")).findFirst();
        } else if(dialogType == 1) {
            counterItem = realm.where(Item.class).equalTo("name", getArguments().getString("counterObj")).findFirst();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only item dialogs get the Info button, so other types skip this.
        if(dialogType == 1) {
            AlertDialog d = (AlertDialog) getDialog();
            if (d != null) {
                // Own listener on the button, so pressing it does not dismiss the dialog
                Button infoButton = d.getButton(Dialog.BUTTON_NEGATIVE);
                infoButton.setOnClickListener((view) -> {

                    // ItemFragment is added over the view tagged "DossierFragment", which is
                    // hidden rather than removed. Because the transaction is on the back stack,
                    // Back shows it again.
                    ItemFragment fragment = ItemFragment.newInstance(counterItem.getName());
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(R.id.fragmentContainer, fragment)
                            .hide(fragmentManager.findFragmentByTag("DossierFragment"))
                            .addToBackStack(null).commit();
                });
            }
        }
    }

}
