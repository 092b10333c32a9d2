package adapters;

import android.widget.TextView;

/**
 * Binding adapter for text bound from a model; a null value shows as empty text.
 */
public class TextViewAdapter {

    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
