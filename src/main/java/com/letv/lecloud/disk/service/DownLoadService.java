/*
 * A started service that, on each start, asks the server for a start-up picture and caches it as a
 * bitmap named "splash". onStartCommand starts an asynchronous request through RestClient and then
 * stops the service right away. The request's success callback takes the picture URL from the JSON
 * reply and hands it to ImageLoader. The loader's completion callback writes the bitmap through
 * Tools.saveBitmap, so both steps finish after stopSelf has been called.
 */
package com.letv.lecloud.disk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.protocol.RestClient;
import com.letv.lecloud.disk.uitls.Tools;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownLoadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request is only started here and its reply arrives later through the handler
        // callback, so stopSelf on the next line does not wait for it.
        initDownLoadBitmap();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    private void initDownLoadBitmap() {
        Map<String, String> params = new HashMap<String, String>();
        RestClient.getStartAppPicture(DiskApplication.getInstance(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt returns 0 when errorCode is absent, so a reply with no errorCode field is
                // treated as success.
                int errorCode = response.optInt("errorCode");
                if (errorCode == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // A missing sourceurl is not filtered here; whatever optString returns is
                        // passed to the loader.
                        String sourceurl = data.optString("sourceurl");
                        showSplashBackgroud(sourceurl);
                    }
                }
            }
        });
    }

    private void showSplashBackgroud(String sourceurl) {
        // loadImage fetches without a target view; only the completion callback acts on the
        // result, and load failures reach the listener's default no-op methods.
        ImageLoader.getInstance().loadImage(sourceurl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Saved under the fixed name "splash"; where and in what format is decided by
                // Tools.saveBitmap.
                Tools.saveBitmap("splash", loadedImage);
            }

        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported, so null is returned.
        return null;
    }
}
