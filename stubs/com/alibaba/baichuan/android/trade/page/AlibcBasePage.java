// Stand-in for the Baichuan AlibcBasePage: the address a trade page opens.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public final String url;

    AlibcBasePage(String url) {
        this.url = url;
    }
}
