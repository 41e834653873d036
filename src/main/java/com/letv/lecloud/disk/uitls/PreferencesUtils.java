/*
 * Lazily created singleton that fetches the preferences or an editor from SharedPreferencesHelper
 * on every call and holds no other state.
 */
package com.letv.lecloud.disk.uitls;

/**
 * 读写 "disk_rd" 偏好设置, 建在 SharedPreferencesHelper 之上。没有存过的 key: 字符串返回 "",
 * int 返回 0, boolean 返回 false(另有带默认值的重载)。写入立即 commit。
 */
public class PreferencesUtils {

    private static PreferencesUtils mInstance;

    private PreferencesUtils() {
    }

    public static synchronized PreferencesUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PreferencesUtils();
        }
        return mInstance;
    }

    public String getString(String key) {
        // Uses "" as the default, so callers cannot tell a missing key from a stored empty string.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return SharedPreferencesHelper.getSharedPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread, so several puts in a row mean several
        // separate writes.
        SharedPreferencesHelper.getEditor().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return SharedPreferencesHelper.getSharedPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferencesHelper.getEditor().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        // No overload takes a default here; a missing key reads as 0.
        return SharedPreferencesHelper.getSharedPreferences().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        SharedPreferencesHelper.getEditor().putInt(key, value).commit();
    }

    /**
     * 清空全部偏好设置(退出登录时调用)
     */
    public void clear() {
        // Removes every key in these preferences, including keys that were not written through
        // this class.
        SharedPreferencesHelper.getEditor().clear().commit();
    }
}
