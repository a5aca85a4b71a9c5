/*
 * Shows the agreement screen: it sets the title and gives the list a vertical linear layout.
 */
package com.telvevo.wmt.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.UIHelper;

public class MyAgreementActivity extends BaseActivity {

    /**
     * Injected by ButterKnife from agr_rv, so the field must not be private for the binding to
     * assign it.
     */
    @BindView(R.id.agr_rv)
    RecyclerView rv;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_agreement;
    }
    @Override
    protected void initView(){
        UIHelper.setTitle(this,"我的协议");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
    }
    @Override
    protected void initData() {

    }
}
