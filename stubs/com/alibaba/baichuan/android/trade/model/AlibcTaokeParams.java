// Stand-in for the Baichuan AlibcTaokeParams (the affiliate pid; unused by the stand-in).
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }
}
