package com.telvevo.wmt.bean;

/**
 * Reply of the log-in, register and phone-binding calls: {status, msg, info:{uid, token, ...}}.
 * Only info is read; LoginUtils copies its fields into the UserInfo preferences.
 */
public class UserBean {

    /**
     * Everything LoginUtils copies sits under info; status and msg of the reply have no field
     * here.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int uid;
        /**
         * Copied with uid into the UserInfo preferences.
         */
        private String token;
        private String username;
        private String mobile;
        private String email;
        private String nickname;
        private String picture;
        /**
         * 1 男, 2 女.
         */
        private int sex;
        /**
         * Third-party account id; newLoginOther sends it when the account has no phone yet, and
         * newBindMobile takes it back to bind one.
         */
        private int sloginid;

        public int getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPicture() {
            return picture;
        }

        /**
         * As an int field it reads 0 when never set, which matches neither value above.
         */
        public int getSex() {
            return sex;
        }

        public int getSloginid() {
            return sloginid;
        }
    }
}
