/*
 * Binds eighteen views of the agreement screen's layout into fields of an AgreementActivity and
 * later clears them. Construction looks up each view by id under a root view and casts it to the
 * field's type. unbind nulls the same fields so the activity no longer holds the views. unbind can
 * succeed once per binding; a second call throws.
 */
package com.telvevo.wmt.ui.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoFrameLayout;
import com.telvevo.wmt.R;

public class AgreementActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private AgreementActivity target;

  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // Uses the window's decor view as the lookup root, so every id below must exist somewhere in
    // the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AgreementActivity_ViewBinding(AgreementActivity target, View source) {
    this.target = target;

    // Each lookup is required. If an id is absent or the view is of another type, the ButterKnife
    // utility throws with the quoted field name in its message, and binding stops at that line.
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNameTwo = Utils.findRequiredViewAsType(source, R.id.et_name_two, "field 'etNameTwo'", EditText.class);
    target.etPeopleNumber = Utils.findRequiredViewAsType(source, R.id.et_people_number, "field 'etPeopleNumber'", EditText.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.btnSumbit = Utils.findRequiredViewAsType(source, R.id.btn_sumbit, "field 'btnSumbit'", Button.class);
    target.allContent = Utils.findRequiredViewAsType(source, R.id.all_content, "field 'allContent'", LinearLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_number_1, "field 'tvNumber1'", TextView.class);
    target.tvTimeandadress = Utils.findRequiredViewAsType(source, R.id.tv_timeandadress, "field 'tvTimeandadress'", TextView.class);
    // Ids and field names do not pair by name here: iv takes R.id.iv_zhang and ivIcon takes
    // R.id.iv. Renaming either id in the layout therefore affects the other field from the one its
    // name suggests.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv_zhang, "field 'iv'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPeopleNumber = Utils.findRequiredViewAsType(source, R.id.tv_people_number, "field 'tvPeopleNumber'", TextView.class);
    target.tvNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_name_two, "field 'tvNameTwo'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView_agreement, "field 'nestedScrollView'", NestedScrollView.class);
    target.allBottomAgree = Utils.findRequiredViewAsType(source, R.id.all_bottom_agree, "field 'allBottomAgree'", AutoFrameLayout.class);
  }

  @Override
  public void unbind() {
    AgreementActivity target = this.target;
    // The target is read and checked before it is cleared, so a second unbind throws
    // IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields set in the constructor. A field added there must also be nulled
    // here, or the activity keeps holding that view.
    target.tvSchoolName = null;
    target.tvClassName = null;
    target.etName = null;
    target.etNameTwo = null;
    target.etPeopleNumber = null;
    target.tvContent = null;
    target.btnSumbit = null;
    target.allContent = null;
    target.tvNumber = null;
    target.tvNumber1 = null;
    target.tvTimeandadress = null;
    target.iv = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvPeopleNumber = null;
    target.tvNameTwo = null;
    target.nestedScrollView = null;
    target.allBottomAgree = null;
  }
}
