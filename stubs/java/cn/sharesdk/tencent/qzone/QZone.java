/*
 * Stand-in for ShareSDK's QZone platform: its name for ShareSDK.getPlatform (QQ空间).
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
