/*
 * Shows one status tab of coupons: initData reads a coupon list and a status code from the
 * fragment arguments, picks the empty-state message for that status, and shows either that
 * placeholder or the list. Each row is filled by an anonymous adapter whose look depends on two
 * codes, the fragment's status and the coupon's own type. Only rows in status 1 get a use button,
 * which opens SearchResultActivity with the coupon's card fields.
 */
package com.telvevo.wmt.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.CouponUseBean;
import com.telvevo.wmt.ui.activity.SearchResultActivity;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.RecyclerViewHolder;

import java.util.List;

public class CouponFragment extends BaseFragment {
    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.tv_normal_data)
    TextView tvNormalData;
    @BindView(R.id.layout_normal_data)
    AutoRelativeLayout layoutNormalData;

    /**
     * Coupon rows passed in under the "data" argument; the adapter is built over this same list.
     */
    List<CouponUseBean> data;
    //1.未使用，2.已使用，其他为已过期
    int	type;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCoupon.setLayoutManager(manager);

        layoutNormalData.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void initData() {
        // Both keys must be put by whoever creates the fragment; Bundle.getInt returns 0 when
        // "type" is missing, which falls into the last branch below and shows the expired-coupon
        // message.
        data = (List<CouponUseBean>) getArguments().getSerializable("data");
        type = getArguments().getInt("type");

        if(type == 1){
            tvNormalData.setText("您还没有未使用的优惠券");
        }else if(type == 2){
            tvNormalData.setText("您还没有已使用的优惠券");
        }else {
            tvNormalData.setText("您还没有已过期的优惠券");
        }

        // An empty list swaps in the placeholder layout with the message chosen above; otherwise
        // the placeholder is hidden and the list shown.
        if(data.size() == 0){
            layoutNormalData.setVisibility(View.VISIBLE);
            rvCoupon.setVisibility(View.GONE);
        }else {
            layoutNormalData.setVisibility(View.GONE);
            rvCoupon.setVisibility(View.VISIBLE);
        }

        // bindData reads the fragment's type field, so every row here shares one status and only
        // the coupon's own type varies per row.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<CouponUseBean>(context, data){
            @Override
            public int getItemLayoutId(int position) {
                return R.layout.layout_coupon_item;
            }

            @Override
            public void bindData(RecyclerViewHolder h, int position, CouponUseBean item) {
                TextView tv_icon = h.getTextView(R.id.tv_icon);
                TextView tv = h.getTextView(R.id.tv);
                final View all_hint = h.getView(R.id.all_hint);
                final View all_bg = h.getView(R.id.all_bg);
                TextView tv_title = h.getTextView(R.id.tv_title);
                TextView tv_endtime = h.getTextView(R.id.tv_endtime);
                TextView btn_use = h.getTextView(R.id.btn_use);
                TextView tv_price = h.getTextView(R.id.tv_price);
                TextView tv_content = h.getTextView(R.id.tv_content);
                TextView tv_tishi = h.getTextView(R.id.tv_tishi);

                tv_endtime.setText(item.getStart_time() + "-" + item.getEnd_time());
                // The face value is a string here; rows of type 5 overwrite this text below.
                tv_price.setText("" + item.getFace_value());
                tv_content.setText(item.getTitle());
                tv_tishi.setText(item.getDescription());

                btn_use.setSelected(true);

                int _type = item.getType();
                // Rows are recycled, so visibility is reset on each bind; without this, a row
                // reused after a type 5 coupon would keep this view hidden.
                tv.setVisibility(View.VISIBLE);
                if(_type == 5){
                    tv_title.setText("折扣券");
                    tv.setVisibility(View.INVISIBLE);
                    // The price becomes the text after the first dot plus the discount suffix,
                    // e.g. face value "0.8" gives i = 1 and shows "8"; with no dot, i is -1 and
                    // the whole value is kept.
                    int i = item.getFace_value().indexOf(".");
                    tv_price.setText(item.getFace_value().substring(i + 1, item.getFace_value().length()) + "折");
                }else if(_type == 3){
                    tv_title.setText("立减券");
                }else if(_type == 4){
                    tv_title.setText("满减券");
                }else if(_type == 6){
                    tv_title.setText("抵扣券");
                }

                // Only status 1 shows and wires the use button; the other statuses hide it and
                // swap the card background, so a recycled row never keeps a stale button.
                if(type == 1){
                    btn_use.setVisibility(View.VISIBLE);
                    if(_type == 3){//zhi_jian  立减
                        all_bg.setBackgroundResource(R.mipmap.zhi_jian);
                        btn_use.setBackgroundResource(R.drawable.bg_zhe_use);
                    }else if(_type == 4){//man_jian 满减
                        all_bg.setBackgroundResource(R.mipmap.man_jian);
                        btn_use.setBackgroundResource(R.drawable.bg_zhe_use_man);
                    }else if(_type == 5){//zhe 折扣
                        all_bg.setBackgroundResource(R.mipmap.icon_zhe_bg);
                        btn_use.setBackgroundResource(R.drawable.bg_zhe_use_zhe);
                    }
                    btn_use.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The search gets flag 1 and the coupon's card type, type and card
                            // number, with card type and type passed as strings.
                            Intent intent = new Intent(context, SearchResultActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("card_type", item.getCard_type() + "");
                            intent.putExtra("type", item.getType() + "");
                            intent.putExtra("card_number", item.getCard_number());
                            startActivity(intent);
                        }
                    });
                }else if(type == 2){
                    btn_use.setVisibility(View.GONE);
                    all_bg.setBackgroundResource(R.mipmap.yishiyong);
                }else {
                    btn_use.setVisibility(View.GONE);
                    all_bg.setBackgroundResource(R.mipmap.yigouqi);
                }

                // The listener is replaced on every bind, so it always toggles the hint of the row
                // it is currently bound to.
                tv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's own hint decides: a shown hint is hidden, a hidden one shown.
                        if(all_hint.getVisibility() == View.VISIBLE){
                            all_hint.setVisibility(View.GONE);
                            // setCompoundDrawables draws using the drawable's own bounds, so they
                            // are set to its minimum size first; with unset bounds the arrow would
                            // not appear.
                            Drawable drawable= getResources().getDrawable(R.mipmap.icon_d);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_icon.setCompoundDrawables(null, null, drawable,null);
                        }else {
                            all_hint.setVisibility(View.VISIBLE);
                            Drawable drawable= getResources().getDrawable(R.mipmap.icon_u);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_icon.setCompoundDrawables(null, null, drawable,null);
                        }
                    }
                });
            }
        };
        rvCoupon.setAdapter(adapter);
    }
}
