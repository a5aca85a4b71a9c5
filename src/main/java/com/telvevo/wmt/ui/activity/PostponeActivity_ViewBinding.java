/*
 * Assigns the activity's order-detail and extension view fields by id, and nulls them again on
 * unbind. Each lookup uses findRequiredViewAsType, which fails when a view is missing or has a
 * different type. The one-argument constructor searches the window's decor view, so the content
 * view must already be set.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class PostponeActivity_ViewBinding implements Unbinder {
  private PostponeActivity target;

  public PostponeActivity_ViewBinding(PostponeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are looked up inside source and written straight into the target's fields, which
   * therefore cannot be private.
   */
  public PostponeActivity_ViewBinding(PostponeActivity target, View source) {
    this.target = target;

    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderOuttime = Utils.findRequiredViewAsType(source, R.id.tv_order_outtime, "field 'tvOrderOuttime'", TextView.class);
    target.allOrderNumber = Utils.findRequiredViewAsType(source, R.id.all_order_number, "field 'allOrderNumber'", AutoRelativeLayout.class);
    target.allYanqi = Utils.findRequiredViewAsType(source, R.id.all_yanqi, "field 'allYanqi'", AutoLinearLayout.class);
    target.rlOne = Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'rlOne'", AutoRelativeLayout.class);
    target.rlTwo = Utils.findRequiredViewAsType(source, R.id.rl_two, "field 'rlTwo'", AutoRelativeLayout.class);
    target.rlThree = Utils.findRequiredViewAsType(source, R.id.rl_three, "field 'rlThree'", AutoRelativeLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvYouhuiPrice = Utils.findRequiredViewAsType(source, R.id.tv_youhui_price, "field 'tvYouhuiPrice'", TextView.class);
    target.tvShijiPrice = Utils.findRequiredViewAsType(source, R.id.tv_shiji_price, "field 'tvShijiPrice'", TextView.class);
    target.allDetail = Utils.findRequiredViewAsType(source, R.id.all_detail, "field 'allDetail'", AutoLinearLayout.class);
  }

  @Override
  public void unbind() {
    PostponeActivity target = this.target;
    // Unbinding is allowed once; a second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNumber = null;
    target.tvOrderTime = null;
    target.tvOrderOuttime = null;
    target.allOrderNumber = null;
    target.allYanqi = null;
    target.rlOne = null;
    target.rlTwo = null;
    target.rlThree = null;
    target.tvPrice = null;
    target.tvYouhuiPrice = null;
    target.tvShijiPrice = null;
    target.allDetail = null;
  }
}
