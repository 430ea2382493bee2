/*
 * Gathers app-wide values in one class: server status codes, the string codes carried by event
 * messages, sort keys and orders, a media type for request bodies, user-facing error texts, intent
 * keys, and two process-wide history sets.
 */
package com.zentafen.tqlm.constant;

import java.util.Set;
import java.util.TreeSet;

/**
 * 公共信息类
 */

public class Constant {
    /**
     * 错误码
     */
    public static final String TOKEN_ERROR = "-2";//Token过期
    /**
     * Status codes are text, so a reply code must be compared with equals, not ==, to match.
     */
    public static final String SUCCESS = "1";//成功
    /**
     * 以下是接口EVENT_CODE
     */
    public static final String EVENT_CODE_100 = "100";//登录
    public static final String EVENT_CODE_101 = "101";//获取推广链接
    public static final String EVENT_CODE_110 = "110";//关键字查询
    /**
     * Event codes are plain strings matched with equals; MineFragment refreshes its login view
     * only when an event's message equals this one.
     */
    public static final String EVENT_CODE_111 = "111";//登录更新UI
    public static final String EVENT_CODE_112 = "112";//搜索返回更新标题
    public static final String EVENT_CODE_120 = "120";//添加收藏
    public static final String EVENT_CODE_121 = "121";//取消收藏
    public static final String EVENT_CODE_131 = "131";//搜索界面保存历史记录
    public static final String EVENT_CODE_141 = "141";

    /**
     * Media type string with a charset, in the form used when building a JSON request body.
     */
    public static final String MEDIATYPE_PARSE = "application/json; charset=utf-8";//解析数据

    /**
     * 判断
     */
    public static final String ERROE_LOGIN_OVWEDUE = "登录过期，请从新登录";
    public static final String SELECT_UP = "1";//升序
    public static final String SELECT_DOWN = "2";//降序
    /**
     * 网络联通错误信息
     */
    public static final String ERROE_INTERNTET_CONTACT = "网络连接失败，请检查网络";

    public static final int PACKAGE_NUMBER = 3;

    public static final String COMPREHENSIVE = "综合";//一级显示标题
    public static final String SALES_VOLUME = "sales";// 排序方式：sales截图交易量升序排序；percent平均佣金比率降序排序；price　优惠券金额排序
    public static final String COUPON_PRICE = "price";//优惠券排序
    public static final String GOODS_ID = "goods_id";//商品id
    public static final String TIME_STRING = "time";//time_stamp时间戳

    public static final int CHANNEL = 2;

    /**
     * TreeSet keeps entries sorted and drops duplicates. Both sets are static and unsynchronized,
     * so they are shared by the whole process, lost when it ends, and should be touched from one
     * thread.
     */
    public static Set<String> TaoBao_History = new TreeSet<>();
    public static Set<String> PinDuoDuo_History = new TreeSet<>();


    public static int APPID_PIN = 1;//拼多多
    public static int APPID_TAO = 2;//淘宝
    public static int APPID_JING = 3;//京东

    public static String INTENT_KEY = "key";
    public static String INTENT_SUCCESS = "success";
    public static String INTENT_FAIL = "fail";
}
