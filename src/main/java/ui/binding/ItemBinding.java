/*
 * Binds one item cell. setItem and setListener store their value, OR in a dirty bit (0x1 for the
 * item, 0x2 for the listener) and request a rebind. executeBindings then uses masks that include
 * the invalidate-all bit 0x4 to decide which views to refresh. The root LinearLayout is held here
 * rather than in ItemBindingBase, and clicks on it are forwarded through a reused
 * ItemViewClickListener.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.TextViewAdapter;
import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Item;
import listeners.ItemClickListener;

public class ItemBinding extends ItemBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mRootLayout;
    /**
     * Reused wrapper: withListener retargets it, so the registered click object stays the same
     * while the listener it calls changes.
     */
    private ItemViewClickListener mClickListener;

    public ItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AdjustableImageView) bindings[1]
            , (TextView) bindings[2]
        );
        // With sViewsWithIds null, slots 1 and 2 are filled only from the views' binding tags,
        // which are cleared once the views are mapped.
        this.image.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        this.markDirtyAndRebind();
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            // 0x4 alone matches both masks below (0x5 and 0x6), so the first rebind sets the
            // image, the name and the click handler.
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
        // Copies and clears the flags under the lock, so bits set by a setter during this method
        // trigger another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemName = null;
        Item item = this.item;
        ItemClickListener listener = this.listener;
        String itemIcon = null;
        ItemViewClickListener listenerOnClicker = null;

        // After setListener alone the flags are 0x2: 0x2 & 0x5 = 0 skips the image and name, and
        // 0x2 & 0x6 = 2 rebuilds the click handler.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null item whose bit is set passes null name and icon on, rather than keeping the
            // old values.
            if(item != null) {
                    itemName = item.getName();
                    itemIcon = item.getIcon();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if(listener != null) {
                    // one click wrapper is reused for every listener
                    if (mClickListener == null) {
                        mClickListener = new ItemViewClickListener();
                    }
                    listenerOnClicker = mClickListener.withListener(listener);
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            PersonageListActivity.loadImageByName(this.image, itemIcon, 88, 64);
            TextViewAdapter.setText(this.nameText, itemName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mRootLayout.setOnClickListener(listenerOnClicker);
        }
    }
    public static class ItemViewClickListener implements android.view.View.OnClickListener{
        private ItemClickListener listener;
        public ItemViewClickListener withListener(ItemClickListener listener) {
            this.listener = listener;
            // Returns null for a null listener; executeBindings calls this only with a non-null
            // one.
            return listener == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // listener is non-null here, because the wrapper is registered only after withListener
            // has returned it for a non-null listener.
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
