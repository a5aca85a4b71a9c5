/*
 * Stand-in for the Polyv media SDK's IjkMediaPlayer (com.easefun.polyv.mediasdk.player): an audio player
 * with no decoder. prepareAsync reads the WAV header of the source (over HTTP(S) or from a local file)
 * on a background thread to learn the length; playback then advances the position by the clock of the
 * main looper, and the listeners are called on the main thread.
 */
package com.easefun.polyv.mediasdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, RELEASED = 9;
    private static final int TICK_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private volatile int state = IDLE;
    private volatile int generation;
    private volatile long duration;
    // position = basePosition, plus the time since startedAt while playing
    private long basePosition;
    private long startedAt;
    private volatile boolean playing;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long position = getCurrentPosition();
            if (position >= duration) {
                setClock(duration, false);
                state = COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            } else {
                handler.postDelayed(this, Math.min(TICK_MS, duration - position));
            }
        }
    };

    /**
     * Options are ignored in this stub, unlike ijkplayer, which passes each option to its native
     * player.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        dataSource = path;
        state = INITIALIZED;
    }

    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final int gen = ++generation;
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length;
                int extra = 0;
                try {
                    length = readWavDuration(source);
                    if (length < 0) {
                        extra = MEDIA_ERROR_UNSUPPORTED;
                    }
                } catch (IOException e) {
                    length = -1;
                    extra = MEDIA_ERROR_IO;
                }
                final long result = length;
                final int errorExtra = extra;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation || state != PREPARING) {
                            return;
                        }
                        if (result < 0) {
                            error(errorExtra);
                            return;
                        }
                        duration = result;
                        setClock(0, false);
                        state = PREPARED;
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        }
                        // Buffering is reported once, as 100%, right after preparing in this stub,
                        // unlike the real player, which sends buffering updates repeatedly while
                        // data loads.
                        if (state != RELEASED && onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                        }
                    }
                });
            }
        }).start();
    }

    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        long from = getCurrentPosition();
        setClock(state == COMPLETED && from >= duration ? 0 : from, true);
        state = STARTED;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == STARTED) {
            setClock(getCurrentPosition(), false);
            state = PAUSED;
            handler.removeCallbacks(tick);
        }
    }

    public void stop() {
        if (state == PREPARING || state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED) {
            setClock(0, false);
            state = STOPPED;
            generation++;
            handler.removeCallbacks(tick);
        }
    }

    public void reset() {
        setClock(0, false);
        generation++;
        handler.removeCallbacks(tick);
        dataSource = null;
        duration = 0;
        state = IDLE;
    }

    public void release() {
        reset();
        state = RELEASED;
        onPreparedListener = null;
        onErrorListener = null;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long msec) {
        if (state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED) {
            setClock(Math.max(0, Math.min(msec, duration)), playing);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    private synchronized void setClock(long position, boolean play) {
        basePosition = position;
        startedAt = SystemClock.uptimeMillis();
        playing = play;
    }

    /** 与系统播放器一样：错误没有被处理（返回false）时接着回调播放完成 */
    private void error(int extra) {
        setClock(0, false);
        state = ERROR;
        boolean handled = onErrorListener != null && onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, extra);
        if (!handled && state == ERROR && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /**
     * 读WAV头得到时长（毫秒）；不是WAV时返回-1
     */
    private static long readWavDuration(String source) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            in = connection.getInputStream();
        } else {
            File file = source.startsWith("file:") ? new File(URI.create(source)) : new File(source);
            in = new FileInputStream(file);
        }
        DataInputStream data = new DataInputStream(new BufferedInputStream(in));
        try {
            if (!"RIFF".equals(readId(data))) {
                return -1;
            }
            data.readInt();
            if (!"WAVE".equals(readId(data))) {
                return -1;
            }
            long byteRate = 0;
            while (true) {
                String id = readId(data);
                long size = Integer.reverseBytes(data.readInt()) & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    skip(data, 8); // format, channels, sample rate
                    byteRate = Integer.reverseBytes(data.readInt()) & 0xffffffffL;
                    skip(data, size - 12 + (size & 1));
                } else if ("data".equals(id)) {
                    return byteRate > 0 ? size * 1000 / byteRate : -1;
                } else {
                    skip(data, size + (size & 1));
                }
            }
        } catch (EOFException e) {
            return -1;
        } finally {
            data.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readId(DataInputStream data) throws IOException {
        byte[] id = new byte[4];
        data.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private static void skip(DataInputStream data, long n) throws IOException {
        while (n > 0) {
            long skipped = data.skip(n);
            if (skipped <= 0) {
                if (data.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
