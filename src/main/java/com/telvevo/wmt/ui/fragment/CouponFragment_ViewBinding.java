/*
 * Binds and releases the fragment's three views: the constructor looks each id up under the given
 * root view and assigns it to the matching field, and unbind clears those fields and the stored
 * target.
 */
package com.telvevo.wmt.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name goes into that error message.
    target.rvCoupon = Utils.findRequiredViewAsType(source, R.id.rv_coupon, "field 'rvCoupon'", RecyclerView.class);
    target.tvNormalData = Utils.findRequiredViewAsType(source, R.id.tv_normal_data, "field 'tvNormalData'", TextView.class);
    target.layoutNormalData = Utils.findRequiredViewAsType(source, R.id.layout_normal_data, "field 'layoutNormalData'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    CouponFragment target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCoupon = null;
    target.tvNormalData = null;
    target.layoutNormalData = null;
  }
}
