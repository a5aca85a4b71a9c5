/*
 * Reads a file bundled in the app's assets through the application context and returns its text,
 * or an empty string when the read yields nothing or throws.
 */
package com.tencent.liteav.sdk.common;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.liteav.base.util.LiteavLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件存储读取
 */
@JNINamespace("liteav::license")
public class LicenseCheckerStorageAndroid {
    private static final String TAG = "LicenseCheckerStorageAndroid";

    public static String getPackageFile(String path) {
        InputStream in = null;
        try {
            in = ContextUtils.getApplicationContext().getAssets().open(path);
            // The buffer is sized from available() and filled by a single read call.
            int length = in.available();
            byte[] bytes = new byte[length];
            int size = in.read(bytes);
            // An empty asset returns "" here, and the finally block still closes the stream.
            if (size <= 0) {
                return "";
            }
            in.close();
            // Bytes decode with the platform default charset.
            return new String(bytes);
        } catch (IOException e) {
            LiteavLog.w(TAG, "read asset file failed.", e);
            return "";
        } finally {
            // Also closes the stream on the early return and exception paths, ignoring close
            // errors.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
