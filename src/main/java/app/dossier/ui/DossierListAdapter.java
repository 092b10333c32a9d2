/*
 * Shows dossiers in an order set by a caller-given comparator, using a SortedList whose callback
 * turns each insert, remove, move and change into the matching RecyclerView notification. Callers
 * feed data through replaceAll, which merges into what is already shown, or updateItems, which
 * also drops entries missing from the new list. When a connection is available, tapping a row
 * replaces the fragment container with a DossierFragment for that dossier, tagged
 * "DossierFragment" and added to the back stack. loadImage is a static helper that loads a
 * drawable, looked up by name, into an ImageView.
 */
package app.dossier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import com.squareup.picasso.Picasso;

import java.util.Comparator;
import java.util.List;

import app.dialog.DossierFragment;
import app.util.ConnectionUtil;
import listeners.ItemClickListener;
import ui.binding.DossierIconBindingBase;

public class DossierListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Comparator<Dossier> comparator;
    private final LayoutInflater inflater;
    private Context context;

    /**
     * SortedList orders by compare, matches entries by areItemsTheSame and uses areContentsTheSame
     * to decide whether a matched entry needs a change notification.
     */
    private final SortedList<Dossier> sortedList = new SortedList<>(Dossier.class, new SortedList.Callback<Dossier>() {

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public boolean areContentsTheSame(Dossier oldItem, Dossier newItem) {
            // Dossier.equals decides whether a matched row is redrawn.
            return oldItem.equals(newItem); //call equals of Dossier object
        }

        @Override
        public boolean areItemsTheSame(Dossier item1, Dossier item2) {
            // Identity is by name, so SortedList replaces an entry with a same-named one at that
            // sorted position instead of adding a duplicate.
            return item1.getName().equals(item2.getName());
        }

        @Override
        public int compare(Dossier o1, Dossier o2) {
            // The comparator is assigned in the constructor, and SortedList only calls compare
            // later, when items are added.
            return comparator.compare(o1, o2);
        }

    });


    public DossierListAdapter(Context context, Comparator<Dossier> comparator) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.comparator = comparator;
    }

    /**
     * Resolves imgName to a drawable resource id in the view's own package, and Picasso fits and
     * center-crops it into the view.
     */
    public static void loadImage(ImageView image, String imgName){
        Picasso.get()
                .load(image.getContext().getResources().getIdentifier(imgName, "drawable", image.getContext().getPackageName()))
                .fit()
                .centerCrop()
                .into(image);
    }

    /**
     * Adds to the current contents without removing anything; same-named entries are merged in
     * place.
     */
    public void replaceAll(List<Dossier> models) {
        sortedList.addAll(models);
    }

    /**
     * Walks backward so that removing the entry at i does not shift the indexes still to be
     * visited.
     */
    public void updateItems(List<Dossier> models) {
        // Batching holds back the notifications from the removals and additions until
        // endBatchedUpdates, which merges neighbouring ones.
        sortedList.beginBatchedUpdates();
        for (int i = sortedList.size() - 1; i >= 0; i--) {
            final Dossier model = sortedList.get(i);
            // Membership is decided by Dossier.equals through List.contains, not by name.
            if (!models.contains(model)) {
                sortedList.remove(model);
            }
        }
        sortedList.addAll(models);
        sortedList.endBatchedUpdates();
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds.
        DossierViewHolder vh = (DossierViewHolder)holder;
        Dossier d = sortedList.get(position);
        vh.bind(d);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DossierIconBindingBase sBinding = DataBindingUtil
                .inflate(inflater, R.layout.item_for_list_personages, parent, false);
        return new DossierViewHolder(sBinding);
    }

    public class DossierViewHolder extends RecyclerView.ViewHolder{
        private final DossierIconBindingBase binding;

        public DossierViewHolder(DossierIconBindingBase dBinding) {
            super(dBinding.getRoot());
            this.binding = dBinding;
        }

        public void bind(Dossier dossier){
            binding.setDossier(dossier);
            binding.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if(ConnectionUtil.isConnected()) {
                        // Requires the context to be a PersonageListActivity.
                        FragmentManager fm = ((PersonageListActivity) context).getSupportFragmentManager();
                        DossierFragment dossierFragment = DossierFragment.newInstance(dossier.getName());
                        // replace swaps out whatever fills fragmentContainer, and addToBackStack
                        // lets Back return to the list; the other adapters find this fragment by
                        // its "DossierFragment" tag.
                        fm.beginTransaction().replace(R.id.fragmentContainer, dossierFragment, "DossierFragment").addToBackStack(null).commit();
                    }
                }
            });
        }
    }
}
