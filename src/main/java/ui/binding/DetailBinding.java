/*
 * Binds the detail screen. mapBindings fills a 23-slot array, with slot 0 the root RelativeLayout
 * and slots 1 to 22 the ids listed in the static block. The private constructor casts each slot to
 * its view type and passes them to DetailBindingBase in that class's parameter order. No variables
 * are declared, so the dirty flag only tells hasPendingBindings whether the rebind requested by
 * the constructor has run.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.AdjustableImageView;

public class DetailBinding extends DetailBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the id list from top to bottom: the strong container is 6 with its
     * images at 7 to 11, and the weak container is 13 with its images at 14 to 18.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llup, 1);
        sViewsWithIds.put(R.id.base_hsero_detailgm, 2);
        sViewsWithIds.put(R.id.titleDivider, 3);
        sViewsWithIds.put(R.id.llmiddle, 4);
        sViewsWithIds.put(R.id.tv_strong_against, 5);
        sViewsWithIds.put(R.id.ll_strong, 6);
        sViewsWithIds.put(R.id.iv_detail_strong1, 7);
        sViewsWithIds.put(R.id.iv_detail_strong2, 8);
        sViewsWithIds.put(R.id.iv_detail_strong3, 9);
        sViewsWithIds.put(R.id.iv_detail_strong4, 10);
        sViewsWithIds.put(R.id.iv_detail_strong5, 11);
        sViewsWithIds.put(R.id.tv_weak_against, 12);
        sViewsWithIds.put(R.id.ll_weak, 13);
        sViewsWithIds.put(R.id.iv_detail_weak1, 14);
        sViewsWithIds.put(R.id.iv_detail_weak2, 15);
        sViewsWithIds.put(R.id.iv_detail_weak3, 16);
        sViewsWithIds.put(R.id.iv_detail_weak4, 17);
        sViewsWithIds.put(R.id.iv_detail_weak5, 18);
        sViewsWithIds.put(R.id.titleDivider22, 19);
        sViewsWithIds.put(R.id.comment_title_detail, 20);
        sViewsWithIds.put(R.id.empty_comments, 21);
        sViewsWithIds.put(R.id.comment_recycler_view, 22);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mRootLayout;

    public DetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private DetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow DetailBindingBase's parameter order, not slot order. For example, slot
        // 13 (ll_weak) becomes weakContainer and slot 12 (tv_weak_against) becomes
        // weakAgainstText. A cast fails with ClassCastException if the layout gives an id a
        // different view type.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (RecyclerView) bindings[22]
            , (TextView) bindings[20]
            , (TextView) bindings[21]
            , (AdjustableImageView) bindings[7]
            , (AdjustableImageView) bindings[8]
            , (AdjustableImageView) bindings[9]
            , (AdjustableImageView) bindings[10]
            , (AdjustableImageView) bindings[11]
            , (AdjustableImageView) bindings[14]
            , (AdjustableImageView) bindings[15]
            , (AdjustableImageView) bindings[16]
            , (AdjustableImageView) bindings[17]
            , (AdjustableImageView) bindings[18]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[1]
            , (View) bindings[3]
            , (View) bindings[19]
            , (TextView) bindings[5]
            , (TextView) bindings[12]
        );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Sets the single pending bit and schedules executeBindings. The all-ones start value
        // already counts as pending, so this call mainly requests the first rebind.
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
