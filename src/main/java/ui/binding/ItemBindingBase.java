/*
 * Exposes the item cell's image and name text, and holds the Item and ItemClickListener that the
 * subclass setters store for the next rebind. The root view is not part of this base; ItemBinding
 * keeps it privately and attaches the click handler there.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.models.Item;
import listeners.ItemClickListener;

public abstract class ItemBindingBase extends ViewDataBinding {
  public final AdjustableImageView image;

  public final TextView nameText;

  protected Item item;

  protected ItemClickListener listener;

  protected ItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AdjustableImageView image, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.nameText = nameText;
  }

  public abstract void setListener(ItemClickListener listener);

  public abstract void setItem(Item item);
}
