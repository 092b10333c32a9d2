/*
 * Lists Realm items, each with a checkbox. Checks are kept in the inherited checkedKeys map by
 * item name, and a SelectionListener is told of each change once the checkbox animation finishes.
 * Binding first clears any animation or listener left on a recycled checkbox, then restores the
 * checked state from checkedKeys. A separate details view opens an ItemFragment on top, hiding the
 * fragment tagged "DossierFragment" in the same back-stack step.
 */
package app.dossier.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Item;

import io.realm.Realm;

import java.util.List;

import app.dialog.ItemFragment;
import listeners.ItemClickListener;
import app.util.SelectionListener;
import ui.binding.ItemSelectBindingBase;

public class ItemSelectAdapter extends SelectableListAdapter<Item, ItemSelectAdapter.ItemSelectViewHolder> {
    SelectionListener listener;
    Context context;

    public ItemSelectAdapter(Context context, Realm data, String autoUpdateId, List<String> entityIds, SelectionListener listener){
        // The base class turns entityIds into the starting checked names and leaves changed false.
        super(context, data, autoUpdateId, entityIds);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindRealmViewHolder(ItemSelectViewHolder holder, int position) {
        // items is kept by the base list adapter.
        holder.bind(items.get(position));
    }

    @Override
    public ItemSelectViewHolder onCreateRealmViewHolder(ViewGroup parent, int viewType) {
        ItemSelectBindingBase view = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_list_for_items_dialog, parent, false);
        return new ItemSelectViewHolder(view);
    }


    public class ItemSelectViewHolder extends app.list.RealmViewHolder {

        private ItemSelectBindingBase binding;
        public ItemSelectViewHolder(ItemSelectBindingBase dBinding) {
            super(dBinding.getRoot());
            this.binding = dBinding;
        }

        public void bind(Item item){
            // Ending a running animator completes it now, so its end listener fires before this
            // holder shows another item.
            if(binding.checkBox.getAnimator() != null){
                binding.checkBox.getAnimator().end();
            }
            binding.checkBox.clearAnimation();
            binding.checkBox.setAnimator(null);
            // Clearing the change listener first stops the state restore below from triggering it.
            binding.checkBox.setOnCheckedChangeListener(null);


            Boolean b = checkedKeys.get(item.getName());
            // Names not in the map count as unchecked.
            b = (b == null)?false:b;
            binding.checkBox.setCheckedWithAnimation(b, false);
            binding.setItem(item);
            binding.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    // Any tap marks the selection changed, even if a later tap undoes it.
                    if (!changed) changed = true;
                    // Toggles from the checkbox's current state and stores the new state under the
                    // item's name at once, before the animation plays.
                    boolean checked = binding.checkBox.isChecked();
                    if(checked) {
                        binding.checkBox.setCheckedWithAnimation(false, true);
                        checkedKeys.put(item.getName(), false);
                    }else{
                        binding.checkBox.setCheckedWithAnimation(true, true);
                        checkedKeys.put(item.getName(), true);
                    }
                    // The listener hears of the change only when the toggle animation ends; the
                    // one-shot listener removes itself so later runs of the same animator do not
                    // call it again.
                    binding.checkBox.getAnimator().addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            listener.onSelectionChanged();
                            binding.checkBox.getAnimator().removeListener(this);
                        }
                    });

                }
            });

            binding.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemFragment itemFragment = ItemFragment.newInstance(item.getName());
                    FragmentManager fm = ((PersonageListActivity) context).getSupportFragmentManager();
                    // add rather than replace keeps the DossierFragment alive but hidden, so Back
                    // brings it back as it was; the context must be a PersonageListActivity.
                    fm.beginTransaction().add(R.id.fragmentContainer, itemFragment)
                            .hide(fm.findFragmentByTag("DossierFragment"))
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }
}
