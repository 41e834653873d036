/*
 * A worker thread that downloads a URL into downLoadPath and reports progress to a Handler. If the
 * copy is not stopped, it sends DOWNLOAD_END and asks Tools to install the file. run creates the
 * target through Tools.createFile, then download streams the body into a RandomAccessFile in 100
 * KB chunks. On errors other than an unknown host, download retries itself, up to three times in
 * all. Progress goes through setDownloadedSize, which posts DOWNLOAD_UPDATE with sizes, percent
 * and URL. doDownLoad is an HttpClient-based path using the same retry counter and messages.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 下载apk
 */
public class DownloadThread extends Thread {

    private static final String TAG = "DownloadThread";

    /**
     * DOWNLOAD_UPDATE carries a Bundle keyed by the KEY_APK_* names below, while DOWNLOAD_ERROR
     * and DOWNLOAD_END are sent with no data.
     */
    public static final int DOWNLOAD_UPDATE = 2014;
    public static final int DOWNLOAD_ERROR = 2015;
    public static final int DOWNLOAD_END = 2016;
    public static final int DOWNLOAD_UP = 2017;

    public static final String KEY_APK_CURRENT = "curlength";
    public static final String KEY_APK_TOTAL = "totlength";
    public static final String KEY_APK_PROGRESS = "progress";
    public static final String KEY_APK_URL = "apkUrl";

    private Handler handler;
    private String stringUrl;
    private Context context;
    private String downLoadPath;
    private int mProgress;
    /**
     * Expected size given by the caller; download computes its percentages against this rather
     * than the server's content length.
     */
    private long totalsize;
    /**
     * Set through setIsStop and checked after each chunk; once true, the copy ends and neither
     * DOWNLOAD_END nor install happens.
     */
    private boolean mIsStop;

    /**
     * Retry counter shared by download and doDownLoad; it is only ever incremented, so the limit
     * of three applies across the thread's whole life.
     */
    private int count = 0;

    public DownloadThread(Context context, Handler handler, String versionUrl, String downLoadPath, long size) {
        this.handler = handler;
        this.stringUrl = versionUrl;
        this.context = context;
        this.downLoadPath = downLoadPath;
        totalsize = size;
        mProgress = 0;
    }

    public void setIsStop(boolean isStop) {
        mIsStop = isStop;
    }

    @Override
    public void run() {
        // If the file cannot be created, no download is attempted and no message is sent.
        if (Tools.createFile(downLoadPath)) {
            download();
        }
    }

    private void download() {
        InputStream input = null;
        HttpURLConnection urlConn = null;
        RandomAccessFile raFile = null;
        try {
            File file = new File(downLoadPath);
            // Opened in rw mode so writing can start at the offset held in mProgresize.
            raFile = new RandomAccessFile(file, "rw");
            URL url = new URL(stringUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(5000);// 设置连接超时时间
            urlConn.setReadTimeout(5000);// 设置读取超时时间
            urlConn.setDoInput(true);//允许输入流，即允许下载
            urlConn.setUseCaches(false);//不使用缓冲
            urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.2.3) Gecko/20100401");
            urlConn.setRequestProperty("Referer", "http://cloud.example");
            long contentLength = urlConn.getContentLength();
            input = urlConn.getInputStream();
            // Starts writing mProgresize bytes into the file, which is 0 on a new thread.
            raFile.seek(mProgresize);
            byte buf[] = new byte[1024 * 100];
            int len = 0;
            // The stop flag is tested after each read, so a chunk read after a stop request is
            // dropped.
            while ((len = input.read(buf)) != -1 && !mIsStop) {
                raFile.write(buf, 0, len);
                mProgresize += len;
                // E.g. 512000 of 2048000 bytes gives 512000 * 100 / 2048000 = 25 percent.
                setDownloadedSize(mProgresize, (int) totalsize);
            }
            if (!mIsStop) {
                sendMsg(handler, DOWNLOAD_END);
                Tools.installApk(context, file);
            }
        } catch (UnknownHostException e) {
            // An unknown host is final: no retry, just DOWNLOAD_ERROR.
            DownloadThread.sendMsg(handler, DOWNLOAD_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            if (count < 3) {
                try {
                    // Waits 2 s before retrying; the retry is a recursive call that opens a new
                    // connection and file handle, and this frame's finally closes the old ones
                    // only after that call returns.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                count++;
                // The retry asks for the whole file again, so it is written from the start.
                mProgresize = 0;
                download();
            } else {
                // Reached once count has reached 3, so the error is reported a single time after
                // the last retry fails.
                DownloadThread.sendMsg(handler, DOWNLOAD_ERROR);
            }
        } finally {
            try {
                // Runs on every path, including after a nested retry has returned; close errors
                // are only printed.
                if (input != null) {
                    input.close();
                }
                if (raFile != null) {
                    raFile.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Alternative download through HttpClient with 15 s timeouts. It copies a 200 response body
     * into a fresh FileOutputStream in 8 KB chunks and consumes the entity. If not stopped, it
     * then sends DOWNLOAD_END and installs. Progress here is measured against the entity's content
     * length instead of totalsize.
     */
    private void doDownLoad() {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
            mobNetInfo.getExtraInfo();
            HttpParams p = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(p, 15 * 1000);
            HttpConnectionParams.setSoTimeout(p, 15 * 1000);
            HttpConnectionParams.setStaleCheckingEnabled(p, false);
            HttpClient client = new DefaultHttpClient(p);
            HttpGet get = new HttpGet(stringUrl);
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // A non-200 status or missing body is reported as DOWNLOAD_ERROR without retrying;
            // only exceptions lead to a retry.
            if (code == HttpURLConnection.HTTP_OK && entity != null) {
                InputStream inStream = entity.getContent();
                File file = new File(downLoadPath);
                FileOutputStream outStream = new FileOutputStream(file);
                byte[] buf = new byte[8 * 1024];
                int len;
                long curLength = 0;
                long totLength = entity.getContentLength();
                while ((len = inStream.read(buf)) != -1 && !this.mIsStop) {
                    outStream.write(buf, 0, len);
                    curLength += len;
                    setDownloadedSize((int) curLength, (int) totLength);
                }
                entity.consumeContent();
                if (!this.mIsStop) {
                    DownloadThread.sendMsg(handler, DOWNLOAD_END);
                    Tools.installApk(context, file);
                }
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } else {
                DownloadThread.sendMsg(handler, DOWNLOAD_ERROR);
            }
        } catch (Exception e) {
            // Same retry rule as download, sharing its counter: further attempts 2 s apart until
            // count reaches 3, then DOWNLOAD_ERROR.
            if (count < 3) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                count++;
                Log.e("======", "====" + count);
                doDownLoad();
            } else {
                DownloadThread.sendMsg(handler, DOWNLOAD_ERROR);
            }
        }
    }

    /**
     * Computes a whole percent in long so curLength * 100 cannot overflow int; e.g. 30000000 * 100
     * exceeds int range but fits a long. An update is sent whenever the percent changes or is
     * still 0, so every chunk below 1% is reported; a zero total sends nothing.
     */
    public void setDownloadedSize(int curLength, int totLength) {
        if (totLength != 0) {
            int oldProgress = mProgress;
            mProgress = (int) (((long) curLength * 100) / totLength);
            if (mProgress == 0 || mProgress != oldProgress) {
                sendMsg(DOWNLOAD_UPDATE, curLength, totLength, stringUrl);
            }
        }
    }

    /**
     * Bytes written so far by download; it serves as both the write offset and the progress
     * numerator.
     */
    int mProgresize;

    /**
     * Reads mProgress from the field, so the caller must set it first, as setDownloadedSize does;
     * skipped when no handler was given.
     */
    private void sendMsg(int what, int curlength, int totLength, String url) {
        if (handler != null) {
            Message message = new Message();
            message.what = what;
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_APK_CURRENT, curlength);
            bundle.putInt(KEY_APK_TOTAL, totLength);
            bundle.putInt(KEY_APK_PROGRESS, mProgress);
            bundle.putString(KEY_APK_URL, url);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * The handler must not be null here, since it is used without a check.
     */
    public static void sendMsg(Handler handler, int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

}
