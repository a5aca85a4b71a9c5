/*
 * Binds the audio-play screen's views to the fields of an AudioPlayActivity and routes taps on
 * eight views to its back, playList, frontMusic, nextMusic, download, ppt, share and play methods.
 * The constructor looks up every view once, casts it to the field's type and, for clickable views,
 * keeps a reference in a private field of this object. Calling unbind clears the activity's view
 * fields and then detaches each stored listener. The target must be bound before use and unbound
 * at most once, because a second unbind throws.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;

public class AudioPlayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; setting it to null marks the bindings as cleared.
   */
  private AudioPlayActivity target;

  /**
   * Each of these eight fields keeps one view that got a click listener in the constructor, so
   * unbind can detach that listener later.
   */
  private View view2131296652;

  private View view2131297125;

  private View view2131296719;

  private View view2131296723;

  private View view2131296361;

  private View view2131296370;

  private View view2131296372;

  private View view2131296721;

  public AudioPlayActivity_ViewBinding(AudioPlayActivity target) {
    // Looks up views in the whole window decor view, so the activity's content must already be set
    // before this is constructed or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayActivity_ViewBinding(final AudioPlayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error; castView then checks the view is really an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_common_back, "field 'ivCommonBack' and method 'back'");
    target.ivCommonBack = Utils.castView(view, R.id.iv_common_back, "field 'ivCommonBack'", ImageView.class);
    view2131296652 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Views that only need a field and no click handling use findRequiredViewAsType, which does
    // the lookup and the cast in one call.
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_common_right, "field 'tvCommonRight' and method 'playList'");
    target.tvCommonRight = Utils.castView(view, R.id.tv_common_right, "field 'tvCommonRight'", TextView.class);
    view2131297125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playList();
      }
    });
    target.ivVoiceLogo = Utils.findRequiredViewAsType(source, R.id.iv_voice_logo, "field 'ivVoiceLogo'", ImageView.class);
    target.tvVoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_title, "field 'tvVoiceTitle'", TextView.class);
    target.tvVoicePeoplestudy = Utils.findRequiredViewAsType(source, R.id.tv_voice_peoplestudy, "field 'tvVoicePeoplestudy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_voice_left, "field 'ivVoiceLeft' and method 'frontMusic'");
    target.ivVoiceLeft = Utils.castView(view, R.id.iv_voice_left, "field 'ivVoiceLeft'", ImageView.class);
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.frontMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_right, "field 'ivVoiceRight' and method 'nextMusic'");
    target.ivVoiceRight = Utils.castView(view, R.id.iv_voice_right, "field 'ivVoiceRight'", ImageView.class);
    view2131296723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextMusic();
      }
    });
    target.ivVoiceDownload = Utils.findRequiredViewAsType(source, R.id.iv_voice_download, "field 'ivVoiceDownload'", ImageView.class);
    target.ivVoiceShare = Utils.findRequiredViewAsType(source, R.id.iv_voice_share, "field 'ivVoiceShare'", ImageView.class);
    target.activityVoicePlay = Utils.findRequiredViewAsType(source, R.id.activity_voice_play, "field 'activityVoicePlay'", AutoRelativeLayout.class);
    // The download, PPT and share rows are AutoLinearLayout containers, so a tap anywhere in the
    // row, not just on its icon, reaches the handler.
    view = Utils.findRequiredView(source, R.id.all_download, "field 'allDownload' and method 'download'");
    target.allDownload = Utils.castView(view, R.id.all_download, "field 'allDownload'", AutoLinearLayout.class);
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    target.ivVoicePPT = Utils.findRequiredViewAsType(source, R.id.iv_voice_ppt, "field 'ivVoicePPT'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.all_ppt, "field 'allPPT' and method 'ppt'");
    target.allPPT = Utils.castView(view, R.id.all_ppt, "field 'allPPT'", AutoLinearLayout.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ppt();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_share, "field 'allShare' and method 'share'");
    target.allShare = Utils.castView(view, R.id.all_share, "field 'allShare'", AutoLinearLayout.class);
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // The play view gets a listener but no activity field, so this private field is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.iv_voice_play, "method 'play'");
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an already released
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbind.
    target.ivCommonBack = null;
    target.tvCommonTitle = null;
    target.tvCommonRight = null;
    target.ivVoiceLogo = null;
    target.tvVoiceTitle = null;
    target.tvVoicePeoplestudy = null;
    target.ivVoiceLeft = null;
    target.ivVoiceRight = null;
    target.ivVoiceDownload = null;
    target.ivVoiceShare = null;
    target.activityVoicePlay = null;
    target.allDownload = null;
    target.ivVoicePPT = null;
    target.allPPT = null;
    target.allShare = null;

    // Each anonymous listener captures the target, so clearing it stops the views from keeping the
    // activity alive through their listeners.
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
    view2131297125.setOnClickListener(null);
    view2131297125 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296723.setOnClickListener(null);
    view2131296723 = null;
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
  }
}
