// Stand-in for the Baichuan AlibcLogin: a logged-in flag that showLogin sets and logout clears.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private boolean login;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * Marks the user as logged in at once, whereas Baichuan first shows a Taobao login.
     */
    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        login = true;
        callback.onSuccess();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        login = false;
        callback.onSuccess();
    }
}
