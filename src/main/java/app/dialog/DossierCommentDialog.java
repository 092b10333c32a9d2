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

/**
 * Edits the comment a dossier keeps about one counter, either another dossier (type 0) or an item
 * (type 1), and reports removal or cancel through sendResult.
 */
public class DossierCommentDialog extends DialogFragment {

    private Realm realm;
    private boolean textChanged = false;

    private int dialogType;
    private Dossier dossier;
    private Dossier counterDossier;
    private Item counterItem;

    CommentBindingBase binding;

    /**
     * dossierName and counterName are looked up by "name" when the fragment is created, so both
     * must match stored records; dialogStyle is 0 for a counter dossier and 1 for a counter item.
     */
    public static DossierCommentDialog newInstance(String dossierName, String counterName, int dialogStyle) {
        DossierCommentDialog fragment = new DossierCommentDialog();
        Bundle bn = new Bundle();
        bn.putString("obj", dossierName);
        bn.putString("counterObj", counterName);
        bn.putInt("type", dialogStyle);
        fragment.C1(bn);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // With a binding already present, the layout is not inflated a second time.
        if(binding != null) {
            return W1();
        }
        binding = DataBindingUtil.g(LayoutInflater.from(v()), R.layout.comment_dialog, null, false);
        View layout = binding.l();

        // 256 by 144 keeps a 16:9 frame for dossier images; item images use 88 by 64.
        Picasso.g()
                .i(dossier.getImagePath(v()))
                .h(256, 144)
                .f(binding.objectImage);

        // Stays empty when dialogType is neither 0 nor 1.
        String negativeButton = "";
        if(dialogType == 0) {
            Picasso.g()
                    .i(counterDossier.getImagePath(v()))
                    .h(256, 144)
                    .f(binding.counterImage);
            String data = dossier.getComment(counterDossier.getName());
            if(data != null) {
                binding.commentEdit.setText(data);
            }
            negativeButton = P().getString(R.string.remove_hero);
        } else if(dialogType == 1){
            Picasso.g()
                    .i(counterItem.getImagePath(v()))
                    .h(88, 64)
                    .f(binding.counterImage);
            String data = dossier.getComment(counterItem.getName());
            if(data != null) {
                binding.commentEdit.setText(data);
            }
            negativeButton = P().getString(R.string.remove_item);
        }

        // Attached after the stored comment is filled in, so the prefill does not count as an edit
        // and an untouched dialog saves nothing.
        binding.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!textChanged) {
                    textChanged = true;
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(v(), android.R.style.ThemeOverlay_Material_Dark));
        if(dialogType == 1) {
            // The real click handling is attached in R0()
            builder.g(R.string.info, (dialog, which) -> {
            });
        }
        builder.q(layout)
                .k(R.string.save, (dialog, which) -> {
                    // Without an edit nothing is written, so saving an unchanged comment leaves
                    // storage as it was.
                    if(textChanged) {
                        if(dialogType == 0) {
                            dossier.saveComment(realm, counterDossier.getName(), binding.commentEdit.getText().toString());
                        } else {
                            dossier.saveComment(realm, counterItem.getName(), binding.commentEdit.getText().toString());
                        }
                    }
                    U1();
                })
                .i(negativeButton, (dialog, which) -> {
                    // Receivers tell outcomes apart by code: 999 removes a counter dossier, 666 a
                    // counter item, and 0 from onCancel carries no name.
                    if(dialogType == 0) {
                        sendResult(999, counterDossier.getName());
                    } else {
                        sendResult(666, counterItem.getName());
                    }
                    U1();
                });
        return builder.a();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(0, null);
        U1();
    }

    /**
     * The "name" extra is left out when data is null, so receivers must allow for it being absent.
     */
    private void sendResult(int code, String data) {
        Intent i = new Intent();
        if(data != null) {
            i.putExtra("name", data);
        }
        X().p0(Y(), code, i);
    }

    @Override
    public void u0(Bundle savedInstanceState) {
        // dossier and the counter are read from this Realm, so they stay usable only until it is
        // closed in B0().
        realm = Realm.p0();
        dialogType = t().getInt("type");
        dossier = realm.v0(Dossier.class).h("name", t().getString("obj")).o();
        if(dialogType == 0) {
            counterDossier = realm.v0(Dossier.class).h("name", t().getString("counterObj")).o();
        } else if(dialogType == 1) {
            counterItem = realm.v0(Item.class).h("name", t().getString("counterObj")).o();
        }
        super.u0(savedInstanceState);
    }

    @Override
    public void U0(Bundle savedInstanceState) {
        super.U0(savedInstanceState);
    }

    @Override
    public void B0() {
        super.B0();
        // After this, dossier, counterDossier and counterItem must not be touched.
        realm.close();
    }

    @Override
    public void R0() {
        super.R0();
        if(dialogType == 1) {
            AlertDialog d = (AlertDialog) W1();
            if (d != null) {
                // Own listener on the button, so pressing it does not dismiss the dialog
                Button infoButton = d.e(Dialog.BUTTON_NEGATIVE);
                infoButton.setOnClickListener((view) -> {

                    // Only the item name is passed on; ItemFragment gets no Realm object from this
                    // dialog.
                    ItemFragment fragment = ItemFragment.newInstance(counterItem.getName());
                    FragmentManager fragmentManager = o().r();
                    FragmentTransaction ft = fragmentManager.l();
                    ft.b(R.id.fragmentContainer, fragment)
                            .p(fragmentManager.h0("DossierFragment"))
                            .g(null).i();
                });
            }
        }
    }

}
