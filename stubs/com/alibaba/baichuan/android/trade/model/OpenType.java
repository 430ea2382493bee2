// Stand-in for the Baichuan OpenType.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native
}
