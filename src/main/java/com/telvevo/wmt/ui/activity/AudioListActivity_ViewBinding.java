/*
 * Fills the nine view fields of an AudioListActivity from its layout and clears them again on
 * unbind. Each lookup is by id under a root view and is cast to the field's declared type.
 * ButterKnife.bind in the activity reaches this class. unbind succeeds once, then throws.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class AudioListActivity_ViewBinding implements Unbinder {
  private AudioListActivity target;

  public AudioListActivity_ViewBinding(AudioListActivity target) {
    // The window's decor view is the lookup root when no view is given.
    this(target, target.getWindow().getDecorView());
  }

  public AudioListActivity_ViewBinding(AudioListActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes the lookup throw with the quoted field name
    // in the message.
    target.ivCommonBack = Utils.findRequiredViewAsType(source, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    target.btnCheckAll = Utils.findRequiredViewAsType(source, R.id.btn_checkAll, "field 'btnCheckAll'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.lvAudioList = Utils.findRequiredViewAsType(source, R.id.lv_audio_list, "field 'lvAudioList'", ListView.class);
    target.llDownloadBottom = Utils.findRequiredViewAsType(source, R.id.ll_download_bottom, "field 'llDownloadBottom'", AutoLinearLayout.class);
    target.tvCommonRight = Utils.findRequiredViewAsType(source, R.id.tv_common_right, "field 'tvCommonRight'", TextView.class);
    target.tvNormalData = Utils.findRequiredViewAsType(source, R.id.tv_normal_data, "field 'tvNormalData'", TextView.class);
    target.layoutNormalData = Utils.findRequiredViewAsType(source, R.id.layout_normal_data, "field 'layoutNormalData'", AutoRelativeLayout.class);
  }

  @Override
  public void unbind() {
    AudioListActivity target = this.target;
    // The target is nulled right after this check, so a second unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound above is nulled, releasing the views held by the activity.
    target.ivCommonBack = null;
    target.tvCommonTitle = null;
    target.btnCheckAll = null;
    target.btnDelete = null;
    target.lvAudioList = null;
    target.llDownloadBottom = null;
    target.tvCommonRight = null;
    target.tvNormalData = null;
    target.layoutNormalData = null;
  }
}
