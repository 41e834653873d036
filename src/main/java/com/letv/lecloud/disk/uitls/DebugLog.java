/*
 * Logs the message at error level under the fixed tag DebugLog, without a throwable.
 */
package com.letv.lecloud.disk.uitls;

/**
 * 调试日志, 交给 MLog 输出
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void loge(String msg) {
        MLog.e(TAG, msg, null);
    }
}
