/*
 * Binds StudentLiveActivity's view fields to views found by id and clears them again. The
 * two-argument constructor does every lookup against a given root; the one-argument form uses the
 * activity window's decor view. Each lookup throws if the id is missing or the view has the wrong
 * type, and the message names the field. unbind nulls every field and may run only once.
 */
package com.telvevo.wmt.live.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevo.wmt.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class StudentLiveActivity_ViewBinding implements Unbinder {
  private StudentLiveActivity target;

  @UiThread
  public StudentLiveActivity_ViewBinding(StudentLiveActivity target) {
    // The decor view is the window's root, so every id in the content layout can be reached from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentLiveActivity_ViewBinding(StudentLiveActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves two fields, so the error message names both of them.
    view = Utils.findRequiredView(source, R.id.board_view_container, "field 'board_view_container' and field 'mBoardContainer'");
    target.board_view_container = Utils.castView(view, R.id.board_view_container, "field 'board_view_container'", FrameLayout.class);
    // board_view_container and mBoardContainer end up holding the same FrameLayout, so a change
    // made through one is seen through the other.
    target.mBoardContainer = Utils.castView(view, R.id.board_view_container, "field 'mBoardContainer'", FrameLayout.class);
    // Several field names differ from their ids: tx_paly_play is tx_paly_play_les,
    // tx_paly_play_container is tx_paly_play_na, tx_paly_play_student is livePlayerView and
    // board_view_port is board_view. Renaming an id in the layout needs the same change here.
    target.tx_paly_play = Utils.findRequiredViewAsType(source, R.id.tx_paly_play_les, "field 'tx_paly_play'", TXCloudVideoView.class);
    target.tx_paly_sher = Utils.findRequiredViewAsType(source, R.id.tx_paly_sher, "field 'tx_paly_sher'", TXCloudVideoView.class);
    target.tx_paly_play_container = Utils.findRequiredViewAsType(source, R.id.tx_paly_play_na, "field 'tx_paly_play_container'", RelativeLayout.class);
    target.tx_paly_play_student = Utils.findRequiredViewAsType(source, R.id.livePlayerView, "field 'tx_paly_play_student'", TXCloudVideoView.class);
    target.tx_paly_play_techer_prent = Utils.findRequiredViewAsType(source, R.id.tx_paly_play_techer_prent, "field 'tx_paly_play_techer_prent'", RelativeLayout.class);
    target.board_view_container_prent = Utils.findRequiredViewAsType(source, R.id.board_view_container_prent, "field 'board_view_container_prent'", RelativeLayout.class);
    target.ed_text_cent = Utils.findRequiredViewAsType(source, R.id.ed_text_cent, "field 'ed_text_cent'", EditText.class);
    target.tv_live_send_msg = Utils.findRequiredViewAsType(source, R.id.tv_live_send_msg, "field 'tv_live_send_msg'", Button.class);
    target.rv_im_item = Utils.findRequiredViewAsType(source, R.id.rv_im_item, "field 'rv_im_item'", RecyclerView.class);
    target.bt_oval = Utils.findRequiredViewAsType(source, R.id.bt_oval, "field 'bt_oval'", Button.class);
    target.live_setting = Utils.findRequiredViewAsType(source, R.id.live_setting, "field 'live_setting'", ImageView.class);
    target.live_qiehuan_d_x = Utils.findRequiredViewAsType(source, R.id.live_qiehuan_d_x, "field 'live_qiehuan_d_x'", ImageView.class);
    target.live_qiehuan_h_s = Utils.findRequiredViewAsType(source, R.id.live_qiehuan_h_s, "field 'live_qiehuan_h_s'", ImageView.class);
    target.iv_student_live__back = Utils.findRequiredViewAsType(source, R.id.iv_student_live__back, "field 'iv_student_live__back'", ImageView.class);
    target.board_view_port = Utils.findRequiredViewAsType(source, R.id.board_view, "field 'board_view_port'", RelativeLayout.class);
    // No cast is done, so view_gray stays a plain View.
    target.view_gray = Utils.findRequiredView(source, R.id.view_gray, "field 'view_gray'");
    target.ll_bott_ed = Utils.findRequiredViewAsType(source, R.id.ll_bott_ed, "field 'll_bott_ed'", LinearLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StudentLiveActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds any reference to the layout's views.
    target.board_view_container = null;
    target.mBoardContainer = null;
    target.tx_paly_play = null;
    target.tx_paly_sher = null;
    target.tx_paly_play_container = null;
    target.tx_paly_play_student = null;
    target.tx_paly_play_techer_prent = null;
    target.board_view_container_prent = null;
    target.ed_text_cent = null;
    target.tv_live_send_msg = null;
    target.rv_im_item = null;
    target.bt_oval = null;
    target.live_setting = null;
    target.live_qiehuan_d_x = null;
    target.live_qiehuan_h_s = null;
    target.iv_student_live__back = null;
    target.board_view_port = null;
    target.view_gray = null;
    target.ll_bott_ed = null;
    target.main = null;
  }
}
