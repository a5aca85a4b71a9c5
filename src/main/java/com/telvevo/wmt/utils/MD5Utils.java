/*
 * Hashes text with MD5 into 32 lowercase hex characters, and reads the clock in whole seconds.
 * Both hash methods encode the input with the platform default charset via getBytes().
 */
package com.telvevo.wmt.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * md5加密只加密不解密
     */
    public static String getMd5Value(String pwd) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(pwd.getBytes());
            StringBuffer sb = new StringBuffer();
            byte[] md5 = digest.digest();
            // Java bytes are signed, so adding 256 maps a byte such as -1 to 255. toHexString then
            // gives "ff" rather than "ffffffff".
            for (int i = 0; i < md5.length; ++i) {
                int temp = 0;
                if (md5[i] < 0) {
                    temp = md5[i] + 256;
                } else {
                    temp = md5[i];
                }
                // A value below 16 gives only one hex digit, so a leading zero keeps every byte at
                // two characters: 10 becomes "0a".
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When the algorithm is missing this method returns an empty string, whereas md5 below
            // throws.
            return "";
        }


    }
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("md5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // Signum 1 reads the hash as a positive number. toString drops leading zeros, and the loop
        // below pads the result back to 32 characters.
        String hashS = new BigInteger(1, hash).toString(16);
        //补零到32位十六进制
        for (int i = hashS.length(); i < 32; i++) {
            hashS = "0" + hashS;
        }
        return hashS;
    }
    /**
     * 获取当前秒数的时间戳
     */
    public static long getTimestamp() {
        long reTimestamp = 0L;
        // Integer division truncates, so 12999 ms gives 12.
        reTimestamp = System.currentTimeMillis() / 1000;
        return reTimestamp;
    }
}
