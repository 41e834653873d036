// Stand-in for the vendor's local streaming SDK (com.letv.pp), which cannot be had. The real one
// runs a local streaming service and turns a CDN URL into a local play URL; this one is ready as
// soon as it starts and hands the URL it is given back as the URL to play.
package com.letv.pp.func;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.letv.pp.listener.OnServiceConnectionListener;

public class CdeHelper {

    private static final String SERVICE_VERSION = "stand-in";

    private static CdeHelper instance;

    /**
     * 启动参数,如 "port=6993&app_id=611&log_type=4&log_file=..."
     */
    private String params;

    private boolean ready;

    private OnServiceConnectionListener listener;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CdeHelper(String params) {
        this.params = params;
    }

    public static synchronized CdeHelper getInstance(Context context, String params) {
        if (instance == null) {
            instance = new CdeHelper(params);
        }
        return instance;
    }

    public void setOnServiceConnectionListener(OnServiceConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * 启动服务: 就绪后在主线程回调 onServiceConnected
     */
    public void start() {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceConnected();
            }
        });
    }

    /**
     * 停止服务: 在主线程回调 onServiceDisconnected
     */
    public void stop() {
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceDisconnected();
            }
        });
    }

    /**
     * 服务端口,取自启动参数中的 port
     */
    public long getServicePort() {
        for (String param : params.split("&")) {
            if (param.startsWith("port=")) {
                return Long.parseLong(param.substring("port=".length()));
            }
        }
        return 0;
    }

    public String getServiceVersion() {
        return SERVICE_VERSION;
    }

    /**
     * 停止播放该地址: 本地没有转发,没有要停的
     */
    public void stopPlay(String url) {
    }

    public String getLinkshellUrl(String url) {
        return url;
    }

    public String getPlayUrl(String linkshellUrl) {
        return linkshellUrl;
    }
}
