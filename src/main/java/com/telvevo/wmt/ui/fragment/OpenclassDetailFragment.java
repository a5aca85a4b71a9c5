/*
 * Shows the fragment_detail layout, binds no views and loads no data; both lifecycle hooks are
 * empty.
 */
package com.telvevo.wmt.ui.fragment;

import android.view.View;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;

/**
 * 公开课详情fragment
 */
public class OpenclassDetailFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
    }

}
