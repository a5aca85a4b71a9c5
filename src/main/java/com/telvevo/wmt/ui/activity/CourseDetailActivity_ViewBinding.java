/*
 * Butter Knife binding for CourseDetailActivity. The two-argument constructor finds each view
 * under source by ID, checks it against the class given and assigns it to the activity's field;
 * unbind nulls every one of those fields. The bound views cover the Polyv player and its overlays,
 * a collapsing toolbar page with back and share buttons, a WebView and the button and layout
 * groups named with gkk. Binding must come after the layout is inflated, and unbind may run only
 * once.
 */
package com.telvevo.wmt.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.telvevo.wmt.R;
import com.lanretor.video.player.PolyvPlayerMediaController;
import com.lanretor.video.player.PolyvPlayerPreviewView;

public class CourseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it to detect a second call.
   */
  private CourseDetailActivity target;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // Searches the window's decor view, so setContentView must already have inflated a layout with
    // all of these IDs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target, View source) {
    this.target = target;

    // Lookups run in the order written and each throws if its ID is missing or its view has
    // another class, so one failure leaves every later field unassigned.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.polyv_video_view, "field 'videoView'", PolyvVideoView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.polyv_marquee_view, "field 'marqueeView'", PolyvMarqueeView.class);
    target.polyvPlayerMediaController = Utils.findRequiredViewAsType(source, R.id.polyv_player_media_controller, "field 'polyvPlayerMediaController'", PolyvPlayerMediaController.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.polyvPlayerFirstStartView = Utils.findRequiredViewAsType(source, R.id.polyv_player_first_start_view, "field 'polyvPlayerFirstStartView'", PolyvPlayerPreviewView.class);
    target.viewLayoutParent = Utils.findRequiredViewAsType(source, R.id.view_layout_parent, "field 'viewLayoutParent'", RelativeLayout.class);
    // allTop is checked against CoordinatorLayout, so the layout's root for this ID must be that
    // class or a subclass.
    target.allTop = Utils.findRequiredViewAsType(source, R.id.all_top, "field 'allTop'", CoordinatorLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.btCourseVipOne = Utils.findRequiredViewAsType(source, R.id.bt_course_vip_one, "field 'btCourseVipOne'", Button.class);
    target.tvTitleDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_detail, "field 'tvTitleDetail'", TextView.class);
    target.appbarlyout = Utils.findRequiredViewAsType(source, R.id.appbarlyout, "field 'appbarlyout'", AppBarLayout.class);
    // The Auto layout classes from the autolayout library are checked as exact types, so plain
    // RelativeLayout or LinearLayout views under these IDs fail the check.
    target.arlPlayvideo = Utils.findRequiredViewAsType(source, R.id.arl_playvideo, "field 'arlPlayvideo'", AutoRelativeLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.nested = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nested'", NestedScrollView.class);
    target.toolbarlayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarlayout'", CollapsingToolbarLayout.class);
    // The WebView is bound like any other view; loading content into it is left to the activity.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    // bt_gkk_type is checked as a Button, while bt_f_gkk_type is checked as an AutoLinearLayout;
    // the class passed decides the check, not the field name.
    target.bt_gkk_type = Utils.findRequiredViewAsType(source, R.id.bt_gkk_type, "field 'bt_gkk_type'", Button.class);
    target.bt_f_gkk_type = Utils.findRequiredViewAsType(source, R.id.bt_f_gkk_type, "field 'bt_f_gkk_type'", AutoLinearLayout.class);
    target.ll_f_gkk_det = Utils.findRequiredViewAsType(source, R.id.ll_f_gkk_det, "field 'll_f_gkk_det'", LinearLayout.class);
    target.ll_gkk_det = Utils.findRequiredViewAsType(source, R.id.ll_gkk_det, "field 'll_gkk_det'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CourseDetailActivity target = this.target;
    // A second unbind throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields in the order they were bound. Any activity code that runs after unbind sees
    // null for each of them.
    target.videoView = null;
    target.marqueeView = null;
    target.polyvPlayerMediaController = null;
    target.loadingProgress = null;
    target.polyvPlayerFirstStartView = null;
    target.viewLayoutParent = null;
    target.allTop = null;
    target.ivBack = null;
    target.ivShare = null;
    target.btCourseVipOne = null;
    target.tvTitleDetail = null;
    target.appbarlyout = null;
    target.arlPlayvideo = null;
    target.toolBar = null;
    target.nested = null;
    target.toolbarlayout = null;
    target.webview = null;
    target.bt_gkk_type = null;
    target.bt_f_gkk_type = null;
    target.ll_f_gkk_det = null;
    target.ll_gkk_det = null;
  }
}
