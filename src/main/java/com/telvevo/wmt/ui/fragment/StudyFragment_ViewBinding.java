/*
 * Binds StudyFragment's view fields from an inflated layout and clears them again. The constructor
 * looks up each id and casts it, failing if a view is missing or of another type. unbind nulls the
 * same fields, and the instance can be used only once.
 */
package com.telvevo.wmt.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class StudyFragment_ViewBinding implements Unbinder {
  private StudyFragment target;

  public StudyFragment_ViewBinding(StudyFragment target, View source) {
    this.target = target;

    target.tvScreen = Utils.findRequiredViewAsType(source, R.id.tv_screen, "field 'tvScreen'", TextView.class);
    target.rvXuanke = Utils.findRequiredViewAsType(source, R.id.rv_xuanke, "field 'rvXuanke'", RecyclerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", SuperRecyclerView.class);
    target.layoutNormalData = Utils.findRequiredViewAsType(source, R.id.layout_normal_data, "field 'layoutNormalData'", AutoRelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_normal_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    StudyFragment target = this.target;
    // A second unbind finds target already null and throws, so the fields are released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScreen = null;
    target.rvXuanke = null;
    target.recyclerView = null;
    target.layoutNormalData = null;
    target.tvNoData = null;
  }
}
