/*
 * Binds each dossier of a RealmList to the counter-dossier row layout by setting only the
 * binding's dossier. No click listener is set, so the rows stay display-only.
 */
package app.dossier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;

import io.realm.RealmList;

import ui.binding.DossierItemBindingBase;

/**
 * Shows the dossiers this one is strong against, in the same rows as the counter picks. The
 * rows only show; they open nothing.
 */
public class StrongAgainstAdapter extends RecyclerView.Adapter<StrongAgainstAdapter.StrongAgainstViewHolder> {
    private final Context context;
    /**
     * The list is kept as passed, not copied, and getItemCount reads its size on each call.
     */
    private final RealmList<Dossier> dossiers;

    public StrongAgainstAdapter(Context context, RealmList<Dossier> dossiers) {
        this.context = context;
        this.dossiers = dossiers;
    }

    @Override
    public int getItemCount() {
        return dossiers.size();
    }

    @Override
    public void onBindViewHolder(StrongAgainstViewHolder holder, int position) {
        // Only the dossier is set, with no listener, so taps on the row do nothing.
        holder.binding.setDossier(dossiers.get(position));
    }

    @Override
    public StrongAgainstViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_for_counter_dossier whatever the view type, and its binding must be
        // a DossierItemBindingBase.
        DossierItemBindingBase binding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.item_for_counter_dossier, parent, false);
        return new StrongAgainstViewHolder(binding);
    }

    public static class StrongAgainstViewHolder extends RecyclerView.ViewHolder {
        private final DossierItemBindingBase binding;

        public StrongAgainstViewHolder(DossierItemBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
