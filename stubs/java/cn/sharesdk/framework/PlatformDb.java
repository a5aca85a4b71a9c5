/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (empty until showUser
 * succeeds).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String token, userId, userName, userIcon, userGender;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m" or "f". */
    public String getUserGender() {
        return userGender;
    }
}
