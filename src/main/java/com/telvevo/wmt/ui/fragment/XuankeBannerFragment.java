/*
 * Displays one banner page: the info text over one of five background colour and image pairs,
 * picked from the position argument. getInstance stores both values as arguments, and initData
 * reads them back and styles the views found in initView.
 */
package com.telvevo.wmt.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;

public class XuankeBannerFragment extends BaseFragment {
	private ImageView iv_banner;
	private TextView tv_banner;
	private RelativeLayout rl_banner;

	/**
	 * info and pos travel in the arguments Bundle, so they survive when the system recreates the
	 * fragment.
	 */
	public static Fragment getInstance(String info, int pos) {
		Bundle bundle = new Bundle();
		XuankeBannerFragment bannerFragment = new XuankeBannerFragment();
		bundle.putString("info", info);
		bundle.putInt("pos", pos);
		bannerFragment.setArguments(bundle);
		return bannerFragment;
	}

	@Override
	protected void initView(View view) {
		rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
		iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
		tv_banner = (TextView) view.findViewById(R.id.tv_banner);
	}

	@Override
	protected void initData() {
		String info = getArguments().getString("info");
		int pos = getArguments().getInt("pos");
		// With empty info nothing is set, so the layout's own text and background stay.
		if (!TextUtils.isEmpty(info)) {
			tv_banner.setText(info);
			// The styles repeat every five positions: pos 7 gives 7 % 5 = 2, the third style. A
			// negative pos gives a negative remainder, which matches no case.
			switch (pos % 5) {
				case 0:
					rl_banner.setBackgroundColor(Color.parseColor("#1c88ff"));
					iv_banner.setImageResource(R.mipmap.jichuriyu);
					break;
				case 1:
					rl_banner.setBackgroundColor(Color.parseColor("#46a6f1"));
					iv_banner.setImageResource(R.mipmap.kaoshiriyu);
					break;
				case 2:
					rl_banner.setBackgroundColor(Color.parseColor("#718bfd"));
					iv_banner.setImageResource(R.mipmap.shiyongriyu);
					break;
				case 3:
					rl_banner.setBackgroundColor(Color.parseColor("#00b8d3"));
					iv_banner.setImageResource(R.mipmap.zhichangriyu);
					break;
				case 4:
					rl_banner.setBackgroundColor(Color.parseColor("#fec600"));
					iv_banner.setImageResource(R.mipmap.liuxueriyu);
					break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_xuanke_banner;
	}
}
