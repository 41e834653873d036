/*
 * Keeps one process-wide SharePref that lazily opens the private upgrade_setting preferences file
 * and reads and writes a silent-install boolean under keys chosen by the caller.
 */
package com.letv.component.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {
  /** sharePerference 配置参数 */
  private static final String UPGRADE = "upgrade_setting";
  /** SharePref 单例 */
  private static SharePref sp;
  private SharedPreferences sharedPref;

  /**
   * 获取SharePref单例
   * 
   * @return SharePref
   */
  public static synchronized SharePref getInstance() {
    if (sp == null) {
      sp = new SharePref();
    }
    return sp;
  }

  /**
   * 
   * @param mContext
   * @return SharedPreference
   */
  public SharedPreferences getSharedPref(Context mContext) {
    // Cached from the first call with a non-null context; later contexts are ignored, and a null
    // context before that throws.
    if (sharedPref == null) {
      if (mContext != null) {
        sharedPref = mContext.getSharedPreferences(UPGRADE, Context.MODE_PRIVATE);
      } else {
        throw new RuntimeException("sharePref初始化异常，context为null");
      }
    }
    return sharedPref;
  }

  /**
   * 静默安装
   * @param context
   * @param key
   * @param isSilentInstall
   */
  public void setSlientInstall(Context context, String key, boolean isSilentInstall) {
    SharedPreferences sharedPref =getSharedPref(context);
    SharedPreferences.Editor editor = sharedPref.edit();
    editor.putBoolean(key, isSilentInstall);
    // commit writes to storage synchronously before returning.
    editor.commit();
  }

  /**
   * 读取静默配置状态
   * @param context
   * @param key
   * @return 是否静默安装，默认 false
   */
  public boolean getIsSilentInstall(Context context,String key) {
    SharedPreferences sharedPref = getSharedPref(context);
    // Keys never written read as false.
    return sharedPref.getBoolean(key, false);
  }



}
