/*
 * Binds four views of OrderAffirmActivity by id, three TextViews and one AutoRelativeLayout, and
 * unbind clears the same four fields, throwing if it is called again after the first time.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class OrderAffirmActivity_ViewBinding implements Unbinder {
  private OrderAffirmActivity target;

  public OrderAffirmActivity_ViewBinding(OrderAffirmActivity target) {
    // Searches from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OrderAffirmActivity_ViewBinding(OrderAffirmActivity target, View source) {
    this.target = target;

    // Field tv3 maps to tv_3 and tvIsUse to tv_isuse; a missing id or a wrong type makes
    // construction throw.
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'tv5'", TextView.class);
    target.tvIsUse = Utils.findRequiredViewAsType(source, R.id.tv_isuse, "field 'tvIsUse'", TextView.class);
    target.allYouhui = Utils.findRequiredViewAsType(source, R.id.all_youhui, "field 'allYouhui'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    OrderAffirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv3 = null;
    target.tv5 = null;
    target.tvIsUse = null;
    target.allYouhui = null;
  }
}
