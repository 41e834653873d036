/*
 * Static helpers shared across the app: blocking HTTP GET, device and network queries, dp/px
 * conversion, URL encoding, a storage path choice, byte-size formatting and recursive delete. The
 * only state they share is the log tag. doThreadGet runs doHttpGet on a new thread and waits for
 * it. Network and system-service failures are logged and turned into null, an empty string or 0
 * rather than thrown.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Enumeration;

public class CommonUtil {
    private static final String TAG = "Ledeisk";

    /**
     * 使用线程获取http的get结果。
     * 
     * @param url 需要get页面的url
     * @return url的内容，如果出错返回null
     */
    public static String doThreadGet(final String url) {
        // A one-element array lets the anonymous Runnable hand its result back, since locals
        // captured by it must be final.
        final String[] results = { null };
        // 新建线程，在UI线程中不能直接进行网络阻塞操作。
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                results[0] = doHttpGet(url);

            }

        });
        t.start();
        // 等待网络线程结束并返回结果
        try {
            // join blocks the caller until the request ends, so only the network work itself
            // leaves the calling thread; if the wait is interrupted, results[0] may still be null
            // when returned.
            t.join();// 等待线程结束
        } catch (InterruptedException e) {
            Log.e(TAG, "[CommonUtil.doThreadGet]", e);
        }
        return results[0];
    }

    /**
     * 使用get方法获取网络数据。
     * 
     * @param url 需要get页面的url
     * @return url的内容，如果出错返回null
     */
    public static String doHttpGet(String url) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // 请求方法为GET
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(false);
            // 使用缓存
            urlConnection.setUseCaches(true);
            // getResponseCode performs the request; any status other than 200 falls through to
            // return null.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 正常相应
                Log.d(TAG, "[CommonUtil.doHttpGet] Do get successfully.");
                InputStream in = urlConnection.getInputStream();
                if (in == null) {
                    return "";
                } else {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    // Bytes are decoded with the platform default charset.
                    return new String(bytes.toByteArray());
                }
            } else {
                Log.d(TAG, "[CommonUtil.doHttpGet] Do http get failed. error code : " + responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, "[CommonUtil.doHttpGet]", e);
        }
        return null;
    }

    /**
     * 获取手机信息
     */
    public static String getHandSetInfo() {
        // Builds a newline-separated list of Build fields, each prefixed with a Chinese label,
        // such as model, release, SDK level, CPU ABI and manufacturer.
        return "手机型号:" + android.os.Build.MODEL + "\n" + "系统版本:" + android.os.Build.VERSION.RELEASE + "\n" + "产品型号:"
                        + android.os.Build.PRODUCT + "\n" + "版本显示:" + android.os.Build.DISPLAY + "\n" + "系统定制商:"
                        + android.os.Build.BRAND + "\n" + "设备参数:" + android.os.Build.DEVICE + "\n" + "开发代号:"
                        + android.os.Build.VERSION.CODENAME + "\n" + "SDK版本号:" + android.os.Build.VERSION.SDK_INT + "\n"
                        + "CPU类型:" + android.os.Build.CPU_ABI + "\n" + "硬件类型:" + android.os.Build.HARDWARE + "\n"
                        + "主机:" + android.os.Build.HOST + "\n" + "生产ID:" + android.os.Build.ID + "\n" + "ROM制造商:"
                        + android.os.Build.MANUFACTURER;
    }

    /**
     * Maps the active network to a code: 1 for ethernet, 2 for mobile, 3 for Wi-Fi, and 0 for no
     * network, an unavailable one, any other type or a failed lookup.
     */
    public static int getNetworkType(Context ctx) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            Log.e(TAG, "[CommonUtil.getNetworkType] " + e.toString());
        }
        int networkType = 0;
        String networkName = "no network";
        if (info != null && info.isAvailable()) {
            networkName = info.getTypeName();
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 3;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = 1;
                    break;
                default:
                    networkType = 0;
                    break;
            }
        }
        Log.d(TAG, "detects the current network: " + networkName + ",type: " + networkType);
        return networkType;
    }

    public static String getWifiIp(Context context) {
        String ipAddressStr = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // 获得IP地址
            int ipAddr = wifiinfo.getIpAddress();
            // An address of 0 is reported as null, while an exception leaves the initial empty
            // string.
            if (ipAddr == 0) {
                ipAddressStr = null;
            } else {
                // The first dotted part comes from the low byte, so shifts of 0, 8, 16 and 24 with
                // a mask give the parts in order; e.g. 0x0100A8C0 becomes 192.168.0.1.
                ipAddressStr =
                        (ipAddr & 0xff) + "." + ((ipAddr >> 8) & 0xff) + "." + ((ipAddr >> 16) & 0xff) + "."
                                + ((ipAddr >> 24) & 0xff);
            }

        } catch (Exception e) {
            Log.e(TAG, "[CommonUtil.getWifiIp] " + e.toString());
        }
        return ipAddressStr;
    }

    public static String getEthernetIp() {
        try {
            // Returns the first address on any interface that is neither loopback nor link-local,
            // in enumeration order. It may be IPv4 or IPv6, and the interface type is not checked.
            // Returns an empty string when none is found or listing fails.
            for (Enumeration<?> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                NetworkInterface item = (NetworkInterface) e.nextElement();
                for (Enumeration<?> enumIpAddr = item.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "", ex);
        }
        return "";
    }

    /**
     * 根据手机的分辨率dp值 从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest; e.g. 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5px at density 1.5 is 3.33, plus 0.5 gives 3.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getBase64Url(String url) {
        // Removes every occurrence of format=1 and expect=1, leaving any & separators in place,
        // then encodes the URL bytes as single-line Base64.
        String urlString = url.replace("format=1", "").replace("expect=1", "");
        return Base64.encodeToString(urlString.getBytes(), Base64.NO_WRAP);
    }

    public static String getFileStoragePath(Context context) {
        // Uses a fixed subfolder of external storage when it is mounted, otherwise the same
        // subfolder under the app's internal files directory; the folder is not created here.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ?
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CdeDemo" :
                context.getFilesDir().getAbsolutePath() + File.separator + "CdeDemo";
    }

    public static String formatBytes(long bytes, DecimalFormat df) {
        double db = bytes;
        int level = 0;
        String[] units = {"B", "KB", "MB", "GB", "TB", "EB", "ZB", "YB"};
        // Divides only while the value exceeds 1024, so exactly 1024 stays 1024B; e.g. 1536000
        // bytes becomes 1500, then 1.46, giving 1.46MB with a #.## format.
        while (db > 1024) {
            db = db / 1024;
            level++;
        }
        return df.format(db) + units[level];
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because a
     * non-empty directory cannot be deleted.
     */
    public static void deleteFile(File file) {// 递归删除文件或目录
        if (!file.exists()) {
            // A missing path is only logged.
            Log.d(TAG, file.toString() + "文件不存在!");
        } else {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }
}
