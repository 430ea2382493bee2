/*
 * Reports whether a package is installed by asking PackageManager for its info;
 * NameNotFoundException means absent, giving false.
 */
package com.zentafen.tqlm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * 是否安装了某个应用
     */
    public static boolean checkHasInstalledApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
