/*
 * Turns a map of keys to counts into RecyclerView rows: the entries are snapshot into a list, and
 * each row inflates the given layout. A caller-supplied ItemBinder fills the binding and that
 * row's CountBadgeView.
 */
package app.dossier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.ItemBinder;
import app.widget.CountBadgeView;

/**
 * Grid of counted entries (a dossier or item with its count), one row per map entry in the map's
 * iteration order, so a sorted LinkedHashMap keeps its order. Each row gets a badge over its image.
 */
public class ItemAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private final Context context;
    private final int layoutId;
    private final ItemBinder<B, T> binder;
    /**
     * Snapshot of the map's entries at setItems time; later edits to the map show only after
     * another setItems or updateItems call.
     */
    private ArrayList<Map.Entry<T, Integer>> entries = new ArrayList<>();

    public ItemAdapter(Context context, HashMap<T, Integer> items, int layoutId, ItemBinder<B, T> binder) {
        this.context = context;
        this.layoutId = layoutId;
        this.binder = binder;
        setItems(items);
    }

    public void setItems(HashMap<T, Integer> items) {
        // The whole list is replaced and every row redrawn, so an empty map clears the grid.
        entries = new ArrayList<>(items.entrySet());
        notifyDataSetChanged();
    }

    public void updateItems(HashMap<T, Integer> items) {
        setItems(items);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The cast to B holds only if layoutId inflates a binding of type B; pending bindings run
        // now so the row is filled before it is drawn.
        binder.bind((B) holder.binding, entries.get(position), holder.badge);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /** The first ImageView in the row, which carries the badge. */
    private static View findImage(View view) {
        // Depth-first search in child order; the first ImageView found wins.
        if (view instanceof ImageView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View image = findImage(group.getChildAt(i));
                if (image != null) return image;
            }
        }
        return null;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;
        final CountBadgeView badge;

        ItemViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // One badge per holder is reused across rebinds, so the binder must set or hide it on
            // every bind.
            this.badge = new CountBadgeView(binding.getRoot().getContext(), findImage(binding.getRoot()));
        }
    }
}
