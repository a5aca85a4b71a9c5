/*
 * Saves a logged-in user's profile from UserBean into the "UserInfo" preferences store through
 * SPUtils, wiping that store first so that no key from a previous user survives. Only the nested
 * info object is read. A null bean or null info throws after the clear has run, so the store is
 * left empty.
 */
package com.telvevo.wmt.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telvevo.wmt.bean.UserBean;

import java.util.Date;

public class LoginUtils {
    public static void setUserInfo(Context context, UserBean userBean) {
        SPUtils.clearAll(context, "UserInfo");//清除sp
        int uid = userBean.getInfo().getUid();
        String token = userBean.getInfo().getToken();
        // The login flag is written as true before the profile fields are written.
        SPUtils.putData(context, "UserInfo", "loginstatus", true);
        //用户uid
        SPUtils.putData(context, "UserInfo", "uid", uid);
        SPUtils.putData(context, "UserInfo", "token", token);
        //用户名
        SPUtils.putData(context, "UserInfo", "username", userBean.getInfo().getUsername());
        //手机号
        SPUtils.putData(context, "UserInfo", "mobile", userBean.getInfo().getMobile());
        //邮箱
        SPUtils.putData(context, "UserInfo", "email", userBean.getInfo().getEmail());
        // A null or empty nickname is stored as an empty string, so readers of "nickname" get ""
        // and never a missing value.
        if (!TextUtils.isEmpty(userBean.getInfo().getNickname())) {
            SPUtils.putData(context, "UserInfo", "nickname", userBean.getInfo().getNickname());

        } else {
            SPUtils.putData(context, "UserInfo", "nickname", "");
        }
        //头像
        SPUtils.putData(context, "UserInfo", "picture", userBean.getInfo().getPicture());
        //头像更新时间
        SPUtils.putData(context, "UserInfo", "pictureUpdateTime", "" + new Date().getTime());
        //性别
        SPUtils.putData(context, "UserInfo", "sex", userBean.getInfo().getSex());
    }
}
