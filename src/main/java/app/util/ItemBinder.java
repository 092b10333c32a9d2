package app.util;

import androidx.databinding.ViewDataBinding;

import java.util.Map;

import app.widget.CountBadgeView;

/**
 * Fills one ItemAdapter row: the binding, the entry shown there (a key and its count) and the
 * badge drawn over the row's image.
 */
public interface ItemBinder<B extends ViewDataBinding, T> {

    void bind(B binding, Map.Entry<T, Integer> entry, CountBadgeView badge);
}
