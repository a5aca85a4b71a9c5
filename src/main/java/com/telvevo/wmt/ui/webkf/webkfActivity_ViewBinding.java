/*
 * Implements ButterKnife's Unbinder for webkfActivity: it finds the kf_webview view and assigns it
 * to the activity's field, then clears that field on unbind.
 */
package com.telvevo.wmt.ui.webkf;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;

public class webkfActivity_ViewBinding implements Unbinder {
  private webkfActivity target;

  public webkfActivity_ViewBinding(webkfActivity target) {
    // Searches the activity's window decor view for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  public webkfActivity_ViewBinding(webkfActivity target, View source) {
    this.target = target;

    target.kfwebview = Utils.findRequiredViewAsType(source, R.id.kf_webview, "field 'kfwebview'", WebView.class);
  }

  @Override
  public void unbind() {
    webkfActivity target = this.target;
    // Unbinding works once; a second call throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kfwebview = null;
  }
}
