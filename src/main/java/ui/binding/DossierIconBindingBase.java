/*
 * Declares a binding with a name TextView and an ImageView, plus the Dossier and ItemClickListener
 * it shows. Subclasses supply setDossier and setListener, and the protected fields give them a
 * place to keep those values between a set call and the rebind.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.models.Dossier;
import listeners.ItemClickListener;

public abstract class DossierIconBindingBase extends ViewDataBinding {
  public final TextView nameText;

  public final ImageView image;

  protected Dossier dossier;

  protected ItemClickListener listener;

  protected DossierIconBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nameText, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.image = image;
  }

  public abstract void setListener(ItemClickListener listener);

  public abstract void setDossier(Dossier dossier);
}
