/*
 * Tells whether any of the given permissions is missing for this app, using
 * Context.checkSelfPermission from API 23 on and the PackageManager check for the app's own
 * package before that.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 检查权限的工具类
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 判断权限集合, 有任何一个没有授予就返回 true
     */
    public boolean lacksPermissions(String... permissions) {
        // An empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        int result;
        if (Build.VERSION.SDK_INT >= 23) {
            result = mContext.checkSelfPermission(permission);
        } else {
            result = mContext.getPackageManager().checkPermission(permission, mContext.getPackageName());
        }
        return result != PackageManager.PERMISSION_GRANTED;
    }
}
