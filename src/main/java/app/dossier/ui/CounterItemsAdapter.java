/*
 * Shows a live Realm list of items as rows built from the counter-item layout, and opens a comment
 * dialog for the tapped item when a connection is available. The adapter hands each row's Item to
 * its view holder, which sets it on the binding together with a click listener. The listener reads
 * the adapter's tag and context only when clicked, so setTag must be called before rows are
 * tapped. The context must be a PersonageListActivity for the click handler's cast to succeed.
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
import com.nortavan.totaldominationdota.models.Item;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import ui.binding.ItemBindingBase;
import app.dialog.DossierCommentDialog;
import app.util.ConnectionUtil;
import listeners.ItemClickListener;

public class CounterItemsAdapter extends RealmRecyclerViewAdapter<Item, CounterItemsAdapter.CounterItemViewHolder> {
    private final Context context;
    ItemBindingBase binding;
    String tag;

    public CounterItemsAdapter(Context context, OrderedRealmCollection<Item> data) {
        // Passing true lets the Realm adapter refresh rows by itself whenever the underlying
        // collection changes.
        super(data, true);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CounterItemViewHolder holder, int position) {
        holder.bind(getData().get(position));
    }

    @Override
    public CounterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        binding = DataBindingUtil
                .inflate(LayoutInflater.from(context), R.layout.item_for_counter_item, parent, false);
        return new CounterItemViewHolder(binding);
    }


    /**
     * The tag becomes the first argument of DossierCommentDialog.newInstance; since it is read on
     * each click, a later call also affects rows already bound.
     */
    public void setTag(String tag){
        this.tag = tag;
    }

    public class CounterItemViewHolder extends RecyclerView.ViewHolder{
        private final ItemBindingBase binding;

        public CounterItemViewHolder(ItemBindingBase dBinding) {
            super(dBinding.getRoot());
            this.binding = dBinding;
        }

        /**
         * Rebinding a recycled holder replaces its listener, so a click always acts on the item
         * last bound to it.
         */
        public void bind(Item item){
            binding.setItem(item);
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
                        // Passes 1 as the third argument, where CounterPicksAdapter passes 0 for
                        // its dossier rows.
                        DossierCommentDialog dialog = DossierCommentDialog.newInstance(tag, item.getName(), 1);
                        // The fragment tagged "DossierFragment" becomes the target with request
                        // code 222, or null when no fragment has that tag.
                        dialog.setTargetFragment(manager.findFragmentByTag("DossierFragment"), 222);
                        dialog.show(t,"comment_dialog");
                    }
                }
            });
        }
    }
}
