/*
 * Signs a user id for joining a TRTC room: the id, SDKAPPID, the current time and EXPIRETIME go
 * one per line into a text that is HMAC-SHA256 signed with SECRETKEY and returned as Base64, which
 * SpectatorActivity passes as the userSig of its room params.
 */
package com.telvevo.wmt.live;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 测试用 UserSig：用 SDKAPPID 和密钥对用户名做 HMAC-SHA256 签名。
 * 密钥只是占位，正式环境应由服务端签发。
 */
public class GenerateTestUserSig {

    // 腾讯云 SDKAppID
    public static final int SDKAPPID = 0;

    // 签名有效期（秒）：7 天
    public static final int EXPIRETIME = 604800;

    // 占位密钥，需换成控制台的密钥
    public static final String SECRETKEY = "YOUR_TRTC_SECRET_KEY";

    public static String genTestUserSig(String userId) {
        // Whole seconds since the epoch, the same unit as EXPIRETIME.
        long currTime = System.currentTimeMillis() / 1000;
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + SDKAPPID + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sig = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the 32-byte digest on one line of 44 characters, with no trailing
            // newline.
            return Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns an empty string instead of throwing, and the caller goes on with
            // it as the sig.
            return "";
        }
    }
}
