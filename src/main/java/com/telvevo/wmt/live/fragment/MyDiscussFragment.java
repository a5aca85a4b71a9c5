/*
 * Discussion page that only gives BaseFragment its layout. Its view and data hooks are empty, so
 * the page shows just the layout's own content.
 */
package com.telvevo.wmt.live.fragment;

import android.view.View;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;

public class MyDiscussFragment extends BaseFragment {



@Override
protected int getLayoutId() {
        return R.layout.mdiscuss_fragment_layout;
        }

@Override
protected void initView(View view) {

        }

@Override
protected void initData() {

        }
        }
