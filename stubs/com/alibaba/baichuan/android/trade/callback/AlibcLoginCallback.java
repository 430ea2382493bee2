package com.alibaba.baichuan.android.trade.callback;

/**
 * Stand-in for the Baichuan AlibcLoginCallback.
 */
public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
