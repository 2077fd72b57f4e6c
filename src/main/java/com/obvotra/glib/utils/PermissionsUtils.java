/*
 * Checks runtime permissions for an activity and requests any that are not yet granted.
 * checkPermissions collects the missing ones through isHavePermissions and passes them to
 * applyPermissions, which makes one system request with request code 1. The grant result arrives
 * later through the activity's permission-result callback.
 */
package com.obvotra.glib.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：适配android6.0 以上的运行时权限申请
 *
 */
public class PermissionsUtils {


    public static boolean checkPermissions(Activity activity, String... permission) {
        // Below Android 6.0 the method returns true without checking anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            boolean checkResult = true;
            if (permission == null || permission.length == 0) {
                return true;
            }
            for (String value : permission) {
                checkResult = isHavePermissions(activity, value);
                if (!checkResult) {
                    mPermissionList.add(value);
                }
            }
            // Returning false means a request was started, not that the user refused.
            if (mPermissionList.size() > 0) {
                applyPermissions(activity, mPermissionList);
                return false;
            }
        }
        return true;
    }

    //判断当前权限是否存在
    private static boolean isHavePermissions(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //申请系列权限
    private static void applyPermissions(Activity activity, List<String> permission) {
        // The list is turned into an array because requestPermissions takes a String array.
        if (!permission.isEmpty()) {
            String[] mPermissionList = new String[permission.size()];
            //将list转换成数组类型的集合
            ActivityCompat.requestPermissions(activity, permission.toArray(mPermissionList), 1);
        }
    }



}
