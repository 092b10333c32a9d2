/*
 * Maps the match layout's views into a 15-slot array and passes them to MatchBindingBase. Slot 0
 * is the root LinearLayout, slot 1 the card, slots 3 to 7 the enemy images, 8 to 12 the own-team
 * images, 13 the tab strip and 14 the ViewPager. No variables are bound, so executeBindings only
 * clears the pending flag.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.nortavan.totaldominationdota.R;
import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MatchBinding extends MatchBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gm_card, 1);
        sViewsWithIds.put(R.id.linearLayout, 2);
        sViewsWithIds.put(R.id.enemy1, 3);
        sViewsWithIds.put(R.id.enemy2, 4);
        sViewsWithIds.put(R.id.enemy3, 5);
        sViewsWithIds.put(R.id.enemy4, 6);
        sViewsWithIds.put(R.id.enemy5, 7);
        sViewsWithIds.put(R.id.myteam1, 8);
        sViewsWithIds.put(R.id.myteam2, 9);
        sViewsWithIds.put(R.id.myteam3, 10);
        sViewsWithIds.put(R.id.myteam4, 11);
        sViewsWithIds.put(R.id.myteam5, 12);
        sViewsWithIds.put(R.id.sliding_tabs, 13);
        sViewsWithIds.put(R.id.viewpager, 14);
    }
    // dirty flag
    private long mDirtyFlags = -1L;

    public MatchBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is one root slot plus the 14 mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private MatchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root from slot 0 is passed seventh, between the card and the inner linear layout,
        // following MatchBindingBase's parameter order rather than slot order.
        super(bindingComponent, root, 0
            , (AdjustableImageView) bindings[3]
            , (AdjustableImageView) bindings[4]
            , (AdjustableImageView) bindings[5]
            , (AdjustableImageView) bindings[6]
            , (AdjustableImageView) bindings[7]
            , (CardView) bindings[1]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[2]
            , (AdjustableImageView) bindings[8]
            , (AdjustableImageView) bindings[9]
            , (AdjustableImageView) bindings[10]
            , (AdjustableImageView) bindings[11]
            , (AdjustableImageView) bindings[12]
            , (SmartTabLayout) bindings[13]
            , (ViewPager) bindings[14]
        );
        // rootLayout is the base field filled from slot 0, so this clears the root's tag through
        // the base.
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.markDirtyAndRebind();
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            // Uses 0x4 where the other variable-free bindings use 0x1. Any non-zero value makes
            // hasPendingBindings return true until executeBindings resets the flag to 0.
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
