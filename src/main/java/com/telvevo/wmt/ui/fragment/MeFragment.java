/*
 * Builds the account page of the main screen: a header with a settings shortcut, an avatar and
 * name row, a share entry and a column of rows that each open another screen. initView looks up
 * the views, registers this fragment as their one click listener and stores the host activity that
 * the later navigation calls use. Each onResume refreshes the name and avatar from the login
 * state, but only while the network is connected. Click handling sends a logged-out user to the
 * login screen for most rows.
 */
package com.telvevo.wmt.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyAgreementActivity;
import com.telvevo.wmt.ui.activity.MyCollectionActivity;
import com.telvevo.wmt.ui.activity.MyCouponActivity;
import com.telvevo.wmt.ui.activity.MyDownloadActivity;
import com.telvevo.wmt.ui.activity.MyOrderActivity;
import com.telvevo.wmt.ui.activity.PersionalDataActivity;
import com.telvevo.wmt.ui.activity.SettingActivity;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;

/**
 * 我的Fragment
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MeFragment";
    /**
     * Host activity cast from getActivity(); the cast throws ClassCastException if the fragment is
     * attached to any other activity type. It is set in initView, so getData and the click
     * handlers rely on initView having run first.
     */
    private MainActivity mContext;
    private ImageView iv_common_back, circleimageview;
    private TextView tv_common_title, tv_common_right, tv_gologin_me;
    private TextView tv_share_me;
    /**
     * Menu rows; these and the avatar, name and share views make eleven clickable views, all
     * routed to the single onClick switch by view id.
     */
    private RelativeLayout rel_study_me, rel_download_me, rel_message_me, rel_order_me, rel_collection_me, rel_setting_me, rel_coupon_me, rel_agreement_me;

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initView(View view) {
        mContext = (MainActivity) getActivity();
        tv_common_title = (TextView) view.findViewById(R.id.tv_common_title);
        tv_common_right = (TextView) view.findViewById(R.id.tv_common_right);
        iv_common_back = (ImageView) view.findViewById(R.id.iv_common_back);
        iv_common_back.setVisibility(View.GONE);
        circleimageview = (ImageView) view.findViewById(R.id.circleimageview);
        circleimageview.setOnClickListener(this);

        tv_gologin_me = (TextView) view.findViewById(R.id.tv_gologin_me);

        tv_gologin_me.setOnClickListener(this);
        tv_share_me = (TextView) view.findViewById(R.id.tv_share_me);
        tv_share_me.setOnClickListener(this);

        rel_study_me = (RelativeLayout) view.findViewById(R.id.rel_study_me);
        rel_study_me.setOnClickListener(this);
        rel_download_me = (RelativeLayout) view.findViewById(R.id.rel_download_me);
        rel_download_me.setOnClickListener(this);
        rel_message_me = (RelativeLayout) view.findViewById(R.id.rel_message_me);
        rel_message_me.setOnClickListener(this);
        rel_order_me = (RelativeLayout) view.findViewById(R.id.rel_order_me);
        rel_order_me.setOnClickListener(this);
        rel_collection_me = (RelativeLayout) view.findViewById(R.id.rel_collection_me);
        rel_collection_me.setOnClickListener(this);
        rel_setting_me = (RelativeLayout) view.findViewById(R.id.rel_setting_me);
        rel_setting_me.setOnClickListener(this);
        rel_coupon_me = (RelativeLayout) view.findViewById(R.id.rel_coupon_me);
        rel_coupon_me.setOnClickListener(this);
        rel_agreement_me = (RelativeLayout) view.findViewById(R.id.rel_agreement_me);
        rel_agreement_me.setOnClickListener(this);

    }

    private void getUserPhoto() {
        // Loads the avatar into circleimageview through Utils; setData calls this only when a user
        // is logged in.
        Utils.getUserPhoto(context, circleimageview);
    }

    private void getData() {
        // Reads the "nickname" entry of the "UserInfo" store with an empty-string default, so a
        // missing or blank nickname (or null) falls through to the placeholder text; a stored
        // non-String value would fail the cast.
        String nickName = (String) SPUtils.getData(mContext, "UserInfo", "nickname", "");
        if (!TextUtils.isEmpty(nickName)) {
            tv_gologin_me.setText(nickName);
        } else {
            tv_gologin_me.setText("未设置昵称");
        }
    }

    @Override
    protected void initData() {
        tv_common_title.setText("我的");
        tv_common_title.setTextColor(Color.parseColor("#000000"));
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setBackgroundResource(R.mipmap.setting_me_black);
        // TextView.setWidth and setHeight take pixels, so the icon is 39 raw pixels on every
        // screen density.
        tv_common_right.setWidth(39);
        tv_common_right.setHeight(39);
        // The header icon opens the same settings screen as the settings row.
        tv_common_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentUtils.startActivity(mContext, SettingActivity.class);
            }
        });
    }

    private void setData() {
        // Both branches write the name and the avatar, because this runs on every resume of the
        // same views and a logged-out state must overwrite what an earlier logged-in visit
        // displayed.
        if (Utils.getIsLogin()) {
            getData();
            getUserPhoto();
        } else {
            tv_gologin_me.setText("请登录");
            circleimageview.setImageResource(R.mipmap.toux_me);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Cases guarded by Utils.getIsLogin() start LoginActivity for a
        // logged-out user instead. Study, settings and share open without that check. For example,
        // tapping the coupon row while logged out starts LoginActivity, not MyCouponActivity.
        switch (view.getId()) {
            case R.id.circleimageview:
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(mContext, PersionalDataActivity.class);
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.tv_gologin_me:
                // When logged in, the name line opens the settings screen, while the avatar opens
                // the profile screen.
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(mContext, SettingActivity.class);
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.tv_share_me:
                CommTelShare.showShare(mContext, null, null, null,R.id.me);
                break;
            case R.id.rel_study_me:
                IntentUtils.startActivity(mContext, StudyActivity.class);//我的学习
                break;
            case R.id.rel_download_me:
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(mContext, MyDownloadActivity.class);//我的下载
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.rel_message_me:
                if (Utils.getIsLogin()) {
                    Utils.intentCommon(context, "消息", null, null);//消息
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.rel_order_me:
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(mContext, MyOrderActivity.class);//我的订单
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.rel_collection_me:
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(mContext, MyCollectionActivity.class);//我的收藏
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.rel_setting_me:
                IntentUtils.startActivity(mContext, SettingActivity.class);//设置
                break;
            case R.id.rel_coupon_me:
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(mContext, MyCouponActivity.class);//我的优惠券
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.rel_agreement_me:
                if (Utils.getIsLogin()) {
                    IntentUtils.startActivity(context, MyAgreementActivity.class);//电子协议
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断网络是否连接
        if (NetWorkUtils.isConnected(getActivity())) {
            setData();
        } else {
            UIHelper.ToastMessage(getActivity(), "请连接网络");
        }
    }
}
