/*
 * Stand-in for the androidx.databinding runtime's DataBindingUtil; not the real library: inflate
 * as the app calls it, binding the inflated root through the app build's merged mapper.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /** The app build's mapper, which joins the app's mapper and its dependencies. */
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    /**
     * Inflates a data-binding layout and returns its binding. When attachToParent is true the
     * inflated root is the child added to parent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        boolean attached = parent != null && attachToParent;
        int startChildren = attached ? parent.getChildCount() : 0;
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attached) {
            root = parent.getChildAt(startChildren);
        }
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }
}
