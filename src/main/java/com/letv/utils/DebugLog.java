package com.letv.utils;

import com.letv.lecloud.disk.uitls.MLog;

/**
 * 调试日志, 交给 MLog 输出
 */
public class DebugLog {

	public static void log(String tag, String msg) {
		MLog.d(tag, msg);
	}
}
