package app.util;

/**
 * Told by the select adapters when a tap changed the selection and when the fifth pick of a
 * multi-select list was made.
 */
public interface SelectionListener {

    void onSelectionChanged();

    void onSelectionLimitReached();
}
