/*
 * Shows the user's coupons in three swipeable tabs: unused, used and expired. initView sets the
 * title and tab names, initData checks connectivity and login, and initFragment requests the
 * coupon data. The request's success callback makes one CouponFragment per list, and only then
 * attaches the pager and the tab strip.
 */
package com.telvevo.wmt.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.MyPagerFragmentAdapter;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.CouponInfoBean;
import com.telvevo.wmt.bean.CouponUseBean;
import com.telvevo.wmt.ui.fragment.CouponFragment;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {

    /**
     * These four views are package-private so that MyCouponActivity_ViewBinding can assign them.
     * tvCommonTitle is used in initView, so binding has to happen before that.
     */
    ImageView ivCommonBack;
    TextView tvCommonTitle;
    SlidingTabLayout tablayoutCoupon;
    ViewPager vpCoupon;


    private MyPagerFragmentAdapter pagerAdapter;
    private List<Fragment> fragmentLists = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this,"我的优惠券");
        tvCommonTitle.setTextColor(Color.BLACK);

        // Tab titles are matched to fragments by position, so this order must stay in step with
        // the adds in the success callback.
        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");
    }

    @Override
    protected void initData() {
        if (NetWorkUtils.isConnected(this)) {
            if (Utils.getIsLogin()) {
                initFragment();
            } else {
                IntentUtils.startActivity(this, LoginActivity.class);
            }
        } else {
            UIHelper.ToastMessage(this,"网络暂未连接");
        }
    }

    private void initFragment(){
        dialog.show();
        String token = SPUtils.getToken(context);
        String URL = "https://api.learning.example/index.php/index/user/myCard?uid="+SPUtils.getUid(context)+"&token="+token;
        new BasePostjsonRequest(context, "优惠券", URL, dialog) {
            @Override
            protected void onSuccess(JSONObject baseinfo, Gson gson, int status) {
                BaseInfoBean infoBean=BaseInfoBean.fromJson(baseinfo.toString(),CouponInfoBean.class);
                // The cast relies on fromJson being given CouponInfoBean.class just above.
                CouponInfoBean couponInfoBean= (CouponInfoBean) infoBean.getInfo();
                // Each list gets a type code from 1 to 3, in the same order as the tab titles.
                fragmentLists.add(getFragment(couponInfoBean.getWei(),1));
                fragmentLists.add(getFragment(couponInfoBean.getYi(),2));
                fragmentLists.add(getFragment(couponInfoBean.getGuo(),3));

                tabViewPager();
            }

        }.postjsonRequest();
    }

    /**
     * Packs the type code and the coupon list into the fragment's arguments under the keys type
     * and data. The cast throws if the list implementation is not Serializable.
     */
    private Fragment getFragment(List<CouponUseBean> list,int type){
        CouponFragment couponFragment=new CouponFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putSerializable("data", (Serializable) list);
        couponFragment.setArguments(bundle);
        return couponFragment;
    }


    private void tabViewPager() {
        pagerAdapter = new MyPagerFragmentAdapter(getSupportFragmentManager(), titles, fragmentLists);
        vpCoupon.setAdapter(pagerAdapter);
        // With three pages and a limit of 3, the pager keeps every tab's fragment alive instead of
        // recreating it when the user swipes.
        vpCoupon.setOffscreenPageLimit(3);
        tablayoutCoupon.setViewPager(vpCoupon);
    }
}
