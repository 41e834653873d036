/*
 * Checks a set of runtime permissions named by the caller and requests only those not yet granted.
 * It then finishes with a result code the caller reads in onActivityResult. onResume runs the
 * check once: if nothing is missing it finishes at once with PERMISSIONS_GRANTED, otherwise it
 * waits for onRequestPermissionsResult. A refusal, an empty (cancelled) answer or an unexpected
 * request code shows a toast and returns PERMISSIONS_DENIED.
 */
package com.letv.lecloud.disk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.uitls.ToastLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限获取页面
 */
public class PermissionsActivity extends Activity {

    /**
     * 权限全部授予
     */
    private static final int PERMISSIONS_GRANTED = 0;
    /**
     * 权限被拒绝，ApkDownloadActivity收到后结束
     */
    static final int PERMISSIONS_DENIED = 1;

    /**
     * This is the internal code for the system permission request and is compared in
     * onRequestPermissionsResult. It is separate from the requestCode the caller passes to
     * startActivityForResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.letv.lecloud.disk.permission.extra_permission";

    // 是否需要检查权限，请求发出后不再重复请求
    private boolean isRequireCheck;

    /**
     * 启动权限获取页面，结果在调用者的onActivityResult中返回
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs arrive as a String[], which onResume reads back with getStringArrayExtra
        // under the same key.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        // The flag is set only here, so a new instance asks again. The onResume that follows the
        // system permission dialog does not request a second time.
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks once per screen: the answer arrives in onRequestPermissionsResult, which finishes.
        if (isRequireCheck) {
            isRequireCheck = false;
            String[] missing = getMissingPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
            if (missing.length > 0) {
                // Only the missing subset is requested. For example, if CAMERA and RECORD_AUDIO
                // are asked for and CAMERA is already granted, the dialog asks for RECORD_AUDIO
                // alone.
                requestPermissions(missing, PERMISSION_REQUEST_CODE);
            } else {
                // An empty missing list, including an empty input array, finishes right away as
                // granted.
                allPermissionsGranted();
            }
        }
    }

    // 获取缺少的权限
    private String[] getMissingPermissions(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer for any other request code is treated as a refusal.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            allPermissionsGranted();
        } else {
            ToastLogUtil.ShowSToast(getApplicationContext(), R.string.no_permissions);
            // The caller receives 1 as resultCode, and per the field comment ApkDownloadActivity
            // then finishes too.
            setResult(PERMISSIONS_DENIED);
            finish();
        }
    }

    // An empty result means the request was cancelled, which counts as refused.
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
