/*
 * Binds the single cancel-account TextView of CancellationActivity from the window decor view and
 * clears it again on unbind.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;

public class CancellationActivity_ViewBinding implements Unbinder {
  private CancellationActivity target;

  public CancellationActivity_ViewBinding(CancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CancellationActivity_ViewBinding(CancellationActivity target, View source) {
    this.target = target;

    target.tv_sq_zx = Utils.findRequiredViewAsType(source, R.id.tv_sq_zx, "field 'tv_sq_zx'", TextView.class);
  }

  @Override
  public void unbind() {
    CancellationActivity target = this.target;
    // A second unbind throws instead of clearing an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_sq_zx = null;
  }
}
