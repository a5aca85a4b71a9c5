/*
 * Finds the tv_youhui view under the given root and stores it in SearchResultActivity.allYouhui,
 * then clears it again on unbind. The one-argument constructor searches the window's decor view,
 * so the content view must already be set.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
    this.target = target;

    target.allYouhui = Utils.findRequiredViewAsType(source, R.id.tv_youhui, "field 'allYouhui'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    // A second unbind call throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allYouhui = null;
  }
}
