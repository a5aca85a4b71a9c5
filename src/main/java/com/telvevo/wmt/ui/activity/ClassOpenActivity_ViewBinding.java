/*
 * Butter Knife binding for ClassOpenActivity. The two-argument constructor looks up four views
 * under source by ID, checks each one's class and assigns it to the activity's field; unbind sets
 * those fields back to null. The one-argument form searches the window's decor view, so it only
 * works once the content view is set. unbind may run only once: a second call throws.
 */
package com.telvevo.wmt.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;

public class ClassOpenActivity_ViewBinding implements Unbinder {
  private ClassOpenActivity target;

  @UiThread
  public ClassOpenActivity_ViewBinding(ClassOpenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassOpenActivity_ViewBinding(ClassOpenActivity target, View source) {
    this.target = target;

    target.rvClassOpen = Utils.findRequiredViewAsType(source, R.id.rv_class_open, "field 'rvClassOpen'", RecyclerView.class);
    target.tvClassname = Utils.findRequiredViewAsType(source, R.id.tv_classname, "field 'tvClassname'", TextView.class);
    target.ivVipOne = Utils.findRequiredViewAsType(source, R.id.iv_vip_one, "field 'ivVipOne'", ImageView.class);
    target.tvPostpone = Utils.findRequiredViewAsType(source, R.id.tv_postpone, "field 'tvPostpone'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassOpenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above instead of touching the
    // fields again.
    this.target = null;

    target.rvClassOpen = null;
    target.tvClassname = null;
    target.ivVipOne = null;
    target.tvPostpone = null;
  }
}
