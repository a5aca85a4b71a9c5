/*
 * Lists audio files for one class and lets the user tick rows and delete them. The rows are either
 * cached downloads or entries from MusicPlayInfoListDao. A SparseArray keyed by row position holds
 * each row's ticked state and is shared with the AudioDownloadAdapter, which reads it and reports
 * tick counts back through a listener. The title-bar button toggles edit mode through flag, and
 * the bottom select-all button toggles through checkFlag. Tapping a row opens AudioPlayActivity
 * with that file's details.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.AudioDownloadAdapter;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.UIHelper;

import java.util.LinkedList;

public class AudioListActivity extends AppCompatActivity {

     /**
      * These fields carry no annotations here. ButterKnife.bind in onCreate fills them through
      * AudioListActivity_ViewBinding, so they are non-null only after that call.
      */
     TextView tvNormalData;

     AutoRelativeLayout layoutNormalData;

     TextView tvCommonRight;

     TextView tvCommonTitle;

     ImageView ivCommonBack;

     Button btnCheckAll;

     Button btnDelete;

     ListView lvAudioList;

     AutoLinearLayout llDownloadBottom;
    int flags;
    private String type;
    Context context = this;

    private AudioDownloadAdapter adapter;
    private SparseArray<Boolean> sparseBoolean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Views must be bound before initView and initData touch them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    protected int getLayoutId() {
        return R.layout.activity_audio_list;
    }

    protected void initView() {
        UIHelper.setTitle(this, "音频列表");

        tvCommonRight.setText("编辑");
    }
    protected void initData() {
        this.sparseBoolean = new SparseArray<Boolean>();
        // flags is only passed on to the player. type decides the data source and whether this
        // list closes after a row is opened.
        flags = getIntent().getIntExtra("flags",0);
        type = getIntent().getStringExtra("type");
        if (NetWorkUtils.isConnected(context)){
            // Online, "audio_download" loads the class's cached files. Any other type hides the
            // edit button and lists download files from MusicPlayInfoListDao without filling the
            // ticked-state keys.
            if (type.equals("audio_download")) {
                getDownLoadData();
            }else {
                tvCommonRight.setVisibility(View.GONE);
                adapter = new AudioDownloadAdapter(WmtApplication.mContext, MusicPlayInfoListDao.getInstance().getDownloadFiles(), sparseBoolean);
            }
        }else {
            // Offline, the download cache is loaded whatever type is.
            getDownLoadData();
        }
        lvAudioList.setAdapter(adapter);
        lvAudioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter's data, so the clicked position must match the
                // adapter's current list.
                CacheFileInfo data = adapter.getData().get(position);
                Intent intent = new Intent(context, AudioPlayActivity.class);
                intent.putExtra("audioUrl", data.getAudioUrl());
                intent.putExtra("MSG", 1);
                intent.putExtra("type", type);
                intent.putExtra("lessonTitle",data.getLessonTitle());
                intent.putExtra("flags",flags);
                intent.putExtra("classname",data.getClassTitle());
                startActivity(intent);

                // Playing from a list other than the download list closes this screen.
                if (!type.equals("audio_download")) {
                    finish();
                }
            }
        });
        tvCommonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // flag true means edit mode is on. This branch leaves edit mode, and if every
                    // row was ticked it clears the ticks so the next edit starts empty.
                    if (flag) {
                        tvCommonRight.setText("编辑");
                        llDownloadBottom.setVisibility(View.GONE);
                        adapter.setViewFlag(true);
                        flag = false;
                        if (btnCheckAll.getText().equals("取消全选")) {
                            reverse();
                            checkFlag = false;
                            btnCheckAll.setText("全选");
                        }
                    } else {
                        tvCommonRight.setText("取消");
                        llDownloadBottom.setVisibility(View.VISIBLE);
                        adapter.setViewFlag(false);
                        // The bottom buttons' listeners are installed again on each entry into
                        // edit mode, replacing the previous ones.
                        btnCheckAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkFlag) {
                                    btnCheckAll.setText("全选");
                                    reverse();
                                    checkFlag = false;
                                } else {
                                    btnCheckAll.setText("取消全选");
                                    selectAll();
                                    checkFlag = true;
                                }
                            }
                        });
                        btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete();
                            }
                        });
                        flag = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void delete(){
        // Checks audioInfos, the list the adapter holds in download mode, before deleting.
        if (audioInfos.size() != 0) {
            adapter.deleteItem();
            // After deletion the keys are rebuilt for the shorter list. With 5 rows and 2 deleted,
            // keys 0 to 2 are put as false.
            sparseBoolean.clear();
            for (int i = 0; i < adapter.getData().size(); i++) {
                sparseBoolean.put(i, false);
            }
            tvCommonRight.setText("编辑");
            btnCheckAll.setText("全选");
            flag = false;
            adapter.setViewFlag(true);
            llDownloadBottom.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * setValueAt indexes by position in the array, not by key. Position i matches row i only
     * because keys 0 to n-1 were put in order.
     */
    private void reverse() {
        for (int i = 0; i < adapter.getData().size(); i++) {

            sparseBoolean.setValueAt(i, false);
        }
        adapter.notifyDataSetChanged();
    }

    private void selectAll() {
        for (int i = 0; i < adapter.getData().size(); i++) {
            sparseBoolean.setValueAt(i, true);

        }
        adapter.notifyDataSetChanged();
    }
    /**
     * flag is true while edit mode is on; checkFlag is true while the select-all button means
     * cancel-all.
     */
    boolean flag = false;
    boolean checkFlag = false;
    private LinkedList<CacheFileInfo> audioInfos = new LinkedList<CacheFileInfo>();

    private void getDownLoadData() {
        tvCommonRight.setVisibility(View.VISIBLE);
        // cname picks the class whose cached files are listed.
        String cname = getIntent().getStringExtra("cname");
        LinkedList<CacheFileInfo> downloadFilesWithClassTitle = CacheFileInfoDao.getInstance().getDownloadFilesWithClassTitle(cname);
        if (downloadFilesWithClassTitle.size()!=0){
            for (CacheFileInfo cacheFileInfo : downloadFilesWithClassTitle) {
                // Entries with an empty file name are left out of the list.
                if (!TextUtils.isEmpty(cacheFileInfo.getFileName())) {
                    audioInfos.add(cacheFileInfo);
                }else {
                    CacheFileInfoDao.getInstance().delete(cacheFileInfo.getFileName());
                }
            }
            // The adapter gets the same audioInfos list and sparseBoolean, so deleteItem and the
            // tick loops here act on shared state.
            adapter = new AudioDownloadAdapter(WmtApplication.mContext, audioInfos, sparseBoolean);
            adapter.setOnCheckClickListenerr(new AudioDownloadAdapter.OnCheckClickListener() {
                // When every row is ticked, the button switches to cancel-all; when none is, all
                // ticks are cleared. For any count in between, only the label returns to 全选 and
                // checkFlag is left unchanged.
                @Override
                public void onCheckListener(int count, int Sum) {
                    //计算出被选中条目的个数
                    if (count == Sum) {
                        btnCheckAll.setText("取消全选");
                        selectAll();
                        checkFlag = true;
                    } else {
                        btnCheckAll.setText("全选");
                        if (count == 0) {
                            reverse();
                            checkFlag = false;
                        }
                    }
                }
            });
            // One key per listed row: entries dropped for an empty name get none.
            for (int i = 0; i < audioInfos.size(); i++) {
                sparseBoolean.put(i, false);
            }
        }


    }

}
