/*
 * Binds the agreement screen's RecyclerView into the activity's rv field and clears it again on
 * unbind. The one-argument constructor looks the view up from the window's decor view.
 */
package com.telvevo.wmt.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;

public class MyAgreementActivity_ViewBinding implements Unbinder {
  private MyAgreementActivity target;

  public MyAgreementActivity_ViewBinding(MyAgreementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyAgreementActivity_ViewBinding(MyAgreementActivity target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyAgreementActivity target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
  }
}
