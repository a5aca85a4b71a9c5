/*
 * Adapter for a two-level list that shows chapters as groups and their lessons as child rows, and
 * drives the Polyv download of each lesson from a round progress button on its row. Each child
 * bind reads the lesson's watch progress and, if the lesson's media id is in the local download
 * table, its stored state and byte counts, then attaches a progress listener to that video's
 * downloader. The listener persists progress to the PolyvDBservice table and posts messages to the
 * handler, which redraws the captured progress bar on the handler's thread. A tap on the button
 * loads the video metadata and moves the stored state from default to loading, loading to pause or
 * pause to loading. The same tap also caches the course cover image to storage. One static
 * PolyvDownloadInfo carries the course fields given to the constructor and is refilled with the
 * tapped lesson's fields on each tap.
 */
package com.telvevo.wmt.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.util.PolyvVideoProgressDatabaseUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.bean.ClassAudioLesson;
import com.telvevo.wmt.bean.ClassInfo;
import com.telvevo.wmt.bean.ClassPlayBean;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.polyvsdk.PolyvDownloadInfo;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.widget.CircleProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import org.apache.http.Header;

public class ClassPlayExpandableListView extends BaseExpandableListAdapter {
    String imageUrl;
    /**
     * Sent in arg2 rather than what, so the handler can tell a permission message apart from the
     * download messages that use what values 1 to 3.
     */
    private static final int NO_WRITE_PERMISSION = 12;
    String cname;
    String end_time;
    private PolyvDBservice service;
    private int type;
    /**
     * The four download states are the integers stored in and read back from the download table
     * through PolyvDBservice.
     */
    private static final int DOWNLOAD_STATE_DEFAULT = 0;
    private static final int DOWNLOAD_STATE_LOADING = 1;
    private static final int DOWNLOAD_STATE_PAUSE = 2;
    private static final int DOWNLOAD_STATE_COMPLETE = 3;
    private Context context;
    private ClassPlayBean classPlayBean;
    /**
     * Static, so every adapter instance shares it and each constructor call replaces it with that
     * instance's course fields.
     */
    private static PolyvDownloadInfo polyvDownloadInfo;
    /**
     * Keyed by child index only; parentPosition records the group that index belongs to, and a row
     * is highlighted only when both match.
     */
    SparseBooleanArray selected;
    int old = -1;
    int parentPosition=-1;
    public ClassPlayExpandableListView(Context context, ClassPlayBean classPlayBean,String imageUrl,int imageNum,String cname,String imageName,String end_time, int type) {
        this.context = context;
        this.classPlayBean = classPlayBean;
        this.selected = new SparseBooleanArray();
        this.service = new PolyvDBservice(context);
        this.end_time = end_time;
        this.imageUrl=imageUrl;
        this.cname=cname;
        polyvDownloadInfo = new PolyvDownloadInfo(imageName, imageNum,cname,imageUrl,end_time);
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        // A null bean reports zero groups, so the list never asks for group or child data.
        if (classPlayBean == null) {
            return 0;
        } else {
            return classPlayBean.getInfo().size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return classPlayBean.getInfo().get(groupPosition).getLesson().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return classPlayBean.getInfo().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Group rows are recycled through the tag holder, so every visual property is set again
        // below on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_item, null);
            viewHolder = new ViewHolder();
            viewHolder.allGroup = (RelativeLayout) convertView.findViewById(R.id.all_group);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.tv_ep_class = (TextView) convertView.findViewById(R.id.tv_ep_class);
            viewHolder.iv_ep_chapter = (ImageView) convertView.findViewById(R.id.iv_ep_chapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type 1 rows get a transparent background and no divider, and later a grey title; other
        // types get the light grey background with the divider shown.
        if (type == 1) {
            viewHolder.allGroup.setBackgroundColor(Color.parseColor("#00000000"));
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.allGroup.setBackgroundColor(Color.parseColor("#f5f5f5"));
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        if (isExpanded) {
            viewHolder.iv_ep_chapter.setImageResource(R.mipmap.down);
        } else {
            viewHolder.iv_ep_chapter.setImageResource(R.mipmap.class_play_enter);
        }
        viewHolder.tv_ep_class.setText(classPlayBean.getInfo().get(groupPosition).getTitle());
        if (type == 1) {
            viewHolder.tv_ep_class.setTextColor(Color.parseColor("#bfbfbf"));
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are inflated fresh on each bind rather than recycled, so every listener
        // created here captures a holder and progress bar that belong to this row alone.
        View view = View.inflate(context, R.layout.child_item, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_ep_child_chapter = (TextView) view.findViewById(R.id.tv_ep_child_chapter);
        viewHolder.iv_ep_child_left = (ImageView) view.findViewById(R.id.iv_ep_child_left);
        viewHolder.circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circleProgressBar);
        view.setTag(viewHolder);
        if (type == 1) {
            viewHolder.circleProgressBar.setVisibility(View.GONE);
            viewHolder.tv_ep_child_chapter.setTextColor(Color.parseColor("#808080"));
        } else {
            viewHolder.circleProgressBar.setVisibility(View.VISIBLE);
        }
        final String knobTitle = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getTitle();
        final String videoId = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getMedia_id();
        viewHolder.tv_ep_child_chapter.setText(knobTitle);
        //videoProgress：该视频播放的进度
        int videoProgress = PolyvVideoProgressDatabaseUtil.getVideoProgress(videoId);
        //learn_status判断是否播放完成了
        final int learn_status = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getLearn_status();
        // The highlighted lesson wins over every other state; otherwise type 1 shows the
        // not-played look, and other types show finished when learn_status is nonzero or when
        // there is stored watch progress, and not-played when both are zero.
        if (selected.get(childPosition) && (parentPosition == groupPosition)) {
            viewHolder.iv_ep_child_left.setImageResource(R.mipmap.class_play_play);
            viewHolder.tv_ep_child_chapter.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
        } else {
            if (type == 1) {
                viewHolder.iv_ep_child_left.setImageResource(R.mipmap.class_play_noplay);
                viewHolder.tv_ep_child_chapter.setTextColor(Color.parseColor("#bfbfbf"));
            } else {
                if (learn_status == 0) {
                    if (videoProgress != 0) {
                        viewHolder.iv_ep_child_left.setImageResource(R.mipmap.class_play_finsh);
                        viewHolder.tv_ep_child_chapter.setTextColor(Color.parseColor("#999999"));
                    } else {
                        viewHolder.iv_ep_child_left.setImageResource(R.mipmap.class_play_noplay);
                        viewHolder.tv_ep_child_chapter.setTextColor(Color.parseColor("#333333"));
                    }
                } else {
                    viewHolder.iv_ep_child_left.setImageResource(R.mipmap.class_play_finsh);
                    viewHolder.tv_ep_child_chapter.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
        // Scans the whole download table on each bind; only a lesson whose media id matches a
        // stored vid gets its button state and a progress listener, so rows not yet added to the
        // table show the button as the layout leaves it.
        LinkedList<PolyvDownloadInfo> downloadFiles = service.getDownloadFiles();
        if (downloadFiles.size() != 0) {
            for (int j = 0; j < downloadFiles.size(); j++) {
                if (downloadFiles.get(j).getVid().equals(videoId)) {
                    final PolyvDownloadInfo info = downloadFiles.get(j);
                    // Tags the button with the stored video name, so a button can be matched back
                    // to its entry.
                    viewHolder.circleProgressBar.setTag(info.getVname());
                    int selectDownloadState = service.selectDownloadState(info);
                    final long total = service.getTotal(info);
                    final long percent = service.getPercent(info);
                    int progress;
                    // Guards against a zero total; for example a stored percent of 250 and a total
                    // of 1000 give 100 * 250 / 1000 = 25.
                    if (total != 0) {
                        progress = (int) ((100 * percent) / total);
                    } else {
                        progress = 0;
                    }
                    // Uses the same vid, stored bitrate and speed type that downloadList passes,
                    // so both code paths ask the manager for a downloader with matching arguments.
                    PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate(), hlsSpeedType);
                    final boolean downloading = polyvDownloader.isDownloading();

                    if (selectDownloadState == DOWNLOAD_STATE_DEFAULT) {
                        viewHolder.circleProgressBar.Start();
                    } else if (selectDownloadState == DOWNLOAD_STATE_LOADING) {
                        if (downloading) {//检测是否真正在下载
                            viewHolder.circleProgressBar.DownloadingCir();
                            viewHolder.circleProgressBar.setProgress(progress);
                        } else {
                            // The table says loading but the downloader is idle, so the row shows
                            // paused and the table is rewritten to the pause state; the next tap
                            // then takes the resume branch in downloadList.
                            viewHolder.circleProgressBar.pause();
                            viewHolder.circleProgressBar.setProgress(progress);
                            service.updatePercent(info, percent, total, DOWNLOAD_STATE_PAUSE);
                        }
                    } else if (selectDownloadState == DOWNLOAD_STATE_PAUSE) {
                        viewHolder.circleProgressBar.pause();
                        viewHolder.circleProgressBar.setProgress(progress);
                    } else if (selectDownloadState == DOWNLOAD_STATE_COMPLETE) {
                        viewHolder.circleProgressBar.bofang();
                    }
                    //设置下载进度的监听器
                    polyvDownloader.setPolyvDownloadProressListener(new IPolyvDownloaderProgressListener() {
                        // Shadows the outer total and starts at 0; it is only filled by
                        // onDownload, so a success that arrives before any progress callback
                        // writes 0 as both values.
                        private long total;

                        @Override
                        public void onDownloadSuccess() {
                            // A what value of 3 makes the handler show the success toast with the
                            // name from the bundle and switch the button to its finished look.
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("name", info.getVname());
                            message.setData(bundle);
                            message.obj = viewHolder.circleProgressBar;
                            message.what = 3;
                            service.updatePercent(info, total, total, DOWNLOAD_STATE_COMPLETE);
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onDownloadFail(PolyvDownloaderErrorReason errorReason) {
                            // On failure the stored percent is kept, only the state drops to
                            // pause, and the handler shows the paused button and rebinds the list.
                            Message message = handler.obtainMessage();
                            message.obj = viewHolder.circleProgressBar;
                            message.what = 2;
                            long percent = service.getPercent(info);
                            service.updatePercent(info, percent, total, DOWNLOAD_STATE_PAUSE);
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onDownload(long current, long total) {
                            // Kept so onDownloadSuccess and onDownloadFail can write the latest
                            // total to the table.
                            this.total = total;
                            Message message = handler.obtainMessage();
                            message.obj = viewHolder.circleProgressBar;
                            Bundle bundle = new Bundle();
                            bundle.putLong("count", current);
                            bundle.putLong("total", total);
                            bundle.putString("name", info.getVname());
                            message.setData(bundle);
                            message.what = 1;
                            long percent = service.getPercent(info);
                            // Writes only when the new byte count exceeds the stored one, so from
                            // this path the stored progress only moves forward, while the UI
                            // message is sent on every callback.
                            if (percent < current) {
                                service.updatePercent(info, current, total, DOWNLOAD_STATE_LOADING);
                            }
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        }
        // Read once per bind; when true, taps start downloads without checking for Wi-Fi.
        final Boolean netstat = (Boolean) SPUtils.getData(context, "UserInfo", "netstat", false);
        viewHolder.circleProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Fills the shared download info with this row's lesson before any branch runs, so
                // the dialog path below also sees the tapped lesson.
                polyvDownloadInfo.setVname(knobTitle);
                polyvDownloadInfo.setVid(videoId);
                if (netstat) {
                    downloadList(view, viewHolder,videoId, knobTitle);
                } else {
                    // Both a connection and Wi-Fi are needed to skip the prompt; any other case
                    // asks whether to download over the mobile network.
                    if (NetWorkUtils.isConnected(context)&&NetWorkUtils.isWifiConnected(context)) {
                        downloadList(view, viewHolder, videoId, knobTitle);
                    } else {
                        new AlertDialog.Builder(context).setMessage("当前是移动网络,要继续下载吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting stores true, so later binds read netstat as true and
                                // skip the prompt; cancelling stores false and starts nothing.
                                SPUtils.putData(context, "UserInfo", "netstat", true);
                                downloadList(view, viewHolder,videoId, knobTitle);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SPUtils.putData(context, "UserInfo", "netstat", false);
                            }
                        }).show();
                    }
                }
                // Runs on every tap, whichever network branch was taken and before any dialog
                // choice is made.
                classImgIntoCard();
            }
        });
        return view;
    }
 //下载图片到SD卡
 private void classImgIntoCard() {
     String logoPath = Constants.LOGO_PATH;
     if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
     return;
     File temp= null;
     try {
         temp = new File(logoPath,cname+".jpg");
         if (!temp.exists()) {
             // The regex matches one backslash, so a URL such as a\b.jpg is requested as a/b.jpg.
             String url=imageUrl.replaceAll("\\\\","/");
             final AsyncHttpClient client = new AsyncHttpClient();
             client.get(url, new AsyncHttpResponseHandler() {

                 @Override
                 public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                     // The bytes are decoded here and written as a JPEG file by setPicToView.
                     Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                     setPicToView(bmp);
                 }

                 @Override
                 public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                 }
             });
         }
     }catch (Exception e){
     }
 }
 //保存图片到sd卡中
 public void setPicToView(Bitmap mBitmap) {
     String logoPath = Constants.LOGO_PATH;
     if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
     return ;
     try {
         File file = new File(logoPath);
         if(!file.exists()){file.mkdirs();}
         logoPath = logoPath+cname+".jpg";
         FileOutputStream fos = new FileOutputStream(logoPath);
         mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
         fos.flush();
         fos.close();
     } catch (Exception e) {
         e.printStackTrace();
     }
 }
    /**
     * mPos is the group and position the child; clearing the previous child index first keeps one
     * highlighted entry, for example calling it with (0, 2) and then (1, 5) leaves only child 5
     * set, with parentPosition 1.
     */
    public void setSelectedItem(int mPos,int position) {
        parentPosition = mPos;
        if (old != -1)
        {
            selected.put(old, false);
        }
        selected.put(position, true);
        old = position;
    }

    /**
     * Loads the video metadata asynchronously, then acts on the state stored for the shared
     * download info, which the caller has just filled with this lesson.
     */
    private void downloadList(final View view, ViewHolder viewHolder, String videoId, final String knobTitle) {
        Video.loadVideo(videoId, new Video.OnVideoLoaded() {

            @Override
            public void onloaded(final Video video) {
                if (view == null) {
                    return;
                }
                // Without write permission the method stops here; hasPermission has already posted
                // the message that shows the denial toast.
                if (!hasPermission()) {
                    return;
                }
                if (viewHolder == null) {
                    return;
                }
                CircleProgressBar cpb = (CircleProgressBar) view;
                // The sharpness preference defaults to 2; if the video has no file for it, 1 is
                // tried and then 3. For example, a missing 2 and an existing 1 download at
                // sharpness 1, and when all three are missing sharpness is 3 with a file size of
                // -1.
                int sharpness = (int) SPUtils.getData(context, "UserInfo", "sharpness", 2);

                String speed = hlsSpeedType.getName();
                long fileSize = video.getFileSizeMatchVideoType(sharpness);
                if (fileSize == -1) {
                    fileSize = video.getFileSizeMatchVideoType(1);
                    sharpness = 1;
                    if (fileSize == -1) {
                        fileSize = video.getFileSizeMatchVideoType(3);
                        sharpness = 3;
                    }
                }
                polyvDownloadInfo.setVid(videoId);
                polyvDownloadInfo.setVname(knobTitle);
                polyvDownloadInfo.setFilesize(fileSize);
                polyvDownloadInfo.setBitrate(sharpness);
                polyvDownloadInfo.setSpeed(speed);
                PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(videoId, sharpness, hlsSpeedType);
                // Each branch queries the state again, and only the first branch that matches
                // runs: default adds and starts, loading stops, pause resumes and complete only
                // shows the finished look.
                if (service != null && service.selectDownloadState(polyvDownloadInfo) == DOWNLOAD_STATE_DEFAULT) {
                    // Skips the add, start and toast when the entry already exists, so repeated
                    // taps in the default state do not create duplicate rows in the table.
                    if (service != null && !service.isAdd(polyvDownloadInfo)) {
                        service.addDownloadFile(polyvDownloadInfo);
                        polyvDownloader.start(context);
                        cpb.DownloadingCir();
                        UIHelper.ToastMessage(context,"(" + knobTitle + ")"+"已加入下载列表");
                        // Rebinding makes getChildView find the new table entry and attach the
                        // progress listener to this video's downloader.
                        notifyDataSetChanged();
                        service.updatePercent(polyvDownloadInfo, polyvDownloadInfo.getPercent(), polyvDownloadInfo.getTotal(), DOWNLOAD_STATE_LOADING);//开始下载了
                    }
                } else if (service != null && service.selectDownloadState(polyvDownloadInfo) == DOWNLOAD_STATE_LOADING) {
                    polyvDownloader.stop();//停止下载
                    cpb.pause();
                    service.updatePercent(polyvDownloadInfo, service.getPercent(polyvDownloadInfo), service.getTotal(polyvDownloadInfo), DOWNLOAD_STATE_PAUSE);//停止下载
                } else if (service != null && service.selectDownloadState(polyvDownloadInfo) == DOWNLOAD_STATE_PAUSE) {
                    polyvDownloader.start(context);
                    cpb.DownloadingCir();
                    service.updatePercent(polyvDownloadInfo, polyvDownloadInfo.getPercent(), polyvDownloadInfo.getTotal(), DOWNLOAD_STATE_LOADING);//开始下载了
                } else if (service != null && service.selectDownloadState(polyvDownloadInfo) == DOWNLOAD_STATE_COMPLETE) {
                    service.updatePercent(polyvDownloadInfo, polyvDownloadInfo.getPercent(), polyvDownloadInfo.getTotal(), DOWNLOAD_STATE_COMPLETE);//下载完成
                    cpb.bofang();
                    UIHelper.ToastMessage(context, "视频已下载完成");
                }
            }
        });
    }
    /**
     * Fixed at 1x and used for every downloader lookup and for the speed stored with each entry.
     */
    private Video.HlsSpeedType hlsSpeedType = Video.HlsSpeedType.SPEED_1X;

    /**
     * Built without an explicit Looper, so it posts to the thread that creates the adapter; the
     * download callbacks reach the progress bars only through this handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg2 == NO_WRITE_PERMISSION) {
                UIHelper.ToastMessage(context, "权限被拒绝，无法开始下载");
            } else {
                if (msg.obj != null) {
                    CircleProgressBar circleProgressBar = (CircleProgressBar) msg.obj;
                    switch (msg.what) {
                        case 1:
                            circleProgressBar.DownloadingCir();
                            long count = msg.getData().getLong("count");
                            long total = msg.getData().getLong("total");
                            // Converts bytes to a percentage, for example 300 of 1200 bytes gives
                            // 25.
                            circleProgressBar.setProgress((int) ((100 * count) / total));
                            break;
                        case 2:
                            circleProgressBar.pause();
                            notifyDataSetChanged();
                            break;
                        case 3:
                            String name = msg.getData().getString("name");
                            UIHelper.ToastMessage(context, "(" + name + ")" + " 下载成功");
                            circleProgressBar.bofang();
                            notifyDataSetChanged();
                            break;

                    }
                }
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by group and child rows; a group bind fills only the chapter icon, chapter title,
     * background and divider, and a child bind fills only the lesson title, play icon and progress
     * bar.
     */
    public class ViewHolder {

        ImageView iv_ep_chapter;
        TextView tv_ep_class;


        TextView tv_ep_child_chapter;
        ImageView iv_ep_child_left;

        public CircleProgressBar circleProgressBar;

        RelativeLayout allGroup;
        View line;
    }

    /**
     * Only checks WRITE_EXTERNAL_STORAGE and does not request it; on denial it posts the
     * permission message for the toast and returns false.
     */
    private boolean hasPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Message msg = handler.obtainMessage();
            msg.arg2 = NO_WRITE_PERMISSION;
            handler.sendMessage(msg);
            return false;
        }
        return true;
    }
}
