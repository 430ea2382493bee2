package com.ali.auth.third.login.callback;

/**
 * Stand-in for the Ali auth LogoutCallback.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
