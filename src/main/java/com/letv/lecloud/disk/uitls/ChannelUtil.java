/*
 * Thin wrappers that read the channel id and the app key through the common library's ChannelUtil.
 * Each lookup passes its own fallback constant along with the context.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;

/**
 * @Description: 获取渠道号或appkey的工具类
 */
public class ChannelUtil {

    private static final String DEFAULT_CHANNEL_KEY = "letv_rom";
    private static final String DEFAULT_APP_KEY = "YOUR_APP_KEY";

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
       return com.letv.cloud.commonlibs.utils.ChannelUtil.getChannel(context, DEFAULT_CHANNEL_KEY);
    }
    /**
     * 获取appkey
     */
    public static String getAppKey(Context context){
        return com.letv.cloud.commonlibs.utils.ChannelUtil.getAppkey(context, DEFAULT_APP_KEY);
    }
}
