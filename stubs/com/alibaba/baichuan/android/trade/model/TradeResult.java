package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Baichuan TradeResult.
 */
public class TradeResult {
    public String payResult;
}
