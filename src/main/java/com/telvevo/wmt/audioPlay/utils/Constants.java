package com.telvevo.wmt.audioPlay.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage paths of the app, all under the Wmt folder of external storage. Every path ends with a
 * separator, because callers append file names directly.
 */
public class Constants {

    /**
     * External storage root, e.g. /storage/emulated/0/.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * Course covers (&lt;class name&gt;.jpg) and the avatar files temp.jpg and head.jpg.
     */
    public static final String LOGO_PATH = SD_PATH + "Wmt/logo/";

    /**
     * Downloaded audio lessons, each kept AES-encrypted under its ProxyFileUtils file name.
     */
    public static final String AUDIO_PATH = SD_PATH + "Wmt/audio/";

    /**
     * Where the audio downloader writes; the same folder as AUDIO_PATH.
     */
    public static final String DOWNLOAD_PATH = AUDIO_PATH;

    /**
     * Signed contract images (&lt;sid&gt;_&lt;setId&gt;.jpg); AgreementActivity writes them to
     * SD_PATH + "Wmt/CONTRACT/", the same folder.
     */
    public static final String CONTRACT_PATH = SD_PATH + "Wmt/CONTRACT/";

    static {
        // WmtApplication and SDKinitUtils create AUDIO_PATH with mkdir(), which makes only the
        // last level, so the Wmt folder has to exist first.
        new File(SD_PATH + "Wmt").mkdirs();
    }
}
