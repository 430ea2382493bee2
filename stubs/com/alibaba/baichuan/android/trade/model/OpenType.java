package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Baichuan OpenType.
 */
public enum OpenType {
    Native
}
