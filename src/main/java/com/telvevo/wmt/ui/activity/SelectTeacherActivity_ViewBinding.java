/*
 * Finds rv_item, btn_sure and all_zixun under the given root and assigns them to the activity's
 * RecyclerView, Button and AutoLinearLayout fields. If a view is missing or has another type,
 * butterknife throws at bind time. The one-argument constructor uses the window's decor view as
 * the root.
 */
package com.telvevo.wmt.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoLinearLayout;
import com.telvevo.wmt.R;

public class SelectTeacherActivity_ViewBinding implements Unbinder {
  private SelectTeacherActivity target;

  public SelectTeacherActivity_ViewBinding(SelectTeacherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectTeacherActivity_ViewBinding(SelectTeacherActivity target, View source) {
    this.target = target;

    target.rvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'rvItem'", RecyclerView.class);
    target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
    target.allZixun = Utils.findRequiredViewAsType(source, R.id.all_zixun, "field 'allZixun'", AutoLinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectTeacherActivity target = this.target;
    // Clears all three fields. A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvItem = null;
    target.btnSure = null;
    target.allZixun = null;
  }
}
