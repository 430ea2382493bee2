package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Baichuan AlibcBasePage: the address a trade page opens.
 */
public abstract class AlibcBasePage {
    public final String url;

    AlibcBasePage(String url) {
        this.url = url;
    }
}
