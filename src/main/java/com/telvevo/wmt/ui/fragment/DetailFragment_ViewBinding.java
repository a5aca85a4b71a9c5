/*
 * Binds twelve views of the detail layout into DetailFragment's package-private fields and clears
 * them again. The constructor looks each id up in the source view and requires it to exist with
 * the expected type, using the field name in the failure message. unbind nulls the same fields and
 * the stored target, and a second call throws.
 */
package com.telvevo.wmt.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoLinearLayout;
import com.telvevo.wmt.R;

public class DetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as already cleared.
   */
  private DetailFragment target;

  public DetailFragment_ViewBinding(DetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.tvCourseSTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_sTitle, "field 'tvCourseSTitle'", TextView.class);
    target.tvSpecialTitle = Utils.findRequiredViewAsType(source, R.id.tv_special_title, "field 'tvSpecialTitle'", TextView.class);
    target.tvSpecialEndtime = Utils.findRequiredViewAsType(source, R.id.tv_special_endtime, "field 'tvSpecialEndtime'", TextView.class);
    target.tvDiscounts = Utils.findRequiredViewAsType(source, R.id.tv_discounts, "field 'tvDiscounts'", TextView.class);
    target.tvDiscountsRight = Utils.findRequiredViewAsType(source, R.id.tv_discounts_right, "field 'tvDiscountsRight'", TextView.class);
    target.allDiscounts = Utils.findRequiredViewAsType(source, R.id.all_discounts, "field 'allDiscounts'", AutoLinearLayout.class);
    target.tvSpecialService = Utils.findRequiredViewAsType(source, R.id.tv_special_service, "field 'tvSpecialService'", TextView.class);
    target.tvSpecialServiceRight = Utils.findRequiredViewAsType(source, R.id.tv_special_service_right, "field 'tvSpecialServiceRight'", TextView.class);
    target.allSpecialService = Utils.findRequiredViewAsType(source, R.id.all_special_service, "field 'allSpecialService'", AutoLinearLayout.class);
    target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", RecyclerView.class);
    target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", TextView.class);
    target.baseWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'baseWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    DetailFragment target = this.target;
    // Guards against a second unbind on the same instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, baseWebview is null, which is what the fragment's null checks in onPause,
    // onResume and onDestroyView depend on.
    target.tvCourseSTitle = null;
    target.tvSpecialTitle = null;
    target.tvSpecialEndtime = null;
    target.tvDiscounts = null;
    target.tvDiscountsRight = null;
    target.allDiscounts = null;
    target.tvSpecialService = null;
    target.tvSpecialServiceRight = null;
    target.allSpecialService = null;
    target.rvTag = null;
    target.ivDot = null;
    target.baseWebview = null;
  }
}
