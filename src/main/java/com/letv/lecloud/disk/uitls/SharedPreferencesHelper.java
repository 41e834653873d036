/*
 * Lazily caches a single SharedPreferences for the private "disk_rd" file and a single Editor from
 * it. Every caller gets the same Editor, so edits from one caller are written whenever any caller
 * commits or applies.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.letv.lecloud.disk.DiskApplication;

public class SharedPreferencesHelper {

    public static final String APP_SHARD = "disk_rd";
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            // The application context is used, so the cached instance does not hold any Activity.
            mSharedPreferences = DiskApplication.getInstance()
                    .getSharedPreferences(APP_SHARD, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * 获取Editor
     */
    public static SharedPreferences.Editor getEditor() {
        if (mEditor == null) {
            mEditor = getSharedPreferences().edit();
        }
        return mEditor;
    }

}
