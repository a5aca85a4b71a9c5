/*
 * Loads the logged-in user's messages from the server into a list, or shows an empty-state panel
 * instead. initView binds the views and the back button; initData checks the network and calls
 * setData, which sets the title and then either sends a user who is not logged in to the login
 * screen or calls getMessageData. getMessageData reads the stored uid and token, requests the
 * list, and on success builds an adapter whose rows open a detail page for the tapped message.
 * Wherever visibility changes, the list and the empty panel are switched as a pair, so one shows
 * and the other is gone.
 */
package com.telvevo.wmt.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.MessageBean;
import com.telvevo.wmt.bean.Messageinfo;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyMessagesActivity extends BaseActivity {
    private ImageView iv_common_back;
    private TextView tv_common_title;
    private TextView tv_common_right;
    private LinearLayout all_message_detail;
    private TextView tv_title;
    private TextView tv_time;
    private ImageView iv;
    private ListView lv_message;
    private AutoRelativeLayout layout_normal_data;
    private TextView tv_normal_data;
    /**
     * Passed as the tag of the list request this screen sends.
     */
    public static final String TAG = "MyMessagesActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_messages;
    }

    @Override
    protected void initView() {
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_right = (TextView) findViewById(R.id.tv_common_right);
        all_message_detail = (LinearLayout) findViewById(R.id.all_message_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv = (ImageView) findViewById(R.id.iv);


        //点击返回
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_message = (ListView) findViewById(R.id.lv_message);
        // A divider height of zero removes the gap between message rows.
        lv_message.setDividerHeight(0);
        layout_normal_data = (AutoRelativeLayout) findViewById(R.id.layout_normal_data);
        tv_normal_data = (TextView) findViewById(R.id.tv_normal_data);
        // The empty-state text is set once here; setData and the request callbacks decide when the
        // panel is shown.
        tv_normal_data.setText("您还没有消息哦");


    }

    @Override
    protected void initData() {

        // setData checks the network again; on this offline branch only a toast appears and
        // neither the list nor the empty panel is toggled.
        if (NetWorkUtils.isConnected(this)) {//有网
            setData();
        } else {
            UIHelper.ToastMessage(this, "网络暂未连接");
        }
    }

    /**
     * 设置请求来的数据
     */
    private void setData() {
        setTitle();
        if (NetWorkUtils.isConnected(this)) {//有网
            // Read from the "UserInfo" store with a default of false, so a missing entry counts as
            // not logged in.
            boolean isLogin = (boolean) SPUtils.getData(MyMessagesActivity.this, "UserInfo", "loginstatus", false);
            if (!isLogin) {
                layout_normal_data.setVisibility(View.VISIBLE);
                lv_message.setVisibility(View.GONE);
                dialog.dismiss();
                // This screen is not finished, so coming back from login still shows the empty
                // panel set just above.
                IntentUtils.startActivity(MyMessagesActivity.this, LoginActivity.class);
            } else {
                getMessageData();
            }
        } else {//没网
            layout_normal_data.setVisibility(View.VISIBLE);
            lv_message.setVisibility(View.GONE);
            UIHelper.ToastMessage(this, "网络暂未连接");
        }

    }

    private void setTitle() {
        tv_common_title.setText("我的消息");
        tv_common_title.setTextColor(Color.BLACK);
        tv_common_right.setVisibility(View.GONE);
    }

    /**
     * 获取消息数据
     */
    private void getMessageData() {
        dialog.show();
        //获取当前登录的token和id
        String token = (String) SPUtils.getData(this, "UserInfo", "token", "");
        // Defaults to 0 when no uid is stored, and is final because the row click listener below
        // captures it.
        final int uid = (int) SPUtils.getData(MyMessagesActivity.this, "UserInfo", "uid", 0);
        // The uid and token travel as query parameters in the URL, not in a request body.
        String url = "https://api.learnapp.example/index.php/index/user/myMsgList?uid=" + uid + "&token=" + token;
        new BasePostjsonRequest(context, MyMessagesActivity.TAG, url, dialog) {
            @Override
            protected void returnStatusZero() {
                // Keeps the base handling through super, then shows the empty panel in place of
                // the list.
                super.returnStatusZero();
                layout_normal_data.setVisibility(View.VISIBLE);
                lv_message.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int type) {

                // A type of 1 is treated as "no messages" and only switches to the empty panel;
                // any other type parses the body.
                if (type == 1) {
                    layout_normal_data.setVisibility(View.VISIBLE);
                    lv_message.setVisibility(View.GONE);

                } else {
                    lv_message.setVisibility(View.VISIBLE);
                    layout_normal_data.setVisibility(View.GONE);
                    // The reply object is turned back into a string and parsed by Gson into
                    // MessageBean; its info list feeds both the adapter and the click listener.
                    MessageBean messageBean = gson.fromJson(jsonObject.toString(), MessageBean.class);
                    final ArrayList<Messageinfo> info = messageBean.getInfo();

                    CommonAdapter<Messageinfo> adapter = new CommonAdapter<Messageinfo>(context, info, R.layout.item_message) {
                        @Override
                        public void convert(ViewHolder holder, Messageinfo messageinfo) {
                            holder.setText(R.id.tv_title, messageinfo.getTitle());
                            holder.setText(R.id.tv_time, messageinfo.getTime());
                            String picture = messageinfo.getPicture();
                            ImageView view = (ImageView) holder.getView(R.id.iv);
                            // A null or empty picture URL hides the row's image; otherwise the
                            // image is made visible and loaded from that URL.
                            if (TextUtils.isEmpty(picture)) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                holder.setImageByUrl(view, messageinfo.getPicture(), 0, 0);
                            }
                        }
                    };
                    lv_message.setAdapter(adapter);
                    lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the same info list the adapter was built from,
                            // and no header rows are added, so the row at position 2 opens the
                            // third message's id.
                            int messageId = info.get(position).getId();
                            // The detail URL reuses the captured uid and always sends
                            // clicksource=1.
                            String url = "https://api.learnapp.example/index.php/index/user/msgdet?uid=" + uid + "&id=" + messageId + "&clicksource=" + 1;
                            Utils.intentCommon(context, url, "消息详情",null);
                        }
                    });
                }
            }
        }.postjsonRequest();
    }
}
