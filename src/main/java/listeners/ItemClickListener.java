package listeners;

import android.view.View;

/**
 * Click on a bound row or item. The bindings forward their view's click here.
 */
public interface ItemClickListener {
    void onItemClick(View view);
}
