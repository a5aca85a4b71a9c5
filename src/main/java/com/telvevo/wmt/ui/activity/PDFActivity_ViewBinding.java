/*
 * Binds PDFActivity's single ViewPager field, pdfBanner, from the layout id pdf_Banner. unbind
 * clears it again and throws if the bindings were already cleared.
 */
package com.telvevo.wmt.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;

public class PDFActivity_ViewBinding implements Unbinder {
  private PDFActivity target;

  public PDFActivity_ViewBinding(PDFActivity target) {
    // Defaults the search root to the window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PDFActivity_ViewBinding(PDFActivity target, View source) {
    this.target = target;

    target.pdfBanner = Utils.findRequiredViewAsType(source, R.id.pdf_Banner, "field 'pdfBanner'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PDFActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfBanner = null;
  }
}
