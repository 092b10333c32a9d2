/*
 * Shows a live Realm list of dossiers as rows built from the counter-dossier layout, and opens a
 * comment dialog for the tapped dossier when a connection is available. Each row's view holder
 * sets the dossier and a click listener on its binding. The listener reads the adapter's tag and
 * context only when clicked. The context must be a PersonageListActivity, because the click
 * handler casts it to reach the fragment manager.
 */
package app.dossier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import app.dialog.DossierCommentDialog;
import app.util.ConnectionUtil;
import listeners.ItemClickListener;
import ui.binding.DossierItemBindingBase;

public class CounterPicksAdapter extends RealmRecyclerViewAdapter<Dossier, CounterPicksAdapter.CounterPickViewHolder> {
    private final Context context;
    DossierItemBindingBase binding;
    private String tag;

    public CounterPicksAdapter(Context context, OrderedRealmCollection<Dossier> data) {
        // true asks the Realm adapter to update rows automatically as the collection changes.
        super(data, true);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CounterPickViewHolder holder, int position) {
        holder.bind(getData().get(position));
    }

    @Override
    public CounterPickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while the click handler still relies on the
        // constructor's context.
        binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_for_counter_dossier, parent, false);
        return new CounterPickViewHolder(binding);
    }

    /**
     * The tag is passed as the first argument to DossierCommentDialog.newInstance, read at click
     * time; a tag never set is passed on as null.
     */
    public void setTag(String tag){
        this.tag = tag;
    }

    public class CounterPickViewHolder extends RecyclerView.ViewHolder{
        private final DossierItemBindingBase binding;

        public CounterPickViewHolder(DossierItemBindingBase dBinding) {
            super(dBinding.getRoot());
            this.binding = dBinding;
        }

        /**
         * Binding a recycled holder replaces its listener, so a click refers to the dossier last
         * bound.
         */
        public void bind(Dossier dossier){
            binding.setDossier(dossier);
            binding.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    // When offline the click does nothing.
                    if(ConnectionUtil.isConnected()) {
                        FragmentManager manager = ((PersonageListActivity) context).getSupportFragmentManager();
                        FragmentTransaction t = manager.beginTransaction();
                        // Removing any existing "comment_dialog" fragment in the same transaction
                        // that shows the new one keeps repeated taps from stacking dialogs.
                        Fragment prev = manager.findFragmentByTag("comment_dialog");
                        if (prev != null) {
                            t.remove(prev);
                        }
                        // Passes 0 as the third argument, where CounterItemsAdapter passes 1.
                        DossierCommentDialog dialog = DossierCommentDialog.newInstance(tag, dossier.getName(), 0);
                        // The target is the fragment tagged "DossierFragment" with request code
                        // 222, or null when no such fragment exists.
                        dialog.setTargetFragment(manager.findFragmentByTag("DossierFragment"), 222);
                        dialog.show(t,"comment_dialog");
                    }
                }
            });
        }
    }
}
