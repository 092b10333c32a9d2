/*
 * Exposes the row's content and title TextViews, received from the subclass in that order; both
 * have the same type, so a swapped pair still compiles.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CommentItemBindingBase extends ViewDataBinding {
  public final TextView commentContentText;

  public final TextView commentTitleText;

  protected CommentItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView commentContentText, TextView commentTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentContentText = commentContentText;
    this.commentTitleText = commentTitleText;
  }
}
