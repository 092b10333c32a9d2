package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a RealmListAdapter row.
 */
public class RealmViewHolder extends RecyclerView.ViewHolder {

    public RealmViewHolder(View itemView) {
        super(itemView);
    }
}
