/*
 * Binds the ten @BindView fields of OpenClassActivity to views found by id, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view, so it can only find
 * the views after the activity's content view is set; the two-argument form takes any root view.
 * Each lookup fails with an exception naming the field if the id is missing or the view has
 * another type.
 */
package com.telvevo.wmt.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class OpenClassActivity_ViewBinding implements Unbinder {
  private OpenClassActivity target;

  @UiThread
  public OpenClassActivity_ViewBinding(OpenClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenClassActivity_ViewBinding(OpenClassActivity target, View source) {
    this.target = target;

    target.tv_common_title = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tv_common_title'", TextView.class);
    target.iv_common_back = Utils.findRequiredViewAsType(source, R.id.iv_common_back, "field 'iv_common_back'", ImageView.class);
    target.rl_onlive = Utils.findRequiredViewAsType(source, R.id.rl_onlive, "field 'rl_onlive'", RelativeLayout.class);
    target.rl_wanqi = Utils.findRequiredViewAsType(source, R.id.rl_wanqi, "field 'rl_wanqi'", RelativeLayout.class);
    target.tv_on_live = Utils.findRequiredViewAsType(source, R.id.tv_on_live, "field 'tv_on_live'", TextView.class);
    // v_on_live_bt and v_on_wangqi_bt are plain View fields, so they are looked up without a type
    // check.
    target.v_on_live_bt = Utils.findRequiredView(source, R.id.v_on_live_bt, "field 'v_on_live_bt'");
    target.tv_on_wangqi = Utils.findRequiredViewAsType(source, R.id.tv_on_wangqi, "field 'tv_on_wangqi'", TextView.class);
    target.v_on_wangqi_bt = Utils.findRequiredView(source, R.id.v_on_wangqi_bt, "field 'v_on_wangqi_bt'");
    target.rv_open_class = Utils.findRequiredViewAsType(source, R.id.rv_open_class, "field 'rv_open_class'", RecyclerView.class);
    target.layout_normal_data = Utils.findRequiredViewAsType(source, R.id.layout_normal_data, "field 'layout_normal_data'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    OpenClassActivity target = this.target;
    // A second unbind throws instead of passing silently; the target reference is dropped before
    // the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_common_title = null;
    target.iv_common_back = null;
    target.rl_onlive = null;
    target.rl_wanqi = null;
    target.tv_on_live = null;
    target.v_on_live_bt = null;
    target.tv_on_wangqi = null;
    target.v_on_wangqi_bt = null;
    target.rv_open_class = null;
    target.layout_normal_data = null;
  }
}
