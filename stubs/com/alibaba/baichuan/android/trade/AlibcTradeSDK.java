package com.alibaba.baichuan.android.trade;

/**
 * Stand-in for the Baichuan AlibcTradeSDK: nothing to release.
 */
public class AlibcTradeSDK {
    public static void destory() {
    }
}
