/*
 * Builds a full-screen popup with a grid of share targets and sends stored share content to the
 * chosen platform through ShareSDK. The caller stores content with initShareParams and may set a
 * PlatformActionListener. It then calls showShareWindow(activity), which inflates the layout and
 * dims the activity. Tapping the cancel button, the pop_miss view or a grid cell dismisses the
 * popup and restores full opacity. A grid tap first calls share(position), which picks a platform
 * method. Each platform method copies only the fields that platform uses from the stored params
 * into a fresh ShareParams.
 */
package com.telvevo.wmt.utils.share;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telvevo.wmt.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	/**
	 * Set by showShareWindow and read by every dismiss path to restore the window alpha; a click
	 * before showShareWindow would find it null.
	 */
	private Activity activity;
	/**
	 * Template filled by initShareParams; the platform methods read it on each tap, so it must
	 * hold content from a non-null model before any grid item is tapped.
	 */
	private Platform.ShareParams shareParams;
	private PlatformActionListener platformActionListener;

	public SharePopupWindow(Context context) {
		this.context = context;

	}

	
	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * 显示
	 */
	@SuppressWarnings("deprecation")
	public void showShareWindow(Activity activity) {
		// This method only configures content, size and animation; the caller still has to display
		// the popup.
		this.activity = activity;
		// 加载popupwindow的布局文件
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);
		GridView gridView = (GridView) contentView
				.findViewById(R.id.share_gridview);
		ShareAdapter shareAdapter = new ShareAdapter(context);
		gridView.setAdapter(shareAdapter);

		// 窗口背景色
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the whole activity window behind the popup; every dismiss path below sets alpha
		// back to 1f, otherwise the activity would stay at 40% opacity.
		lp.alpha = 0.4f;
		activity.getWindow().setAttributes(lp);

		// 获得按钮
		Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		View pop_miss = contentView.findViewById(R.id.pop_miss);
		// 添加按钮监听
		btn_cancel.setOnClickListener(this);
		pop_miss.setOnClickListener(this);
		// 设置SelectPicPopupWindow的View
		this.setContentView(contentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));

	}

	// 为弹出窗口实现监听类
	@Override
	public void onClick(View v) {
		// Both ids take the same steps: dismiss, then restore the activity window to full opacity.
		switch (v.getId()) {
		case R.id.btn_cancel:
			this.dismiss();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
			break;
			
		case R.id.pop_miss:
			this.dismiss();
            WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
            lp1.alpha = 1f;
            activity.getWindow().setAttributes(lp1);
			break;
		}
	}

	// gridView的点击监听类
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 在这里实现分享！
			share(position);
			// Sharing is started before the popup closes, and the dim is removed the same way as
			// in onClick.
			this.pop.dismiss();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
		}

	}

	/**
	 * 按位置分享
	 * 
	 * @param type
	 *            0 微信 1 qq 2 微博 4 空间 其他 朋友圈
	 */
    private void share(int type) {
        // Positions 0, 1, 2 and 4 map to WeChat, QQ, Weibo and QZone; any other value goes to
        // WeChat Moments, e.g. position 3 or 5 shares to Moments.
        if (type == 1) {
            qq();
        } else if (type == 2) {
            weibo();
        } else if (type == 4) {
            qzone();
        } else if (type == 0) {
            weiChat();
        } else {
            wechatMoments();
        }
    }
	
    private void wechatMoments() {
        // Moments gets title, image, link and share type but no text.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(this.shareParams.getTitle());
        shareParams.setImageUrl(this.shareParams.getImageUrl());
        shareParams.setUrl(this.shareParams.getUrl());
        shareParams.setShareType(this.shareParams.getShareType());

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformActionListener); 
        // 执行图文分享
        wechatMoments.share(shareParams);
    }
    
    private void weiChat() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(this.shareParams.getTitle());
        shareParams.setText(this.shareParams.getText());
        shareParams.setImageUrl(this.shareParams.getImageUrl());
        shareParams.setUrl(this.shareParams.getUrl());
        shareParams.setShareType(this.shareParams.getShareType());

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformActionListener); 
        // 执行图文分享
        wechat.share(shareParams);
    }
    
	private void weibo(){
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Weibo is sent only text and image; title, URL and share type are dropped.
        shareParams.setText(this.shareParams.getText());
        shareParams.setImageUrl(this.shareParams.getImageUrl());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(platformActionListener);  
        // 执行图文分享
        weibo.share(shareParams);
	}
	
    /**
     * 初始化分享参数
     * 
     * @param shareModel
     */
    public void initShareParams(ShareModel shareModel) {
        // A null model leaves the previously stored params in place.
        if (shareModel != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setShareType(shareModel.getShareType());
            shareParams.setTitle(shareModel.getTitle());
            shareParams.setText(shareModel.getText());
            shareParams.setUrl(shareModel.getUrl());
            // The same link is stored as both url and titleUrl; QQ and QZone read it back through
            // getUrl.
            shareParams.setTitleUrl(shareModel.getUrl());
            shareParams.setImageUrl(shareModel.getImageUrl());
            this.shareParams = shareParams;
        }
    }

	/**
	 * 空间分享
	 */
    private void qzone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl()); // 标题的超链接
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        // QZone reuses the title as the site name and the link as the site URL.
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // The getter returns the same listener field that the other platform methods read
        // directly.
        qzone.setPlatformActionListener(getPlatformActionListener());
        qzone.share(sp);
    }

	/**
	 * QQ分享
	 */
	private void qq() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(this.shareParams.getTitle());
        shareParams.setTitleUrl(this.shareParams.getUrl());
        shareParams.setText(this.shareParams.getText());
        shareParams.setImageUrl(this.shareParams.getImageUrl());
        
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(platformActionListener); 
        qq.share(shareParams);
    }

}
