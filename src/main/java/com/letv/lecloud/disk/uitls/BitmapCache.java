/*
 * Process-wide singleton that keeps one decoded Bitmap per resource id while the garbage collector
 * leaves it alive; once a soft reference is cleared, the next request decodes the resource again.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 按资源 id 缓存解码后的 drawable 图片(软引用)。key 只有资源 id, 所以同一张图第一次解码用的
 * inSampleSize 一直有效。clearCache 只丢掉引用, 不 recycle, 因为别的页面可能还在显示。
 */
public class BitmapCache {

    private static BitmapCache mInstance;
    private HashMap<Integer, SoftReference<Bitmap>> mCache = new HashMap<Integer, SoftReference<Bitmap>>();

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance() {
        if (mInstance == null) {
            mInstance = new BitmapCache();
        }
        return mInstance;
    }

    public Bitmap getBitmap(int resId, Context context, int inSampleSize) {
        SoftReference<Bitmap> reference = mCache.get(resId);
        Bitmap bitmap = reference == null ? null : reference.get();
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 2 decodes at half width and half height, which is a quarter of
            // the pixels.
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            // A null decode result is stored too, and the next call decodes again because the
            // reference yields null.
            mCache.put(resId, new SoftReference<Bitmap>(bitmap));
        }
        return bitmap;
    }

    public void clearCache() {
        mCache.clear();
    }
}
