package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.TextViewAdapter;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.activities.AnimCheckBox;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Item;
import listeners.ItemClickListener;
import ui.binding.ItemSelectBindingBase;

public class ItemListDialogBinding extends ItemSelectBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The root (slot 0), image (slot 1) and name text (slot 2) are found through their layout
        // tags; the check box and the details button are found by their ids.
        sViewsWithIds.put(R.id.checkBox, 3);
        sViewsWithIds.put(R.id.details_view, 4);
    }
    // views
    private final LinearLayout mRootLayout;
    private ItemSelectClickListener mClickListener;

    public ItemListDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemListDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AnimCheckBox) bindings[3]
            , (Button) bindings[4]
            , (AdjustableImageView) bindings[1]
            , (TextView) bindings[2]
        );
        this.image.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        this.markDirtyAndRebind();
    }
    /**
     * 0x4 is the invalidate-all bit. It falls inside both masks 0x5 and 0x6, so the next pass
     * binds the item fields and the click listener.
     */
    public void markDirtyAndRebind() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setItem(Item Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemName = null;
        Item item = this.item;
        ItemClickListener listener = this.listener;
        String itemIcon = null;
        ItemSelectClickListener listenerOnClicker = null;

        if ((dirtyFlags & 0x5L) != 0) {
            if(item != null) {
                    itemName = item.getName();
                    itemIcon = item.getIcon();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if(listener != null) {
                    // one click wrapper is reused for every listener
                    if (mClickListener == null) {
                        mClickListener = new ItemSelectClickListener();
                    }
                    listenerOnClicker = mClickListener.withListener(listener);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A tap on the row or on the check box goes to the listener, which toggles the box;
            // the box's own toggle would pass the adapter by.
            this.mRootLayout.setOnClickListener(listenerOnClicker);
            this.checkBox.setOnClickListener(listenerOnClicker);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            PersonageListActivity.loadImageByName(this.image, itemIcon, 88, 64);
            TextViewAdapter.setText(this.nameText, itemName);
        }
    }
    /**
     * One instance is reused; withListener retargets it and returns null for a null listener.
     */
    public static class ItemSelectClickListener implements android.view.View.OnClickListener{
        private ItemClickListener listener;
        public ItemSelectClickListener withListener(ItemClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            listener.onItemClick(view); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): listener
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
