/*
 * Base for managers: isInit starts false and turns true, with appContext stored, only once init is
 * called.
 */
package com.zentafen.tqlm.manage;

import android.content.Context;

/**
 * 业务管理器基类
 */
public class BaseManager {
    protected boolean isInit;
    protected Context appContext;

    public BaseManager() {
        isInit = false;
    }

    /**
     * 初始化接口
     * @param context
     */
    public void init(Context context) {
        isInit = true;
        appContext = context;
    }
}
