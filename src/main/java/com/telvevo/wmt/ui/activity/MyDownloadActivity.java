/*
 * Lists the current user's downloaded video and audio courses grouped by course name, and removes
 * downloads whose end time has passed. initData reads the user id, then getAudioData and
 * getVideoData each scan their local store, delete expired items, collect deduplicated course
 * names and attach a list adapter. When both stores hold no rows at all, an empty state with a
 * button to add downloads is shown. onRestart rescans and refreshes any adapter already created.
 * The buttons either finish the screen and post a course-tab event, or open login.
 */
package com.telvevo.wmt.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.MyDownloadlistAdapter;
import com.telvevo.wmt.adapter.MyDownloadlistAdapter_audio;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.EventCourseTab;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.polyvsdk.PolyvDownloadInfo;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class MyDownloadActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv_download,lv_audio_download;
    /**
     * Set in initData and used by both scans to keep only the rows that belong to this user.
     */
    int uid;
    private MyDownloadlistAdapter myDownloadlistAdapter;
    /**
     * cnames collects every course name, duplicates included, and cnamess is its deduplicated copy
     * given to the video adapter. The audio pair works the same way.
     */
    private ArrayList<String> cnames = new ArrayList<>();
    private ArrayList<String> cnamess = new ArrayList<>();
    private ArrayList<String> cnames_audio = new ArrayList<>();
    private ArrayList<String> cnamess_audio = new ArrayList<>();
    private MyDownloadlistAdapter_audio adapter_audio;
    private Button btn_goxuanke,btn_gologin;
    private RelativeLayout net_disabled;
    private TextView line;
    private static final String TAG = "MyDownloadActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_download;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this,"我的下载");
        lv_download = (ListView) findViewById(R.id.lv_download);
        lv_audio_download= (ListView) findViewById(R.id.lv_audio_download);
        btn_goxuanke= (Button) findViewById(R.id.btn_goxuanke);
        btn_gologin= (Button) findViewById(R.id.btn_gologin);
        net_disabled= (RelativeLayout) findViewById(R.id.net_disabled);
        btn_goxuanke.setOnClickListener(this);
        btn_gologin.setOnClickListener(this);
        line= (TextView) findViewById(R.id.line);
    }

    @Override
    protected void initData() {

        uid = SPUtils.getUid(context);
        // Audio is scanned first. The video scan runs inside the condition, and since it is the
        // left operand of &&, it always runs.
        int audioData = getAudioData();
        // Both counts are raw row totals that include other users' rows and expired rows, so the
        // empty state appears only when both stores are completely empty.
        if(getVideoData() == 0 && audioData == 0){
            lv_download.setVisibility(View.GONE);
            lv_audio_download.setVisibility(View.GONE);
            net_disabled.setVisibility(View.VISIBLE);
            btn_gologin.setVisibility(View.GONE);
            btn_goxuanke.setText("去添加下载");
        }
    }

    /**
     * Returns the total number of video rows in the database, not the number of rows shown.
     */
    private int getVideoData() {
        cnames.clear();
        cnamess.clear();
        PolyvDBservice polyvDBservice = new PolyvDBservice(this);
        LinkedList<PolyvDownloadInfo> list = polyvDBservice.getDownloadFiles();
        if(list.size() != 0){
            line.setVisibility(View.VISIBLE);
            for (PolyvDownloadInfo pdi : list) {
                // uid is an int while the stored value is a string, so uid is converted to a
                // string for the comparison.
                if(pdi.getUid().equals(""+uid)){
                    String end_time = pdi.getEnd_time();
                    // A missing end time, or 0 for a course that never ends, defaults to 1, which
                    // means not expired. Only a negative remaining time deletes the entry.
                    int time = 1;
                    if (!TextUtils.isEmpty(end_time) && !"0".equals(end_time)){
                        int nowTime = CompareDate.getNowTime();
                        try {
                            // end_time is first read as a whole number in the same unit as
                            // CompareDate.getNowTime. For example, 1000 against a current time of
                            // 1200 gives -200, and the entry is deleted. If parsing fails,
                            // end_time is treated as a date string and converted by
                            // CompareDate.dataToTime.
                            time =  Integer.parseInt(end_time) - nowTime;
                        } catch (Exception e) {
                            time = (int) (CompareDate.dataToTime(end_time) - nowTime);
                        }
                    }
                    if(time < 0){
                        // An expired entry loses its database row, the downloader's state for that
                        // vid and bitrate, and its video file.
                        polyvDBservice.deleteDownloadFile(pdi);
                        PolyvDownloaderManager.clearPolyvDownload(pdi.getVid(), pdi.getBitrate());
                        PolyvDownloaderUtils.deleteVideo(pdi.getVid());
                    }else{
                        String cname = pdi.getCname();
                        if (!TextUtils.isEmpty(cname)){
                            cnames.add(cname);
                        }
                        // cnamess is rebuilt from the growing cnames after each kept row, so after
                        // the loop it holds every kept name once.
                        cnamess = Utils.removeDuplicates(cnames);
                    }
                }
            }
            net_disabled.setVisibility(View.GONE);
            lv_download.setVisibility(View.VISIBLE);
            // The adapter is given the database service along with the names, and each rescan
            // creates a new adapter that replaces the old one.
            myDownloadlistAdapter = new MyDownloadlistAdapter(this, polyvDBservice,cnamess);
            lv_download.setAdapter(myDownloadlistAdapter);
        }
        return list.size();
    }

    private int getAudioData() {
        cnames_audio.clear();
        cnamess_audio.clear();
        CacheFileInfoDao cacheFileInfoDao = CacheFileInfoDao.getInstance();
        LinkedList<CacheFileInfo> downloadFiles = cacheFileInfoDao.getDownloadFiles();
        if (downloadFiles.size() != 0){
            for (CacheFileInfo info : downloadFiles) {
                // Audio rows are matched against uid through learn_num.
                if(info.getLearn_num() == uid){
                    // Rows with a file size of zero are skipped entirely.
                    if(info.getFileSize() != 0){
                        String className = info.getClassTitle();
                        // The class title is collected before the expiry check, so a title is
                        // listed even when its file is deleted below.
                        if (!TextUtils.isEmpty(className)){
                            cnames_audio.add(className);
                        }
                        cnamess_audio = Utils.removeDuplicates(cnames_audio);
                        String filename = info.getFileName();
                        String endTime = info.getEndTime();
                        // The expiry rule matches the video rule: a blank end time or 0 keeps the
                        // file, and a negative remaining time deletes it.
                        int aect = 1;
                        if(!TextUtils.isEmpty(endTime) && !"0".equals(endTime)){
                             int nowTime = CompareDate.getNowTime();
                            try {
                                aect = Integer.parseInt(endTime) - nowTime;
                            } catch (Exception e) {
                                aect = (int) (CompareDate.dataToTime(endTime) - nowTime);
                            }
                        }
                        if(aect < 0){
                            // Only the file named by the row is deleted here.
                            ProxyFileUtils.deleteFile(filename);
                        }
                    }
                }
            }
            adapter_audio = new MyDownloadlistAdapter_audio(this,cnamess_audio);
            lv_audio_download.setAdapter(adapter_audio);
        }
        return downloadFiles.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goxuanke:
                // The activity finishes and then posts an EventCourseTab carrying 3 to EventBus
                // subscribers.
                finish();
                EventBus.getDefault().post(new EventCourseTab(3));
                break;
            case R.id.btn_gologin:
                IntentUtils.startActivity(this,LoginActivity.class);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reload only happens when an adapter was created at least once. Each reload clears the
        // name lists first, so a course whose downloads are gone drops out of the list.
        if (myDownloadlistAdapter != null){
            getVideoData();
            myDownloadlistAdapter.notifyDataSetChanged();
        }
        if(adapter_audio != null) {
            getAudioData();
            adapter_audio.notifyDataSetChanged();
        }
    }
}
