package ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import co.moonmonkeylabs.realmsearchview.RealmSearchView;

/**
 * Keeps the search view and the three dialog buttons. The subclass must pass the buttons in the
 * order negative, neutral, positive.
 * The negative button is the dialog's uncheck button, the neutral one its extra action (reset or
 * switch side) and the positive one OK.
 */
public abstract class SearchDialogBindingBase extends ViewDataBinding {
  public final RealmSearchView searchList;

  public final Button uncheckButton;

  public final Button extraButton;

  public final Button okButton;

  protected SearchDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RealmSearchView searchView, Button negativeButton, Button neutralButton,
      Button positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchList = searchView;
    this.uncheckButton = negativeButton;
    this.extraButton = neutralButton;
    this.okButton = positiveButton;
  }
}
