/*
 * Stand-in for ShareSDK's Platform. share() hands the parameters to the platform and reports
 * onComplete (ACTION_SHARE, the shared fields) on the main thread, or onError if there is nothing
 * to share. showUser() (sign-in) fails with onError (ACTION_USER_INFOR): no client app of the
 * platform is installed here. Only setTestUser (a test's own call, or the start's authorize, the
 * user accepting in the platform's app) gives a platform an account;
 * then showUser fills getDb() and reports onComplete(ACTION_USER_INFOR).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Map<String, PlatformDb> TEST_USERS = new HashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    /** Host side only (tests, the start): the account the platform's client signs in with; userId null removes it. */
    public static synchronized void setTestUser(String platformName, String userId, String userName,
                                                String userIcon, String userGender, String token) {
        if (userId == null) {
            TEST_USERS.remove(platformName);
            return;
        }
        PlatformDb user = new PlatformDb();
        user.userId = userId;
        user.userName = userName;
        user.userIcon = userIcon;
        user.userGender = userGender;
        user.token = token;
        TEST_USERS.put(platformName, user);
    }

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in through the web page instead of the client app (neither exists here). */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public boolean isAuthValid() {
        return !TextUtils.isEmpty(db.token);
    }

    public void removeAccount(boolean removeCookie) {
        // The removeCookie argument is ignored here, while ShareSDK also clears the platform's web
        // cookies when it is true. Only this instance's fields are cleared, so the next showUser
        // signs in again while a test user is set.
        db.token = db.userId = db.userName = db.userIcon = db.userGender = null;
    }

    /** Signs in (if needed) and reads the user's profile; account null = the signed-in user. */
    public void showUser(String account) {
        PlatformDb user;
        synchronized (Platform.class) {
            user = TEST_USERS.get(name);
        }
        if (user == null) {
            report(ACTION_USER_INFOR, null, new IllegalStateException(name + (ssoDisabled ? " 网页授权不可用" : " 客户端未安装")));
            return;
        }
        db.token = user.token;
        db.userId = user.userId;
        db.userName = user.userName;
        db.userIcon = user.userIcon;
        db.userGender = user.userGender;
        HashMap<String, Object> res = new HashMap<>();
        res.put("userId", user.userId);
        res.put("nickname", user.userName);
        res.put("icon", user.userIcon);
        res.put("gender", user.userGender);
        report(ACTION_USER_INFOR, res, null);
    }

    public void share(ShareParams params) {
        HashMap<String, Object> res = new HashMap<>(params.values);
        boolean empty = TextUtils.isEmpty(params.getTitle()) && TextUtils.isEmpty(params.getText())
                && TextUtils.isEmpty(params.getImageUrl()) && TextUtils.isEmpty(params.getUrl());
        report(ACTION_SHARE, res, empty ? new IllegalArgumentException("分享内容为空") : null);
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        // Results are posted to the main looper here, whereas ShareSDK delivers its listener
        // callbacks on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (error != null) listener.onError(Platform.this, action, error);
                else listener.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        final Map<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public String getTitle() {
            return (String) values.get("title");
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public String getText() {
            return (String) values.get("text");
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return (String) values.get("imageUrl");
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public int getShareType() {
            Object type = values.get("shareType");
            return type == null ? 0 : (Integer) type;
        }
    }
}
