/*
 * Butter Knife binding for ClassPlayActivitysss. It looks up the player's views under a source
 * view, checks each against its expected class and stores it in the activity's field; unbind nulls
 * them again. Together they give the activity the Polyv video view, its controller and overlay
 * views, and the loading bar, all from one layout.
 */
package com.telvevo.wmt.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.telvevo.wmt.R;
import com.lanretor.video.player.PolyvPlayerLightView;
import com.lanretor.video.player.PolyvPlayerMediaController;
import com.lanretor.video.player.PolyvPlayerPreviewView;
import com.lanretor.video.player.PolyvPlayerProgressView;
import com.lanretor.video.player.PolyvPlayerVolumeView;

public class ClassPlayActivitysss_ViewBinding implements Unbinder {
  private ClassPlayActivitysss target;

  @UiThread
  public ClassPlayActivitysss_ViewBinding(ClassPlayActivitysss target) {
    // Searches the window's decor view, so it must run after setContentView has inflated a layout
    // containing all nine IDs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassPlayActivitysss_ViewBinding(ClassPlayActivitysss target, View source) {
    // Kept only so unbind can reach the fields again; it also serves as the "still bound" flag.
    this.target = target;

    // Lookups run in order and each throws if its ID is missing or has another class, so a failure
    // leaves later fields unassigned. The quoted field name in each call identifies which one
    // failed.
    target.viewLayoutParent = Utils.findRequiredViewAsType(source, R.id.view_layout_parent, "field 'viewLayoutParent'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.polyv_video_view, "field 'videoView'", PolyvVideoView.class);
    target.polyvPlayerMediaController = Utils.findRequiredViewAsType(source, R.id.polyv_player_media_controller, "field 'polyvPlayerMediaController'", PolyvPlayerMediaController.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.polyvPlayerFirstStartView = Utils.findRequiredViewAsType(source, R.id.polyv_player_first_start_view, "field 'polyvPlayerFirstStartView'", PolyvPlayerPreviewView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.polyv_marquee_view, "field 'marqueeView'", PolyvMarqueeView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.polyv_player_progress_view, "field 'progressView'", PolyvPlayerProgressView.class);
    target.lightView = Utils.findRequiredViewAsType(source, R.id.polyv_player_light_view, "field 'lightView'", PolyvPlayerLightView.class);
    target.volumeView = Utils.findRequiredViewAsType(source, R.id.polyv_player_volume_view, "field 'volumeView'", PolyvPlayerVolumeView.class);
  }

  @Override
  public void unbind() {
    ClassPlayActivitysss target = this.target;
    // A second unbind throws rather than silently doing nothing, which exposes a double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same nine fields the constructor set. Code in the activity that runs after unbind
    // must not use them.
    target.viewLayoutParent = null;
    target.videoView = null;
    target.polyvPlayerMediaController = null;
    target.loadingProgress = null;
    target.polyvPlayerFirstStartView = null;
    target.marqueeView = null;
    target.progressView = null;
    target.lightView = null;
    target.volumeView = null;
  }
}
