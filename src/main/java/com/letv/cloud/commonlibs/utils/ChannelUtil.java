/*
 * Both public getters go through getMetaData, which asks the PackageManager for this package's
 * ApplicationInfo with GET_META_DATA and reads one key from it. The caller's default comes back
 * whenever the key, the meta-data bundle or the package lookup is missing.
 */
package com.letv.cloud.commonlibs.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 从 AndroidManifest 的 application meta-data 读取渠道号和 appkey, 没有时用默认值
 */
public class ChannelUtil {

	private static final String CHANNEL_KEY = "UMENG_CHANNEL";
	private static final String APPKEY_KEY = "UMENG_APPKEY";

	/**
	 * 获取渠道号
	 */
	public static String getChannel(Context context, String defaultKey) {
		return getMetaData(context, CHANNEL_KEY, defaultKey);
	}

	/**
	 * 获取appkey
	 */
	public static String getAppkey(Context context, String defaultKey) {
		return getMetaData(context, APPKEY_KEY, defaultKey);
	}

	private static String getMetaData(Context context, String name, String defaultValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The bundle is null when the manifest declares no meta-data at all, and this is
			// checked on the next line.
			Bundle metaData = info.metaData;
			// 纯数字的值在 meta-data 里是数字, 所以用 get 再转字符串
			Object value = metaData == null ? null : metaData.get(name);
			// A key that is present always returns its string form, even when it holds 0 or false.
			// Only an absent key gives the default.
			return value == null ? defaultValue : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup is treated the same as a missing key, so callers never see
			// the checked exception.
			return defaultValue;
		}
	}
}
