/*
 * Holds the comment layout's counter image, edit text and object image as public fields. The
 * constructor also receives the title text, divider and title layout in a fixed order but keeps
 * only those three views.
 */
package ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;

public abstract class CommentBindingBase extends ViewDataBinding {
  public final AdjustableImageView counterImage;

  public final EditText commentEdit;

  public final AdjustableImageView objectImage;

  protected CommentBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AdjustableImageView counterImage, EditText commentEdit, AdjustableImageView objectImage,
      TextView commentTitle, View titleDivider, LinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.counterImage = counterImage;
    this.commentEdit = commentEdit;
    this.objectImage = objectImage;
  }
}
