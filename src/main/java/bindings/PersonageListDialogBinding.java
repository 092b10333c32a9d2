package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.TextViewAdapter;
import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.activities.AnimCheckBox;
import com.nortavan.totaldominationdota.activities.PersonageListActivity;
import com.nortavan.totaldominationdota.models.Dossier;
import listeners.ItemClickListener;
import ui.binding.PersonageSelectBindingBase;

public class PersonageListDialogBinding extends PersonageSelectBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The root (slot 0), image (slot 1) and name text (slot 2) are found through their layout
        // tags; only the check box is found by its id.
        sViewsWithIds.put(R.id.checkBox, 3);
    }
    // views
    private final LinearLayout mRootLayout;
    private PersonageSelectClickListener mClickListener;

    public PersonageListDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PersonageListDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AnimCheckBox) bindings[3]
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
        PersonageSelectClickListener listenerOnClicker = null;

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
                        mClickListener = new PersonageSelectClickListener();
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
            PersonageListActivity.loadImageByName(this.image, dossierIcon, 256, 144);
            TextViewAdapter.setText(this.nameText, dossierName);
        }
    }
    /**
     * One instance is reused; withListener retargets it and returns null for a null listener.
     */
    public static class PersonageSelectClickListener implements android.view.View.OnClickListener{
        private ItemClickListener listener;
        public PersonageSelectClickListener withListener(ItemClickListener listener) {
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
