/*
 * Takes all 22 mapped views of the detail screen in a fixed parameter order and keeps four as
 * public fields: the comment RecyclerView, the empty-comments text, the weak-against container and
 * its label. Subclasses must pass arguments in exactly this order. Many neighbouring parameters
 * share a type, such as the ten image views, so a wrong order still compiles and only shows up as
 * wrong views at run time.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;

public abstract class DetailBindingBase extends ViewDataBinding {
  public final RecyclerView commentRecycler;

  public final TextView emptyComments;

  public final LinearLayout weakContainer;

  public final TextView weakAgainstText;

  protected DetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView baseHsero, RecyclerView commentRecycler, TextView commentTitle, TextView emptyComments,
      AdjustableImageView ivStrong1, AdjustableImageView ivStrong2, AdjustableImageView ivStrong3,
      AdjustableImageView ivStrong4, AdjustableImageView ivStrong5,
      AdjustableImageView ivWeak1, AdjustableImageView ivWeak2, AdjustableImageView ivWeak3,
      AdjustableImageView ivWeak4, AdjustableImageView ivWeak5,
      LinearLayout llStrong,
      LinearLayout weakContainer, LinearLayout middleContainer, LinearLayout upContainer, View titleDivider,
      View titleDivider22,
      TextView strongAgainstText,
      TextView weakAgainstText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentRecycler = commentRecycler;
    this.emptyComments = emptyComments;
    this.weakContainer = weakContainer;
    this.weakAgainstText = weakAgainstText;
  }
}
