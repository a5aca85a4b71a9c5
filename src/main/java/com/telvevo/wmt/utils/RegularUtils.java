package com.telvevo.wmt.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegularUtils {

    /** 手机号：1 开头的 11 位数字 */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";
    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    /** 密码：6-20 位字母或数字，不含特殊字符 */
    private static final String REGEX_PASSWORD = "^[A-Za-z0-9]{6,20}$";

    public static boolean isMobileSimple(String input) {
        return matches(REGEX_MOBILE_SIMPLE, input);
    }

    public static boolean isEmail(String input) {
        return matches(REGEX_EMAIL, input);
    }

    public static boolean isPassword(String input) {
        return matches(REGEX_PASSWORD, input);
    }

    private static boolean matches(String regex, String input) {
        return !TextUtils.isEmpty(input) && Pattern.matches(regex, input);
    }
}
