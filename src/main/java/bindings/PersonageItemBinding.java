package bindings;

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
import ui.binding.DossierIconBindingBase;

public class PersonageItemBinding extends DossierIconBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, the root (slot 0), image (slot 1) and name text (slot 2) are found through
     * their layout tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mRootLayout;
    private PersonageClickListener mClickListener;

    public PersonageItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PersonageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the name text first and then the image.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (AdjustableImageView) bindings[1]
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
     * binds the dossier fields and the click listener.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dossierName = null;
        Dossier dossier = this.dossier;
        ItemClickListener listener = this.listener;
        String dossierIcon = null;
        PersonageClickListener listenerOnClicker = null;

        if ((dirtyFlags & 0x5L) != 0) {
            if(dossier != null) {
                    dossierName = dossier.getName();
                    dossierIcon = dossier.getIcon();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if(listener != null) {
                    // one click wrapper is reused for every listener
                    if (mClickListener == null) {
                        mClickListener = new PersonageClickListener();
                    }
                    listenerOnClicker = mClickListener.withListener(listener);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mRootLayout.setOnClickListener(listenerOnClicker);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            PersonageListActivity.loadImageByName(this.image, dossierIcon, 256, 144);
            TextViewAdapter.setText(this.nameText, dossierName);
        }
    }
    /**
     * One instance is reused; withListener retargets it and returns null for a null listener.
     */
    public static class PersonageClickListener implements android.view.View.OnClickListener{
        private ItemClickListener listener;
        public PersonageClickListener withListener(ItemClickListener listener) {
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
        flag 0 (0x1L): dossier
        flag 1 (0x2L): listener
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
