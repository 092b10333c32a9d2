/*
 * Binds a comment list row. mapBindings fills a three-slot array with the root LinearLayout at 0,
 * the title text at 1 and the content text at 2, and the constructor passes them to
 * CommentItemBindingBase with the content first. No variables are bound, so executeBindings only
 * clears the pending flag that the constructor set.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.R;

public class CommentItemBinding extends CommentItemBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.comment_title_text, 1);
        sViewsWithIds.put(R.id.comment_content_text, 2);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mRootLayout;

    public CommentItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CommentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes content before title, the reverse of slot order, so slot 2 comes first.
        // Swapping them would still compile and would silently swap the two text fields.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
        );
        this.mRootLayout = (LinearLayout) bindings[0];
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
