/*
 * Stand-in for the Polyv VOD SDK's PolyvDownloader: downloads one vid at one bitrate into the download
 * directory of PolyvSDKClient. There is no video cloud, so the file is a made-up video payload of the
 * size Video gives for that bitrate; it is written in steps on a background thread (resuming an
 * unfinished .tmp file) and progress, success and failure reach the listener on the main thread.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class PolyvDownloader {
    private static final int STEP_BYTES = 4096;
    private static final int STEP_DELAY_MS = 50;
    private static final byte[] MP4_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final String vid;
    private final int bitrate;
    Video.HlsSpeedType speedType;
    private volatile IPolyvDownloaderProgressListener listener;
    private volatile Thread worker;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    PolyvDownloader(String vid, int bitrate, Video.HlsSpeedType speedType) {
        this.vid = vid;
        this.bitrate = bitrate;
        this.speedType = speedType;
    }

    /** 与应用记录已完成任务时用的键相同：vid_码率_速度 */
    String key() {
        return vid + "_" + bitrate + "_" + (speedType == null ? null : speedType.getName());
    }

    public void setPolyvDownloadProressListener(IPolyvDownloaderProgressListener listener) {
        this.listener = listener;
    }

    public boolean isDownloading() {
        return worker != null;
    }

    public void start(Context context) {
        start();
    }

    public void start() {
        PolyvDownloaderErrorReason.ErrorType error = null;
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        long total = new Video(vid).getFileSizeMatchVideoType(bitrate);
        if (TextUtils.isEmpty(vid)) {
            error = PolyvDownloaderErrorReason.ErrorType.VID_IS_NULL;
        } else if (speedType == null) {
            error = PolyvDownloaderErrorReason.ErrorType.HLS_SPEED_TYPE_IS_NULL;
        } else if (dir == null) {
            error = PolyvDownloaderErrorReason.ErrorType.DOWNLOAD_DIR_IS_NUll;
        } else if (!dir.isDirectory() && !dir.mkdirs()) {
            error = PolyvDownloaderErrorReason.ErrorType.CAN_NOT_MKDIR;
        } else if (!dir.canWrite()) {
            error = PolyvDownloaderErrorReason.ErrorType.NOT_PERMISSION;
        } else if (total < 0) {
            error = PolyvDownloaderErrorReason.ErrorType.MULTIMEDIA_EMPTY;
        }
        if (error != null) {
            fail(error);
            return;
        }
        synchronized (this) {
            if (worker != null || !PolyvDownloaderManager.admit(this)) {
                return;
            }
            final File target = new File(dir, vid + "_" + bitrate + ".mp4");
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(Thread.currentThread(), target, total);
                }
            });
            worker.start();
        }
    }

    public void stop() {
        synchronized (this) {
            worker = null;
        }
        PolyvDownloaderManager.unqueue(this);
    }

    public static boolean deleteVideo(String vid) {
        return PolyvDownloaderUtils.deleteVideo(vid);
    }

    private void download(Thread self, File target, long total) {
        File part = new File(target.getPath() + ".tmp");
        try {
            if (!(target.exists() && target.length() == total)) {
                byte[] payload = new byte[(int) total];
                new Random(vid.hashCode() * 31L + bitrate).nextBytes(payload);
                System.arraycopy(MP4_HEADER, 0, payload, 0, MP4_HEADER.length);
                long current = part.length() <= total ? part.length() : 0;
                FileOutputStream out = new FileOutputStream(part, current > 0);
                try {
                    while (current < total) {
                        int n = (int) Math.min(STEP_BYTES, total - current);
                        synchronized (this) {
                            if (worker != self) {
                                return;
                            }
                            out.write(payload, (int) current, n);
                        }
                        current += n;
                        progress(current, total);
                        Thread.sleep(STEP_DELAY_MS);
                    }
                } finally {
                    out.close();
                }
                synchronized (this) {
                    if (worker != self) {
                        return;
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("rename failed: " + part);
                    }
                }
            } else {
                progress(total, total);
            }
            finish(self, null);
        } catch (IOException e) {
            finish(self, target.getParentFile().getUsableSpace() < total
                    ? PolyvDownloaderErrorReason.ErrorType.DIR_SPACE_LACK
                    : PolyvDownloaderErrorReason.ErrorType.RUNTIME_EXCEPTION);
        } catch (InterruptedException e) {
            finish(self, PolyvDownloaderErrorReason.ErrorType.RUNTIME_EXCEPTION);
        } finally {
            synchronized (this) {
                if (worker == self) {
                    worker = null;
                }
            }
            PolyvDownloaderManager.next();
        }
    }

    private void progress(final long current, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownload(current, total);
                }
            }
        });
    }

    /** error为null表示下载成功；已被stop的下载不再回调 */
    private void finish(Thread self, PolyvDownloaderErrorReason.ErrorType error) {
        synchronized (this) {
            if (worker != self) {
                return;
            }
            worker = null;
        }
        if (error != null) {
            fail(error);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadSuccess();
                }
            }
        });
    }

    private void fail(final PolyvDownloaderErrorReason.ErrorType error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadFail(new PolyvDownloaderErrorReason(error));
                }
            }
        });
    }
}
