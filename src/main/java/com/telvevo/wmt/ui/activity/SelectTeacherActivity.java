/*
 * Lets the user pick one class from a list passed in the intent and submit it for an order.
 * initData reads uid, orderId, setId and the list, then builds a two-column grid. Item clicks
 * record the chosen id in selectID, which bindData compares to mark the selected cell. The confirm
 * button sends the open_class request with these values, and on success sets the status-change
 * flag in SPUtils and closes. The all_zixun row opens webkfActivity only while the network is
 * connected.
 */
package com.telvevo.wmt.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chenantao.autolayout.AutoLinearLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.SelectTeacherInfoBean;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.widget.GridSpacingItemDecoration;

import java.util.List;

import org.json.JSONObject;

public class SelectTeacherActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.rv_item)
    RecyclerView rvItem;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.all_zixun)
    AutoLinearLayout allZixun;
    private String uid;
    /**
     * The empty string means nothing is chosen yet. Ids are kept and compared as strings built
     * with getId() + "".
     */
    private String selectID="";
    /**
     * The item view clicked last, kept so its label can be unselected directly when another item
     * is chosen.
     */
    private View selectView;//选中的view

    private String orderId;
    private String setId;//课程ID





    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_teacher;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this,"选班");
        btnSure.setOnClickListener(this);
        allZixun.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        rvItem.setLayoutManager(gridLayoutManager);
        rvItem.addItemDecoration(new GridSpacingItemDecoration(2, 30, true));

    }

    @Override
    protected void initData() {
        uid = getIntent().getStringExtra("uid");
        orderId = getIntent().getStringExtra("orderId");
        setId = getIntent().getStringExtra("setId");
        // The list must be put in the intent as a Serializable List. It serves both as adapter
        // data and as the lookup source for clicks.
        final List<SelectTeacherInfoBean> data = (List<SelectTeacherInfoBean>) getIntent().getSerializableExtra("data");

        BaseRecyclerAdapter<SelectTeacherInfoBean> adapter = new BaseRecyclerAdapter<SelectTeacherInfoBean>(context, data) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, SelectTeacherInfoBean selectTeacherInfoBean) {
                holder.setText(R.id.tv_item,selectTeacherInfoBean.getName());
                // The selected state is recomputed from selectID on every bind, so recycled cells
                // never keep a stale highlight.
                holder.getView(R.id.tv_item).setSelected((selectTeacherInfoBean.getId() + "").equals(selectID));
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.layout_select_teachter_item;
            }
        };
        rvItem.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Clicking the already chosen item does nothing, and there is no way to clear a
                // choice once made. Click positions index data directly.
                if (!selectID.equals(data.get(pos).getId() + "")) {
                    selectID = data.get(pos).getId()+"";
                    ((TextView) view.findViewById(R.id.tv_item)).setSelected(true);
                    // The button's selected state is set once something is chosen and is never
                    // reset here.
                    btnSure.setSelected(true);
                    if (selectView != null) {
                        ((TextView) selectView.findViewById(R.id.tv_item)).setSelected(false);
                    }
                    selectView = view;
                    // Rebinding every item lets bindData apply selectID to cells that were off
                    // screen when the click happened.
                    adapter.notifyDataSetChanged();
                }
            }

        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // Submitting is blocked until a class is chosen.
                if (TextUtils.isEmpty(selectID)) {
                    UIHelper.ToastMessageCenter(context,"你还没有选择班级！",Toast.LENGTH_SHORT);
                }else{
                    teacherSure();
                }
                break;
            case R.id.all_zixun:
                if (NetWorkUtils.isConnected(this)) {
                    IntentUtils.startActivity(context, webkfActivity.class);
                } else {
                    UIHelper.ToastMessage(this,"网络暂未连接");
                }
                break;
        }
    }

    private void teacherSure() {
        dialog.show();
        // selectID is sent as classid, together with the uid, orderId and setId extras from the
        // intent.
        String stringUrl = "https://api.course-app.example/index.php/index/Study/open_class?uid=" + uid + "&orderid=" + orderId+"&setid="+setId+"&classid="+selectID;
        BasePostjsonRequest postjsonRequest = new BasePostjsonRequest(context,"aaa",stringUrl,dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int statusZero) {
                SPUtils.setStatusChange(context,true);
                finish();
            }
        };
        postjsonRequest.postjsonRequest();
    }

}
