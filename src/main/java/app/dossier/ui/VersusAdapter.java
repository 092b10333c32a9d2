/*
 * Lists head-to-head comments between one dossier and others; each row comes from a map entry
 * pairing another dossier with an integer flag. The flag picks which side's comment is shown, and
 * how its label reads and is colored, using the stored dossier and mainName. Entries arrive once
 * at construction and are read as given, and a null list shows no rows.
 */
package app.dossier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.models.Dossier;

import java.util.ArrayList;
import java.util.Map;

import ui.binding.CommentItemBindingBase;

public class VersusAdapter extends RecyclerView.Adapter<VersusAdapter.VersusViewHolder> {
    private final Context context;
    /**
     * The empty list is overwritten by the constructor argument, which may be null.
     */
    ArrayList<Map.Entry<Dossier,Integer>> entries = new ArrayList<>();
    private Dossier dossier;
    private String mainName;
    private CommentItemBindingBase binding;

    /**
     * The raw list is taken unchecked; its elements must be Map.Entry<Dossier,Integer> for bind to
     * read them.
     */
    public VersusAdapter(Context context, Dossier dossier, String mainName, ArrayList entries){
        this.entries = entries;
        this.mainName = mainName;
        this.dossier = dossier;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(VersusViewHolder holder, int position) {
        holder.bind(entries.get(position));
    }

    @Override
    public VersusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.item_for_comment, parent, false);
        return new VersusViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // A null entry list gives zero rows.
        if(entries == null) return 0;
        return entries.size();
    }

    public class VersusViewHolder extends RecyclerView.ViewHolder{
        CommentItemBindingBase binding;

        public VersusViewHolder(CommentItemBindingBase dBinding) {
            super(dBinding.getRoot());
            this.binding = dBinding;
        }

         public void bind(Map.Entry<Dossier,Integer> entry){
             String name;
             Dossier ver = entry.getKey();
             // Value 0 shows the other dossier's comment on mainName, labelled "vs Name :". Any
             // other value shows this dossier's comment keyed by the other's name, labelled "Name
             // vs :".
             if(entry.getValue() == 0){
                 name = ver.getComment(mainName);
                 // Flag 0 colors the label with cstrong.
                 binding.commentContentText.setTextColor(ContextCompat.getColor(context, R.color.cstrong));
                 binding.commentContentText.setText(context.getResources().getText(R.string.vs) + " " + ver.getName() + " :");
             }else{
                 name = dossier.getComment(ver.getName());
                 // Any other flag colors the label with cweak.
                 binding.commentContentText.setTextColor(ContextCompat.getColor(context, R.color.cweak));
                 binding.commentContentText.setText(ver.getName() + " " + context.getResources().getText(R.string.vs) + " :");
             }
            // The comment goes in the title view and the label in the content view; with flag 0,
            // mainName "A" and other dossier "B", the title shows B's comment on A.
            binding.commentTitleText.setText(name);
        }
    }
}
