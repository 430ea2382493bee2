/*
 * Process-wide setup. It starts the preference store and registers with the WeChat SDK, and
 * exposes shared static state: the SDK handle, base URLs and a first-open flag.
 */
package com.zentafen.tqlm.application;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentafen.tqlm.manage.SharePerferceManager;

public class MyApplication extends Application {
    public static IWXAPI api;
    public static String wx_url = "https://api.weixin.qq.com/";
    public static String base_url = "https://api.example/";
    /**
     * Mutable static flag that starts true for each new process. It is not persisted here.
     */
    public static boolean isFirstOpenTao = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity starts, so SharePerferceManager is ready before other code
        // reads preferences.
        SharePerferceManager.getInstance().init(this);
        // The last argument asks the SDK to check the app signature. The same app id is passed to
        // registerApp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Returns true for both null and zero-length strings.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
