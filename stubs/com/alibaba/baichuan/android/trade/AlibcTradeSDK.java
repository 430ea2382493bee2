// Stand-in for the Baichuan AlibcTradeSDK: nothing to release.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    public static void destory() {
    }
}
