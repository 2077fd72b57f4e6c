/*
 * Reads the app's own version code from the package manager into an AppInfo; if the package lookup
 * fails, the stack trace is printed and versionCode keeps its default of 0.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class AppUtil {

    /**
     * 当前应用的信息；读不到包信息时版本号为 0
     */
    @SuppressWarnings("deprecation")
    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the deprecated int field, hence the warning suppression on the
            // method.
            info.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static class AppInfo {
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }
    }
}
