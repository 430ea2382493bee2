/*
 * Keeps user account values in SharePerferceManager under the shared key constants, with string
 * and boolean overloads of setData and getData, and decides login state from the stored user
 * number alone.
 */
package com.zentafen.tqlm.manage;

import android.text.TextUtils;

public class UserInfoManager {
    /**
     * A key must be used with the same type on set and get, since strings and booleans go through
     * separate calls.
     */
    public static final String WX_TOKEN = "wx_token";
    public static final String WX_OPENID = "wx_openid";
    public static final String USER_TOKEN = "token";
    public static final String PHONE_NUMBER = "phone";
    public static final String IS_BIND_WX = "is_bind_wx";
    public static final String IS_BIND_PHONE = "is_bind_phone";
    public static final String USER_NAME = "user_name";
    public static final String HEAD_URL = "head_url";
    public static final String USER_NUMBER = "user_number";
    public static final String IS_ENTRY = "is_entry";
    public static final String TAO_NICK = "tao_nick";
    public static final String SEX = "sex";

    public static void setData(String key, String value) {
        SharePerferceManager.getInstance().setString(key, value);
    }

    public static String getData (String key, String defaultValue) {
        return SharePerferceManager.getInstance().getString(key, defaultValue);
    }

    public static void setData(String key, boolean value) {
        SharePerferceManager.getInstance().setBoolean(key, value);
    }

    public static boolean getData (String key, boolean defaultValue) {
        return SharePerferceManager.getInstance().getBoolean(key, defaultValue);
    }

    /**
     * 用户是否登录
     * @return
     */
    public static boolean isLogin() {
        // An absent or empty user number counts as logged out; any other string counts as logged
        // in, whether or not a token is stored.
        String number = SharePerferceManager.getInstance().getString(UserInfoManager.USER_NUMBER, "");
        return !TextUtils.isEmpty(number);
    }
}
