/*
 * Removes a global layout listener through the view's current ViewTreeObserver, so a layout
 * callback can unregister itself after it has run.
 */
package com.letv.lecloud.disk.menu;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 功能：View 相关的小工具
 */
public class ViewUtil {
    /**
     * 功能：移除全局布局监听
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
