/*
 * Shows the user's orders in two swipeable tabs, unpaid first and paid second. initView binds the
 * views and fills the tab titles; initData then creates the two fragments, builds the pager
 * adapter from both lists and attaches the tab strip to the pager. Titles and fragments are paired
 * by index, so both lists must be filled in the same order before tabViewPager runs. A user who is
 * not logged in has the tabs and pager hidden and is sent to the login screen.
 */
package com.telvevo.wmt.ui.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.MyPagerFragmentAdapter;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.ui.fragment.PayFragment;
import com.telvevo.wmt.ui.fragment.UnPayFragment;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {
    private TextView tv_common_title;
    private SlidingTabLayout tablyout_order;
    private ViewPager vp_order;
    //用来存在viewpager的fragment
    private List<Fragment> fragmentLists = new ArrayList<>();
    /**
     * Tab labels; titles at index i names the fragment at index i in fragmentLists.
     */
    private List<String> titles = new ArrayList<>();
    private MyPagerFragmentAdapter pagerAdapter;
    public static final String TAG = "MyOrderActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    //使viewpager和tablayout进行绑定
    private void tabViewPager() {
        // The pager gets its adapter before the tab strip is attached, because the strip builds
        // its tabs from the pager's adapter.
        pagerAdapter = new MyPagerFragmentAdapter(getSupportFragmentManager(),titles,fragmentLists);
        vp_order.setAdapter(pagerAdapter);
        tablyout_order.setViewPager(vp_order);
    }

    @Override
    protected void initData() {
        // Fragments are created before tabViewPager so the adapter is built from both pages.
        initFragment();
        tabViewPager();
        UIHelper.setTitle(MyOrderActivity.this,"我的订单");
        tv_common_title.setTextColor(Color.BLACK);
        //未登录时隐藏订单并跳转登录
        if(NetWorkUtils.isConnected(this)){
          // The logged-in branch is empty, so the tabs stay visible; when offline, only a toast is
          // shown and the tabs stay visible too.
          if (Utils.getIsLogin()){
            }else {
                tablyout_order.setVisibility(View.GONE);
                vp_order.setVisibility(View.GONE);
                IntentUtils.startActivity(this, LoginActivity.class);
            }
        }else {
            UIHelper.ToastMessage(MyOrderActivity.this,"网络暂未连接");
        }
    }



    @Override
    protected void initView() {
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tablyout_order = (SlidingTabLayout) findViewById(R.id.tablayout_order);
        vp_order = (ViewPager) findViewById(R.id.vp_order);
        // "未支付" comes first to match UnPayFragment at index 0.
        titles.add("未支付");
        titles.add("已支付");
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        fragmentLists.add(new UnPayFragment());
        fragmentLists.add(new PayFragment());
    }

}
