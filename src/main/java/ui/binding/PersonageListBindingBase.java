/*
 * Takes the button, included view and RecyclerView in that order and exposes the RecyclerView as
 * personageRecycler, the one view callers reach through this class.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PersonageListBindingBase extends ViewDataBinding {
  public final RecyclerView personageRecycler;

  protected PersonageListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button fab, View include, RecyclerView personageRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.personageRecycler = personageRecycler;
  }
}
