/*
 * Lists the downloaded videos kept by PolyvDBservice that belong to the stored user, optionally
 * only those for one cname taken from the launching intent, and lets the user select and delete
 * them. getDownLoadFilesInfo reads cname_1 and the views bound in initView, so initView has to run
 * before initData. Row selection lives in sparseBoolean, keyed by list position and shared with
 * DownloadListAdapter; selectAll, reverse and delete rewrite it and then refresh the adapter. The
 * top-right text toggles edit mode through flag, and checkFlag records whether the check-all
 * button currently means "cancel all". The screen also shows free external storage as text and as
 * a progress bar.
 */
package com.telvevo.wmt.ui.activity;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.DownloadListAdapter;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.polyvsdk.PolyvDownloadInfo;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 功    能：  下载中心
 * 包    名：com.telvevo.wmt.ui.activity
 */
public class DownloadCentreActivity extends BaseActivity {

    private static final String TAG = DownloadCentreActivity.class.getSimpleName();
    private PolyvDBservice polyvDBservice;
    private ListView lv_download_list;
    private TextView tv_common_right;
    private LinearLayout ll_download_bottom;
    private Button btn_checkAll, btn_delete;
    private TextView tv_surplus, tv_normal_data;
    /**
     * True while edit mode is on: the bottom bar is visible and the adapter has been given
     * setViewFlag(false).
     */
    boolean flag = false;
    /**
     * True once every row is selected; the check-all button then reads 取消全选 and its next click
     * clears the selection.
     */
    boolean checkFlag = false;
    private AutoRelativeLayout layout_normal_data;
    private DownloadListAdapter downloadListAdapter;
    /**
     * Position-to-checked map handed to the adapter, so its keys must stay 0..size-1 of the
     * adapter's data, or rows show the wrong state.
     */
    private SparseBooleanArray sparseBoolean;
    private ProgressBar pb_show;


    /**
     * Adapter's backing list, holding only rows whose uid matches the stored user.
     */
    private ArrayList<PolyvDownloadInfo> filesInfos = new ArrayList<>();
    private LinkedList<PolyvDownloadInfo> downloadFilesInfo;
    /**
     * Value of the "cname" extra; when it is null or empty, every download is queried.
     */
    private String cname_1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_centre;
    }

    @Override
    protected void initData() {
        // Dismissed in getDownLoadFilesInfo on both the data path and the empty path.
        dialog.show();
        sparseBoolean = new SparseBooleanArray();
        polyvDBservice = new PolyvDBservice(this);
        getDownLoadFilesInfo();

        // 右上角编辑
        tv_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListAdapter != null) {
                    // Leaving edit mode: if everything was selected, the selection is cleared
                    // first so the hidden rows keep no checked state.
                    if (flag == true) {
                        tv_common_right.setText("编辑");
                        ll_download_bottom.setVisibility(View.GONE);
                        downloadListAdapter.setViewFlag(true);
                        flag = false;
                        if (btn_checkAll.getText().equals("取消全选")) {
                            reverse();
                            checkFlag = false;
                            btn_checkAll.setText("全选");
                        }
                    } else {
                        tv_common_right.setText("取消");
                        ll_download_bottom.setVisibility(View.VISIBLE);
                        downloadListAdapter.setViewFlag(false);
                        // Both button listeners are re-attached each time edit mode opens,
                        // replacing the ones set before.
                        btn_checkAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkFlag) {
                                    btn_checkAll.setText("全选");
                                    reverse();
                                    checkFlag = false;
                                } else {
                                    btn_checkAll.setText("取消全选");
                                    selectAll();
                                    checkFlag = true;
                                }

                            }
                        });

                        btn_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete();
                            }
                        });


                        flag = true;
                    }
                    // Runs after either branch so rows redraw with or without their check
                    // controls.
                    downloadListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getDownLoadFilesInfo() {
        downloadFilesInfo = TextUtils.isEmpty(cname_1) ? polyvDBservice.getDownloadFiles() : polyvDBservice.getDownLoadFilesWithCname(cname_1);
        // The list is built only while the loading dialog is still showing; otherwise control
        // falls to the empty-state branch below.
        if (downloadFilesInfo.size() != 0 && dialog.isShowing()) {
            dialog.dismiss();
            // uid is stored as an Integer with default 1 and is compared as text: uid 42 matches a
            // record whose getUid() is "42".
            Integer uid = (Integer) SPUtils.getData(this, "UserInfo", "uid", 1);
            for (int i = 0; i < downloadFilesInfo.size(); i++) {

                if (downloadFilesInfo.get(i).getUid().equals("" + uid)) {
                    PolyvDownloadInfo polyvDownloadInfo = downloadFilesInfo.get(i);
                    // Both branches add the same record, because the cname filter has already been
                    // applied by the query above.
                    if (!TextUtils.isEmpty(cname_1)) {
                        filesInfos.add(polyvDownloadInfo);
                    } else {
                        filesInfos.add(polyvDownloadInfo);
                    }
                }
            }
            if (filesInfos.size() != 0) {
                lv_download_list.setVisibility(View.VISIBLE);
                layout_normal_data.setVisibility(View.GONE);
                downloadListAdapter = new DownloadListAdapter(DownloadCentreActivity.this, filesInfos, lv_download_list, sparseBoolean);
                lv_download_list.setAdapter(downloadListAdapter);
                downloadListAdapter.setOnCheckClickListenerr(new DownloadListAdapter.OnCheckClickListener() {
                    @Override
                    public void onCheckListener(int checkedCount, int totalCount) {
                        // Called by the adapter when a row's check changes. All checked switches
                        // the button to cancel-all; none checked clears every row. A partial
                        // selection only resets the label, and checkFlag keeps its value.
                        if (checkedCount == totalCount) {
                            btn_checkAll.setText("取消全选");
                            selectAll();
                            checkFlag = true;
                        } else {
                            btn_checkAll.setText("全选");
                            if (checkedCount == 0) {
                                reverse();
                                checkFlag = false;
                            }
                        }
                    }
                });


                // Seeds one unchecked entry per visible row, e.g. positions 0, 1 and 2 for three
                // files.
                for (int i = 0; i < filesInfos.size(); i++) {
                    sparseBoolean.put(i, false);
                }

            } else if (filesInfos.size() == 0) {
                lv_download_list.setVisibility(View.GONE);
                layout_normal_data.setVisibility(View.VISIBLE);
                tv_normal_data.setText("暂无下载任务");
            }
        } else {
            dialog.dismiss();
            lv_download_list.setVisibility(View.GONE);
            layout_normal_data.setVisibility(View.VISIBLE);
            tv_normal_data.setText("暂无下载任务");
        }
        //剩余外部存储空间
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();

            // Always prints two decimals with at least one integer digit, so 0.5 becomes "0.50".
            DecimalFormat format = new DecimalFormat("##0.00");
            // The float cast happens before the multiply. For example, 4096-byte blocks ×
            // 2,621,440 free blocks = 10,737,418,240 bytes, and dividing by 1024 three times gives
            // "剩余10.00GB".
            float availableGb = (float) availableBlocks * blockSize / 1024 / 1024 / 1024;
            String availableMemoryStr = format.format(availableGb);
            tv_surplus.setText("剩余" + availableMemoryStr + "GB");
            // Kilobytes keep the values within int for the progress bar: 64 GB is 67,108,864 KB.
            // The bar shows free space as a fraction of the total.
            int total = (int) (totalBlocks * blockSize / 1024);
            int available = (int) (availableBlocks * blockSize / 1024);
            pb_show.setMax(total);
            pb_show.setProgress(available);
        }
    }

    @Override
    protected void initView() {
        tv_common_right = (TextView) findViewById(R.id.tv_common_right);
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setText("编辑");

        // Read here before initData, because getDownLoadFilesInfo uses it to choose the query.
        cname_1 = getIntent().getStringExtra("cname");
        if (TextUtils.isEmpty(cname_1)) {
            UIHelper.setTitle(this, "下载中心");
        } else {
            UIHelper.setTitle(this, cname_1);
        }

        lv_download_list = (ListView) findViewById(R.id.lv_download_list);
        ll_download_bottom = (LinearLayout) findViewById(R.id.ll_download_bottom);
        btn_checkAll = (Button) findViewById(R.id.btn_checkAll);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        tv_surplus = (TextView) findViewById(R.id.tv_surplus);
        pb_show = (ProgressBar) findViewById(R.id.pb_show);
        layout_normal_data = (AutoRelativeLayout) findViewById(R.id.layout_normal_data);
        tv_normal_data = (TextView) findViewById(R.id.tv_normal_data);


    }


    // 全部选择
    private void selectAll() {
        // Marks positions 0..size-1 of the adapter's current data, which must match the keys held
        // in sparseBoolean.
        for (int i = 0; i < downloadListAdapter.getData().size(); i++) {
            sparseBoolean.put(i, true);
        }
        downloadListAdapter.notifyDataSetChanged();
    }


    // 全部取消选择
    private void reverse() {
        for (int i = 0; i < downloadListAdapter.getData().size(); i++) {
            sparseBoolean.put(i, false);
        }
        downloadListAdapter.notifyDataSetChanged();
    }


    private void delete() {
        // With nothing listed, only the empty state is shown and the adapter is not touched.
        if (filesInfos.size() == 0) {
            lv_download_list.setVisibility(View.GONE);
            layout_normal_data.setVisibility(View.VISIBLE);
            tv_normal_data.setText("暂无下载任务");
        } else {
            // The removal itself is done by the adapter's deleteItem. Afterwards the map is
            // rebuilt from scratch to match the adapter's new getData() size, so positions line up
            // again.
            downloadListAdapter.deleteItem();
            sparseBoolean.clear();
            for (int i = 0; i < downloadListAdapter.getData().size(); i++) {
                sparseBoolean.put(i, false);
            }
            // Leaves edit mode the same way the top-right toggle does, so the next tap on that
            // text enters edit mode again.
            tv_common_right.setText("编辑");
            btn_checkAll.setText("全选");

            flag = false;
            downloadListAdapter.setViewFlag(true);
            ll_download_bottom.setVisibility(View.GONE);

            downloadListAdapter.notifyDataSetChanged();
        }

    }



}
