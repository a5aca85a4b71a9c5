/*
 * Stand-in for the woblog downloader's DownloadManager: downloads a URL to its path over HTTP(S)
 * (HttpURLConnection) on a pool of Config.getDownloadThread() threads and reports to the
 * download's listener on the main thread: onWaited, onStart, onDownloading(progress, size),
 * then onDownloadSuccess or onDownloadFailed; remove() stops it (onRemoved).
 */
package cn.woblog.android.downloader.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.db.DownloadDBController;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

public class DownloadManager {
    private final Config config;
    private final ExecutorService pool;
    private final DownloadDBController db = new DownloadDBController();
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadManager(Config config) {
        this.config = config;
        this.pool = Executors.newFixedThreadPool(config.getDownloadThread());
    }

    public DownloadDBController getDownloadDBController() {
        return db;
    }

    public DownloadInfo getDownloadById(int id) {
        return db.findById(id);
    }

    public void download(final DownloadInfo info) {
        if (info.getStatus() == DownloadInfo.STATUS_WAIT || info.getStatus() == DownloadInfo.STATUS_DOWNLOADING) return;
        info.setStatus(DownloadInfo.STATUS_WAIT);
        db.createOrUpdate(info);
        report(info, new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onWaited();
            }
        });
        pool.execute(new Runnable() {
            @Override
            public void run() {
                fetch(info);
            }
        });
    }

    /** Stops the download, drops its record and deletes an unfinished file. */
    public void remove(DownloadInfo info) {
        boolean finished = info.getStatus() == DownloadInfo.STATUS_COMPLETED;
        info.setStatus(DownloadInfo.STATUS_REMOVED);
        db.delete(info);
        if (!finished) new File(info.getPath()).delete();
        report(info, new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onRemoved();
            }
        });
    }

    private void fetch(final DownloadInfo info) {
        if (info.getStatus() != DownloadInfo.STATUS_WAIT) return;
        info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        // Each start begins at byte 0 and overwrites the file in this stub, unlike the library,
        // which resumes an interrupted download from where it stopped.
        info.setProgress(0);
        report(info, new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadException("HTTP " + code + " for " + info.getUrl(), null);
            }
            info.setSize(Math.max(0, conn.getContentLengthLong()));
            File file = new File(info.getPath());
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (info.getStatus() != DownloadInfo.STATUS_DOWNLOADING) return; // removed
                    out.write(buf, 0, n);
                    info.setProgress(info.getProgress() + n);
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        progress(info);
                    }
                }
            }
            if (info.getStatus() != DownloadInfo.STATUS_DOWNLOADING) return;
            if (info.getSize() == 0) info.setSize(info.getProgress());
            progress(info);
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
            report(info, new Event() {
                @Override
                public void send(DownloadListener l) {
                    l.onDownloadSuccess();
                }
            });
        } catch (IOException | DownloadException e) {
            if (info.getStatus() != DownloadInfo.STATUS_DOWNLOADING) return;
            info.setStatus(DownloadInfo.STATUS_ERROR);
            final DownloadException error = e instanceof DownloadException ? (DownloadException) e
                    : new DownloadException(e.toString(), e);
            report(info, new Event() {
                @Override
                public void send(DownloadListener l) {
                    l.onDownloadFailed(error);
                }
            });
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void progress(DownloadInfo info) {
        final long progress = info.getProgress(), size = info.getSize();
        report(info, new Event() {
            @Override
            public void send(DownloadListener l) {
                l.onDownloading(progress, size);
            }
        });
    }

    private interface Event {
        void send(DownloadListener l);
    }

    private void report(final DownloadInfo info, final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getDownloadListener();
                if (l != null) event.send(l);
            }
        });
    }
}
