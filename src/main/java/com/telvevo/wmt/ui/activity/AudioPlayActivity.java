/*
 * Plays one lesson's audio through a background service and mirrors that playback on screen. The
 * intent extras select a lesson. initData then either resumes the shared Player singleton, when it
 * already holds that file, or starts SoundService to load it. It also installs listeners that push
 * buffer, position, duration and play state into the seek bar, time labels and play button. The
 * seek bar listener handles user seeks, reinstalls the completion handler that steps through the
 * playlist, and reports a finished lesson to the server; the download button drives the shared
 * download manager, using the label text as its state, and the file name kept in name links
 * player, downloads, cache tables and handouts.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.SoundService;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.audioPlay.utils.AESUtils;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.MyProgressDialog;

import java.io.File;
import java.net.URI;
import java.util.LinkedList;

import org.json.JSONObject;

public class AudioPlayActivity extends AppCompatActivity {

    Context context = this;
    /**
     * audioUrl is the intent's URL and is reused by every play tap; frontUrl holds the URL of a
     * lesson chosen from the playlist; pdfUrl is looked up again on each handout tap.
     */
    String audioUrl, frontUrl, pdfUrl;
    /**
     * flags comes from the intent with default 1, and only the value 2 enables downloading and the
     * finish report; position starts at -1 and is set to the playlist index found by
     * setAudioFrontOrNext or audioLoop.
     */
    int flags, position = -1;
    String classname, type, lessonTitle;
    int courseId, lessonId;
    String endTime;
    /**
     * Starts as the file name derived from the audio URL and is replaced by the playlist entry's
     * file name when the lesson changes; it is the key for player comparisons, download lookups,
     * cache rows, sharing and the handout screen.
     */
    String name;
    /**
     * True from the first user-caused progress change until the finger lifts; while it is set,
     * loading updates leave the thumb alone, so a drag is not pulled back to the playing position.
     */
    boolean status_dragging;
    TextView tvCommonTitle, tvVoiceTitle, tvVoicePeoplestudy, tvVoiceStart, tvVoiceFinsh;
    TextView tvAudioDownload;
    TextView tvCommonRight;
    ImageView ivVoiceLogo, ivVoicePlay;
    SeekBar audioSeekBar;
    ImageView ivVoiceLeft, ivVoiceRight;
    ImageView ivVoiceDownload, ivVoiceShare, ivVoicePPT;
    AutoRelativeLayout activityVoicePlay;
    AutoLinearLayout allDownload;
    AutoLinearLayout allShare;
    AutoLinearLayout allPPT;
    ImageView ivCommonBack;

    /**
     * Shown while audio loads; it is closed by the first loading update, by any play state change,
     * or when a playlist step stops at either end of the list.
     */
    private MyProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // The dialog and the views must exist before initData runs, because initData shows the
        // dialog when a new track has to load and writes to the views it finds here.
        dialog = new MyProgressDialog(this);
        dialog.setMsg("音频加载中...");
        initView();
        initData(getIntent());


    }

    protected void initView() {
        tvVoiceStart = (TextView) findViewById(R.id.tv_voice_start);
        tvVoiceFinsh = (TextView) findViewById(R.id.tv_voice_finsh);
        audioSeekBar = (SeekBar) findViewById(R.id.seek_bar_voice);
        ivVoicePlay = (ImageView) findViewById(R.id.iv_voice_play);
        tvAudioDownload = (TextView) findViewById(R.id.tv_audio_download);
        // The shared title bar hides its title and turns its right-hand text into the playlist
        // button handled by playList().
        tvCommonTitle.setVisibility(View.GONE);
        tvCommonRight.setVisibility(View.VISIBLE);
        tvCommonRight.setText("播放列表");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-running initData lets an open screen switch to the lesson in the new intent, and
        // playback restarts only if that lesson is not already loaded in the player.
        initData(intent);

    }


    protected int getLayoutId() {
        return R.layout.activity_voice_play;
    }

    protected void initData(Intent intent) {
        // Missing int extras fall back to 1 for flags and 0 for the ids, and a 0 course or lesson
        // id later blocks the finish report.
        audioUrl = intent.getStringExtra("audioUrl");
        flags = intent.getIntExtra("flags", 1);
        classname = intent.getStringExtra("classname");
        type = intent.getStringExtra("type");
        courseId = intent.getIntExtra("courseId", 0);
        // The course id is stored under UserInfo/courseId, including 0 when the extra is absent.
        SPUtils.putData(context, "UserInfo", "courseId", courseId);

        lessonId = intent.getIntExtra("lessonId", 0);
        lessonTitle = intent.getStringExtra("lessonTitle");
        endTime = intent.getStringExtra("endTime");

        // URI.create throws on a null or malformed URL, so the audioUrl extra is required; the
        // derived name is compared with the player's play name below and used by every later
        // lookup.
        name = ProxyFileUtils.getValidFileName(URI.create(audioUrl));
        if (!TextUtils.isEmpty(lessonTitle)) {
            tvVoiceTitle.setText(lessonTitle);
        }

        // 加载logo
        try {
            // The logo comes from a local file named after the class name; when that file is
            // missing, the logo extra is loaded over the network with the loading image as
            // placeholder and error image. Any exception here is printed and ignored, so playback
            // setup still runs.
            String finalName = Constants.LOGO_PATH + classname + ".jpg";
            File file = new File(finalName);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(finalName);
                if (bitmap != null) {
                    ivVoiceLogo.setImageBitmap(bitmap);
                }

            } else {
                VolleyManager.getInstance().ImageLoaderRequest(ivVoiceLogo, intent.getStringExtra("logo"),
                        R.mipmap.list_loading, R.mipmap.list_loading);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When the shared player already holds this file, it is resumed if paused instead of being
        // reloaded. Otherwise the dialog is shown, the elapsed time and thumb are reset, and the
        // service is asked to load the URL with message 1.
        if (!TextUtils.isEmpty(Player.getAudioPlayer().getPlayName()) && name.equals(Player.getAudioPlayer().getPlayName())) {
            if (!Player.getAudioPlayer().getPlayer().isPlaying()) {
                Player.getAudioPlayer().play();
            }
            ivVoicePlay.setImageResource(R.mipmap.audio_pasuse);
        } else {
            dialog.setMsg("音频加载中...");
            dialog.show();

            tvVoiceStart.setText("00:00");
            audioSeekBar.setProgress(0);

            playAudio(audioUrl, 1, flags);
        }


        // 设置进度条
        if (audioSeekBar != null && Player.getAudioPlayer() != null) {
            audioSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            // The current buffer level is shown straight away, before the first loading update
            // arrives.
            audioSeekBar.setSecondaryProgress(Player.getAudioPlayer().getBuffer());
            Player.getAudioPlayer().setOnLoadingUpdateListener(new Player.OnLoadingUpdateListener() {
                @Override
                public void onLoadingUpdateListener() {
                    Log.e("url", "currentPosition:" + (int) Player.getAudioPlayer().getPlayer().getCurrentPosition());
                    // Views are changed only inside runOnUiThread, since Android views may only be
                    // modified on the main thread.
                    AudioPlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                               if(Player.getAudioPlayer().getPlayer() != null ){

                                   audioSeekBar.setSecondaryProgress(Player.getAudioPlayer().getBuffer());


                                 // Player times are in milliseconds and getTime receives whole
                                 // seconds, so 75,400 ms is passed as 75.
                                 final   int currentPosition = (int) Player.getAudioPlayer().getPlayer().getCurrentPosition();
                                    Log.e("url", "currentPosition2:" + currentPosition);
                                    if (tvVoiceStart != null) {
                                        tvVoiceStart.setText(ProxyFileUtils.getTime(currentPosition / 1000));
                                        Log.e("url", "currentPosition3:" + ProxyFileUtils.getTime(currentPosition / 1000));
                                    }


                                  final  int duration = (int) Player.getAudioPlayer().getPlayer().getDuration();
                                    Log.e("url", "currentPosition4:" + duration);
                                    if (tvVoiceFinsh != null) {
                                        tvVoiceFinsh.setText(ProxyFileUtils.getTime(duration / 1000));
                                        Log.e("url", "currentPosition5:" + ProxyFileUtils.getTime(duration / 1000));
                                    }



                                    // The thumb scales the play position to the seek bar range:
                                    // with max 100, position 30,000 ms and duration 120,000 ms it
                                    // is 100 * 30000 / 120000 = 25. A zero position or a zero
                                    // duration puts it at 0.
                                    if (!status_dragging) {
                                        if (currentPosition > 0 && duration > 0) {
                                            long pos = audioSeekBar.getMax() * currentPosition / duration;
                                            audioSeekBar.setProgress((int) pos);
                                        } else {
                                            audioSeekBar.setProgress(0);
                                        }
                                    }

                                }
                    // The first loading update closes the loading dialog.
                    if (dialog != null &&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
            });


                    //监听播放状态，用于改变按钮状态
            Player.getAudioPlayer().setOnPlatStateListener(new Player.OnPlatStateListener() {
                @Override
                public void onPlatStateListener(boolean isPlaying, boolean isError, boolean isPause) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (isPlaying || !isError) {
                        if (isPlaying) {
                            if (ivVoicePlay != null) {
                                ivVoicePlay.setImageResource(R.mipmap.audio_pasuse);
                            }
                        } else {
                            if (ivVoicePlay != null) {
                                ivVoicePlay.setImageResource(R.mipmap.audio_play_2);
                            }
                        }
                    } else {
                        UIHelper.ToastMessage(context, "播放出现错误,请退出重试哦~");
                        if (ivVoicePlay != null) {
                            ivVoicePlay.setImageResource(R.mipmap.audio_play_2);
                        }
                    }

                }
            });
        }


        // 音频的下载

        if (tvAudioDownload != null && Player.getAudioPlayer() != null && !TextUtils.isEmpty(name)) {

            // A download already known to the manager is found by the hash code of the URL that
            // MusicPlayInfoListDao stores for this name, the same id that download() looks up.
            DownloadInfo info = DownloadService.downloadManager.getDownloadById(MusicPlayInfoListDao.getInstance().getAudioUrl(name).hashCode());
            if (info != null) {
               // The percentage uses float division: 2,500,000 of 10,000,000 bytes gives 0.25 *
               // 100 = 25, shown as 25%. Reattaching the listener lets a running download report
               // to this screen again after it is reopened.
               int progree = (int)((float)info.getProgress()/info.getSize()*100);
                tvAudioDownload.setText(progree+"%");
                downloadClick(info, name);

            }
        }
        // setDataToDate runs after the percentage above and replaces it with one of its fixed
        // labels, until the next onDownloading call writes a percentage again.
        if (!TextUtils.isEmpty(name)) {
            setDataToDate();
        }
    }


    /**
     * Picks the download label from the cache table. 已下载 (downloaded) is shown when the row's
     * learn_num equals the current user id and the stored size is non-zero, 暂停 (pause) when the
     * downloader still tracks the file, and 下载 (download) otherwise or when no row exists.
     * download() compares the label with exactly these strings.
     */
    private void setDataToDate() {


        // 设置音频下载按钮状态
        CacheFileInfo info = CacheFileInfoDao.getInstance().getDownloadInfo(name);


        if (info != null) {
            if (info.getLearn_num() == (SPUtils.getUid(context)) && CacheFileInfoDao.getInstance().getFileSize(name) != 0) {
                tvAudioDownload.setText("已下载");
            } else if (ProxyFileUtils.isDownload(name)) { // 判断该文件是否在下载管理器里面
                tvAudioDownload.setText("暂停");
            } else {
                tvAudioDownload.setText("下载");
            }
        } else {
            tvAudioDownload.setText("下载");
        }
    }


    /**
     * 返回按钮
     */
    @OnClick(R.id.iv_common_back)
    void back() {
        finish();
    }


    /**
     * 上一首
     */
    @OnClick(R.id.iv_voice_right)
    void frontMusic() {
        // Message 1 selects the previous lesson in setAudioFrontOrNext; this handler is bound to
        // the right-hand arrow.
        setAudioFrontOrNext(1);
    }

    /**
     * 下一首
     */
    @OnClick(R.id.iv_voice_left)
    void nextMusic() {
        // Message 2 selects the next lesson; this handler is bound to the left-hand arrow.
        setAudioFrontOrNext(2);
    }


    /**
     * 播放列表
     */
    @OnClick(R.id.tv_common_right)
    void playList() {
        // The list screen gets the same flags and class name, and type falls back to audio_list
        // when the launching intent had none.
        Intent intent = new Intent(context, AudioListActivity.class);
        intent.putExtra("flags", flags);
        if (type == null) {
            intent.putExtra("type", "audio_list");
        } else {
            intent.putExtra("type", type);
        }
        intent.putExtra("cname", classname);
        startActivity(intent);

    }


    /**
     * 播放按钮
     */
    @OnClick(R.id.iv_voice_play)
    void play() {
        // 判断播放器是否已创建
        if (Player.getAudioPlayer() != null && Player.getAudioPlayer().getPlayer() != null) {
            // The service gets message 2 when a player instance already exists and 1 when one has
            // to be created, in both cases with the intent's audioUrl.
            playAudio(audioUrl, 2, flags);
        } else {
            playAudio(audioUrl, 1, flags);
        }
    }

    /**
     * 下载按钮
     */
    @OnClick(R.id.all_download)
    void download() {
        DownloadInfo info;

        // Downloads are offered only when flags is 2; any other value shows a toast telling the
        // user to enroll and download from the study center.
        if (flags == 2) {

           if (tvAudioDownload.getText().equals("已下载")) {
                UIHelper.ToastMessage(context, "已下载");
            } else {
               // The label is the state. Downloaded only shows a toast, Pause removes the old task
               // and its partial file before restarting, and Download starts fresh. A percentage
               // label matches none of these, so tapping while a download runs does nothing.
               if (tvAudioDownload.getText().equals("暂停") || tvAudioDownload.getText().equals("下载")) {
                   if (tvAudioDownload.getText().equals("暂停")) {
                       DownloadInfo downloadInfo = DownloadService.downloadManager.getDownloadById(MusicPlayInfoListDao.getInstance().getAudioUrl(name).hashCode());
                       if (downloadInfo != null) {
                           DownloadService.downloadManager.remove(downloadInfo);
                           ProxyFileUtils.deleteFile(name);
                       }
                       UIHelper.ToastMessage(this, "重新开始下载", 1000);
                   }else {
                       UIHelper.ToastMessage(this, "开始下载", 1000);
                   }
                   tvAudioDownload.setText("0%");
                   // A task still known to the manager under the URL hash is reused. Otherwise a
                   // new task saves the stored URL to DOWNLOAD_PATH plus the name, is started, and
                   // gets a cache row with size 0 and the current user id, which setDataToDate
                   // checks later.
                   info = DownloadService.downloadManager.getDownloadById(MusicPlayInfoListDao.getInstance().getAudioUrl(name).hashCode());
                   if (info == null) {
                       DownloadInfo.Builder infoTemp = new DownloadInfo.Builder()
                               .setUrl(MusicPlayInfoListDao.getInstance().getAudioUrl(name))
                               .setPath(Constants.DOWNLOAD_PATH + name);
                       info = infoTemp.build();
                       DownloadService.downloadManager.download(info);
                       CacheFileInfoDao.getInstance().insertOrUpdate(name,
                               0,
                               MusicPlayInfoListDao.getInstance().getAudioUrl(name),
                               classname,
                               MusicPlayInfoListDao.getInstance().getLessonTitle(name),
                               endTime,
                               SPUtils.getUid(context),
                               1);
                   }


                   // 更新进度
                   downloadClick(info, name);
               }
            }
        }
        else {
            UIHelper.ToastMessage(context, "报名后在学习中心下载哦~");
        }
    }


    /**
     * Replaces the task's listener. Each callback touches the label only when the player's current
     * name equals the name captured here, so a task for an earlier lesson cannot overwrite the
     * label of the lesson now shown.
     */
    private void downloadClick(final DownloadInfo info, final String name) {
        info.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onWaited() {

            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloading(long progress, long size) {
                String playName = Player.getAudioPlayer().getPlayName();
                if (!TextUtils.isEmpty(playName) && playName.equals(name)) {
                    if (tvAudioDownload != null) {
                        tvAudioDownload.setText((int)((float)progress/size*100)+"%");
                    }
                }
            }

            @Override
            public void onDownloadSuccess() {
                String playName = Player.getAudioPlayer().getPlayName();
                if (!TextUtils.isEmpty(playName) && playName.equals(name)) {
                    if (tvAudioDownload != null) {
                        tvAudioDownload.setText("已下载");
                    }
                }
                // Storing the real size, cast to int, makes setDataToDate show Downloaded from now
                // on. The file is then passed to AESUtils.setAesFile, and the finished task is
                // deleted from the downloader's database; these steps run whichever lesson is
                // playing.
                CacheFileInfoDao.getInstance().upateFileSize(name, (int) info.getSize());
                AESUtils.setAesFile(name);
                DownloadService.downloadManager.getDownloadDBController().delete(info);

            }

            @Override
            public void onDownloadFailed(DownloadException e) {
                // For the lesson now playing, the failed task and its partial file are removed and
                // the label becomes Pause, so the next tap takes the restart branch in download().
                // A failure for another lesson leaves its task in place.
                String playName = Player.getAudioPlayer().getPlayName();
                if (!TextUtils.isEmpty(playName) && playName.equals(name)) {
                    DownloadInfo info = DownloadService.downloadManager.getDownloadById(MusicPlayInfoListDao.getInstance().getAudioUrl(name).hashCode());
                    if (info != null) {
                        DownloadService.downloadManager.getDownloadDBController().delete(info);
                        DownloadService.downloadManager.remove(info);
                        ProxyFileUtils.deleteFile(name);
                    }
                    if (tvAudioDownload != null) {
                        tvAudioDownload.setText("暂停");
                    }

                }

            }

            @Override
            public void onRemoved() {

            }
        });
    }


    /**
     * 播放音频
     *
     * @param url
     * @param msg
     * @param flags
     */
    private void playAudio(String url, int msg, int flags) {
        // Every playback request goes through SoundService: the MSG extra carries the request
        // code, where callers use 1 to load a URL and 2 when a player already exists, and it
        // travels with the URL and the flags.
        Intent soundIntent = new Intent(context, SoundService.class);
        soundIntent.putExtra("MSG", msg);
        soundIntent.putExtra("audioUrl", url);
        soundIntent.putExtra("flags", flags);
        startService(soundIntent);
    }


    // 分享
    @OnClick(R.id.all_share)
    void share() {
        CommTelShare.showShare(this, name, "", "", R.id.activity_voice_play);
    }

    // ppt
    @OnClick(R.id.all_ppt)
    void ppt() {
        // The handout address is looked up by file name; a null value or the literal [] means the
        // lesson has none, and only a toast is shown.
        pdfUrl = MusicPlayInfoListDao.getInstance().getPDFUrl(name);
        if(pdfUrl==null||pdfUrl.equals("[]")){
            UIHelper.ToastMessage(context, "本节课无讲义");
        }else {
            Intent intent = new Intent(context, PDFActivity.class);
            intent.putExtra("fileName", name);
            intent.putExtra("pdfUrl",pdfUrl );
            startActivity(intent);

        }

    }


    // 拖动条
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        int lastProgress;


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only a user drag marks dragging. Progress updates from playback go on below, so the
            // completion listener and the finish report also follow plain listening.
            if (fromUser) {
                status_dragging = true;
                lastProgress = progress;
            }
            if (Player.getAudioPlayer() != null) {
                if (Player.getAudioPlayer().getPlayer() != null) {

                    // The completion listener is reinstalled on each progress change, so playback
                    // advances through audioLoop at the end of a lesson.
                    Player.getAudioPlayer().getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer mp) {
                            audioLoop();
                        }
                    });
                    // The elapsed time follows the finger: with max 100, progress 50 and duration
                    // 240,000 ms it shows getTime(120). A drag to 0 leaves the label unchanged.
                    if (fromUser && tvVoiceStart != null) {
                        if (progress > 0) {
                            int duration = (int) (progress * Player.getAudioPlayer().getPlayer().getDuration() / seekBar.getMax());
                            tvVoiceStart.setText(ProxyFileUtils.getTime(duration / 1000));
                        }
                    }
                }

            }
            // Finishing is reported when the progress reaches exactly 97, by playback or by a drag.
            if (NetWorkUtils.isConnected(context) && progress == 97) {
                if (courseId != 0 && lessonId != 0 && flags == 2) {
                    Log.e("url", "onProgressChanged:播放完成  : ");
                    postFinshPlay();
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The seek bar stays selected while it is touched and is cleared again in
            // onStopTrackingTouch.
            if (!seekBar.isSelected()) {
                seekBar.setSelected(true);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.isSelected()) {
                seekBar.setSelected(false);
            }

            // Seeking happens only on release, not during the drag: duration 240,000 ms with
            // progress 25 of 100 seeks to 60,000 ms. The seek is skipped while the screen is
            // finishing, but the drag flag is cleared either way.
            if (!isFinishing()) {
                if (Player.getAudioPlayer() != null) {
                    if (Player.getAudioPlayer().getPlayer() != null) {
                        int position = (int) (Player.getAudioPlayer().getPlayer().getDuration() * seekBar.getProgress() / seekBar.getMax());
                        Player.getAudioPlayer().seekTo(position);
                    }
                }

            }
            status_dragging = false;
        }
    };


    //1 是上一首  2 是下一首
    private void setAudioFrontOrNext(int isChoice) {
        // 设置播放的目录 从本地文件目录去取 还是从网络上获取
        LinkedList<CacheFileInfo> fileInfos = null;
        // Online, the playlist comes from MusicPlayInfoListDao; offline, it comes from
        // CacheFileInfoDao. audioLoop makes the same choice.
        if (NetWorkUtils.isConnected(context)) {
            fileInfos = new MusicPlayInfoListDao().getDownloadFiles();
        } else {
            fileInfos = new CacheFileInfoDao().getDownloadFiles();
        }

        if (fileInfos.size() != 0) {

            // The playing file is found by comparing the player's name with each decoded entry
            // name; if nothing matches, nothing is played. With five entries, previous at index 0
            // or next at index 4 stops with a toast and closes the dialog, while next at index 2
            // plays index 3.
            for (int i = 0; i < fileInfos.size(); i++) {
                String fileName = Player.getAudioPlayer().getPlayName();
                String upName = ProxyFileUtils.decode(fileInfos.get(i).getFileName());
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(upName) && fileName.equals(upName)) {
                    position = i;
                    if (position == 0 && isChoice == 1) {
                        UIHelper.ToastMessage(context, "当前已经是第一课");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }
                    if ((fileInfos.size() - 1) == position && isChoice == 2) {
                        UIHelper.ToastMessage(context, "当前已经是最后一课");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }
                    if (isChoice == 1) {
                        position--;
                    } else {
                        position++;
                    }

                    loopNextAudio(position, fileInfos);
                    break;
                }
            }

        }

    }


    /**
     * 按键处理：返回键退出，音量键调节音量
     *
     * @param keyCode event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Back finishes the screen, and the volume keys change the music stream with the system
        // volume panel. Every key returns true, so no key reaches the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
            }
            break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (audioManager != null) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
            }
            break;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (audioManager != null) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
            }
            break;

            default:
                break;
        }
        return true;
    }

    /**
     * 请求播放完成更新接口
     */
    private void postFinshPlay() {
        // The user id, token, course, lesson and app version travel as query parameters of a JSON
        // post request, and the success handler ignores the response.
        String url = "https://api.example/index.php/index/study/setpace?uid=" + SPUtils.getUid(context)
                + "&token=" + SPUtils.getToken(context)
                + "&course=" + courseId
                + "&course_lesson=" + lessonId
                + "&version=" + UIHelper.getVerson(context);

        BasePostjsonRequest request = new BasePostjsonRequest(context, "aaa", url) {
            @Override
            protected void onSuccess(JSONObject jsObject, Gson gson, int flag) {
            }
        };
        request.postjsonRequest();
    }

    /**
     * 播放完成后按列表循环播放下一个音频
     */
    private void audioLoop() {
        // Runs from the completion listener and uses the same playlist source as the arrow
        // buttons. A single-entry list only resets the button to the play image, the last of
        // several entries wraps to index 0, and any other index advances by one. With three
        // entries, finishing index 2 plays index 0 and finishing index 1 plays index 2.
        String fileName = Player.getAudioPlayer().getPlayName();
        LinkedList<CacheFileInfo> fileInfos = null;
        if (NetWorkUtils.isConnected(context)) {
            fileInfos = new MusicPlayInfoListDao().getDownloadFiles();
        } else {
            fileInfos = new CacheFileInfoDao().getDownloadFiles();
        }

        if (fileInfos.size() != 0) {
            for (int i = 0; i < fileInfos.size(); i++) {
                if (fileName.equals(ProxyFileUtils.decode(fileInfos.get(i).getFileName()))) {
                    position = i;

                    if (fileInfos.size() == 1 && position == 0) {
                        if (ivVoicePlay != null) {
                            ivVoicePlay.setImageResource(R.mipmap.audio_play_2);
                        }
                    } else if (fileInfos.size() > 1 && fileInfos.size() == position + 1) {
                        position = 0;
                        loopNextAudio(0, fileInfos);
                    } else if (fileInfos.size() > 1 && fileInfos.size() != position) {
                        position++;
                        loopNextAudio(position, fileInfos);
                    }
                    break;
                }
            }
        }
    }


    private void loopNextAudio(int position, LinkedList<CacheFileInfo> fileInfos) {
        // The dialog is shown only when it is not already showing and the screen is not finishing,
        // so no window is opened for a closing activity.
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
        if (tvVoiceStart != null) {
            tvVoiceStart.setText("00:00");
        }
        if (audioSeekBar != null) {
            audioSeekBar.setProgress(0);
        }

        // The entry's file name and lesson number replace name and lessonId, so downloads,
        // handouts and the finish report follow the new lesson. The title and download label are
        // refreshed before the entry's URL is loaded with message 1; an entry without a URL only
        // updates the screen.
        name = fileInfos.get(position).getFileName();
        lessonId = MusicPlayInfoListDao.getInstance().getLearnNum(name);

        if (tvVoiceTitle != null) {
            tvVoiceTitle.setText(fileInfos.get(position).getLessonTitle());
        }


        // 设置音频下载按钮

        setDataToDate();
        frontUrl = fileInfos.get(position).getAudioUrl();
        if (frontUrl != null) {
            playAudio(frontUrl, 1, flags);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops this screen's seek bar from reinstalling the completion
        // handler or sending finish reports, and a dialog still showing is closed so it does not
        // outlive the activity's window.
        if (Player.getAudioPlayer() != null) {
            if (audioSeekBar != null) {
                audioSeekBar.setOnSeekBarChangeListener(null);
            }
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
