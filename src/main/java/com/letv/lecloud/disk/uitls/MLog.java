/*
 * Thin wrappers over android.util.Log at debug and error level; e forwards an optional throwable.
 */
package com.letv.lecloud.disk.uitls;

import android.util.Log;

/**
 * 日志工具类, uitls.DebugLog 和 com.letv.utils.DebugLog 都走这里
 */
public class MLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
