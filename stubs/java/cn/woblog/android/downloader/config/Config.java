/*
 * Stand-in for the woblog downloader's Config: how many files download at once, and the HTTP
 * timeouts (ms). Each file is fetched over one connection here, whatever setEachDownloadThread says.
 */
package cn.woblog.android.downloader.config;

public class Config {
    private int downloadThread = 2;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public void setDownloadThread(int downloadThread) {
        this.downloadThread = Math.max(1, downloadThread);
    }

    public int getDownloadThread() {
        return downloadThread;
    }

    public void setEachDownloadThread(int eachDownloadThread) {
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
