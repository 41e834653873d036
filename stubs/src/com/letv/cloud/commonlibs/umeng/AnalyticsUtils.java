// Stand-in for the analytics wrapper around the Umeng SDK (com.letv.cloud.commonlibs.umeng), which
// cannot be had. It keeps the events it is given instead of sending them; getEvents() is for tests.
package com.letv.cloud.commonlibs.umeng;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsUtils {

    private static final String TAG = "AnalyticsUtils";

    private static AnalyticsUtils instance;

    private boolean isDebug;

    private String channel;

    private List<String> events = new ArrayList<String>();

    public static synchronized AnalyticsUtils getInstance() {
        if (instance == null) {
            instance = new AnalyticsUtils();
        }
        return instance;
    }

    /**
     * 调试模式下每次统计都写日志
     */
    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 页面开始
     */
    public void onResume(Context context) {
        if (isDebug) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName() + " channel=" + channel);
        }
    }

    /**
     * 页面结束
     */
    public void onPause(Context context) {
        if (isDebug) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " channel=" + channel);
        }
    }

    /**
     * 记录一个事件
     */
    public synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
        if (isDebug) {
            Log.d(TAG, "onEvent " + eventId + " channel=" + channel);
        }
    }

    /**
     * 收到的事件 id,按收到的顺序
     */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
