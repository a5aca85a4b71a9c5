/*
 * Search entry screen. On start it loads hot tags from the backend into a grid, and tapping a tag
 * opens SearchResultActivity with that tag's tagid extra. Pressing the keyboard's search action
 * with non-empty text opens the same screen with a title extra instead, so the results screen
 * receives one of two different extras. The tag request goes through BasePostjsonRequest with the
 * base class's dialog, shown just before it. onSuccess builds both the grid adapter and the item
 * click listener from the same list, so grid positions match list indexes.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.SearchBean;
import com.telvevo.wmt.bean.SearchTypeBean;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SearchActivity";


    private TextView iv_search_back;
    private EditText et_search;
    private GridView gv_search;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        // Tags are loaded only once, from initData. When offline a toast is shown, the grid stays
        // empty, and nothing here retries.
        if (NetWorkUtils.isConnected(this)) {
            setData();
        } else {
            UIHelper.ToastMessage(this, "网络暂未连接");
        }
    }

    private void setData() {
        dialog.show();
        BasePostjsonRequest request = new BasePostjsonRequest(context, TAG, "https://api.backend.example/index.php/index/index/hotTag", dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int status) {
                SearchTypeBean searchTypeBean = gson.fromJson(response.toString(), SearchTypeBean.class);
                // Both the adapter and the click listener read this one list. For example, tapping
                // the third cell looks up typeBean.get(2) and opens results for its tagid.
                final ArrayList<SearchBean> typeBean = searchTypeBean.getInfo();
                gv_search.setAdapter(new CommonAdapter<SearchBean>(SearchActivity.this, typeBean, R.layout.search_grid_item) {
                    @Override
                    public void convert(ViewHolder holder, SearchBean searchBean) {
                        holder.setText(R.id.tv_search_grid_item, searchBean.getTitle());

                    }
                });
                gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int tagid = typeBean.get(position).getTagid();
                        clickType(tagid);
                    }
                });
            }
        };
        request.postjsonRequest();

    }

    /**
     * Opens the results screen by tag, passing tagid as an int extra.
     */
    private void clickType(int tagid) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("tagid", tagid);
        startActivity(intent);
    }

    @Override
    protected void initView() {

        iv_search_back = (TextView) findViewById(R.id.iv_search_back);
        et_search = (EditText) findViewById(R.id.et_search);
        gv_search = (GridView) findViewById(R.id.gv_search);
        iv_search_back.setOnClickListener(this);


        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. The keyboard is hidden first, if
                // the input service is available and active.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘

                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    submit();

                }

                // Returning false even after handling a search leaves the editor free to run its
                // default handling of the action too.
                return false;
            }
        });
    }

    private void submit() {
        // validate
        String title = et_search.getText().toString().trim();
        // The text is trimmed, so input of only spaces counts as empty and the user stays here.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);

    }


    @Override
    public void onClick(View v) {

        // Only the back view is wired to this listener. It closes the screen.
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;

        }


    }
}
