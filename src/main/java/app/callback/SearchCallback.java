package app.callback;

import app.util.SelectionListener;

/**
 * The picker dialog's side of SelectionListener: reaching the selection limit confirms the
 * choice, and any change of the selection clears the search.
 */
public interface SearchCallback extends SelectionListener {

    void onConfirm();

    void clearSearch();

    @Override
    default void onSelectionChanged() {
        clearSearch();
    }

    @Override
    default void onSelectionLimitReached() {
        onConfirm();
    }
}
