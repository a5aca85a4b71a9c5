/*
 * Stand-in for ShareSDK's QQ platform: its name for ShareSDK.getPlatform (QQ).
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
