/*
 * Binds the personage list screen. mapBindings fills four slots: the root ConstraintLayout at 0,
 * the included view at 1, the RecyclerView at 2 and the button at 3. The private constructor hands
 * the three children to PersonageListBindingBase. No variables are bound, so the dirty flag only
 * marks the pending first rebind.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.R;

public class PersonageListBinding extends PersonageListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.include, 1);
        sViewsWithIds.put(R.id.personage_recycler_view, 2);
        sViewsWithIds.put(R.id.fab, 3);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mRootLayout;

    public PersonageListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PersonageListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order is button, included view, recycler, so the slots go 3, 1, 2. The included
        // view is passed as a plain View because sIncludes is null, so its own children are not
        // mapped here.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (View) bindings[1]
            , (RecyclerView) bindings[2]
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
