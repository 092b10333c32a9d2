package ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import co.moonmonkeylabs.realmsearchview.RealmSearchView;

/**
 * Keeps the search view and the three dialog buttons. The subclass must pass the buttons in the
 * order negative, neutral, positive.
 */
public abstract class SearchDialogBindingBase extends ViewDataBinding {
  public final RealmSearchView searchView;

  public final Button negativeButton;

  public final Button neutralButton;

  public final Button positiveButton;

  protected SearchDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RealmSearchView searchView, Button negativeButton, Button neutralButton,
      Button positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchView = searchView;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
  }
}
