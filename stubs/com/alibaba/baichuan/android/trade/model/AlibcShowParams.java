// Stand-in for the Baichuan AlibcShowParams (how to open a page; the stand-in always uses ACTION_VIEW).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean backUrl) {
    }
}
