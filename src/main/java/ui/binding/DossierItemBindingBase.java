/*
 * Holds the dossier row's root LinearLayout, image and name text as public fields, together with
 * the Dossier and ItemClickListener that the subclass's setters store. The constructor takes the
 * three views in root, image, name order. DossierItemBinding attaches its click handler to that
 * root.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.nortavan.totaldominationdota.models.Dossier;
import listeners.ItemClickListener;

public abstract class DossierItemBindingBase extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final AdjustableImageView image;

  public final TextView nameText;

  protected Dossier dossier;

  protected ItemClickListener listener;

  protected DossierItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, AdjustableImageView image, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.image = image;
    this.nameText = nameText;
  }

  public abstract void setListener(ItemClickListener listener);

  public abstract void setDossier(Dossier dossier);
}
