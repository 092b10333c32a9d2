package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.activities.AnimCheckBox;
import com.nortavan.totaldominationdota.models.Dossier;
import listeners.ItemClickListener;

/**
 * A row of the hero picker. The adapter drives checkBox itself; setDossier and setListener store
 * their values here and the subclass binds them to the views.
 */
public abstract class PersonageSelectBindingBase extends ViewDataBinding {
  public final AnimCheckBox checkBox;

  public final AdjustableImageView image;

  public final TextView nameText;

  protected Dossier dossier;

  protected ItemClickListener listener;

  protected PersonageSelectBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AnimCheckBox checkBox, AdjustableImageView image, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.image = image;
    this.nameText = nameText;
  }

  public abstract void setListener(ItemClickListener listener);

  public abstract void setDossier(Dossier dossier);
}
