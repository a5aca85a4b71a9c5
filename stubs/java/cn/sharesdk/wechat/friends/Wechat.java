/*
 * Stand-in for ShareSDK's Wechat platform: its name for ShareSDK.getPlatform (微信好友).
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
