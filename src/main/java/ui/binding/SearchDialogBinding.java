/*
 * Binds the search dialog. mapBindings fills five slots: the root ConstraintLayout at 0, the
 * RealmSearchView at 1, and the positive, negative and neutral buttons at 2, 3 and 4. The
 * constructor hands them to SearchDialogBindingBase. The dialog declares no variables, so
 * executeBindings only clears the pending flag.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.moonmonkeylabs.realmsearchview.RealmSearchView;

import com.nortavan.totaldominationdota.R;

public class SearchDialogBinding extends SearchDialogBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dialog_search_view, 1);
        sViewsWithIds.put(R.id.pick_dialog_positive, 2);
        sViewsWithIds.put(R.id.pick_dialog_negative, 3);
        sViewsWithIds.put(R.id.pick_dialog_neutral, 4);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mRootLayout;

    public SearchDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go 1, 3, 4, 2 because the base expects search view, negative, neutral, positive.
        // Passing the buttons in slot order would make the positive button uncheckButton, the
        // negative one extraButton and the neutral one okButton.
        super(bindingComponent, root, 0
            , (RealmSearchView) bindings[1]
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (Button) bindings[2]
        );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        this.markDirtyAndRebind();
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
