/*
 * Backs a ListView of stored video downloads, where each row shows a title, a downloaded/total
 * size and a circular progress control, or a pair of checkboxes when viewFlag is false and rows
 * are being chosen for deletion. At construction, one progress listener is attached to each row's
 * SDK downloader, which is looked up by vid, bitrate and speed. Those listeners write progress
 * into the database through PolyvDBservice and post messages to a Handler, which redraws only the
 * row currently on screen. Clicks on the progress control start or stop a download according to
 * the state stored in the database. Checked rows collect in deleteData until deleteItem() removes
 * them, and finished rows are kept as keys so that downloadAllFile() leaves them alone.
 */
package com.telvevo.wmt.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.telvevo.wmt.R;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.polyvsdk.PolyvDownloadInfo;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载列表适配器
 */
public class DownloadListAdapter extends BaseAdapter {
    private static final String TAG = "PolyvDownloadListAdapter";
    private Context context;
    private ArrayList<PolyvDownloadInfo> data;
    private LayoutInflater inflater;
    private PolyvDBservice service;
    /**
     * One progress listener per row, in the order of data at construction; deleteItem() renumbers
     * them instead of rebuilding the list.
     */
    private ArrayList<MyDownloadListener> listener;
    /**
     * Holds only the last downloader fetched in initDownloaders(); the other methods fetch their
     * own downloader from PolyvDownloaderManager.
     */
    private PolyvDownloader downloader;
    /**
     * Keys of the form vid_bitrate_speed for rows known to be finished, kept without duplicates
     * and handed to startUnfinished().
     */
    private List<String> finishKeys;
    private ListView listView;
    /**
     * Reused by the handler for whichever row it is updating; it is reassigned before each use.
     */
    private CircleProgressBar circularButton;
    /**
     * Carried in arg2 of a message posted by hasPermission(); progress messages never set arg2, so
     * it stays 0 and the handler can tell the two kinds apart.
     */
    private static final int NO_WRITE_PERMISSION = 12;
    /**
     * Checked state per row position, shared by reference with the caller; getView() restores each
     * checkbox from it.
     */
    private SparseBooleanArray sparseBoolean;
    /**
     * True shows the download controls; false shows checkboxes on every row for choosing rows to
     * delete.
     */
    private boolean viewFlag = true;
    private OnCheckClickListener mClickListener;
    /**
     * Rows chosen for deletion, keyed by list position; its size is what OnCheckClickListener
     * receives.
     */
    private Map<Integer, PolyvDownloadInfo> deleteData = new HashMap<>();
    /**
     * State codes as stored by PolyvDBservice and read through selectDownloadState(); LOADING,
     * PAUSE and COMPLETE double as the handler's message codes.
     */
    private static final int DOWNLOAD_STATE_NO_START = 0;
    private static final int DOWNLOAD_STATE_LOADING = 1;
    private static final int DOWNLOAD_STATE_PAUSE = 2;
    private static final int DOWNLOAD_STATE_COMPLETE = 3;
    /**
     * Holder of the row most recently bound in getView().
     */
    private ViewHolder holder;

    /**
     * Only read in getView(), so rows already on screen change only after the list is redrawn.
     */
    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }

    /**
     * Keeps the list, the ListView and the checked-state array by reference, and attaches a
     * progress listener to each row's downloader right away; rows added to data afterwards get no
     * listener from this adapter.
     */
    public DownloadListAdapter(Context context, ArrayList<PolyvDownloadInfo> data, ListView listView, SparseBooleanArray sparseBoolean) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        service = new PolyvDBservice(context);
        listener = new ArrayList<MyDownloadListener>();
        finishKeys = new ArrayList<String>();
        this.listView = listView;
        this.sparseBoolean = sparseBoolean;
        initDownloaders();
    }

    /**
     * 点击接口的方法回调
     */
    public void setOnCheckClickListenerr(OnCheckClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * 返回下载列表数据
     */
    public ArrayList<PolyvDownloadInfo> getData() {
        return data;
    }

    /**
     * For each row i, fetches the SDK downloader by vid, bitrate and the speed converted to an
     * HlsSpeedType, and registers a listener that remembers i and the row's info. For example,
     * three rows give listeners at positions 0, 1 and 2, which the handler later uses to find each
     * row on screen.
     */
    private void initDownloaders() {
        for (int i = 0; i < data.size(); i++) {
            PolyvDownloadInfo dbinfo = data.get(i);
            downloader = PolyvDownloaderManager.getPolyvDownloader(dbinfo.getVid(), dbinfo.getBitrate(), Video.HlsSpeedType.getHlsSpeedType(dbinfo.getSpeed()));
            MyDownloadListener downloadListener = new MyDownloadListener(i, dbinfo);
            listener.add(downloadListener);
            downloader.setPolyvDownloadProressListener(downloadListener);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids shift when rows are deleted.
        return i;
    }

    /**
     * Binds one row: takes the holder from a recycled view, switches between download and delete
     * layout, fills title and sizes from the row's stored count and total, picks the control's
     * look from the stored state, and attaches click listeners bound to this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_list_in_item, null);
            holder = new ViewHolder();
            holder.download = (AutoRelativeLayout) convertView.findViewById(R.id.download_header);
            holder.tv_download_video_title = (TextView) convertView.findViewById(R.id.tv_download_video_title);
            holder.tv_download_file_size = (TextView) convertView.findViewById(R.id.tv_download_file_size);
            holder.circularButton = (CircleProgressBar) convertView.findViewById(R.id.circularButton);
            holder.cb_download_check = (CheckBox) convertView.findViewById(R.id.cb_download_check);
            holder.cb_download_check_true = (CheckBox) convertView.findViewById(R.id.cb_download_check_true);
            holder.iv_download_status_right = (ImageView) convertView.findViewById(R.id.iv_download_status_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // viewFlag == true 默认下载 ,否则删除下载
        if (viewFlag) {
            holder.cb_download_check.setVisibility(View.GONE);
            holder.cb_download_check_true.setVisibility(View.GONE);
            holder.circularButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the progress control's space in the layout while
            // the checkboxes show.
            holder.circularButton.setVisibility(View.INVISIBLE);
            holder.cb_download_check_true.setVisibility(View.VISIBLE);
            holder.cb_download_check.setVisibility(View.VISIBLE);
            // Set before setChecked() below, so restoring the stored state also runs it; this
            // listener captures the current position and replaces any left on the recycled
            // checkbox.
            holder.cb_download_check_true.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 根据position记录或移除待删除的条目
                    sparseBoolean.put(position, isChecked);
                    if (isChecked) {
                        deleteData.put(position, data.get(position));
                    } else {
                        deleteData.remove(position);
                    }
                    // Reports the checked count and the total count; for example, two checked rows
                    // out of five arrive as (2, 5).
                    if (mClickListener != null) {
                        // 在这里对外回调调用mClickListener中的方法将相应的值传递出去
                        mClickListener.onCheckListener(deleteData.size(), data.size());
                    }
                }
            });
            // sparseBoolean.get(i) looks up key i and returns false if the key is absent.
            // deleteData is synced for keys 0 to size()-1. The checkbox then shows this row's own
            // entry; setChecked() fires the listener above when the state changes.
            for (int i = 0; i < sparseBoolean.size(); i++) {
                if (sparseBoolean.get(i)) {
                    deleteData.put(i, data.get(i));
                } else {
                    deleteData.remove(i);
                }
            }
            holder.cb_download_check_true.setChecked(sparseBoolean.get(position));
        }
        final PolyvDownloadInfo dbinfo = data.get(position);
        long filemax = data.get(position).getFilesize();
        // getPercent() holds a downloaded count, not a 0–100 value; it is compared with getTotal()
        // and scaled below.
        long currentIndex = data.get(position).getPercent();
        long total = data.get(position).getTotal();
        holder.tv_download_video_title.setText(dbinfo.getVname()); // 文件名字
        holder.tv_download_file_size.setText(filemax + ""); // 文件大小
        holder.circularButton.setTag(position + "");
        // 占用内存
        String occupyMemory = UIHelper.getDataSize(filemax);
        // A total of 0 means no progress has been stored yet, so only the full size is shown and
        // the division is skipped.
        if (total != 0) {
            // Whole percent by integer division, e.g. a count of 300 out of 1200 gives 25.
            long percentlong = (currentIndex * 100) / total; // 百分比进度
            holder.circularButton.setProgress((int) percentlong); // 更新进度
            double progressLong = percentlong;
            double progressPercent = progressLong / 100;
            // Downloaded bytes are estimated from the file size and the whole percent: filemax
            // 8,000,000 at 25 percent shows the size of 2,000,000 over the size of 8,000,000,
            // accurate only to a whole percent.
            double loadedSize = filemax * progressPercent;
            String loadMemory = UIHelper.getDataSize((long) loadedSize);
            holder.tv_download_file_size.setText(loadMemory + "/" + occupyMemory);
        } else {
            holder.tv_download_file_size.setText(occupyMemory);
        }
        // A row counts as finished if its stored count has reached total, or if the database
        // already marks it complete. Either way its key goes into finishKeys, which
        // downloadAllFile() passes to startUnfinished(). Only a finished row shown for download
        // plays on a click; a recycled view drops the click of the row it showed before.
        convertView.setOnClickListener(null);
        if ((total != 0 && total == currentIndex) || service.selectDownloadState(data.get(position)) == DOWNLOAD_STATE_COMPLETE) { // 已完成
            addFinishKeyToList(dbinfo.getVid(), dbinfo.getBitrate(), dbinfo.getSpeed()); // 记录已完成的任务，全部开始时跳过
            holder.circularButton.bofang();
            // 已完成的条目点击播放
            if (viewFlag) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommTelShare.stopAudio(context);
                        Intent intent = new Intent(context, ClassPlayActivitysss.class);
                        // The player receives the vid, the title, and isMustFromLocal set to true,
                        // together with the playMode and playType extras it reads.
                        intent.putExtra("playMode", 3);
                        intent.putExtra("playType", 1);
                        intent.putExtra("isMustFromLocal", true);
                        intent.putExtra("value", dbinfo.getVid());
                        intent.putExtra("title", data.get(position).getVname());
                        context.startActivity(intent);
                    }
                });
            }
            // A finished row shows only the full size, replacing the downloaded/total text set
            // above.
            String memory = UIHelper.getDataSize(filemax);
            holder.tv_download_file_size.setText(memory);
        } else {
            // The live downloader is checked first, so a download started elsewhere, such as by
            // downloadAllFile(), shows as running even before a progress report stores LOADING.
            if (PolyvDownloaderManager.getPolyvDownloader(dbinfo.getVid(), dbinfo.getBitrate(), Video.HlsSpeedType.getHlsSpeedType(dbinfo.getSpeed())).isDownloading() || service.selectDownloadState(data.get(position)) == DOWNLOAD_STATE_LOADING) {
                holder.circularButton.DownloadingCir();
            } else if (service.selectDownloadState(data.get(position)) == DOWNLOAD_STATE_PAUSE) {
                holder.circularButton.pause();
            } else {
                holder.circularButton.pause();
            }
        }
        // A new DownloadListener is built on every bind with this position and convertView, so a
        // recycled view's control acts on the row it now shows.
        holder.circularButton.setOnClickListener(new DownloadListener(position, dbinfo.getVid(), dbinfo.getSpeed(), dbinfo.getBitrate(), dbinfo.getVname(), convertView));
        return convertView;
    }

    /**
     * For each row in deleteData, drops its finish key, clears the SDK's record, deletes the video
     * file when a downloader comes back, removes the row from data and sparseBoolean, and deletes
     * its database entry. Rows are removed by object rather than by index, so earlier removals do
     * not shift the rows still to be removed.
     */
    public void deleteItem() {
        for (Integer key : deleteData.keySet()) {
            PolyvDownloadInfo info = deleteData.get(key);
            removeFinishKeyToList(info.getVid(), info.getBitrate(), info.getSpeed());
            PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate(), Video.HlsSpeedType.getHlsSpeedType(info.getSpeed()));
            PolyvDownloaderManager.clearPolyvDownload(info.getVid(), info.getBitrate());
            if (downloader != null) {
                PolyvDownloader.deleteVideo(info.getVid());
                listener.remove(downloader);
            }
            data.remove(info); // 移除Item
            sparseBoolean.delete(key);
            service.deleteDownloadFile(info);
        }
        // With the set emptied, the next checkbox change starts a fresh count.
        deleteData.clear();
        // The rows left move up, so each progress listener takes its row's new position; a
        // deleted row's listener gets -1, which the handler skips.
        for (MyDownloadListener downloadListener : listener) {
            downloadListener.setPosition(data.indexOf(downloadListener.info));
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the number of rows checked for deletion and the total row count after each checkbox
     * change.
     */
    public interface OnCheckClickListener {
        void onCheckListener(int deleteData, int data);
    }

    /**
     * Builds the key from vid, bitrate and speed joined by underscores, e.g. bitrate 2 gives
     * <vid>_2_<speed>. The contains check keeps the list free of duplicates, since getView() calls
     * this on every bind of a finished row.
     */
    private void addFinishKeyToList(String vid, int bitrate, String speed) {
        String key = vid + "_" + bitrate + "_" + speed;
        if (!finishKeys.contains(key)) {
            finishKeys.add(key);
        }
    }

    /**
     * Builds the key in the same format as addFinishKeyToList(), so that a row deleted by
     * deleteItem() is no longer skipped.
     */
    public void removeFinishKeyToList(String vid, int bitrate, String speed) {
        String key = vid + "_" + bitrate + "_" + speed;
        if (finishKeys.contains(key)) {
            finishKeys.remove(key);
        }
    }

    /**
     * Returns false when write permission is missing, with the refusal toast posted through the
     * handler; otherwise passes finishKeys to the SDK as the finished tasks to leave alone and
     * returns true.
     */
    public boolean downloadAllFile() {
        if (!hasPermission()) {
            return false;
        }
        PolyvDownloaderManager.startUnfinished(finishKeys);
        return true;
    }

    /**
     * 找到在listView显示的控件判断全部的开启与暂停的状态
     *
     * @param allStop
     */
    public void updateAllButton(boolean allStop) {
        // Changes only the rows currently attached to the ListView, skipping any button that reads
        // the play label; allStop true sets the pause label, false the start label. Rows bound
        // later take their look from getView().
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            Button downloadButton = (Button) view.findViewById(R.id.download);
            if (downloadButton.getText().equals("播放"))
                continue;
            if (allStop) {
                downloadButton.setText("暂停");
            } else {
                downloadButton.setText("开始");
            }
        }
    }

    /**
     * Stops downloads through PolyvDownloaderManager only; the states stored in the database are
     * not changed here.
     */
    public void stopAll() {
        PolyvDownloaderManager.stopAll();
    }

    /**
     * Views of one row, looked up once per inflated view and kept in that view's tag.
     */
    private class ViewHolder {
        AutoRelativeLayout download;
        TextView tv_download_video_title;
        TextView tv_download_file_size;
        CircleProgressBar circularButton;
        CheckBox cb_download_check;
        CheckBox cb_download_check_true;

        ImageView iv_download_status_right;
    }

    /**
     * Click handler for a row's progress control; its action follows the state stored in the
     * database for the row at pos, not how the control currently looks.
     */
    class DownloadListener implements View.OnClickListener {
        private int pos;
        private final String vid;
        private final String speed;
        private final int bitRate;
        private String title;
        private long total;
        private long percent;
        private View view;

        public DownloadListener(String vid, String speed, int bitRate, String title, long total, long percent) {
            this.vid = vid;
            this.speed = speed;
            this.bitRate = bitRate;
            this.title = title;
            this.total = total;
            this.percent = percent;
        }

        public DownloadListener(int pos, String vid, String speed, int bitRate, String title, View view) {
            this.vid = vid;
            this.speed = speed;
            this.bitRate = bitRate;
            this.title = title;
            this.pos = pos;
            this.view = view;
        }

        @Override
        public void onClick(final View v) {
            // Without write permission nothing changes; hasPermission() has already posted the
            // refusal toast.
            if (!hasPermission()) {
                return;
            }
            // The control is looked up from the row view captured at bind time, not from v.
            CircleProgressBar button = (CircleProgressBar) view.findViewById(R.id.circularButton);
            // A row that is not started or paused gets started: the control switches to the
            // downloading look, and the state is saved as LOADING with the stored count and total
            // kept as they are.
            if (service.selectDownloadState(data.get(pos)) == DOWNLOAD_STATE_PAUSE
                    || (service.selectDownloadState(data.get(pos)) == DOWNLOAD_STATE_NO_START)) {
                PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(vid, bitRate, Video.HlsSpeedType.getHlsSpeedType(speed));
                if (downloader != null) {
                    downloader.start();
                    button.DownloadingCir(); // 开启绘制
                    UIHelper.ToastMessage(context, "下载中");
                }
                // 更新状态 下载中
                service.updatePercent(data.get(pos), service.getPercent(data.get(pos)), service.getTotal(data.get(pos)), DOWNLOAD_STATE_LOADING);
            } else if (service.selectDownloadState(data.get(pos)) == DOWNLOAD_STATE_LOADING) {
                // A running download is stopped and saved as PAUSE, again keeping the stored count
                // and total.
                PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(vid, bitRate, Video.HlsSpeedType.getHlsSpeedType(speed));
                if (downloader != null) {
                    downloader.stop();
                    UIHelper.ToastMessage(context, "暂停");
                    button.pause(); // 暂停绘制
                }
                // 更新状态 暂停
                service.updatePercent(data.get(pos), service.getPercent(data.get(pos)), service.getTotal(data.get(pos)), DOWNLOAD_STATE_PAUSE);
            } else if (service.selectDownloadState(data.get(pos)) == DOWNLOAD_STATE_COMPLETE) {
                // 更新状态 已完成
                service.updatePercent(data.get(pos), service.getPercent(data.get(pos)), service.getTotal(data.get(pos)), DOWNLOAD_STATE_COMPLETE);
                // For a finished row, the COMPLETE state above is written back unchanged, and the
                // redraw lets getView() show the row as finished.
                UIHelper.ToastMessage(context, "已完成");
                button.bofang();
                notifyDataSetChanged(); // 完成绘制
            }
        }
    }

    /**
     * 下载进度监听
     */
    private class MyDownloadListener implements IPolyvDownloaderProgressListener {
        /**
         * Index into data that the handler uses to find the row; deleteItem() sets it to -1 once
         * the row is gone.
         */
        private int position;
        /**
         * Last total reported by onDownload(); it stays 0 until the first progress call and is
         * stored as the total on success and failure.
         */
        private long total;
        private PolyvDownloadInfo info;
        private int id;

        public MyDownloadListener(int position, PolyvDownloadInfo dbinfo) {
            this.position = position;
            this.info = dbinfo;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Adds the finish key, stores total as both count and total with state COMPLETE, then
         * tells the handler to draw the finished look.
         */
        @Override
        public void onDownloadSuccess() {
            addFinishKeyToList(info.getVid(), info.getBitrate(), info.getSpeed()); // 记录已完成的任务，全部开始时跳过
            Message msg = handler.obtainMessage();
            msg.arg1 = position;
            msg.what = DOWNLOAD_STATE_COMPLETE;
            service.updatePercent(info, total, total, DOWNLOAD_STATE_COMPLETE);
            handler.sendMessage(msg);
        }

        /**
         * Saves PAUSE with the count already stored and the last known total, and puts the SDK
         * error type in msg.obj so that the handler can show a matching toast.
         */
        @Override
        public void onDownloadFail(PolyvDownloaderErrorReason error) {
            Message msg = handler.obtainMessage();
            msg.arg1 = position;
            msg.what = DOWNLOAD_STATE_PAUSE;
            msg.obj = error.getType(); // 异常
            service.updatePercent(info, service.getPercent(info), total, DOWNLOAD_STATE_PAUSE);
            handler.sendMessage(msg);
        }

        /**
         * Every progress report is posted to the handler, but the database is written only when
         * current exceeds the stored count; a stored 500 is never lowered by a report of 300.
         */
        @Override
        public void onDownload(long current, long total) {
            this.total = total;
            Message msg = handler.obtainMessage();
            msg.arg1 = position;
            Bundle data = new Bundle();
            data.putLong("count", current);
            data.putLong("total", total);
            data.putLong("fileSize", info.getFilesize());
            msg.setData(data);
            msg.what = DOWNLOAD_STATE_LOADING;
            if (service.getPercent(info) < current) { // 如果当前进度比数据库存入进度多的话
                service.updatePercent(info, current, total, DOWNLOAD_STATE_LOADING);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Created with the adapter and bound to that thread's looper, so download callbacks reach the
     * views only through the messages it handles.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A permission message carries no row, so it is answered with a toast and nothing
            // else.
            if (msg.arg2 == NO_WRITE_PERMISSION) {
                UIHelper.ToastMessage(context, "权限被拒绝，无法开始下载");
                return false;
            }
            int current;
            int position = msg.arg1;
            // 只处理当前可见的条目
            current = position - listView.getFirstVisiblePosition();
            // A row is on screen when first ≤ position ≤ last. For example, first 4, last 9 and
            // position 6 give child index 2. Rows off screen and positions of -1 are skipped, and
            // getView() redraws them when they come into view.
            int positionInListview = position - listView.getLastVisiblePosition();
            if (current >= 0 && positionInListview <= 0) {
                View itemView = listView.getChildAt(current);
                circularButton = (CircleProgressBar) itemView.findViewById(R.id.circularButton);
                switch (msg.what) {
                    case DOWNLOAD_STATE_LOADING: // 下载中
                        long count = msg.getData().getLong("count");
                        long total = msg.getData().getLong("total");
                        long fileSize = msg.getData().getLong("fileSize");
                        // Whole percent of count over total, e.g. 450 of 1000 gives 45; the size
                        // text below uses the same whole percent.
                        long pro = count * 100 / total;
                        circularButton.setProgress((int) pro); // 进度
                        TextView textView = (TextView) itemView.findViewById(R.id.tv_download_file_size);
                        double progress = pro;
                        double progressPercent = progress / 100;
                        double loadedSize = fileSize * progressPercent;
                        String fileSizeText = UIHelper.getDataSize(fileSize); // 文件大小
                        String memory = UIHelper.getDataSize((long) loadedSize); // 已经下载的大小
                        textView.setText(memory + "/" + fileSizeText);
                        break;
                    case DOWNLOAD_STATE_PAUSE: // 暂停
                        circularButton.pause(); // 暂停绘制
                        // Rebinds every visible row, so getView() redraws this one from its stored
                        // PAUSE state.
                        notifyDataSetChanged();
                        PolyvDownloaderErrorReason.ErrorType error;
                        error = (PolyvDownloaderErrorReason.ErrorType) msg.obj;
                        // A failure without an error type has nothing further to report.
                        if (error == null) {
                            break;
                        }
                        switch (error) {
                            case VIDEO_LOAD_FAILURE:
                                // Toasts number the task from 1, so position 0 is reported as the
                                // first task.
                                Toast.makeText(context, "第" + (position + 1) + "个任务Video加载失败，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case DIR_SPACE_LACK:
                                Toast.makeText(context, "第" + (position + 1) + "个任务存储空间不足，请清除存储空间重试", Toast.LENGTH_SHORT).show();
                                break;
                            case VIDEO_NULL:
                                Toast.makeText(context, "第" + (position + 1) + "个任务video取得为null，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case NOT_PERMISSION:
                                Toast.makeText(context, "第" + (position + 1) + "个任务没有权限访问视频,请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case NOT_CREATE_DIR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务不能创建目录，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case DOWNLOAD_TS_ERROR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务下载出错，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case CAN_NOT_MKDIR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务不能创建文件夹，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case MULTIMEDIA_LIST_EMPTY:
                                Toast.makeText(context, "第" + (position + 1) + "个任务ts下载列表为空，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case QUESTION_NOT_DATA:
                                Toast.makeText(context, "第" + (position + 1) + "个任务问答没有数据，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case M3U8_NOT_DATA:
                                Toast.makeText(context, "第" + (position + 1) + "个任务m3u8没有数据，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case VIDEO_STATUS_ERROR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务视频状态错误，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case RUNTIME_EXCEPTION:
                                Toast.makeText(context, "第" + (position + 1) + "个任务运行时异常，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case VID_IS_NULL:
                                Toast.makeText(context, "第" + (position + 1) + "个任务vid错误，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case MULTIMEDIA_EMPTY:
                                Toast.makeText(context, "第" + (position + 1) + "个任务mp4下载地址为空，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            case DOWNLOAD_DIR_IS_NUll:
                                Toast.makeText(context, "第" + (position + 1) + "个任务下载文件夹未设置", Toast.LENGTH_SHORT).show();
                                break;
                            case HLS_15X_URL_ERROR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务1.5倍速下载地址错误", Toast.LENGTH_SHORT).show();
                                break;
                            case HLS_SPEED_TYPE_IS_NULL:
                                Toast.makeText(context, "第" + (position + 1) + "个任务未设置视频播放速度，请设置", Toast.LENGTH_SHORT).show();
                                break;
                            case HLS_15X_ERROR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务不支持1.5倍速下载", Toast.LENGTH_SHORT).show();
                                break;
                            case GET_VIDEO_INFO_ERROR:
                                Toast.makeText(context, "第" + (position + 1) + "个任务获取视频信息错误", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                        break;
                    case DOWNLOAD_STATE_COMPLETE: // 下载完成
                        circularButton.bofang();
                        // The database already holds COMPLETE, so the redraw lets getView() add
                        // this row's finish key and its play-on-click.
                        notifyDataSetChanged();
                        UIHelper.ToastMessage(context, "下载成功");
                        break;
                }
            }
            return false;
        }
    });

    /**
     * Checks WRITE_EXTERNAL_STORAGE. When it is not granted, posts a message with arg2 set to
     * NO_WRITE_PERMISSION so that the toast shows through the handler, then returns false without
     * requesting the permission.
     */
    private boolean hasPermission() {
        // 检查写存储权限
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Message msg = handler.obtainMessage();
            msg.arg2 = NO_WRITE_PERMISSION;
            handler.sendMessage(msg);
            return false;
        }
        return true;
    }
}
