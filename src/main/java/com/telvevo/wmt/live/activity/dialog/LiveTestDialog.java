/*
 * Shows a quiz dialog that the back key and outside taps cannot close, listing the options of the
 * MyClassTest data in a RecyclerView. As each row is bound, the option marked as the answer is
 * recorded in mOption. The first tap on any row marks that row, reveals the recorded answer and
 * reports the tapped option through the TestCallBack given to Print. Print must therefore be
 * called before the user can tap.
 */
package com.telvevo.wmt.live.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.live.tic.bean.MyClassTest;
import com.telvevo.wmt.live.tic.liveinterface.TestCallBack;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.RecyclerViewHolder;

public class LiveTestDialog extends AlertDialog {

    TextView mTestTitle;
    private ImageView iv_pop_clos;
    private RecyclerView rv_pop_test_item;
    private TextView tv_show_daan;
    /**
     * Stays empty until a row whose is_answer equals "1" is bound. It then holds the option of the
     * latest such row bound, so rows not yet bound have not added to it.
     */
    private String mOption = "";
    private TestCallBack listener;
    Context context;
    MyClassTest mData;
    ImageView ivGuan;

    public LiveTestDialog(Context context, MyClassTest data) {
        super(context);
        this.context = context;
        this.mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_pop_list);//自定义的布局
        // Neither the back key nor an outside touch dismisses the dialog, so closing depends on
        // the view returned by getImageClos, and this class gives that view no listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTestTitle = (TextView) findViewById(R.id.tv_pop_title);
        iv_pop_clos = (ImageView) findViewById(R.id.iv_pop_clos);
        rv_pop_test_item = (RecyclerView) findViewById(R.id.rv_pop_test_item);
        tv_show_daan = (TextView) findViewById(R.id.tv_show_daan);
        rv_pop_test_item.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads the metas list from mData, so the data passed to the constructor must
        // be non-null before the dialog is shown.
        BaseRecyclerAdapter<MyClassTest.MetasBean> testadapter = new BaseRecyclerAdapter<MyClassTest.MetasBean>(context, mData.getMetas()) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, MyClassTest.MetasBean item) {
                TextView tv_test_content = holder.getTextView(R.id.tv_test_content);
                holder.getTextView(R.id.tv_ck_test);
                if (item.getIs_answer().equals("1")) {
                    mOption = item.getOption();
                }
                tv_test_content.setText(item.getOption());
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.mlive_test_item;
            }
        };
        rv_pop_test_item.setAdapter(testadapter);
        testadapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("www", "mOption:" + mOption);
                // The answer label works as a once-only gate: a tap acts only while the label is
                // GONE, and showing it makes every later tap do nothing.
                if (tv_show_daan.getVisibility() == View.GONE) {
                    ((TextView) view.findViewById(R.id.tv_ck_test)).setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.icon_yes_ck));
                    tv_show_daan.setText("答案: " + mOption);
                    tv_show_daan.setVisibility(View.VISIBLE);
                    // The tapped option is looked up by position in the same metas list the
                    // adapter binds and is passed along with the whole data object. The listener
                    // is null unless Print ran first.
                    listener.doCommet(mData.getMetas().get(position).getOption(), mData);
                }
            }
        });

    }

    public void Print(TestCallBack listener) {
        this.listener = listener;
    }

    /**
     * Works only after onCreate has run, because mTestTitle is assigned there.
     */
    public void setUpdateMessage(String strMessage) {
        mTestTitle.setText(strMessage);
    }

    /**
     * Returns the answer as far as binding has got, which is the empty string before any answer
     * row is bound.
     */
    public String getOption() {
        return mOption;
    }

    public TextView getTextda() {
        return tv_show_daan;
    }

    public ImageView getImageClos() {
        return iv_pop_clos;
    }

}
