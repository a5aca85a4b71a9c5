/*
 * Finds the five views VideoCatalogFragment uses inside a root view and assigns them to its
 * fields, failing if any id is missing or has the wrong type; unbind sets those fields back to
 * null.
 */
package com.telvevo.wmt.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class VideoCatalogFragment_ViewBinding implements Unbinder {
  private VideoCatalogFragment target;

  /**
   * source must be the fragment's inflated layout containing all five ids.
   */
  public VideoCatalogFragment_ViewBinding(VideoCatalogFragment target, View source) {
    this.target = target;

    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tvNormalData = Utils.findRequiredViewAsType(source, R.id.tv_normal_data, "field 'tvNormalData'", TextView.class);
    target.layoutNormalData = Utils.findRequiredViewAsType(source, R.id.layout_normal_data, "field 'layoutNormalData'", AutoRelativeLayout.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoCatalogFragment target = this.target;
    // A second unbind throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMenu = null;
    target.rv = null;
    target.tvNormalData = null;
    target.layoutNormalData = null;
    target.tvUpdate = null;
  }
}
