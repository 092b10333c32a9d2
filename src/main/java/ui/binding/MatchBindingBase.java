/*
 * Receives the fifteen match-screen views in a fixed order: enemies, card, root, inner layout, own
 * team, tab strip and pager. It keeps only the root LinearLayout as a public field. The five enemy
 * and five own-team parameters share one type, so a swapped argument would compile unnoticed.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.nortavan.totaldominationdota.activities.AdjustableImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public abstract class MatchBindingBase extends ViewDataBinding {
  public final LinearLayout rootLayout;

  protected MatchBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AdjustableImageView enemy1, AdjustableImageView enemy2, AdjustableImageView enemy3,
      AdjustableImageView enemy4, AdjustableImageView enemy5, CardView gmCard,
      LinearLayout rootLayout, LinearLayout linearLayout, AdjustableImageView myteam1,
      AdjustableImageView myteam2, AdjustableImageView myteam3, AdjustableImageView myteam4,
      AdjustableImageView myteam5, SmartTabLayout slidingTabs, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
