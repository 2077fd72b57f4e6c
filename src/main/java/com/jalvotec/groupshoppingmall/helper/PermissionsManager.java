/*
 * Runs a runtime-permission check for an Activity and reports the outcome through three abstract
 * callbacks that subclasses implement. checkPermissions first skips the check on old platforms,
 * then filters out permissions already granted. It asks only for the rest: through a one-off
 * ActivityResultRegistry entry when the activity is a ComponentActivity, or through
 * ActivityCompat.requestPermissions otherwise. On the registry path the callback builds the denied
 * subset and calls authorized or noAuthorization. On the fallback path no callback here fires, and
 * the result goes to the activity's own onRequestPermissionsResult.
 */
package com.jalvotec.groupshoppingmall.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限检查：已全部授权时 authorized，申请后全部同意时 authorized，否则 noAuthorization（带缺少的权限）；
 * Android 6.0 以下无需申请，调用 ignore
 */
public abstract class PermissionsManager {
    /**
     * A static counter shared by all instances, so each registration key stays distinct within the
     * process even if several requests are open at once.
     */
    private static int sequence;

    /**
     * Used both to check permission state and as the registry owner. It is held for the lifetime
     * of this object.
     */
    private final Activity activity;

    public PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 已获得全部权限
     */
    public abstract void authorized(int requestCode);

    /**
     * 用户拒绝了部分权限
     */
    public abstract void noAuthorization(int requestCode, String[] lacksPermissions);

    /**
     * 系统版本低于 6.0，不需要运行时权限
     */
    public abstract void ignore();

    /**
     * With permissions null or empty, lacksPermissions returns an empty array, so
     * authorized(requestCode) is called at once without prompting.
     */
    public void checkPermissions(final int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ignore();
            return;
        }
        // Only missing permissions are requested and later checked. For example, asking for camera
        // and location when camera is already granted prompts only for location.
        final String[] lacks = lacksPermissions(permissions);
        if (lacks.length == 0) {
            authorized(requestCode);
            return;
        }
        // On this branch none of authorized, noAuthorization or ignore is called by this class.
        if (!(activity instanceof ComponentActivity)) {
            // 结果交给该 Activity 自己的 onRequestPermissionsResult
            ActivityCompat.requestPermissions(activity, lacks, requestCode);
            return;
        }
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // register without a LifecycleOwner works at any lifecycle state, but it must be
        // unregistered by hand. The callback therefore unregisters itself first.
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionsManager#" + (++sequence),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        holder[0].unregister();
                        List<String> denied = new ArrayList<>();
                        for (String permission : lacks) {
                            // A permission missing from the result map, or mapped to null, counts
                            // as denied. For example, lacks [CAMERA, LOCATION] with result
                            // {CAMERA=true, LOCATION=false} gives noAuthorization(code,
                            // [LOCATION]).
                            if (!Boolean.TRUE.equals(result.get(permission))) {
                                denied.add(permission);
                            }
                        }
                        if (denied.isEmpty()) {
                            authorized(requestCode);
                        } else {
                            noAuthorization(requestCode, denied.toArray(new String[0]));
                        }
                    }
                });
        // Launching must follow the assignment to holder[0], or the callback's unregister would
        // hit null.
        holder[0].launch(lacks);
    }

    private String[] lacksPermissions(String... permissions) {
        List<String> lacks = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // Each permission is checked against this activity. Duplicates in the input are
                // kept and stay duplicated in the result.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    lacks.add(permission);
                }
            }
        }
        return lacks.toArray(new String[0]);
    }

    /**
     * 打开本应用的系统设置页，便于用户手动授权
     */
    public static void startAppSettings(Context context) {
        // Opens this app's details page in system settings so the user can grant permissions by
        // hand after denying them.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is required when context is not an Activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
