package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.activities.AnimCheckBox;
import com.nortavan.totaldominationdota.models.Item;
import listeners.ItemClickListener;

/**
 * A row of the item picker. The adapter drives checkBox and detailsView itself; setItem and
 * setListener store their values here and the subclass binds them to the views.
 */
public abstract class ItemSelectBindingBase extends ViewDataBinding {
  public final AnimCheckBox checkBox;

  public final Button detailsView;

  public final AdjustableImageView image;

  public final TextView nameText;

  protected Item item;

  protected ItemClickListener listener;

  protected ItemSelectBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AnimCheckBox checkBox, Button detailsView, AdjustableImageView image, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.detailsView = detailsView;
    this.image = image;
    this.nameText = nameText;
  }

  public abstract void setListener(ItemClickListener listener);

  public abstract void setItem(Item item);
}
