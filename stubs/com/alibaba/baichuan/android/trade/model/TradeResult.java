// Stand-in for the Baichuan TradeResult.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
    public String payResult;
}
