/*
 * Binds the comment input layout. mapBindings fills a seven-slot array, with the root
 * RelativeLayout at 0 and the six ids in sViewsWithIds at 1 to 6. The private constructor casts
 * each slot and hands the views to CommentBindingBase. No variables are bound, so the dirty flag
 * only records whether the rebind requested at construction has run yet.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.AdjustableImageView;

public class CommentBinding extends CommentBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_layout_comment, 1);
        sViewsWithIds.put(R.id.comment_counter_obj_image, 2);
        sViewsWithIds.put(R.id.comment_title, 3);
        sViewsWithIds.put(R.id.comment_obj_image, 4);
        sViewsWithIds.put(R.id.titleDivider_comment, 5);
        sViewsWithIds.put(R.id.comment_edit_text, 6);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mRootLayout;

    public CommentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CommentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base's parameter order, not slot order: counter image 2, edit text
        // 6, object image 4, title 3, divider 5, title layout 1. A cast fails at run time if the
        // layout gives one of these ids a different view type.
        super(bindingComponent, root, 0
            , (AdjustableImageView) bindings[2]
            , (EditText) bindings[6]
            , (AdjustableImageView) bindings[4]
            , (TextView) bindings[3]
            , (View) bindings[5]
            , (LinearLayout) bindings[1]
        );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        this.markDirtyAndRebind();
    }
    /**
     * Replaces the all-ones start value with a single pending bit and schedules executeBindings,
     * which resets the flag to 0.
     */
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
