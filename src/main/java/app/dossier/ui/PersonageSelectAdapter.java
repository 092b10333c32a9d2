/*
 * Lists dossiers with checkboxes for picking personages, keeping checks in the inherited
 * checkedKeys map by name, in either a capped multi-select mode or an uncapped toggle mode. In
 * multi-select mode, selectedCount tracks how many are checked. It starts from the size of the
 * initial id list, and reaching five calls onSelectionLimitReached, while a tap beyond that shows
 * a toast instead. Names in the excluded list are shown without a working checkbox or click
 * listener. Each toggle updates checkedKeys at once, but the SelectionListener hears of it only
 * when the checkbox animation ends.
 */
package app.dossier.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemClickListener;
import app.util.SelectionListener;
import ui.binding.PersonageSelectBindingBase;

public class PersonageSelectAdapter extends SelectableListAdapter<Dossier, PersonageSelectAdapter.PersonageSelectViewHolder>  {

    SelectionListener listener;
    /**
     * Fixed at construction; only in this mode are selections counted and capped.
     */
    private boolean multiSelect;
    /**
     * Stays 0 unless multiSelect is on.
     */
    private int selectedCount;
    private Context context;
    private ArrayList<String> excludedKeys;

    public PersonageSelectAdapter(Context context, Realm data, String autoUpdateId, List<String> entityIds, boolean multiSelect, SelectionListener listener){
        super(context, data, autoUpdateId, entityIds);
        this.context = context;
        this.listener = listener;

        this.multiSelect = multiSelect;
        if(this.multiSelect){
            // Three initial ids start the count at 3, so two more can be checked before the cap of
            // 5.
            selectedCount = (entityIds == null || entityIds.isEmpty())?0:entityIds.size();
        }
    }

    @Override
    public void clearSelection(){
        // Resets the counter along with the base map, so the cap applies afresh; the count is
        // zeroed even if nothing was checked.
        super.clearSelection();
        selectedCount = 0;
    }

    public int positionOf(Dossier dossier) {
        // Position as found by items.indexOf, so it follows the items list the base adapter
        // currently holds.
        return items.indexOf(dossier);
    }

    @Override
    public void onBindRealmViewHolder(PersonageSelectAdapter.PersonageSelectViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public PersonageSelectAdapter.PersonageSelectViewHolder onCreateRealmViewHolder(ViewGroup parent, int viewType) {
        PersonageSelectBindingBase view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_list_for_personages_dialog, parent, false);
        return new PersonageSelectAdapter.PersonageSelectViewHolder(view);
    }

    /**
     * The list is kept and read on each bind, so changes show only after rows are bound again.
     */
    public void setExcludedKeys(ArrayList<String> excludedKeys){
        this.excludedKeys = excludedKeys;
    }

    public class PersonageSelectViewHolder extends app.list.RealmViewHolder {

        private PersonageSelectBindingBase binding;
        public PersonageSelectViewHolder(PersonageSelectBindingBase dBinding) {
            super(dBinding.getRoot());
            this.binding = dBinding;
        }

        public void bind(Dossier item){
            // Excluded rows still show the dossier but have no listener, and INVISIBLE hides the
            // checkbox while keeping its space.
            if(excludedKeys != null && excludedKeys.contains(item.getName())){
                binding.setDossier(item);
                binding.setListener(null);
                binding.checkBox.setVisibility(View.INVISIBLE);
            }else{
                // Visibility is set back explicitly because a recycled holder may have shown an
                // excluded row.
                binding.checkBox.setVisibility(View.VISIBLE);
                // Ending a running animator fires its pending end listener now, before the holder
                // shows a different dossier.
                if(binding.checkBox.getAnimator() != null){
                    binding.checkBox.getAnimator().end();
                }
                binding.checkBox.clearAnimation();
                binding.checkBox.setAnimator(null);
                // Clearing the change listener first keeps the state restore below from triggering
                // it.
                binding.checkBox.setOnCheckedChangeListener(null);


                // Names not in the map count as unchecked.
                Boolean b = checkedKeys.get(item.getName());
                b = (b == null)?false:b;
                binding.checkBox.setCheckedWithAnimation(b, false);
                binding.setDossier(item);
                binding.setListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        // The keyboard is hidden on every tap, including taps refused by the cap.
                        PersonageListActivity.hideKeyboardForContext(context);
                        boolean checked = binding.checkBox.isChecked();
                        ValueAnimator a;
                        if(multiSelect){
                            // Unchecking always goes through and lowers the count.
                            if(checked) {
                                if (!changed) changed = true;
                                checkedKeys.put(item.getName(), !checked);
                                binding.checkBox.setCheckedWithAnimation(false, true);
                                --selectedCount;
                                a = binding.checkBox.getAnimator();
                                a.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        listener.onSelectionChanged();
                                        binding.checkBox.getAnimator().removeListener(this);
                                    }
                                });
                            }else if(!checked && selectedCount < 5){
                                if (!changed) changed = true;
                                checkedKeys.put(item.getName(), !checked);
                                binding.checkBox.setCheckedWithAnimation(true, true);
                                ++selectedCount;
                                // Called only when the count reaches exactly 5, not again while it
                                // stays there.
                                if(selectedCount == 5){
                                    listener.onSelectionLimitReached();
                                }
                                a = binding.checkBox.getAnimator();
                                a.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        listener.onSelectionChanged();
                                        binding.checkBox.getAnimator().removeListener(this);
                                    }
                                });
                            }else{
                                // With 5 checked, a tap on an unchecked row changes nothing but
                                // shows the toast, and changed is left as it was.
                                Toast.makeText(context, context.getResources().getString(R.string.max_selected), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // Without multiSelect every tap toggles freely, with no count or cap.
                            if (!changed) changed = true;
                            binding.checkBox.setCheckedWithAnimation(!checked, true);
                            checkedKeys.put(item.getName(), !checked);
                            a = binding.checkBox.getAnimator();
                            // The one-shot end listener tells the SelectionListener and then
                            // removes itself from the animator.
                            a.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    listener.onSelectionChanged();
                                    binding.checkBox.getAnimator().removeListener(this);
                                }
                            });
                        }
                    }
                });
            }

        }
    }
}
