/*
 * Connects XuankeFragment's view fields to the views inside a given root and later releases them.
 * The constructor looks up each id under source and assigns it to the matching field. unbind sets
 * each of those fields back to null and may succeed only once per binding.
 */
package com.telvevo.wmt.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

public class XuankeFragment_ViewBinding implements Unbinder {
	/**
	 * Held until unbind and null afterwards, which is how a repeated unbind is detected.
	 */
	private XuankeFragment target;

	public XuankeFragment_ViewBinding(XuankeFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType fails with an exception naming the quoted field if the id is
		// absent or the view has another type, so the layout ids and field types must match.
		target.tvScreen = Utils.findRequiredViewAsType(source, R.id.tv_screen, "field 'tvScreen'", TextView.class);
		target.rvXuanke = Utils.findRequiredViewAsType(source, R.id.rv_xuanke, "field 'rvXuanke'", RecyclerView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", SuperRecyclerView.class);
		target.layoutNormalData = Utils.findRequiredViewAsType(source, R.id.layout_normal_data, "field 'layoutNormalData'", AutoRelativeLayout.class);
		target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_normal_data, "field 'tvNoData'", TextView.class);
        target.auto_rl = Utils.findRequiredViewAsType(source,R.id.auto_rl,"field 'auto_rl'",AutoRelativeLayout.class);
        target.tv_select_tags= Utils.findRequiredViewAsType(source,R.id.tv_select_tags,"field 'tv_select_tags'",TextView.class);
        target.rl_is_show= Utils.findRequiredViewAsType(source,R.id.rl_is_show,"field 'rl_is_show'",RelativeLayout.class);
        target.rv_select_tag_item= Utils.findRequiredViewAsType(source,R.id.rv_select_tag_item,"field 'rv_select_tag_item'",RecyclerView.class);
        target.auto_rl_tag1= Utils.findRequiredViewAsType(source,R.id.auto_rl_tag1,"field 'auto_rl_tag1'",AutoRelativeLayout.class);
        target.tv_tag1= Utils.findRequiredViewAsType(source,R.id.tv_tag1,"field 'tv_tag1'",TextView.class);
        target.iv_tag1= Utils.findRequiredViewAsType(source,R.id.iv_tag1,"field 'iv_tag1'",ImageView.class);
	}

	@Override
	public void unbind() {
		XuankeFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The binding drops its own reference first, so a second unbind hits the check above and
		// throws.
		this.target = null;

		// Every field assigned in the constructor is cleared here, which releases the fragment's
		// references to the old views; a new binding needs a line in both places.
		target.tvScreen = null;
		target.rvXuanke = null;
		target.recyclerView = null;
		target.layoutNormalData = null;
		target.tvNoData = null;
        target.auto_rl=null;
        target.tv_select_tags=null;
        target.rl_is_show=null;
        target.rv_select_tag_item=null;
        target.auto_rl_tag1=null;
        target.tv_tag1=null;
        target.iv_tag1=null;
	}
}
