/*
 * Binds one dossier row. setDossier and setListener store their value, OR in a dirty bit and
 * request a rebind; executeBindings later reads the bits so that it updates only the affected
 * views. The dossier bit leads to the icon being loaded and the name set. The listener bit leads
 * to the row's click handler being replaced by a reused DossierClickListener. The constructor sets
 * bit 0x4, which marks everything dirty, so the first rebind fills all views.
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
import com.nortavan.totaldominationdota.models.Dossier;
import listeners.ItemClickListener;

public class DossierItemBinding extends DossierItemBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Created lazily on the first non-null listener and then kept, so every non-null listener is
     * served by the same click object.
     */
    private DossierClickListener mClickListener;

    public DossierItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DossierItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (AdjustableImageView) bindings[1]
            , (TextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        this.image.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        this.markDirtyAndRebind();
    }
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
    public void setDossier(Dossier Dossier) {
        this.dossier = Dossier;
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
        // Copies and clears the flags under the lock, so a setter running during this method adds
        // bits for another rebind instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dossierName = null;
        Dossier dossier = this.dossier;
        ItemClickListener listener = this.listener;
        String dossierIcon = null;
        DossierClickListener listenerOnClicker = null;

        // 0x5 means dossier or invalidate-all. After only setDossier the flags are 0x1: 0x1 & 0x5
        // = 1, so name and icon are read, while 0x1 & 0x6 = 0 leaves the click handler untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            if(dossier != null) {
                    dossierName = dossier.getName();
                    dossierIcon = dossier.getIcon();
            }
        }
        // With a null listener, listenerOnClicker stays null, so the row's click handler is
        // cleared below.
        if ((dirtyFlags & 0x6L) != 0) {
            if(listener != null) {
                    // one click wrapper is reused for every listener
                    if (mClickListener == null) {
                        mClickListener = new DossierClickListener();
                    }
                    listenerOnClicker = mClickListener.withListener(listener);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.rootLayout.setOnClickListener(listenerOnClicker);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            PersonageListActivity.loadImageByName(this.image, dossierIcon, 246, 144);
            TextViewAdapter.setText(this.nameText, dossierName);
        }
    }
    public static class DossierClickListener implements android.view.View.OnClickListener{
        private ItemClickListener listener;
        public DossierClickListener withListener(ItemClickListener listener) {
            this.listener = listener;
            // Returns null for a null listener, so no handler is registered without a target;
            // executeBindings only calls this with a non-null listener.
            return listener == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The view passed on is the row's root layout, the only view this wrapper is
            // registered on.
            listener.onItemClick(view); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dossier
        flag 1 (0x2L): listener
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
