package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Baichuan AlibcShowParams (how to open a page; the stand-in always uses ACTION_VIEW).
 */
public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean backUrl) {
    }
}
